// Stand-in for Minecraft's TooltipFlag: plain, the members the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
