/*
 * While a server player wears armor with the LIGHT enchantment, keeps a level-15 light block in
 * the block around the player, shows particles, and at a fixed interval damages nearby undead. The
 * static map is keyed by player UUID and holds the one light block placed for each player. Each
 * tick either moves that block after the player or, once no LIGHT armor is worn, erases it.
 * Logout, death, dimension change and server stop clear the map entry and the block it points to.
 */
package com.jalbero.superenchantment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class LightEvents {
    /** 盔甲槽位：头 / 胸 / 腿 / 脚。 */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET
    };

    /** 每名玩家当前放置的 light 方块（用于移动时擦除旧位置）。 */
    private static final Map<UUID, BlockPos> LIGHT_POS = new HashMap<>();

    private LightEvents() {
    }

    /**
     * Returns true at the first armor slot whose stack has a LIGHT level above zero; held items
     * are never checked.
     */
    private static boolean hasLight(ServerPlayer player) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (!stack.isEmpty() && ModEnchantments.level(stack, ModEnchantments.LIGHT) > 0) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Runs every tick without the enchantment, but removeLight is a no-op when the player has
        // no tracked block.
        if (!hasLight(player)) {
            removeLight(player, level);
            return;
        }

        updateLight(player, level);

        // A particle appears only on ticks that are multiples of 12, e.g. tick 24 but not 25.
        if (player.tickCount % 12 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0, player.getZ(), 1, 0.35, 0.45, 0.35, 0.01);
        }

        // Burning runs only on multiples of INTERVAL_TICKS and, because of the return above, only
        // while LIGHT armor is worn.
        if (player.tickCount % LightEnchantment.INTERVAL_TICKS != 0) {
            return;
        }
        burnUndeadOnce(player, level);
    }

    /** 每秒一次：灼烧周围的亡灵，内圈 7 点、外圈 2 点间接魔法伤害。 */
    private static void burnUndeadOnce(ServerPlayer player, ServerLevel level) {
        final double innerRadius = LightEnchantment.INNER_RADIUS;
        final double outerRadius = LightEnchantment.OUTER_RADIUS;
        double inner2 = innerRadius * innerRadius;
        double outer2 = outerRadius * outerRadius;
        // The box is a cube around the player, so the squared-distance check below drops
        // candidates in its corners beyond the outer radius.
        AABB box = player.getBoundingBox().inflate(outerRadius);
        for (LivingEntity target : level.getEntitiesOfClass(
            LivingEntity.class,
            box,
            e -> e != player
                && e.isAlive()
                && (e.isInvertedHealAndHarm() || (e instanceof Player p && UndeadStatus.isUndeadStage(p)))
        )) {
            double d2 = target.position().distanceToSqr(player.position());
            if (d2 > outer2) {
                continue;
            }
            // Squared values avoid a square root: with an inner radius of 3, a target 2.5 blocks
            // away has d2 6.25 ≤ 9 and takes the inner damage.
            float damage = d2 <= inner2 ? LightEnchantment.INNER_DAMAGE_PER_SECOND : LightEnchantment.OUTER_DAMAGE_PER_SECOND;
            // Marks the player as the last attacker, so a kill counts as a player kill.
            target.setLastHurtByPlayer(player);
            target.hurt(level.damageSources().indirectMagic(player, player), damage);
        }
    }

    private static void updateLight(ServerPlayer player, ServerLevel level) {
        // Half a block above the feet, floored to a block: Y 64.0 becomes 64.5, giving block Y 64.
        BlockPos target = BlockPos.containing(player.getX(), player.getY() + 0.5, player.getZ());
        UUID id = player.getUUID();
        BlockPos old = LIGHT_POS.get(id);

        // The block is rewritten only when the player enters a different block position.
        if (target.equals(old)) {
            return;
        }
        // The old block is erased first, so each player owns at most one tracked light block.
        if (old != null) {
            removeLightAt(level, old);
        }

        BlockPos placePos = null;
        BlockState feetState = level.getBlockState(target);
        // Only air is replaced. If both the feet and head cells are occupied, nothing is placed
        // and the entry is dropped. Because old is then null, the placement is retried on the next
        // tick.
        if (feetState.isAir()) {
            placePos = target;
        } else {
            BlockPos head = target.above(1);
            if (level.getBlockState(head).isAir()) {
                placePos = head;
            }
        }

        if (placePos != null) {
            // Flag 2 sends the change to clients without notifying neighbouring blocks.
            level.setBlock(placePos, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15), 2);
            LIGHT_POS.put(id, placePos);
        } else {
            LIGHT_POS.remove(id);
        }
    }

    private static void removeLightAt(ServerLevel level, BlockPos pos) {
        // Only a block that is still a light block is cleared, so anything placed there since is
        // left untouched.
        if (level.getBlockState(pos).is(Blocks.LIGHT)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
        }
    }

    private static void removeLight(ServerPlayer player, ServerLevel level) {
        BlockPos old = LIGHT_POS.remove(player.getUUID());
        if (old != null) {
            removeLightAt(level, old);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && player.level() instanceof ServerLevel level) {
            removeLight(player, level);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && player.level() instanceof ServerLevel level) {
            removeLight(player, level);
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The player is already in the new level, so the old block has to be cleared in the level
        // the player left.
        BlockPos old = LIGHT_POS.remove(player.getUUID());
        if (old == null) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server != null) {
            ServerLevel from = server.getLevel(event.getFrom());
            if (from != null) {
                removeLightAt(from, old);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Stored positions carry no level, so each one is checked in every loaded level before the
        // map is emptied.
        for (Map.Entry<UUID, BlockPos> e : LIGHT_POS.entrySet()) {
            for (ServerLevel level : event.getServer().getAllLevels()) {
                removeLightAt(level, e.getValue());
            }
        }
        LIGHT_POS.clear();
    }

    /**
     * 服务端：是否已穿戴带 {@link ModEnchantments#LIGHT} 的装备；
     * 非服务端玩家始终返回 false。
     */
    public static boolean playerHasLight(Player player) {
        // Any player that is not a server player, such as a client-side one, gets false.
        if (player instanceof ServerPlayer sp) {
            return hasLight(sp);
        }
        return false;
    }
}
