/*
 * Pads a view so its content clears the horizontal system-bar and display-cutout insets while
 * keeping a fixed base padding. The constructor stores base padding for all four sides. On each
 * pass, onApplyInsets adds the current left inset to the start padding and the right inset to the
 * end padding, and sets top and bottom back to their base values. The mode field picks a branch,
 * but every branch computes the same padding.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import dev.chrisbanes.insetter.OnApplyInsetsListener;
import dev.chrisbanes.insetter.ViewState;

import kotlin.jvm.internal.Intrinsics;

public final class PaddingInsetsListener implements OnApplyInsetsListener {
    /**
     * Base padding values are fixed at construction, and each inset pass adds to these rather than
     * to the view's current padding, so repeated passes never accumulate.
     */
    public final int topPadding;
    public final int endPadding;
    public final View view;
    public final int mode;
    public final int bottomPadding;
    public final int startPadding;

    public PaddingInsetsListener(View view, int startPadding, int topPadding, int endPadding, int bottomPadding, int mode) {
        this.mode = mode;
        this.view = view;
        this.startPadding = startPadding;
        this.topPadding = topPadding;
        this.endPadding = endPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final void onApplyInsets(View v2, WindowInsetsCompat insets, ViewState padding) {
        switch (this.mode) {
            case 0: {
                // All modes use the same inset mask: system bars and display cutout.
                Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                // Example: a base start of 16 and a left inset of 24 give a start padding of 40,
                // while the top stays at its base value.
                this.view.setPaddingRelative(this.startPadding + systemInsets.left, this.topPadding, this.endPadding + systemInsets.right, this.bottomPadding);
                return;
            }
            case 1: {
                // This throws if the view argument is null, a check the mode 0 branch does not
                // make.
                Intrinsics.checkNotNullParameter(v2, "<anonymous parameter 0>");
                Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                Intrinsics.checkNotNullExpressionValue(systemInsets, "getInsets(...)");
                this.view.setPaddingRelative(this.startPadding + systemInsets.left, this.topPadding, this.endPadding + systemInsets.right, this.bottomPadding);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(v2, "<anonymous parameter 0>");
                Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                Intrinsics.checkNotNullExpressionValue(systemInsets, "getInsets(...)");
                this.view.setPaddingRelative(this.startPadding + systemInsets.left, this.topPadding, this.endPadding + systemInsets.right, this.bottomPadding);
                return;
            }
        }
    }
}
