// Stand-in for Minecraft's TextureSheetParticle: plain, the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A square particle of quadSize showing a sprite of its set. */
public abstract class TextureSheetParticle extends Particle {
    public float quadSize = 0.1F;
    public SpriteSet sprites;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        super(level, x, y, z, dx, dy, dz);
    }

    protected void pickSprite(SpriteSet sprites) {
        // Stores the set; Minecraft picks one sprite.
        this.sprites = sprites;
    }
}
