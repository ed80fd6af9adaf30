// Stand-in for Minecraft's Entity: plain, the members the mod calls.
package net.minecraft.world.entity;

public abstract class Entity {
}
