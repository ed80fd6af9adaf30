/*
 * Adds nothing to the vanilla cat renderer, so the cat draws with the vanilla cat model and
 * texture handling.
 */
package com.jalbero.superenchantment.client;

import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** 彩虹尾猫：原版猫的模型与花色；彩虹尾巴由服务端粒子画出（RainbowTailCatEntity.tick）。 */
public class RainbowTailCatRenderer extends CatRenderer {
    public RainbowTailCatRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
