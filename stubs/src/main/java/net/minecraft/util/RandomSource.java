// Stand-in for Minecraft's RandomSource: plain, the members the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(seed);
    }

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();
}

/** java.util.Random already has each method with these signatures. */
final class JavaRandom extends Random implements RandomSource {
    JavaRandom(long seed) {
        super(seed);
    }
}
