// Stand-in for NeoForge's ViewportEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ViewportEvent extends net.neoforged.bus.api.Event {
}
