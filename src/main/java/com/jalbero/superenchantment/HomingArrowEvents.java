/*
 * Server-side handlers that mark player-shot arrows for homing, rainbow trails, explosive mode and
 * retargeting, and that pick targets for them. onEntityJoin reads the enchantments on the
 * shooter's bow or crossbow and the BowModes flags, sets flags through HomingArrowAccess, and
 * picks a first target near the player. findNextTarget and findNextTargetSuper let other code pick
 * a following target from the arrow's position, with or without line of sight. On login and
 * respawn the current bow modes are resent without an announcement.
 */
package com.jalbero.superenchantment;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class HomingArrowEvents {

    private HomingArrowEvents() {
    }

    /**
     * Runs only on the server, and only for arrows that implement HomingArrowAccess and whose
     * owner is a server player; any other entity is left alone.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        if (!(arrow instanceof HomingArrowAccess access)) {
            return;
        }
        if (!(arrow.getOwner() instanceof ServerPlayer player)) {
            return;
        }

        // A rainbow bow always gives the arrow a trail, but explosive mode tags the arrow's
        // persistent data only when the bow is also rainbow.
        boolean rainbow = hasRainbowBow(player);
        if (rainbow) {
            access.superenchantment$setRainbowTrail(true);
            if (BowModes.isExplosive(player)) {
                arrow.getPersistentData().putBoolean("SuperEnchantmentModeExplosiveArrow", true);
            }
        }

        boolean tracking = BowModes.isTracking(player);
        boolean baseTrigger = tracking && hasBowEnchant(player, ModEnchantments.HOMING_ARROW);
        boolean rainbowTrigger = tracking && rainbow;
        // Overcharge does not depend on tracking mode, but it only turns on retarget-on-pierce
        // below and never picks a first target.
        boolean overchargeTrigger = hasBowEnchant(player, ModEnchantments.OVERCHARGE);

        if (!baseTrigger && !rainbowTrigger && !overchargeTrigger) {
            return;
        }

        // Any of the three triggers enables retargeting on pierce. The first target is searched
        // around the player, not the arrow, with line of sight required; if nothing is found, the
        // arrow has no target.
        access.superenchantment$setRetargetOnPierce(true);

        if (baseTrigger || rainbowTrigger) {
            LivingEntity target = findTargetAround(arrow.level(), player.position(), player, null, true);
            if (target != null) {
                access.superenchantment$setHomingTarget(target.getId());
            }
        }
    }

    /** A player who logs in or respawns gets his bow modes silently, so the client's copy matches. */
    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HomingSkillPacket.sendState(player, false);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HomingSkillPacket.sendState(player, false);
        }
    }

    /**
     * The item being drawn takes priority, and both hands are checked only when nothing is in use.
     * Crossbows never count here, unlike in hasBowEnchant.
     */
    private static boolean hasRainbowBow(ServerPlayer player) {
        ItemStack using = player.getUseItem();
        if (!using.isEmpty()) {
            return isRainbow(using);
        }
        return isRainbow(player.getMainHandItem()) || isRainbow(player.getOffhandItem());
    }

    private static boolean isRainbow(ItemStack stack) {
        return !stack.isEmpty()
                && stack.getItem() instanceof BowItem
                && ModEnchantments.level(stack, ModEnchantments.RAINBOW_BRIDGE) > 0;
    }

    /**
     * Checks the in-use item, then the main hand, then the off hand, and returns true at the first
     * bow or crossbow with the enchantment above level zero.
     */
    private static boolean hasBowEnchant(ServerPlayer player, ResourceKey<Enchantment> key) {
        ItemStack[] candidates = {player.getUseItem(), player.getMainHandItem(), player.getOffhandItem()};
        for (ItemStack stack : candidates) {
            // Because && binds tighter than ||, this skips empty stacks and any stack that is
            // neither a bow nor a crossbow.
            if (stack.isEmpty() || !(stack.getItem() instanceof BowItem) && !(stack.getItem() instanceof CrossbowItem)) {
                continue;
            }
            if (ModEnchantments.level(stack, key) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches from the arrow's current position with line of sight required, and returns null
     * when the owner is not a server player.
     */
    public static LivingEntity findNextTarget(AbstractArrow arrow, Set<Integer> excluded) {
        if (!(arrow.getOwner() instanceof ServerPlayer player)) {
            return null;
        }
        return findTargetAround(arrow.level(), arrow.position(), player, excluded, true);
    }

    /**
     * Same search as findNextTarget, but without the line-of-sight check.
     */
    public static LivingEntity findNextTargetSuper(AbstractArrow arrow, Set<Integer> excluded) {
        if (!(arrow.getOwner() instanceof ServerPlayer player)) {
            return null;
        }
        return findTargetAround(arrow.level(), arrow.position(), player, excluded, false);
    }

    /**
     * Returns the nearest qualifying living entity inside a cube extending SEARCH_RADIUS from
     * origin, or null. Only enemies, villagers and iron golems are considered. For players who are
     * not undead, villagers and golems are dropped; for undead-stage players, entities with
     * inverted heal and harm are dropped.
     */
    private static LivingEntity findTargetAround(Level level, Vec3 origin, ServerPlayer player, Set<Integer> excluded,
                                                 boolean requireLineOfSight) {
        boolean undeadPlayer = UndeadStatus.isUndeadStage(player);
        AABB box = new AABB(origin, origin).inflate(HomingArrowEnchantment.SEARCH_RADIUS);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;

        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e instanceof Enemy || e instanceof Villager || e instanceof IronGolem)) {
            if (!candidate.isAlive() || candidate == player) {
                continue;
            }
            if (excluded != null && excluded.contains(candidate.getId())) {
                continue;
            }
            // Entities allied to the player and the player's own pets are never chosen.
            if (candidate.isAlliedTo(player)) {
                continue;
            }
            if (SwordSpiritEntity.isOwnerPet(player, candidate)) {
                continue;
            }
            if (undeadPlayer && candidate.isInvertedHealAndHarm()) {
                continue;
            }
            // Villagers and iron golems are only targeted by undead players
            if ((candidate instanceof Villager || candidate instanceof IronGolem) && !undeadPlayer) {
                continue;
            }
            // Squared distances are compared only with each other, so no square root is needed.
            // The costlier line-of-sight test runs only for a candidate that would beat the
            // current best. That test is made from the player, not from origin, even when the
            // search starts at the arrow.
            double dist = candidate.distanceToSqr(origin);
            if (dist >= bestDist) {
                continue;
            }
            if (requireLineOfSight && !player.hasLineOfSight(candidate)) {
                continue;
            }
            bestDist = dist;
            best = candidate;
        }

        return best;
    }
}
