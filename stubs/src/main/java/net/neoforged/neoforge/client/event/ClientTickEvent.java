// Stand-in for NeoForge's ClientTickEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent extends net.neoforged.bus.api.Event {
    /** Posted by the host after each server tick. */
    public static class Post extends ClientTickEvent {
    }
}
