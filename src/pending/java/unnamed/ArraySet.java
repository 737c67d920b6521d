package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set that keeps its elements in an array ordered by hash code. Arrays of size 4 and 8 are
 * recycled through small static caches.
 */
public final class ArraySet<E> implements Collection<E>, Set<E> {

  /**
   * The set's contents, stored from the beginning of the array to {@link #size} - 1, in the same order as
   * {@link #hashes}.
   */
  public Object[] array;

  /**
   * The hash codes for each entry in {@link #array}, in ascending order. Equal hash codes may repeat.
   */
  public int[] hashes;

  /** The number of entries in the set. */
  public int size;

  /** Cached arrays of size 8. */
  public static Object[] baseCache;
  /**
   * Number of arrays chained in baseCache. recycleArrays caps it at 10.
   */
  public static int baseCacheSize;

  /** Cached arrays of size 4. */
  public static Object[] smallCache;
  public static int smallCacheSize;

  /**
   * Shared by every empty set. add always allocates before writing because any size is at least 0,
   * the length of these arrays.
   */
  public static final Object[] EMPTY_OBJECTS = new Object[0];
  public static final int[] EMPTY_INTS = new int[0];

  /** Lazily created collection views used for iteration. */
  public MapCollectionAdapter collections;

  /**
   * Constructor.
   * @param initialCapacity The initial size of the set (how many items it can contain before it is resized)
   */
  public ArraySet(final int initialCapacity) {
    // Capacity 0 uses the shared empty arrays. The first add then allocates arrays of size 4.
    if (initialCapacity == 0) {
      this.hashes = EMPTY_INTS;
      this.array = EMPTY_OBJECTS;
    } else {
      allocArrays(initialCapacity);
    }
    this.size = 0;
  }

  /**
   * Allocates new hash and value arrays, reusing cached ones for sizes 4 and 8.
   * @param size The size of the arrays to allocate.
   */
  public final void allocArrays(final int size) {
    if (size == 8) {
      synchronized (ArraySet.class) {
        if (baseCache != null) {
          // Cached arrays form a linked list stored inside themselves. Slot 0 holds the next
          // cached array and slot 1 holds the matching hash array. Both slots are cleared before
          // the array is handed out.
          final Object[] array = baseCache;
          this.array = array;
          baseCache = (Object[]) array[0];
          this.hashes = (int[]) array[1];
          array[1] = array[0] = null;
          baseCacheSize--;
          return;
        }
      }
    } else if (size == 4) {
      synchronized (ArraySet.class) {
        if (smallCache != null) {
          final Object[] array = smallCache;
          this.array = array;
          smallCache = (Object[]) array[0];
          this.hashes = (int[]) array[1];
          array[1] = array[0] = null;
          smallCacheSize--;
          return;
        }
      }
    }
    this.hashes = new int[size];
    this.array = new Object[size];
  }

  /**
   * Puts arrays of size 4 or 8 into the matching cache, if that cache holds fewer than 10 entries.
   * @param hashes The hash array to recycle.
   * @param array The value array to recycle.
   * @param size The number of elements in the set.
   */
  public static void recycleArrays(final int[] hashes, final Object[] array, final int size) {
    if (hashes.length == 8) {
      synchronized (ArraySet.class) {
        if (baseCacheSize < 10) {
          // After this call the caller must stop using both arrays, because another set may take
          // them from the cache.
          array[0] = baseCache;
          array[1] = hashes;
          // Slots 0 and 1 hold the cache link. Slots from size upward are expected to be null
          // already.
          for (int i = size - 1; i >= 2; i--) {
            array[i] = null;
          }
          baseCache = array;
          baseCacheSize++;
        }
      }
    } else if (hashes.length == 4) {
      synchronized (ArraySet.class) {
        if (smallCacheSize < 10) {
          array[0] = smallCache;
          array[1] = hashes;
          for (int i = size - 1; i >= 2; i--) {
            array[i] = null;
          }
          smallCache = array;
          smallCacheSize++;
        }
      }
    }
  }

  /**
   * Clears all the elements in the set.
   */
  @Override
  public final void clear() {
    // An empty set skips recycling, so the shared empty arrays never enter a cache.
    if (this.size != 0) {
      recycleArrays(this.hashes, this.array, this.size);
      this.hashes = EMPTY_INTS;
      this.array = EMPTY_OBJECTS;
      this.size = 0;
    }
  }

  /**
   * Adds the element, growing the arrays when they are full.
   * @param toAdd The element that we want to add.
   * @return Returns true if the element was added or false if it is already in {@link #array}.
   */
  @Override
  public final boolean add(final E toAdd) {
    int hash;
    int index;
    if (toAdd == null) {
      hash = 0;
      index = indexOfNull();
    } else {
      hash = toAdd.hashCode();
      index = indexOfHashed(hash, toAdd);
    }
    if (index >= 0) {
      return false;
    }
    // Turns the complement back into the insertion point. For example, -3 becomes 2.
    index = ~index;
    final int n = this.size;
    final int[] hashes = this.hashes;
    if (n >= hashes.length) {
      final int size;
      // Growth goes 0→4, 4→8, then by half from 8: 8→12, 12→18.
      if (n >= 8) {
        size = n + (n >> 1);
      } else {
        size = n < 4 ? 4 : 8;
      }
      final Object[] array = this.array;
      allocArrays(size);
      if (this.hashes.length > 0) {
        System.arraycopy(hashes, 0, this.hashes, 0, hashes.length);
        System.arraycopy(array, 0, this.array, 0, array.length);
      }
      // Recycling comes after the copy because it overwrites slots 0 and 1 of the old value array.
      recycleArrays(hashes, array, this.size);
    }

    if (index < n) {
      // Shifts the tail right one slot so the hashes stay in ascending order.
      System.arraycopy(this.hashes, index, this.hashes, index + 1, n - index);
      System.arraycopy(this.array, index, this.array, index + 1, this.size - index);
    }
    this.hashes[index] = hash;
    this.array[index] = toAdd;
    this.size++;
    return true;
  }

  /**
   * Adds all entries in the specified collection to the set.
   *
   * @param keyValue The keys that we want to add.
   * @return Returns true if the set has been modified so that it contains the specified collection of elements.
   */
  @Override
  public final boolean addAll(final Collection<? extends E> keyValue) {
    // Grows once to hold every incoming element. Duplicates may leave spare capacity.
    final int incoming = this.size + keyValue.size();
    final int[] hashes = this.hashes;
    final int hashesLen = hashes.length;
    if (hashesLen < incoming) {
      final Object[] array = this.array;
      allocArrays(incoming);
      if (this.size > 0) {
        System.arraycopy(hashes, 0, this.hashes, 0, this.size);
        System.arraycopy(array, 0, this.array, 0, this.size);
      }
      recycleArrays(hashes, array, this.size);
    }
    boolean changed = false;
    for (final E cur : keyValue) {
      // The non-short-circuit | makes every element get added after the first change too.
      changed = changed | add(cur);
    }
    return changed;
  }

  /**
   * Removes the specified object from this {@link ArraySet}.
   * @param object The object to remove.
   * @return {@code true} if this {@link ArraySet} was modified, {@code false} otherwise.
   */
  @Override
  public final boolean remove(final Object object) {
    final int index = indexOf(object);
    if (index >= 0) {
      removeAt(index);
      return true;
    }
    return false;
  }

  /**
   * @return Return the size of this collection.
   */
  @Override
  public final int size() {
    return this.size;
  }

  /**
   * Removes the specified collection from this set.
   *
   * @param keyValue The keys to be removed.
   * @return Returns {@code true} if the set was modified; {@code false} otherwise.
   */
  @Override
  public final boolean removeAll(final Collection<?> keyValue) {
    boolean changed = false;
    for (final Object cur : keyValue) {
      // The non-short-circuit | keeps removing after the first success.
      changed = changed | remove(cur);
    }
    return changed;
  }

  /**
   * Checks if this set contains a specific element.
   *
   * @param keyValue The element to check for.
   * @return Returns {@code true} if the element is present in the set; {@code false} otherwise.
   */
  @Override
  public final boolean contains(final Object keyValue) {
    return indexOf(keyValue) >= 0;
  }

  /**
   * Returns the index of the non-null {@code keyValue} with hash code {@code key}, or the bitwise complement of
   * the insertion point if it is missing.
   */
  public final int indexOfHashed(final int key, final Object keyValue) {
    final int length = this.size;
    if (length == 0) {
      return -1;
    }
    // The binary search can land on any entry in a run of equal hashes. Both directions are
    // scanned for an equal element.
    final int index = ByteReader.binarySearch(length, key, this.hashes);
    if (index < 0) {
      return index;
    }
    if (keyValue.equals(this.array[index])) {
      return index;
    }
    int end = index + 1;
    while (end < length && this.hashes[end] == key) {
      if (keyValue.equals(this.array[end])) {
        return end;
      }
      end++;
    }
    for (int i = index - 1; i >= 0 && this.hashes[i] == key; i--) {
      if (keyValue.equals(this.array[i])) {
        return i;
      }
    }
    // A miss inserts after the run of equal hashes, so the order stays ascending.
    return ~end;
  }

  /**
   * Returns the index of the null element, or the bitwise complement of the insertion point if it is missing.
   */
  public final int indexOfNull() {
    final int length = this.size;
    if (length == 0) {
      return -1;
    }
    // null is stored with hash 0. It can share a run with non-null elements whose hash is 0.
    final int index = ByteReader.binarySearch(length, 0, this.hashes);
    if (index < 0) {
      return index;
    }
    if (this.array[index] == null) {
      return index;
    }
    int end = index + 1;
    while (end < length && this.hashes[end] == 0) {
      if (this.array[end] == null) {
        return end;
      }
      end++;
    }
    for (int i = index - 1; i >= 0 && this.hashes[i] == 0; i--) {
      if (this.array[i] == null) {
        return i;
      }
    }
    return ~end;
  }

  /**
   * Removes the element at the specified index position. The index must be less than {@link #size()}.
   * @param index The index of the element to remove.
   */
  public final void removeAt(final int index) {
    final Object[] oldArray = this.array;
    final Object old = oldArray[index];
    // Removing the last element returns the arrays to the caches and switches to the shared empty
    // arrays.
    if (this.size <= 1) {
      recycleArrays(this.hashes, oldArray, this.size);
      this.hashes = EMPTY_INTS;
      this.array = EMPTY_OBJECTS;
      this.size = 0;
    } else {
      final int[] oldHashes = this.hashes;
      final int minimumSize;
      // Shrinks when capacity exceeds 8 and size is under a third of it. Capacity 30 with size 9
      // shrinks to 9+4=13. Capacity 24 with size 7 shrinks to 8.
      if (oldHashes.length > 8 && size < oldHashes.length / 3) {
        if (size > 8) {
          minimumSize = size + (size >> 1);
        } else {
          minimumSize = 8;
        }
        allocArrays(minimumSize);
        final int n = size - 1;
        this.size = n;
        if (index > 0) {
          System.arraycopy(oldHashes, 0, this.hashes, 0, index);
          System.arraycopy(oldArray, 0, this.array, 0, index);
        }
        if (index < this.size) {
          System.arraycopy(oldHashes, index + 1, this.hashes, index, this.size - index);
          System.arraycopy(oldArray, index + 1, this.array, index, this.size - index);
        }
      } else {
        final int n = size - 1;
        this.size = n;
        if (index < n) {
          System.arraycopy(oldHashes, index + 1, oldHashes, index, this.size - index);
          System.arraycopy(this.array, index + 1, this.array, index, this.size - index);
        }
        // Clears the vacated slot. This drops the reference and keeps slots from size upward null,
        // as recycleArrays expects.
        this.array[this.size] = null;
      }
    }
  }

  /**
   * Returns the index of the specified object.
   * @param object The object for which to find the index.
   * @return Returns index of the specified object, or a negative value if the object is not in this set.
   */
  public final int indexOf(final Object object) {
    return (object == null) ? indexOfNull() : indexOfHashed(object.hashCode(), object);
  }

  /**
   * Checks if the set is empty.
   *
   * @return Returns {@code true} if the set is empty; {@code false} otherwise.
   */
  @Override
  public final boolean isEmpty() {
    return this.size <= 0;
  }

  /**
   * Checks if the set contains all elements in the specified collection.
   *
   * @param keyValue The collection of elements for verifying the presence in the set.
   * @return If all the elements in the collection are present.
   */
  @Override
  public final boolean containsAll(final Collection<?> keyValue) {
    for (final Object keyObject : keyValue) {
      if (!contains(keyObject)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Gets an Iterator for this ArraySet.
   *
   * @return An Iterator for the content of this ArraySet.
   */
  @Override
  public final Iterator<E> iterator() {
    if (this.collections == null) {
      this.collections = new MapCollectionAdapter(this, 1);
    }
    final MapCollectionAdapter map = this.collections;
    // The iteration view is created once and reused by later calls.
    if ((MapIterator2) map.view == null) {
      map.view = new MapIterator2(map, 1);
    }
    return ((MapIterator2) map.view).iterator();
  }

  /**
   * Compares this set with another set element by element.
   *
   * @param other The object with which this object is being compared.
   * @return Returns true of the current object and the other object are equal, and false otherwise.
   */
  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Set)) {
      return false;
    }

    final Set<?> set = (Set<?>) other;
    if (this.size != set.size()) {
      return false;
    }
    // The other set's contains may reject null or a foreign type, and that counts as unequal.
    try {
      for (int i = 0; i < this.size; i++) {
        if (!set.contains(this.array[i])) {
          return false;
        }
      }
    } catch (NullPointerException | ClassCastException e) {
      return false;
    }
    return true;
  }

  /**
   * Compute hash code for an array set. It is equal to sum of hash codes of individual elements contained in set.
   */
  @Override
  public final int hashCode() {
    final int[] hashes = this.hashes;
    int result = 0;
    for (int i = 0, s = this.size; i < s; i++) {
      // The sum of element hashes, with null counted as 0, matches Set.hashCode. Overflow wraps
      // silently.
      result += hashes[i];
    }
    return result;
  }

  /**
   * Returns a string representation of this instance.
   *
   * @return a string representation of this instance
   */
  @Override
  public final String toString() {
    if (isEmpty()) {
      return "{}";
    }
    // Starting capacity guesses about 14 characters per element.
    final StringBuilder buffer = new StringBuilder(this.size * 14);
    buffer.append('{');
    for (int i = 0; i < this.size; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      final Object value = this.array[i];
      // A set that contains itself prints a marker instead of recursing forever.
      if (value != this) {
        buffer.append(value);
      } else {
        buffer.append("(this Set)");
      }
    }
    buffer.append('}');
    return buffer.toString();
  }

  /**
   * @return Returns a new array containing all the entries in this collection.
   */
  @Override
  public final Object[] toArray() {
    final Object[] result = new Object[this.size];
    System.arraycopy(this.array, 0, result, 0, this.size);
    return result;
  }

  /**
   * Copies the entries into the given array, or into a new array of the same component type if it is too small.
   *
   * @param inputArray The array to fill.
   * @return Returns an array with the elements stored in this collection.
   */
  @Override
  public final <T> T[] toArray(final T[] inputArray) {
    final T[] result;
    if (inputArray.length < this.size) {
      result = (T[]) Array.newInstance(inputArray.getClass().getComponentType(), this.size);
    } else {
      result = inputArray;
    }
    System.arraycopy(this.array, 0, result, 0, this.size);
    if (result.length > this.size) {
      // A null after the last copied element marks the end when the given array is larger.
      result[this.size] = null;
    }
    return result;
  }

  /**
   * Retains only the elements in this {@link ArraySet} that are contained in the specified collection.  In other
   * words, removes from this {@link ArraySet} all of its elements that are not contained in the specified collection.
   * @param collection The collection that represents the elements we wish to retain.
   * @return {@code true} if this {@link ArraySet} was modified, {@code false} otherwise.
   */
  @Override
  public final boolean retainAll(final Collection<?> collection) {
    boolean removed = false;
    // Walking from the end means each removal shifts only indices already visited.
    for (int i = this.size - 1; i >= 0; --i) {
      if (!collection.contains(this.array[i])) {
        removeAt(i);
        removed = true;
      }
    }
    return removed;
  }
}
