// Stand-in for Minecraft's InteractionResultHolder: plain, the members the mod calls.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
