// Stand-in for Minecraft's MapColor: plain, the members the mod calls (names only).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor STONE = new MapColor();
    public static final MapColor WOOD = new MapColor();
    public static final MapColor PLANT = new MapColor();
    public static final MapColor METAL = new MapColor();
}
