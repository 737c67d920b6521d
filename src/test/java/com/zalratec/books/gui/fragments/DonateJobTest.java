package com.zalratec.books.gui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.donate.Product;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.utils.HolidayFeaturesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DonateJobTest {

    private MainActivity main;

    // The donate reminder offers the products of the program's catalogue, none of them
    // bought (the store answers nothing here, so nothing counts as paid); it hands on to the donate
    // screen (what it does when the store reports a purchase), which shows the cat and lists the
    // three products, none bought.
    @Test
    public void donateScreenListsProductsUnboughtWithTheCat() throws Exception {
        DonatePopupDialogFragment popup = startAndShowPopup();
        assertEquals(3, popup.productsList.getAdapter().getItemCount());
        DonateFragment screen = openDonateScreen(popup);
        assertNotNull(screen.catImage.getDrawable());
        assertEquals(3, screen.mealList.getAdapter().getItemCount());
        List<Product> products = screen.presenter.purchaseInteractor.getProducts();
        assertEquals(3, products.size());
        for (Product p : products) {
            assertFalse(p.getTitle(), p.isAcquired());
        }
        assertEquals(main.getString(R.string.menu_item_donate), main.getToolbarController().titleView.getText().toString());
    }

    // Dragging a finger over the cat (more than 50 px) plays its animation and purrs (the
    // vibration pattern); after 1.1 s the still cat is back.
    @Test
    public void draggingTheCatMakesItPurr() throws Exception {
        DonateFragment screen = openDonateScreen(startAndShowPopup());
        long t = SystemClock.uptimeMillis();
        Vibrator vibrator = (Vibrator) main.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        screen.catImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        // Up to 50 px the finger only rests on the cat.
        screen.catImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 50f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        screen.catImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        if (HolidayFeaturesManager.isNewYearTimeNow()) {
            // From 23 Dec to 3 Jan (the real clock) the screen shows the New Year cat, which the code
            // never animates.
            assertFalse(shadowOf(vibrator).isVibrating());
            return;
        }

        assertTrue(screen.catPresenter.catInteractor.dragged);
        assertSame(screen.catDrawable, screen.catImage.getDrawable());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(new long[] {0L, 200L, 200L, 400L, 200L}, shadowOf(vibrator).getPattern());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertSame(screen.catVectorDrawable, screen.catImage.getDrawable());
    }

    // A tapped product is asked of the store; with no store here the code's own message shows.
    @Test
    public void buyingWithoutAStoreEndsInTheCodesMessage() throws Exception {
        DonateFragment screen = openDonateScreen(startAndShowPopup());
        screen.mealList.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(main.getString(R.string.err_failed_to_purchase_product), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.presenter.purchaseInteractor.getProducts().get(0).isAcquired());
    }

    private DonatePopupDialogFragment startAndShowPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.getScreenManager().showDonatePopup("Книги");
        settle();
        return (DonatePopupDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DonatePopupDialogFragment.class.getName());
    }

    private DonateFragment openDonateScreen(DonatePopupDialogFragment popup) throws Exception {
        // The call the donate presenter makes when the store reports a successful purchase.
        popup.donatePresenter.getViewState().onProductPurchased();
        settle();
        return (DonateFragment) main.getSupportFragmentManager().findFragmentById(R.id.viewContents);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
