// Stand-in for NeoForge's RenderPlayerEvent: plain, the members the mod calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;

/**
 * Extends Event directly here, unlike NeoForge, where it is a PlayerEvent with renderer and packed
 * light and has a Pre.
 */
public abstract class RenderPlayerEvent extends net.neoforged.bus.api.Event {
    private final Player player;
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    protected RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack,
                                MultiBufferSource multiBufferSource) {
        this.player = player;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
    }

    public Player getEntity() {
        return player;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return multiBufferSource;
    }

    /** Posted after a player is drawn, the pose at the player's feet. */
    public static class Post extends RenderPlayerEvent {
        public Post(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
            super(player, partialTick, poseStack, multiBufferSource);
        }
    }
}
