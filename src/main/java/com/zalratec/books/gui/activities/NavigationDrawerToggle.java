package com.zalratec.books.gui.activities;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BookShopFragment;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.utils.AdviceUtils;
import com.zalratec.books.utils.HolidayFeaturesManager;

import java.util.ArrayList;

import unnamed.ReaderAnalytics;
import com.zalratec.books.utils.ViewUtils;

/**
 * Drawer toggle handler for navigation drawer in main activity
 */
public final class NavigationDrawerToggle extends ActionBarDrawerToggle {

    public final MainActivity activity;
    public final ReaderAnalytics analytics = new ReaderAnalytics();

    public BookShopFragment bookShopFragment;
    public String pendingTitle;

    /**
     * The drawer indicator is switched off once here, so later open and close calls do not move
     * it.
     */
    public NavigationDrawerToggle(MainActivity activity, MainActivity host, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(host, drawerLayout, toolbar, 0, 0);
        this.activity = activity;
        setDrawerIndicatorEnabled(false);
    }


    @Override
    public final void onDrawerOpened(View drawerView) {
        MainActivity activity = this.activity;
        // Moves the indicator to its fully open state.
        super.onDrawerOpened(drawerView);
        // The fragment may be null when the shop is not showing.
        if (bookShopFragment != null) {
            bookShopFragment.hideKeyboard();
        }
        analytics.rememberScreen("Меню");
        MainPresenter presenter = activity.presenter;
        AdviceUtils adviceUtils = presenter.readerOptions;
        // The sidebar sync advice is handled only on the first open. Once it is stored as shown,
        // later opens skip this block.
        if (!adviceUtils.wasAdviceAlreadyShown(AdviceType.SYNC_MAIN_DRAWER)) {
            // The sync advice is not shown while prefetching is enabled, but it is still marked as
            // shown.
            if (!presenter.syncManager.enabled) {
                presenter.runOnUiThread(() -> presenter.getViewState().changeSyncAdviceVisibility(true));
            }

            // Remember that the sidebar advice has been shown
            adviceUtils.onAdviceShown(AdviceType.SYNC_MAIN_DRAWER);
        }

        // The header image is looked up on first open and cached on the activity.
        if (activity.headerGlowImage == null) {
            View headerView = activity.navigationView.findViewById(R.id.imgAnimatedHeader);
            activity.headerGlowImage = (ImageView) headerView;
        }
        activity.initHeaderStars();
        boolean nightMode = ViewUtils.isNightModeActive(activity.getResources());
        NavigationView navigationView = this.activity.navigationView;
        boolean holidayShown = false;

        if (navigationView != null) {
            // When a holiday decoration is shown, the glow animation is not started and the glow
            // is not hidden below.
            holidayShown = HolidayFeaturesManager.checkIfAnyHolidayIsActiveForView(activity, navigationView);
        }
        // The glow animation plays only outside night mode, when no holiday decoration is shown and
        // the image exists.
        if (!nightMode && !holidayShown && (this.activity.headerGlowImage != null)) {
            this.activity.headerGlowImage.setVisibility(View.VISIBLE);
            Drawable animationDrawable = AppCompatResources.getDrawable(activity, R.drawable.avd_sidebar_header);
            this.activity.headerGlowImage.setImageDrawable(animationDrawable);
            Drawable drawable1 = this.activity.headerGlowImage.getDrawable();
            if (drawable1 instanceof Animatable) {
                ((Animatable) this.activity.headerGlowImage.getDrawable()).start();
            }
        }

        // In night mode the three stars blink at staggered 1200, 1400 and 1600 ms intervals.
        // Outside night mode they are hidden.
        if (nightMode) {
            if (!holidayShown) {
                this.activity.headerGlowImage.setVisibility(View.GONE);
            }
            this.activity.startBlinking(1200, this.activity.firstHeaderStar);
            this.activity.startBlinking(1400, this.activity.secondHeaderStar);
            this.activity.startBlinking(1600, this.activity.thirdHeaderStar);
        } else {
            this.activity.firstHeaderStar.setVisibility(View.GONE);
            this.activity.secondHeaderStar.setVisibility(View.GONE);
            this.activity.thirdHeaderStar.setVisibility(View.GONE);
        }
        // The rate-us item is revealed on every open, and its alpha is reset to fully visible.
        this.activity.rateUsMenuItem.startAnimation(this.activity.revealAnimation);
        this.activity.rateUsMenuItem.setAlpha(1.0f);
    }

    @Override
    public final void onDrawerClosed(View view) {
        // Returns the indicator to its closed state.
        super.onDrawerClosed(view);
        // This restores the analytics screen recorded before opening, since opening records
        // "Меню".
        if (pendingTitle != null) {
            analytics.rememberScreen(pendingTitle);
        }
    }

    /**
     * Drawer state changes are ignored.
     */
    @Override
    public final void onDrawerStateChanged(int newState) {
    }
}
