/*
 * Drives the reader settings sheet: the extra settings group, the arrow and label that toggle it,
 * the scroll position, and three bottom menus that fade in and out. A single flag,
 * moreSettingsVisible, is written by show, hide, the scroll check and restore, and
 * updateBottomPanelVisibility turns it into the group's visibility. The flag is saved in a Bundle,
 * but restoring it only sets the arrow and label, so a later updateBottomPanelVisibility or
 * onInitScroll call has to apply it to the group.
 */
package com.zalratec.books.gui.fragments

import android.animation.Animator
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zalratec.books.R
import com.zalratec.books.utils.BaseAnimatorListener
import com.zalratec.books.utils.ViewUtils

class SettingsBottomMenuVisibilityController(
    private val parentView: View) {

    /**
     * Starts false, so on a fresh view the extra group is hidden in PHONE mode.
     */
    private var moreSettingsVisible: Boolean = false
    private val additionalSettingsGroup: Group = parentView.findViewById(R.id.additionalSettingsGroup)
    private val arrowToggleImage: ImageView = parentView.findViewById(R.id.imgArrowToggle)
    private val arrowToggleText: TextView = parentView.findViewById(R.id.imgArrowToggleText)
    private val pagerMenu: ConstraintLayout = parentView.findViewById(R.id.rootPagerMenu)
    private val pagingMenu: ConstraintLayout = parentView.findViewById(R.id.rootPagingMenu)
    private val orientationMenu: ConstraintLayout = parentView.findViewById(R.id.rootOrientationMenu)
    private val scrollView: ScrollView = parentView.findViewById(R.id.rootScroll)
    /**
     * Nullable; when it is absent, the portrait phone branch of onInitScroll registers nothing.
     */
    private val disableMarginsCheckBox: AppCompatCheckBox? = parentView.findViewById(R.id.cbDisableMarginsMarker)

    private val context: Context?
        get() = parentView.context

    fun updateBottomPanelVisibility(
        currentMode: ReaderSettingsTabFragment.ViewMode,
        isAnimated: Boolean) {
        // In PHONE mode the group follows the flag; in any other mode it is shown whatever the
        // flag says.
        if (currentMode == ReaderSettingsTabFragment.ViewMode.PHONE) {
            setAdditionalSettingsVisibility(moreSettingsVisible, isAnimated)
        } else {
            setAdditionalSettingsVisibility(true, isAnimated)
        }
    }

    fun checkScrollForBottomButtonsVisible(resources: Resources) {
        // Runs only on a non-tablet in landscape; anywhere else the flag keeps its value.
        if (ViewUtils.isTablet(resources) || !ViewUtils.isLandscapeOrientation(resources)) {
            return
        }
        val sv = scrollView
        val realHeight = sv.getChildAt(0).height
        val heightWithoutScroll = realHeight - sv.height
        // A scrollable range of zero would divide by zero, so the ratio is taken as 0 and the flag
        // becomes false.
        val scrollPositionRatio: Float = if (heightWithoutScroll == 0) {
            0f
        } else {
            sv.scrollY.toFloat() / heightWithoutScroll
        }
        // Scrolling past 40% of the range counts as expanded. For example, content 1500 in a 1000
        // viewport gives a range of 500; scrollY 250 gives 0.5, which is true, and 150 gives 0.3,
        // which is false.
        moreSettingsVisible = scrollPositionRatio > 0.4f
        "checkScrollForBottomButtonsVisible moreSettingsVisible = $moreSettingsVisible"
    }

    fun hideBottomButtonIfNeed(
        currentMode: ReaderSettingsTabFragment.ViewMode,
        withAnimation: Boolean) {
        "hideBottomButtonIfNeed withAnimation = $withAnimation"
        // Collapsed look: arrow at 0 degrees and the "more" label.
        rotateToggleArrow(withAnimation, false)
        context?.let { _context ->
            arrowToggleText.text = _context.resources.getString(R.string.tvMoreSettings)
        }
        moreSettingsVisible = false
        updateBottomPanelVisibility(currentMode, withAnimation)
        // Scrolls up only when the view is not already at the top; withAnimation picks smooth or
        // instant scrolling.
        if (scrollView.canScrollVertically(-1)) {
            if (withAnimation) {
                scrollView.smoothScrollTo(0, scrollView.top)
            } else {
                scrollView.scrollTo(0, scrollView.top)
            }
        }
    }

    fun hideBottomPanels() {
        hideBottomPanels(true)
    }

    fun hideBottomPanels(withAnimation: Boolean) {
        hideOrientationMenu(withAnimation)
        hidePagerMenu(withAnimation)
        hidePagingMenu(withAnimation)
    }

    /**
     * Fades a VISIBLE panel to transparent and then sets it GONE; a zero duration still runs the
     * listener. Panels that are not VISIBLE, or a null context, leave everything unchanged.
     */
    private fun hideBottomMenuIfNeed(panel: View, withAnimation: Boolean) {
        context ?: return
        if (panel.visibility == View.VISIBLE) {
            val animationDuration = if (withAnimation) 300L else 0L
            panel.animate().alpha(0f).setDuration(animationDuration)
                .setListener(object : BaseAnimatorListener() {

                    override fun onAnimationStart(animation: Animator) {
                        // Resets alpha so the fade always starts from fully opaque.
                        panel.alpha = 1f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        panel.visibility = View.GONE
                    }
                })
        }
    }

    fun hideOrientationMenu(withAnimation: Boolean) {
        hideBottomMenuIfNeed(orientationMenu, withAnimation)
    }

    fun hidePagerMenu(withAnimation: Boolean) {
        hideBottomMenuIfNeed(pagerMenu, withAnimation)
    }

    fun hidePagingMenu(withAnimation: Boolean) {
        hideBottomMenuIfNeed(pagingMenu, withAnimation)
    }

    private fun rotateToggleArrow(isAnimated: Boolean, isCollapsed: Boolean) {
        val duration = if (isAnimated) 300 else 0
        // Rotation is absolute, so repeating a call changes nothing; true gives 180 degrees, as
        // show and restore use, and false gives 0, as hide uses.
        val rotation = if (isCollapsed) 180 else 0
        arrowToggleImage.animate()
            .rotation(rotation.toFloat())
            .setDuration(duration.toLong())
    }

    private fun setAdditionalSettingsVisibility(visible: Boolean, isAnimated: Boolean) {
        // INVISIBLE keeps the group's views in the layout, so nothing around them shifts; the
        // write is skipped when the value already matches.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (additionalSettingsGroup.visibility != visibility) {
            additionalSettingsGroup.visibility = visibility
        }
    }

    fun showBottomButton(
        currentMode: ReaderSettingsTabFragment.ViewMode,
        withAnimation: Boolean) {
        "showBottomButton bottom withAnimation = $withAnimation"
        rotateToggleArrow(withAnimation, true)
        context?.let { _context ->
            arrowToggleText.text = _context.resources.getString(R.string.tvLessSettings)
        }
        moreSettingsVisible = true
        updateBottomPanelVisibility(currentMode, withAnimation)
        // Acts only when there is content below; the scroll is posted so it runs after this call,
        // once the newly visible group can be laid out.
        if (scrollView.canScrollVertically(1)) {
            scrollView.post {
                if (withAnimation) {
                    scrollView.smoothScrollTo(0, scrollView.bottom)
                } else {
                    scrollView.scrollTo(0, scrollView.bottom)
                }
            }
        }
    }

    fun showOrientationMenu() {
        showBottomMenuIfNeed(orientationMenu)
    }

    fun showPagerMenu() {
        showBottomMenuIfNeed(pagerMenu)
    }

    fun showPagingMenu() {
        showBottomMenuIfNeed(pagingMenu)
    }

    /**
     * Fades a panel in unless it is already VISIBLE. A panel that is still fading out stays
     * VISIBLE until its fade ends, so calling show during that fade does nothing.
     */
    private fun showBottomMenuIfNeed(panel: View) {
        context ?: return
        if (panel.visibility != View.VISIBLE) {
            panel.animate().alpha(1f).setDuration(300)
                .setListener(object : BaseAnimatorListener() {

                    override fun onAnimationStart(animation: Animator) {
                        // Alpha and visibility are set when the animator starts, so the panel
                        // appears transparent and then reaches full opacity over 300 ms.
                        panel.alpha = 0f
                        panel.visibility = View.VISIBLE
                    }
                })
        }
    }

    fun onInitScroll(resources: Resources,
                     currentMode: ReaderSettingsTabFragment.ViewMode) {
        // Tablets and landscape apply the current flag at once, without animation.
        if (ViewUtils.isTablet(resources) || ViewUtils.isLandscapeOrientation(resources)) {
            updateBottomPanelVisibility(currentMode, false)
        } else {
            // Portrait phones re-derive and reapply the flag after every layout change of the
            // checkbox; the listener is never removed here.
            disableMarginsCheckBox?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                checkScrollForBottomButtonsVisible(resources)
                updateBottomPanelVisibility(currentMode, false)
            }
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        // Refreshes the flag from the scroll position before saving it under the key that
        // onViewStateRestored reads.
        context?.let { _context ->
            checkScrollForBottomButtonsVisible(_context.resources)
        }
        outState.putBoolean("more_settings_panel_visible", moreSettingsVisible)
    }

    fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.let { _savedInstanceState ->
            moreSettingsVisible = _savedInstanceState.getBoolean("more_settings_panel_visible")
            // Only the expanded case changes the arrow and label; the group's visibility is left
            // to a later updateBottomPanelVisibility.
            if (moreSettingsVisible) {
                rotateToggleArrow(false, true)
                context?.let { _context ->
                    arrowToggleText.text = _context.resources.getString(R.string.tvLessSettings)
                }
            }
        }
    }

    fun toggleSettingsPanel(currentMode: ReaderSettingsTabFragment.ViewMode, withAnimation: Boolean) {
        "toggleSettingsPanel withAnimation = $withAnimation"
        // A collapsed panel opens. An expanded one closes only while the scroll view can still
        // scroll up; at the top the call does nothing.
        when {
            !moreSettingsVisible -> showBottomButton(currentMode, withAnimation)
            scrollView.canScrollVertically(-1) -> hideBottomButtonIfNeed(currentMode, withAnimation)
            else -> {
            }
        }
    }

    companion object {

        private val TAG = SettingsBottomMenuVisibilityController::class.java.simpleName
    }
}
