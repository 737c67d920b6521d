/*
 * Wraps a java.lang.Class as a ValueClassProvider; equality and hash come only from the wrapped
 * class, so two handles for the same class are interchangeable as map keys.
 */
package unnamed;

public final class JavaClassHandle implements ValueClassProvider {
    public final Class jClass;

    @Override
    public final boolean equals(Object other) {
        return other instanceof JavaClassHandle && Checks.areEqual(this.jClass, ((JavaClassHandle) other).jClass);
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }

    @Override
    public final Class getValueClass() {
        return this.jClass;
    }

    /**
     * The name argument is accepted but not stored.
     */
    public JavaClassHandle(Class jClass, String name) {
        Checks.checkParameterNotNull(jClass, "jClass");
        this.jClass = jClass;
    }
}
