// Stand-in for NeoForge's RenderGuiLayerEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderGuiLayerEvent extends net.neoforged.bus.api.Event {
}
