// Stand-in for Minecraft's PushReaction: plain, the members the mod calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY
}
