/*
 * Two render types for untextured coloured quads with culling off, each built once through
 * RenderType.create in a static field. The soft one blends translucently, writes colour only and
 * sorts on upload. The solid one keeps the default transparency and write mask, so it writes
 * depth.
 */
package com.jalbero.superenchantment.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/** 彩虹光束的渲染类型：无贴图的位置 + 颜色四边形，双面。 */
public final class RainbowRenderTypes extends RenderType {
    /** 半透明、不写深度：魔法阵、阵图、剑气的柔光。 */
    public static final RenderType BEAM_SOFT = create("superenchantment_beam_soft",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));
    /** 不透明：彩虹箭的实心光带。 */
    public static final RenderType BEAM_SOLID = create("superenchantment_beam_solid",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, false,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setCullState(NO_CULL)
                    .createCompositeState(false));

    // 只为访问 RenderType 的 protected 成员而继承，从不实例化。
    private RainbowRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                               boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        // Matches the superclass signature; nothing in this class calls it.
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }
}
