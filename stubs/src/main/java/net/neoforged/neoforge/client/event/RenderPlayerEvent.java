// Stand-in for NeoForge's RenderPlayerEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderPlayerEvent extends net.neoforged.bus.api.Event {
}
