/*
 * Listens on the mod event bus for EntityAttributeCreationEvent and puts a default attribute set
 * for five of the mod's entity types from ModEntities. Each call gets its holder, which has
 * resolved by then, and builds that type's attribute supplier.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.MOD)
public final class ModEntityAttributes {
    private ModEntityAttributes() {
    }

    @SubscribeEvent
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(ModEntities.ENCHANTED_IRON_GOLEM.get(), EnchantedIronGolem.createAttributes().build());
        event.put(ModEntities.SWORD_SPIRIT.get(), SwordSpiritEntity.createAttributes().build());
        event.put(ModEntities.RAINBOW_SPIRIT.get(), RainbowSpiritEntity.createAttributes().build());
        event.put(ModEntities.RAINBOW_TAIL_CAT.get(), RainbowTailCatEntity.createAttributes().build());
        // The summoned dragon reuses the vanilla EnderDragon attribute set.
        event.put(ModEntities.SUMMONED_DRAGON.get(), EnderDragon.createAttributes().build());
    }
}
