/*
 * Marks every hover event as handled by returning true, so the view's own hover handling is
 * skipped.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every hover event.
 */
public final class ConsumeHoverListener implements View.OnHoverListener {
    /**
     * One shared, stateless instance serves every view.
     */
    public static final ConsumeHoverListener INSTANCE = new ConsumeHoverListener();

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return true;
    }
}
