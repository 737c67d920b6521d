/*
 * Dispatches cover callbacks to one of three fragment types chosen by the action id given at
 * construction. Id 0 targets the about-book fragment, 1 the PDF contents settings tab and any
 * other value the contents settings tab. The stored fragment is cast to that type on use, so a
 * mismatched id and fragment throw ClassCastException. run refreshes covers, and accept reacts to
 * a loaded drawable.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zalratec.books.gui.fragments.AboutBookFragment;
import com.zalratec.books.gui.fragments.ContentsSettingsTabFragment;
import com.zalratec.books.pdf.view.ContentsPdfSettingsTabFragment;

import moxy.MvpAppCompatFragment;

public final class FragmentActionHandler {
    public final int actionId;
    public final MvpAppCompatFragment fragment;

    public FragmentActionHandler(MvpAppCompatFragment mvpAppCompatFragment, int i) {
        this.actionId = i;
        this.fragment = mvpAppCompatFragment;
    }

    private final void noop() {
    }

    public final void run() {
        int i = this.actionId;
        // Id 0 does nothing, 1 resets and then shows the PDF covers, and any other id shows the
        // default cover before showing the cover, in that order.
        switch (i) {
            case 0:
                return;
            case 1:
                ContentsPdfSettingsTabFragment contentsPdfSettingsTabFragment = (ContentsPdfSettingsTabFragment) this.fragment;
                contentsPdfSettingsTabFragment.resetCovers();
                contentsPdfSettingsTabFragment.showCovers();
                return;
            default:
                ((ContentsSettingsTabFragment) this.fragment).showDefaultCover();
                ((ContentsSettingsTabFragment) this.fragment).showCover();
                return;
        }
    }

    public final void accept(Object obj) {
        int i = this.actionId;
        Object obj2 = obj;
        switch (i) {
            case 0:
                Drawable drawable = (Drawable) obj2;
                // Only bitmap drawables are sized; any other drawable, and null, which fails
                // instanceof, is ignored.
                if (drawable instanceof BitmapDrawable) {
                    ((AboutBookFragment) this.fragment).sizeCoverImage((BitmapDrawable) drawable);
                    return;
                }
                return;
            case 1:
                // The drawable is not passed on; only showCovers is called on the fragment.
                Drawable pdfDrawable = (Drawable) obj2;
                ((ContentsPdfSettingsTabFragment) this.fragment).showCovers();
                return;
            default:
                Drawable coverDrawable = (Drawable) obj2;
                ((ContentsSettingsTabFragment) this.fragment).showCover();
                return;
        }
    }
}
