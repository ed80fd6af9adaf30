// Stand-in for Minecraft's IronGolemRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemRenderer extends EntityRenderer<IronGolem> implements RenderLayerParent<IronGolem, IronGolemModel<IronGolem>> {
}
