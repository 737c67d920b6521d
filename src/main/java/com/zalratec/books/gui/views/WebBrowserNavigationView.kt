/*
 * A browser toolbar view that inflates its layout, exposes its buttons and checkbox, and tints the
 * three navigation icons with the clickable-button selector. It keeps its own padding when window
 * insets arrive. It also remembers the favorite listener, so the checked state can be set from
 * code without firing that listener.
 */
package com.zalratec.books.gui.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.zalratec.books.R
import dev.chrisbanes.insetter.Insetter
import unnamed.PaddingInsetsListener

class WebBrowserNavigationView(
        context: Context,
        attr: AttributeSet?
): ConstraintLayout(context, attr) {

    /**
     * These views are public, so callers can also reach them directly; the setters below only
     * attach listeners.
     */
    val openExternalBrowserButton: ImageView
    val backButton: ImageView
    val forwardButton: ImageView
    val favoriteCheckBox: CheckBox
    val inInternetDialogLayout: View
    val dialogConfirmButton: TextView

    /**
     * Kept so setFavoriteButtonChecked can reattach the listener after a silent update.
     */
    private var favoriteCheckListener: CompoundButton.OnCheckedChangeListener? = null

    init {
        // View.inflate with this as root attaches the layout and returns this view, so the lookups
        // below search this control.
        val rootView = View.inflate(context, R.layout.layout_web_browser_navigation, this)
        openExternalBrowserButton = rootView.findViewById(R.id.imgOpenExternalBrowser)
        backButton = rootView.findViewById(R.id.imgGoBack)
        forwardButton = rootView.findViewById(R.id.imgGoForward)
        favoriteCheckBox = rootView.findViewById(R.id.cbAddToFavorite)
        inInternetDialogLayout = rootView.findViewById(R.id.lNowInInternetDialog)
        dialogConfirmButton = rootView.findViewById(R.id.tvDialogConfirmButton)

        // Icons are tinted with the clickable button selector
        val backDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_arrow_left_blue)
        val backIcon: Drawable?
        if (backDrawable != null) {
            val tintList = AppCompatResources.getColorStateList(context, R.color.selector_clickable_button)
            // Wrapping makes the tint apply through DrawableCompat on all API levels. SRC_IN keeps
            // the icon's shape and paints it with the selector color for the current state.
            backIcon = DrawableCompat.wrap(backDrawable)
            DrawableCompat.setTintList(backIcon, tintList)
            DrawableCompat.setTintMode(backIcon, PorterDuff.Mode.SRC_IN)
        } else {
            // If the drawable cannot be loaded, the button is left without an image rather than
            // failing.
            backIcon = null
        }
        backButton.setImageDrawable(backIcon)

        val forwardDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_arrow_right_blue)
        val forwardIcon: Drawable?
        if (forwardDrawable != null) {
            val tintList = AppCompatResources.getColorStateList(context, R.color.selector_clickable_button)
            forwardIcon = DrawableCompat.wrap(forwardDrawable)
            DrawableCompat.setTintList(forwardIcon, tintList)
            DrawableCompat.setTintMode(forwardIcon, PorterDuff.Mode.SRC_IN)
        } else {
            forwardIcon = null
        }
        forwardButton.setImageDrawable(forwardIcon)

        val externalBrowserDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_external_browser)
        // This is the same tinting as for the arrows, and it also leaves the image null when
        // loading fails.
        var externalBrowserIcon: Drawable? = null
        if (externalBrowserDrawable != null) {
            val tintList = AppCompatResources.getColorStateList(context, R.color.selector_clickable_button)
            externalBrowserIcon = DrawableCompat.wrap(externalBrowserDrawable)
            DrawableCompat.setTintList(externalBrowserIcon, tintList)
            DrawableCompat.setTintMode(externalBrowserIcon, PorterDuff.Mode.SRC_IN)
        }
        openExternalBrowserButton.setImageDrawable(externalBrowserIcon)

        // Keeps the initial paddings when window insets are applied
        val startPadding = paddingStart
        val topPadding = paddingTop
        val endPadding = paddingEnd
        val bottomPadding = paddingBottom
        val paddingListener = PaddingInsetsListener(this, startPadding, topPadding, endPadding, bottomPadding, 1)
        Insetter.builder().setOnApplyInsetsListener(paddingListener).consume(Insetter.CONSUME_NONE).applyToView(this)
    }

    fun setOnBackClickListener(listener: OnClickListener) {
        backButton.setOnClickListener(listener)
    }

    fun setOnForwardClickListener(listener: OnClickListener) {
        forwardButton.setOnClickListener(listener)
    }

    fun setOnOpenExternalBrowserClickListener(listener: OnClickListener) {
        openExternalBrowserButton.setOnClickListener(listener)
    }

    fun setOnDialogConfirmListener(listener: OnClickListener) {
        dialogConfirmButton.setOnClickListener(listener)
    }

    fun setOnFavoriteCheckListener(listener: CompoundButton.OnCheckedChangeListener) {
        favoriteCheckListener = listener
        favoriteCheckBox.setOnCheckedChangeListener(listener)
    }

    /**
     * This only dims a button to half opacity; the button stays clickable and its listener still
     * fires.
     */
    fun setNavigationAlpha(backButtonEnabled: Boolean, forwardButtonEnabled: Boolean) {
        backButton.alpha = if (backButtonEnabled) 1f else 0.5f
        forwardButton.alpha = if (forwardButtonEnabled) 1f else 0.5f
    }

    /**
     * The equality check skips redundant updates. Detaching the listener stops a state change made
     * from code from echoing back as a user toggle. Only a listener set through
     * setOnFavoriteCheckListener is reattached, so one set directly on favoriteCheckBox is lost
     * here.
     */
    fun setFavoriteButtonChecked(isChecked: Boolean) {
        if (favoriteCheckBox.isChecked != isChecked) {
            favoriteCheckBox.setOnCheckedChangeListener(null)
            favoriteCheckBox.isChecked = isChecked
            favoriteCheckListener?.let {
                favoriteCheckBox.setOnCheckedChangeListener(it)
            }
        }
    }

}
