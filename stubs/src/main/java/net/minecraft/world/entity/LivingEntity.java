// Stand-in for Minecraft's LivingEntity: plain, the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The stack whose attribute modifiers are applied, per slot. */
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private float absorptionAmount;
    public float yBodyRot, yHeadRot;
    protected boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private Entity lastHurtMob;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type).createInstances();
        entityData.set(DATA_HEALTH_ID, (float) attributes.get(Attributes.MAX_HEALTH).getValue());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- health ----

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth())));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            // No LivingHealEvent is posted here, unlike NeoForge, where a listener can change or
            // cancel the heal before health is set.
            setHealth(getHealth() + amount);
        }
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        absorptionAmount = Math.max(0.0F, amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    /** Undead mobs (zombies) answer true. */
    public boolean isInvertedHealAndHarm() {
        return false;
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        refreshEquipmentModifiers();
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }

    /** Equipped stacks' attribute modifiers (for their slot) apply to this entity, as in the game. */
    private void refreshEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), was = appliedEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (now == was) {
                continue;
            }
            appliedEquipment.put(slot, now);
            for (ItemAttributeModifiers.Entry e : was.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
                AttributeInstance instance = attributes.get(e.attribute());
                if (instance != null && e.slot().test(slot)) {
                    instance.removeModifier(e.modifier().id());
                }
            }
            for (ItemAttributeModifiers.Entry e : now.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
                AttributeInstance instance = attributes.get(e.attribute());
                if (instance != null && e.slot().test(slot)) {
                    instance.removeModifier(e.modifier().id());
                    instance.addTransientModifier(e.modifier());
                }
            }
        }
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance instance) {
        if (!canBeAffected(instance)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        // Like the game: a stronger or longer instance replaces the current one.
        if (old == null || instance.getAmplifier() > old.getAmplifier()
                || instance.getAmplifier() == old.getAmplifier() && instance.getDuration() > old.getDuration()) {
            activeEffects.put(instance.getEffect(), instance);
            return true;
        }
        return false;
    }

    /** Every living entity accepts every effect in the stand-in. */
    public boolean canBeAffected(MobEffectInstance instance) {
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    private void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this)) {
                activeEffects.remove(instance.getEffect(), instance);
            }
        }
    }

    // ---- damage ----

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) {
            return false;
        }
        // Any hit inside the 10 ticks is refused here; the game sets a 20-tick timer and, while
        // more than 10 remain, lets a harder hit through for the difference over the last one.
        if (invulnerableTime > 0 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) {
            return false;
        }
        amount = event.getAmount();
        if (amount > 0.0F && isBlocking()) {
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, true));
            if (!block.isCanceled() && block.getBlocked()) {
                return false;
            }
        }
        invulnerableTime = 10;
        float absorbed = Math.min(absorptionAmount, amount);
        setAbsorptionAmount(absorptionAmount - absorbed);
        // No armour, protection enchantments or Resistance lower the amount here, unlike the game;
        // only absorption and the Pre event change it.
        float damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount - absorbed)).getNewDamage();
        if (damage != 0.0F) {
            setHealth(getHealth() - damage);
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
            if (living instanceof Player player) {
                setLastHurtByPlayer(player);
            }
            knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ());
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** LivingDeathEvent (cancellable), loot, then removal; players stay, dead. */
    public void die(DamageSource source) {
        if (isRemoved() || dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
        }
        if (!(this instanceof Player)) {
            discard();
        }
    }

    /** No loot tables in the stand-in: only experience, which goes straight to the killing player (no orbs). */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        int xp = getExperienceReward();
        if (lastHurtByPlayer != null && xp > 0) {
            LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, xp));
            if (!event.isCanceled()) {
                lastHurtByPlayer.giveExperiencePoints(event.getDroppedExperience());
            }
        }
    }

    protected int getExperienceReward() {
        return 0;
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    /** Pushes away from (x, z), the direction toward the attacker, after LivingKnockBackEvent. */
    public void knockback(double strength, double x, double z) {
        Vec3 push = new Vec3(x, 0.0, z);
        // The event can only cancel here: the strength and direction it carries in NeoForge are
        // not read back, and the knockback-resistance attribute that scales the push in the game
        // is ignored.
        if (NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this)).isCanceled() || strength <= 0 || push.lengthSqr() < 1.0E-8) {
            return;
        }
        hasImpulse = true;
        push = push.normalize().scale(strength);
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x / 2.0 - push.x, onGround() ? Math.min(0.4, d.y / 2.0 + strength) : d.y, d.z / 2.0 - push.z);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(Player player) {
        lastHurtByPlayer = player;
        setLastHurtByMob(player);
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob instanceof LivingEntity living ? living : null;
    }

    public void setLastHurtMob(Entity entity) {
        lastHurtMob = entity;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /** Clear line between the eyes: no non-air block on the way. */
    public boolean hasLineOfSight(Entity other) {
        // The game also answers false beyond 128 blocks between the eyes; this stub has no
        // distance limit.
        return other.level() == level() && level().clip(new ClipContext(getEyePosition(), other.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- equipment and hands ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingingArm = hand;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    /** Lets go of the used item: its releaseUsing runs with the ticks left (a bow shoots). */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    private void updateUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining == 0) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) {
                setItemInHand(usedHand, result);
            }
            stopUsingItem();
        }
    }

    /** A shield held up blocks. */
    public boolean isBlocking() {
        // The game counts a shield as blocking only after 5 ticks of use, and hurt then stops only
        // hits from the front; here it blocks from the first tick and from every side.
        return isUsingItem() && useItem.is(Items.SHIELD);
    }

    // ---- ticking and movement ----

    @Override
    public void tick() {
        baseTick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        // The game forgets an attacker after 100 ticks.
        if (lastHurtByMob != null && tickCount - lastHurtByMobTimestamp > 100) {
            lastHurtByMob = null;
        }
        refreshEquipmentModifiers();
        tickEffects();
        updateUsingItem();
        aiStep();
    }

    /** Server-side AI, then movement. */
    public void aiStep() {
        if (!level().isClientSide()) {
            serverAiStep();
        }
        move();
    }

    protected void serverAiStep() {
    }

    /** Climbing (ladders, or what the mixin allows) caps the fall and lifts when pushing into a wall. */
    @Override
    protected void move() {
        if (onClimbable()) {
            Vec3 d = getDeltaMovement();
            setDeltaMovement(d.x, horizontalCollision ? 0.2 : Math.max(d.y, -0.15), d.z);
        }
        super.move();
        // Motion fades (friction on the ground, drag in the air), so a push does not carry on forever.
        double f = onGround() ? 0.546 : 0.91;
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x * f, d.y * 0.98, d.z * f);
    }

    /** The host's jump: upward push, then LivingJumpEvent. */
    public void jumpFromGround() {
        Vec3 d = getDeltaMovement();
        // A fixed 0.42 here; the game uses the jump-strength attribute, scales it by the block's
        // jump factor, adds Jump Boost and gives a forward push when sprinting.
        setDeltaMovement(d.x, 0.42, d.z);
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    /** No block the stand-in knows is climbable; the sticky-soles mixin answers for players. */
    public boolean onClimbable() {
        return false;
    }

    // ---- save ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only health and absorption are saved here; the game also saves active effects,
        // attributes and hurt and death timers, so effects are lost on reload in this stub.
        tag.putFloat("Health", getHealth());
        tag.putFloat("AbsorptionAmount", absorptionAmount);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }
}
