/*
 * The constructor takes each view's base spacing once, as read from the layout. Every insets pass
 * adds the current insets to those stored values rather than to the views' present spacing, so
 * repeated passes do not pile insets up. Button margins go through MarginLayoutParams and are
 * written back with setLayoutParams. The delete button takes its insets as relative padding
 * instead.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.zalratec.books.gui.fragments.AboutBookFragment;

import dev.chrisbanes.insetter.OnApplyInsetsListener;
import dev.chrisbanes.insetter.ViewState;

/**
 * About-book screen: on each insets pass, sets the close and fullscreen buttons' margins and the
 * delete button's padding to the values read from the layout plus the system-bar and cutout
 * insets, side by side (start/left, top, end/right, bottom).
 */
public final class AboutBookInsetsListener implements OnApplyInsetsListener {
    public final AboutBookFragment fragment;
    public final int closeLeft, closeTop, closeRight, closeBottom;
    public final int fullscreenLeft, fullscreenTop, fullscreenRight, fullscreenBottom;
    public final int deleteLeft, deleteTop, deleteRight, deleteBottom;
    public final int mode;

    public AboutBookInsetsListener(AboutBookFragment fragment,
                                   int closeLeft, int closeTop, int closeRight, int closeBottom,
                                   int fullscreenLeft, int fullscreenTop, int fullscreenRight, int fullscreenBottom,
                                   int deleteLeft, int deleteTop, int deleteRight, int deleteBottom, int mode) {
        this.fragment = fragment;
        this.closeLeft = closeLeft;
        this.closeTop = closeTop;
        this.closeRight = closeRight;
        this.closeBottom = closeBottom;
        this.fullscreenLeft = fullscreenLeft;
        this.fullscreenTop = fullscreenTop;
        this.fullscreenRight = fullscreenRight;
        this.fullscreenBottom = fullscreenBottom;
        this.deleteLeft = deleteLeft;
        this.deleteTop = deleteTop;
        this.deleteRight = deleteRight;
        this.deleteBottom = deleteBottom;
        this.mode = mode;
    }

    @Override
    public void onApplyInsets(View view, WindowInsetsCompat insets, ViewState initialState) {
        // Same mask as the other screens: system bars and display cutout.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        // For example, a base top margin of 16 px with a 24 px status bar gives a top margin of 40
        // px on every pass, not 64 px on the second.
        setMargins(fragment.closeButton, closeLeft + bars.left, closeTop + bars.top,
                closeRight + bars.right, closeBottom + bars.bottom);
        setMargins(fragment.openFullscreenButton, fullscreenLeft + bars.left, fullscreenTop + bars.top,
                fullscreenRight + bars.right, fullscreenBottom + bars.bottom);
        // The delete button takes its insets as padding, so its content moves in while the view
        // keeps its own margins.
        fragment.deleteBookButton.setPaddingRelative(deleteLeft + bars.left, deleteTop + bars.top,
                deleteRight + bars.right, deleteBottom + bars.bottom);
    }

    private static void setMargins(View target, int start, int top, int end, int bottom) {
        // The cast needs each button's parent to give it margin-capable layout params, or it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        params.setMarginStart(start);
        params.topMargin = top;
        params.setMarginEnd(end);
        params.bottomMargin = bottom;
        // Writing the params back requests a new layout. Changing the fields alone would not show
        // until something else laid the view out.
        target.setLayoutParams(params);
    }
}
