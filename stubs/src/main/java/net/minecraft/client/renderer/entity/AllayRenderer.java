// Stand-in for Minecraft's AllayRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.allay.Allay;

public class AllayRenderer extends LivingEntityRenderer<Allay, EntityModel<Allay>> {
    public AllayRenderer(EntityRendererProvider.Context context) {
        // Unlike Minecraft, no held-item layer is added.
        super(context, new EntityModel<>() {
        });
    }

    @Override
    public ResourceLocation getTextureLocation(Allay entity) {
        return ResourceLocation.withDefaultNamespace("textures/entity/allay/allay.png");
    }
}
