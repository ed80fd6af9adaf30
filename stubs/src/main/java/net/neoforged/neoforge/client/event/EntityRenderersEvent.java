// Stand-in for NeoForge's EntityRenderersEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.event.IModBusEvent;

import standin.ClientFrame;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event implements IModBusEvent {
    /** Registrations go to standin.ClientFrame.RENDERERS. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            ClientFrame.RENDERERS.put(type, provider);
        }
    }
}
