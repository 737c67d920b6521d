/*
 * Fades a view in on show and back out after a delay: show cancels any pending fade-out and
 * animates alpha to 1, and when that fade-in ends the listener starts a 650 or 1000 ms timer whose
 * finish animates alpha to 0.
 */
package com.zalratec.books.pdf.view

import android.animation.Animator
import android.os.CountDownTimer
import android.view.View

class ViewAppearanceAlphaController(val view: View) {
    companion object {
        private val TAG = ViewAppearanceAlphaController::class.java.simpleName
    }

    private var timer: CountDownTimer? = null
    /**
     * True only from show until the fade-in ends, so a later show runs the fade-in again and
     * restarts the delay.
     */
    private var shown = false

    private var fadeDuration = 650


    fun show(isLongShow: Boolean = false) {
        timer?.cancel()
        fadeDuration = if (isLongShow) 1000 else 650
        if (!shown) {
            shown = true
            view.animate().cancel()
            view.animate().alpha(1f).start()
        }
    }

    private val animatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            if (shown) {
                shown = false
                startTimerOnHide(fadeDuration)
            }
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    // Must run after animatorListener is initialized
    init {
        // view.animate() returns the same animator on each call, so this 300 ms duration and the
        // listener apply to both the fade-in and the fade-out.
        view.animate().setDuration(300)
        view.animate().setListener(animatorListener)
    }

    private fun startTimerOnHide(fadeDuration: Int) {
        timer = object : CountDownTimer(
            fadeDuration.toLong(),
            fadeDuration.toLong()
        ) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                view.animate().alpha(0f).start()
            }
        }
        timer?.start()


    }


}
