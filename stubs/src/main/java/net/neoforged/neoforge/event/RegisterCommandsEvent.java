// Stand-in for NeoForge's RegisterCommandsEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event;

public class RegisterCommandsEvent extends net.neoforged.bus.api.Event {
}
