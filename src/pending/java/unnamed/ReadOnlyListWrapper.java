/*
 * A list view over a RawStringList that forwards element reads, list copies and size to its
 * delegate. It rejects addObserver and returns itself as its read-only view. Its iterators are
 * wrapper iterators built over this instance.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * AbstractList's inherited add, set and remove throw UnsupportedOperationException, so only reads
 * ever reach the delegate.
 */
public final class ReadOnlyListWrapper extends AbstractList implements RawStringList, RandomAccess {
    public final RawStringList delegate;

    public ReadOnlyListWrapper(RawStringList delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object elementAt(int index) {
        return this.delegate.elementAt(index);
    }

    @Override
    public final List copyList() {
        return this.delegate.copyList();
    }

    // The wrapper is read-only, so adding is not supported.
    @Override
    public final void addObserver(Ex0 eventBus) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object get(int i) {
        // The cast means a delegate element that is not a String throws ClassCastException here.
        return (String) this.delegate.get(i);
    }

    @Override
    public final Iterator iterator() {
        return new ListWrapperIterator(this);
    }

    @Override
    public final ListIterator listIterator(int i) {
        return new ListWrapperListIterator(this, i);
    }

    @Override
    public final RawStringList readOnlyView() {
        // The wrapper already blocks changes, so it returns itself instead of wrapping again.
        return this;
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }
}
