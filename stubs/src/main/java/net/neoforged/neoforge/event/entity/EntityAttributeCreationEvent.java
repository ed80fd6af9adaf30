// Stand-in for NeoForge's EntityAttributeCreationEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity;

import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
