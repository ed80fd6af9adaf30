// Stand-in for NeoForge's ServerStartedEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.server;

public class ServerStartedEvent extends net.neoforged.bus.api.Event {
}
