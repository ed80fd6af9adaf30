// Stand-in for DataFixerUpper's MapCodec: plain, the members the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Decodes a value from the fields of a JSON object (a recipe's or particle's JSON). */
public abstract class MapCodec<A> {
    /** Throws IllegalArgumentException when a field is missing or malformed. */
    public abstract A decodeJson(JsonObject json);

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder) {
        return new MapCodec<>() {
            @Override
            public A decodeJson(JsonObject json) {
                return decoder.apply(json);
            }
        };
    }

    /** Reads no field, always the value. */
    public static <A> MapCodec<A> unit(A value) {
        return of(json -> value);
    }

    /**
     * Ignores the getter because this stub only decodes, whereas DataFixerUpper encodes with it.
     */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }
}
