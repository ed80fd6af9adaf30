// Stand-in for NeoForge's ExplosionEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.level;

public abstract class ExplosionEvent extends net.neoforged.bus.api.Event {
}
