package unnamed;

import java.util.Random;

/**
 * Random values for the snowflakes.
 */
public class Randomizer {
    public final Random random = new Random();

    /**
     * A value from 0 to max.
     */
    public double randomDouble(int max) {
        return random.nextDouble() * max;
    }

    /**
     * A value from min to max, both included; gaussian gathers the values around the middle of the
     * range.
     */
    public int randomInt(int min, int max, boolean gaussian) {
        if (gaussian) {
            double value = (random.nextGaussian() / 3 + 1) / 2;
            value = Math.max(0, Math.min(1, value));
            return min + (int) Math.round(value * (max - min));
        }
        return min + random.nextInt(max - min + 1);
    }
}
