// Stand-in for Fabric Loader's launcher (Knot): a Java agent that sets up Mixin and applies it to each class as it loads.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StandInAgent {
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/llamalad7/mixinextras/", "com/google/", "it/unimi/", "org/slf4j/", "org/joml/",
            "org/lwjgl/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/", "net/fabricmc/loader/"};
    private static List<JsonObject> mods;

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        MixinExtrasBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Entries must be plain strings; Fabric also takes objects with config and environment,
        // skipping ones for the other side.
        for (JsonObject mod : mods())
            if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        try {
            var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null) return null;
                for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
                try {
                    return StandInMixinService.transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable e) { // the JVM would drop this silently and load the class unchanged: crash as the game would
                    System.err.println("Mixin failed on " + name);
                    e.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /** Every fabric.mod.json on the class path, the stand-in host's own first. */
    public static synchronized List<JsonObject> mods() {
        if (mods != null) return mods;
        Map<String, JsonObject> found = new LinkedHashMap<>(); // by id: a jar on the class path twice counts once
        try {
            // Only top-level class path entries are read; nested jars listed under jars, which
            // Fabric loads, are not.
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json")))
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                    // Dependencies and versions in these files are never checked, which Fabric
                    // does before launch.
                    found.putIfAbsent(mod.get("id").getAsString(), mod);
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<JsonObject> sorted = new ArrayList<>(found.values());
        sorted.sort(Comparator.comparing(m -> !"stand-in-host".equals(m.get("id").getAsString())));
        return mods = List.copyOf(sorted);
    }
}
