/*
 * Tests sword qi arcs: J13, where a full-strength melee hit with a SWORD_QI or FLAME_SWORD_QI
 * sword spawns a SwordQiEntity, and J14, where swinging a qi sword or an enchanted dragon sword
 * spawns one. hold places the player at the origin facing +z and ticks 20 so the hit counts as
 * fully charged. strike lines up a near mob, a block and a far mob along +z, attacks, and ticks
 * until the arc has flown and gone. The tests then compare the health each mob lost, the state of
 * the block, arc counts, durability and particles.
 */
package com.jalbero.superenchantment;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.Actions;

import static com.jalbero.superenchantment.ModEnchantments.*;
import static org.junit.jupiter.api.Assertions.*;

/** J13: a melee hit with sword qi releases an arc; J14: swinging a qi sword or the dragon sword releases qi. */
class SwordQiTest extends ModTestBase {
    /**
     * The block sits between the near mob at z 1 and the far mob at z 3.5, on the arc's path along
     * +z.
     */
    private static final BlockPos IN_PATH = new BlockPos(0, 1, 2);
    private ZombieVillager near, far;

    private ZombieVillager mob(double z) {
        ZombieVillager mob = EntityType.ZOMBIE_VILLAGER.create(level);
        mob.setPos(0, 0, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * A fixed 128-block cube around the origin, so arcs are found wherever they have flown.
     */
    private List<SwordQiEntity> arcs() {
        return level.getEntitiesOfClass(SwordQiEntity.class, new AABB(-64, -64, -64, 64, 64, 64));
    }

    /** The player at the origin looking along +z, holding the stack, charged for a full hit. */
    private ItemStack hold(ItemStack stack) {
        player.setPos(0, 0, 0);
        player.setYRot(0);
        player.setXRot(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        tick(20);
        return stack;
    }

    private float lost(ZombieVillager mob) {
        return mob.getMaxHealth() - mob.getHealth();
    }

    /** Puts the block in the path, hits the near mob with the held sword and lets the arc fly. */
    private void strike(Block block) {
        near = mob(1);
        far = mob(3.5);
        level.setBlock(IN_PATH, block.defaultBlockState(), 3);
        Actions.attack(player, near);
        // The melee hit takes 6 and spawns exactly one arc; the 12 ticks that follow let it fly
        // past both mobs and expire.
        assertEquals(6, lost(near));
        assertEquals(1, arcs().size());
        tick(12);
    }

    @Test
    void j13MeleeHitReleasesArcThatFliesCutsLeavesAndHitsTheMobBehind() {
        hold(enchanted(Items.IRON_SWORD, SWORD_QI, 1));
        strike(Blocks.OAK_LEAVES);
        assertTrue(arcs().isEmpty());
        assertTrue(level.getBlockState(IN_PATH).isAir());
        assertEquals(6, lost(far));
        // The near mob loses 12, the 6 from the melee hit plus 6 from the arc passing through it.
        assertEquals(12, lost(near));
    }

    @Test
    void arcHitsBothOfTwoOverlappingMobs() {
        hold(enchanted(Items.IRON_SWORD, SWORD_QI, 1));
        near = mob(1);
        ZombieVillager first = mob(2.5), second = mob(2.5);
        // Super armour keeps the first one in place when it is struck.
        first.setItemSlot(EquipmentSlot.CHEST, enchanted(ModItems.REFINED_STEEL_CHESTPLATE.get(), SUPER_ARMOR, 1));
        Actions.attack(player, near);
        tick(12);
        assertEquals(6, lost(first));
        assertEquals(6, lost(second));
    }

    @Test
    void dirtStopsTheArcAndStays() {
        hold(enchanted(Items.IRON_SWORD, SWORD_QI, 1));
        strike(Blocks.DIRT);
        assertSame(Blocks.DIRT, level.getBlockState(IN_PATH).getBlock());
        // The dirt stays in place and the far mob takes nothing, so the arc ends at the dirt.
        assertEquals(0, lost(far));
    }

    @Test
    void flameQiHitsForHalfAndSetsOnFire() {
        hold(enchanted(Items.IRON_SWORD, FLAME_SWORD_QI, 1));
        strike(Blocks.AIR);
        // Flame qi takes 3 instead of 6 and leaves the far mob burning.
        assertEquals(3, lost(far));
        assertTrue(far.getRemainingFireTicks() > 0);
    }

    @Test
    void secondHitWithinCooldownReleasesNoArc() {
        hold(enchanted(Items.IRON_SWORD, SWORD_QI, 1));
        Actions.attack(player, mob(1));
        // A second hit at once, on a mob behind the player, spawns no arc; after 6 ticks another
        // hit does, so the cooldown ends within 6 ticks.
        Actions.attack(player, mob(-1));
        assertEquals(1, arcs().size());
        tick(6);
        Actions.attack(player, mob(1.2));
        assertEquals(2, arcs().size());
    }

    @Test
    void j14SwingingQiSwordReleasesQiForOnePointOfDurability() {
        ItemStack sword = hold(stack(ModItems.IRON_QI.get()));
        Actions.swing(player);
        assertEquals(1, arcs().size());
        // One swing spawns one arc and costs exactly one point of durability.
        assertEquals(1, sword.getDamageValue());
    }

    @Test
    void qiSwordHitReleasesOnlyThroughItsSwing() {
        ItemStack sword = hold(enchanted(ModItems.WOOD_QI.get(), SWORD_QI, 1));
        Actions.attack(player, mob(1));
        // Even with SWORD_QI on a qi sword the hit spawns a single arc, so the enchantment adds no
        // second arc on top of the swing.
        assertEquals(1, arcs().size());
        assertEquals(1, sword.getDamageValue());
    }

    @Test
    void lastDurabilityPointIsNeverSpentOnQi() {
        ItemStack worn = hold(stack(ModItems.WOOD_QI.get()));
        // With one point left, a swing spawns nothing and the damage value is unchanged.
        worn.setDamageValue(worn.getMaxDamage() - 1);
        Actions.swing(player);
        assertTrue(arcs().isEmpty());
        assertEquals(worn.getMaxDamage() - 1, worn.getDamageValue());
    }

    @Test
    void dragonSwordReleasesEnderQiOnlyWithSwordQi() {
        hold(stack(ModItems.DRAGON_SWORD.get()));
        Actions.swing(player);
        assertTrue(arcs().isEmpty());
        // hold again resets the position and recharges, so this swing is tested the same way as
        // the first; the enchantment at level 2 is what makes it release.
        hold(enchanted(ModItems.DRAGON_SWORD.get(), SWORD_QI, 2));
        Actions.swing(player);
        assertEquals(1, arcs().size());
        tick(1);
        // The ender qi shows as reverse portal particles one tick after the swing.
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.REVERSE_PORTAL));
    }
}
