// Stand-in for NeoForge's EntityJoinLevelEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent extends EntityEvent implements net.neoforged.bus.api.ICancellableEvent {
}
