// Stand-in for NeoForge's LevelTickEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.tick;

public abstract class LevelTickEvent extends net.neoforged.bus.api.Event {
}
