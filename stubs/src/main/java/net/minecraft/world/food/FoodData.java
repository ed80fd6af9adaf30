// Stand-in for Minecraft's FoodData: plain, the members the mod calls.
package net.minecraft.world.food;

public class FoodData {
}
