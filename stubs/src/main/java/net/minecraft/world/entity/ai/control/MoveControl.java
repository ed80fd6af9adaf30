// Stand-in for Minecraft's MoveControl: plain, the members the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

/** Records the wanted position; the stand-in has no movement AI acting on it. */
public class MoveControl {
    private Vec3 wanted;

    /**
     * Speed is ignored here.
     */
    public void setWantedPosition(double x, double y, double z, double speed) {
        wanted = new Vec3(x, y, z);
    }

    public Vec3 getWanted() {
        return wanted;
    }
}
