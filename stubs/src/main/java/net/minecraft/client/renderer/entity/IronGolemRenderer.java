// Stand-in for Minecraft's IronGolemRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemRenderer extends LivingEntityRenderer<IronGolem, IronGolemModel<IronGolem>> {
    public IronGolemRenderer(EntityRendererProvider.Context context) {
        // Unlike Minecraft, no crack or flower layers are added.
        super(context, new IronGolemModel<>());
    }

    @Override
    public ResourceLocation getTextureLocation(IronGolem entity) {
        return ResourceLocation.withDefaultNamespace("textures/entity/iron_golem/iron_golem.png");
    }
}
