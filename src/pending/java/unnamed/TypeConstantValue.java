/*
 * Constant whose type comes from the wrapped Provider2 itself; the module argument is ignored.
 */
package unnamed;

public final class TypeConstantValue extends BaseConstantValue {
    public TypeConstantValue(Provider2 value) {
        super(value);
    }

    @Override
    public final KotlinType2 resolveType(TypeModule module) {
        return ((Provider2) value).getType();
    }

    /**
     * The cast in resolveType needs the value to be a Provider2; any other object fails there with
     * a ClassCastException.
     */
    public TypeConstantValue(Object o) {
        super(o);
    }
}
