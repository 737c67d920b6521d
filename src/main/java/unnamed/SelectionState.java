package unnamed;

import java.util.HashSet;

/**
 * Book selection of a shelf screen: selection mode, the chosen book ids, the last chosen id and
 * the select-all flag with the number of books it covers. notifyChanged reports the current
 * selection to the callback.
 */
public final class SelectionState {
    public final SelectionCallback callback;
    public boolean active;
    public final HashSet<Long> selectedIds = new HashSet<>();
    public long anchorId;
    public boolean allSelected;
    public long selectedCount;

    public SelectionState(SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Drops the chosen ids and sets the select-all flag; with the flag set every book of the
     * shelf counts as selected.
     */
    public void setAllSelected(long anchorId, boolean allSelected) {
        this.selectedIds.clear();
        this.anchorId = anchorId;
        this.allSelected = allSelected;
        if (!allSelected) {
            this.selectedCount = 0;
        }
    }

    /**
     * Sets how many books select-all covers and reports the change.
     */
    public void setTotalCount(long count, boolean allSelected) {
        setAllSelected(0L, allSelected);
        this.selectedCount = allSelected ? count : 0;
        notifyChanged();
    }

    public void notifyChanged() {
        if (!this.allSelected) {
            this.selectedCount = this.selectedIds.size();
        }
        this.callback.onSelectionChanged(this.active, this.selectedIds, this.allSelected);
    }
}
