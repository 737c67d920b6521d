/*
 * Default MemberScope whose lookups come back empty: variable, function and descriptor queries
 * return EmptyList.INSTANCE, and classifier queries return null. The two name-set methods build
 * their results from getContributedDescriptors, so a subclass that overrides only that method also
 * gets function and variable names.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseMemberScope implements MemberScope {
    @Override
    public Collection getContributedVariables(Identifier name, LookupLocation location) {
        // Only name goes through checkNotNullParameter here; location is not checked, unlike in
        // getContributedClassifier.
        Preconditions.checkNotNullParameter(name, "name");
        return EmptyList.INSTANCE;
    }

    @Override
    public Collection getContributedFunctions(Identifier name, LookupLocation location) {
        Preconditions.checkNotNullParameter(name, "name");
        return EmptyList.INSTANCE;
    }

    @Override
    public Set getFunctionNames() {
        // Requests function descriptors with an accept-all name filter and keeps the names of
        // those that are NamedDescriptor, skipping any others. The LinkedHashSet collapses
        // repeated names, for example two overloads both named f, and keeps first-seen order.
        Iterable collection = getContributedDescriptors(KindFilter.FUNCTIONS, DescriptorLambda2.TRUE_SUPPLIER);
        Set<Identifier> linkedHashSet = new LinkedHashSet<>();
        for (Object callableDescriptor : collection) {
            if (callableDescriptor instanceof NamedDescriptor) {
                NamedDescriptor callableMemberDescriptor = (NamedDescriptor) callableDescriptor;
                Identifier name = callableMemberDescriptor.getName();
                Preconditions.checkNotNullExpressionValue(name, "getName(...)");
                linkedHashSet.add(name);
            }
        }
        return linkedHashSet;
    }

    @Override
    public Set getVariableNames() {
        // Same walk as getFunctionNames, but with the VARIABLES kind filter.
        Iterable collection = getContributedDescriptors(KindFilter.VARIABLES, DescriptorLambda2.TRUE_SUPPLIER);
        Set<Identifier> linkedHashSet = new LinkedHashSet<>();
        for (Object callableDescriptor : collection) {
            if (callableDescriptor instanceof NamedDescriptor) {
                NamedDescriptor callableMemberDescriptor = (NamedDescriptor) callableDescriptor;
                Identifier name = callableMemberDescriptor.getName();
                Preconditions.checkNotNullExpressionValue(name, "getName(...)");
                linkedHashSet.add(name);
            }
        }
        return linkedHashSet;
    }

    @Override
    public Annotated getContributedClassifier(Identifier name, LookupLocation location) {
        Preconditions.checkNotNullParameter(name, "name");
        Preconditions.checkNotNullParameter(location, "location");
        return null;
    }

    @Override
    public Set getClassifierNames() {
        // Returns null rather than an empty set, so callers need a null check before iterating.
        return null;
    }

    @Override
    public Collection getContributedDescriptors(KindFilter kindFilter, Callback5 nameFilter) {
        Preconditions.checkNotNullParameter(kindFilter, "kindFilter");
        Preconditions.checkNotNullParameter(nameFilter, "nameFilter");
        return EmptyList.INSTANCE;
    }
}
