// The stand-in host's loader (FML's part) and tick loop: loads the mod as STANDIN.md 1 and 3 describe.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/** One loaded mod, one integrated server with one level and one player; loaded once per JVM. */
public final class Host {
    private static Host instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final Map<String, byte[]> modFiles = new TreeMap<>();
    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    public Commands commands;

    private Host() {
    }

    /** Loads the mod and starts the server the first time; later calls return the same host. */
    public static synchronized Host get() {
        if (instance == null) {
            instance = new Host();
            instance.load();
        }
        return instance;
    }

    private void load() {
        readModFiles();
        // Vanilla content the mod names, registered under minecraft: ids before the mod's own.
        for (String name : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes",
                "net.minecraft.world.entity.ai.attributes.Attributes")) {
            initialize(name);
        }
        for (String file : modFiles.keySet()) {
            // Mixin classes are woven by the agent, never loaded themselves.
            if (!file.endsWith(".class") || file.contains("/mixin/")) {
                continue;
            }
            Class<?> type = loadClass(file.substring(0, file.length() - 6).replace('/', '.'));
            if (type.isAnnotationPresent(Mod.class)) {
                construct(type);
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // FML registers a subscriber only for the dists and mod id its annotation names; here
            // every annotated class is registered, whatever those say.
            if (subscriber != null) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                subscribers.add(type);
            }
        }
        // NeoForge posts one RegisterEvent per registry, and a DeferredRegister acts only on its
        // own; here a single post makes every DeferredRegister create all its entries.
        modBus.post(new RegisterEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab).orElseThrow()));
        }
        FMLClientSetupEvent clientSetup = modBus.post(new FMLClientSetupEvent());
        clientSetup.runWork();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiLayersEvent());

        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        readData(server.registryAccess());
        // The tabs' contents are built once the server's registries (enchantments) are there.
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(server.registryAccess()));
        }
        level = new ServerLevel(server, Level.OVERWORLD);
        commands = server.getCommands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        player = new ServerPlayer(server, level, "Player");
        server.getPlayerList().add(player);
        level.addFreshEntity(player);
        // A real server posts ServerStartedEvent before any player can log in; here the player's
        // PlayerLoggedInEvent comes first.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ClientSync.sync();
    }

    /** Reads the mod's data: tags, the enchantment registry (vanilla ones the mod names, then the mod's) and recipes. */
    private void readData(RegistryAccess access) {
        for (Registry<?> registry : BuiltInRegistries.ALL.values()) {
            access.add(registry);
        }
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        access.add(enchantments);
        Enchantments.bootstrap(enchantments);
        data("tags/item/", (id, json) -> fillTag(BuiltInRegistries.ITEM, Registries.ITEM, id, json));
        data("tags/block/", (id, json) -> fillTag(BuiltInRegistries.BLOCK, Registries.BLOCK, id, json));
        data("enchantment/", (id, json) -> enchantments.registerHolder(id, Enchantment.fromJson(json.getAsJsonObject(), access)));
        data("recipe/", (id, json) -> {
            JsonObject object = json.getAsJsonObject();
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(object.get("type").getAsString()));
            if (serializer == null) {
                throw new IllegalStateException("Unknown recipe type in " + id + ": " + object.get("type"));
            }
            server.getRecipeManager().addRecipe(new RecipeHolder<>(id, (Recipe<?>) serializer.codec().decodeJson(object)));
        });
    }

    private static <T> void fillTag(Registry<T> registry, ResourceKey<? extends Registry<T>> key, ResourceLocation id, JsonElement json) {
        var tag = registry.getOrCreateTag(TagKey.create(key, id));
        // Vanilla tag files may also hold # references to other tags and optional entries as
        // objects; this reader takes each value only as a plain id and throws when no registered
        // entry has it.
        for (JsonElement value : json.getAsJsonObject().getAsJsonArray("values")) {
            Holder<T> holder = registry.getHolder(ResourceKey.create(key, ResourceLocation.parse(value.getAsString())))
                    .orElseThrow(() -> new IllegalStateException("Unknown entry in tag " + id + ": " + value));
            tag.add(holder);
        }
    }

    /** Calls the reader for each data/<namespace>/<folder><path>.json the mod ships, with its id namespace:path. */
    private void data(String folder, java.util.function.BiConsumer<ResourceLocation, JsonElement> reader) {
        for (Map.Entry<String, byte[]> file : modFiles.entrySet()) {
            String name = file.getKey();
            if (!name.startsWith("data/") || !name.endsWith(".json")) {
                continue;
            }
            String[] parts = name.split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(folder)) {
                continue;
            }
            String path = parts[2].substring(folder.length(), parts[2].length() - 5);
            reader.accept(ResourceLocation.fromNamespaceAndPath(parts[1], path),
                    JsonParser.parseString(new String(file.getValue(), StandardCharsets.UTF_8)));
        }
    }

    /** One tick: the server's tick, the client kept in step, then ClientTickEvent.Post. */
    public void tick() {
        server.tickServer();
        ClientSync.sync();
        // A real client also posts ClientTickEvent.Pre before its tick; only Post is posted here.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    /** Runs a command as the player typed it (permission level 4, the integrated server's owner). */
    public void command(String line) {
        commands.performPrefixedCommand(new CommandSourceStack(player, 4), line);
    }

    public void stop() {
        // A real server goes on to stop, save and post ServerStoppedEvent; here only
        // ServerStoppingEvent is posted.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    private void construct(Class<?> type) {
        try {
            // FML also accepts mod constructors taking a ModContainer or Dist, or no arguments;
            // here only a public constructor taking the IEventBus works, and anything else throws.
            type.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod class " + type.getName(), e);
        }
    }

    private static void initialize(String name) {
        try {
            Class.forName(name, true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads every file of the class path roots that hold a META-INF/neoforge.mods.toml (the mod's classes and data). */
    private void readModFiles() {
        try {
            var roots = Host.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    String jar = url.getPath().substring("file:".length(), url.getPath().indexOf("!/"));
                    try (FileSystem fs = FileSystems.newFileSystem(Path.of(jar))) {
                        readTree(fs.getPath("/"));
                    }
                } else {
                    readTree(Path.of(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void readTree(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    modFiles.put(name, name.endsWith(".class") ? new byte[0] : in.readAllBytes());
                }
            }
        }
    }

    /** Posts an event on the game bus and returns it. */
    public static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }
}
