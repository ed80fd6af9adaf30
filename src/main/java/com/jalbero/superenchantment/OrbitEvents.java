/*
 * Tracks, on the server, the weapons each player has sent into orbit, and moves stacks between the
 * main hand and OrbitingItemEntity instances. onToggleKey copies an enchanted weapon out of the
 * main hand into a new entity and records it in ORBITING. tryRetrieveOne hands a random weapon
 * back when the main hand is empty, through the right-click event or the client packet entry
 * point. retrieveAll returns every weapon on logout and after a clone. The shared map is
 * unsynchronized, so every call belongs on the server thread.
 */
package com.jalbero.superenchantment;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * 绕身武器：
 * - 服务端把主手武器转为绕身飞行实体；
 * - 主手为空时右键收回随机一把。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class OrbitEvents {
    /**
     * The map holds its player keys weakly, so a discarded player instance does not keep its list
     * alive. Lists can still hold entities that were removed elsewhere, so readers prune them with
     * removeIf before use.
     */
    private static final Map<ServerPlayer, List<OrbitingItemEntity>> ORBITING = new WeakHashMap<>();
    private static final Random RANDOM = new Random();

    private OrbitEvents() {
    }

    /** 返回该玩家当前所有绕身实体快照 */
    public static List<OrbitingItemEntity> orbitingEntities(Player player) {
        List<OrbitingItemEntity> out = new java.util.ArrayList<>();
        for (var entry : ORBITING.entrySet()) {
            if (entry.getKey().getUUID().equals(player.getUUID())) {
                List<OrbitingItemEntity> list = entry.getValue();
                list.removeIf(net.minecraft.world.entity.Entity::isRemoved);
                out.addAll(list);
                break;
            }
        }
        return out;
    }

    /**
     * This check does not prune removed entities, so it can report true while none are still
     * alive.
     */
    public static boolean isOrbiting(ServerPlayer player) {
        List<OrbitingItemEntity> list = ORBITING.get(player);
        return list != null && !list.isEmpty();
    }

    public static int orbitingCount(ServerPlayer player) {
        List<OrbitingItemEntity> list = ORBITING.get(player);
        if (list == null) return 0;
        list.removeIf(net.minecraft.world.entity.Entity::isRemoved);
        return list.size();
    }

    /**
     * A weapon goes into orbit only if it can orbit, has the orbit enchantment, fewer than six are
     * already orbiting, and the level is a ServerLevel. Each failed check returns with the hand
     * untouched. The stack is copied before the hand is cleared, so the entity owns its own stack.
     */
    public static void onToggleKey(ServerPlayer player) {
        ItemStack held = player.getMainHandItem();

        // 当前主手有可转的武器 → 放进绕身（需有 orbit 附魔，数量有上限）
        if (!held.isEmpty() && OrbitEnchantment.canOrbit(held)) {
            if (ModEnchantments.level(held, ModEnchantments.ORBIT) <= 0) {
                return;
            }
            if (orbitingCount(player) >= OrbitEnchantment.MAX_ORBIT_ITEMS) {
                return;
            }
            if (!(player.level() instanceof ServerLevel level)) return;
            ItemStack out = held.copy();
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // The lowest slot no remaining weapon holds, so slots pack from 0 and a slot left by a
            // retrieved weapon is filled again. The others are not renumbered.
            java.util.Set<Integer> used = new java.util.HashSet<>();
            for (OrbitingItemEntity e : orbitingEntities(player)) used.add(e.getSlot());
            int slot = 0;
            while (used.contains(slot)) slot++;
            // For example, if the live slots are 0, 1 and 3, the new weapon takes slot 2.
            OrbitingItemEntity entity = new OrbitingItemEntity(level, player, out, slot);
            level.addFreshEntity(entity);
            // The list is created with the first weapon sent into orbit. tryRetrieveOne and
            // retrieveAll remove it again.
            ORBITING.computeIfAbsent(player, k -> new java.util.ArrayList<>()).add(entity);
            return;
        }

    }

    /**
     * 统一右键回收入口。主手不为空时不触发；随机收回一把。
     */
    public static boolean tryRetrieveOne(ServerPlayer player) {
        // Each early exit returns false, which tells callers that nothing happened, so they leave
        // the click alone.
        if (!player.getMainHandItem().isEmpty()) return false;
        List<OrbitingItemEntity> list = ORBITING.get(player);
        if (list == null) return false;
        list.removeIf(net.minecraft.world.entity.Entity::isRemoved);
        if (list.isEmpty()) {
            // The emptied entry is dropped here, so later lookups get null rather than an empty
            // list.
            ORBITING.remove(player);
            return false;
        }
        OrbitingItemEntity picked = list.remove(RANDOM.nextInt(list.size()));
        // The stack is copied before the entity is discarded, and it goes into a main hand already
        // checked to be empty, so no item is overwritten.
        ItemStack stack = picked.getItem().copy();
        picked.discard();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return true;
    }

    @SubscribeEvent
    public static void onRightClickEmpty(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickEmpty event) {
        // 不做处理
    }

    /**
     * 右键：仅在「主手为空」时才触发回收，仅收回「一把」（随机一把）。
     */
    @SubscribeEvent
    public static void onRightClickItem(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem event) {
        // Only the server-side firing acts on the map; the client-side firing returns here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.getMainHandItem().isEmpty()) return;
        if (tryRetrieveOne(player)) {
            // Cancelling with SUCCESS ends handling of this click, so no other item use runs once
            // a weapon has been handed back.
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
        }
    }

    /** 客户端发来的右键空气处理：收回一把。 */
    public static void handleClientRightClickEmpty(ServerPlayer player) {
        tryRetrieveOne(player);
    }

    public static int retrieveAll(ServerPlayer player) {
        // The entry is removed first, so the player stops being tracked even when every entity was
        // already gone.
        List<OrbitingItemEntity> list = ORBITING.remove(player);
        if (list == null || list.isEmpty()) return 0;
        int count = 0;
        for (OrbitingItemEntity entity : list) {
            if (entity.isRemoved()) continue;
            ItemStack stack = entity.getItem().copy();
            entity.discard();
            // An empty stack is skipped without being counted. Stacks that do not fit in the
            // inventory are dropped half a block above the player with the default pickup delay,
            // and they are still counted.
            if (stack.isEmpty()) continue;
            if (!player.getInventory().add(stack)) {
                ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY() + 0.5D, player.getZ(), stack);
                drop.setDefaultPickUpDelay();
                player.level().addFreshEntity(drop);
            }
            count++;
        }
        return count;
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            retrieveAll(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone event) {
        // The original player's inventory has already been copied (or dropped) by now, so on
        // respawn or dimension change the weapons move to the new instance and are handed back
        // to it.
        if (event.getOriginal() instanceof ServerPlayer oldPlayer && event.getEntity() instanceof ServerPlayer newPlayer) {
            // Moving the list to the new instance lets retrieveAll find it under that key, give
            // the weapons to the new player and clear the entry. If the old player had nothing
            // orbiting, retrieveAll returns 0.
            List<OrbitingItemEntity> list = ORBITING.remove(oldPlayer);
            if (list != null) ORBITING.put(newPlayer, list);
            retrieveAll(newPlayer);
        }
    }

    /**
     * Passing true shows the translated text on the action bar rather than in chat.
     */
    private static void message(ServerPlayer player, String key, Object... args) {
        player.displayClientMessage(Component.translatable(key, args), true);
    }
}
