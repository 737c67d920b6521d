/*
 * Package fragment for a module and an FqName whose member lookup is EmptyMemberLookup.INSTANCE
 * for every kind. Unless kind is 1, the constructor passes both arguments to
 * Preconditions.requireParameter with their names. This check runs only after super has already
 * received them, because Java requires the super call first.
 */
package unnamed;

public final class ModuleMemberScopeFragment extends PackageFragmentBase {
    public final int kind;

    public ModuleMemberScopeFragment(OwnerModule moduleDescriptor, FqName fqName, int kind) {
        super(moduleDescriptor, fqName);
        this.kind = kind;
        switch (kind) {
            case 1: {
                return;
            }
            default: {
                Preconditions.requireParameter(moduleDescriptor, "module");
                Preconditions.requireParameter(fqName, "fqName");
            }
        }
    }

    @Override
    public final MemberLookup getMemberLookup() {
        switch (this.kind) {
            case 0: {
                return EmptyMemberLookup.INSTANCE;
            }
            default: {
                return EmptyMemberLookup.INSTANCE;
            }
        }
    }
}
