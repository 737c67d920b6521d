package unnamed;

import android.view.View;

import com.zalratec.books.gui.activities.AboutBookActivity;
import com.zalratec.books.gui.activities.ShelfSelectorActivity;
import com.zalratec.books.gui.activities.WebBrowserActivity;

/**
 * Pads a view by its base padding plus the left and right system insets. Top and bottom keep their
 * base values. The mode only changes which null checks run.
 */
public final class PaddingInsetsListener implements InsetsCallback {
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
    public final void onApplyInsets(View v2, InsetsSnapshot insets, InitialPadding padding) {
        switch (this.mode) {
            case 0: {
                int state = AboutBookActivity.initState;
                // All modes use the same inset mask, 135.
                InsetValues systemInsets = insets.impl.getInsets(135);
                // Start gets the left inset and end gets the right inset, whatever the layout
                // direction. Padding goes to the stored view, not to v2.
                this.view.setPaddingRelative(this.startPadding + systemInsets.left, this.topPadding, this.endPadding + systemInsets.right, this.bottomPadding);
                return;
            }
            case 1: {
                ShelfSelectorCompanion companion = ShelfSelectorActivity.Companion;
                // Modes 1 and default reject a null view argument and null insets before padding;
                // mode 0 runs no checks.
                GbkDecoder.requireParameterNotNull(v2, "<anonymous parameter 0>");
                InsetValues systemInsets = insets.impl.getInsets(135);
                GbkDecoder.requireValueNotNull(systemInsets, "getInsets(...)");
                this.view.setPaddingRelative(this.startPadding + systemInsets.left, this.topPadding, this.endPadding + systemInsets.right, this.bottomPadding);
                return;
            }
            default: {
                int state = WebBrowserActivity.initState;
                GbkDecoder.requireParameterNotNull(v2, "<anonymous parameter 0>");
                InsetValues systemInsets = insets.impl.getInsets(135);
                GbkDecoder.requireValueNotNull(systemInsets, "getInsets(...)");
                this.view.setPaddingRelative(this.startPadding + systemInsets.left, this.topPadding, this.endPadding + systemInsets.right, this.bottomPadding);
                return;
            }
        }
    }
}
