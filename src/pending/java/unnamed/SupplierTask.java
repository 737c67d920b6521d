/*
 * A lazy value whose kind selects one of two computations over its source declaration. Kind 0
 * treats the source as a class and builds a simple type from its type constructor, with empty
 * attributes, no type arguments and a member scope that is supplied later. Every other kind treats
 * the source as a callable and collects a copy of each overridden member with the stored options
 * applied.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class SupplierTask implements LazyValue2 {
    public final Declaration source;
    public final Object argument;
    public final int kind;

    /**
     * The parameter order differs from the field order: descriptor goes to source, filter to
     * argument, and i to kind. The argument slot is read only by kinds other than 0.
     */
    public SupplierTask(Declaration descriptor, Object filter, int i) {
        this.kind = i;
        this.source = descriptor;
        this.argument = filter;
    }

    // Kind 0 builds a type from the source's constructor; otherwise maps the overridden members.
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                Vj0 typeAttributes = Vj0.empty;
                ClassModel classDescriptor = (ClassModel) source;
                ck0 typeConstructor = classDescriptor.typeConstructor();
                List emptyList = Collections.emptyList();
                // The scope is wrapped in a DeferredScope over a ScopeSupplier that holds this
                // task with mode 0, so it is produced later and not built here.
                ScopeSupplier scopeSupplier = new ScopeSupplier(this, 0);
                RR storageManager = aS.NO_LOCKS;
                return SimpleTypes.create(new DeferredScope(storageManager, scopeSupplier), typeAttributes, typeConstructor, emptyList, false);
            }
            default -> {
                // Results keep the iteration order of overriddenMembers, and a callable with no
                // overridden members yields an empty list.
                CompactList functions = new CompactList();
                CallableModel callableDescriptor = (CallableModel) source;
                Collection overridden = callableDescriptor.overriddenMembers();
                for (Object overriddenDescriptor : overridden) {
                    PlaybackState simpleFunctionDescriptor = (PlaybackState) overriddenDescriptor;
                    // The argument must be an OptionSet, because it is cast again on every
                    // iteration.
                    OptionSet callOptions = (OptionSet) argument;
                    functions.add(simpleFunctionDescriptor.withOptions(callOptions));
                }
                return functions;
            }
        }
    }
}
