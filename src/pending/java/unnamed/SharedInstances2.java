/*
 * Holds a singleton and a MultiTypeHolder built from DefaultContext.INSTANCE when the class loads.
 */
package unnamed;

public final class SharedInstances2 {
    public static final SharedInstances2 INSTANCE = new SharedInstances2();
    public static final MultiTypeHolder defaultScope = new MultiTypeHolder(DefaultContext.INSTANCE);
}
