/*
 * Holds one tab's state for a TabLayout: its parent, item view, icon, custom view, text,
 * description and position. select asks the attached parent to select this tab and throws
 * IllegalArgumentException when there is no parent; updateView refreshes the item view only if one
 * is set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class LayoutTab {
    public TabLayout parent;
    public TabItemView tabView;
    public Drawable icon;
    public View customView;
    public CharSequence text;
    public CharSequence contentDescription;
    public int position;

    public final void select() {
        TabLayout parent = this.parent;
        if (parent == null) {
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        } else {
            parent.selectTab(this, true);
        }
    }

    public final void updateView() {
        TabItemView tabView = this.tabView;
        if (tabView != null) {
            tabView.refresh();
        }
    }
}
