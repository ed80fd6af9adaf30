/*
 * Client copy of the four homing-arrow mode flags, which the server sets through onState. The
 * flags are read by other client code through the getters. When announce is set, onState compares
 * the old and new flags and shows one action-bar message with a UI click, or a red limit message
 * when nothing changed. All state is static and shared by the whole client.
 */
package com.jalbero.superenchantment.client;

/**
 * 追踪箭各模式的客户端状态 + 模式切换提示。
 */
@net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
public final class HomingSkillClientHandler {

    private static boolean tracking = false;
    private static boolean explosive = false;
    private static boolean noCarve = false;
    private static boolean rapid = false;

    private HomingSkillClientHandler() {
    }

    public static boolean isTracking() {
        return tracking;
    }

    public static boolean isExplosive() {
        return explosive;
    }

    public static boolean isNoCarve() {
        return noCarve;
    }

    public static boolean isRapid() {
        return rapid;
    }

    /**
     * 服务端下发的模式位。announce=false 时只同步状态；否则按
     * tracking→explosive→rapid→noCarve 的顺序提示第一个变化的模式（开/关），
     * 都没有变化时提示红字上限 + 低音。
     */
    public static void onState(boolean newTracking, boolean newExplosive, boolean newRapid,
                               boolean newNoCarve, boolean announce) {
        // The previous values must be captured before they are overwritten, or the change checks
        // below would always see equal values.
        boolean prevTracking = tracking;
        boolean prevExplosive = explosive;
        boolean prevRapid = rapid;
        tracking = newTracking;
        explosive = newExplosive;
        rapid = newRapid;
        boolean prevNoCarve = noCarve;
        noCarve = newNoCarve;
        if (!announce) {
            return; // 静默同步，不报变更
        }
        // Only the first differing mode in this order is announced. If tracking and rapid both
        // change, only tracking gets a message.
        if (newTracking != prevTracking) {
            announce("tracking", newTracking);
        } else if (newExplosive != prevExplosive) {
            announce("explosive", newExplosive);
        } else if (newRapid != prevRapid) {
            announce("rapid", newRapid);
        } else if (newNoCarve != prevNoCarve) {
            announce("no_carve", newNoCarve);
        } else {
            // 没有模式变化 → 红字上限提示 + 低音
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            if (mc.player != null) {
                // Passing true shows the text above the hotbar, not in chat.
                mc.player.displayClientMessage(net.minecraft.network.chat.Component
                        .translatable("message.superenchantment.mode.limit")
                        .withStyle(net.minecraft.ChatFormatting.RED), true);
            }
            playClick(0.6F);
        }
    }

    private static void announce(String mode, boolean on) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player != null) {
            // Builds keys such as message.superenchantment.mode.rapid.on or .off, in aqua when on
            // and gray when off.
            mc.player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                            "message.superenchantment.mode." + mode + (on ? ".on" : ".off"))
                    .withStyle(on ? net.minecraft.ChatFormatting.AQUA : net.minecraft.ChatFormatting.GRAY),
                    true);
        }
        // Higher pitch for on (1.4), lower for off (0.8), and lower still (0.6) for the limit
        // case.
        playClick(on ? 1.4F : 0.8F);
    }

    private static void playClick(float pitch) {
        net.minecraft.client.Minecraft.getInstance().getSoundManager()
                // UI 点击音，音量 0.6
                .play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                        net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), pitch, 0.6F));
    }
}
