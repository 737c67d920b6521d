/*
 * Immutable value describing one shelf's book link changes: the shelf id, the set of book ids
 * added, the set removed, and whether the shelf is hidden. Equality, hashing and the text form all
 * use exactly these four fields, so two updates built from equal values compare and hash alike.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class ShelfBookLinkUpdate {
    public final long shelfId;
    public final Set addedBookIds;
    public final Set removedBookIds;
    public final boolean shelfHidden;

    public ShelfBookLinkUpdate(long shelfId, Set addedBooksIds, Set removedBookIds, boolean shelfHidden) {
        // Both sets must be non-null; a null set is rejected before any field is assigned, and the
        // sets are then stored by reference.
        Intrinsics.checkNotNullParameter(addedBooksIds, "addedBooksIds");
        Intrinsics.checkNotNullParameter(removedBookIds, "removedBookIds");
        this.shelfId = shelfId;
        addedBookIds = addedBooksIds;
        this.removedBookIds = removedBookIds;
        this.shelfHidden = shelfHidden;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShelfBookLinkUpdate)) return false;
        ShelfBookLinkUpdate info = (ShelfBookLinkUpdate) o;
        if (this.shelfId != info.shelfId) return false;
        // The sets are compared with their own equals, so equal contents in different Set
        // implementations still match.
        if (!Intrinsics.areEqual(addedBookIds, info.addedBookIds)) return false;
        if (!Intrinsics.areEqual(removedBookIds, info.removedBookIds)) return false;
        return this.shelfHidden == info.shelfHidden;
    }

    @Override
    public final int hashCode() {
        long id = this.shelfId;
        // Folds the long id to an int the way Long.hashCode does, then mixes in each field with
        // multiplier 31. The flag adds 1231 for true and 1237 for false, as Boolean.hashCode does.
        // For shelfId 5, two empty sets and shelfHidden false: 5*31=155, *31=4805, *31=148955,
        // +1237 gives 150192.
        int hash = (int) (id ^ (id >>> 32));
        return (((hash * 31 + addedBookIds.hashCode()) * 31 + removedBookIds.hashCode()) * 31)
            + (shelfHidden ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "ShelfBookLinkUpdateInfo(shelfId=" + shelfId
            + ", addedBooksIds=" + addedBookIds + ", removedBookIds=" + removedBookIds
            + ", isShelfHidden=" + shelfHidden + ")";
    }
}
