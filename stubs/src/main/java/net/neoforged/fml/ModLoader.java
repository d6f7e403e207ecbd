// Stand-in for FML's mod loader: finds each mod by its META-INF/neoforge.mods.toml and its @Mod
// class, constructs it with a real mod bus, loads its lang file and its config files, and posts the
// registration events.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final List<ModContainer> MODS = new ArrayList<>();

    private ModLoader() {
    }

    public static List<ModContainer> getMods() {
        return MODS;
    }

    /** Loads every mod on the class path once; later calls do nothing. */
    public static synchronized void load() {
        if (!MODS.isEmpty()) {
            return;
        }
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
                Path modsToml = toPath(url.toURI());
                Config toml = new TomlParser().parse(Files.readString(modsToml));
                for (Config mod : toml.<List<Config>>get("mods")) {
                    MODS.add(construct(modsToml.getParent().getParent(), mod.get("modId")));
                }
            }
            for (ModContainer mod : MODS) {
                for (ModConfig config : mod.getConfigs()) {
                    loadConfig(mod, config, new ModConfigEvent.Loading(config));
                }
                mod.getEventBus().post(new RegisterPayloadHandlersEvent());
                if (FMLEnvironment.dist == Dist.CLIENT) {
                    mod.getEventBus().post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Loading the mods failed", e);
        }
    }

    /** Reads every config file again, as the host does when one changes on disk. */
    public static void reloadConfigs() throws Exception {
        for (ModContainer mod : MODS) {
            for (ModConfig config : mod.getConfigs()) {
                loadConfig(mod, config, new ModConfigEvent.Reloading(config));
            }
        }
    }

    private static Path toPath(URI uri) throws Exception {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.getFileSystem(uri);
            } catch (FileSystemNotFoundException e) {
                FileSystems.newFileSystem(uri, Map.of());
            }
        }
        return Path.of(uri);
    }

    private static ModContainer construct(Path root, String modId) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        // Reads only the en_us file, once at startup; Minecraft loads lang files through resource
        // packs for the chosen language.
        try (InputStream lang = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (lang != null) {
                Language.load(lang);
            }
        }
        Class<?> modClass = Class.forName(findModClass(root, modId));
        // Requires exactly this constructor; NeoForge also accepts other orders, subsets and a
        // Dist parameter.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        return container;
    }

    /** Reads the class files without loading them, as the real loader scans a mod file. */
    private static String findModClass(Path root, String modId) throws Exception {
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classFiles) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            String[] annotated = new String[1];
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !MOD_ANNOTATION.equals(descriptor) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            annotated[0] = (String) value;
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            if (modId.equals(annotated[0])) {
                return reader.getClassName().replace('/', '.');
            }
        }
        throw new IllegalStateException("No @Mod class for mod id " + modId);
    }

    /** Writes each missing value with its default and comment, then fills the spec from the file. */
    private static void loadConfig(ModContainer mod, ModConfig config, ModConfigEvent event) throws Exception {
        // Every config type goes under config; NeoForge keeps server configs in each world's
        // serverconfig folder.
        Path file = Path.of("config", config.getFileName());
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            data.load();
            boolean changed = false;
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                changed |= read(data, value);
            }
            if (changed) {
                data.save();
            }
        }
        mod.getEventBus().post(event);
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean read(CommentedConfig data, ModConfigSpec.ConfigValue<T> value) {
        Object stored = data.get(value.getPath());
        // A value is only reset when it is missing or of another class than its default;
        // NeoForge's spec also corrects values outside their range or allowed set.
        boolean missing = stored == null || stored.getClass() != value.getDefault().getClass();
        if (missing) {
            data.set(value.getPath(), value.getDefault());
            data.setComment(value.getPath(), value.getComment());
        }
        value.set(missing ? value.getDefault() : (T) stored);
        return missing;
    }
}
