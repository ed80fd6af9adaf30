/*
 * Verifies in a single test what loading the mod registered. It expects the rainbow bridge item,
 * 32 enchantments in the mod's namespace, four recipes and 18 network payloads. It also expects
 * exactly two root commands, rainbow and zombie, and nine applied mixins.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import standin.MixinAgent;
import standin.Network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** J01: the mod loads in the stand-in host with its registries, data, commands, client setup and mixins. */
class ModLoadTest extends ModTestBase {

    @Test
    void modLoadsWithItsPartsAndMixins() {
        assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(SuperEnchantment.MODID, "rainbow_bridge")));
        assertEquals(ModItems.RAINBOW_BRIDGE.get(), BuiltInRegistries.ITEM.get(ModItems.RAINBOW_BRIDGE.getId()));
        // Only keys in the mod's own namespace are counted, so vanilla enchantments in the same
        // registry do not change the expected 32.
        assertEquals(32, host.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).keySet().stream()
                .filter(id -> id.getNamespace().equals(SuperEnchantment.MODID)).count());
        assertEquals(4, host.server.getRecipeManager().getRecipes().size());
        assertEquals(18, Network.registered().size());
        // Root children of the command dispatcher are compared as a set of names, so any extra
        // root command fails the test.
        assertEquals(java.util.Set.of("rainbow", "zombie"), host.commands.getDispatcher().getRoot().getChildren().stream()
                .map(node -> node.getName()).collect(java.util.stream.Collectors.toSet()));
        // Mixin targets are loaded explicitly before counting, and the applied list is given as
        // the failure message so a wrong count shows which mixins applied.
        MixinAgent.loadTargets();
        assertEquals(9, MixinAgent.applied().size(), MixinAgent.applied().toString());
    }
}
