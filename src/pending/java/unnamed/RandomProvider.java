/*
 * Supplies a Random by reading it from the holder field on every call to b.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends a1 {
    public final nu0 threadLocal = new nu0(0);

    @Override
    public final Random b() {
        Object obj = this.threadLocal.get();
        return (Random) obj;
    }
}
