// Stand-in for Minecraft's SoundType: plain, the members the mod calls (names only).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType WOOD = new SoundType();
    public static final SoundType GRASS = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType ANVIL = new SoundType();
}
