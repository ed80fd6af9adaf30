// Stand-in for NeoForge's AnvilUpdateEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event;

public class AnvilUpdateEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
}
