/*
 * A zero-argument function that, on each invoke, looks up the holder for the owner's context key.
 * It then queries the resolver's source with the stored filter, sorted or unsorted as the flag
 * says, and copies the result into a list.
 */
package unnamed;

import java.util.List;

public final class LazyListFunction extends FunctionBase implements LazyValue2 {
    public final ListOwner owner;
    public final boolean sorted;
    public final StepOptions filter;

    public LazyListFunction(ListOwner owner, boolean sorted, StepOptions filter) {
        super(0);
        this.owner = owner;
        this.sorted = sorted;
        this.filter = filter;
    }

    @Override
    public final Object invoke() {
        ListOwner owner = this.owner;
        // When no holder is found, nothing is queried and the shared empty list is returned
        // instead of null.
        Holder holder = owner.findHolder((SourceKey) owner.context.key);
        List list = null;
        if (holder != null) {
            ComponentContext context = owner.context;
            boolean sorted = this.sorted;
            StepOptions filter = this.filter;
            ResolverContext resolver = (ResolverContext) context.components;
            if (sorted) {
                list = CollectionUtils.toList((Iterable) resolver.source.querySorted(holder, filter));
            } else {
                list = CollectionUtils.toList((Iterable) resolver.source.query(holder, filter));
            }
        }
        return list == null ? EmptyList.INSTANCE : list;
    }
}
