// Stand-in for Minecraft's HolderSet: plain, the members the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A list of holders; a tag's set is filled when the host reads tag data. */
public class HolderSet<T> implements Iterable<Holder<T>> {
    private final List<Holder<T>> contents = new ArrayList<>();

    @SafeVarargs
    public static <T> HolderSet<T> direct(Holder<T>... holders) {
        HolderSet<T> set = new HolderSet<>();
        set.contents.addAll(List.of(holders));
        return set;
    }

    public void add(Holder<T> holder) {
        if (!contains(holder)) {
            contents.add(holder);
        }
    }

    public boolean contains(Holder<T> holder) {
        for (Holder<T> h : contents) {
            if (h.equals(holder) || h.value() == holder.value()) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return contents.size();
    }

    @Override
    public Iterator<Holder<T>> iterator() {
        return contents.iterator();
    }
}
