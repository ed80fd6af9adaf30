// Stand-in for Minecraft's CraftingInput: plain, the members the mod calls.
package net.minecraft.world.item.crafting;

public class CraftingInput implements RecipeInput {
}
