/*
 * Handles list-typed fields of a message object, reading and writing them by memory offset through
 * UnsafeAccess. makeImmutable freezes the list stored at an offset, and mergeListsAt appends
 * another message's list at the same offset onto it. Both choose a strategy by list kind, checked
 * in a fixed order: lazy string list, unmodifiable JDK wrapper, read-only string list, then a
 * proto list that is also a Holder. Plain lists are the fallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class  ListFieldMerger extends ListFieldOperations {

    /**
     * Runtime class of an unmodifiable list wrapper. Lists of this class or a subclass count as
     * already frozen and are copied before merging.
     */
    public static final Class unmodifiableListClass =
            Collections.unmodifiableList(Collections.emptyList()).getClass();

    @Override
    public final void makeImmutable(Object message, long offset) {
        List immutableList;
        List list = (List) UnsafeAccess.getObject(message, offset);
        if (list instanceof LazyList) {
            immutableList = ((LazyList) list).unmodifiableView();
        } else if (unmodifiableListClass.isAssignableFrom(list.getClass())) {
            return;
        } else {
            // A proto list holder is frozen in place by clearing its isMutable flag, so nothing is
            // written back. Any other list gets a read-only wrapper, which is stored at the
            // offset.
            if (!(list instanceof ProtoList) || !(list instanceof Holder)) {
                immutableList = Collections.unmodifiableList(list);
            } else {
                AbstractProtoList protoList = (AbstractProtoList) ((Holder) list);
                if (protoList.isMutable) {
                    protoList.isMutable = false;
                    return;
                }
                return;
            }
        }
        UnsafeAccess.putObject(offset, message, immutableList);
    }

    @Override
    public final void mergeListsAt(long offset, Object message, Object other) {
        List list;
        List otherList = (List) UnsafeAccess.getObject(other, offset);
        int size = otherList.size();
        List currentList = (List) UnsafeAccess.getObject(message, offset);
        list = currentList;
        // An empty target is swapped for a fresh list of the matching kind, sized to the other
        // list.
        if (currentList.isEmpty()) {
            if (currentList instanceof LazyList) {
                list = new LazyStringArrayList(size);
            } else if ((currentList instanceof ProtoList) && (currentList instanceof Holder)) {
                list = ((Holder) currentList).copyWithCapacity(size);
            } else {
                list = new ArrayList(size);
            }
            UnsafeAccess.putObject(offset, message, list);
        } else if (unmodifiableListClass.isAssignableFrom(currentList.getClass())) {
            ArrayList arrayList = new ArrayList(currentList.size() + size);
            arrayList.addAll(currentList);
            UnsafeAccess.putObject(offset, message, arrayList);
            list = arrayList;
        } else if (currentList instanceof ReadOnlyStringList) {
            LazyStringArrayList lazyStringArrayList = new LazyStringArrayList(currentList.size() + size);
            ReadOnlyStringList readOnlyList = (ReadOnlyStringList) currentList;
            lazyStringArrayList.addAll(lazyStringArrayList.list.size(), readOnlyList);
            UnsafeAccess.putObject(offset, message, lazyStringArrayList);
            list = lazyStringArrayList;
        } else if ((currentList instanceof ProtoList) && (currentList instanceof Holder)) {
            Holder holder = (Holder) currentList;
            if (!((AbstractProtoList) holder).isMutable) {
                List copy = holder.copyWithCapacity(currentList.size() + size);
                UnsafeAccess.putObject(offset, message, copy);
                list = copy;
            }
        }
        // Appends only when both sides have elements: [a, b] merged with [c] becomes [a, b, c].
        // When the target is empty, the field takes the other message's list object itself, so []
        // merged with [c] holds the other list.
        int currentSize = list.size();
        int otherSize = otherList.size();
        if (currentSize > 0 && otherSize > 0) {
            list.addAll(otherList);
        }
        if (currentSize <= 0) {
            list = otherList;
        }
        UnsafeAccess.putObject(offset, message, list);
    }
}
