// Stand-in for the NeoForge loader's Mixin bootstrap: a Java agent that boots Mixin without a mod
// launcher, registers the mixin configs named by every META-INF/neoforge.mods.toml on the class path
// and applies them as classes load.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/",
        "org/spongepowered/", "org/objectweb/", "net/neoforged/fml/loading/"
    };
    // The process's own stderr: a test runner may swap System.err for a buffer that halt() never flushes.
    private static final PrintStream STDERR = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        try {
            boot(inst);
        } catch (Throwable t) {
            // An exception out of premain aborts the JVM with a native crash report: fail plainly.
            fail("Mixin agent failed to boot, halting:", t);
        }
    }

    private static void boot(Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (String config : findMixinConfigs()) {
            Mixins.addConfiguration(config);
            // Mixin logs and drops a config it cannot read; a missing config must stop the run.
            if (Mixins.getConfigs().stream().map(Config::getName).noneMatch(config::equals)) {
                throw new IllegalStateException("Mixin config " + config + " could not be read");
            }
        }
        AgentMixinService service = (AgentMixinService) MixinService.getService();
        service.gotoDefaultPhase();
        IMixinTransformer transformer = service.createTransformer();
        inst.addTransformer(new MixinClassTransformer(transformer));
    }

    private static void fail(String message, Throwable t) {
        STDERR.println(message);
        t.printStackTrace(STDERR);
        STDERR.flush();
        Runtime.getRuntime().halt(1);
    }

    /** The config of each [[mixins]] table of every META-INF/neoforge.mods.toml. */
    private static List<String> findMixinConfigs() throws Exception {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            UnmodifiableConfig toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(reader);
            }
            List<? extends UnmodifiableConfig> mixins = toml.getOrElse("mixins", List.of());
            for (UnmodifiableConfig mixin : mixins) {
                String config = mixin.get("config");
                if (config == null) {
                    throw new IllegalStateException("[[mixins]] without config in " + url);
                }
                configs.add(config);
            }
        }
        return configs;
    }

    private static final class MixinClassTransformer implements ClassFileTransformer {
        private final IMixinTransformer transformer;

        MixinClassTransformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                ProtectionDomain protectionDomain, byte[] classfileBuffer) {
            if (loader == null || className == null || classBeingRedefined != null) {
                return null;
            }
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            try {
                String name = className.replace('/', '.');
                byte[] result = transformer.transformClassBytes(name, name, classfileBuffer);
                return result == classfileBuffer ? null : result;
            } catch (Throwable t) {
                // The JVM would swallow this and load the class without its mixins: stop the run instead.
                fail("Mixin failed to transform " + className + ", halting:", t);
                return null;
            }
        }
    }
}
