/*
 * Callback that receives an app bar layout together with its current integer offset.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;

public interface OffsetChangeListener {
    void onOffsetChanged(AppBarLayout appBarLayout, int offset);
}
