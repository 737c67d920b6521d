/*
 * Scroll callbacks with empty bodies, so subclasses override only the events they use.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollListener {

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

}
