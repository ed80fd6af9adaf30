// Stand-in for NeoForge's DeferredHolder: plain, the members the mod calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.function.Supplier;

/** A mod entry's holder: resolves through the registry's own holder once the entry is created. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final Holder.Reference<R> reference;

    DeferredHolder(Holder.Reference<R> reference) {
        this.reference = reference;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) reference.value();
    }

    @Override
    public R value() {
        return reference.value();
    }

    public ResourceLocation getId() {
        return reference.key().location();
    }

    public ResourceKey<R> getKey() {
        return reference.key();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(reference.key());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Holder<?> h && h.unwrapKey().orElse(null) == (Object) reference.key();
    }

    @Override
    public int hashCode() {
        return reference.key().hashCode();
    }
}
