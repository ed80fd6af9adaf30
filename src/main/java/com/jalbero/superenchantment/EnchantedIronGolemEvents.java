/*
 * Handles two game-bus events for the enchanted iron golem. When a carved pumpkin is placed on a T
 * of enchanted iron blocks (a middle block above a bottom block, with arms on the west/east or
 * north/south sides of the middle), the handler cancels the placement, clears the five blocks,
 * charges one pumpkin, and spawns a full-health golem owned by the placing player. When a player
 * takes damage from another living entity, every golem within 48 blocks that belongs to that
 * player records the attacker through rememberOwnerAttacker.
 */
package com.jalbero.superenchantment;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * 处理附魔铁块搭成铁傀儡形状后放置雕刻南瓜时,
 * 自动生成附魔铁傀儡实体并清除搭建方块(消耗一个南瓜)。
 *
 * 搭建形状:
 *   y+0: 南瓜
 *   y-1: 中间方块,其西/东或北/南两侧各一个附魔铁块
 *   y-2: 底部方块
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class EnchantedIronGolemEvents {

    private EnchantedIronGolemEvents() {}

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockState placedState = event.getPlacedBlock();
        if (!placedState.is(Blocks.CARVED_PUMPKIN)) return;

        BlockPos pumpkinPos = event.getPos();
        BlockPos middlePos = pumpkinPos.below();
        BlockPos bottomPos = middlePos.below();

        // The middle and bottom blocks are checked first, before either arm orientation is tested.
        if (!isEnchantedBlock(level, middlePos) || !isEnchantedBlock(level, bottomPos)) return;

        BlockPos leftPos;
        BlockPos rightPos;

        // West/east is tried first. If both axes hold enchanted blocks, only the west and east
        // arms are consumed and the north and south ones stay.
        if (isEnchantedBlock(level, middlePos.west())
                && isEnchantedBlock(level, middlePos.east())) {
            leftPos = middlePos.west();
            rightPos = middlePos.east();
        } else if (isEnchantedBlock(level, middlePos.north())
                && isEnchantedBlock(level, middlePos.south())) {
            leftPos = middlePos.north();
            rightPos = middlePos.south();
        } else {
            return;
        }

        EnchantedIronGolem golem = ModEntities.ENCHANTED_IRON_GOLEM.get().create(level);
        // The golem is created before the event is cancelled, so a failed creation leaves the
        // pumpkin placement untouched.
        if (golem == null) return;

        event.setCanceled(true);

        // A placement by something other than a player gives an ownerless golem and charges no
        // pumpkin.
        if (event.getEntity() instanceof Player player) {
            consumePumpkin(player);
            golem.setOwner(player);
        }

        // The pumpkin position is cleared as well. clearBlock skips air, so an already empty spot
        // does nothing.
        clearBlock(level, pumpkinPos);
        clearBlock(level, middlePos);
        clearBlock(level, leftPos);
        clearBlock(level, rightPos);
        clearBlock(level, bottomPos);

        // The golem stands centred on the bottom block, facing yaw 0 with pitch 0.
        golem.moveTo(bottomPos.getX() + 0.5D, bottomPos.getY(), bottomPos.getZ() + 0.5D, 0F, 0F);
        golem.setPlayerCreated(true);
        // Filling health makes the golem start at its full 200 rather than at whatever health it
        // was created with.
        golem.setHealth(golem.getMaxHealth());
        level.addFreshEntity(golem);

        level.playSound(null, middlePos, SoundEvents.IRON_GOLEM_REPAIR,
                SoundSource.PLAYERS, 1.5F, 0.8F);
        level.sendParticles(ParticleTypes.ENCHANT,
                middlePos.getX() + 0.5D, middlePos.getY() + 1.2D, middlePos.getZ() + 0.5D,
                60, 1.2D, 1.4D, 1.2D, 0.25D);
    }

    private static boolean isEnchantedBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.is(ModBlocks.ENCHANTED_IRON_BLOCK.get());
    }

    /**
     * Replaces a non-air block with air, updating neighbours and clients. It then fires a level
     * event carrying the removed state's id.
     */
    private static void clearBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.levelEvent(2001, pos, Block.getId(state));
    }

    private static void consumePumpkin(Player player) {
        // Creative-mode players pay nothing. Otherwise one pumpkin comes from the main hand if it
        // holds one, else from the off hand, and at most one is taken.
        if (player.getAbilities().instabuild) return;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(Items.CARVED_PUMPKIN)) {
                stack.shrink(1);
                return;
            }
        }
    }

    /**
     * 记录拥有者受到的攻击者,供附魔铁傀儡主动复仇。
     * 主动攻击(玩家打怪)不会记录,只记录拥有者被攻击的情况。
     */
    @SubscribeEvent
    public static void onOwnerHurt(LivingIncomingDamageEvent event) {
        // Only players on the server side count, and only when the damage comes from a living
        // entity other than the player.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        var source = event.getSource();
        Entity attackerEntity = source.getEntity();
        if (!(attackerEntity instanceof LivingEntity attacker) || attacker == player) return;

        // 通知玩家附近(48格内)所有属于该玩家的附魔铁傀儡,记住攻击者
        AABB searchBox = player.getBoundingBox().inflate(48.0D);
        List<EnchantedIronGolem> golems = player.level()
                .getEntitiesOfClass(EnchantedIronGolem.class, searchBox);
        for (EnchantedIronGolem golem : golems) {
            if (golem.isOwnedBy(player)) {
                // Each owned golem replaces its previous attacker with this one and restarts its
                // 400-tick memory.
                golem.rememberOwnerAttacker(attacker);
            }
        }
    }
}
