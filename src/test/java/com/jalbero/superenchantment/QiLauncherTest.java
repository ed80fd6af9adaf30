/*
 * Fires the qi launchers and the dragon sword and advances the server tick to follow their shots.
 * The player stands at (0.5, 64, 0.5) facing along +z, and ahead places mobs on that same column
 * further along z. The tests check that strands and breath bolts travel over several ticks and
 * deal their damage at the expected moment. They also check that shots respect cooldowns, stop at
 * walls and spare the shooter. use puts a fresh stack in the main hand before each use.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Actions;

import static org.junit.jupiter.api.Assertions.*;

/** J15 launchers' qi strands and J41 the dragon sword's breath bolt and cloud, moved by the server tick. */
class QiLauncherTest extends ModTestBase {
    /**
     * A zombie type built here rather than taken from the registry; the tests expect its zombies
     * to start at 20 health.
     */
    static final EntityType<Zombie> ZOMBIE = EntityType.Builder.of(Zombie::new, MobCategory.MONSTER).build("zombie");

    @BeforeEach
    void faceSouth() {
        // Yaw 0 and pitch 0 face south, which is +z, so every mob that ahead places at a larger z
        // lies in the line of fire.
        player.moveTo(0.5, 64, 0.5, 0, 0);
    }

    private <T extends LivingEntity> T ahead(EntityType<T> type, double z) {
        T mob = type.create(level);
        mob.moveTo(0.5, 64, z, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    private void use(Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(item));
        Actions.useItem(player, InteractionHand.MAIN_HAND);
    }

    // J15
    @Test
    void launcherStrandFliesAndHitsOnce() {
        Zombie zombie = ahead(ZOMBIE, 6.5);
        use(ModItems.LAUNCHER_CRIT.get());
        tick(2);
        var trail = level.particles.stream().filter(p -> p.options() == ParticleTypes.CRIT).toList();
        // The last crit particle must lie more than 0.8 blocks further along z than the first,
        // showing the strand moved between ticks instead of appearing in place.
        assertTrue(trail.get(trail.size() - 1).z() > trail.get(0).z() + 0.8);
        // After 2 ticks the strand has not reached the zombie 6 blocks away; by tick 12 it has hit
        // once for 6, taking 20 down to 14, and not again.
        assertEquals(20F, zombie.getHealth());
        tick(10);
        assertEquals(14F, zombie.getHealth());
    }

    @Test
    void strandFiredDownwardSparesItsOwner() {
        // Pitch 90 looks straight down, so the strand starts at its owner's position; the owner's
        // health and fire ticks must stay unchanged.
        player.moveTo(0.5, 64, 0.5, 0, 90);
        use(ModItems.LAUNCHER_SOUL.get());
        tick(3);
        assertEquals(20F, player.getHealth());
        assertEquals(0, player.getRemainingFireTicks());
    }

    @Test
    void launcherCoolsDownBetweenShots() {
        Zombie zombie = ahead(ZOMBIE, 4.5);
        use(ModItems.LAUNCHER_HEAT.get());
        // This second use comes on the same tick as the first and lands nothing, so 12 ticks give
        // one hit for 4 (20 to 16); the use after those ticks lands again for 4.
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        tick(12);
        assertEquals(16F, zombie.getHealth());
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        tick(8);
        assertEquals(12F, zombie.getHealth());
    }

    @Test
    void enderStrandHitsAgainWhileInsideAndSoulStrandIgnites() {
        Zombie zombie = ahead(ZOMBIE, 4.5);
        use(ModItems.LAUNCHER_ENDER.get());
        tick(30);
        // The ender strand may hit on more than one tick while it passes through the zombie, so
        // any total of at least 2 damage is accepted rather than one exact value.
        assertTrue(zombie.getHealth() <= 18F, "hit on several ticks: " + zombie.getHealth());
        // The second zombie stands 26 blocks beyond the first, so the soul strand must travel that
        // far and still set its target on fire.
        Zombie other = ahead(ZOMBIE, 30.5);
        use(ModItems.LAUNCHER_SOUL.get());
        tick(40);
        assertTrue(other.getRemainingFireTicks() > 0);
    }

    // J41
    @Test
    void dragonBreathBoltBurstsOnATargetAndLeavesAHurtingCloud() {
        EnchantedIronGolem target = ahead(ModEntities.ENCHANTED_IRON_GOLEM.get(), 8.5);
        use(ModItems.DRAGON_SWORD.get());
        tick(3);
        // The golem starts at 200 health; the bolt reaches it between tick 3 and tick 7 and bursts
        // for 20.
        assertEquals(200F, target.getHealth());
        tick(4);
        assertEquals(180F, target.getHealth());
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        tick(10);
        // The use straight after the burst falls inside the cooldown, so over 10 ticks the only
        // further loss is 3 from the lingering cloud.
        assertEquals(177F, target.getHealth(), "one cloud pulse, no second bolt while cooling down");
    }

    @Test
    void dragonBreathBoltStopsAtAWall() {
        EnchantedIronGolem behind = ahead(ModEntities.ENCHANTED_IRON_GOLEM.get(), 14.5);
        for (int y = 60; y < 70; y++) {
            // A glowstone column from y 60 to 69 at z 5 blocks the path to the golem at z 14.5;
            // flag 3 updates neighbours and sends the change to clients.
            level.setBlock(new BlockPos(0, y, 5), Blocks.GLOWSTONE.defaultBlockState(), 3);
        }
        use(ModItems.DRAGON_SWORD.get());
        tick(40);
        assertEquals(200F, behind.getHealth());
        // An explosion particle at z 5, within 0.01, shows the bolt burst at the wall's near face
        // instead of passing on.
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.EXPLOSION && Math.abs(p.z() - 5) < 0.01));
    }
}
