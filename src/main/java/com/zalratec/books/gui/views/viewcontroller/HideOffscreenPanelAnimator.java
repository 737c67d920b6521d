/*
 * Slides a panel off one edge of its parent and back by animating its "x" or "y" property with an
 * ObjectAnimator. Revealing waits until the panel is laid out, reads panel and parent sizes, then
 * moves the panel from its hidden offset to its docked offset. Hiding moves it from wherever it is
 * to the hidden offset. The listeners make the panel visible when a reveal starts, make it
 * invisible when a hide ends, and clear the shared animator field. The panel state is never
 * stored: getState derives it from whether that animator is running, the hiding flag, and the
 * panel's visibility.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

public class HideOffscreenPanelAnimator
{
    @NonNull
    public final View panel;

    @NonNull
    public final HideDirection direction;

    /**
     * Sizes used by getHiddenOffset and the docked target; they start at the constructor values
     * and are overwritten whenever the panel is measured after layout.
     */
    public int panelWidth = 0;
    public int panelHeight = 0;

    public int parentWidth = 0;
    public int parentHeight = 0;

    public final long duration;

    /**
     * True if animates to hidden state
     */
    public boolean hiding = false;

    /**
     * The current slide animation; the listeners set it back to null when an animation ends.
     */
    @Nullable
    public ObjectAnimator animator;

    public enum HideDirection
    {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Derived on demand by getState and checked by the hide and reveal calls to decide whether to
     * cancel or start an animation.
     */
    public enum PanelState
    {
        STATE_IDLE_REVEALED,
        STATE_IDLE_HIDDEN,
        STATE_MOVING_REVEALING,
        STATE_MOVING_HIDING
    }

    /**
     * Attached to reveal animations; it only shows the panel and releases the finished animator.
     */
    public static class RevealListener implements Animator.AnimatorListener
    {
        public final View panel;
        @NonNull
        public final HideOffscreenPanelAnimator owner;

        public RevealListener(View panel, @NonNull HideOffscreenPanelAnimator owner)
        {
            this.panel = panel;
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animator)
        {
            // The panel is made visible at the start, so a panel left invisible by an earlier hide
            // is seen as it slides in.
            panel.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator)
        {
            // Drops the finished animator, so getState falls back to reading the panel's
            // visibility.
            owner.animator = null;
        }

        @Override
        public void onAnimationCancel(Animator animator)
        {

        }

        @Override
        public void onAnimationRepeat(Animator animator)
        {

        }
    }

    /**
     * Attached to hide animations; it also runs when a hide is cancelled, because Animator.cancel
     * also reports the animation's end.
     */
    public static class HideListener extends RevealListener
    {
        public HideListener(View panel, @NonNull HideOffscreenPanelAnimator owner)
        {
            super(panel, owner);
        }

        @Override
        public void onAnimationEnd(Animator animator)
        {
            owner.animator = null;
            // Once invisible, the panel reports STATE_IDLE_HIDDEN from getState.
            panel.setVisibility(View.INVISIBLE);
        }
    }

    public HideOffscreenPanelAnimator(@NonNull View panel, @NonNull HideDirection direction, int panelWidth, int panelHeight,
                                      long duration, int parentWidth, int parentHeight)
    {
        this.panel = panel;
        this.direction = direction;
        this.duration = duration;
        this.panelWidth = panelWidth;
        this.panelHeight = panelHeight;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    @NonNull
    public final String getAnimatedProperty()
    {
        // Horizontal edges move the panel along x and vertical edges along y.
        switch (direction)
        {
            case LEFT:
            case RIGHT:
                return "x";
            case TOP:
            case BOTTOM:
                return "y";
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Position that puts the panel just outside its parent. For example, a 300 px panel hiding
     * LEFT goes to x = -300, so its right edge meets the parent's left edge, and hiding RIGHT in a
     * 1080 px parent goes to x = 1080.
     */
    public final int getHiddenOffset()
    {
        switch (direction)
        {
            case LEFT:
                return -panelWidth;
            case RIGHT:
                return parentWidth;
            case TOP:
                return -panelHeight;
            case BOTTOM:
                return parentHeight;
            default:
                throw new IllegalStateException();
        }
    }

    public final void animateToPosition(@NonNull View panel, boolean immediate)
    {
        // Sizes are zero before layout, so the reveal waits; it asks for a layout and tries again
        // every 100 ms until the panel is laid out with a positive height.
        if (!ViewCompat.isLaidOut(panel) || panel.getHeight() <= 0)
        {
            panel.requestLayout();

            panel.postDelayed(
                () -> animateToPosition(panel, immediate), 100
            );
        }
        else
        {
            // Sizes are refreshed on every reveal; if the parent is not a ViewGroup, the earlier
            // parent sizes are kept.
            panelWidth = panel.getWidth();
            panelHeight = panel.getHeight();

            ViewParent parent = panel.getParent();
            if (parent instanceof ViewGroup)
            {
                ViewGroup parentGroup = (ViewGroup) parent;

                parentWidth = parentGroup.getWidth();
                parentHeight = parentGroup.getHeight();
            }

            // Docked position flush with the chosen edge: with a 300 px panel in a 1080 px parent,
            // RIGHT docks at x = 780, while LEFT and TOP dock at 0.
            int targetOffset;
            switch (direction)
            {
                case LEFT:
                    targetOffset = 0;
                    break;
                case RIGHT:
                    targetOffset = parentWidth - panelWidth;
                    break;
                case TOP:
                    targetOffset = 0;
                    break;
                case BOTTOM:
                    targetOffset = parentHeight - panelHeight;
                    break;
                default:
                    throw new IllegalStateException();
            }

            // Every reveal starts from the hidden offset, even when the panel is already shown or
            // partly shown.
            int startOffset = getHiddenOffset();

            animator = ObjectAnimator.ofFloat(
                panel,
                getAnimatedProperty(),
                startOffset,
                targetOffset
            )
                .setDuration(
                    immediate ? 0 : duration
                );
            animator.setInterpolator(
                new FastOutLinearInInterpolator()
            );
            // RevealListener makes the panel visible as soon as the animation starts, including
            // the zero-length immediate case.
            animator.addListener(
                new RevealListener(panel, this)
            );

            animator.start();
        }
    }

    public final void resetAndAnimate(@NonNull View panel, boolean immediate)
    {
        // Only a hidden or hiding panel is reset; cancelling a running hide runs HideListener's
        // end handler, which hides the panel and clears the animator before the new reveal starts.
        if (getState() == PanelState.STATE_IDLE_HIDDEN || getState() == PanelState.STATE_MOVING_HIDING)
        {
            if (
                animator != null
                &&
                animator.isRunning()
            )
            {
                animator.cancel();
            }

            // Cleared so getState reports the coming animation as STATE_MOVING_REVEALING.
            hiding = false;
        }

        animateToPosition(panel, immediate);
    }

    /**
     * A running animator gives MOVING_HIDING or MOVING_REVEALING according to the hiding flag.
     * When idle, only a VISIBLE panel counts as revealed; INVISIBLE and GONE both give
     * STATE_IDLE_HIDDEN.
     */
    public PanelState getState()
    {
        boolean isMoving = false;
        if (
            animator != null
            &&
            animator.isRunning()
        )
        {
            isMoving = true;
        }

        if (isMoving)
        {
            return hiding ? PanelState.STATE_MOVING_HIDING : PanelState.STATE_MOVING_REVEALING;
        }
        else
        {
            return panel.getVisibility() == View.VISIBLE
                ?
                    PanelState.STATE_IDLE_REVEALED
                :
                    PanelState.STATE_IDLE_HIDDEN;
        }
    }

    private void readSizes(@NonNull View panel)
    {
        // Before layout the method returns without changing anything, so getHiddenOffset uses the
        // previously stored sizes.
        if (!ViewCompat.isLaidOut(panel) || panel.getHeight() <= 0)
        {
            return;
        }
        panelWidth = panel.getWidth();
        panelHeight = panel.getHeight();
        ViewParent parent = panel.getParent();
        if (parent instanceof ViewGroup)
        {
            parentWidth = ((ViewGroup) parent).getWidth();
            parentHeight = ((ViewGroup) parent).getHeight();
        }
    }

    public boolean hidePanel()
    {
        final View panel = this.panel;

        // Hiding is allowed only from a revealed or revealing panel; calling it again while the
        // panel is hiding or hidden does nothing and returns false.
        boolean canHide =
            getState() == PanelState.STATE_IDLE_REVEALED
            ||
            getState() == PanelState.STATE_MOVING_REVEALING;

        if (canHide)
        {
            if (
                animator != null
                &&
                animator.isRunning()
            )
            {
                // Stops a running reveal; its listener clears the animator field before a new
                // animator is assigned below.
                animator.cancel();
            }

            // Set before the animator starts, so getState reports STATE_MOVING_HIDING during the
            // slide.
            hiding = true;

            readSizes(panel);

            // This reads the sizes that readSizes has just stored.
            int offsetTo = getHiddenOffset();

            // With only a target value, the animator starts from the property's current value, so
            // an interrupted reveal slides back out from where it stopped.
            animator = ObjectAnimator.ofFloat(
                panel,
                getAnimatedProperty(),
                offsetTo
            )
                .setDuration(duration);
            animator.setInterpolator(
                new FastOutLinearInInterpolator()
            );
            animator.addListener(
                new HideListener(panel, this)
            );

            animator.start();
        }

        return canHide;
    }

    /**
     * Reveals with zero duration, so the panel jumps straight to its docked position.
     */
    public void restoreFootnotePanel()
    {
        resetAndAnimate(panel, true);
    }

    public void revealPanel()
    {
        // Same as the call above, but the reveal slides over the configured duration.
        resetAndAnimate(panel, false);
    }
}
