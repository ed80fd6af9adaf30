/*
 * Mod entry point. The constructor attaches each deferred register to the mod event bus so its
 * entries get registered, and the class holds the mod id and a shared logger.
 */
package com.jalbero.superenchantment;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(SuperEnchantment.MODID)
public class SuperEnchantment {
    /**
     * Boolean.getBoolean is true only when the JVM system property equals "true", ignoring case;
     * it gates the recipe diagnostics.
     */
    public static final boolean DEBUG_RECIPES = Boolean.getBoolean("superenchantment.debugRecipes");

    public static final String MODID = "superenchantment";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public SuperEnchantment(IEventBus modBus) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlocks.CREATIVE_MODE_TABS.register(modBus);
        ModRecipes.RECIPE_SERIALIZERS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMobEffects.MOB_EFFECTS.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
    }
}
