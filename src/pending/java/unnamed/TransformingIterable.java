/*
 * Iterable that pairs a source with a transformer callback and a mapper callback, returning a new
 * TransformingIterator built from itself on each iterator call. Only the transformer is checked
 * for null, so source and mapper may be null.
 */
package unnamed;

import java.util.Iterator;

public final class TransformingIterable implements SourceIterable {
    public final SourceIterable source;
    public final Callback5 transformer;
    public final Callback5 mapper;

    public TransformingIterable(SourceIterable source, Callback5 transformer, Callback5 mapper) {
        Preconditions.checkNotNullParameter(transformer, "transformer");
        this.source = source;
        this.transformer = transformer;
        this.mapper = mapper;
    }

    @Override
    public final Iterator iterator() {
        // Each call creates a new iterator, so several traversals can run independently.
        return new TransformingIterator(this);
    }
}
