/*
 * Immutable holder for one ClassLiteral whose equality, hash and text all depend on that value
 * alone.
 */
package unnamed;

public final class NormalClassValue extends ClassValueKind {
    public final ClassLiteral value;

    public NormalClassValue(ClassLiteral value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        // Uses the value's own toString, giving text of the form NormalClass(value=...).
        return "NormalClass(value=" + this.value + ')';
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NormalClassValue)) {
            return false;
        } else {
            // Two instances are equal exactly when their values are equal under Checks.areEqual,
            // matching hashCode's use of value alone.
            return Checks.areEqual(this.value, ((NormalClassValue) other).value);
        }
    }
}
