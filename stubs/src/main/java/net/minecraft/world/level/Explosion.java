// Stand-in for Minecraft's Explosion: plain, the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import java.util.List;

/**
 * Hurts the entities within twice its radius; blocks are left as they are. Damage follows the
 * formula the mod's BowEvents quotes: impact = (1 - distance / (2 * radius)) * seen part,
 * damage = (impact^2 + impact) / 2 * 7 * 2 * radius + 1.
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;

    /**
     * The fire flag and interaction are ignored, and no entity is knocked back, unlike Minecraft.
     */
    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
    }

    /** Posts ExplosionEvent.Detonate with the entities in reach but the source (listeners may trim the list), then hurts them. */
    public void explode() {
        double reach = radius * 2.0;
        List<Entity> affected = level.getEntities(source, new AABB(center, center).inflate(reach + 1), e -> true);
        affected.removeIf(e -> Math.sqrt(e.distanceToSqr(center)) / reach > 1.0);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(affected));
        Entity causing = source instanceof Projectile p ? p.getOwner() : source;
        for (Entity e : affected) {
            double impact = (1.0 - Math.sqrt(e.distanceToSqr(center)) / reach) * getSeenPercent(center, e);
            e.hurt(level.damageSources().explosion(source, causing), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    /** The share of points on a 3x3x3 grid over the entity's box from which the centre is not blocked. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        int seen = 0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    Vec3 p = new Vec3(box.minX + (box.maxX - box.minX) * i / 2.0, box.minY + (box.maxY - box.minY) * j / 2.0,
                            box.minZ + (box.maxZ - box.minZ) * k / 2.0);
                    if (entity.level().clip(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getType() == HitResult.Type.MISS) {
                        seen++;
                    }
                }
            }
        }
        return seen / 27.0F;
    }
}
