// Stand-in for the loader's mixin weaving: a Java agent applying the mods' mixin configs to the net/minecraft classes.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final Pattern CONFIG = Pattern.compile("^config\\s*=\\s*\"([^\"]+)\"");
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";
    private static final List<String> APPLIED = Collections.synchronizedList(new ArrayList<>());

    private static final List<Config> CONFIGS = new ArrayList<>();

    // The game loads every mixin target sooner or later; the launcher loads them at once, so all are woven at start.
    public static void loadTargets() {
        for (Config config : CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                try {
                    Class.forName(target.replace('/', '.'));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // "net.minecraft.Target <- mod.Mixin" for each mixin woven so far, in load order.
    public static List<String> applied() {
        synchronized (APPLIED) {
            return List.copyOf(APPLIED);
        }
    }

    // Mixin marks every member it merges into a target with @MixinMerged(mixin = "...").
    private static void record(String target, byte[] woven) {
        ClassNode node = new ClassNode();
        new ClassReader(woven).accept(node, ClassReader.SKIP_CODE);
        Set<String> mixins = new LinkedHashSet<>();
        for (MethodNode method : node.methods) {
            if (method.visibleAnnotations == null) continue;
            for (AnnotationNode a : method.visibleAnnotations) {
                if (a.desc.equals(MERGED)) mixins.add((String) a.values.get(a.values.indexOf("mixin") + 1));
            }
        }
        mixins.forEach(mixin -> APPLIED.add(target + " <- " + mixin));
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // [[mixins]] config="..." of every META-INF/neoforge.mods.toml on the class path.
        List<String> configs = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                boolean mixins = false;
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.strip();
                    // Only lines of the form config = "…" inside a [[mixins]] table are matched,
                    // so a config written another way, such as a single-quoted string or a key
                    // with a different spacing across lines, is missed, which a full TOML parser
                    // would read.
                    if (line.startsWith("[")) mixins = line.equals("[[mixins]]");
                    Matcher m = CONFIG.matcher(line);
                    if (mixins && m.find()) configs.add(m.group(1));
                }
            }
        }
        configs.forEach(Mixins::addConfiguration);
        CONFIGS.addAll(Mixins.getConfigs());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public synchronized byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                // Only classes under net/minecraft/ are passed to Mixin, so a mixin aimed at a
                // class in any other package is never woven here, unlike the loader, which offers
                // every loaded class to the transformer.
                if (name == null || !name.startsWith("net/minecraft/")) return null;
                try {
                    byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    if (out != bytes) record(name.replace('/', '.'), out);
                    return out;
                } catch (Throwable t) {
                    // The JVM ignores a transformer's exceptions; print them so a failed weave is seen.
                    System.err.println("[MixinAgent] weaving " + name + " FAILED:");
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
