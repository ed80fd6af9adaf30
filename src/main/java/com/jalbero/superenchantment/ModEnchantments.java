/*
 * Holds the registry keys for this mod's enchantments and static helpers that work with them.
 * level reads an enchantment's level from a stack's applied enchantments, then from its stored
 * enchantments; has and vanillaDamageBonus are built on it. The holder overloads resolve a key
 * through a Level, a RegistryAccess or the running server. canEnchant, enchant and idOf work on
 * those holders. Building a key needs no registry, but resolving one does. The server-based paths
 * return null, false or do nothing when no server is running.
 */
package com.jalbero.superenchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class ModEnchantments {

    /**
     * Creating these keys touches no registry, so they exist before any world loads. Each one only
     * names an enchantment that the registry must supply at lookup time.
     */
    public static final ResourceKey<Enchantment> SWORD_QI = key("sword_qi");
    public static final ResourceKey<Enchantment> FLAME_SWORD_QI = key("flame_sword_qi");
    public static final ResourceKey<Enchantment> TNT_ARROW = key("tnt_arrow");
    public static final ResourceKey<Enchantment> OVERCHARGE = key("overcharge");
    public static final ResourceKey<Enchantment> RAPID_FIRE = key("rapid_fire");
    public static final ResourceKey<Enchantment> ORBIT = key("orbit");
    public static final ResourceKey<Enchantment> BURST_STEP = key("burst_step");
    public static final ResourceKey<Enchantment> BURST_DASH = key("burst_dash");
    public static final ResourceKey<Enchantment> ENDER_DASH = key("ender_dash");
    public static final ResourceKey<Enchantment> LIGHT = key("light");
    public static final ResourceKey<Enchantment> STICKY_SOLES = key("sticky_soles");
    public static final ResourceKey<Enchantment> BLEEDING_CURSE = key("bleeding_curse");
    public static final ResourceKey<Enchantment> LIGHT_ARROW = key("light_arrow");
    public static final ResourceKey<Enchantment> IRON_GUARDIAN = key("iron_guardian");
    public static final ResourceKey<Enchantment> ACTIVATION = key("activation");
    public static final ResourceKey<Enchantment> SWORD_ARRAY = key("sword_array");
    public static final ResourceKey<Enchantment> SUPER_ARMOR = key("super_armor");
    public static final ResourceKey<Enchantment> BLESSING = key("blessing");
    public static final ResourceKey<Enchantment> COUNTERATTACK = key("counterattack");
    public static final ResourceKey<Enchantment> SUMMON = key("summon");
    public static final ResourceKey<Enchantment> FEATHER_FALL = key("feather_fall");
    public static final ResourceKey<Enchantment> DEATH_DASH = key("death_dash");
    public static final ResourceKey<Enchantment> ECHO = key("echo");
    public static final ResourceKey<Enchantment> INTIMIDATE = key("intimidate");
    public static final ResourceKey<Enchantment> FROST_BLADE = key("frost_blade");
    public static final ResourceKey<Enchantment> CHAIN_LIGHTNING = key("chain_lightning");
    public static final ResourceKey<Enchantment> BLOODTHIRST = key("bloodthirst");
    public static final ResourceKey<Enchantment> UNDEAD = key("undead");
    public static final ResourceKey<Enchantment> EXPERIENCE_GAMBLER = key("experience_gambler");
    public static final ResourceKey<Enchantment> SWORD_SPIRIT = key("sword_spirit");
    public static final ResourceKey<Enchantment> RAINBOW_BRIDGE = key("rainbow_bridge");
    public static final ResourceKey<Enchantment> HOMING_ARROW = key("homing_arrow");

    private ModEnchantments() {
    }

    /**
     * Every key shares the "superenchantment" namespace, which is the same string ModBookConverter
     * tests on books.
     */
    private static ResourceKey<Enchantment> key(String id) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("superenchantment", id));
    }

    /**
     * Returns the first matching level and 0 when the stack holds none. Applied enchantments are
     * searched before stored ones, so if a stack carried level 2 applied and level 4 stored, this
     * gives 2.
     */
    public static int level(ItemStack stack, ResourceKey<Enchantment> key) {
        if (stack == null || stack.isEmpty()) {
            return 0;
        }
        ItemEnchantments main = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : main.entrySet()) {
            // An unkeyed holder maps to null, and key.equals(null) is false, so such entries never
            // match.
            ResourceKey<Enchantment> entryKey = entry.getKey().unwrapKey().orElse(null);
            if (key.equals(entryKey)) {
                return entry.getIntValue();
            }
        }

        // Stored enchantments are the component enchanted books use, so a book's level is also
        // found here.
        ItemEnchantments stored = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stored.entrySet()) {
            ResourceKey<Enchantment> entryKey = entry.getKey().unwrapKey().orElse(null);
            if (key.equals(entryKey)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    public static Holder<Enchantment> holder(Level level, ResourceKey<Enchantment> key) {
        return holder(level.registryAccess(), key);
    }

    /**
     * Throws when the enchantment registry or the key is missing, unlike the server-based
     * overload, which returns null when no server is running.
     */
    public static Holder<Enchantment> holder(RegistryAccess access, ResourceKey<Enchantment> key) {
        return access.registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(key);
    }

    public static boolean has(ItemStack stack, ResourceKey<Enchantment> key) {
        return level(stack, key) > 0;
    }

    /**
     * Adds a sharpness bonus and, against targets whose heal and harm are inverted, a smite bonus.
     * For example, Sharpness 3 gives 0.5+1.5=2.0, and Smite 2 against such a target adds 5.0. A
     * null target skips smite.
     */
    public static float vanillaDamageBonus(ItemStack stack, LivingEntity target) {
        if (stack == null || stack.isEmpty()) {
            return 0.0F;
        }
        float bonus = 0.0F;
        int sharpness = level(stack, Enchantments.SHARPNESS);
        if (sharpness > 0) {
            bonus += 0.5F + 0.5F * sharpness;
        }
        int smite = level(stack, Enchantments.SMITE);
        if (smite > 0 && target != null && target.isInvertedHealAndHarm()) {
            bonus += 2.5F * smite;
        }
        return bonus;
    }

    /**
     * The holder is looked up through the current server from ServerLifecycleHooks. Before a
     * server starts, or where none exists, this returns null, and the key-based enchant and
     * canEnchant inherit that outcome.
     */
    public static Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return null;
        }
        return holder(server.registryAccess(), key);
    }

    /**
     * Only the enchantment's supported-items set is checked; max level and exclusivity with other
     * enchantments are not. The stack must be non-null, since isEmpty is called on it.
     */
    public static boolean canEnchant(Holder<Enchantment> holder, ItemStack stack) {
        if (holder == null || stack.isEmpty()) {
            return false;
        }
        return holder.value().definition().supportedItems().contains(stack.getItemHolder());
    }

    /**
     * Does nothing when no server is running, because the holder is then null; otherwise the level
     * is applied through ItemStack.enchant.
     */
    public static void enchant(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        Holder<Enchantment> holder = holder(key);
        if (holder != null) {
            stack.enchant(holder, level);
        }
    }

    public static boolean canEnchant(ResourceKey<Enchantment> key, ItemStack stack) {
        return canEnchant(holder(key), stack);
    }

    /**
     * Returns null for a null holder and for a direct holder without a key.
     */
    public static ResourceLocation idOf(Holder<Enchantment> holder) {
        return holder == null ? null : holder.unwrapKey().map(key -> key.location()).orElse(null);
    }
}
