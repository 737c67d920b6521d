package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalratec.books.R

/**
 * Binds a placeholder row whose stripe alternates its right margin and fades in.
 */
class PlaceholderStripeViewHolder(view: View) : ItemViewHolder(view) {
    val stripe: View = view.findViewById(R.id.ivPlaceholderStripe)
    /**
     * The layout's original margin is captured once so that even positions can restore it.
     */
    private val baseRightMargin: Int = (stripe.layoutParams as ConstraintLayout.LayoutParams).rightMargin

    override fun bindItem(fileManagerListItem: FileListItem, isThemeDark: Boolean) {
        // Holders get reused across positions, so both branches set the margin. Position 3 gets
        // the extended dimension, and position 4 gets the base margin back.
        if (bindingAdapterPosition % 2 == 1) {
            (stripe.layoutParams as ConstraintLayout.LayoutParams).rightMargin =
                resources.getDimensionPixelOffset(R.dimen.margin_extended_file_placeholder)
        } else {
            (stripe.layoutParams as ConstraintLayout.LayoutParams).rightMargin = baseRightMargin
        }
        // After a 100 ms delay the stripe fades to full opacity over 300 ms.
        stripe.animate()
            .setStartDelay(100)
            .setDuration(300)
            .alpha(1f)
            .setListener(PlaceholderAnimationListener(this, 0))
            .start()
    }
}
