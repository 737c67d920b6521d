/*
 * Runnable bound to a SearchView, with the action picked by mode. Mode 0 calls u on the view. Any
 * other mode passes null to onQueryChanged, but only when the view's O listener is a
 * SearchClearListener; otherwise it does nothing.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewTask implements Runnable {
    public final int mode;
    public final SearchView view;

    public SearchViewTask(SearchView searchView, int i) {
        this.mode = i;
        this.view = searchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.view.u();
                return;
            default:
                SearchView searchView = this.view;
                QueryListener listener = searchView.O;
                if (listener instanceof SearchClearListener) {
                    listener.onQueryChanged(null);
                    return;
                }
                return;
        }
    }
}
