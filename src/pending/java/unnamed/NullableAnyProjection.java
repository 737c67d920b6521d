/*
 * Star type projection whose projected type is the nullable Any type, taken from KotlinBuiltIns
 * once in the constructor and checked there for null.
 */
package unnamed;

public final class NullableAnyProjection extends ProjectionBase {
    public final TypeWithArguments type;

    public NullableAnyProjection(KotlinBuiltIns kotlinBuiltIns) {
        super();
        Preconditions.checkParameterNotNull(kotlinBuiltIns, "kotlinBuiltIns");
        TypeWithArguments nullableAnyType = kotlinBuiltIns.getNullableAnyType();
        Preconditions.checkValueNotNull(nullableAnyType, "getNullableAnyType(...)");
        this.type = nullableAnyType;
    }

    @Override // unnamed.ProjectionBase
    public final KotlinTypeRef getVarianceKind() {
        // Paired with isStar returning true, this gives the out-variance shape of a star
        // projection.
        return KotlinTypeRef.OUT_VARIANCE;
    }

    @Override // unnamed.ProjectionBase
    public final KotlinType2 getProjectedType() {
        return this.type;
    }

    @Override // unnamed.ProjectionBase
    public final boolean isStar() {
        return true;
    }

    @Override // unnamed.ProjectionBase
    public final ProjectionBase refine(SimpleTypeCaster simpleTypeCaster) {
        Preconditions.checkParameterNotNull(simpleTypeCaster, "kotlinTypeRefiner");
        // Nothing is recomputed: the refiner is only null-checked and the same instance is
        // returned.
        return this;
    }
}
