package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Cat nest runtime data. Up to {@value #MAX_CATS} cats are stored as entity NBT. It scans for
 * nearby cats every 5 ticks: close cats are absorbed immediately, and distant cats are lured toward
 * the nest. Released cats enter a per-cat 200-tick cooldown so they do not immediately return. Only
 * one cat is released at a time, from the last occupied slot.
 */
public class CatNestBlockEntity extends BlockEntity {
    public static final int MAX_CATS = 4;
    private static final int SCAN_INTERVAL = 5;
    private static final double LURE_RADIUS = 12.0D;
    private static final double ENTER_DISTANCE = 1.4D;
    public static final int RELEASE_COOLDOWN_TICKS = 200;
    private static final String TAG_CATS = "Cats";
    public static final String TAG_LURE = "CatNestLure";
    public static final String TAG_COOLDOWN = "CatNestCooldown";

    /**
     * Each entry is one cat's saved entity NBT. store and readCats keep the size at or below
     * MAX_CATS, and the last entry is released first.
     */
    private final List<CompoundTag> cats = new ArrayList<>();

    public CatNestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CAT_NEST.get(), pos, state);
    }

    public int storedCount() {
        return cats.size();
    }

    public boolean hasSpace() {
        return cats.size() < MAX_CATS;
    }

    /** Store a captured cat and persist the nest block entity. */
    public boolean store(CompoundTag catTag) {
        if (!hasSpace())
            return false;
        cats.add(catTag);
        setChanged();
        return true;
    }

    /** Attract nearby cats and absorb the ones close enough. */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, CatNestBlockEntity nest) {
        // A full nest skips scanning entirely, so luring stops once four cats are stored.
        // Otherwise it runs only when game time is a multiple of 5.
        if (!nest.hasSpace() || level.getGameTime() % SCAN_INTERVAL != 0)
            return;
        Vec3 center = Vec3.atCenterOf(pos);
        // The box reaches 12 blocks each way, so its corners extend past a 12-block radius; the
        // enter check uses true distance from the block centre.
        AABB area = new AABB(pos).inflate(LURE_RADIUS);
        List<Cat> candidates = level.getEntitiesOfClass(Cat.class, area, cat -> {
            if (!cat.isAlive() || cat.isPassenger())
                return false;
            long now = level.getGameTime();
            // A missing cooldown reads as 0, so cats that were never released are always eligible.
            return cat.getPersistentData().getLong(TAG_COOLDOWN) <= now;
        });
        if (candidates.isEmpty())
            return;
        for (Cat cat : candidates) {
            // Rechecked per cat because storing can fill the last slot mid-loop; remaining
            // candidates are neither stored nor lured this scan.
            if (!nest.hasSpace())
                break;
            double dist = cat.position().distanceTo(center);
            if (dist <= ENTER_DISTANCE) {
                CatNestBlock.storeCat(level, nest, cat);
            } else {
                // Mark the cat as lured for the next few scans and steer it toward the nest.
                cat.getPersistentData().putLong(TAG_LURE, level.getGameTime() + SCAN_INTERVAL * 3L);
                CatNestBlock.lureCat(cat, center);
            }
        }
    }

    /** Take one occupied slot and spawn it near the nest. Returns null when all slots are empty. */
    @Nullable
    public Cat releaseOne(ServerLevel level, BlockPos pos) {
        if (cats.isEmpty())
            return null;
        CompoundTag tag = cats.remove(cats.size() - 1);
        // The slot is consumed before spawning, so a null return after this point still leaves one
        // fewer stored cat.
        setChanged();
        // Spawns at the block's horizontal centre, 0.25 above its base.
        Vec3 spawn = new Vec3(pos.getX() + 0.5D, pos.getY() + 0.25D, pos.getZ() + 0.5D);
        if (CatNestBlock.spawnCat(level, tag, spawn) instanceof Cat cat) {
            // Start an absorption cooldown so this cat cannot return immediately after release.
            cat.getPersistentData().putLong(TAG_COOLDOWN, level.getGameTime() + RELEASE_COOLDOWN_TICKS);
            // Zero clears any lure mark the cat carried into the nest.
            cat.getPersistentData().putLong(TAG_LURE, 0L);
            return cat;
        }
        return null;
    }

    // ===== Shared serialization for block entity/item =====

    private CompoundTag writeCats() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        for (CompoundTag cat : cats) {
            // Copies so later edits to the written NBT cannot change the stored entries.
            list.add(cat.copy());
        }
        root.put(TAG_CATS, list);
        return root;
    }

    private void readCats(CompoundTag root) {
        cats.clear();
        ListTag list = root.getList(TAG_CATS, Tag.TAG_COMPOUND);
        // Entries past MAX_CATS are dropped on load, keeping the capacity limit; a list of the
        // wrong tag type reads as empty.
        for (int i = 0; i < list.size() && i < MAX_CATS; i++) {
            cats.add(list.getCompound(i));
        }
    }

    /** Write slots into an item's CUSTOM_DATA component. */
    public void saveToItem(ItemStack stack) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(writeCats()));
    }

    /** Restore slots from an item's CUSTOM_DATA component. */
    public void loadFromItem(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // An item without custom data leaves the current slots unchanged.
        if (data != null) {
            readCats(data.copyTag());
            setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Block entity NBT holds the list under Cats, the same layout the item data uses at its
        // root, so readCats reads both.
        tag.put(TAG_CATS, writeCats().getList(TAG_CATS, Tag.TAG_COMPOUND));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        readCats(tag);
    }
}
