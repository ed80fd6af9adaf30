// Stand-in for NeoForge's RegisterEvent: posted once on the mod bus; each DeferredRegister creates its entries.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Unlike NeoForge's, this carries no registry key.
 */
public class RegisterEvent extends Event implements IModBusEvent {
}
