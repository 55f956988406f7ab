// Stand-in for Fabric Loader's Mixin service (MixinServiceKnot), its bootstrap and its global property store.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

public final class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    static IMixinTransformer transformer;
    private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();

    @Override public String getName() { return "StandIn"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault"); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
        super.offer(internal);
    }

    // IClassProvider: Mixin relies on ClassNotFoundException, so these keep the interface's checked exception
    @Override public URL[] getClassPath() { return new URL[0]; }
    /**
     * Classes come from the system loader, where Knot resolves them through its own class loader.
     */
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, LOADER); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }

    // IClassBytecodeProvider: the untransformed bytes from the class path
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException { return getClassNode(name, transform, 0); }
    /**
     * The transform flag is ignored here; Knot applies its own pre-Mixin transforms, such as
     * access wideners, when it is set.
     */
    @Override
    public ClassNode getClassNode(String name, boolean transform, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, flags);
            return node;
        }
    }

    public static final class Bootstrap implements IMixinServiceBootstrap {
        @Override public String getName() { return "StandIn"; }
        @Override public String getServiceClassName() { return StandInMixinService.class.getName(); }
        @Override public void bootstrap() {}
    }

    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new ConcurrentHashMap<>();
        private record Key(String name) implements IPropertyKey {}

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @Override public void setProperty(IPropertyKey key, Object value) { values.put(((Key) key).name(), value); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(((Key) key).name()); }
        @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T fallback) { return (T) values.getOrDefault(((Key) key).name(), fallback); }
        @Override public String getPropertyString(IPropertyKey key, String fallback) { Object v = values.get(((Key) key).name()); return v == null ? fallback : v.toString(); }
    }
}
