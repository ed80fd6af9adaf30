// Stand-in for NeoForge's PlayerInteractEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

public abstract class PlayerInteractEvent extends PlayerEvent {
}
