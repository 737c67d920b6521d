/*
 * Holds the app bar, collapsing toolbar and last-read block of a library screen, together with its
 * collapse and pin flags. animateState posts a request that expands or collapses the app bar.
 */
package unnamed;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalratec.books.gui.views.LastReadBookBlock;

public final class ActionOwner {

	public int kind;
	public boolean collapsed;
	public boolean pinned;
	public OffsetChangeListener offsetListener;
	public View view;
	public LastReadBookBlock lastReadBlock;
	public AppBarLayout appBarLayout;
	public CollapsingToolbarLayout collapsingLayout;
	public androidx.coordinatorlayout.widget.c coordinator;
	public AppBarLayout.LayoutParams scrollParams;
	public boolean locked;
	public LibraryMenuListener listener;

	public final void animateState(final Boolean expand, boolean restoreState) {
		// While locked is set, every expand or collapse request is dropped.
		if (locked) {
			return;
		}
		AppBarLayout appBar = appBarLayout;
		if (appBar != null) {
			// Posting defers the change to the app bar's message queue; with no app bar attached,
			// nothing happens.
			appBar.post(new ExpandRunnable(1, this, expand, restoreState));
		}
	}

}
