/*
 * Holds the orbit enchantment's tuning constants and its weapon checks. canOrbit decides whether a
 * stack may be sent into orbit; it accepts the vanilla sword and axe tags, a fixed list of extra
 * tags from the forge, c and minecraft namespaces, or the SwordItem and AxeItem classes.
 * attackIntervalTicks turns a player's attack speed into a tick interval.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

public final class OrbitEnchantment {
    /**
     * This cap is checked in OrbitEvents.onToggleKey against the pruned count, so at most six live
     * weapons orbit one player.
     */
    public static final int MAX_ORBIT_ITEMS = 6;
    public static final double ORBIT_RADIUS = 1.0D;
    public static final double ORBIT_HEIGHT = 1.2D;
    public static final double ORBIT_SPEED_DEGREES = 14.0D;
    public static final int ORBIT_DIRECTION = -1;

    private OrbitEnchantment() {
    }

    public static boolean isAxe(ItemStack stack) {
        return stack.getItem() instanceof AxeItem;
    }

    public static boolean isSword(ItemStack stack) {
        return stack.getItem() instanceof SwordItem;
    }

    private static final TagKey<Item> TAG_SWORDS = ItemTags.SWORDS;
    private static final TagKey<Item> TAG_AXES = ItemTags.AXES;
    /**
     * This is a static initializer that builds the array once when the class loads, after the two
     * vanilla tag fields above have been set.
     */
    private static final TagKey<Item>[] EXTRA_WEAPON_TAGS = buildExtraTags();

    @SuppressWarnings("unchecked")
    private static TagKey<Item>[] buildExtraTags() {
        // Thirteen ids make up the list. TagKey.create does not need the tag to exist, and a tag
        // nothing defines simply matches no item.
        String[][] ids = {
                {"forge", "weapons"},
                {"forge", "tools/swords"},
                {"forge", "tools/axes"},
                {"forge", "tools/melee_weapons"},
                {"forge", "tools"},
                {"c", "swords"},
                {"c", "axes"},
                {"c", "weapons"},
                {"c", "tools"},
                {"forge", "swords"},
                {"forge", "axes"},
                {"minecraft", "swords"},
                {"minecraft", "axes"}
        };
        java.util.List<TagKey<Item>> list = new java.util.ArrayList<>();
        for (String[] id : ids) {
            list.add(TagKey.create(Registries.ITEM,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(id[0], id[1])));
        }
        // Java cannot create a generic array, so a raw TagKey array is filled here, which is why
        // the method suppresses the unchecked warning.
        return list.toArray(new TagKey[0]);
    }

    /**
     * Checks run from cheapest to broadest. An empty stack is rejected first, then vanilla tags,
     * then the extra tags, and last the class check for untagged items that still extend SwordItem
     * or AxeItem.
     */
    public static boolean canOrbit(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(TAG_SWORDS) || stack.is(TAG_AXES)) return true;
        for (TagKey<Item> tag : EXTRA_WEAPON_TAGS) {
            if (stack.is(tag)) return true;
        }
        return isSword(stack) || isAxe(stack);
    }

    /**
     * The interval is 20 ticks per second divided by the attack speed, rounded, and never below 2.
     * For example, speed 1.6 gives 12.5, which rounds to 13; speed 4 gives 5; and speed 20 gives
     * 1, which is clamped to 2. A non-positive speed falls back to 1.6.
     */
    public static int attackIntervalTicks(Player player) {
        double speed = player.getAttributeValue(Attributes.ATTACK_SPEED);
        if (speed <= 0.0D) speed = 1.6D;
        return Math.max(2, (int) Math.round(20.0D / speed));
    }
}
