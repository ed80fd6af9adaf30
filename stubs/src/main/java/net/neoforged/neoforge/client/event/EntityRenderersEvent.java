// Stand-in for NeoForge's EntityRenderersEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
