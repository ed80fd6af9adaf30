// Stand-in for Minecraft's LookControl: plain, the members the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Records the point to look at; the stand-in has no look AI acting on it. */
public class LookControl {
    private Vec3 wanted;

    public void setLookAt(double x, double y, double z) {
        wanted = new Vec3(x, y, z);
    }

    /**
     * Ignores Minecraft's per-tick turn limits.
     */
    public void setLookAt(Entity entity, float maxYaw, float maxPitch) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public Vec3 getWanted() {
        return wanted;
    }
}
