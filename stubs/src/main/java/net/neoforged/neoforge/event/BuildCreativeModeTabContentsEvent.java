// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event;

import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
