// Stand-in for Minecraft's Registry: plain, the members the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** One registry: ids to values, with a holder for each id and the tags read from data. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();
    private final Map<TagKey<T>, HolderSet<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.registerHolder(id, value);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Binds the id's holder to the value, creating the holder if nobody asked for it yet. */
    public Holder.Reference<T> registerHolder(ResourceLocation id, T value) {
        // A second registration of an id just rebinds it here; Minecraft's registries throw on a
        // duplicate key.
        Holder.Reference<T> holder = holderFor(id);
        holder.bind(value);
        byValue.put(value, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<T> holderFor(ResourceLocation id) {
        return byId.computeIfAbsent(id, i -> new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) key, i), null));
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null || !holder.isBound() ? null : holder.value();
    }

    public T get(ResourceKey<T> key) {
        return get(key.location());
    }

    public boolean containsKey(ResourceLocation id) {
        return get(id) != null;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        Holder.Reference<T> holder = byId.get(key.location());
        return holder != null && holder.isBound() ? Optional.of(holder) : Optional.empty();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public HolderSet<T> getOrCreateTag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, t -> new HolderSet<>());
    }

    public Set<ResourceLocation> keySet() {
        // Includes ids that only holderFor has touched, so it can list ids whose value is still
        // unbound, unlike Minecraft's key set of registered ids.
        return byId.keySet();
    }

    public int size() {
        return byValue.size();
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return byValue.keySet().iterator();
    }
}
