// Stand-in for NeoForge's LivingKnockBackEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingKnockBackEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
