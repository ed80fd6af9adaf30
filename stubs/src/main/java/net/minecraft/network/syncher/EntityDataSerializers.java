// Stand-in for Minecraft's EntityDataSerializers: plain, the members the mod calls.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
