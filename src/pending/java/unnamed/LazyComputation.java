/*
 * Zero-argument supplier whose kind picks what invoke computes from its MemberSignature. Kind 0
 * asks ReflectionSupport for an accessor caller, passing true. Any other kind returns the owner
 * descriptor's getter, or a default getter from ColorResources when that getter is null.
 */
package unnamed;

public final class LazyComputation extends LambdaBase implements ValueSupplier {
    public final int kind;
    public final MemberSignature owner;

    public LazyComputation(MemberSignature patternType, int kind) {
        // Arity 0, because invoke takes no arguments.
        super(0);
        this.kind = kind;
        this.owner = patternType;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ReflectionSupport.computeAccessorCaller(this.owner, true);
            default:
                AbstractDeclaration declaration = this.owner;
                GetterDescriptor getter = declaration.getOwner().getDescriptor().getGetter();
                // The descriptor is fetched again for the fallback, so the default getter is built
                // from the same owner descriptor that had no getter.
                return getter == null ? ColorResources.createDefaultGetter(declaration.getOwner().getDescriptor(), ValueKind.INSTANCE) : getter;
        }
    }
}
