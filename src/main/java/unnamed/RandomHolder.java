package unnamed;

import java.util.Random;

/**
 * Concurrent callers all advance one seed, so heavy use from many threads contends.
 */
public abstract class RandomHolder {

    // Use a shared Random instance
    public static final Random RANDOM = new Random();
}
