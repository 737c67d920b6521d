package com.zalratec.books.gui.activities;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BookShopFragment;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.mvp.presenters.MainPresenter;
import com.zalratec.books.utils.AdviceUtils;

import java.util.ArrayList;

import unnamed.AppPermission;
import unnamed.ContextDrawables;
import unnamed.DrawerToggleBase;
import unnamed.PresenterTask;
import unnamed.ReaderAnalytics;
import unnamed.ViewUtils;

/**
 * Drawer toggle handler for navigation drawer in main activity
 */
public final class NavigationDrawerToggle extends DrawerToggleBase {

    public final MainActivity activity;
    public final ReaderAnalytics analytics = new ReaderAnalytics();

    public BookShopFragment bookShopFragment;
    public String pendingTitle;

    /**
     * The indicator is set once here. Clearing animateIndicator stops later open and close calls
     * from moving it, and warned limits the log warning to one.
     */
    public NavigationDrawerToggle(MainActivity activity, MainActivity host, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(host, toolbar, drawerLayout);
        this.activity = activity;
        if (animateIndicator) {
            Drawable drawable = drawerArrowDrawable;
            if (!warned && !toolbarNavigationButton.isVisible()) {
                Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                warned = true;
            }
            toolbarNavigationButton.setIndicator(drawable, 0);
            animateIndicator = false;
        }
    }


    @Override
    public final void handleDrawerOpened(View drawerView) {
        MainActivity activity = this.activity;
        // 1.0 is the fully open indicator state.
        setSlideOffset(1.0f);
        if (animateIndicator) {
            toolbarNavigationButton.setOffset(offsetIndicator);
        }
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
            // Task 7 is skipped while prefetching is enabled, but the advice is still marked as
            // shown.
            if (!presenter.syncManager.enabled) {
                presenter.runOnUiThread(new PresenterTask(presenter, 7));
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
        boolean wide = ViewUtils.isNightMode(activity.getResources());
        NavigationView navigationView = this.activity.navigationView;
        boolean z1 = false;

        if (navigationView != null) {
            // When closeSidebar returns true, the glow animation is not started and the glow is
            // not hidden below.
            z1 = AppPermission.closeSidebar(activity, navigationView);
        }
        // The glow animation plays only outside night mode, when closeSidebar returned false and
        // the image exists.
        if (!wide && !z1 && (this.activity.headerGlowImage != null)) {
            this.activity.headerGlowImage.setVisibility(View.VISIBLE);
            Drawable animationDrawable = ContextDrawables.get(activity, R.drawable.avd_sidebar_header);
            this.activity.headerGlowImage.setImageDrawable(animationDrawable);
            Drawable drawable1 = this.activity.headerGlowImage.getDrawable();
            if (drawable1 instanceof Animatable) {
                ((Animatable) this.activity.headerGlowImage.getDrawable()).start();
            }
        }

        // In night mode the three stars blink at staggered 1200, 1400 and 1600 ms intervals.
        // Outside night mode they are hidden.
        if (wide) {
            if (!z1) {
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
    public final void handleDrawerClosed(View view) {
        // 0.0 returns the indicator to its closed state.
        setSlideOffset(0.0f);
        if (animateIndicator)
            toolbarNavigationButton.setOffset(closedOffsetIndicator);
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
    public final void handleDrawerStateChanged(int newState) {
    }
}
