// Stand-in for NeoForge's RegisterPayloadHandlersEvent: plain, the members the mod calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.fml.event.IModBusEvent;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
