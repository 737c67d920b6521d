/*
 * Serves tabs from a list that starts empty: c gives the tab count, d a tab's title, and j its
 * fragment after checkTabIndex.
 */
package unnamed;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class TabsPagerAdapter extends androidx.fragment.app.t {
    public final ArrayList tabs;

    public TabsPagerAdapter(Resources resourceProvider, androidx.fragment.app.q fragmentManager) {
        super(fragmentManager);
        this.tabs = new ArrayList();
    }

    @Override
    public final int c() {
        return this.tabs.size();
    }

    @Override
    public final String d(int position) {
        return ((TabEntry)this.tabs.get(position)).title;
    }

    @Override
    public final Fragment j(int position) {
        this.checkTabIndex(position);
        return ((TabEntry)this.tabs.get(position)).fragment;
    }

    public final void checkTabIndex(int position) {
        // Only positions past the end are rejected here; for example, position 3 with three tabs
        // (last index 2), or any position when the list is empty. A negative position instead
        // makes the list access in j throw.
        if (0 <= position) {
            int lastIndex = this.tabs.size() - 1;
            if (position > lastIndex) {
                throw new IllegalStateException(ZoomHelper.concatIntBetween(position, "Tab with number ", " doesn't exist").toString());
            }
        }
    }
}
