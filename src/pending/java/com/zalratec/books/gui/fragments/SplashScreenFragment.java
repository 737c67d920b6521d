/*
 * Runs the launch splash. The mountains fade in, then a double-width gradient scrolls back and
 * forth until openLibraryScreen is called; after that the mountains and gradients slide up and the
 * splash hands over to the activity. The end of the fade-in records the start time and creates
 * scrollAnimatorSet. The collapse runs only once that set exists and at least one second has
 * passed; a request that arrives earlier sets pendingOpenLibrary, which the end of the fade-in
 * picks up. Data migration starts through startAppMigration, and its result returns to the
 * presenter through onActivityResult with request code 1.
 */
package com.zalratec.books.gui.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.IMainActivity;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter;
import com.zalratec.books.mvp.views.ISplashScreen;
import com.zalratec.books.utils.BaseAnimatorListener;
import com.zalratec.books.utils.ViewUtils;

import ru.solrira.reader.gui.activities.DataImportActivity;

public class SplashScreenFragment extends MvpAppCompatFragment implements ISplashScreen {
    public static final int MOUNTAIN_COLLAPSE_ANIMATION_DURATION_MS = 500;

    @InjectPresenter
    AppInitializerPresenter presenter;

    /**
     * Widened to twice the screen width and scrolled horizontally; it also slides up during the
     * collapse.
     */
    ImageView backGradientImageView;
    /**
     * Created when the mountains fade-in ends. While it is null, collapseMountains defers by
     * setting pendingOpenLibrary, and its null check also stops a second scroll loop from
     * starting.
     */
    AnimatorSet scrollAnimatorSet;
    private ImageView backGradientEndImageView;
    private ImageView mountainsImageView;
    Group newYearDecorations;
    /**
     * Set only while the slide-up runs and cleared when it ends.
     */
    private AnimatorSet collapseAnimatorSet;

    /**
     * Wall-clock time when the fade-in finished. It stays 0 until then, which makes the wait in
     * hideSplashAfterDelay negative and so 0.
     */
    long splashStartTimeMs;
    /**
     * Set when the collapse was asked for before the scroll loop existed; the end of the fade-in
     * then calls hideSplashAfterDelay without reloading the library again.
     */
    boolean pendingOpenLibrary;

    public static SplashScreenFragment getInstance() {
        return new SplashScreenFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final ConstraintLayout fragmentView = (ConstraintLayout) inflater.inflate(R.layout.
                fragment_splash_screen, container, false);

        @IdRes final int mountainsImageResId = R.id.imgSplashMountains;
        mountainsImageView = fragmentView.findViewById(mountainsImageResId);

        @IdRes final int newYearDecorationsResId = R.id.newYearDecorations;
        newYearDecorations = fragmentView.findViewById(newYearDecorationsResId);

        // The window starts with the plain white colour and switches to the drawable background
        // when the fade-in ends.
        setWindowBackground(false);

        backGradientImageView = fragmentView.findViewById(R.id.imgBackGradient);
        backGradientEndImageView = fragmentView.findViewById(R.id.imgBackGradientEnd);

        // Posted to run later on the UI thread instead of during inflation.
        backGradientImageView.post(this::animateMountainsIn);

        ViewUtils.makeUntouchable(fragmentView);

        // Picks one of four New Year mountain pictures from the tablet and landscape resource
        // flags; the context is checked because ContextCompat needs it.
        if (presenter.isNewYearTimeNow() && getContext() != null) {
            final Resources resources = getResources();
            final boolean isLandscape = resources.getBoolean(R.bool.is_landscape);
            final boolean isTablet = resources.getBoolean(R.bool.is_tablet);

            @DrawableRes final int mountainsImageId;
            if (isTablet) {
                if (isLandscape) {
                    mountainsImageId = R.drawable.ic_mountain_new_year_tablet_landscape;
                } else {
                    mountainsImageId = R.drawable.ic_mountain_new_year_tablet_portrait;
                }
            } else {
                if (isLandscape) {
                    mountainsImageId = R.drawable.ic_mountain_new_year_phone_landscape;
                } else {
                    mountainsImageId = R.drawable.ic_mountain_new_year_phone_portrait;
                }
            }

            final Drawable mountainsDrawable =
                    ContextCompat.getDrawable(getContext(), mountainsImageId);

            mountainsImageView.setImageDrawable(mountainsDrawable);
        }

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.onFragmentResume();

        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onSplashScreenSuccessfullyShown();
        }
    }

    @Override
    public void onDestroyView() {
        // The scroll loop repeats forever, so it is cancelled with the view; nulling it lets a
        // recreated view start a new one.
        if (scrollAnimatorSet != null) {
            scrollAnimatorSet.cancel();
            scrollAnimatorSet = null;
        }
        super.onDestroyView();
    }

    final void setWindowBackground(final boolean hasBackground) {
        if (getActivity() != null) {
            final int backgroundResId = hasBackground ? R.drawable.background_status_bar_window
                    : R.color.white_snow;
            getActivity().getWindow().setBackgroundDrawableResource(backgroundResId);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the request sent by startAppMigration; any result other than RESULT_OK,
        // cancel included, counts as a failed import.
        if (requestCode == 1) {
            final boolean importSucceeded = resultCode == Activity.RESULT_OK;
            presenter.onReturnFromDataImportScreenWithResult(importSucceeded);
        }
    }

    @Override
    public void startAppMigration() {
        if (getActivity() != null) {
            final Intent startIntent =
                    new Intent(getActivity().getApplicationContext(), DataImportActivity.class);
            startActivityForResult(startIntent, 1);
        }
    }

    final void hideSplashAfterDelay(final boolean reloadBooks) {
        if (mountainsImageView != null) {
            // Keeps the splash for at least one second after the fade-in ended: if it ended 300 ms
            // ago the wait is 700 ms, and if it ended 1500 ms ago the result is -500 and the wait
            // is 0.
            final long minSplashTime = 1000;
            final long timePassed =
                    minSplashTime - (System.currentTimeMillis() - splashStartTimeMs);
            final long timeToWait = (timePassed >= 0) ? timePassed : 0;

            new Handler().postDelayed(() -> hideSplashScreen(reloadBooks), timeToWait);
        } else {
            // Without a view the collapse is called at once, and it only marks the request as
            // pending.
            collapseMountains(reloadBooks);
        }
    }

    private void hideSplashScreen(final boolean reloadBooks) {
        collapseMountains(reloadBooks);
    }

    @Override
    public void openLibraryScreen() {
        // После анимации появления нужно задержаться, чтобы "пожить" какое-то время
        hideSplashAfterDelay(true);
    }

    private void collapseMountains(final boolean reloadBooks) {
        // The collapse needs both the view and the scroll loop; otherwise it is left for the
        // handler at the end of the fade-in.
        if (mountainsImageView != null && scrollAnimatorSet != null) {
            if (presenter.isNewYearTimeNow()) {
                newYearDecorations.setVisibility(View.GONE);
            }

            final ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mountainsImageView.getLayoutParams();
            // Distance between the mountains' top and their top margin. Moving all the views up by
            // it puts the mountains' top at the margin: top 800 with margin 200 moves everything
            // up 600 px.
            final float defaultMountainsY =
                    mountainsImageView.getTop() - layoutParams.topMargin;
            collapseAnimatorSet = new AnimatorSet();
            // The end gradient also fades to full opacity while everything moves up.
            collapseAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(mountainsImageView, View.TRANSLATION_Y, -defaultMountainsY),
                    ObjectAnimator.ofFloat(backGradientImageView, View.TRANSLATION_Y, -defaultMountainsY),
                    ObjectAnimator.ofFloat(backGradientEndImageView, View.TRANSLATION_Y, -defaultMountainsY),
                    ObjectAnimator.ofFloat(backGradientEndImageView, View.ALPHA, 1));
            collapseAnimatorSet.setDuration(MOUNTAIN_COLLAPSE_ANIMATION_DURATION_MS);
            collapseAnimatorSet.addListener(new BaseAnimatorListener() {
                @Override
                public final void onAnimationEnd(final Animator animation) {
                    collapseAnimatorSet = null;
                    // A main activity is told the splash is over; any other host simply removes
                    // this fragment.
                    if (getActivity() instanceof IMainActivity) {
                        ((IMainActivity) getActivity()).onFinishStartSplashScreen();
                    } else {
                        if (getActivity() != null) {
                            final FragmentManager fragmentManager =
                                    getActivity().getSupportFragmentManager();
                            fragmentManager.beginTransaction().remove(SplashScreenFragment.this).commit();
                        }
                    }
                }
            });
            collapseAnimatorSet.start();
        } else {
            pendingOpenLibrary = true;
        }

        // The library reload is requested right away, even when the collapse itself was deferred;
        // the deferred call later passes false, so the reload is not repeated.
        if (reloadBooks && getActivity() instanceof IMainActivity) {
            ((IMainActivity) getActivity()).reloadLibrary();
        }
    }

    private void animateMountainsIn() {
        if (getContext() != null) {
            final int screenWidth = ViewUtils.getScreenWidth(getContext());
            final ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) backGradientImageView.getLayoutParams();
            // The double width lets the gradient move one screen width left and still cover the
            // screen: on a 1080 px screen it is 2160 px wide and slides to -1080.
            layoutParams.width = 2 * screenWidth;
            backGradientImageView.setLayoutParams(layoutParams);
        }

        mountainsImageView.setVisibility(View.VISIBLE);
        mountainsImageView.animate()
                .alpha(1)
                .setDuration(400)
                .setListener(new BaseAnimatorListener() {
                    @Override
                    public final void onAnimationEnd(final Animator animation) {
                        // When the fade-in ends, the decorations appear, the window background
                        // switches and the one-second clock starts.
                        if (presenter.isNewYearTimeNow()) {
                            newYearDecorations.setVisibility(View.VISIBLE);
                        }
                        setWindowBackground(true);
                        splashStartTimeMs = System.currentTimeMillis();
                        // The null check on scrollAnimatorSet keeps a repeated end callback from
                        // stacking a second loop.
                        if (getContext() != null && backGradientImageView != null && scrollAnimatorSet == null) {
                            final int screenWidth = ViewUtils.getScreenWidth(getContext());
                            final ObjectAnimator startAnimator =
                                    ObjectAnimator.ofFloat(backGradientImageView, ImageView.ALPHA, 1);
                            startAnimator.setDuration(400);

                            // After a 400 ms fade-in, the gradient slides one screen width left
                            // over 1500 ms and back, reversing forever until it is cancelled.
                            final ObjectAnimator scrollAnimator =
                                    ObjectAnimator.ofFloat(backGradientImageView, View.TRANSLATION_X, -screenWidth);
                            scrollAnimator.setDuration(1500);
                            scrollAnimator.setRepeatMode(ValueAnimator.REVERSE);
                            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            scrollAnimatorSet = new AnimatorSet();
                            scrollAnimatorSet.playSequentially(startAnimator, scrollAnimator);
                            scrollAnimatorSet.start();

                            // A collapse requested during the fade-in runs now, still subject to
                            // the one-second minimum; passing false avoids a second library
                            // reload.
                            if (pendingOpenLibrary) {
                                hideSplashAfterDelay(false);
                            }
                        }
                    }
                });
    }
}
