/*
 * Holds one shared EmptyThreadPool, created when this class initializes.
 */
package unnamed;

public abstract class Defaults {
    public static final EmptyThreadPool instance = new EmptyThreadPool();
}
