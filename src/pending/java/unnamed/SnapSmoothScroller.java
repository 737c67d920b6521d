/*
 * Smooth scroller driven by a snap helper. c asks the owner for the distance from the view to its
 * snap position and fills the scroll action with that offset, a duration and the inherited
 * interpolator j. Kind 0 casts the owner to PageSnapHelper and caps the value from g at 100. Other
 * kinds first check that the owner's RecyclerView is not null.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public final class SnapSmoothScroller extends androidx.recyclerview.widget.d {
    public final int kind;
    public final BaseSnapHelper owner;

    @Override
    public final float f(DisplayMetrics displayMetrics) {
        switch (this.kind) {
            case 0:
                // Both kinds return the same value: 100 divided by the screen density in dpi, for
                // example 0.25 at 400 dpi.
                return 100.0f / ((float) displayMetrics.densityDpi);
            default:
                return 100.0f / ((float) displayMetrics.densityDpi);
        }
    }

    public SnapSmoothScroller(BaseSnapHelper owner, Context context, int kind) {
        super(context);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void c(View view, ScrollAction action) {
        int dx;
        int dy;
        int time;
        switch (this.kind) {
            case 0:
                PageSnapHelper snapHelper = (PageSnapHelper) this.owner;
                int[] distances = snapHelper.calculateDistanceToFinalSnap(snapHelper.recyclerView.getLayoutManager(), view);
                dx = distances[0];
                dy = distances[1];
                // The duration is g of the larger distance divided by 0.3356 and rounded up, so a
                // g of 100 gives ceil(297.97) = 298. A result of 0 or less leaves the action
                // untouched.
                time = (int) Math.ceil(((double) g(Math.max(Math.abs(dx), Math.abs(dy)))) / 0.3356d);
                if (time > 0) {
                    DecelerateInterpolator interpolator = this.j;
                    action.dx = dx;
                    action.dy = dy;
                    action.duration = time;
                    action.interpolator = interpolator;
                    // Setting changed marks the action as updated after its fields are filled.
                    action.changed = true;
                    return;
                }
                return;
            default:
                BaseSnapHelper snapHelper2 = this.owner;
                RecyclerView recyclerView = snapHelper2.recyclerView;
                // With no RecyclerView attached there is no layout manager to measure against, so
                // nothing is set.
                if (recyclerView != null) {
                    int[] distances2 = snapHelper2.calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), view);
                    dx = distances2[0];
                    dy = distances2[1];
                    time = (int) Math.ceil(((double) g(Math.max(Math.abs(dx), Math.abs(dy)))) / 0.3356d);
                    if (time > 0) {
                        DecelerateInterpolator interpolator2 = this.j;
                        action.dx = dx;
                        action.dy = dy;
                        action.duration = time;
                        action.interpolator = interpolator2;
                        action.changed = true;
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public int g(int dx) {
        switch (this.kind) {
            case 0:
                // Capping g at 100 also bounds the kind-0 duration computed in c at 298.
                return Math.min(100, super.g(dx));
            default:
                return super.g(dx);
        }
    }
}
