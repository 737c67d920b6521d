/*
 * Represents an out-variance type projection whose type is the built-ins' Any type, read once at
 * construction.
 */
package unnamed;

public final class OutProjectionType extends TypeProjection {

    public final SimpleKotlinType anyType;

    public OutProjectionType(BuiltInsModuleBase kotlinBuiltIns) {
        this.anyType = kotlinBuiltIns.anyType();
    }

    @Override
    public final VarianceKind getVariance() {
        return VarianceKind.OUT_VARIANCE;
    }

    @Override
    public final KotlinType getAnyType() {
        return this.anyType;
    }

    @Override
    public final boolean isCaptured() {
        return true;
    }

    @Override
    public final TypeProjection refine(KotlinTypeRefiner kotlinTypeRefiner) {
        // Refinement never changes this projection, so the same instance is returned.
        return this;
    }
}
