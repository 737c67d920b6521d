/*
 * Touch listener whose behaviour is fixed by the mode given at construction: modes 0, 1 and 2
 * consume every event without forwarding it, and any other mode hands the event to the view's own
 * handler but still reports it as consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.zalratec.books.gui.views.ReadProgressSeekBar;

public final class SwitchingTouchListener implements View.OnTouchListener {
    public final int mode;

    public SwitchingTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            default:
                v.onTouchEvent(event);
                return true;

          // After reading the constant, this falls through into case 0 and returns true.
          case 1:
            {
                // read only so that the class gets initialized
                int ignored = ReadProgressSeekBar.DEFAULT_VALUE;
            }
          case 0:
            return true;

          case 2:
            return true;
        }
    }
}
