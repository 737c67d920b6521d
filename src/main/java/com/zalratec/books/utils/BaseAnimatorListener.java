package com.zalratec.books.utils;

import android.animation.Animator;

/**
 * Animator listener whose callbacks all do nothing, so a subclass overrides only the ones it needs.
 */
public abstract class BaseAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
