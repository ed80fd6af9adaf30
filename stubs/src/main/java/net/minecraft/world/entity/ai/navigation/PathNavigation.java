// Stand-in for Minecraft's PathNavigation: plain, the members the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Records where the mob was told to walk; the stand-in has no pathfinding, so nothing walks it there. */
public class PathNavigation {
    private Vec3 target;

    /**
     * Always true, unlike Minecraft when no path exists.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public void stop() {
        target = null;
    }

    public boolean isDone() {
        return target == null;
    }

    public Vec3 getTarget() {
        return target;
    }
}
