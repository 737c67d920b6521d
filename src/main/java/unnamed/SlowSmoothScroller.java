/*
 * RecyclerView smooth scroller whose time per pixel depends only on screen density.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class SlowSmoothScroller extends LinearSmoothScroller {
    public SlowSmoothScroller(Context context) {
        super(context);
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel: at 400 dpi this is 0.25, so 1000 pixels take about 250 ms.
        return 100.0f / displayMetrics.densityDpi;
    }
}
