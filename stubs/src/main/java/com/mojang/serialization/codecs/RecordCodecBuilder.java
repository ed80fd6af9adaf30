// Stand-in for DataFixerUpper's RecordCodecBuilder: plain, the members the mod calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record O (or, once applied, the whole record): decodes F from the record's JSON object. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;

    public RecordCodecBuilder(MapCodec<F> codec) {
        this.codec = codec;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                     RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * The instance argument is unused here. The result can only decode: it reads each field
         * from the same JSON object in turn, and a failing field throws, where DataFixerUpper
         * returns a DataResult.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> fn) {
            return new RecordCodecBuilder<>(MapCodec.of(json -> fn.apply(f1.codec.decodeJson(json))));
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> fn) {
            return new RecordCodecBuilder<>(MapCodec.of(json -> fn.apply(f1.codec.decodeJson(json), f2.codec.decodeJson(json))));
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> fn) {
            return new RecordCodecBuilder<>(MapCodec.of(json -> fn.apply(f1.codec.decodeJson(json),
                    f2.codec.decodeJson(json), f3.codec.decodeJson(json))));
        }
    }
}
