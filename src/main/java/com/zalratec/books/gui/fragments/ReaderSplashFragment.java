/*
 * Builds a reader loading screen: a placeholder block coloured to match the saved reading theme,
 * cut by background-coloured strips set at fixed pixel steps down the screen so it looks like rows
 * of text lines. onCreateView does all measuring, colouring and strip building in one pass, and it
 * puts an activity that implements LoadingHost into the loading state, as does the callback for
 * the end of the entry animation. The isSplashScreenVisible flag is shared by hideFragment and
 * onCreateView, so hiding takes effect whether it is asked for before or after the view exists. On
 * destroy, a MainActivity host gets its system UI flags cleared and its action bar shown again.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.MainActivity;

import moxy.MvpAppCompatFragment;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.utils.ViewUtils;

import unnamed.LoadingHost;

public class ReaderSplashFragment extends MvpAppCompatFragment {

    @Nullable
    public View rootLayout;
    @Nullable
    public View placeholderView;

    /**
     * Pixel sizes filled in by onCreateView; screenHeight stays 0 when no activity is attached at
     * that point.
     */
    public int screenHeight;
    public int placeholderTopMargin;
    public int placeholderBottomMargin;
    public int placeholderHeight;
    public int placeholderColor;
    public int backgroundColor;
    public int placeholderInterline;

    /**
     * hideFragment sets this to true to mark the splash as dismissed, and onCreateView reads it so
     * that a newly built root starts hidden.
     */
    public boolean isSplashScreenVisible = false;

    @NonNull
    public static ReaderSplashFragment getInstance() {
        return new ReaderSplashFragment();
    }

    /**
     * Flags the splash as dismissed and hides its root, so a view made later starts hidden too.
     */
    public final void hideFragment() {
        this.isSplashScreenVisible = true;
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.fragment_splash_reader, container, false);

        // Hosts that do not implement LoadingHost are left alone, and this fragment only ever
        // passes true, never switching the loading state off.
        if (getActivity() != null) {
            final FragmentActivity activity = getActivity();
            if (activity instanceof LoadingHost) {
                final LoadingHost loadingHost = (LoadingHost) activity;
                loadingHost.setLoading(true);
            }
        }

        this.placeholderView = layout.findViewById(R.id.grayPlaceholder);
        this.rootLayout = layout.findViewById(R.id.readerSplashRootLayout);

        // Reapplies a hide that was asked for before this view existed.
        if (rootLayout != null && this.isSplashScreenVisible) {
            rootLayout.setVisibility(View.GONE);
        }

        this.placeholderHeight = getResources()
            .getDimensionPixelSize(R.dimen.height_reader_splash_screen_placeholder);
        this.placeholderTopMargin = getResources()
            .getDimensionPixelSize(R.dimen.margin_reader_splash_screen_placeholder_top);
        this.placeholderBottomMargin = getResources()
            .getDimensionPixelSize(R.dimen.margin_reader_splash_screen_placeholder_bottom);
        this.placeholderInterline = getResources()
            .getDimensionPixelSize(R.dimen.margin_reader_splash_screen_placeholder_interline);

        if (getActivity() != null) {
            this.screenHeight = ViewUtils.getScreenHeight(getActivity());
        }

        if (getContext() != null && getContext().getApplicationContext() instanceof App) {
            final App app = (App) getContext().getApplicationContext();
            final UserSettings preferences = app.userSettings;
            this.backgroundColor = preferences.loadBackgroundColor(getResources());

            final Resources resources = getResources();
            final int backgroundColor = preferences.loadBackgroundColor(resources);
            final int[] backgroundColors = resources.getIntArray(R.array.colors_theme_background);

            // Picks the placeholder colour by matching the saved background against entries 1 to 3
            // of the theme array, so the array needs at least four entries; entry 0 or any colour
            // that matches none of them falls through to the white-theme placeholder.
            if (backgroundColor == backgroundColors[1]) {
                placeholderColor = resources.getColor(R.color.splash_screen_placeholder_book_theme);
            } else if (backgroundColor == backgroundColors[2]) {
                placeholderColor = resources.getColor(R.color.splash_screen_placeholder_dark_theme);
            } else if (backgroundColor == backgroundColors[3]) {
                placeholderColor = resources.getColor(R.color.splash_screen_placeholder_black_theme);
            } else {
                placeholderColor = resources.getColor(R.color.splash_screen_placeholder_white_theme);
            }
        } else {
            backgroundColor = getResources().getColor(R.color.white_snow);
            placeholderColor = getResources().getColor(R.color.gray_divider);
        }

        layout.setBackgroundColor(backgroundColor);

        final Context context = getContext();

        if (context != null && getActivity() != null) {
            int positionY;

            // Worked example: with top margin 40, interline 10, height 20, screen 200 and bottom
            // margin 30, the loop limit is 160, so strips go at 50, 80, 110 and 140, and one more
            // is prepared at 170.
            positionY = placeholderTopMargin + placeholderInterline;
            View divider = new View(context);
            divider.setBackgroundColor(backgroundColor);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                placeholderHeight);
            params.topMargin = positionY;
            divider.setLayoutParams(params);

            // Each pass adds the strip prepared before it and then prepares the next, so one
            // prepared strip is always left unadded when the loop ends; the views are added after
            // the inflated children, so the frame draws them on top.
            while (positionY < screenHeight - placeholderBottomMargin - placeholderInterline) {
                layout.addView(divider);
                positionY += placeholderInterline + placeholderHeight;

                divider = new View(context);
                divider.setBackgroundColor(backgroundColor);

                params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    placeholderHeight);
                params.topMargin = positionY;
                divider.setLayoutParams(params);
            }

            // That leftover strip is made five times as tall, 100 pixels in the example, and added
            // last as a tall band below the final row.
            divider.getLayoutParams().height = divider.getLayoutParams().height * 5;
            layout.addView(divider);
        }

        // Waits 600 ms, then animates the alpha to 1 over 200 ms.
        placeholderView
            .animate()
            .setStartDelay(600)
            .setDuration(200)
            .alpha(1)
            .start();

        placeholderView.setBackgroundColor(placeholderColor);

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placeholderView.getLayoutParams();

        // The height is rounded up to whole row steps so it covers at least the screen height: a
        // 200-pixel screen with a 30-pixel step gives 6.67, which rounds up to 7 rows, or 210
        // pixels.
        final float numberOfDividers = (float) screenHeight / (float) (placeholderHeight + placeholderInterline);
        final int dividerReprHeight = placeholderHeight + placeholderInterline;
        final int totalHeightOfDividers = (int) Math.ceil(numberOfDividers) * dividerReprHeight;
        params.height = totalHeightOfDividers;

        ViewUtils.makeUntouchable(layout);
        return layout;
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Any failure to load nextAnim is caught, including a 0 id that names no resource; the
        // loading state is then set at once and null is returned.
        Animation result = null;

        try {
            result = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            result.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the splash is in, the host is put into the loading state.
                    if (getActivity() instanceof LoadingHost) {
                        ((LoadingHost) getActivity()).setLoading(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            final FragmentActivity activity = getActivity();
            if (activity instanceof LoadingHost) {
                ((LoadingHost) activity).setLoading(true);
            }
        }

        return result;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Only a MainActivity host gets its decor flags cleared and its action bar shown again;
        // other hosts are left unchanged.
        if (getActivity() instanceof MainActivity) {
            final MainActivity activity = (MainActivity) getActivity();

            final Window window = activity.getWindow();
            // The mask removes only those bits and keeps every other visibility flag as it was.
            int visibility = window.getDecorView().getSystemUiVisibility();
            // Drop the immersive, fullscreen and hidden navigation flags
            visibility = visibility & ~0x1606;
            window.getDecorView().setSystemUiVisibility(visibility);

            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        final FragmentActivity activity = getActivity();
        // The MainActivity books are reloaded on every resume, not only the first.
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.reloadBooks();
        }
    }
}
