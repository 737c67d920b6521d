/*
 * Listens for app bar scroll offsets and returns at once when the offset is zero, which is the
 * fully expanded position.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            return;
        }
        Math.abs(verticalOffset);
        appBarLayout.getTotalScrollRange();
    }
}
