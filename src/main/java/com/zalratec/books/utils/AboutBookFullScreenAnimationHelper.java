/*
 * Switches a book-details screen between its normal layout and a full-screen cover view. The
 * constructor looks up the views involved once and, when given an activity, moves the cover's
 * bottom guideline down by one screen height. openFullScreenCover and closeFullScreenCover swap
 * the toggle icon's animated vector, move the content and close button through the helper methods
 * below, and animate constraint changes. Each has an animated path that moves a guideline and the
 * action bar, and a direct path that moves views to absolute positions; the floating buttons are
 * hidden when the cover opens and shown when it closes.
 */
package com.zalratec.books.utils;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.transition.TransitionManager;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.zalratec.books.R;

public class AboutBookFullScreenAnimationHelper {

    /**
     * These views are looked up in the constructor, and every method assumes their ids exist in
     * the view hierarchy that was passed in.
     */
    public ConstraintLayout coverLayout;
    public ConstraintLayout aboutBookLayout;
    public View contentView;
    public View contentBackgroundFiller;
    public ImageView closeButton;
    public Guideline verticalCenterGuideline;
    /**
     * Both the open and close methods cast this to ImageView, so the layout must supply an
     * ImageView for this id or those calls throw ClassCastException.
     */
    public View openFullscreenCoverButton;
    public View floatingButtonsContainer;

    public AboutBookFullScreenAnimationHelper(@Nullable Activity activity, @NonNull View view) {

        this.contentView = view.findViewById(R.id.layout_content);
        this.coverLayout = view.findViewById(R.id.layout_cover);
        this.aboutBookLayout = view.findViewById(R.id.layoutAboutBook);
        this.contentBackgroundFiller = view.findViewById(R.id.vContentBackgroundFiller);
        this.closeButton = view.findViewById(R.id.imgClose);
        this.verticalCenterGuideline = view.findViewById(R.id.glVerticalCenter);
        this.openFullscreenCoverButton = view.findViewById(R.id.imgOpenFullscreenCover);
        this.floatingButtonsContainer = view.findViewById(R.id.layoutFloatingButtonsContainer);

        // Without an activity the screen size is unknown, so the constraints of aboutBookLayout
        // are left as inflated.
        if (activity != null) {
            ConstraintSet aboutBookLayoutConstraintSet = new ConstraintSet();
            aboutBookLayoutConstraintSet.clone(aboutBookLayout);
            // The cover's own bottom constraint is cleared before it is reattached to the
            // guideline, so the cover's bottom edge follows only that guideline.
            aboutBookLayoutConstraintSet.clear(R.id.layout_cover, ConstraintSet.BOTTOM);
            int screenHeight = ViewUtils.getScreenHeight(activity);
            int notchSize = ViewUtils.getNotchHeight(activity);
            // Placing the guideline one screen height plus the notch below the top lets the cover
            // grow past the visible area; e.g. a 2000 px screen with an 80 px notch puts it at
            // 2080 px.
            aboutBookLayoutConstraintSet.setMargin(
                    R.id.bottomCoverGuideLine, ConstraintSet.TOP, screenHeight + notchSize
            );
            aboutBookLayoutConstraintSet.connect(
                    R.id.layout_cover, ConstraintSet.BOTTOM, R.id.bottomCoverGuideLine, ConstraintSet.BOTTOM
            );
            aboutBookLayoutConstraintSet.applyTo(aboutBookLayout);
        }
    }

    /**
     * Sets absolute y positions over 300 ms rather than offsets. The background filler gets its
     * own target so it can sit apart from the content, as in the direct close path, which places
     * it 30 px lower.
     */
    public final void translateContentVertically(float fullTopTranslation, float partialTopTranslation) {
        contentBackgroundFiller.animate()
                .y(partialTopTranslation)
                .setDuration(300)
                .start();
        contentView.animate()
                .y(fullTopTranslation)
                .setDuration(300)
                .start();
    }

    public final void hideCloseButton() {
        // Moving x to minus the width puts the button's right edge at the parent's left edge, just
        // out of sight. The button is made visible when the slide starts and GONE when it ends.
        closeButton.animate()
                .x(-closeButton.getWidth())
                .setDuration(300)
                .setListener(new BaseAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        closeButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    public final void restoreCloseButtonPosition() {
        // The target x is the button's left margin for frame or constraint layout parameters and
        // stays 0 for any other parameter type.
        int translationInitial = 0;
        if (closeButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            translationInitial = ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).leftMargin;
        } else if (closeButton.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            translationInitial = ((ConstraintLayout.LayoutParams) closeButton.getLayoutParams()).leftMargin;
        }

        closeButton.animate()
                .x(translationInitial)
                .setDuration(300)
                .setListener(new BaseAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        closeButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void closeFullScreenCover(@NonNull Activity activity, boolean needToAnimate) {
        // The animated path resizes the cover by moving guideline glCover; the direct path below
        // moves views to fixed coordinates instead.
        if (needToAnimate) {
            final AnimatedVectorDrawableCompat offAnim =
                    AnimatedVectorDrawableCompat.create(activity, R.drawable.avd_fullscreen_off);
            if (offAnim != null) {
                ((ImageView) openFullscreenCoverButton).setImageDrawable(offAnim);
                offAnim.start();
            }

            // Started before the layout transitions so the button slides back in alongside them.
            restoreCloseButtonPosition();
            ConstraintSet set = new ConstraintSet();
            set.clone(aboutBookLayout);
            contentView.animate().alpha(1).start();
            // Puts glCover back at 45% of the layout; openFullScreenCover moves it to 100%.
            set.setGuidelinePercent(R.id.glCover, 0.45f);
            // beginDelayedTransition must come before applyTo so the constraint change is animated
            // instead of applied at once; the same order is used for the action bar set below.
            TransitionManager.beginDelayedTransition(aboutBookLayout);
            set.applyTo(aboutBookLayout);
            // The second set is cloned after the first is applied, so it starts from the updated
            // constraints. Clearing both vertical anchors and pinning the bar's bottom to the
            // parent bottom brings it back on screen.
            ConstraintSet csAnim2 = new ConstraintSet();
            csAnim2.clone(aboutBookLayout);
            csAnim2.clear(R.id.action_bar, ConstraintSet.BOTTOM);
            csAnim2.clear(R.id.action_bar, ConstraintSet.TOP);
            csAnim2.connect(R.id.action_bar, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            TransitionManager.beginDelayedTransition(aboutBookLayout);
            csAnim2.applyTo(aboutBookLayout);
        } else {
            final AnimatedVectorDrawableCompat offAnim =
                    AnimatedVectorDrawableCompat.create(activity, R.drawable.avd_fullscreen_off);
            if (offAnim != null) {
                ((ImageView) openFullscreenCoverButton).setImageDrawable(offAnim);
                offAnim.start();
            }

            // The content returns to the centre guideline's current y, with the filler 30 px
            // lower; e.g. a guideline at 900 px gives 900 and 930.
            float centerGuidelineY = verticalCenterGuideline.getY();
            translateContentVertically(centerGuidelineY, centerGuidelineY + 30);
            ConstraintLayout layout1 = aboutBookLayout.findViewById(R.id.layout_cover);
            ConstraintSet set1 = new ConstraintSet();
            set1.clone(layout1);
            // Clearing the cover image's bottom constraint undoes the pin to the parent bottom
            // that the direct open path makes.
            set1.clear(R.id.imgBookCover, ConstraintSet.BOTTOM);
            TransitionManager.beginDelayedTransition(layout1);
            set1.applyTo(layout1);
            restoreCloseButtonPosition();
        }

        // Runs on both paths, so the floating buttons reappear however the cover was closed.
        floatingButtonsContainer.setVisibility(View.VISIBLE);
    }

    public void openFullScreenCover(@NonNull Activity activity, boolean needToAnimate) {
        if (needToAnimate) {
            final AnimatedVectorDrawableCompat onAnim =
                    AnimatedVectorDrawableCompat.create(activity, R.drawable.avd_fullscreen_on);
            if (onAnim != null) {
                ((ImageView) openFullscreenCoverButton).setImageDrawable(onAnim);
                onAnim.start();
            }

            ConstraintSet set = new ConstraintSet();
            set.clone(aboutBookLayout);
            // Moving glCover to 1 gives the cover the whole layout, while the content fades to
            // fully transparent.
            set.setGuidelinePercent(R.id.glCover, 1);
            contentView.animate().alpha(0).start();
            TransitionManager.beginDelayedTransition(aboutBookLayout);
            set.applyTo(aboutBookLayout);
            hideCloseButton();
            ConstraintSet csAnim2 = new ConstraintSet();
            csAnim2.clone(aboutBookLayout);
            csAnim2.clear(R.id.action_bar, ConstraintSet.BOTTOM);
            // Attaching the action bar's top to the parent's bottom places the bar just below the
            // visible area.
            csAnim2.connect(R.id.action_bar, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            TransitionManager.beginDelayedTransition(aboutBookLayout);
            csAnim2.applyTo(aboutBookLayout);
        } else {
            final AnimatedVectorDrawableCompat onAnim =
                    AnimatedVectorDrawableCompat.create(activity, R.drawable.avd_fullscreen_on);
            if (onAnim != null) {
                ((ImageView) openFullscreenCoverButton).setImageDrawable(onAnim);
                onAnim.start();
            }

            // Uses the same distance as the constructor's guideline margin, so the content and the
            // filler both land just below the bottom of the screen.
            int y = ViewUtils.getScreenHeight(activity) + ViewUtils.getNotchHeight(activity);
            translateContentVertically(y, y);
            hideCloseButton();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(coverLayout);
            constraintSet.clear(R.id.imgBookCover, ConstraintSet.BOTTOM);
            // Pinning the image's bottom to the parent lets it stretch over the enlarged cover
            // layout.
            constraintSet.connect(R.id.imgBookCover, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM);
            TransitionManager.beginDelayedTransition(coverLayout);
            constraintSet.applyTo(coverLayout);
        }

        // Hidden on both paths while the cover is full screen.
        floatingButtonsContainer.setVisibility(View.GONE);
    }
}
