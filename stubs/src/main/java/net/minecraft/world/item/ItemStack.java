// Stand-in for Minecraft's ItemStack: plain, the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/** An item, a count and a component map (the item's defaults copied in, then changed freely). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /**
     * Only these few components survive save and parse here, whereas Minecraft writes every
     * component that differs from the item's defaults.
     */
    private static final Map<String, DataComponentType<Integer>> SAVED_INTS = Map.of(
            "damage", DataComponents.DAMAGE, "max_damage", DataComponents.MAX_DAMAGE, "repair_cost", DataComponents.REPAIR_COST);
    private static final Map<String, DataComponentType<ItemEnchantments>> SAVED_ENCHANTMENTS = Map.of(
            "enchantments", DataComponents.ENCHANTMENTS, "stored_enchantments", DataComponents.STORED_ENCHANTMENTS);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>(this.item.components);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.getOrCreateTag(tag).contains(getItemHolder());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /** Same item with equal components: the stacks can merge. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public int getMaxStackSize() {
        // Reads the item's own size and ignores this stack's components, unlike Minecraft, which
        // reads the stack's max-stack-size component.
        return getItem().getMaxStackSize();
    }

    /** Takes up to amount items off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return components.containsKey(type) ? (T) components.get(type) : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** Raises the enchantment to at least the level (books keep theirs as stored enchantments). */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getOrDefault(EnchantmentHelper.componentType(this), ItemEnchantments.EMPTY));
        mutable.upgrade(enchantment, level);
        EnchantmentHelper.setEnchantments(this, mutable.toImmutable());
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public boolean isDamageableItem() {
        // The unbreakable component is not checked here; in Minecraft a stack with it is not
        // damageable.
        return getMaxDamage() > 0 && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /**
     * Clamps only at 0 here; Minecraft also caps the value at the stack's max damage.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    /** Adds damage (not for creative players); at max damage the stack breaks: onBreak, then one item less. */
    public void hurtAndBreak(int amount, ServerLevel level, LivingEntity entity, Consumer<Item> onBreak) {
        // The amount is applied as given, while Minecraft first passes it through the stack's
        // enchantments, so Unbreaking can cancel damage there but never here.
        if (!isDamageableItem() || amount <= 0 || entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            onBreak.accept(getItem());
            shrink(1);
            setDamageValue(0);
        }
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public void onUseTick(Level level, LivingEntity entity, int timeLeft) {
        getItem().onUseTick(level, entity, this, timeLeft);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    /** The tooltip as the client builds it: name, the item's lines, its enchantments' full names, then ItemTooltipEvent. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Only these lines are built here; Minecraft's tooltip also shows component lines such as
        // attribute modifiers, and with advanced tooltips the durability and item id.
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()
                .forEach(e -> lines.add(Enchantment.getFullname(e.getKey(), e.getIntValue())));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines));
        return lines;
    }

    /** Writes id, count and the saved components (damage, repair cost, custom data, enchantments). */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        // An empty stack is written as air with count 0 here, whereas Minecraft throws
        // IllegalStateException when asked to encode an empty stack.
        CompoundTag tag = (CompoundTag) prefix;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        for (var entry : SAVED_INTS.entrySet()) {
            if (has(entry.getValue())) {
                tag.putInt(entry.getKey(), get(entry.getValue()));
            }
        }
        if (has(DataComponents.CUSTOM_DATA)) {
            tag.put("custom_data", get(DataComponents.CUSTOM_DATA).copyTag());
        }
        for (var entry : SAVED_ENCHANTMENTS.entrySet()) {
            if (has(entry.getValue())) {
                CompoundTag levels = new CompoundTag();
                get(entry.getValue()).entrySet().forEach(e -> levels.putInt(e.getKey().getRegisteredName(), e.getIntValue()));
                tag.put(entry.getKey(), levels);
            }
        }
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag saved) {
        CompoundTag tag = (CompoundTag) saved;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == null) {
            return Optional.empty();
        }
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        for (var entry : SAVED_INTS.entrySet()) {
            if (tag.contains(entry.getKey())) {
                stack.set(entry.getValue(), tag.getInt(entry.getKey()));
            }
        }
        if (tag.contains("custom_data")) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag.getCompound("custom_data")));
        }
        Registry<Enchantment> enchantments = registries.lookupOrThrow(Registries.ENCHANTMENT);
        for (var entry : SAVED_ENCHANTMENTS.entrySet()) {
            if (tag.contains(entry.getKey())) {
                CompoundTag levels = tag.getCompound(entry.getKey());
                ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                for (String id : levels.getAllKeys()) {
                    enchantments.getHolder(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id)))
                            .ifPresent(holder -> mutable.set(holder, levels.getInt(id)));
                }
                stack.set(entry.getValue(), mutable.toImmutable());
            }
        }
        return Optional.of(stack);
    }
}
