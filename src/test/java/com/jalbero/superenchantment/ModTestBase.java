package com.jalbero.superenchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.BeforeEach;
import standin.ClientSync;
import standin.Host;
import standin.Network;

/** The mod loaded once by the stand-in host; each test gets a fresh level and a fresh player. */
public abstract class ModTestBase {
    protected Host host;
    protected ServerLevel level;
    protected ServerPlayer player;

    /**
     * Host.get() is shared by every test, so anything kept on the host must be reset here.
     */
    @BeforeEach
    void freshWorld() {
        host = Host.get();
        // Players left by the previous test are dropped so messages and lookups reach only this
        // player.
        host.server.getPlayerList().getPlayers().clear();
        level = new ServerLevel(host.server, Level.OVERWORLD);
        player = new ServerPlayer(host.server, level, "Player");
        host.server.getPlayerList().add(player);
        // The player goes into both the player list and the level.
        level.addFreshEntity(player);
        // host.command and host.tick act on these fields, so they must point at the new level and
        // player.
        host.level = level;
        host.player = player;
        // Tests that inspect every delivered packet must see only this test's traffic.
        Network.DELIVERED.clear();
        // Runs last, once the new player exists.
        ClientSync.sync();
    }

    protected static ItemStack stack(ItemLike item) {
        return new ItemStack(item);
    }

    /** A stack carrying the enchantment at the level, as the anvil or a recipe would leave it. */
    protected ItemStack enchanted(ItemLike item, ResourceKey<Enchantment> key, int enchantmentLevel) {
        ItemStack stack = new ItemStack(item);
        stack.enchant(holder(key), enchantmentLevel);
        return stack;
    }

    protected Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        // An unregistered key throws here instead of returning null.
        return host.server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(key);
    }

    protected void tick(int count) {
        host.tick(count);
    }
}
