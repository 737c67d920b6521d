package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.zalratec.books.gui.views.RoundedBlurView;

/**
 * Outline of a rounded blur view: its bounds with the view's corner radius, read on each outline
 * pass so a changed radius applies on the next invalidateOutline.
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final RoundedBlurView view;
    public final int kind;

    public RoundedOutlineProvider(RoundedBlurView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void getOutline(View target, Outline outline) {
        outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), view.cornerRadius);
    }
}
