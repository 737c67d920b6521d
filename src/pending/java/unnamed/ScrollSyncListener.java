/*
 * Forwards every scroll to AlertDialogController.updateScrollIndicators, together with the list
 * and the two views fixed at construction.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

public final class ScrollSyncListener implements AbsListView.OnScrollListener {
    public final View headerView;
    public final View contentView;

    public ScrollSyncListener(View headerView, View contentView) {
        this.headerView = headerView;
        this.contentView = contentView;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The item counts are not forwarded; only the list and both stored views are.
        AlertDialogController.updateScrollIndicators(absListView, headerView, contentView);
    }

    /**
     * Scroll-state changes need no action.
     */
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
