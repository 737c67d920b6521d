/*
 * Computes a value on demand, chosen by the kind given at construction: kind 0 returns the owner's
 * members under the default kind and name filters, and every other kind returns the supertypes
 * reported by the type constructor source of the owner's class descriptor. Each call to invoke
 * recomputes the result from the owner.
 */
package unnamed;

import java.util.Collection;

public final class LazySupertypesLambda extends BaseLambda implements NoArgFunction {
    /**
     * Only 0 is tested in invoke; any other value takes the supertypes branch.
     */
    public final int kind;
    public final SupertypesOwner owner;

    public LazySupertypesLambda(SupertypesOwner supertypesOwner, int i) {
        super(0);
        this.kind = i;
        this.owner = supertypesOwner;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        SupertypesOwner owner = this.owner;
        switch (kind) {
            case 0:
                {
                    KindFilter kindFilter = KindFilter.DEFAULT;
                    NameFilter nameFilter = NameFilter.DEFAULT;
                    LookupSource lookupSource = LookupSource.FROM_BUILTINS;
                    return owner.getMembers(kindFilter, nameFilter);
                }
            default:
                {
                    ClassDeclaration classDescriptor = owner.classDescriptor;
                    NullChecks.checkNotNull(classDescriptor, "classDescriptor");
                    Collection supertypes = ((ClassTypeSource) (AbstractTypeSource) classDescriptor.getTypeConstructorSource()).getSupertypes();
                    NullChecks.requireMessage(supertypes, "getSupertypes(...)");
                    return supertypes;
                }
        }
    }
}
