// Stand-in for NeoForge's ServerStoppingEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.server;

public class ServerStoppingEvent extends net.neoforged.bus.api.Event {
}
