/*
 * Shows an animated placeholder row in the file manager list while a file loads. Binding sets the
 * stripe's right margin by row parity and fades the stripe in to full opacity after a short delay.
 * When that fade ends, an endless pulse starts. The pulse animator is kept in a field so the next
 * pulse cancels it first.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import android.animation.AnimatorListenerAdapter

class LoadingFilePlaceholderViewHolder(
    parent: View,
) : BaseFileManagerViewHolder(parent) {

    private val placeholderStripe: View = parent.findViewById(R.id.ivPlaceholderStripe)!!

    /**
     * Read once at construction, before any bind changes the params, so even rows can restore the
     * layout's original margin.
     */
    private val baseRightMargin = (placeholderStripe.layoutParams as ConstraintLayout.LayoutParams).rightMargin

    private var activePulseAnimator: ObjectAnimator? = null

    override fun bindViewHolder(fileManagerListItem: FileManagerListItem, isChecked: Boolean) {
        val params = placeholderStripe.layoutParams as ConstraintLayout.LayoutParams
        // Odd rows get a wider margin, so stripe lengths alternate. For example, position 3 gets
        // the extended dimension and position 4 gets the base value.
        if (adapterPosition % 2 == 1) {
            params.rightMargin = resources.getDimensionPixelOffset(R.dimen.margin_extended_file_placeholder)
        } else {
            params.rightMargin = baseRightMargin
        }

        // The fade-in waits 100 ms, then takes alpha to 1.0 over 300 ms before the pulse begins.
        placeholderStripe.animate()
            .setStartDelay(100)
            .setDuration(300)
            .alpha(1.0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    startBlinkAnimation()
                }
            })
            .start()
    }

    // Endlessly pulses the stripe's alpha between its current value and 0.65
    private fun startBlinkAnimation() {
        // Stops any earlier pulse so that repeated binds don't stack animators on the same view.
        activePulseAnimator?.cancel()
        val alphaAnim = PropertyValuesHolder.ofFloat(View.ALPHA, 0.65f)
        val pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(placeholderStripe, alphaAnim)

        pulseAnimator.repeatCount = ObjectAnimator.INFINITE
        pulseAnimator.repeatMode = ObjectAnimator.REVERSE
        // With REVERSE repeat, after the fade-in each 600 ms leg moves alpha from 1.0 to 0.65 or
        // back, so one full cycle takes 1.2 s.
        pulseAnimator.duration = 600
        pulseAnimator.start()
        activePulseAnimator = pulseAnimator
    }

    companion object
}
