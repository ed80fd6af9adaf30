// Stand-in for NeoForge's EventHooks: plain, the members the mod calls.
package net.neoforged.neoforge.event;

public class EventHooks {
}
