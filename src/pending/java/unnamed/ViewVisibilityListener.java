/*
 * Forwards each layout pass of a stored view to its owner's handleLayout, but only while that view
 * is visible.
 */
package unnamed;

import android.view.View;

public final class ViewVisibilityListener implements View.OnLayoutChangeListener {
    public final ViewLayoutHandler owner;
    public final View view;

    public ViewVisibilityListener(ViewLayoutHandler owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View view2 = this.view;
        // 0 is View.VISIBLE. The stored view is checked, not the view passed to the callback.
        if (view2.getVisibility() == 0) {
            this.owner.handleLayout(view2);
        }
    }
}
