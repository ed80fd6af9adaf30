/*
 * Defines one armor material held directly rather than as a registry entry: defense 3/8/6/3 for
 * helmet, chestplate, leggings and boots, enchantability 15, the netherite equip sound, repair
 * with the refined steel ingot, one texture layer, toughness 3.0 and knockback resistance 0.1.
 */
package com.jalbero.superenchantment;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/** 精钢盔甲材料。 */
public final class RefinedSteelArmorMaterial {
    private RefinedSteelArmorMaterial() {}

    /**
     * The supplier defers ModItems.REFINED_STEEL_INGOT.get() until the repair ingredient is asked
     * for, not when this class loads.
     */
    private static final Supplier<Ingredient> REPAIR =
        () -> Ingredient.of(new ItemLike[]{ModItems.REFINED_STEEL_INGOT.get()});

    public static final Holder<ArmorMaterial> REFINED_STEEL = Holder.direct(
        new ArmorMaterial(
            Map.of(
                ArmorItem.Type.HELMET, 3,
                ArmorItem.Type.CHESTPLATE, 8,
                ArmorItem.Type.LEGGINGS, 6,
                ArmorItem.Type.BOOTS, 3
            ),
            15,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            REPAIR,
            List.of(new ArmorMaterial.Layer(
                ResourceLocation.fromNamespaceAndPath("superenchantment", "refined_steel"))),
            3.0F,
            0.1F
        )
    );
}
