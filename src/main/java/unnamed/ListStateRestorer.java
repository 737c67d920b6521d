/*
 * Holds, in final fields, what BookPaginatorViewController needs to restore a saved list state
 * later: the controller, the item count to wait for, the saved state and the layout manager that
 * takes it.
 */
package unnamed;

import android.os.Parcelable;

import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;

/**
 * A saved list state waiting until the grid holds at least itemCount items.
 */
public final class ListStateRestorer implements BookPaginatorViewController.PendingRestoreState {
    public final BookPaginatorViewController controller;
    public final int itemCount;
    /**
     * Opaque state saved from the layout manager, kept as given until it is restored.
     */
    public final Parcelable listState;
    public final BookPaginatorViewController.RestoreStateAware layoutManager;

    public ListStateRestorer(BookPaginatorViewController controller, int itemCount, Parcelable listState,
                             BookPaginatorViewController.RestoreStateAware layoutManager) {
        this.controller = controller;
        this.itemCount = itemCount;
        this.listState = listState;
        this.layoutManager = layoutManager;
    }
}
