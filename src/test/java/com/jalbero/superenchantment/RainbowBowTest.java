/*
 * Exercises the rainbow bow through shoot. shoot arms the player with a bow enchanted with
 * RAINBOW_BRIDGE, sets the rainbow value by command and sends the given mode toggles over the
 * network. It then draws for 20 ticks and returns every arrow in a large box around the origin.
 * The tests read the value left after the shot, the arrow's level, pierce and damage, blocks
 * carved from log walls and chunk tickets. They also read lightning from explosive arrows, homing
 * motion and the client-drawn trail.
 */
package com.jalbero.superenchantment;

import static org.junit.jupiter.api.Assertions.*;

import com.jalbero.superenchantment.client.RainbowRenderTypes;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.ClientFrame;

/** J23, J24, J60: the rainbow bow's shot, its modes and its trail. */
class RainbowBowTest extends ModTestBase {
    private <T extends net.minecraft.world.entity.Entity> List<T> all(Class<T> type) {
        // A cube 6000 blocks across around the origin, so every entity of the type near the test
        // area is returned regardless of where it flew.
        return level.getEntitiesOfClass(type, new AABB(-3000, -3000, -3000, 3000, 3000, 3000));
    }

    private List<AbstractArrow> shoot(int value, int... modes) {
        player.setItemInHand(InteractionHand.MAIN_HAND, enchanted(ModItems.RAINBOW_BOW.get(), ModEnchantments.RAINBOW_BRIDGE, 1));
        host.command("/rainbow value " + value);
        // Modes are sent before the draw starts, so the arrow is already fired with them set.
        for (int mode : modes) ModNetwork.sendToggleMode(mode);
        Actions.drawAndRelease(player, 20);
        return all(AbstractArrow.class);
    }

    private BlockPos wall(int z) {
        // Three stacked oak logs at x 0, y 0 to 2; the middle block is returned as the one the
        // tests check for carving.
        for (int y = 0; y < 3; y++) level.setBlock(new BlockPos(0, y, z), Blocks.OAK_LOG.defaultBlockState(), 3);
        return new BlockPos(0, 1, z);
    }

    // J23
    @Test
    void fullRainbowShotIsFreePiercesCarvesSpendsTheValueAndFades() {
        BlockPos wall = wall(20);
        AbstractArrow arrow = shoot(100).get(0);
        // The fresh player was given no arrows, yet the shot fired; afterwards only the bow or
        // empty slots may remain.
        assertTrue(player.getInventory().items.stream().allMatch(s -> s.isEmpty() || s.is(ModItems.RAINBOW_BOW.get())));
        // A full shot at value 100 spends the value down to 1.
        assertEquals(1f, RainbowValue.get(player));
        // Pierce 98 and base damage 8 are what a full shot at value 100 carries.
        assertEquals(98, arrow.getPierceLevel());
        assertEquals(8.0, arrow.getBaseDamage(), 1e-6);
        tick(2);
        assertTrue(level.getBlockState(wall).isAir());
        // Chunk tickets are held while the carving arrow flies; all must be gone 41 ticks after
        // the arrow is removed.
        assertFalse(level.getChunkSource().tickets.isEmpty());
        // Counting from the shot, the arrow is still present after 100 ticks (2 plus 98) and
        // removed on tick 101.
        tick(98);
        assertFalse(arrow.isRemoved());
        tick(1);
        assertTrue(arrow.isRemoved());
        tick(41);
        assertTrue(level.getChunkSource().tickets.isEmpty());
    }

    @Test
    void arrowLoadedAgainWithItsChunkIsNotShotAgain() {
        AbstractArrow arrow = shoot(100).get(0);
        tick(20);
        double speed = arrow.getDeltaMovement().length();
        host.command("/rainbow value 100");
        // Resetting the value to 100 and then reloading the arrow's chunk must not fire it again:
        // the value stays 100, and damage and speed stay as they were.
        level.reloadChunks();
        assertEquals(100f, RainbowValue.get(player));
        assertEquals(8.0, arrow.getBaseDamage(), 1e-6);
        assertEquals(speed, arrow.getDeltaMovement().length(), 1e-9);
    }

    @Test
    void weakRainbowShotNeitherCarvesNorSpends() {
        BlockPos wall = wall(20);
        AbstractArrow arrow = shoot(30).get(0);
        // At value 30 the shot is level 0, so the value does not drop below 30, though it may
        // rise.
        assertTrue(RainbowValue.get(player) >= 30f);
        assertEquals(0, RainbowArrow.levelOf(arrow));
        tick(5);
        assertFalse(level.getBlockState(wall).isAir());
    }

    @Test
    void boostedRainbowShotSpendsFifty() {
        AbstractArrow arrow = shoot(70).get(0);
        assertEquals(RainbowArrow.BOOSTED, RainbowArrow.levelOf(arrow));
        // The expected 21.25 is 70 less 50 for the boosted shot, plus 1.25 added.
        assertEquals(70 + 1.25f - 50, RainbowValue.get(player), 1e-4);
    }

    @Test
    void noCarveModeLeavesTheWall() {
        BlockPos wall = wall(20);
        // At value 100 this would be a carving full shot; the NO_CARVE toggle alone keeps the wall
        // standing.
        shoot(100, BowModes.NO_CARVE);
        tick(3);
        assertFalse(level.getBlockState(wall).isAir());
    }

    // J24
    @Test
    void rapidExplosiveTrackingModesFireFiveHomingArrowsThatBlowUpTheirTarget() {
        ZombieVillager target = new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level);
        // The target is placed away from the origin, at (10, 0, 15).
        target.setPos(10, 0, 15);
        level.addFreshEntity(target);
        List<AbstractArrow> arrows = shoot(100, BowModes.TRACKING, BowModes.EXPLOSIVE, BowModes.RAPID);
        // RAPID yields five arrows, all at FULL level, yet the value still ends at 1, just as
        // after a single full shot.
        assertEquals(5, arrows.size());
        assertTrue(arrows.stream().allMatch(a -> RainbowArrow.levelOf(a) == RainbowArrow.FULL));
        assertEquals(1f, RainbowValue.get(player));
        tick(2);
        assertTrue(target.isDeadOrDying());
        // Only one lightning bolt exists after the target dies, and it is visual only, so it adds
        // no lightning damage or fire.
        assertEquals(1, all(LightningBolt.class).size());
        assertTrue(all(LightningBolt.class).get(0).isVisualOnly());
    }

    @Test
    void explosiveModeArrowBlowsUpOnAWall() {
        wall(10);
        // Explosive mode works on a weak value-30 shot too: the arrow is removed on reaching the
        // wall at z 10 and one lightning bolt appears.
        AbstractArrow arrow = shoot(30, BowModes.EXPLOSIVE).get(0);
        tick(3);
        assertTrue(arrow.isRemoved());
        assertEquals(1, all(LightningBolt.class).size());
    }

    @Test
    void trackingArrowWithNoTargetTurnsUpward() {
        AbstractArrow arrow = shoot(100, BowModes.TRACKING).get(0);
        tick(10);
        // With nothing to home on, after 10 ticks the horizontal speed is zero and the vertical
        // speed is at least 1.
        assertEquals(0, Math.hypot(arrow.getDeltaMovement().x, arrow.getDeltaMovement().z), 1e-9);
        assertTrue(arrow.getDeltaMovement().y >= 1);
    }

    // J60
    @Test
    void rainbowArrowLeavesGlowParticlesAndTheClientDrawsItsTrail() {
        // Value 1 is enough for the trail; each of three rounds runs one server tick then renders
        // a client frame at partial tick 0.5, and the last frame is the one checked.
        AbstractArrow arrow = shoot(1).get(0);
        MultiBufferSource.BufferSource frame = null;
        for (int i = 0; i < 3; i++) {
            tick(1);
            frame = ClientFrame.renderLevel(0.5f);
        }
        assertTrue(HomingArrowClientTargets.isRainbow(arrow.getId()));
        assertTrue(level.particles.stream().anyMatch(p -> p.player() == player && p.options() instanceof RainbowGlowParticleOptions));
        // The client must draw a non-empty BEAM_SOLID batch for the trail.
        assertTrue(frame.drawn.stream().anyMatch(b -> b.type() == RainbowRenderTypes.BEAM_SOLID && !b.vertices().isEmpty()));
    }
}
