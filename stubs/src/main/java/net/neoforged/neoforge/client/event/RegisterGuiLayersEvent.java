// Stand-in for NeoForge's RegisterGuiLayersEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.function.BiConsumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.IModBusEvent;

import standin.ClientFrame;

/** Layers go into standin.ClientFrame's GUI order, right above the named one. */
public class RegisterGuiLayersEvent extends net.neoforged.bus.api.Event implements IModBusEvent {
    public void registerAbove(ResourceLocation other, ResourceLocation id, BiConsumer<GuiGraphics, DeltaTracker> layer) {
        ClientFrame.GUI_ORDER.add(ClientFrame.GUI_ORDER.indexOf(other) + 1, id);
        ClientFrame.GUI_LAYERS.put(id, layer);
    }
}
