/*
 * String list whose elements are stored as String, ByteString or byte[] and decoded to String on
 * read. Mutability is fixed at construction: the capacity and ArrayList constructors make a
 * mutable list, the no-argument one an immutable list over an empty list. Every mutator calls
 * ensureMutable first, structural changes raise modCount, and set replaces an element without
 * touching modCount. getRaw and asUnmodifiableList expose elements undecoded.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyStringArrayList extends AbstractMutableList implements RandomAccess, LazyStringList {
    static {
        new LazyStringArrayList();
    }

    /**
     * Backing storage holding a mix of String, ByteString and byte[] entries; element types are
     * enforced only by the casts in the accessors.
     */
    public final List list;

    public LazyStringArrayList(int capacity) {
        super(true);
        ArrayList arrayList = new ArrayList(capacity);
        this.list = arrayList;
    }

    @Override
    public final Object getRaw(int i) {
        return this.list.get(i);
    }

    @Override
    public final void add(int i, Object obj) {
        // A non-string argument throws ClassCastException here, before the list changes.
        String str = (String) obj;
        // Checked before the list is touched, so an immutable instance rejects the call with its
        // contents unchanged.
        ensureMutable();
        this.list.add(i, str);
        ((AbstractMutableList) this).modCount++;
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        ensureMutable();
        // Another lazy list contributes its raw unmodifiable view, so byte entries are copied
        // without being decoded.
        if (collection instanceof LazyStringList) {
            collection = ((LazyStringList) collection).asUnmodifiableList();
        }
        boolean addAll = this.list.addAll(i, collection);
        ((AbstractMutableList) this).modCount++;
        return addAll;
    }

    @Override
    public final LazyStringList getUnmodifiableView() {
        // A mutable list is wrapped in an unmodifiable view, while an immutable one serves as its
        // own view.
        if (isMutable) {
            return new UnmodifiableLazyStringList(this);
        }
        return this;
    }

    @Override
    public final void clear() {
        ensureMutable();
        this.list.clear();
        ((AbstractMutableList) this).modCount++;
    }

    @Override
    public final String get(int i) {
        String str;
        List list = this.list;
        Object obj = list.get(i);
        if (obj instanceof String) {
            return (String) obj;
        }
        // Decoded values replace the raw bytes only when they are valid UTF-8.
        if (obj instanceof ByteString) {
            ByteString byteString = (ByteString) obj;
            byteString.getClass();
            Charset charset = Charsets.UTF_8;
            // An empty ByteString decodes straight to "".
            if (byteString.size() == 0) {
                str = "";
            } else {
                str = new String(byteString.value, 0, byteString.size(), Charsets.UTF_8);
            }
            // Invalid bytes still decode, with replacement characters, but the raw value stays, so
            // each later get repeats the decode.
            if (SettingsHandler.isValidUtf8(byteString.value, 0, byteString.size())) {
                list.set(i, str);
            }
            return str;
        }
        byte[] bArr = (byte[]) obj;
        String str2 = new String(bArr, Charsets.UTF_8);
        if (SettingsHandler.isValidUtf8(bArr, 0, bArr.length)) {
            list.set(i, str2);
        }
        return str2;
    }

    @Override
    public final Holder mutableCopyWithCapacity(int i) {
        List list = this.list;
        // The capacity must be at least the current size: with 3 elements, capacity 2 throws
        // IllegalArgumentException, while 3 or more copies the raw elements into a new mutable
        // list.
        if (i >= list.size()) {
            ArrayList arrayList = new ArrayList(i);
            arrayList.addAll(list);
            return new LazyStringArrayList(arrayList);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final List asUnmodifiableList() {
        return Collections.unmodifiableList(this.list);
    }

    @Override
    public final Object remove(int i) {
        ensureMutable();
        Object remove = this.list.remove(i);
        ((AbstractMutableList) this).modCount++;
        // The removed element is decoded for the return value with no UTF-8 validity check.
        if (remove instanceof String) {
            return (String) remove;
        }
        if (remove instanceof ByteString) {
            ByteString byteString = (ByteString) remove;
            byteString.getClass();
            Charset charset = Charsets.UTF_8;
            if (byteString.size() == 0) {
                return "";
            }
            return new String(byteString.value, 0, byteString.size(), Charsets.UTF_8);
        }
        return new String((byte[]) remove, Charsets.UTF_8);
    }

    @Override
    public final Object set(int i, Object obj) {
        String str;
        String str2 = (String) obj;
        ensureMutable();
        // The new value is stored as a String and the previous element is returned decoded.
        Object obj2 = this.list.set(i, str2);
        if (obj2 instanceof String) {
            str = (String) obj2;
        } else if (obj2 instanceof ByteString) {
            ByteString byteString = (ByteString) obj2;
            byteString.getClass();
            Charset charset = Charsets.UTF_8;
            if (byteString.size() == 0) {
                str = "";
            } else {
                str = new String(byteString.value, 0, byteString.size(), Charsets.UTF_8);
            }
        } else {
            str = new String((byte[]) obj2, Charsets.UTF_8);
        }
        return str;
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    public LazyStringArrayList(ArrayList arrayList) {
        super(true);
        this.list = arrayList;
    }

    public LazyStringArrayList() {
        super(false);
        List emptyList;
        // Paired with super(false), this gives an immutable empty list.
        emptyList = Collections.emptyList();
        this.list = emptyList;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Appends at the end through the indexed addAll, so the same mutability check and
        // lazy-list handling apply.
        return addAll(this.list.size(), collection);
    }
}
