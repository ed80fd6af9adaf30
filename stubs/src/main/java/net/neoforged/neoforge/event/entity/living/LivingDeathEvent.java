// Stand-in for NeoForge's LivingDeathEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingDeathEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
