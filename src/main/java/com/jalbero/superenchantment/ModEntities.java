/*
 * Registers the mod's entity types in a DeferredRegister under the "superenchantment" namespace.
 * Each type is built inside a supplier, so no EntityType exists until the register is processed
 * during registry events. Code must therefore call get() on a holder only after registration. In
 * each builder, sized gives hitbox width and height in blocks, clientTrackingRange gives the
 * distance in chunks at which clients track the entity, and updateInterval gives the ticks between
 * position updates. noSummon keeps a type out of the summon command, and fireImmune stops fire
 * damage. ModEntityAttributes supplies default attributes for five of these types.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {

    /**
     * Each register call below adds an entry to this register and returns a holder that resolves
     * only after registration.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "superenchantment");

    /**
     * Sends its position every tick, with a large 1.7 by 1.4 hitbox; it cannot be summoned by
     * command and is immune to fire.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SwordQiEntity>> SWORD_QI =
            ENTITIES.register("sword_qi", () -> EntityType.Builder.of(SwordQiEntity::new, MobCategory.MISC)
                    .sized(1.7F, 1.4F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .noSummon()
                    .fireImmune()
                    .build("sword_qi"));

    /**
     * A CREATURE type that has neither noSummon nor fireImmune, so it can be summoned and takes
     * fire damage; position updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RainbowTailCatEntity>> RAINBOW_TAIL_CAT =
            ENTITIES.register("rainbow_tail_cat", () -> EntityType.Builder.of(RainbowTailCatEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 0.7F)
                    .clientTrackingRange(10)
                    .updateInterval(3)
                    .build("rainbow_tail_cat"));

    /**
     * Gets default attributes in ModEntityAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RainbowSpiritEntity>> RAINBOW_SPIRIT =
            ENTITIES.register("rainbow_spirit", () -> EntityType.Builder.of(RainbowSpiritEntity::new, MobCategory.CREATURE)
                    .sized(0.5F, 0.8F)
                    .clientTrackingRange(10)
                    .updateInterval(3)
                    .noSummon()
                    .fireImmune()
                    .build("rainbow_spirit"));

    /**
     * A flat 1.0 by 0.25 hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RainbowArrayEntity>> RAINBOW_ARRAY =
            ENTITIES.register("rainbow_array", () -> EntityType.Builder.of(RainbowArrayEntity::new, MobCategory.MISC)
                    .sized(1.0F, 0.25F)
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .noSummon()
                    .fireImmune()
                    .build("rainbow_array"));

    public static final DeferredHolder<EntityType<?>, EntityType<RainbowMeteorEntity>> RAINBOW_METEOR =
            ENTITIES.register("rainbow_meteor", () -> EntityType.Builder.of(RainbowMeteorEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .noSummon()
                    .fireImmune()
                    .build("rainbow_meteor"));

    /**
     * Tracked from 32 chunks away, farther than most types here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RainbowQiEntity>> RAINBOW_QI =
            ENTITIES.register("rainbow_qi", () -> EntityType.Builder.of(RainbowQiEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .clientTrackingRange(32)
                    .updateInterval(1)
                    .noSummon()
                    .fireImmune()
                    .build("rainbow_qi"));

    /**
     * A 16 by 8 hitbox with a 32-chunk tracking range; ModEntityAttributes gives it the vanilla
     * EnderDragon attributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SummonedDragonEntity>> SUMMONED_DRAGON =
            ENTITIES.register("summoned_dragon", () -> EntityType.Builder.of(SummonedDragonEntity::new, MobCategory.MISC)
                    .sized(16.0F, 8.0F)
                    .clientTrackingRange(32)
                    .updateInterval(1)
                    .noSummon()
                    .fireImmune()
                    .build("summoned_dragon"));

    /**
     * Lacks noSummon, so it can be summoned by command; it is immune to fire and updates every 3
     * ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnchantedIronGolem>> ENCHANTED_IRON_GOLEM =
            ENTITIES.register("enchanted_iron_golem",
                    () -> EntityType.Builder.of(EnchantedIronGolem::new, MobCategory.MISC)
                            .sized(1.4F, 2.7F)
                            .clientTrackingRange(10)
                            .updateInterval(3)
                            .fireImmune()
                            .build("enchanted_iron_golem"));

    public static final DeferredHolder<EntityType<?>, EntityType<OrbitingItemEntity>> ORBITING_ITEM =
            ENTITIES.register("orbiting_item", () -> EntityType.Builder.of(OrbitingItemEntity::new, MobCategory.MISC)
                    .sized(0.75F, 0.75F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .noSummon()
                    .fireImmune()
                    .build("orbiting_item"));

    /**
     * A CREATURE type that updates every tick; like the golem, it gets attributes in
     * ModEntityAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SwordSpiritEntity>> SWORD_SPIRIT =
            ENTITIES.register("sword_spirit", () -> EntityType.Builder.of(SwordSpiritEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 0.6F)
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .noSummon()
                    .fireImmune()
                    .build("sword_spirit"));

    private ModEntities() {
    }
}
