package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.zalratec.books.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Controller for the "additional settings" panel: toggles the settings group, rotates the arrow,
 * fades the menus and adjusts the scroll position.
 */
public final class AdditionalSettingsPanel {

    public final View parentView;
    public final Group additionalSettingsGroup;
    public final ImageView arrowToggle;
    public final TextView arrowToggleText;
    public final ConstraintLayout pagerMenuRoot;
    public final ConstraintLayout pagingMenuRoot;
    public final ConstraintLayout orientationMenuRoot;
    public final ScrollView scrollRoot;
    public final AppCompatCheckBox disableMarginsCheckBox;

    public boolean expanded;

    public AdditionalSettingsPanel(View parentView) {
        Intrinsics.checkNotNullParameter(parentView, "parentView");
        this.parentView = parentView;
        View v;
        View v2;
        v = parentView.findViewById(R.id.additionalSettingsGroup);
        Intrinsics.checkNotNullExpressionValue(v, "findViewById(...)");
        additionalSettingsGroup = (Group) v;
        v2 = parentView.findViewById(R.id.imgArrowToggle);
        Intrinsics.checkNotNullExpressionValue(v2, "findViewById(...)");
        arrowToggle = (ImageView) v2;
        v2 = parentView.findViewById(R.id.imgArrowToggleText);
        Intrinsics.checkNotNullExpressionValue(v2, "findViewById(...)");
        arrowToggleText = (TextView) v2;
        v2 = parentView.findViewById(R.id.rootPagerMenu);
        Intrinsics.checkNotNullExpressionValue(v2, "findViewById(...)");
        pagerMenuRoot = (ConstraintLayout) v2;
        v2 = parentView.findViewById(R.id.rootPagingMenu);
        Intrinsics.checkNotNullExpressionValue(v2, "findViewById(...)");
        pagingMenuRoot = (ConstraintLayout) v2;
        v2 = parentView.findViewById(R.id.rootOrientationMenu);
        Intrinsics.checkNotNullExpressionValue(v2, "findViewById(...)");
        orientationMenuRoot = (ConstraintLayout) v2;
        v2 = parentView.findViewById(R.id.rootScroll);
        Intrinsics.checkNotNullExpressionValue(v2, "findViewById(...)");
        scrollRoot = (ScrollView) v2;
        // This is the only lookup without a null check. disableMarginsCheckBox is null when the
        // layout lacks cbDisableMarginsMarker.
        disableMarginsCheckBox = (AppCompatCheckBox) parentView.findViewById(R.id.cbDisableMarginsMarker);
    }

    /**
     * On landscape phones, marks the panel as expanded when the scroll view is scrolled past 40%
     * of its scrollable range. Does nothing on tablets or in portrait.
     */
    public final void updateExpandedFromScroll(Resources res) {
        // Only updates the flag. No view is changed, and expanded is set to false below the
        // threshold.
        if (res.getBoolean(R.bool.is_tablet)) return;
        if (!res.getBoolean(R.bool.is_landscape)) return;

        // The scroll view must have a child at index 0, or this throws NullPointerException.
        int childHeight = scrollRoot.getChildAt(0).getHeight();
        int span = childHeight - scrollRoot.getHeight();
        // Example: child 1500 px, viewport 1000 px gives span 500. scrollY 250 gives 0.5, which is
        // above 0.4, so expanded. A span of 0 is treated as unscrolled rather than divided.
        float fraction = span == 0 ? 0.0f : (float) scrollRoot.getScrollY() / (float) span;
        expanded = fraction > 0.4f;
    }

    /**
     * Animate the panel to the collapsed state. When {@code animate} is {@code false}
     * contents jump directly to the collapsed appearance.
     */
    public final void collapse(int layoutMode, boolean animate) {
        animateArrow(animate, false);

        Context ctx = parentView.getContext();
        if (ctx != null) {
            String text = ctx.getResources().getString(R.string.tvMoreSettings);
            arrowToggleText.setText(text);
        }

        expanded = false;
        // With layout mode 2 (phone portrait) the group becomes INVISIBLE and still takes layout
        // space. Any other mode keeps it VISIBLE.
        if (layoutMode == 2) {
            // Visibility is compared first so an unchanged state causes no set call.
            if (additionalSettingsGroup.getVisibility() != View.INVISIBLE) {
                additionalSettingsGroup.setVisibility(View.INVISIBLE);
            }
        } else {
            if (additionalSettingsGroup.getVisibility() != View.VISIBLE) {
                additionalSettingsGroup.setVisibility(View.VISIBLE);
            }
        }

        // Scrolls only when not already at the top. The target is the scroll view's own top
        // position in its parent, not 0.
        if (scrollRoot.canScrollVertically(-1)) {
            if (animate) {
                scrollRoot.smoothScrollTo(0, scrollRoot.getTop());
            } else {
                scrollRoot.scrollTo(0, scrollRoot.getTop());
            }
        }
    }

    /**
     * Fades out the view unless it is already hidden.
     */
    public final void hideView(View view, boolean animate) {
        Context ctx = parentView.getContext();
        if (ctx != null && view.getVisibility() == View.VISIBLE) {
            // With animate false the fade still goes through the animator with duration 0, so the
            // end listener is attached in both cases.
            long duration = animate ? 300L : 0L;
            view.animate().alpha(0.0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fades out all three menu children (orientation, pager menu, paging menu).
     */
    public final void hideMenus(boolean animate) {
        hideView(orientationMenuRoot, animate);
        hideView(pagerMenuRoot, animate);
        hideView(pagingMenuRoot, animate);
    }

    /**
     * Rotates the toggle arrow to 180 degrees when {@code forward}, back to 0 otherwise.
     */
    public final void animateArrow(boolean animate, boolean forward) {
        int duration = animate ? 300 : 0;
        // 180 degrees marks expanded and 0 collapsed. expand passes true and collapse passes
        // false.
        int rotation = forward ? 180 : 0;
        arrowToggle.animate().rotation(rotation).setDuration(duration);
    }

    /**
     * Expand the panel. When the scroll view can still scroll down, a scroll task is posted to it.
     */
    public final void expand(int layoutMode, boolean animate) {
        animateArrow(animate, true);

        Context ctx = parentView.getContext();
        if (ctx != null) {
            String text = ctx.getResources().getString(R.string.tvLessSettings);
            arrowToggleText.setText(text);
        }

        expanded = true;
        // Both branches end with the group VISIBLE.
        if (layoutMode == 2) {
            if (additionalSettingsGroup.getVisibility() != View.VISIBLE) {
                additionalSettingsGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (additionalSettingsGroup.getVisibility() != View.VISIBLE) {
                additionalSettingsGroup.setVisibility(View.VISIBLE);
            }
        }

        View scroll = scrollRoot;
        if (scroll.canScrollVertically(1)) {
            // The scroll is posted rather than run now, so it happens after this call returns and
            // the visibility change above can be laid out first.
            scroll.post(() -> {
                if (animate) {
                    scrollRoot.smoothScrollTo(0, scrollRoot.getBottom());
                } else {
                    scrollRoot.scrollTo(0, scrollRoot.getBottom());
                }
            });
        }
    }

    /**
     * Fades a view back in when it is not already visible.
     */
    public final void showView(View view) {
        Context ctx = parentView.getContext();
        if (ctx != null && view.getVisibility() != View.VISIBLE) {
            // Always 300 ms; there is no instant variant. This method changes alpha only, not
            // visibility.
            view.animate().alpha(1.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
