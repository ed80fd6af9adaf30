/*
 * Intercepts tree placement during world generation so that activated-log trees can become giant
 * trees scheduled by GiantTreeGenerator. The hook reads the trunk block and maps it to an
 * ActivatedTreeKind. For jungle it applies a biome check and a spacing check against
 * GiantTreeRegionData. It cancels vanilla with true when a giant tree is scheduled or deliberately
 * skipped. Every other path returns without a value, so vanilla places its normal tree.
 */
package com.jalbero.superenchantment.mixin;

import com.jalbero.superenchantment.ActivatedTreeKind;
import com.jalbero.superenchantment.GiantTreeGenerator;
import com.jalbero.superenchantment.GiantTreeRegionData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在 {@link TreeFeature#place(FeaturePlaceContext)} HEAD 注入一个"激活树分支"：
 *
 * <ol>
 *   <li>{@code context.level()} 是 {@link WorldGenRegion}（即世界生成管线调用），其它调用放行；</li>
 *   <li>取 {@code config.trunkProvider.getState(rand, pos)}，判断是哪种激活树；</li>
 *   <li>丛林木需要额外做两件事：
 *     <ul>
 *       <li>位置落在 {@link Biomes#JUNGLE} 才接入；</li>
 *       <li>考虑已存在丛林巨树：region.getLevel() → GiantTreeRegionData.get(level).hasGiantJungleNear(pos, 10)，
 *           若附近已建巨树则本次不种树。</li>
 *     </ul>
 *   </li>
 *   <li>调 {@link GiantTreeGenerator#trySchedule}；
 *       成功 → {@code cir.setReturnValue(true)} 截断，原版不建单树；失败 → 放行让 vanilla 写单树。</li>
 * </ol>
 */
@Mixin(TreeFeature.class)
public class TreeFeatureMixin {
    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void superenchantment$maybeGiantActivatedTree(
            FeaturePlaceContext<TreeConfiguration> context,
            CallbackInfoReturnable<Boolean> cir) {
        // Only WorldGenRegion offers getLevel(), which supplies the ServerLevel the region data
        // and scheduler need. Calls made in any other level go straight to vanilla.
        if (!(context.level() instanceof WorldGenRegion region)) {
            return;
        }
        BlockState trunk = context.config().trunkProvider.getState(context.random(), context.origin());
        ActivatedTreeKind kind = ActivatedTreeKind.fromLog(trunk.getBlock());
        // fromLog returns null for trunks that are not activated logs, and those trees are left
        // entirely to vanilla.
        if (kind == null) {
            return;
        }
        // 丛林木在别的群系走 vanilla 小树，不开巨树
        if (kind == ActivatedTreeKind.JUNGLE && !context.level().getBiome(context.origin()).is(Biomes.JUNGLE)) {
            return;
        }
        // This ServerLevel is used both for the saved region data lookup and for scheduling.
        ServerLevel sl = region.getLevel();
        // 丛林木附近已有巨树 → 本次不种树，避免巨树扎堆
        if (kind == ActivatedTreeKind.JUNGLE && GiantTreeRegionData.get(sl).hasGiantJungleNear(context.origin(), 10)) {
            // Returning true with nothing placed tells vanilla the feature succeeded, so it builds
            // no small tree either. The 10 is the radius argument passed to hasGiantJungleNear.
            cir.setReturnValue(true);
            return;
        }
        // The context's own random source is passed on, so the giant tree draws from the same
        // generator vanilla would have used.
        if (GiantTreeGenerator.trySchedule(sl, kind, context.origin(), context.random())) {
            // Setting true cancels vanilla here, so the single tree is not written on top of the
            // scheduled giant one.
            cir.setReturnValue(true);
        }
        // 调度失败 → fall through；由 vanilla 接管本次种树（小树）
    }
}
