// Stand-in for malilib's boolean config option (fi.dy.masa.malilib.config.options.ConfigBoolean).
package fi.dy.masa.malilib.config.options;

public class ConfigBoolean {
    private boolean value;
    public ConfigBoolean(boolean defaultValue) { value = defaultValue; }
    public boolean getBooleanValue() { return value; }
    public void setBooleanValue(boolean value) { this.value = value; }
}
