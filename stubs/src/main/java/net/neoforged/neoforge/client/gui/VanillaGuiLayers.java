// Stand-in for NeoForge's VanillaGuiLayers: plain, the members the mod calls.
package net.neoforged.neoforge.client.gui;

public final class VanillaGuiLayers {
}
