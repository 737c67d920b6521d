package com.zalratec.books.gui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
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

    /** 5.10: the donate reminder preselects the last product; the user ticks the first one instead. */
    @Test
    public void userPicksTheProductToDonate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.getScreenManager().showDonatePopup("Книги");
        settle();
        DonatePopupDialogFragment popup = (DonatePopupDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DonatePopupDialogFragment.class.getName());
        RecyclerView list = popup.productsList;
        assertTrue(radio(list, 2).isChecked());

        radio(list, 0).performClick();
        settle();
        assertTrue(radio(list, 0).isChecked());
        assertFalse(radio(list, 2).isChecked());
        assertEquals(popup.productsAdapter.products.get(0).getProductId(), popup.productsAdapter.getSelectedProductId());
    }

    private static RadioButton radio(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rbPurchase);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
