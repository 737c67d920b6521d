/*
 * Holds page loading state and sends each change to a PageController. setPosition stores the
 * position and visibility, clears the pending pages, then reports the loading flag, the pending
 * set and the visibility.
 */
package unnamed;

import java.util.HashSet;

public final class PageState {
    public boolean isLoading = false;
    public boolean isVisible = false;
    public long position = 0;
    public final HashSet pendingPages = new HashSet();
    public final PageController listener;

    public PageState(PageController listener) {
        this.listener = listener;
    }

    public final void setPosition(long c, boolean z) {
        this.position = c;
        this.isVisible = z;
        this.pendingPages.clear();
        notifyListener();
    }

    public final void notifyListener() {
        this.listener.onPageStateChanged(this.isLoading, this.pendingPages, this.isVisible);
    }
}
