// Stand-in for NeoForge's ProjectileImpactEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity;

public class ProjectileImpactEvent extends EntityEvent implements net.neoforged.bus.api.ICancellableEvent {
}
