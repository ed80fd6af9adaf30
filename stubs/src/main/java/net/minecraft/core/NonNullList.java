// Stand-in for Minecraft's NonNullList: plain, the members the mod calls.
package net.minecraft.core;

public class NonNullList<E> extends java.util.ArrayList<E> {
    public static <E> NonNullList<E> create() {
        return new NonNullList<>();
    }

    public static <E> NonNullList<E> withSize(int size, E fill) {
        NonNullList<E> list = new NonNullList<>();
        // No null check, unlike Minecraft's.
        list.addAll(java.util.Collections.nCopies(size, fill));
        return list;
    }
}
