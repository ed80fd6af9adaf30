// Stand-in for NeoForge's ServerTickEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.tick;

public abstract class ServerTickEvent extends net.neoforged.bus.api.Event {
}
