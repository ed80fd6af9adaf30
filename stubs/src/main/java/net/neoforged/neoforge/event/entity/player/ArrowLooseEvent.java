// Stand-in for NeoForge's ArrowLooseEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class ArrowLooseEvent extends PlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
}
