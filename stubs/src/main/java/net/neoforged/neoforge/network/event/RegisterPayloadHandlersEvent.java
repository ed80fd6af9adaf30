// Stand-in for NeoForge's RegisterPayloadHandlersEvent: plain, the members the mod calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    /** Client and server are one process and share one table, so the version always matches. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
