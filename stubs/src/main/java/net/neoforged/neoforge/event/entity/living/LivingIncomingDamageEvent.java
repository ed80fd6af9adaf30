// Stand-in for NeoForge's LivingIncomingDamageEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingIncomingDamageEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
