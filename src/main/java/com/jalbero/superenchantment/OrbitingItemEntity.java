/*
 * Keeps a copy of a player's weapon circling them and strikes nearby living entities with it. On
 * the server, tick advances the orbit angle, moves the entity onto the circle around the owner,
 * then runs tryAttack, which hits each target at most once per lap using lapCounter and the hit
 * set. The angle, slot, owner id, orbiting flag and damage override are synced so the client can
 * find the owner and interpolate the drawn angle. Durability is shared across the owner's orbiting
 * weapons through a per-entity float accumulator. If the owner is gone or dead, the stack is
 * dropped as an ordinary item.
 */
package com.jalbero.superenchantment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 悬浮在持有者周围的武器实体（环身功能）。
 *
 * - 持有者不在或死亡 → 变回普通物品掉落在原地
 * - 实体不能被伤害/拾取（invulnerable）
 */
public class OrbitingItemEntity extends ItemEntity {

    /**
     * Slot index; it fixes the starting phase at slot × 60°, so slot 2 starts at 120°.
     */
    private static final EntityDataAccessor<Integer> DATA_SLOT =
            SynchedEntityData.defineId(OrbitingItemEntity.class, EntityDataSerializers.INT);
    /**
     * False by default and true only for the player constructor or a save that stored true; on
     * load it gates the orbit-only setup.
     */
    private static final EntityDataAccessor<Boolean> DATA_ORBITING =
            SynchedEntityData.defineId(OrbitingItemEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Network id of the owner, so the client can resolve the player without the UUID; 0 means
     * none.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(OrbitingItemEntity.class, EntityDataSerializers.INT);
    // 公转角（同步到客户端）
    private static final EntityDataAccessor<Float> DATA_ORBIT_ANGLE =
            SynchedEntityData.defineId(OrbitingItemEntity.class, EntityDataSerializers.FLOAT);
    // 伤害覆写（负数表示不覆写）
    private static final EntityDataAccessor<Float> DATA_DAMAGE_OVERRIDE =
            SynchedEntityData.defineId(OrbitingItemEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Server-side owner key, restored from NBT; the client never sets it and looks the owner up by
     * DATA_OWNER_ID instead.
     */
    private UUID ownerUuid;
    // 记录本圈已经打过的实体
    private final Set<Integer> alreadyHitThisLap = new HashSet<>();
    /**
     * Starts at -1 and lastClearedLap at -2, so the first tryAttack always sees a new lap and
     * resets the hit set.
     */
    private int lapCounter = -1;
    private int lastClearedLap = -2;

    // 上一 tick 的角度，用于每帧平滑插值
    private float prevAngle;

    // 命中判定时碰撞箱向外扩展的距离
    private static final double ATTACK_RANGE = 1.4;

    /** 斧伤害 ×0.7；其他武器 ×1.0 */
    public static final float AXE_DAMAGE_MULTIPLIER = 0.7F;

    /** 环身攻击伤害倍率 */
    public static final float DAMAGE_SCALER = 1.0F;

    /** 调试：是否输出环身伤害日志 */
    public static final boolean DEBUG_DAMAGE = true;

    /**
     * Shared setup for every instance, including ones built from a save: no gravity, no damage, no
     * pickup and no age-based expiry.
     */
    public OrbitingItemEntity(EntityType<? extends OrbitingItemEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.setPickUpDelay(Integer.MAX_VALUE);
        this.lifespan = Integer.MAX_VALUE;
    }

    /**
     * Stores a copy of the stack, so later changes to the caller's stack do not reach this entity.
     */
    public OrbitingItemEntity(ServerLevel level, Player owner, ItemStack stack, int slot) {
        this(ModEntities.ORBITING_ITEM.get(), level);
        this.ownerUuid = owner.getUUID();
        this.setItem(stack.copy());
        this.entityData.set(DATA_ORBITING, true);
        this.entityData.set(DATA_SLOT, slot);
        this.entityData.set(DATA_OWNER_ID, owner.getId());
        // 起始相位 = 槽 × π/3
        this.entityData.set(DATA_ORBIT_ANGLE, (float) (slot * (Math.PI / 3.0)));
        // 初始位置放在持有者的公转中心
        this.setPos(owner.getX(), owner.getY() + OrbitEnchantment.ORBIT_HEIGHT, owner.getZ());
    }

    /**
     * A damage override of -1 means none, which tryAttack tests with >= 0.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SLOT, 0);
        builder.define(DATA_ORBITING, false);
        builder.define(DATA_OWNER_ID, 0);
        builder.define(DATA_ORBIT_ANGLE, 0f);
        builder.define(DATA_DAMAGE_OVERRIDE, -1f);
    }

    /**
     * Synced accessors; the setters write entity data, which is then sent to clients.
     */
    public int getSlot() { return this.entityData.get(DATA_SLOT); }
    public int getOwnerEntityId() { return this.entityData.get(DATA_OWNER_ID); }
    public boolean isOrbiting() { return this.entityData.get(DATA_ORBITING); }
    public void setOwnerEntityId(int id) { this.entityData.set(DATA_OWNER_ID, id); }

    public UUID getOwnerUuid() { return ownerUuid; }

    // —— 公转角（渲染 + 服务端攻击共用） ——
    public float orbitAngle() { return this.entityData.get(DATA_ORBIT_ANGLE); }
    public void setOrbitAngle(float a) { this.entityData.set(DATA_ORBIT_ANGLE, a); }

    /** 服务端命中时覆写伤害（负数表示不覆写） */
    public void setDamageOverride(float d) { this.entityData.set(DATA_DAMAGE_OVERRIDE, d); }
    public float damageOverride() { return this.entityData.get(DATA_DAMAGE_OVERRIDE); }

    /** 渲染用角度：上一 tick 与当前角按 partialTick 插值 → 每帧平滑 */
    public float displayAngle(float partialTick) {
        // Reads the synced current angle; prevAngle is only set by advanceAngle, which runs on the
        // server.
        float cur = this.entityData.get(DATA_ORBIT_ANGLE);
        // 刚生成时 prevAngle 未初始化 → 不插值
        if (this.tickCount <= 0) return cur;
        // Clamping keeps the result between prevAngle and the current angle even if the caller
        // passes a partial tick outside 0..1.
        float p = Mth.clamp(partialTick, 0f, 1f);
        return Mth.lerp(p, this.prevAngle, cur);
    }

    /** 推进一步公转角（服务端），记录上一角 + 累积跨圈计数 */
    public void advanceAngle() {
        // The old angle is kept before stepping so displayAngle can blend from it.
        float cur = this.entityData.get(DATA_ORBIT_ANGLE);
        this.prevAngle = cur;

        // 每 tick 角度减少 14°，小于 0 时回绕并计一圈
        double delta = Math.toRadians(OrbitEnchantment.ORBIT_SPEED_DEGREES) * OrbitEnchantment.ORBIT_DIRECTION;
        float a = cur + (float)delta;
        float twoPi = (float)(Math.PI * 2.0);
        // Only a drop below zero counts as a lap: a step from 0.1 to -0.14 rad becomes about 6.14
        // rad and lapCounter goes up by one.
        boolean wrapped = a < 0f;
        while (a < 0f) a += twoPi;
        this.entityData.set(DATA_ORBIT_ANGLE, a);
        // The first step that does not wrap lifts lapCounter from -1 to 0, and later lap counts
        // build from there.
        if (wrapped) this.lapCounter++;
        else if (this.lapCounter < 0) this.lapCounter = 0;
    }

    /** 取持有者当前朝向，无玩家时回退自身 yaw */
    public float ownerYaw() {
        Player owner = getOwnerPlayer();
        return owner != null ? owner.getYRot() : getYRot();
    }

    /** 公转中心：持有者位置上抬 1.2 格；无持有者时用自身位置 */
    public Vec3 orbitCenter() {
        Player owner = getOwnerPlayer();
        if (owner != null) {
            return new Vec3(owner.getX(), owner.getY() + OrbitEnchantment.ORBIT_HEIGHT, owner.getZ());
        }
        return this.position();
    }

    /** 给定角度 → 世界坐标（半径 1 格） */
    public Vec3 orbitPos(float angle) {
        // Angle 0 lies on +x from the center and π/2 lies on +z, both at the center's height.
        Vec3 c = orbitCenter();
        return new Vec3(c.x + Math.cos(angle) * OrbitEnchantment.ORBIT_RADIUS,
                        c.y,
                        c.z + Math.sin(angle) * OrbitEnchantment.ORBIT_RADIUS);
    }

    /**
     * The client has only the synced entity id; the server matches the saved UUID against the
     * level's players.
     */
    private Player getOwnerPlayer() {
        if (this.level().isClientSide()) {
            int id = getOwnerEntityId();
            if (id != 0 && this.level().getEntity(id) instanceof Player p) return p;
            return null;
        }
        // A missing UUID on the server counts as no owner, which makes tick drop the item.
        if (this.ownerUuid == null) return null;
        for (Player p : this.level().players()) {
            if (p.getUUID().equals(this.ownerUuid)) return p;
        }
        return null;
    }

    /**
     * Order matters: owner check, then angle, then position, then attack, so hits are tested at
     * this tick's orbit position.
     */
    @Override
    public void tick() {
        // baseTick is used rather than the parent item tick, so the inherited dropped-item motion
        // and aging do not run.
        this.baseTick();

        Player owner = getOwnerPlayer();
        // On the client, a missing owner only skips the tick; the server does the drop and
        // removal.
        if (owner == null || !owner.isAlive()) {
            if (!this.level().isClientSide()) dropAsNormalItem();
            return;
        }

        if (this.level().isClientSide()) return;  // 角度与位置只在服务端推进

        advanceAngle();

        // 更新到轨道上的新位置
        this.xo = this.getX(); this.yo = this.getY(); this.zo = this.getZ();
        // The previous coordinates are recorded just before moving, so rendering can interpolate
        // between the old and new orbit points.
        Vec3 p = orbitPos(orbitAngle());
        this.setPos(p.x, p.y, p.z);

        tryAttack(owner);
    }

    /** 读武器自带的主手攻击力加值（附魔加成另算） */
    private static float weaponDamage(ItemStack weapon) {
        // A stack without attribute modifiers reads as the empty set, giving 0 damage.
        ItemAttributeModifiers modifiers =
                weapon.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        double dmg = 0.0;
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            // Only flat main-hand attack-damage modifiers are summed; multiplying operations and
            // other slots are ignored, so a +5 modifier yields 5.
            if (entry.attribute().value() == Attributes.ATTACK_DAMAGE.value()
                    && entry.slot() == EquipmentSlotGroup.MAINHAND) {
                AttributeModifier m = entry.modifier();
                if (m.operation() == AttributeModifier.Operation.ADD_VALUE) {
                    dmg += m.amount();
                }
            }
        }
        return (float) dmg;
    }

    private void tryAttack(Player owner) {
        ItemStack weapon = getItem();
        if (weapon.isEmpty() || !OrbitEnchantment.canOrbit(weapon)) return;

        if (this.level().isClientSide()) return;

        // The hit set is cleared once per new lap value, so a target inside the box is struck only
        // once each lap.
        if (lapCounter != lastClearedLap) {
            alreadyHitThisLap.clear();
            lastClearedLap = lapCounter;
        }

        // The entity's own box is widened by 1.4 blocks on every side; the owner, dead entities
        // and the owner's allies are filtered out.
        AABB box = this.getBoundingBox().inflate(ATTACK_RANGE);
        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != owner && e.isAlive() && !owner.isAlliedTo(e));

        if (targets.isEmpty()) return;

        for (LivingEntity target : targets) {
            if (alreadyHitThisLap.add(target.getId())) {
                SuperEnchantment.LOGGER.info("[环身出伤] 槽位={} 圈序={} 角度={}° tick={} 目标={}",
                        getSlot(), lapCounter, String.format("%.0f", Math.toDegrees(orbitAngle())),
                        this.tickCount, target.getName().getString());

                // 有覆写伤害时直接使用，否则按武器攻击力 + 附魔加成计算
                float base = weaponDamage(weapon) + 1.0F; // 基础 +1
                float enchBonus = ModEnchantments.vanillaDamageBonus(weapon, target);
                // Without an override, a weapon modifier of 5 and an enchantment bonus of 1 give
                // (5 + 1 + 1) × 1.0 = 7; an axe then takes ×0.7, giving 4.9.
                float damage = damageOverride() >= 0f
                        ? damageOverride() : (base + enchBonus) * DAMAGE_SCALER;
                // 斧伤害 ×0.7
                if (OrbitEnchantment.isAxe(weapon)) damage *= AXE_DAMAGE_MULTIPLIER;
                // A floor of 1 keeps every hit dealing damage, even with an override of 0.
                damage = Math.max(1.0F, damage);
                if (DEBUG_DAMAGE) {
                    SuperEnchantment.LOGGER.info(
                            "[环身攻击] 武器={} 武器伤害={} 附魔加成={} 倍率={} 最终伤害={} 目标={}({}/{})",
                            weapon.getHoverName().getString(),
                            String.format("%.1f", weaponDamage(weapon)),
                            String.format("%.1f", enchBonus),
                            String.format("%.2f", DAMAGE_SCALER * (OrbitEnchantment.isAxe(weapon) ? AXE_DAMAGE_MULTIPLIER : 1.0F)),
                            String.format("%.2f", damage),
                            target.getName().getString(),
                            String.format("%.1f", target.getHealth()),
                            String.format("%.1f", target.getMaxHealth()));
                }
                // The attack is credited to the owner as a player attack.
                DamageSource source = this.level().damageSources().playerAttack(owner);
                // 清除无敌帧，让多把武器的连续命中都能生效
                target.invulnerableTime = 0;
                target.hurt(source, damage);
                // A fixed 10-tick window is put back after each hit instead of whatever hurt set.
                target.invulnerableTime = 10;

                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.CRIT,
                            target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                            6, 0.2, 0.2, 0.2, 0.05);
                    sl.playSound(null, target.getX(), target.getY(), target.getZ(),
                            SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.6F, 1.2F);
                }

                // 每次命中共耗 1 点耐久，由持有者的全部环身武器均摊
                splitDurability(owner, 1.0F);
                // A weapon that broke on this hit is discarded, so the remaining targets are spared.
                if (isRemoved()) return;
            }
        }
    }

    /**
     * 环身武器均摊耐久：amount 按持有者的环身武器数平分，
     * 每把累计到整点时扣 1 点耐久。
     */
    public static void splitDurability(Player owner, float amount) {
        // With two orbiting weapons each share is 0.5, so each weapon loses 1 durability on every
        // second hit.
        List<OrbitingItemEntity> list = OrbitEvents.orbitingEntities(owner);
        if (list.isEmpty()) return;
        float share = amount / list.size();   // 每把单次分摊的耐久
        for (OrbitingItemEntity e : list) {
            if (e.isRemoved()) continue;
            ItemStack stack = e.getItem();
            if (stack.isEmpty() || !stack.isDamageableItem()) continue;
            // The running fraction lives in the entity's persistent data under a fixed key, so it
            // starts at 0 when absent.
            net.minecraft.nbt.CompoundTag pd = e.getPersistentData();
            float acc = pd.getFloat("SuperEnchantmentOrbitDurAcc") + share;
            if (acc < 1f) {
                pd.putFloat("SuperEnchantmentOrbitDurAcc", acc);
                continue;
            }
            // The remainder above 1 is kept, so no part of a share is lost when a point is
            // charged.
            pd.putFloat("SuperEnchantmentOrbitDurAcc", acc - 1f);
            stack.hurtAndBreak(1, (ServerLevel) e.level(), owner, it -> {});
            // 耐久耗尽 → 移除实体
            // 注：hurtAndBreak 自行处理了断裂音效/粒子
            if (stack.isEmpty() || stack.getDamageValue() >= stack.getMaxDamage()) {
                // Any entity whose stack is empty or fully worn after the charge is removed, which
                // may include the attacking entity itself.
                e.discard();
            }
        }
    }

    private static final String TAG_DURABILITY_ACC = "SuperEnchantmentOrbitDurAcc";

    /** 变回普通 ItemEntity 掉落在原地 */
    private void dropAsNormalItem() {
        // The stack is read before discard, and the new entity uses the same stack.
        ItemStack stack = this.getItem();
        this.discard();
        if (!stack.isEmpty()) {
            ItemEntity plain = new ItemEntity(this.level(), getX(), getY(), getZ(), stack);
            // The default delay lets the plain drop be picked up like any normal item, unlike this
            // entity.
            plain.setDefaultPickUpDelay();
            this.level().addFreshEntity(plain);
        }
    }

    /** 不可被任何来源伤害 */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Together with isInvulnerableTo, this turns away every incoming damage.
        return false;
    }

    /** 不可被选中 */
    @Override
    public boolean isPickable() {
        return false;
    }

    /** 不可攻击 */
    @Override
    public boolean isAttackable() {
        return false;
    }

    /** 玩家触碰时不拾取 */
    @Override
    public void playerTouch(Player player) {
        // 什么都不做
    }

    /** 对所有伤害来源免疫 */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    // ========== NBT ==========

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only the flag, slot and owner UUID are saved; angle, damage override, lap state and
        // owner network id are not.
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Orbiting", isOrbiting());
        tag.putInt("OrbitSlot", getSlot());
        if (this.ownerUuid != null) {
            tag.putUUID("OrbitOwner", this.ownerUuid);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.entityData.set(DATA_ORBITING, tag.getBoolean("Orbiting"));
        this.entityData.set(DATA_SLOT, tag.getInt("OrbitSlot"));
        if (tag.hasUUID("OrbitOwner")) {
            this.ownerUuid = tag.getUUID("OrbitOwner");
        }
        // The orbit-only setup is reapplied here because these settings are not part of the saved
        // data.
        if (isOrbiting()) {
            this.setNoGravity(true);
            this.setPickUpDelay(Integer.MAX_VALUE);
            this.lifespan = Integer.MAX_VALUE;
            // The angle is not saved, so after a load it holds its default 0 and is reset to the
            // slot's starting phase.
            if (this.entityData.get(DATA_ORBIT_ANGLE) == 0f) {
                this.entityData.set(DATA_ORBIT_ANGLE, (float)(getSlot() * (Math.PI / 3.0)));
            }
        }
    }
}
