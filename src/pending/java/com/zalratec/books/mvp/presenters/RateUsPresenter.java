package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zalratec.books.App;
import com.zalratec.books.R;

import java.util.Locale;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.AnimationStep;
import unnamed.AppComponent;
import unnamed.FileHelper;
import unnamed.LoopingAnimation;
import unnamed.PageNavigator;
import unnamed.ReaderAnalytics;

/**
 * Handles rating clicks and the looping star animation.
 */
@InjectViewState
public class RateUsPresenter extends MvpPresenter<Object>
{

    public final FileHelper appRater;
    public final ReaderAnalytics analytics;
    public final PageNavigator preferences;
    public LoopingAnimation starAnimation;

    public RateUsPresenter(final FileHelper appRater) {
        this.appRater = appRater;

        AppComponent component = App.component;
        analytics = (ReaderAnalytics) component.analyticsProvider.get();
        preferences = (PageNavigator) component.preferencesProvider.get();
    }

    /**
     * Reads the star count from the view tag. A missing, non-string or non-numeric tag leaves it
     * at 0.
     */
    public final void onRateAction(final Context context, final View view, final String title) {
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

        // The star event is sent only for these three titles and a count from 1 to 5. A tag of 0
        // or 6 only opens the store.
        if ((title.equals("\u041e\u0446\u0435\u043d\u043a\u0430 \u0447\u0435\u0440\u0435\u0437 \u044d\u043a\u0440\u0430\u043d \u041e\u0446\u0435\u043d\u0438\u0442\u044c") ||
                title.equals("\u041e\u0446\u0435\u043d\u043a\u0430 \u0447\u0435\u0440\u0435\u0437 \u043f\u043e\u043f-\u0430\u043f")||
                title.equals("\u041f\u043e\u043f-\u0430\u043f"))
                && (countButtonClickedInt > 0 &&  countButtonClickedInt <= 5)) {

            String category = "\u041e\u0446\u0435\u043d\u0438\u0442\u0435 \u043d\u0430\u0441";
            String action = title;
            // Locale.US keeps the digits ASCII whatever the device locale.
            String label = String.format(Locale.US, "\u041d\u0430\u0436\u0430\u0442\u0438\u0435 \u043d\u0430 %d \u0437\u0432\u0435\u0437\u0434\u0443", countButtonClickedInt);
            ReaderAnalytics.trackEvent(category, action, label);

        }

        // With a context, the flag is saved and the store page opens even when no star event was
        // sent.
        if (context != null) {
            preferences.store.putInt(1, "has_opened_play_store_to_rate");
            FileHelper.openStorePage(context, context.getPackageName());
        }
    }

    /**
     * Does nothing without a view or context, or when the drawable is not Animatable. Each call
     * replaces starAnimation with a new loop, so stopStarAnimation reaches only the latest one.
     */
    public final void startStarAnimation(final Context context, final ImageView starsImageView) {
        if (starsImageView == null || context == null) {
            return;
        }

        Drawable drawableStars = starsImageView.getDrawable();
        if (drawableStars instanceof Animatable) {
            int rateUsStarsAnimationDurationMs = context.getResources().getInteger(R.integer.duration_rate_us_stars_animation_ms);
            Animatable stars = (Animatable) drawableStars;

            LoopingAnimation animation = new LoopingAnimation(stars, new Handler(), rateUsStarsAnimationDurationMs);
            starAnimation = animation;
            boolean running;
            // Uses the same lock under which stopStarAnimation clears running.
            synchronized (animation) {
                running = animation.running;
            }
            if (!running) {
                // The period is 10 ms longer than the resource duration. For example, 1000 ms
                // gives 1010.
                animation.start(stars, rateUsStarsAnimationDurationMs + 10);
            }
        }
    }

    /**
     * Cancels any pending step, marks the loop stopped and drops it. Calling again with no
     * animation does nothing.
     */
    public final void stopStarAnimation() {
        LoopingAnimation animation = starAnimation;
        if (animation != null) {
            synchronized (animation) {
                if (animation.running) {
                    AnimationStep pendingStep = (AnimationStep) animation.pendingStep;
                    if (pendingStep != null) {
                        ((Handler) animation.handler).removeCallbacks(pendingStep);
                    }
                }
                // Cleared even when the loop was not running, so no old step is left behind.
                animation.pendingStep = null;
                animation.running = false;
            }
            starAnimation = null;
        }
    }

}
