// Stand-in for Minecraft's LocalPlayer: plain, the members the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The client's copy of the host's server player (same id and UUID). standin.ClientSync copies position, rotation,
 * motion, health, inventory and food each tick; the item in use and the effects are read from the server player.
 */
public class LocalPlayer extends Player {
    public final ServerPlayer source;

    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.getName().getString());
        this.source = source;
        this.uuid = source.getUUID();
        setId(source.getId());
    }

    @Override
    public boolean isUsingItem() {
        return source.isUsingItem();
    }

    @Override
    public ItemStack getUseItem() {
        return source.getUseItem();
    }

    @Override
    public int getUseItemRemainingTicks() {
        return source.getUseItemRemainingTicks();
    }

    @Override
    public boolean hasEffect(Holder<MobEffect> effect) {
        return source.hasEffect(effect);
    }

    @Override
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return source.getEffect(effect);
    }
}
