package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;
import com.zalratec.books.utils.ViewUtils;

/**
 * Each touch is passed on unconsumed after possibly flipping its Y coordinate.
 */
public final class SettingsTouchListener implements View.OnTouchListener {
    public final int mode;
    public final SettingsChildPanelFragment fragment;
    public final int startX;

    public SettingsTouchListener(SettingsChildPanelFragment fragment, int n, int n2) {
        this.mode = n2;
        this.fragment = fragment;
        this.startX = n;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Object object;
        // Mode 0 goes to the general settings fragment below; every other mode uses the PDF
        // settings fragment.
        switch (this.mode) {
            default: {
                object = (ReaderSettingsTabFragmentPdf)this.fragment;
                ((ReaderSettingsTabFragmentPdf)object).getClass();
                int n = motionEvent.getAction();
                // A press sets the flag only when it lands at or right of startX.
                // A release clears it.
                if (n == MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getRawX() >= (float)this.startX) {
                        ((ReaderSettingsTabFragmentPdf)object).ready = true;
                    }
                } else if (n != MotionEvent.ACTION_UP) {
                    // On a move, while the flag is set, Y becomes the screen height minus
                    // raw Y, mirroring the motion vertically.
                    if (n == MotionEvent.ACTION_MOVE && ((ReaderSettingsTabFragmentPdf)object).ready) {
                        float f = motionEvent.getX();
                        float f2 = motionEvent.getRawY();
                        motionEvent.setLocation(f, (float)ViewUtils.getScreenHeight(((ReaderSettingsTabFragmentPdf)object).getContext()) - f2);
                    }
                } else {
                    ((ReaderSettingsTabFragmentPdf)object).ready = false;
                }
                // Returning false leaves the event unconsumed, so the view still handles it.
                return false;
            }
            case 0:
        }
        object = (ReaderSettingsTabFragment)this.fragment;
        ((ReaderSettingsTabFragment)object).getClass();
        int n = motionEvent.getAction();
        if (n == MotionEvent.ACTION_DOWN) {
            if (motionEvent.getRawX() >= (float)this.startX) {
                ((ReaderSettingsTabFragment)object).scrollOnFontTabs = true;
            }
        } else if (n != MotionEvent.ACTION_UP) {
            if (n == MotionEvent.ACTION_MOVE && ((ReaderSettingsTabFragment)object).scrollOnFontTabs) {
                float f = motionEvent.getX();
                float f3 = motionEvent.getRawY();
                motionEvent.setLocation(f, (float)ViewUtils.getScreenHeight(((ReaderSettingsTabFragment)object).getContext()) - f3);
            }
        } else {
            ((ReaderSettingsTabFragment)object).scrollOnFontTabs = false;
        }
        return false;
    }
}
