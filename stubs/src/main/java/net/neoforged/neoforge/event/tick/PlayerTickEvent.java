// Stand-in for NeoForge's PlayerTickEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.tick;

import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class PlayerTickEvent extends PlayerEvent {
}
