/*
 * Runs the fragment transactions for an activity's screens: the book shop, the library, the reader
 * splash overlay and several dialog fragments. All transactions commit allowing state loss. When
 * showLibrary hits an IllegalStateException, it queues a PendingAction of type 1 in pendingActions
 * instead. A lifecycle callback registered in the constructor drains that queue whenever any
 * fragment, nested ones included, resumes. splashState holds the state set by the latest splash
 * show or close call, and removeFragment reads its isAnimated flag to pick the exit animation.
 */
package com.zalratec.books.gui.activities;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.base.IBookOpenSupportingScreenManager;
import com.zalratec.books.gui.fragments.BookShopFragment;
import com.zalratec.books.gui.fragments.DonatePopupDialogFragment;
import com.zalratec.books.gui.fragments.LibraryFragment;
import com.zalratec.books.gui.fragments.PromoDialogFragment;
import com.zalratec.books.gui.fragments.RateUsPopupDialogFragment;
import com.zalratec.books.gui.fragments.ReaderSplashFragment;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.PendingAction;
import unnamed.SplashState;

public class ScreenManager implements IBookOpenSupportingScreenManager {

    /**
     * The splash is added under this tag and later found again by it, both in
     * showReaderSplashScreen and in closeReaderSplashFragment. The value is the simple class name
     * of ReaderSplashFragment.
     */
    public static final String SPLASH_FRAGMENT_TAG = ReaderSplashFragment.class.getSimpleName();
    /**
     * Concurrent queue of deferred screen changes. showLibrary adds to it when its transaction
     * fails, and runPendingActions drains it.
     */
    @NonNull
    public final ConcurrentLinkedQueue<PendingAction> pendingActions = new ConcurrentLinkedQueue<>();
    /**
     * showReaderSplashScreen and closeReaderSplashFragment each assign a new instance before
     * acting on the splash, so removeFragment sees the state set by the latest of those calls.
     */
    public SplashState splashState = new SplashState(false, false);
    /**
     * Taken from the activity in the constructor, and every transaction in this class goes through
     * it.
     */
    @NonNull
    public FragmentManager fragmentManager;

    public ScreenManager(@NonNull final FragmentActivity activity) {
        super();
        fragmentManager = activity.getSupportFragmentManager();
        // The true argument makes the callbacks fire for nested child fragments as well. A resumed
        // fragment means transactions are allowed again, so the queued screen changes run then.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                runPendingActions();
            }
        }, true);
    }

    /**
     * Removes any fragment. For the splash fragment it first calls hideFragment and may set custom
     * animations. The commit allows state loss, so the removal still runs after the activity has
     * saved its state.
     */
    public final void removeFragment(@NonNull final Fragment fragmentToRemove) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragmentToRemove instanceof ReaderSplashFragment) {
            ((ReaderSplashFragment) fragmentToRemove).hideFragment();
            // Play the closing animation if it was requested
            if (splashState.isAnimated) {
                // The exit slot, used by this remove, fades the splash out; the pop-enter slot keeps
                // its fade-in and the other two use a no-op resource.
                transaction.setCustomAnimations(R.anim.dummy_do_nothing, android.R.anim.fade_out, R.anim.fade_in_fast, R.anim.dummy_do_nothing);
            }
        }

        transaction.remove(fragmentToRemove).commitAllowingStateLoss();
    }

    /**
     * Polls until the queue is empty, and the null check covers a poll that finds nothing. Only
     * type 1 is acted on, by calling showLibrary; actions of any other type are polled and
     * discarded.
     */
    public void runPendingActions() {
        while (this.pendingActions.size() > 0) {
            PendingAction paction = this.pendingActions.poll();
            if (paction != null) {
                switch(paction.type) {
                    case 1: // show library
                        showLibrary();
                        break;
                }
            }
        }
    }

    @Override
    public void closeReaderSplashFragment(boolean isAfterReaderActivity) {
        this.splashState = new SplashState(isAfterReaderActivity, true);

        final List<Fragment> fragments = fragmentManager.getFragments();
        for (final Fragment fragment : fragments) {
            if (fragment != null && fragment.getTag() != null && fragment.getTag().equals(SPLASH_FRAGMENT_TAG)) {
                removeFragment(fragment);
            }
        }
    }

    /**
     * Replaces whatever is in viewContents with a new BookShopFragment tagged by its full class
     * name. Unlike showLibrary, it leaves the back stack as it is.
     */
    public void showBookShop() {
            BookShopFragment bookShopFragment = new BookShopFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.viewContents, bookShopFragment, BookShopFragment.class.getName())
                    .commitAllowingStateLoss();
    }

    public void reset() {
    }

    /**
     * Rebuilds the screen shown in viewContents (detached and attached again), so it shows what
     * changed while another screen was in front; animated, it fades in. Nothing shown, nothing
     * done.
     */
    public void refreshCurrentScreen(boolean animated) {
        Fragment current = fragmentManager.findFragmentById(R.id.viewContents);
        if (current != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (animated) {
                transaction.setCustomAnimations(R.anim.fade_in_fast, R.anim.dummy_do_nothing);
            }
            // Detaching and reattaching the same instance in one transaction rebuilds its view
            // without creating a new fragment.
            transaction.detach(current).attach(current).commitAllowingStateLoss();
        }
    }

    /**
     * The lookup uses the same full class name that the dialog is shown under, so calling this
     * while the popup is present does nothing.
     */
    public void showDonatePopup(@Nullable String bookSourceStatsInfo) {
        String className = DonatePopupDialogFragment.class.getName();
        if (fragmentManager.findFragmentByTag(className) == null) {
            DonatePopupDialogFragment dialog = DonatePopupDialogFragment.newInstance(bookSourceStatsInfo);
            dialog.show(fragmentManager, DonatePopupDialogFragment.class.getName());
        }
    }

    /**
     * Clears the whole back stack, then puts a new LibraryFragment tagged Library into
     * viewContents. popBackStack does not tolerate state loss and throws IllegalStateException
     * once state is saved. In that case the library is queued as PendingAction type 1 and retried
     * when a fragment next resumes.
     */
    public void showLibrary() {
        try {
            final LibraryFragment libraryFragment = new LibraryFragment();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.viewContents, libraryFragment, "Library").commitAllowingStateLoss();
        } catch (IllegalStateException cause) {
            final PendingAction paction = new PendingAction(1);
            pendingActions.add(paction);
        }
    }

    /**
     * Same single-instance rule as showDonatePopup, keyed on the RateUsPopupDialogFragment class
     * name.
     */
    public void showRateUsPopup(@Nullable String bookSourceStatsInfo) {
        String className = RateUsPopupDialogFragment.class.getName();
        if (fragmentManager.findFragmentByTag(className) == null) {
            final RateUsPopupDialogFragment dialogFragment = RateUsPopupDialogFragment.newInstance(bookSourceStatsInfo);
            dialogFragment.show(fragmentManager, RateUsPopupDialogFragment.class.getName());
        }
    }

    /**
     * Unlike the donate and rate-us popups, there is no check for an existing instance here before
     * showing.
     */
    public void showPdfReaderDialog(@NonNull Intent data, int resultCode, long openedBookId) {
        PromoDialogFragment dialog = PromoDialogFragment.newInstance(data, resultCode, openedBookId);
        dialog.show(fragmentManager, PromoDialogFragment.class.getName());
    }

    /**
     * Shows the reader splash screen unless it is already added.
     */
    @Override
    public void showReaderSplashScreen() {
        // Reset even when the splash already exists, so a later close starts from this state.
        this.splashState = new SplashState(false, false);
        ReaderSplashFragment fragment = (ReaderSplashFragment) fragmentManager.findFragmentByTag(SPLASH_FRAGMENT_TAG);
        if (fragment == null) {
            // Added to viewLoading rather than viewContents, so the current screen fragment is not
            // replaced.
            fragment = ReaderSplashFragment.getInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.viewLoading, fragment, SPLASH_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }
}
