// Stand-in for NeoForge's IPayloadContext: plain, the members the mod calls.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
