/*
 * Handles a right-click on the server by firing one Sword Array slash of this item's kind, then
 * applies a per-item cooldown and plays a throw sound. The slash starts slightly ahead of the
 * player's eye along the look direction and is handed to SwordArrayEvents.fireKind. The same kind
 * value also sets the item name's color and picks the strand name shown in the tooltip.
 */
package com.jalbero.superenchantment;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The qi launcher: right-click fires the Sword Array slash of this item's {@link #kind} (see
 * {@link QiStrand}) toward the look direction. The kind also picks the name color.
 */
public class SwordQiLauncherItem extends Item {

    /** Cooldown in ticks between launches. */
    public static final int COOLDOWN_TICKS = 8;
    /** Distance ahead of the eye the slash front is born — keeps the first frame off the camera. */
    private static final double SPAWN_FORWARD = 0.6;

    /**
     * This must be a valid index into QiStrand.NAMES, because appendHoverText reads that array at
     * this index with no range check.
     */
    private final int kind;

    public SwordQiLauncherItem(int kind) {
        super(new Item.Properties().stacksTo(1));
        this.kind = kind;
    }

    public int kind() {
        return kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server && player instanceof ServerPlayer sp) {
            // While the cooldown runs, the click still reports success but fires nothing and
            // leaves the remaining cooldown unchanged.
            if (sp.getCooldowns().isOnCooldown(this)) {
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
            }
            // The cooldown is set before firing, so any further use during the next 8 ticks hits
            // the check above.
            sp.getCooldowns().addCooldown(this, COOLDOWN_TICKS);

            Vec3 look = sp.getViewVector(1.0f).normalize();
            Vec3 eye = sp.getEyePosition();
            // For example, an eye at (0, 64, 0) looking along (0, 0, 1) gives an origin of (0, 64,
            // 0.6).
            Vec3 origin = new Vec3(
                    eye.x + look.x * SPAWN_FORWARD, eye.y + look.y * SPAWN_FORWARD, eye.z + look.z * SPAWN_FORWARD);
            SwordArrayEvents.fireKind(server, sp, origin, look, kind);
            server.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.TRIDENT_THROW,
                    SoundSource.PLAYERS, 0.7f, 1.5f);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        // Client side: the server fires the slash.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public Component getName(ItemStack stack) {
        // Any kind other than the three listed constants falls through to gold.
        ChatFormatting color = switch (kind) {
            case QiStrand.KIND_CRIT -> ChatFormatting.WHITE;
            case QiStrand.KIND_SOUL -> ChatFormatting.AQUA;
            case QiStrand.KIND_ENDER -> ChatFormatting.LIGHT_PURPLE;
            default -> ChatFormatting.GOLD;
        };
        return super.getName(stack).copy().withStyle(color);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext level, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.superenchantment.launcher.desc", QiStrand.NAMES[kind])
                .withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, level, tooltip, flag);
    }
}
