/*
 * Touch listener that notes whether a gesture began at or to the right of a horizontal threshold.
 * During such a gesture it rewrites move events so their Y counts from the bottom of the screen.
 * The mode chooses which fragment holds the flag: 0 uses the reader settings tab fragment and any
 * other value uses the PDF variant. It never consumes events.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;
import com.zalratec.books.utils.ViewUtils;

public final class SettingsTouchListener implements View.OnTouchListener {
    public final int mode;
    public final SettingsChildPanelFragment fragment;
    public final int startX;

    /**
     * The fragment must be of the type the mode selects, or onTouch throws ClassCastException.
     * startX is compared with the event's raw, screen-based X.
     */
    public SettingsTouchListener(SettingsChildPanelFragment fragment, int startX, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.startX = startX;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Any mode other than 0 takes the default branch and returns from inside it. Mode 0 falls
        // through the empty case to the code after the switch.
        switch (this.mode) {
            default: {
                ReaderSettingsTabFragmentPdf pdfFragment = (ReaderSettingsTabFragmentPdf)this.fragment;
                pdfFragment.getClass();
                int action = motionEvent.getAction();
                // A press sets the flag only when it lands at or right of startX.
                // A release clears it.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getRawX() >= (float)this.startX) {
                        pdfFragment.ready = true;
                    }
                } else if (action != MotionEvent.ACTION_UP) {
                    // On a move, while the flag is set, Y becomes the screen height minus
                    // raw Y, mirroring the motion vertically.
                    if (action == MotionEvent.ACTION_MOVE && pdfFragment.ready) {
                        float x = motionEvent.getX();
                        float rawY = motionEvent.getRawY();
                        // Example: with a screen height of 2000 and a raw Y of 300, the event's Y
                        // becomes 1700, while X keeps its view-local value.
                        motionEvent.setLocation(x, (float)ViewUtils.getScreenHeight(pdfFragment.getContext()) - rawY);
                    }
                } else {
                    pdfFragment.ready = false;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs and sees the rewritten coordinates.
                return false;
            }
            case 0:
        }
        // Mode 0 does the same rewrite as the PDF branch, driven by scrollOnFontTabs instead of
        // ready.
        ReaderSettingsTabFragment tabFragment = (ReaderSettingsTabFragment)this.fragment;
        tabFragment.getClass();
        int action = motionEvent.getAction();
        // Only ACTION_UP clears the flag. Other actions leave it as it was, and so does a press
        // left of startX.
        if (action == MotionEvent.ACTION_DOWN) {
            if (motionEvent.getRawX() >= (float)this.startX) {
                tabFragment.scrollOnFontTabs = true;
            }
        } else if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE && tabFragment.scrollOnFontTabs) {
                float x = motionEvent.getX();
                float rawY = motionEvent.getRawY();
                motionEvent.setLocation(x, (float)ViewUtils.getScreenHeight(tabFragment.getContext()) - rawY);
            }
        } else {
            tabFragment.scrollOnFontTabs = false;
        }
        return false;
    }
}
