/*
 * Keeps at most one active shake. trigger replaces it only when none exists or the new intensity
 * is at least as strong. onClientTick counts down the remaining ticks and discards the shake at
 * zero, and onCameraAngles adds sine offsets to yaw, pitch and roll. A counter that advances on
 * every client tick, shaking or not, drives the sine phase.
 */
package com.jalbero.superenchantment.client;

import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * 客户端屏幕震动：在相机视角上叠加逐帧衰减的摇晃。由 {@link #trigger} 登记（新震动
 * 不弱于当前震动时取而代之），每客户端 tick 推进衰减，相机计算时叠加正弦偏转。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ScreenShake {
    private static Shake current;
    private static int tick;

    private record Shake(float intensity, int total, int left) {
    }

    private ScreenShake() {
    }

    /** 触发震动：{@code intensity} 为震动强度，{@code ticks} 为持续 tick 数。 */
    public static void trigger(float intensity, int ticks) {
        if (intensity <= 0 || ticks <= 0) {
            return;
        }
        if (current == null || intensity >= current.intensity()) {
            current = new Shake(intensity, ticks, ticks);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        tick++;
        if (current == null) {
            return;
        }
        int left = current.left() - 1;
        // Example: a 10-tick shake is discarded on the tenth client tick after it was triggered.
        current = left <= 0 ? null : new Shake(current.intensity(), current.total(), left);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Shake shake = current;
        if (shake == null) {
            return;
        }
        float progress = 1.0f - (float) shake.left() / shake.total();
        // decay equals (left/total)². With total 10 and left 5, the amplitude is a quarter of the
        // intensity.
        float decay = (1.0f - progress) * (1.0f - progress);
        float amp = shake.intensity() * decay;
        // The phase uses whole ticks only, so the offset holds steady between ticks. Distinct
        // frequencies and phase offsets keep the three axes out of step.
        float t = tick * 2.6f;
        event.setYaw(event.getYaw() + Mth.sin(t * 1.7f) * amp * 2.4f);
        event.setPitch(event.getPitch() + Mth.sin(t * 2.3f + 1.1f) * amp * 2.0f);
        event.setRoll(event.getRoll() + Mth.sin(t * 3.1f + 0.7f) * amp * 1.7f);
    }
}
