// Stand-in for Minecraft's Particle: plain, the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A client particle: moves by its motion each tick and is removed once its age reaches its lifetime. */
public abstract class Particle {
    public double x, y, z, xd, yd, zd;
    public float rCol = 1F, gCol = 1F, bCol = 1F, alpha = 1F;
    public int age;
    public int lifetime;
    public boolean hasPhysics = true;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
    }

    public void tick() {
        if (age++ >= lifetime) {
            removed = true;
            return;
        }
        // Unlike Minecraft, no gravity, friction or collision is applied, so motion stays
        // constant.
        x += xd;
        y += yd;
        z += zd;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public boolean isAlive() {
        return !removed;
    }

    public abstract ParticleRenderType getRenderType();

    /** No light engine in the stand-in: full brightness. */
    protected int getLightColor(float partialTick) {
        return 0xF000F0;
    }
}
