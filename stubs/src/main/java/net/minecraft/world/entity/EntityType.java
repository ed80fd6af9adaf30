// Stand-in for Minecraft's EntityType: plain, the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

import java.util.Optional;

public class EntityType<T extends Entity> {
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = vanilla("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = vanilla("zombie_villager", Builder.of(ZombieVillager::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    /** Players are made by the host, never by a factory. */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = vanilla("player", Builder.<net.minecraft.world.entity.player.Player>of(null, MobCategory.MISC).sized(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean fireImmune;
    private final String name;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.name = name;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    public T create(Level level) {
        // For PLAYER, whose factory is null, this throws NullPointerException in this stub, while
        // the game gives that type a factory that returns null, so create answers null there.
        return factory.create(this, level);
    }

    /** Rebuilds a saved entity (Entity.save) of the type its "id" names. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        if (type == null || type.factory == null) {
            return Optional.empty();
        }
        Entity entity = type.create(level);
        entity.load(tag);
        return Optional.of(entity);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + (id == null ? "minecraft." + name : id.getNamespace() + "." + id.getPath());
    }

    /** The type is raw so that T is inferred from a constructor reference even when the class has several constructors. */
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> {
        T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        // Tracking, update rate and the summon command are not modelled (one process, no tracking).
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public Builder<T> noSummon() {
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, category, width, height, fireImmune, name);
        }
    }
}
