// Stand-in for NeoForge's ItemTooltipEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent extends PlayerEvent {
}
