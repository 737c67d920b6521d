/*
 * Wraps one type as a class origin with value semantics: two instances are equal exactly when
 * their types are equal, and the hash and string forms come from that type.
 */
package unnamed;

public final class LocalClassType extends ClassOrigin {
    public final KotlinType2 type;

    public LocalClassType(KotlinType2 kotlinType) {
        this.type = kotlinType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalClassType)) {
            return false;
        }
        LocalClassType localClassType = (LocalClassType) obj;
        if (!NullSafety.areEqual(this.type, localClassType.type)) {
            return false;
        }
        return true;
    }

    /**
     * Calls hashCode on the type directly, so the type must be non-null here.
     */
    @Override
    public final int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public final String toString() {
        return "LocalClass(type=" + this.type + ")";
    }
}
