// Stand-in for NeoForge's RegisterGuiLayersEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
