/*
 * Keeps each player's count of spirit entities equal to the number of spirit-enchanted stacks they
 * carry, capped at 8. Every 20 ticks, manageSpirits copies qualifying stacks from the main
 * inventory and then the offhand. It finds that owner's spirits within 96 blocks and sorts them by
 * entity id, discards those with the highest ids beyond the wanted count, and hands each survivor
 * the sword at its index. It then spawns the rest. Death, logout and dimension change discard
 * every spirit of that owner found in the affected level.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 器灵维护：只负责增减实体数量，绝不触碰玩家物品栏。
 *
 * <p>每 ~1 秒扫描一次主人 96 格内的 SwordSpiritEntity，按数量补齐 / 移除。</p>
 *
 * <ul>
 *   <li>{@link #MAX_SPIRITS}：单人上限 8 把（背包 + 副手统计）</li>
 *   <li>实体数量 < desired → 生成缺的，放在主人周围随机方向 1.5 格、Y+1.2</li>
 *   <li>实体数量 > desired → 移除多余的，保留 ID 较小的那些</li>
 *   <li>死亡 / 登出 / 维度变更 → 清理该主人的所有实体</li>
 * </ul>
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class SwordSpiritEvents {

    public static final int MAX_SPIRITS = 8;
    private static final double SEARCH_RADIUS = 96.0;

    private SwordSpiritEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        if (!player.isAlive() || player.isSpectator()) {
            return;
        }
        // Runs only on ticks that are multiples of 20, so adjustments can lag up to 19 ticks
        // behind inventory changes.
        if (player.tickCount % 20 != 0) {
            return;
        }
        manageSpirits(player);
    }

    private static void manageSpirits(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        List<ItemStack> swords = collectSpiritSwords(player);
        // Ten qualifying stacks give desired = 8; none gives 0, which removes every spirit found.
        int desired = Math.min(MAX_SPIRITS, swords.size());
        AABB area = player.getBoundingBox().inflate(SEARCH_RADIUS);
        List<SwordSpiritEntity> existing = level.getEntitiesOfClass(
                SwordSpiritEntity.class, area, s -> player.getUUID().equals(s.getOwnerUUID()));
        // Sorting by id keeps the match between swords and spirits stable from one pass to the
        // next, so survivors keep their sword index.
        existing.sort(Comparator.comparingInt(Entity::getId));

        // 多了就保留前 desired 把
        while (existing.size() > desired) {
            // Removing from the tail discards the highest ids first.
            existing.remove(existing.size() - 1).discard();
        }

        // 按顺序同步现存器灵所持的剑
        for (int i = 0; i < existing.size(); i++) {
            // Safe indexing, because existing.size() ≤ desired ≤ swords.size() here.
            existing.get(i).setSpiritSword(swords.get(i));
        }

        // 少了就生成
        for (int i = existing.size(); i < desired; i++) {
            SwordSpiritEntity spirit = new SwordSpiritEntity(ModEntities.SWORD_SPIRIT.get(), level);
            spirit.setOwner(player);
            spirit.setSpiritSword(swords.get(i));
            double orbitRadius = 1.5D;
            double angle = level.random.nextDouble() * Math.PI * 2D;
            spirit.moveTo(player.getX() + Math.cos(angle) * orbitRadius,
                    player.getY() + 1.2D,
                    player.getZ() + Math.sin(angle) * orbitRadius,
                    player.getYRot(), 0.0F);
            // A refused spawn stops the loop; the shortfall is retried on the next 20-tick pass.
            if (level.addFreshEntity(spirit)) {
                existing.add(spirit);
            } else {
                // 生成失败，停止补齐
                break;
            }
        }
    }

    private static List<ItemStack> collectSpiritSwords(ServerPlayer player) {
        List<ItemStack> list = new ArrayList<>();
        // Main inventory comes first, then the offhand, and that order fixes which sword each
        // spirit gets; armor slots are not scanned.
        for (ItemStack s : player.getInventory().items) {
            if (isSpiritSword(s)) {
                list.add(s.copy());
            }
        }
        for (ItemStack s : player.getInventory().offhand) {
            if (isSpiritSword(s)) {
                list.add(s.copy());
            }
        }
        return list;
    }

    public static boolean isSpiritSword(ItemStack stack) {
        return !stack.isEmpty()
                && ModEnchantments.level(stack, ModEnchantments.SWORD_SPIRIT) > 0;
    }

    // === 清理：死亡 / 登出 / 维度变更 ===

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            removeAll(levelOf(player), player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            removeAll(levelOf(player), player.getUUID());
        }
    }

    /**
     * 维度切换时清掉旧世界里属于该玩家的所有 spirit 实体。
     * 主人新维度下的数量会在下一个 PlayerTickEvent.Post 周期内同步。
     */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // getLevel may return null, which removeAll treats as nothing to do.
            ServerLevel oldLevel = player.server.getLevel(event.getFrom());
            removeAll(oldLevel, player.getUUID());
        }
    }

    private static ServerLevel levelOf(Player player) {
        return player.level() instanceof ServerLevel level ? level : null;
    }

    private static void removeAll(ServerLevel level, UUID ownerId) {
        if (level == null) {
            return;
        }
        // The box spans ±30,000,000 horizontally and -256 to 512 vertically, so the ownership
        // filter alone decides which spirits go.
        AABB everywhere = new AABB(-30_000_000D, -256D, -30_000_000D,
                30_000_000D, 512D, 30_000_000D);
        for (SwordSpiritEntity s : level.getEntitiesOfClass(
                SwordSpiritEntity.class, everywhere, s -> ownerId.equals(s.getOwnerUUID()))) {
            s.discard();
        }
    }
}
