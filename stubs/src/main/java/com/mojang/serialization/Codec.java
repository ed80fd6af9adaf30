// Stand-in for DataFixerUpper's Codec: plain, the members the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

/** Decodes a value from JSON (the host reads the mod's data through it). */
public interface Codec<A> {
    Codec<String> STRING = of(JsonElement::getAsString);
    Codec<Integer> INT = of(JsonElement::getAsInt);
    Codec<Float> FLOAT = of(JsonElement::getAsFloat);

    /** Throws IllegalArgumentException when the JSON does not hold such a value. */
    A decodeJson(JsonElement json);

    /** A codec from a decoding function; its failures become IllegalArgumentException. */
    static <A> Codec<A> of(Function<JsonElement, A> decoder) {
        // Failures throw here, whereas DataFixerUpper's codecs return a DataResult error.
        return json -> {
            try {
                return decoder.apply(json);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Cannot decode " + json + ": " + e.getMessage(), e);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(json -> {
            if (!json.has(name)) {
                throw new IllegalArgumentException("No key " + name + " in " + json);
            }
            return decodeField(json.get(name), name);
        });
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of(json -> json.has(name) ? decodeField(json.get(name), name) : defaultValue);
    }

    private A decodeField(JsonElement value, String name) {
        try {
            return decodeJson(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Field " + name + ": " + e.getMessage(), e);
        }
    }
}
