/*
 * Wraps a reflected wildcard type and reduces it to the single bound that describes it. That bound
 * is wrapped by kind as a primitive, array, wildcard or plain classifier key.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;

public final class WildcardTypeWrapper extends AbstractTypeKey implements pK {
    public final WildcardType wildcardType;

    @Override
    public final Type getJavaType() {
        return this.wildcardType;
    }

    public final AbstractTypeKey resolveBounds() {
        final WildcardType wildcardType = this.wildcardType;
        final Type[] upperBounds = wildcardType.getUpperBounds();
        final Type[] lowerBounds = wildcardType.getLowerBounds();
        // At most one upper and one lower bound are supported; more bounds throw
        // UnsupportedOperationException.
        if (upperBounds.length <= 1 && lowerBounds.length <= 1) {
            // A lower bound wins, because reflection reports Object as the upper bound of "? super
            // T": "? super Integer" becomes a ClassifierTypeWrapper for Integer.
            if (lowerBounds.length == 1) {
                final Object single = ArrayHelpers.single(lowerBounds);
                Preconditions.checkNotNullExpressionValue(single, "single(...)");
                final Type type = (Type) single;
                if (type instanceof Class && ((Class) type).isPrimitive()) {
                    return new PrimitiveTypeWrapper((Class) type);
                }
                // Generic array types and array classes both become ArrayTypeWrapper, as with "?
                // super String[]".
                if (type instanceof GenericArrayType || (type instanceof Class && ((Class) type).isArray())) {
                    return new ArrayTypeWrapper(type);
                }
                if (type instanceof WildcardType) {
                    return new WildcardTypeWrapper((WildcardType) type);
                }
                return new ClassifierTypeWrapper(type);
            }
            else {
                if (upperBounds.length == 1) {
                    final Type type2 = (Type) ArrayHelpers.single(upperBounds);
                    // An upper bound of Object, as for a plain "?" or "? extends Object", yields
                    // null, as does an empty upper-bound array; "? extends Number" gives a
                    // ClassifierTypeWrapper for Number.
                    if (!Preconditions.areEqual(type2, Object.class)) {
                        Preconditions.checkNotNull(type2);
                        if (type2 instanceof Class && ((Class) type2).isPrimitive()) {
                            return new PrimitiveTypeWrapper((Class) type2);
                        }
                        if (type2 instanceof GenericArrayType || (type2 instanceof Class && ((Class) type2).isArray())) {
                            return new ArrayTypeWrapper(type2);
                        }
                        if (type2 instanceof WildcardType) {
                            return new WildcardTypeWrapper((WildcardType) type2);
                        }
                        return new ClassifierTypeWrapper(type2);
                    }
                    return null;
                }
                return null;
            }
        }
        else {
            throw new UnsupportedOperationException("Wildcard types with many bounds are not yet supported: " + wildcardType);
        }
    }

    @Override
    public final Collection getAnnotations() {
        return ku.a;
    }

    public WildcardTypeWrapper(final WildcardType wildcardType) {
        this.wildcardType = wildcardType;
    }
}
