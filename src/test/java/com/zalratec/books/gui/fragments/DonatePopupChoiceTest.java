/*
 * Opens the donate reminder popup after starting the program from its launch intent, and checks
 * how the user picks a product. A click on a row's radio button moves the check from the
 * preselected third product to the first, and the adapter's selected id follows. In landscape,
 * synthetic finger drags move the popup window up until the first radio button fits in the window
 * or ten drags are done. A touch then ticks that button.
 */
package com.zalratec.books.gui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.gui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DonatePopupChoiceTest {

    /** The donate reminder preselects the last product; the user ticks the first one instead. */
    @Test
    public void userPicksTheProductToDonate() throws Exception {
        DonatePopupDialogFragment popup = showPopup();
        RecyclerView list = popup.productsList;
        // Position 2 is the last of the three products, the one preselected when the popup opens.
        assertTrue(radio(list, 2).isChecked());

        radio(list, 0).performClick();
        settle();
        assertTrue(radio(list, 0).isChecked());
        assertFalse(radio(list, 2).isChecked());
        // The selected id must equal the first product's own id from the adapter's list.
        assertEquals(popup.productsAdapter.products.get(0).getProductId(), popup.productsAdapter.getSelectedProductId());
    }

    /** In landscape: the reminder lays out every product (its list showed one row's height or
     *  less, so no other product nor, in landscape, any name showed); a finger drags the popup up
     *  until the first product's button is in the window and ticks it with a tap. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+land")
    public void inLandscapeAFingerDragsThePopupToTheFirstProductAndTicksIt() throws Exception {
        DonatePopupDialogFragment popup = showPopup();
        RecyclerView list = popup.productsList;
        // All three rows must be laid out as children, not only those fitting the visible part of
        // the list.
        assertEquals(3, list.getChildCount());
        View window = popup.getDialog().getWindow().getDecorView();
        int[] at = new int[2];
        // Makes at most ten drags. Before each one, it checks whether the radio button's bottom
        // already lies within the window height and stops if so.
        for (int drag = 0; drag < 10; drag++) {
            radio(list, 0).getLocationInWindow(at);
            if (at[1] + radio(list, 0).getHeight() <= window.getHeight()) break;
            long t = SystemClock.uptimeMillis();
            // Each drag starts 20 px above the window's bottom and moves up 15 px per step over
            // ten steps, 150 px in all, ending with ACTION_UP there.
            float x = window.getWidth() / 2f, y = window.getHeight() - 20;
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 150, 0));
            settle();
        }
        // A tap through the window hits the button only if the drags brought it inside the window.
        LibraryJobsTest.touch(radio(list, 0));
        assertTrue(radio(list, 0).isChecked());
        assertEquals(popup.productsAdapter.products.get(0).getProductId(), popup.productsAdapter.getSelectedProductId());
    }

    private static DonatePopupDialogFragment showPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.getScreenManager().showDonatePopup("Книги");
        settle();
        return (DonatePopupDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DonatePopupDialogFragment.class.getName());
    }

    /**
     * The row must have a view holder, that is, be laid out; otherwise reading itemView throws a
     * NullPointerException.
     */
    private static RadioButton radio(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rbPurchase);
    }

    /**
     * Runs queued main-looper work fifty times with 20 ms sleeps, about a second in all, so work
     * posted from other threads in that time also runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
