/*
 * Breaks blocks along the path an arrow covers in one tick, on the server. carve takes the segment
 * from the arrow's position to that position plus its velocity, then scans each block in the
 * segment's box widened by the radius. It destroys each breakable block whose centre lies within
 * the radius of the segment, and drops container contents first. A per-call budget caps the
 * destroy attempts, and particle and sound bursts play only if some block broke. distanceToSegment
 * supplies the point-to-segment distance.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 彩虹箭：沿箭的飞行线段破坏方块（并掉落其容器内容物）。
 *
 * 策略：构造线段包围盒 → 遍历盒内方块 → 与线段距离 <= 半径的都打掉。
 * 不使用 setDeltaMovement，让箭保持弹道能继续飞。
 */
public final class RainbowArrowCarver {
    private RainbowArrowCarver() {}

    /**
     * A radius of zero or less, or a near-stationary arrow, makes the call do nothing. The arrow's
     * motion is only read, never changed, so it keeps flying.
     */
    public static void carve(ServerLevel level, Entity arrow, float radius, int arrowLevel) {
        if (radius <= 0.0F) return;

        Vec3 start = arrow.position();
        Vec3 end = start.add(arrow.getDeltaMovement());
        // A squared length below 1.0E-6 means under 0.001 blocks of travel, which gives no
        // direction to carve along.
        if (start.distanceToSqr(end) < 1.0E-6) return;

        // Flooring both corners gives the block coordinates of every block the widened box
        // touches, and betweenClosed includes the max corner.
        AABB box = new AABB(start, end).inflate(radius);
        int min_x = Mth.floor(box.minX);
        int min_y = Mth.floor(box.minY);
        int min_z = Mth.floor(box.minZ);
        int max_x = Mth.floor(box.maxX);
        int max_y = Mth.floor(box.maxY);
        int max_z = Mth.floor(box.maxZ);

        // 每次最多尝试破坏的方块数
        int budget = RainbowArrow.MAX_BLOCKS_PER_TICK;
        boolean brokeAny = false;

        for (BlockPos pos : BlockPos.betweenClosed(min_x, min_y, min_z, max_x, max_y, max_z)) {
            // Only the block centre is tested. With radius 0.5, a block whose centre is 0.6 from
            // the segment is kept even if its edge touches the path.
            if (distanceToSegment(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, start, end) > radius) {
                continue;
            }

            BlockState state = level.getBlockState(pos);
            // Air, liquids and blocks with a negative destroy speed are skipped without spending
            // budget.
            if (state.isAir() || state.liquid() || state.getDestroySpeed(level, pos) < 0.0F) {
                continue;
            }

            // Contents are dropped here because destroyBlock is called with drops off, so the
            // broken block itself yields nothing.
            if (level.getBlockEntity(pos) instanceof Container container) {
                Containers.dropContents(level, pos, container);
            }

            if (level.destroyBlock(pos, false, arrow)) {
                brokeAny = true;
            }
            // The budget counts attempts, including destroyBlock calls that return false, and
            // bounds the work per call when the radius is large.
            if (--budget <= 0) break;
        }

        if (brokeAny) {
            double x = arrow.getX();
            double y = arrow.getY();
            double z = arrow.getZ();

            // 爆炸掉落感粒子爆发
            level.sendParticles(ParticleTypes.EXPLOSION, x, y, z, 2,
                    radius * 0.3, radius * 0.3, radius * 0.3, 0.0);

            // 白色彩虹光花
            level.sendParticles(RainbowGlowParticleOptions.shortLived(0xFFFFFF, 0.45F, 18), x, y, z, 8,
                    radius * 0.5, radius * 0.5, radius * 0.5, 0.03);
            // Throttled by game time: the explosion sound plays on every third tick, and the
            // emitter and dragon sound on every tenth, so both play on multiples of 30.
            if (level.getGameTime() % 3L == 0L) {
                level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.85F, 1.35F + level.random.nextFloat() * 0.2F);
            }
            if (level.getGameTime() % 10L == 0L) {
                level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
                level.playSound(null, x, y, z, SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.PLAYERS, 0.5F, 1.5F);
            }
        }
    }

    /**
     * Projects the point onto line ab and clamps the parameter t to [0,1] so the nearest point
     * stays on the segment, then returns the distance to that point. Example: a=(0,0,0), b=(2,0,0)
     * and p=(3,1,0) give t=1.5, clamped to 1. The closest point is (2,0,0) and the distance is √2
     * ≈ 1.414.
     */
    private static double distanceToSegment(double px, double py, double pz, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double l2 = ab.lengthSqr();
        // For a degenerate segment this falls back to plain point distance, which avoids dividing
        // by a near-zero length.
        if (l2 < 1.0E-9) return Math.sqrt(sq(px - a.x) + sq(py - a.y) + sq(pz - a.z));

        double t = ((px - a.x) * ab.x + (py - a.y) * ab.y + (pz - a.z) * ab.z) / l2;
        t = Mth.clamp(t, 0.0, 1.0);

        double cx = a.x + ab.x * t;
        double cy = a.y + ab.y * t;
        double cz = a.z + ab.z * t;
        return Math.sqrt(sq(px - cx) + sq(py - cy) + sq(pz - cz));
    }

    private static double sq(double v) {
        return v * v;
    }
}
