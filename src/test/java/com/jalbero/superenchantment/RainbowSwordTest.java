/*
 * Tests the rainbow sword's charge and release, the rainbow star that blesses a player, the HUD
 * bar for the rainbow value, and the client drawing of qi beams, orbiting items and the glow
 * particle. Each test sets a value with the host's /rainbow command, puts an item in hand, drives
 * use and release through Actions and advances the world with tick. It then reads RainbowValue,
 * the RainbowQiEntity list near the player, the recorded sounds, Network.DELIVERED or the draw
 * calls recorded by ClientFrame. HUD checks need a value packet to have been delivered, so
 * lastValuePacket ticks before it reads the delivered list.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.RainbowRenderTypes;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.ClientFrame;
import standin.Network;

import static org.junit.jupiter.api.Assertions.*;

/** J53 rainbow sword, J54 rainbow star, the value HUD, and the rainbow renderers/particle J01 registers. */
class RainbowSwordTest extends ModTestBase {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * Sets the value before equipping, so the first use sees the chosen value; the command by
     * itself also leaves the player blessed, which
     * rainbowStarOnBlessedPlayerIsKeptAndValueUntouched relies on.
     */
    private void holdSword(int value) {
        host.command("/rainbow value " + value);
        player.setItemInHand(MAIN, stack(ModItems.RAINBOW_SWORD.get()));
    }

    private List<RainbowQiEntity> qi() {
        return level.getEntitiesOfClass(RainbowQiEntity.class, player.getBoundingBox().inflate(64));
    }

    /**
     * No ticks pass between use and release, so charging adds nothing and the release spends
     * exactly the value set by holdSword.
     */
    private void useAndRelease() {
        Actions.useItem(player, MAIN);
        player.releaseUsingItem();
    }

    @Test
    void holdingChargesAndReleaseFiresRainbowQiSpendingValue() {
        holdSword(70);
        ZombieVillager zombie = new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level);
        zombie.setPos(0, 0, 5);
        level.addFreshEntity(zombie);
        // CONSUME means use has started and charging has begun; 40 ticks later the value has risen
        // from 70 to 95.
        assertEquals(InteractionResult.CONSUME, Actions.useItem(player, MAIN));
        tick(40);
        assertEquals(95f, RainbowValue.get(player), 1e-3);
        player.releaseUsingItem();
        assertEquals(1, qi().size());
        // The width grows linearly from 4.5 at value 1 to 30 at value 100 through (value - 1) /
        // 99; at 95 that is 4.5 + 25.5 * 94 / 99, about 28.71.
        assertEquals(4.5 + 25.5 * 94 / 99, qi().get(0).getQiWidth(), 1e-3);
        // A release at 95 leaves 85, so a high-value release costs 10.
        assertEquals(85f, RainbowValue.get(player), 1e-3);
        // Only the last recorded sound is checked, so the heavy sound must be played after any
        // other sound from the release.
        assertEquals(ModSounds.RAINBOW_QI_HEAVY.get(), level.sounds.get(level.sounds.size() - 1).sound());
        // One tick is enough for the beam to reach the zombie five blocks along +z.
        tick(1);
        assertTrue(zombie.isDeadOrDying());
        assertTrue(zombie.getDeltaMovement().z > 0, "pushed along the blade's travel");
    }

    @Test
    void secondReleaseWithinCooldownFiresNothing() {
        holdSword(80);
        useAndRelease();
        // The second release comes 9 ticks after the first and fires nothing; one more tick makes
        // 10, and a third release fires, so the cooldown ends at 10 ticks.
        tick(9);
        useAndRelease();
        assertEquals(1, qi().size());
        tick(1);
        useAndRelease();
        assertEquals(2, qi().size());
    }

    @Test
    void lowValueReleaseGivesValueBackAndMiddleKeepsIt() {
        holdSword(10);
        useAndRelease();
        // A release at 10 raises the value to 15, while the release at 50 below leaves it
        // unchanged.
        assertEquals(15f, RainbowValue.get(player), 1e-3);
        // Waiting 10 ticks clears the cooldown from the first release, so the second release is
        // not ignored.
        tick(10);
        host.command("/rainbow value 50");
        useAndRelease();
        assertEquals(50f, RainbowValue.get(player), 1e-3);
    }

    @Test
    void chargingBlocksDamageUntilReleased() {
        holdSword(50);
        Actions.useItem(player, MAIN);
        player.hurt(level.damageSources().magic(), 5);
        assertEquals(20f, player.getHealth());
        player.releaseUsingItem();
        // Cleared so the second hit cannot be ignored as falling inside the player's
        // invulnerability window.
        player.invulnerableTime = 0;
        player.hurt(level.damageSources().magic(), 5);
        assertEquals(15f, player.getHealth());
    }

    @Test
    void rainbowStarBlessesAndIsUsedUp() {
        // A stack of two, so after one use a single star is left; blessing also sets the value to
        // 1.
        player.setItemInHand(MAIN, new ItemStack(ModItems.RAINBOW_STAR.get(), 2));
        assertFalse(RainbowValue.isBlessed(player));
        assertEquals(InteractionResult.CONSUME, Actions.useItem(player, MAIN));
        assertTrue(RainbowValue.isBlessed(player));
        assertEquals(1f, RainbowValue.get(player));
        assertEquals(1, player.getMainHandItem().getCount());
    }

    @Test
    void rainbowStarOnBlessedPlayerIsKeptAndValueUntouched() {
        host.command("/rainbow value 60");
        player.setItemInHand(MAIN, stack(ModItems.RAINBOW_STAR.get()));
        assertEquals(InteractionResult.FAIL, Actions.useItem(player, MAIN));
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(60f, RainbowValue.get(player), 1e-3);
    }

    private RainbowValuePacket lastValuePacket() {
        // Value packets are sent every 5 ticks, so ticking first makes sure one carrying the
        // current value has been delivered; reduce keeps the last one, and orElseThrow fails the
        // test if none was sent.
        tick(5);
        return (RainbowValuePacket) Network.DELIVERED.stream().filter(p -> p instanceof RainbowValuePacket)
                .reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void hudDrawsTheValueThePacketSent() {
        host.command("/rainbow value 50");
        RainbowValuePacket sent = lastValuePacket();
        // The tolerance of 2.5 covers decay between the command and the tick on which the packet
        // was sent.
        assertEquals(50f, sent.value(), 2.5f);
        GuiGraphics gui = ClientFrame.renderGui(0, 0, 0);
        assertTrue(gui.strings.stream().anyMatch(s -> s.text().equals("Rainbow")));
        // The first two fills are skipped and the widths of the rest are summed; the bar is 81
        // pixels wide at value 100, so 50 gives round(81 * 49 / 99) = 40.
        int filled = gui.fills.subList(2, gui.fills.size()).stream().mapToInt(f -> f.x2() - f.x1()).sum();
        assertEquals(Math.round(81 * (sent.value() - 1) / 99), filled);
    }

    @Test
    void hudHiddenForUnblessedPlayer() {
        assertFalse(lastValuePacket().blessed());
        assertTrue(ClientFrame.renderGui(0, 0, 0).strings.stream().noneMatch(s -> s.text().equals("Rainbow")));
    }

    @Test
    void rainbowQiOrbitingItemAndGlowParticleAreDrawn() {
        holdSword(1);
        useAndRelease();
        level.addFreshEntity(new OrbitingItemEntity(level, player, stack(Items.DIAMOND_SWORD), 0));
        tick(1);
        MultiBufferSource.BufferSource frame = ClientFrame.renderLevel(0);
        // Only vertices drawn with the BEAM_SOFT render type are counted, summed over every buffer
        // recorded in the frame.
        assertEquals(2 * 16 * 4, frame.drawn.stream().filter(b -> b.type() == RainbowRenderTypes.BEAM_SOFT)
                .mapToInt(b -> b.vertices().size()).sum());
        assertTrue(ClientFrame.CONTEXT.getItemRenderer().drawn.stream().anyMatch(d -> d.stack().is(Items.DIAMOND_SWORD)));
        // The colour 0xFF0000 splits into red 1 and green 0; alpha is then checked after 5 of the
        // 10 ticks given to shortLived.
        Particle glow = ClientFrame.addParticle(RainbowGlowParticleOptions.shortLived(0xFF0000, 0.5f, 10), 0, 0, 0, 0, 0, 0);
        assertEquals(1f, glow.rCol);
        assertEquals(0f, glow.gCol);
        tick(5);
        assertEquals(0.5f, glow.alpha, 1e-3);
    }
}
