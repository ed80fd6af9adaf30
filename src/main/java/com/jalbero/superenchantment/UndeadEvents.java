/*
 * Server-side game-event handlers that turn a player undead step by step while a particular helmet
 * is worn, and roll the change back slowly once it is off. Each player tick moves a tick counter
 * kept in the UndeadStatus data, saves it, and then reconciles the max-health modifier, the food
 * cap and the stage effects, syncing the client once a second. The other handlers work from the
 * same status: hostile mobs and friendly golems leave such a player alone, villagers flee, killed
 * villagers may become zombie villagers, and healing and harming items act in reverse. Mobs the
 * player strikes get a short per-mob aggro window, stored in their persistent data, that lets them
 * fight back.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class UndeadEvents {
    /**
     * Id of the transient MAX_HEALTH modifier, so applyHealthBonus can find, swap or remove its
     * own bonus instead of stacking a new one each tick.
     */
    private static final ResourceLocation HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("superenchantment", "undead_max_health");
    /**
     * Mob persistent-data keys: the game time until which the mob may fight back, and the UUID
     * string of the one player it may fight. They are written by onPlayerHitFriendly and read by
     * isAggro.
     */
    private static final String AGGRO_UNTIL = "SuperEnchantmentUndeadAggroUntil";
    private static final String AGGRO_PLAYER = "SuperEnchantmentUndeadAggroPlayer";

    private UndeadEvents() {
    }

    /**
     * Runs on the server once per tick per player, after the vanilla tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }

        boolean wearing = UndeadStatus.wearsHelmet(player);
        CompoundTag data = UndeadStatus.data(player);
        // While the helmet is worn, Ticks rises by one per tick until it reaches maxStageTicks()
        // and then holds there, while WearTicks keeps counting with no cap.
        if (wearing) {
            int ticks = data.getInt("Ticks");
            if (ticks < UndeadStatus.maxStageTicks()) {
                data.putInt("Ticks", ticks + 1);
            }
            data.putInt("WearTicks", data.getInt("WearTicks") + 1);
        } else if (UndeadStatus.canDecay(player) && player.tickCount % 5 == 0) {
            int ticks = data.getInt("Ticks");
            if (ticks > 0) {
                ticks -= 1;
                data.putInt("Ticks", ticks);
                if (ticks <= 0) {
                    data.putInt("WearTicks", 0);
                }
            }
        }
        // The compound is saved after either branch, even when nothing changed.
        UndeadStatus.save(player, data);

        // Health and food are reconciled every tick, so a stage change takes effect straight away.
        applyHealthBonus(player);
        // A cap of 20 is a full vanilla hunger bar, so clamping is skipped when nothing is capped.
        if (UndeadStatus.foodCap(player) < 20) {
            clampFood(player);
        }

        if (UndeadStatus.isUndeadStage(player)) {
            tickUndeadStage(player, player.tickCount);
        }
        int stage = UndeadStatus.stage(player);
        // Stage regen covers stage 1 up to one below MAX_STAGE; identity players get the separate
        // tickMaxStage heal instead.
        if (stage >= 1 && stage < UndeadStatus.MAX_STAGE) {
            tickStageRegen(player);
        }
        if (UndeadStatus.identity(player)) {
            tickMaxStage(player, player.tickCount);
        }

        // Client sync runs once every 20 ticks; login, respawn, death and refresh send it at once.
        if (player.tickCount % 20 == 0) {
            sendSync(player);
        }
    }

    /**
     * Reconciles the bonus each call. A bonus of zero or less removes the modifier. Otherwise it
     * is added if absent, or removed and re-added when its amount differs by more than 0.01; an
     * existing 4.0 with a new bonus of 6.0 is replaced by 6.0. Health is clamped after every
     * change, because a lower max can leave current health above it.
     */
    private static void applyHealthBonus(ServerPlayer player) {
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) {
            return;
        }
        float bonus = UndeadStatus.healthBonus(player);
        AttributeModifier existing = health.getModifier(HEALTH_MODIFIER_ID);
        if (bonus <= 0.0F) {
            if (existing != null) {
                health.removeModifier(HEALTH_MODIFIER_ID);
                clampHealth(player);
            }
            return;
        }
        if (existing == null) {
            health.addTransientModifier(new AttributeModifier(HEALTH_MODIFIER_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
            clampHealth(player);
        } else if (Math.abs(existing.amount() - bonus) > 0.01D) {
            health.removeModifier(HEALTH_MODIFIER_ID);
            health.addTransientModifier(new AttributeModifier(HEALTH_MODIFIER_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
            clampHealth(player);
        }
    }

    private static void clampHealth(ServerPlayer player) {
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    /**
     * Food level and saturation share the same cap: with cap 10, food 18 and saturation 12 both
     * become 10.
     */
    private static void clampFood(ServerPlayer player) {
        FoodData food = player.getFoodData();
        int cap = UndeadStatus.foodCap(player);
        if (food.getFoodLevel() > cap) {
            food.setFoodLevel(cap);
        }
        if (food.getSaturationLevel() > cap) {
            food.setSaturation(cap);
        }
    }

    /**
     * Every check runs on whole seconds (tick % 20). Sunlight burning needs no helmet of any kind
     * (hasAnyHelmet, not wearsHelmet), daytime, open sky, no water or rain and no spectator mode.
     * The 8-second fire (160 ticks) is renewed each second, so it stays lit while those conditions
     * hold.
     */
    private static void tickUndeadStage(ServerPlayer player, int tick) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        if (tick % 20 == 0 && !UndeadStatus.hasAnyHelmet(player) && level.isDay()
                && level.canSeeSky(player.blockPosition()) && !player.isInWaterOrRain() && !player.isSpectator()) {
            player.setRemainingFireTicks(8 * 20);
            level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_BURN, SoundSource.PLAYERS, 0.6F, 1.0F);
        }
        // Holding light, as judged by LightEvents, costs 4 health each second through trueDamage,
        // so armour and effects do not reduce it.
        if (tick % 20 == 0 && LightEvents.playerHasLight(player)) {
            trueDamage(player, 4.0F);
            level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + player.getBbHeight() * 0.6D, player.getZ(), 14, 0.35D, 0.5D, 0.35D, 0.02D);
            level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_HURT, SoundSource.PLAYERS, 0.6F, 1.0F);
        }
        if (tick % 20 == 0) {
            tickIdentityAi(player, level);
        }
    }

    /**
     * Once every 80 ticks, a living, hurt player whose food is at least the cap regains 1 health.
     * Each heal adds 6.0 exhaustion, so it is paid for in hunger.
     */
    private static void tickStageRegen(ServerPlayer player) {
        if (player.tickCount % 80 != 0 || !player.isAlive()) {
            return;
        }
        int cap = UndeadStatus.foodCap(player);
        if (player.getFoodData().getFoodLevel() < cap) {
            return;
        }
        if (player.getHealth() >= player.getMaxHealth()) {
            return;
        }
        player.heal(1.0F);
        player.causeFoodExhaustion(6.0F);
    }

    /**
     * Identity players regain 1 health every 100 ticks whatever their food level.
     */
    private static void tickMaxStage(ServerPlayer player, int tick) {
        if (tick % 100 != 0 || !player.isAlive()) {
            return;
        }
        if (player.getHealth() < player.getMaxHealth()) {
            player.heal(1.0F);
        }
    }

    /**
     * When an undead-stage player damages any Enemy mob, that mob gets a 600-tick (30-second)
     * aggro window against that player and targets them. A later hit restarts the window and
     * overwrites the stored player, so only the last attacker is remembered.
     */
    @SubscribeEvent
    public static void onPlayerHitFriendly(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!UndeadStatus.isUndeadStage(player) || !isUndeadOrIllager(mob)) {
            return;
        }
        mob.getPersistentData().putLong(AGGRO_UNTIL, mob.level().getGameTime() + 600);
        mob.getPersistentData().putString(AGGRO_PLAYER, player.getStringUUID());
        mob.setTarget(player);
    }

    /**
     * Both the window and the player must match. A mob never struck reads 0 and an empty string
     * from the missing keys, so it is never aggro.
     */
    private static boolean isAggro(Mob mob, Player player) {
        CompoundTag nbt = mob.getPersistentData();
        return nbt.getLong(AGGRO_UNTIL) > mob.level().getGameTime()
                && player.getStringUUID().equals(nbt.getString(AGGRO_PLAYER));
    }

    /**
     * Scans living mobs in a box grown 24 blocks around the player. Enemy mobs keep the player as
     * target only inside their aggro window and drop it otherwise. Unfriendly iron golems within
     * 16 blocks (compared as squared distance, 256) target the player. Awake villagers within 8
     * blocks with no path in progress are sent 8 blocks straight away from them.
     */
    private static void tickIdentityAi(ServerPlayer player, ServerLevel level) {
        AABB area = player.getBoundingBox().inflate(24.0D);
        for (Mob mob : level.getEntitiesOfClass(Mob.class, area)) {
            if (!mob.isAlive()) {
                continue;
            }
            if (isUndeadOrIllager(mob)) {
                if (isAggro(mob, player)) {
                    if (mob.getTarget() != player) {
                        mob.setTarget(player);
                    }
                } else if (mob.getTarget() == player) {
                    mob.setTarget(null);
                }
            } else if (mob instanceof IronGolem golem) {
                if (isPlayerFriendlyGolem(golem, player)) {
                    if (golem.getTarget() == player) {
                        golem.setTarget(null);
                    }
                } else if (golem.distanceToSqr(player) <= 16.0D * 16.0D && golem.getTarget() != player) {
                    golem.setTarget(player);
                }
            } else if (mob instanceof Villager villager) {
                if (!villager.isSleeping() && villager.distanceToSqr(player) <= 8.0D * 8.0D
                        && villager.getNavigation().isDone()) {
                    // For a villager 3 blocks east and 4 blocks south of the player, away has
                    // length 5, normalizes to (0.6, 0, 0.8) and scales to (4.8, 0, 6.4). When both
                    // stand on the same spot, a fixed +x direction avoids normalizing a zero
                    // vector.
                    Vec3 away = villager.position().subtract(player.position());
                    if (away.lengthSqr() < 0.01D) {
                        away = new Vec3(1, 0, 0);
                    }
                    Vec3 dest = villager.position().add(away.normalize().scale(8.0D));
                    villager.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.0D);
                }
            }
        }
    }

    /**
     * EnchantedIronGolem counts as friendly only to its owner, while any other golem counts as
     * friendly to every player once it is player-created.
     */
    private static boolean isPlayerFriendlyGolem(IronGolem golem, Player player) {
        if (golem instanceof EnchantedIronGolem enchanted) {
            return enchanted.isOwnedBy(player);
        }
        return golem.isPlayerCreated();
    }

    /**
     * Counts every entity that implements Enemy, except endermen.
     */
    private static boolean isUndeadOrIllager(LivingEntity entity) {
        return entity instanceof Enemy && !(entity instanceof EnderMan);
    }

    /**
     * Rewrites target changes aimed at a player. An undead-stage player is never targeted by a
     * golem friendly to them. An identity player is never targeted by an Enemy unless it is a Mob
     * in its aggro window with that player.
     */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity newTarget = event.getNewAboutToBeSetTarget();
        if (!(newTarget instanceof Player player)) {
            return;
        }
        if (UndeadStatus.isUndeadStage(player) && event.getEntity() instanceof IronGolem golem
                && isPlayerFriendlyGolem(golem, player)) {
            event.setNewAboutToBeSetTarget(null);
        } else if (UndeadStatus.identity(player) && isUndeadOrIllager(event.getEntity())) {
            if (!(event.getEntity() instanceof Mob mob) || !isAggro(mob, player)) {
                event.setNewAboutToBeSetTarget(null);
            }
        }
    }

    /**
     * Cancels damage to an undead-stage player from golems friendly to them, and from Enemy
     * attackers not in their aggro window. Attackers that are not Mob can hold no aggro record, so
     * their damage is always cancelled.
     */
    @SubscribeEvent
    public static void onHurtIdentity(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (!UndeadStatus.isUndeadStage(player)) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        if (attacker instanceof IronGolem golem && isPlayerFriendlyGolem(golem, player)) {
            event.setCanceled(true);
        } else if (isUndeadOrIllager(attacker)) {
            if (!(attacker instanceof Mob mob) || !isAggro(mob, player)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Only villagers killed by an undead-stage player who is not allied to them are converted. On
     * Hard it always happens, on Normal half the time (nextBoolean true returns early), and never
     * on Easy or Peaceful.
     */
    @SubscribeEvent
    public static void onKillVillager(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) {
            return;
        }
        if (villager.level().isClientSide()) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!UndeadStatus.isUndeadStage(player)) {
            return;
        }
        if (villager.isAlliedTo(player) || !(villager.level() instanceof ServerLevel level)) {
            return;
        }
        Difficulty difficulty = level.getDifficulty();
        if (difficulty == Difficulty.NORMAL || difficulty == Difficulty.HARD) {
            if (difficulty != Difficulty.HARD && villager.getRandom().nextBoolean()) {
                return;
            }
            // If the conversion returns null, no zombie exists and nothing else is done. Otherwise
            // the villager's profession data, gossips, trade offers and xp are copied over, and
            // the NeoForge convert hook fires before the level event.
            ZombieVillager zombie = villager.convertTo(EntityType.ZOMBIE_VILLAGER, false);
            if (zombie == null) {
                return;
            }
            zombie.finalizeSpawn(level, level.getCurrentDifficultyAt(zombie.blockPosition()),
                    MobSpawnType.CONVERSION, null);
            zombie.setVillagerData(villager.getVillagerData());
            zombie.setGossips(villager.getGossips().store(NbtOps.INSTANCE));
            zombie.setTradeOffers(villager.getOffers());
            zombie.setVillagerXp(villager.getVillagerXp());
            EventHooks.onLivingConvert(villager, zombie);
            level.levelEvent(null, 1026, villager.blockPosition(), 0);
        }
    }

    /**
     * An identity player regains 2 health for each kill of something other than themselves or an
     * ally.
     */
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        LivingEntity killed = event.getEntity();
        if (killed.level().isClientSide()) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (killed == player || killed.isAlliedTo(player)) {
            return;
        }
        if (!UndeadStatus.identity(player)) {
            return;
        }
        player.heal(2.0F);
        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + player.getBbHeight() * 0.9D, player.getZ(), 2, 0.3D, 0.3D, 0.3D, 0.02D);
        }
    }

    /**
     * For identity players, cancelling the event stops the normal eat or drink, and the item is
     * used up here instead. Golden and enchanted golden apples cost 4 health. Other potions fall
     * through untouched and are drunk as usual.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.level().isClientSide() || !player.isAlive()) {
            return;
        }
        if (!UndeadStatus.identity(player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) {
            return;
        }
        if (stack.is(Items.GOLDEN_APPLE) || stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            event.setCanceled(true);
            consumeOne(player, stack);
            trueDamage(player, 4.0F);
            rejectParticles(player);
            return;
        }
        // Splash and lingering potions are thrown, not drunk, so they are left alone.
        if (stack.getItem() instanceof PotionItem && !(stack.getItem() instanceof ThrowablePotionItem)) {
            Potion potion = potionOf(stack);
            // Healing and regeneration potions cost 4 health, while harming potions heal 4.
            if (isHealingPotion(potion)) {
                event.setCanceled(true);
                consumeOne(player, stack);
                trueDamage(player, 4.0F);
                rejectParticles(player);
            } else if (isHarmingPotion(potion)) {
                event.setCanceled(true);
                consumeOne(player, stack);
                player.heal(4.0F);
                if (player.level() instanceof ServerLevel level) {
                    level.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + player.getBbHeight() * 0.9D, player.getZ(), 4, 0.3D, 0.3D, 0.3D, 0.02D);
                }
            }
        }
    }

    /**
     * Potions are compared by reference with the registered vanilla ones, covering healing, strong
     * healing and all three regeneration forms.
     */
    private static boolean isHealingPotion(Potion potion) {
        return potion == Potions.HEALING.value()
                || potion == Potions.STRONG_HEALING.value()
                || potion == Potions.REGENERATION.value()
                || potion == Potions.STRONG_REGENERATION.value()
                || potion == Potions.LONG_REGENERATION.value();
    }

    private static boolean isHarmingPotion(Potion potion) {
        return potion == Potions.HARMING.value() || potion == Potions.STRONG_HARMING.value();
    }

    /**
     * In creative mode (instabuild) the stack is not shrunk.
     */
    private static void consumeOne(ServerPlayer player, ItemStack stack) {
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void rejectParticles(ServerPlayer player) {
        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + player.getBbHeight() * 0.6D, player.getZ(), 12, 0.3D, 0.4D, 0.3D, 0.02D);
            level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 0.8F, 1.0F);
        }
    }

    /**
     * Sets health directly, so armour, resistance and damage events play no part. If the player is
     * already dying or EchoEvents reports echo as active, health only falls, floored at 0, and die
     * is not called. Otherwise health 3 with amount 4 gives -1, so health is set to 0 and the
     * player dies from magic damage.
     */
    private static void trueDamage(ServerPlayer player, float amount) {
        if (player.isDeadOrDying() || EchoEvents.isEchoActive(player)) {
            player.setHealth(Math.max(0.0F, player.getHealth() - amount));
            return;
        }
        float after = player.getHealth() - amount;
        if (after <= 0.0F) {
            player.setHealth(0.0F);
            player.die(player.damageSources().magic());
        } else {
            player.setHealth(after);
        }
    }

    /**
     * Only clones made by death reset the status, on the new player entity. Clones from other
     * causes keep it.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) {
            return;
        }
        UndeadStatus.reset(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer player) {
            sendSync(player);
        }
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendSync(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendSync(player);
        }
    }

    /**
     * Applies the same health and food reconciliation as the tick, plus an immediate sync, for
     * callers outside the tick.
     */
    public static void refresh(ServerPlayer player) {
        applyHealthBonus(player);
        if (UndeadStatus.foodCap(player) < 20) {
            clampFood(player);
        }
        sendSync(player);
    }

    /**
     * The stage is derived from the stored Ticks through stageFor, and the packet carries the
     * stage, progress, whether the bar shows and the food cap.
     */
    public static void sendSync(ServerPlayer player) {
        CompoundTag data = UndeadStatus.data(player);
        int ticks = data.getInt("Ticks");
        int wear = data.getInt("WearTicks");
        int stage = UndeadStatus.stageFor(ticks);
        int progress = UndeadStatus.progress(player);
        boolean show = UndeadStatus.barVisible(ticks, wear);
        ModNetwork.sendToPlayer(player, new UndeadSyncPacket(stage, progress, show, UndeadStatus.foodCap(player)));
    }

    /**
     * A stack with no potion contents, or with contents but no potion, counts as water, so neither
     * the healing nor the harming check matches and the stack is used normally.
     */
    private static Potion potionOf(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return Potions.WATER.value();
        }
        return contents.potion().map(Holder::value).orElse(Potions.WATER.value());
    }
}
