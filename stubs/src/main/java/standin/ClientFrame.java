// Host-only: the client's registrations (renderers, GUI layers, particle providers) and one frame drawn from them.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientFrame {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new HashMap<>();
    /** HUD layers bottom to top: the vanilla ones the mod names, and the mod's where it put them. */
    public static final List<ResourceLocation> GUI_ORDER =
            new ArrayList<>(List.of(VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.FOOD_LEVEL));
    public static final Map<ResourceLocation, BiConsumer<GuiGraphics, DeltaTracker>> GUI_LAYERS = new HashMap<>();
    public static final Map<ParticleType<?>, Function<SpriteSet, ? extends ParticleProvider<?>>> PARTICLE_FACTORIES =
            new HashMap<>();
    /** The client's live particles (addParticle adds, ClientSync ticks them and drops dead ones). */
    public static final List<Particle> PARTICLES = new ArrayList<>();
    /** What renderers are built with; its item renderer records the items drawn. */
    public static final EntityRendererProvider.Context CONTEXT = new EntityRendererProvider.Context();
    /** The HUD layers the last renderGui drew (not cancelled by RenderGuiLayerEvent.Pre). */
    public static final List<ResourceLocation> DRAWN_LAYERS = new ArrayList<>();
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final Map<EntityType<?>, EntityRenderer<?>> BUILT = new HashMap<>();
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();
    private static final SpriteSet SPRITES = new SpriteSet() {
    };
    private static final ArrowRenderer<AbstractArrow> ARROWS = new ArrowRenderer<>(CONTEXT);

    private ClientFrame() {
    }

    /** Draws the HUD layers, then the open screen at the mouse position; returns what was drawn. */
    public static GuiGraphics renderGui(float partialTick, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        DeltaTracker delta = paused -> partialTick;
        DRAWN_LAYERS.clear();
        for (ResourceLocation id : GUI_ORDER) {
            // Only Pre is posted; NeoForge also posts RenderGuiLayerEvent.Post after each drawn
            // layer.
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(id, graphics)).isCanceled()) continue;
            DRAWN_LAYERS.add(id);
            BiConsumer<GuiGraphics, DeltaTracker> layer = GUI_LAYERS.get(id);
            if (layer != null) layer.accept(graphics, delta);
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.render(graphics, mouseX, mouseY, partialTick);
        return graphics;
    }

    /**
     * Draws the client level from the player's eyes (third person: the local player is drawn too): each entity
     * through its renderer (arrows without one through ArrowRenderer), RenderPlayerEvent.Post after each player,
     * then RenderLevelStageEvent AFTER_PARTICLES. Returns Minecraft's buffer source holding this frame's batches.
     */
    @SuppressWarnings("unchecked")
    public static MultiBufferSource.BufferSource renderLevel(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.pending.clear();
        buffers.drawn.clear();
        CONTEXT.getItemRenderer().drawn.clear();
        Camera camera = new Camera(mc.player.getPosition(partialTick).add(0D, mc.player.getEyeHeight(), 0D));
        Vec3 cam = camera.getPosition();
        PoseStack pose = new PoseStack();
        Frustum frustum = new Frustum();
        for (Entity entity : mc.level.entitiesForRendering()) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderer(entity);
            Vec3 at = entity.getPosition(partialTick);
            pose.pushPose();
            pose.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
            if (renderer != null && renderer.shouldRender(entity, frustum, cam.x, cam.y, cam.z)) {
                // Every entity is lit full-bright here; vanilla passes the light at the entity's
                // position.
                renderer.render(entity, entity.getYRot(), partialTick, pose, buffers, FULL_BRIGHT);
            }
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, partialTick, pose, buffers));
            }
            pose.popPose();
        }
        // Only this stage is posted; NeoForge posts every stage each frame.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose,
                paused -> partialTick, camera));
        buffers.endBatch();
        return buffers;
    }

    /** The camera's angles after ViewportEvent.ComputeCameraAngles listeners changed them. */
    public static ViewportEvent.ComputeCameraAngles cameraAngles() {
        Player player = Minecraft.getInstance().player;
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(player.getYRot(), player.getXRot(), 0F));
    }

    /** A particle on the client made by its type's registered provider; null when the type has none. */
    @SuppressWarnings("unchecked")
    public static Particle addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy,
                                       double dz) {
        Function<SpriteSet, ? extends ParticleProvider<?>> factory = PARTICLE_FACTORIES.get(options.getType());
        if (factory == null) return null;
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>)
                PROVIDERS.computeIfAbsent(options.getType(), t -> factory.apply(SPRITES));
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, dx, dy, dz);
        PARTICLES.add(particle);
        return particle;
    }

    static void tickParticles() {
        PARTICLES.forEach(Particle::tick);
        PARTICLES.removeIf(p -> !p.isAlive());
    }

    private static EntityRenderer<?> renderer(Entity entity) {
        EntityRendererProvider<?> provider = RENDERERS.get(entity.getType());
        if (provider != null) return BUILT.computeIfAbsent(entity.getType(), t -> provider.create(CONTEXT));
        return entity instanceof AbstractArrow ? ARROWS : null;
    }
}
