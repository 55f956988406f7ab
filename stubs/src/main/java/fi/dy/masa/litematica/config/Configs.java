// Stand-in for Litematica's config options (fi.dy.masa.litematica.config.Configs): the two the mod reads.
package fi.dy.masa.litematica.config;

import fi.dy.masa.malilib.config.options.ConfigBoolean;

public final class Configs {
    private Configs() {}
    public static final class Generic { public static final ConfigBoolean MATERIAL_LIST_IGNORE_STATE = new ConfigBoolean(false); }
    public static final class Visuals { public static final ConfigBoolean IGNORE_CROP_AGE = new ConfigBoolean(false); }
}
