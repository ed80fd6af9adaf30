// Stand-in for NeoForge's LivingShieldBlockEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingShieldBlockEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
