package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.mvp.views.IRateUsMvpView;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.StatisticsHelper;

import javax.inject.Inject;

import moxy.InjectViewState;
import moxy.MvpPresenter;

/**
 * Handles rating clicks and the looping star animation.
 */
@InjectViewState
public class RateUsPresenter extends MvpPresenter<IRateUsMvpView>
{

    public final InterAppUtils appRater = new InterAppUtils();
    @Inject
    public StatisticsHelper statisticsHelper;
    @Inject
    public UserSettings userSettings;
    public final Handler starAnimationHandler = new Handler(Looper.getMainLooper());
    /** The pending step of the star loop; null while no loop runs. */
    public Runnable starAnimation;

    /**
     * The component fills the @Inject fields (RateUsPresenter_MembersInjector).
     */
    public RateUsPresenter() {
        App.components.inject(this);
    }

    /**
     * Reads the star count from the view tag. A missing, non-string or non-numeric tag leaves it
     * at 0.
     */
    public final void rateApp(final Context context, final View view, final String title) {
        Object tag = view.getTag();

        String tagStr = tag instanceof String ? (String) tag : null;
        int countButtonClickedInt = 0;
        if (tagStr != null) {
            try {
                countButtonClickedInt = Integer.parseInt(tagStr);
            } catch (final NumberFormatException e) {
                // Do nothing
            }
        }

        // The star event is sent only for the rate-us screen and popup titles and a count from 1 to
        // 5. A tag of 0 or 6 only opens the store.
        statisticsHelper.logRateUsStartClicked(countButtonClickedInt, title);

        // With a context, the flag is saved and the store page opens even when no star event was
        // sent.
        if (context != null) {
            userSettings.saveHasOpenedPlayStoreToRate();
            appRater.openPlayStore(context, context.getPackageName());
        }
    }

    /**
     * Does nothing without a view or context, or when the drawable is not Animatable. Each call
     * cancels any earlier loop before replacing starAnimation with a new one.
     */
    public final void startStarAnimation(final Context context, final ImageView starsImageView) {
        if (starsImageView == null || context == null) {
            return;
        }

        Drawable drawableStars = starsImageView.getDrawable();
        if (drawableStars instanceof Animatable) {
            int rateUsStarsAnimationDurationMs = context.getResources().getInteger(R.integer.duration_rate_us_stars_animation_ms);
            Animatable stars = (Animatable) drawableStars;
            stopStarAnimation();

            // Each step restarts the drawable and comes again 10 ms after the resource duration; for
            // example, 1000 ms gives 1010.
            starAnimation = new Runnable() {
                @Override
                public void run() {
                    stars.start();
                    starAnimationHandler.postDelayed(this, rateUsStarsAnimationDurationMs + 10);
                }
            };
            starAnimationHandler.post(starAnimation);
        }
    }

    /**
     * Cancels any pending step and drops the loop. Calling again with no animation does nothing.
     */
    public final void stopStarAnimation() {
        if (starAnimation != null) {
            starAnimationHandler.removeCallbacks(starAnimation);
            starAnimation = null;
        }
    }

}
