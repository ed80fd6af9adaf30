// Stand-in for NeoForge's FMLClientSetupEvent: plain, the members the mod calls.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
