package unnamed;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // A zero offset returns at once.
        if (i == 0) {
            return;
        }
        Math.abs(i);
        appBarLayout.getTotalScrollRange();
    }
}
