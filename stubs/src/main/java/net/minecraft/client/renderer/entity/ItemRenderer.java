// Stand-in for Minecraft's ItemRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/** Records each item drawn: the stack, how, and where (the pose's origin). */
public class ItemRenderer {
    public final List<Drawn> drawn = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
        drawn.add(new Drawn(stack, context, poseStack.last().pose().transformPosition(0F, 0F, 0F, new Vector3f())));
    }

    public record Drawn(ItemStack stack, ItemDisplayContext context, Vector3f at) {
    }
}
