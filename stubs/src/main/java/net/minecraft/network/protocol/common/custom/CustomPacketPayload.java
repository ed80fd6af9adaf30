// Stand-in for Minecraft's CustomPacketPayload: plain, the members the mod calls.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}
