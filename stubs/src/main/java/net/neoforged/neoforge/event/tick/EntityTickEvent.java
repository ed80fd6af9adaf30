// Stand-in for NeoForge's EntityTickEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.tick;

import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class EntityTickEvent extends EntityEvent {
}
