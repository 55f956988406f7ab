// Stand-in for malilib's boolean config option (fi.dy.masa.malilib.config.options.ConfigBoolean).
package fi.dy.masa.malilib.config.options;

public class ConfigBoolean {
    /**
     * Fixed at the default here, while malilib's option can be changed.
     */
    private final boolean value;
    public ConfigBoolean(boolean defaultValue) { value = defaultValue; }
    public boolean getBooleanValue() { return value; }
}
