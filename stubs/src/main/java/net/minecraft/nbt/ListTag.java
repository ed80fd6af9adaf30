// Stand-in for Minecraft's ListTag: plain, the members the mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed tag types are accepted here; Minecraft's ListTag throws.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    /** The compound at the index, or an empty one if that entry is not a compound. */
    public CompoundTag getCompound(int index) {
        return get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public int getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(t -> copy.add(t.copy()));
        return copy;
    }
}
