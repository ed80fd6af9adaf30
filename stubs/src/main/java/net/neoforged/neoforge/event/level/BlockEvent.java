// Stand-in for NeoForge's BlockEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.level;

public abstract class BlockEvent extends net.neoforged.bus.api.Event {
}
