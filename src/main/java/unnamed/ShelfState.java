package unnamed;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.interactors.ShelfStatistic;

import java.util.Set;

/**
 * What the shelf details screen shows: the shelf, the rename and selection modes, the select-all
 * flag, the shelf's counts and the selected book ids. It is replaced as a whole, never changed in
 * place.
 */
public final class ShelfState {
    public final ShelfRecord shelf;
    public final boolean isRenameMode;
    public final boolean isSelectionMode;
    public final boolean isSelectAll;
    public final ShelfStatistic bookCount;
    public final Set<Long> selectedIds;
    public final boolean loading;

    public ShelfState(ShelfRecord shelf, boolean isRenameMode, boolean isSelectionMode, boolean isSelectAll,
                      ShelfStatistic bookCount, Set<Long> selectedIds, boolean loading) {
        this.shelf = shelf;
        this.isRenameMode = isRenameMode;
        this.isSelectionMode = isSelectionMode;
        this.isSelectAll = isSelectAll;
        this.bookCount = bookCount;
        this.selectedIds = selectedIds;
        this.loading = loading;
    }
}
