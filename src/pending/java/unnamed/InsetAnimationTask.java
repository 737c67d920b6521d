/*
 * Runs one of two jobs on a worker's bar view, chosen by the mode given at construction. Mode 0
 * lifts the view above the bottom gesture area by growing its bottom margin. Any other mode makes
 * the view visible and animates it in, either fading and scaling together or sliding up from
 * below, as the view's animation mode decides. The animator listeners are given the same worker,
 * so they work on its shared view during the animation.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class InsetAnimationTask implements Runnable

{
    public final int mode;

    public final Worker owner;

    public InsetAnimationTask(Worker worker, int mode)

    {
        this.mode = mode;

        this.owner = worker;
    }

    @Override
    public void run()

    {
        Worker worker = owner;

        switch (mode)
        {
            case 0:
            {
                // Does nothing when the view or the context is not yet set.
                if (worker.view != null && worker.context != null)
                {
                    DisplayMetrics displayMetrics;
                    displayMetrics = new DisplayMetrics();
                    ((WindowManager) worker.context.getSystemService("window")).getDefaultDisplay().getRealMetrics(displayMetrics);

                    int bottom = displayMetrics.heightPixels;
                    int[] parentLoc = new int[2];
                    View parentView = worker.view;
                    parentView.getLocationOnScreen(parentLoc);
                    // Gap between the view's bottom edge and the screen bottom with its
                    // translation taken out: on a 2000 px screen, a view at top 1800, 150 px high
                    // and translated 20 px gives 2000 - 1950 + 20 = 70 px.
                    bottom = bottom - (parentLoc[1] + parentView.getHeight()) + (int) worker.view.getTranslationY();

                    if (bottom < worker.gestureInsetBottom)
                    {
                        ViewGroup.LayoutParams lp = worker.view.getLayoutParams();
                        if (!(lp instanceof ViewGroup.MarginLayoutParams))
                        {
                            Log.w(Worker.TAG, "Unable to apply gesture inset because layout params are not MarginLayoutParams");
                        }
                        else
                        {
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                            // Only the shortfall is added, so a 70 px gap against a 100 px inset
                            // grows the margin by 30 px.
                            mlp.bottomMargin += worker.gestureInsetBottom - bottom;
                            worker.view.requestLayout();
                        }
                    }
                }
                break;
            }

            default:
            {
                View view = worker.view;
                if (view == null)
                {
                    return;
                }

                view.setVisibility(View.VISIBLE);

                BarLayout content = worker.view;

                int modeFlag = content.getAnimationMode();

                // Mode 1 runs alpha 0 to 1 and scale 0.8 to 1 together over 150 ms; other modes
                // slide instead.
                if (modeFlag == 1)
                {
                    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    alphaAnimator.setInterpolator(Interpolators.FADE_INTERPOLATOR);
                    alphaAnimator.addUpdateListener(new BarUpdateListener(worker, 0, (byte) 0));
                    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
                    scaleAnimator.setInterpolator(Interpolators.SCALE_INTERPOLATOR);
                    scaleAnimator.addUpdateListener(new BarUpdateListener(worker, 1, (byte) 0));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(alphaAnimator, scaleAnimator);
                    animatorSet.setDuration(150L);
                    animatorSet.addListener(new BarAnimatorListener(worker, 0));
                    animatorSet.start();
                } else
                {
                    // The view starts one full height plus its bottom margin below its resting
                    // place, and translation is animated back to 0 over 250 ms.
                    int translationY = content.getHeight();
                    ViewGroup.LayoutParams lp = content.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams)
                    {
                        translationY += ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
                    }

                    content.setTranslationY((float) translationY);
                    ValueAnimator slideInAnimator = new ValueAnimator();
                    slideInAnimator.setIntValues(new int[]{translationY, 0});
                    slideInAnimator.setInterpolator(Interpolators.SLIDE_INTERPOLATOR);
                    slideInAnimator.setDuration(250L);
                    slideInAnimator.addListener(new BarAnimatorListener(worker, 2));
                    slideInAnimator.addUpdateListener(new BarUpdateListener(worker, translationY));
                    slideInAnimator.start();
                }
                return;
            }
        }
    }
}
