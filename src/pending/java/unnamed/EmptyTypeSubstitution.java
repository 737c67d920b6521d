/*
 * A type substitution that replaces nothing: get returns null for every key.
 */
package unnamed;

public final class EmptyTypeSubstitution extends KotlinSimpleType {
    public EmptyTypeSubstitution() {

    }

    @Override
    public final String toString() {
        return "Empty TypeSubstitution";
    }

    @Override
    public final TypeProjection get(KotlinType key) {
        return null;
    }
}
