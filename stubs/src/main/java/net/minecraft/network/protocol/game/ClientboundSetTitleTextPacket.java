// Stand-in for Minecraft's ClientboundSetTitleTextPacket: plain, the members the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitleTextPacket implements Packet<Object> {
}
