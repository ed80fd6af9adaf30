// Stand-in for Minecraft's DataComponents: plain, the members the mod calls.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = type();
    public static final DataComponentType<Integer> MAX_DAMAGE = type();
    public static final DataComponentType<Integer> DAMAGE = type();
    public static final DataComponentType<Component> CUSTOM_NAME = type();
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = type();
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = type();
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = type();
    public static final DataComponentType<Integer> REPAIR_COST = type();
    public static final DataComponentType<PotionContents> POTION_CONTENTS = type();

    private DataComponents() {
    }

    /**
     * Each type here is a bare anonymous key, unregistered and without codecs, unlike Minecraft's
     * component types.
     */
    private static <T> DataComponentType<T> type() {
        return new DataComponentType<>() {
        };
    }
}
