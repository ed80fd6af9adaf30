// The stand-in host's start: loads the mod, runs some ticks, prints what loaded, then takes the player's typed commands.
package standin;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class Launcher {
    private static final String MODID = "superenchantment";

    public static void main(String[] args) throws IOException {
        Host host = Host.get();
        MixinAgent.loadTargets();
        // A fixed 20 ticks run before any command, where the game keeps ticking on its own.
        host.tick(20);
        System.out.println("Loaded " + MODID + ":");
        System.out.println("  items: " + count(BuiltInRegistries.ITEM));
        System.out.println("  blocks: " + count(BuiltInRegistries.BLOCK));
        System.out.println("  entity types: " + count(BuiltInRegistries.ENTITY_TYPE));
        System.out.println("  block entity types: " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        System.out.println("  mob effects: " + count(BuiltInRegistries.MOB_EFFECT));
        System.out.println("  particle types: " + count(BuiltInRegistries.PARTICLE_TYPE));
        System.out.println("  sound events: " + count(BuiltInRegistries.SOUND_EVENT));
        System.out.println("  recipe serializers: " + count(BuiltInRegistries.RECIPE_SERIALIZER));
        System.out.println("  creative tabs: " + count(BuiltInRegistries.CREATIVE_MODE_TAB));
        System.out.println("  enchantments: " + count(host.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT)));
        System.out.println("  recipes: " + host.server.getRecipeManager().getRecipes().size());
        System.out.println("  payloads: " + Network.registered().size());
        System.out.println("  event subscribers: " + host.subscribers.size());
        System.out.println("  commands: " + host.commands.getDispatcher().getRoot().getChildren().stream().map(c -> "/" + c.getName()).toList());
        System.out.println("  mixins applied: " + MixinAgent.applied().size());
        MixinAgent.applied().forEach(m -> System.out.println("    " + m));
        System.out.println("Type commands as the player (for instance /zombie set 2); end of input stops the server.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        List<Component> messages = host.player.messages;
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            int seen = messages.size();
            host.command(line.trim());
            host.tick();
            messages.subList(seen, messages.size()).forEach(m -> System.out.println(m.getString()));
        }
        host.stop();
    }

    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(MODID)).count();
    }
}
