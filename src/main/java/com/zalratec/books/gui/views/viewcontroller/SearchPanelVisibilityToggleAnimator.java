/*
 * Drives the show and hide animations of a search panel, using animators inflated from resources.
 * The constructor loads one show animator for each of four child views (start button, background,
 * text input and back button) and a hide animator bound to the panel itself.
 * startSearchPanelRevealAnimation makes the panel visible, sets the background's pivot from the
 * parent's size and starts all four show animators together. startHideSearchPanelAnimation runs
 * the hide animator. onDestroy cancels all five animators, so it belongs in the host's teardown.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;

import com.zalratec.books.R;


public class SearchPanelVisibilityToggleAnimator {
    public final Animator showPanelAnimator;
    public final Animator showBackgroundAnimator;
    public final Animator showTextInputAnimator;
    public final Animator showBackButtonAnimator;
    public final Animator hidePanelAnimator;
    @NonNull
    public final View searchPanel;

    // Circle animation of background
    public final View pivotView;
    /**
     * Distance in pixels from the parent's right edge to the background's pivot X, read once from
     * a dimension resource.
     */
    public final int pivotXRightOffset;

    public SearchPanelVisibilityToggleAnimator(@NonNull Context context,
                                               @NonNull View searchPanel,
                                               @NonNull EditText textInput,
                                               @NonNull View backButton,
                                               @NonNull View externalSearchStartButton,
                                               @NonNull View animatedBackground) {
        this.searchPanel = searchPanel;
        this.pivotView = animatedBackground;
        this.pivotXRightOffset = context.getResources().getDimensionPixelOffset(R.dimen.pivotX_right_offset_layoutSearch);
        this.showPanelAnimator = loadAnimator(context, R.animator.show_search_panel, externalSearchStartButton);
        this.showBackgroundAnimator = loadAnimator(context, R.animator.show_search_panel_text_input_background, animatedBackground);
        this.showTextInputAnimator = loadAnimator(context, R.animator.show_search_panel_text_input, textInput);
        this.showBackButtonAnimator = loadAnimator(context, R.animator.show_search_panel_back_button, backButton);
        // The hide animator targets the whole panel rather than a child. It gets its own listener,
        // which makes the panel GONE when it finishes instead of restoring alpha.
        Animator hidePanelAnimator = AnimatorInflater.loadAnimator(context, R.animator.hide_search_panel);
        hidePanelAnimator.setTarget(searchPanel);
        hidePanelAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                searchPanel.setVisibility(View.GONE);
            }
        });
        this.hidePanelAnimator = hidePanelAnimator;
    }

    @NonNull
    public final Animator loadAnimator(@NonNull Context context, @AnimatorRes int animatorRes, @NonNull final View target) {
        Animator animator = AnimatorInflater.loadAnimator(context, animatorRes);
        animator.setTarget(target);
        animator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                target.setAlpha(0f);
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setAlpha(1f);
                target.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Cancelling a running animator also delivers onAnimationEnd to its listener. Any panel still
     * hiding becomes GONE, and any child still showing gets alpha 1.
     */
    public void onDestroy() {
        hidePanelAnimator.cancel();
        showPanelAnimator.cancel();
        showBackgroundAnimator.cancel();
        showBackButtonAnimator.cancel();
        showTextInputAnimator.cancel();
    }

    public void startHideSearchPanelAnimation() {
        searchPanel.setVisibility(View.GONE);
        hidePanelAnimator.start();
    }

    public void startSearchPanelRevealAnimation() {
        searchPanel.setVisibility(View.VISIBLE);
        ViewParent parent = searchPanel.getParent();
        if (parent != null) {
            View parentView = (View) parent;
            int parentWidth = parentView.getWidth();
            int parentHeight = parentView.getHeight();
            // Skips the pivot while the parent is not laid out yet (width 0), keeping the
            // background's earlier pivot. Example: width 1080, offset 48 and height 56 give a
            // pivot of (1032, 28).
            if (parentWidth > 0) {
                pivotView.setPivotX(parentWidth - pivotXRightOffset);
                pivotView.setPivotY(parentHeight / 2);
            }
        }
        // The four show animators are started back to back and run in parallel; any ordering
        // between them comes from their resources.
        showPanelAnimator.start();
        showBackgroundAnimator.start();
        showTextInputAnimator.start();
        showBackButtonAnimator.start();
    }

    /**
     * Gives no-op cancel and repeat callbacks, so the listeners above only implement start and
     * end.
     */
    public abstract static class BaseAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
