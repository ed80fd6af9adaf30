// Stand-in for Minecraft's EntityModel: plain, the members the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    /** The stand-in model has no cubes: it marks its place with one vertex in its ARGB colour. */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                               int color) {
        buffer.addVertex(poseStack.last().pose(), 0F, 0F, 0F).setColor(((color >> 16) & 0xFF) / 255F,
                ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F, ((color >>> 24) & 0xFF) / 255F);
    }
}
