// Stand-in for NeoForge's PlayerEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
}
