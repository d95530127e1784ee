// Stand-in for Minecraft's RandomSource, backed by java.util.Random (seedable by tests).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double nextGaussian();

    double nextDouble();

    float nextFloat();

    int nextInt(int bound);

    long nextLong();

    void setSeed(long seed);

    static RandomSource create() {
        return new JavaRandom();
    }

    final class JavaRandom extends Random implements RandomSource {
    }
}
