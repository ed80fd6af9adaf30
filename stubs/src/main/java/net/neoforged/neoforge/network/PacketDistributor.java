// Stand-in for NeoForge's PacketDistributor: plain, the members the mod calls.
package net.neoforged.neoforge.network;

public final class PacketDistributor {
}
