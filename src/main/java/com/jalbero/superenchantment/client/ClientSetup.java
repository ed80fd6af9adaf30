/*
 * Client-only hooks on the mod event bus that wire the mod's content into rendering. Entity types
 * get their renderers, the glow particle gets a sprite-set provider, and client setup marks
 * activated saplings as cutout and registers the rainbow bow's draw properties. Setup work that
 * touches global render and item-property tables is queued with enqueueWork, so it runs on the
 * main thread instead of the parallel setup thread.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.ModBlocks;
import com.jalbero.superenchantment.ModEntities;
import com.jalbero.superenchantment.ModItems;
import com.jalbero.superenchantment.ModParticles;
import com.jalbero.superenchantment.SwordQiEntity;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {
    }

    /** 彩虹弓的拉弓模型属性：pulling 表示正在拉弓，pull 表示拉弓程度。 */
    private static void registerRainbowBowProperties() {
        // The stack is compared by identity with the item in use, so a second rainbow bow in the
        // other hand does not show as being drawn.
        ItemProperties.register(ModItems.RAINBOW_BOW.get(), ResourceLocation.withDefaultNamespace("pulling"),
                (stack, level, entity, seed) ->
                        entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1.0F : 0.0F);
        ItemProperties.register(ModItems.RAINBOW_BOW.get(), ResourceLocation.withDefaultNamespace("pull"),
                (stack, level, entity, seed) -> {
                    if (entity == null) {
                        return 0.0F;
                    }
                    if (entity.getUseItem() != stack) {
                        return 0.0F;
                    }
                    // Ticks drawn divided by 20: 10 ticks gives 0.5 and 20 ticks gives 1.0. The
                    // value is not capped, so longer draws go past 1.
                    return (stack.getUseDuration(entity) - entity.getUseItemRemainingTicks()) / 20.0F;
                });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.SWORD_QI.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.RAINBOW_QI.get(), RainbowQiRenderer::new);
        event.registerEntityRenderer(ModEntities.RAINBOW_ARRAY.get(), RainbowArrayRenderer::new);
        // 流星不渲染实体
        event.registerEntityRenderer(ModEntities.RAINBOW_METEOR.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.RAINBOW_SPIRIT.get(), RainbowSpiritRenderer::new);
        event.registerEntityRenderer(ModEntities.RAINBOW_TAIL_CAT.get(), RainbowTailCatRenderer::new);
        // 环绕物品
        event.registerEntityRenderer(ModEntities.ORBITING_ITEM.get(), OrbitingItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SWORD_SPIRIT.get(), SwordSpiritRenderer::new);
        // 召唤飞龙：原版末影龙模型与飞行动画
        event.registerEntityRenderer(ModEntities.SUMMONED_DRAGON.get(), EnderDragonRenderer::new);
        // 附魔铁傀儡：铁傀儡模型 + 两个 glint 层
        event.registerEntityRenderer(ModEntities.ENCHANTED_IRON_GOLEM.get(),
                ctx -> EnchantedIronGolemRenderer.asRenderer(new EnchantedIronGolemRenderer(ctx)));

    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.RAINBOW_GLOW.get(), RainbowGlowParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {

        // Render-layer and item-property registration are done inside enqueueWork because
        // FMLClientSetupEvent handlers can run off the main thread.
        event.enqueueWork(() -> {
            for (DeferredHolder<Block, Block> entry : ModBlocks.ACTIVATED_SAPLINGS) {
                ItemBlockRenderTypes.setRenderLayer(entry.get(), RenderType.cutout());
            }
            registerRainbowBowProperties();
            // 提前加载 LightningBolt 类
            LightningBolt.class.getName();
        });
    }

    /** 剑气的空渲染器，贴图用原版白色纹理。 */
    private static EntityRenderer<SwordQiEntity> invisibleRenderer(EntityRendererProvider.Context ctx) {
        return new EntityRenderer<SwordQiEntity>(ctx) {
            @Override
            public ResourceLocation getTextureLocation(SwordQiEntity entity) {
                return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");
            }
        };
    }
}
