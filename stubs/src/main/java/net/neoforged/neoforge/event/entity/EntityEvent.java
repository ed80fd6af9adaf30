// Stand-in for NeoForge's EntityEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity;

public abstract class EntityEvent extends net.neoforged.bus.api.Event {
}
