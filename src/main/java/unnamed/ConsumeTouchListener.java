package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event, so nothing reaches the view or its parents.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
