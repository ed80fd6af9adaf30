// Stand-in for Minecraft's Item: plain, the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Item implements ItemLike {
    /** The components every new stack of this item starts with. */
    final Map<DataComponentType<?>, Object> components;
    private final int maxStackSize;

    public Item(Properties properties) {
        this.components = properties.components;
        this.maxStackSize = properties.components.containsKey(DataComponents.MAX_DAMAGE) ? 1 : properties.maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always passes in this stub; Minecraft's Item starts eating when the stack has a food
        // component.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** How long the item can be held in use; 0 means it is not a use-over-time item. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    /** Called when the user lets go of an item in use, with the ticks of use left. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** Called each tick the item is in use, with the ticks of use left. */
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int timeLeft) {
    }

    /** Called when the use runs its full duration; returns the stack the hand then holds. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    /** Called on a swing; true stops the swing. */
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return false;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        int maxStackSize = 64;
        /**
         * Rarity and fire resistance never reach the components here; Minecraft puts both in the
         * item's default components.
         */
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties durability(int uses) {
            components.put(DataComponents.MAX_DAMAGE, uses);
            components.put(DataComponents.DAMAGE, 0);
            return this;
        }

        /** A tiered item's durability from its tier, unless the properties set one. */
        Properties defaultDurability(int uses) {
            return components.containsKey(DataComponents.MAX_DAMAGE) ? this : durability(uses);
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties fireResistant() {
            fireResistant = true;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
            return this;
        }
    }
}
