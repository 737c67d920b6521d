package com.zalratec.books.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.donate.Product;
import com.zalratec.books.gui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DonateJobTest {

    // The donate reminder lists the products of the program's catalogue, none of them bought
    // (the store answers nothing here, so nothing counts as paid).
    @Test
    public void donatePopupListsProductsUnbought() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.getScreenManager().showDonatePopup("Книги");
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DonatePopupDialogFragment popup = (DonatePopupDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DonatePopupDialogFragment.class.getName());
        List<Product> products = popup.donatePresenter.purchaseInteractor.getProducts();
        assertEquals(3, products.size());
        for (Product p : products) {
            assertFalse(p.getTitle(), p.isAcquired());
        }
        // All three are offered, in the popup's list of what can still be bought.
        assertEquals(3, popup.productsList.getAdapter().getItemCount());
    }
}
