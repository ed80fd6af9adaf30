/*
 * Builds the enchanted iron golem from enchanted iron blocks in a T shape with a carved pumpkin
 * placed on top by Actions.placeBlock, then checks its owner, health and how it picks and hits
 * targets. Plain zombie and villager entity types are built locally, so test mobs can be created
 * and placed at height 64. Each test starts with the player at (0.5, 64, 0.5) facing yaw 0.
 */
package com.jalbero.superenchantment;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Actions;

import static org.junit.jupiter.api.Assertions.*;

/** J65: the enchanted iron golem is built from enchanted iron blocks and a pumpkin, then guards its owner. */
class IronGolemTest extends ModTestBase {
    /**
     * Built here with vanilla hitbox sizes, so spawn can create zombies and villagers through
     * EntityType.create.
     */
    static final EntityType<Zombie> ZOMBIE = EntityType.Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build("zombie");
    static final EntityType<Villager> VILLAGER = EntityType.Builder.of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F).build("villager");
    /**
     * Lowest body block: the upper body sits one above it, the arms west and east of that, and the
     * pumpkin two above.
     */
    static final BlockPos BOTTOM = new BlockPos(0, 64, 3);

    @BeforeEach
    void stand() {
        player.moveTo(0.5, 64, 0.5, 0, 0);
    }

    private <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level);
        mob.moveTo(x, 64, z, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * With arms, four blocks are placed; without, only the two-block column. Returns whether the
     * pumpkin stayed as a block, so false means a golem formed.
     */
    private boolean build(boolean arms) {
        for (BlockPos p : arms ? List.of(BOTTOM, BOTTOM.above(1), BOTTOM.above(1).west(), BOTTOM.above(1).east()) : List.of(BOTTOM, BOTTOM.above(1))) {
            level.setBlock(p, ModBlocks.ENCHANTED_IRON_BLOCK.get().defaultBlockState(), 3);
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CARVED_PUMPKIN, 2));
        return Actions.placeBlock(player, BOTTOM.above(2));
    }

    /**
     * Builds the full shape, asserts the pumpkin was used up, and returns the golem found within a
     * block of the base.
     */
    private EnchantedIronGolem golem() {
        assertFalse(build(true));
        return level.getEntitiesOfClass(EnchantedIronGolem.class, new AABB(BOTTOM).inflate(1)).get(0);
    }

    @Test
    void builtGolemHasItsOwnerAndHuntsMonstersNearThem() {
        EnchantedIronGolem golem = golem();
        assertTrue(golem.isOwnedBy(player));
        // The golem has 200 health, only one of the two pumpkins is used, and the body blocks are
        // removed.
        assertEquals(200F, golem.getHealth());
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(level.getBlockState(BOTTOM.above(1).east()).isAir() && level.getBlockState(BOTTOM).isAir());
        Zombie zombie = spawn(ZOMBIE, 6, 0);
        tick(20);
        assertSame(zombie, golem.getTarget());
    }

    @Test
    void pumpkinOnAnArmlessBodyIsJustAPumpkin() {
        assertTrue(build(false));
        assertTrue(level.getBlockState(BOTTOM.above(2)).is(Blocks.CARVED_PUMPKIN));
        assertTrue(level.getEntitiesOfClass(EnchantedIronGolem.class, new AABB(BOTTOM).inflate(3)).isEmpty());
    }

    @Test
    void golemAvengesItsOwnerAndSplashesOnlyFoes() {
        EnchantedIronGolem golem = golem();
        Villager attacker = spawn(VILLAGER, 2, 0);
        Villager bystander = spawn(VILLAGER, 9, 4);
        Zombie near = spawn(ZOMBIE, 9, 3);
        // A mob attack by the villager on the owner must make that villager the golem's target
        // within 20 ticks.
        player.hurt(level.damageSources().mobAttack(attacker), 1F);
        tick(20);
        assertSame(attacker, golem.getTarget());
        Zombie hit = spawn(ZOMBIE, 8, 3);
        // A direct hit on the zombie at (8, 3) splashes the zombie at (9, 3) down to 5 health,
        // while the villager at (9, 4) stays at 20.
        golem.doHurtTarget(hit);
        assertEquals(5F, near.getHealth());
        assertEquals(20F, bystander.getHealth());
    }

    @Test
    void golemTeleportsToAFarOwnerUnlessPatrolling() {
        EnchantedIronGolem golem = golem();
        // A sneaking interaction toggles patrol mode, and the second click inside the cooldown is
        // ignored.
        player.setShiftKeyDown(true);
        Actions.interact(player, golem, InteractionHand.MAIN_HAND);
        Actions.interact(player, golem, InteractionHand.MAIN_HAND);
        assertTrue(golem.isPatrolMode(), "a second click within the cooldown does not toggle back");
        player.moveTo(60.5, 64, 0.5, 0, 0);
        tick(20);
        // While patrolling, the golem stays more than 32 blocks from the owner at x=60.
        assertTrue(golem.distanceToSqr(player) > 32 * 32);
        tick(10);
        // After 10 more ticks the cooldown has passed, so this click ends patrol and the golem
        // teleports to within a block of the owner.
        Actions.interact(player, golem, InteractionHand.MAIN_HAND);
        tick(20);
        assertTrue(golem.distanceToSqr(player) < 1);
    }
}
