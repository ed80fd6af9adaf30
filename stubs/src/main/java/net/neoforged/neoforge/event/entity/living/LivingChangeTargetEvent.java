// Stand-in for NeoForge's LivingChangeTargetEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingChangeTargetEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
