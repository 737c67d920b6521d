/*
 * Accessibility delegate bound to one RecyclerView. It forwards actions, node info and events to
 * the view's layout manager, and does so only when recyclerView.M() is false and a layout manager
 * is set.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAccessibilityDelegate extends D0 {

	public final RecyclerView recyclerView;
	public final AccessibilityItemDelegate itemDelegate;

	public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// no item delegate is set yet, so a new one is always created
		itemDelegate = new AccessibilityItemDelegate(this);
	}

	@Override
	public final boolean g(View host, int action, Bundle args) {
		// A true result from the inherited handling ends here, without reaching the layout
		// manager.
		if (super.g(host, action, args)) {
			return true;
		}
		RecyclerView recyclerView = this.recyclerView;
		if (!recyclerView.M() && recyclerView.getLayoutManager() != null) {
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			RecyclerView attached = layoutManager.b;
			// Uses fields of the layout manager's attached RecyclerView rather than
			// this.recyclerView.
			return layoutManager.e0(attached.b, attached.m0, action, args);
		}
		return false;
	}

	@Override
	public void d(View host, Q0 info) {
		D0.a.onInitializeAccessibilityNodeInfo(host, info.a);
		RecyclerView recyclerView = this.recyclerView;
		if(!recyclerView.M() && recyclerView.getLayoutManager() != null) {
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			RecyclerView attached = layoutManager.b;
			layoutManager.R(attached.b, attached.m0, info);
		}

	}

	@Override
	public final void c(View host, AccessibilityEvent event) {
		super.c(host, event);
		// The event's host must itself be a RecyclerView, and its own layout manager receives the
		// event, while the M() check uses the stored view.
		if(host instanceof RecyclerView && !recyclerView.M()) {
			RecyclerView view = (RecyclerView)host;
			if(view.getLayoutManager() != null) {
				view.getLayoutManager().Q(event);
			}
		}

	}
}
