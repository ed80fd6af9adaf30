// Stand-in for Minecraft's ProjectileUtil: plain, the members the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.function.Predicate;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The entity in the box (matching the filter) whose box, grown by 0.3, the segment from-to meets first. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        EntityHitResult result = null;
        for (Entity entity : level.getEntities(projectile, box, filter)) {
            double t = enter(entity.getBoundingBox().inflate(0.3), from, to);
            if (t < best) {
                best = t;
                result = new EntityHitResult(entity, from.add(to.subtract(from).scale(t)));
            }
        }
        return result;
    }

    /** Fraction (0-1) of the segment at which it enters the box (0 if it starts inside), or MAX_VALUE if it misses. */
    private static double enter(AABB b, Vec3 from, Vec3 to) {
        double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
        double[] p = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double tMin = 0.0, tMax = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (p[i] < lo[i] || p[i] > hi[i]) {
                    return Double.MAX_VALUE;
                }
            } else {
                double t1 = (lo[i] - p[i]) / d[i], t2 = (hi[i] - p[i]) / d[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
            }
        }
        return tMin <= tMax ? tMin : Double.MAX_VALUE;
    }
}
