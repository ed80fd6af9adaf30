// Stand-in for Minecraft's CatRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;

public class CatRenderer extends LivingEntityRenderer<Cat, EntityModel<Cat>> {
    public CatRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>() {
        });
    }

    @Override
    public ResourceLocation getTextureLocation(Cat entity) {
        // The texture is fixed, while Minecraft takes it from the cat's variant.
        return ResourceLocation.withDefaultNamespace("textures/entity/cat/tabby.png");
    }
}
