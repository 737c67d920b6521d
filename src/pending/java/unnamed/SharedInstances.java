/*
 * Holds a singleton INSTANCE and one static TypeChecker created at class load.
 */
package unnamed;

public final class SharedInstances {
    public static final SharedInstances INSTANCE = new SharedInstances();
    public static final TypeChecker helper = new TypeChecker();
}
