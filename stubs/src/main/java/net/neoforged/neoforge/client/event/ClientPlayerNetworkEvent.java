// Stand-in for NeoForge's ClientPlayerNetworkEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ClientPlayerNetworkEvent extends net.neoforged.bus.api.Event {
    /** Posted by standin.ClientSync.logout. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
