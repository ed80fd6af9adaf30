/*
 * Decides whether a player may wall-climb: not a spectator, wearing boots with sticky soles above
 * level zero, and next to a block with a non-empty collision shape just outside the bounding box
 * on a horizontal side, probed at foot and mid-body height.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** 贴墙判定工具。 */
public final class StickySolesHelper {
    private StickySolesHelper() {}

    /** 检测范围（比碰撞箱外扩一点点）。 */
    private static final double WALL_PROBE = 0.12;

    /**
     * 玩家是否穿着带粘性鞋底的靴子并贴着墙（有碰撞形状的方块）。
     */
    public static boolean canClimb(Player player) {
        if (player == null || player.isSpectator()) return false;
        Level level = player.level();
        if (level == null) return false;
        // 靴子装备且带粘性鞋底
        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty()) return false;
        if (ModEnchantments.level(boots, ModEnchantments.STICKY_SOLES) <= 0) return false;
        return isTouchingWall(player, level);
    }

    /** 用方块碰撞形状在包围盒周围探测是否碰到墙面。 */
    private static boolean isTouchingWall(Player player, Level level) {
        AABB body = player.getBoundingBox();
        // Inflating by 0.12 on every side puts the probe faces just beyond the player's hitbox.
        AABB box = body.inflate(WALL_PROBE);
        // 在脚部与身体中部高度的四个水平方向各探测一次
        double[] heights = {body.minY + 0.1, (body.minY + body.maxY) * 0.5};
        for (double y : heights) {
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                // Uses the inflated box face on the probed side and the player's centre on the
                // other axis; facing east gives px = box.maxX + 0.01 after the nudge and pz =
                // player.getZ().
                double px = dir.getStepX() < 0 ? box.minX : (dir.getStepX() > 0 ? box.maxX : player.getX());
                double pz = dir.getStepZ() < 0 ? box.minZ : (dir.getStepZ() > 0 ? box.maxZ : player.getZ());
                // 向外略微偏移，确保落在含方块的格子里
                px += dir.getStepX() * 0.01;
                pz += dir.getStepZ() * 0.01;
                BlockPos pos = BlockPos.containing(px, y, pz);
                BlockState state = level.getBlockState(pos);
                // Any non-empty shape in the probed block counts, so fences or slabs register as
                // walls even if the probe point lies outside the shape; the first hit of up to
                // eight probes returns true.
                if (!state.getCollisionShape(level, pos).isEmpty()) return true;
            }
        }
        return false;
    }
}
