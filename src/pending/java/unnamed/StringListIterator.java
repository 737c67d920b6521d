/*
 * Read-only ListIterator over the delegate list of one of three wrapper types. Each constructor
 * records mode 0, 1 or 2 and opens the delegate's iterator at the given index; every mode then
 * behaves the same, forwarding navigation and index queries and casting each element to String,
 * while add, set and remove always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {

  /**
   * Selects the switch branch, though every branch does the same thing.
   */
  public final int mode;
  public final ListIterator iterator;

  /**
   * The start index is passed straight to the delegate's listIterator, so an index outside 0..size
   * fails there.
   */
  public StringListIterator(StringListWrapper listWrapper, int index) {
    this.mode = 0;
    this.iterator = listWrapper.delegate.listIterator(index);
  }

  public StringListIterator(StringListView listWrapper, int index) {
    this.mode = 1;
    this.iterator = listWrapper.delegate.listIterator(index);
  }

  public StringListIterator(ReadOnlyListWrapper sourceIterator, int index) {
    this.mode = 2;
    this.iterator = sourceIterator.delegate.listIterator(index);
  }

  /**
   * Always throws, so the underlying list cannot be extended through this iterator.
   */
  @Override
  public final void add(Object element) {
    switch (this.mode) {
      case 0:
        // The cast runs first, so a non-String argument throws ClassCastException instead of
        // UnsupportedOperationException.
        String value = (String) element;
        throw new UnsupportedOperationException();
      case 1:
        String value2 = (String) element;
        throw new UnsupportedOperationException();
      default:
        String value3 = (String) element;
        throw new UnsupportedOperationException();
    }
  }

  @Override
  public final boolean hasNext() {
    switch (this.mode) {
      case 0:
        return iterator.hasNext();
      case 1:
        return iterator.hasNext();
      default:
        return iterator.hasNext();
    }
  }

  @Override
  public final boolean hasPrevious() {
    switch (this.mode) {
      case 0:
        return iterator.hasPrevious();
      case 1:
        return iterator.hasPrevious();
      default:
        return iterator.hasPrevious();
    }
  }

  /**
   * A delegate element that is not a String throws ClassCastException here and in previous.
   */
  @Override
  public final Object next() {
    switch (this.mode) {
      case 0:
        return (String) iterator.next();
      case 1:
        return (String) iterator.next();
      default:
        return (String) iterator.next();
    }
  }

  /**
   * Indexes come from the delegate: an iterator opened at 2 reports 2 before the first next and 3
   * after it.
   */
  @Override
  public final int nextIndex() {
    switch (this.mode) {
      case 0:
        return iterator.nextIndex();
      case 1:
        return iterator.nextIndex();
      default:
        return iterator.nextIndex();
    }
  }

  @Override
  public final Object previous() {
    switch (this.mode) {
      case 0:
        return (String) iterator.previous();
      case 1:
        return (String) iterator.previous();
      default:
        return (String) iterator.previous();
    }
  }

  @Override
  public final int previousIndex() {
    switch (this.mode) {
      case 0:
        return iterator.previousIndex();
      case 1:
        return iterator.previousIndex();
      default:
        return iterator.previousIndex();
    }
  }

  /**
   * Removal is refused even after next or previous has been called.
   */
  @Override
  public final void remove() {
    switch (this.mode) {
      case 0:
        throw new UnsupportedOperationException();
      case 1:
        throw new UnsupportedOperationException();
      default:
        throw new UnsupportedOperationException();
    }
  }

  @Override
  public final void set(Object element) {
    switch (this.mode) {
      case 0:
        String value = (String) element;
        throw new UnsupportedOperationException();
      case 1:
        String value2 = (String) element;
        throw new UnsupportedOperationException();
      default:
        String value3 = (String) element;
        throw new UnsupportedOperationException();
    }
  }
}
