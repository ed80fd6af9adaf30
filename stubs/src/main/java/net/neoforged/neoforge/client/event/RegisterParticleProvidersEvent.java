// Stand-in for NeoForge's RegisterParticleProvidersEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleProvidersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
