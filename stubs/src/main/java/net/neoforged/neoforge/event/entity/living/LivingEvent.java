// Stand-in for NeoForge's LivingEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingEvent extends EntityEvent {
}
