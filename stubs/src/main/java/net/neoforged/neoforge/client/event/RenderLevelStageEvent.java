// Stand-in for NeoForge's RenderLevelStageEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

public class RenderLevelStageEvent extends net.neoforged.bus.api.Event {
}
