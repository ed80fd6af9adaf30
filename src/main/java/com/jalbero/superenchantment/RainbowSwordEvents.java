/*
 * Server-side game events for the rainbow gear and the rainbow value. Each player tick either
 * handles a rainbow bow being drawn (recording the charge, holding off decay, refilling the value,
 * syncing to clients) or lets the rainbow value decay once its grace time is over. While a rainbow
 * sword is being charged, most incoming damage is cancelled. On death without keepInventory,
 * rainbow gear is taken out of the inventory and stored in memory and in the player's saved data;
 * the Clone event then hands it back to the respawned player. It also keeps the per-player
 * block-breaking toggle and the spirit cooldown in memory.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowSwordEvents {
    /**
     * Rainbow gear taken from each dead player, keyed by UUID, held until the Clone event after
     * the respawn removes it.
     */
    private static final Map<UUID, List<ItemStack>> KEPT_ON_DEATH = new HashMap<>();
    /**
     * The same gear in the dead player's saved data, for when the server stops before the respawn
     * and the map above is lost.
     */
    private static final String TAG_KEPT_ON_DEATH = "SuperEnchantmentRainbowKeptOnDeath";
    /**
     * A bow counts as fully drawn after 20 ticks of use (one second).
     */
    public static final int BOW_FULL_DRAW_TICKS = 20;

    private RainbowSwordEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side tick events are ignored, so the value and its syncing are driven only by the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack useStack = player.getUseItem();
        // Drawing the bow returns early at the end of this branch, so while the bow is drawn the
        // value does not decay and only this branch syncs it.
        if (player.isUsingItem() && useStack.is(ModItems.RAINBOW_BOW.get())) {
            long bowNow = player.level().getGameTime();
            player.getPersistentData().putFloat("SuperEnchantmentBowChargeValue", RainbowValue.get(player));
            player.getPersistentData().putLong("SuperEnchantmentBowChargeTick", bowNow);
            // Ticks the bow has been drawn so far, the full use duration minus the ticks still
            // left.
            int drawn = useStack.getUseDuration(player) - player.getUseItemRemainingTicks();
            // The grace time is pushed forward on every drawing tick, so decay resumes only
            // CHARGE_GRACE_TICKS after the bow is released.
            RainbowValue.setGrace(player, bowNow + RainbowSwordData.CHARGE_GRACE_TICKS);
            // Once fully drawn, a blessed player gains 1.25 per tick (25 per second). The add
            // clamps the result at 100.
            if (drawn >= BOW_FULL_DRAW_TICKS && RainbowValue.isBlessed(player)
                    && RainbowValue.get(player) < RainbowSwordData.MAX) {
                RainbowValue.add(player, 1.25f);
            }
            // The charge is shown to tracking players every 10 ticks (twice a second); the owner's
            // HUD value is sent every 5 ticks.
            if (player.tickCount % 10 == 0) {
                ModNetwork.sendToTracking(player,
                        new RainbowBowChargePacket(player.getId(), RainbowValue.get(player)));
            }
            if (player.tickCount % 5 == 0) {
                ModNetwork.sendRainbowValue(player, RainbowValue.get(player),
                        RainbowValue.isBlessed(player));
            }
            return;
        }

        // Same 5-tick HUD sync for every other player, whether blessed or not.
        if (player.tickCount % 5 == 0) {
            ModNetwork.sendRainbowValue(player, RainbowValue.get(player),
                    RainbowValue.isBlessed(player));
        }

        if (!RainbowValue.isBlessed(player)) {
            return;
        }

        long now = player.level().getGameTime();

        ItemStack using = player.getUseItem();
        // Holding the use key with a rainbow sword pauses decay as well.
        if (player.isUsingItem()
                && (RainbowSwordData.isRainbowSword(using) || using.is(ModItems.RAINBOW_BOW.get()))) {
            return;
        }

        // graceUntil is a game time; 0 when never set, so decay starts at once.
        if (now < RainbowValue.graceUntil(player)) {
            return;
        }

        float value = RainbowValue.get(player);
        // decayPerSecond is split over 20 ticks per second. For example, a rate of 2 per second
        // takes 0.1 each tick, and set keeps the value at 1 or more.
        RainbowValue.set(player, value - RainbowSwordData.decayPerSecond(value) / 20F);
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) {
            return;
        }
        // Damage is cancelled only while a rainbow sword is being charged with the use key held.
        if (!isCharging(player)) {
            return;
        }
        // Sources tagged as bypassing invulnerability still hurt a charging player.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return;
        }
        event.setCanceled(true);
    }

    /**
     * 使用彩虹剑蓄力中 (右键按住)。只在按住期间给"模拟无敌"。
     */
    public static boolean isCharging(Player player) {
        return player.isUsingItem() && RainbowSwordData.isRainbowSword(player.getUseItem());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!RainbowSwordData.isRainbowSword(event.getEntity().getMainHandItem())) {
            return;
        }
        // Denies the clicked block's own action (opening, activating) while a rainbow sword is in
        // the main hand; the item's use is not blocked here.
        event.setUseBlock(TriState.FALSE);
    }

    /**
     * 死亡处理：死亡时把身上所有彩虹工具/武器备份到内存与玩家存档，防止丢失。
     * 重生后再自动发还给玩家。
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // 只有当 keepInventory 被禁用时才需要备份彩虹装备
        if (player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return; // keepInventory 开启，无需备份
        }

        // Each matching slot is copied and then emptied, so the gear is not dropped with the rest
        // of the inventory.
        List<ItemStack> keep = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (RainbowBridgeEvents.isRainbowGear(stack)) {
                keep.add(stack.copy());
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }

        // Nothing is stored when no rainbow gear was found, so the Clone handler finds no entry
        // and gives nothing back.
        if (!keep.isEmpty()) {
            // 暂存在内存中并写入玩家存档，等重生后发还
            KEPT_ON_DEATH.put(player.getUUID(), keep);
            ListTag saved = new ListTag();
            for (ItemStack stack : keep) {
                saved.add(stack.save(player.level().registryAccess(), new CompoundTag()));
            }
            // Saved on the dead player's data, which is the original player that onPlayerClone
            // reads from.
            player.getPersistentData().put(TAG_KEPT_ON_DEATH, saved);
        }
    }

    /**
     * UUIDs of players who turned block breaking off; a player not in the set breaks blocks. Held
     * only in memory.
     */
    private static final Set<UUID> BREAK_OFF = new HashSet<>();

    public static boolean isBreakingBlocks(Player player) {
        return !BREAK_OFF.contains(player.getUUID());
    }

    public static void toggleBreakingBlocks(ServerPlayer player) {
        boolean off;
        // remove returns true when the player was in the set, so one call switches breaking back
        // on; otherwise the player is added and breaking goes off.
        if (BREAK_OFF.remove(player.getUUID())) {
            off = false;
        } else {
            BREAK_OFF.add(player.getUUID());
            off = true;
        }
        player.displayClientMessage(Component.translatable(off
                ? "message.superenchantment.break_off" : "message.superenchantment.break_on"), true);
    }

    /**
     * Game time of each player's last spirit use, keyed by UUID.
     */
    private static final Map<UUID, Long> LAST_SPIRIT = new HashMap<>();
    public static final int SPIRIT_COOLDOWN_TICKS = 40;

    public static boolean spiritReady(ServerPlayer player, long now) {
        Long last = LAST_SPIRIT.get(player.getUUID());
        // No entry means ready. With last = 100, now = 139 is 39 ticks and not ready; now = 140
        // reaches the 40-tick cooldown.
        return last == null || now - last >= SPIRIT_COOLDOWN_TICKS;
    }

    public static void markSpirit(ServerPlayer player, long now) {
        LAST_SPIRIT.put(player.getUUID(), now);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;
        // Removing the entry (and the saved copy) means the items are returned only once, even if
        // Clone fires again. After a restart only the saved copy is left.
        List<ItemStack> keep = KEPT_ON_DEATH.remove(event.getOriginal().getUUID());
        CompoundTag data = event.getOriginal().getPersistentData();
        // The saved list is used only when memory holds nothing. Entries that fail to parse are
        // skipped.
        if (keep == null && data.contains(TAG_KEPT_ON_DEATH)) {
            keep = new ArrayList<>();
            ListTag saved = data.getList(TAG_KEPT_ON_DEATH, Tag.TAG_COMPOUND);
            for (int i = 0; i < saved.size(); i++) {
                ItemStack.parse(event.getOriginal().level().registryAccess(), saved.getCompound(i)).ifPresent(keep::add);
            }
        }
        // The saved copy is removed on every death clone, including when the items came from
        // memory, so they cannot be given out twice.
        data.remove(TAG_KEPT_ON_DEATH);
        if (keep == null || keep.isEmpty()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            for (ItemStack stack : keep) {
                // add returns false when the inventory cannot take the stack, and that stack is
                // then dropped at the player.
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false); // 背包满才掉到地上
                }
            }
        }
    }
}
