/*
 * Adds to BaseConfig a mutable count starting at zero and two shared constant arrays.
 */
package unnamed;

public final class LayoutConfig extends BaseConfig {
   public static final int[] ONE_ARRAY = new int[]{1};
   public static final int[] ONE_ZERO_ARRAY = new int[]{1, 0};
   public int count = 0;
}
