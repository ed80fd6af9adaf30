// Stand-in for Minecraft's LightningBolt: plain, the members the mod calls.
package net.minecraft.world.entity;

public class LightningBolt extends Entity {
}
