/*
 * Shows an overlay while files are imported. The constructor inflates the layout, tints the
 * spinner for night or day mode and passes two tap zones to ViewUtils.makeUntouchable. updateState
 * then shows either an indeterminate "search in progress" spinner or a counted progress bar, and
 * hides the whole overlay once the import is complete. setOnCancelButtonClickListener shows the
 * cancel button only when it is given a listener.
 */
package com.zalratec.books.gui.views.viewcontroller

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.zalratec.books.R
import com.zalratec.books.utils.ViewUtils

class FileImportOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val placeholderText: TextView
    private val cancelButton: TextView
    private val infiniteProgressBar: ProgressBar
    private val progressCounter: ProgressBar
    private val topTapZone: View
    private val bottomTapZone: View

    init {
        // The layout is inflated with this view as root and attached to it, so the returned
        // rootView is this overlay and its children are found directly on it.
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.layout_file_import_overlay, this)

        placeholderText = rootView.findViewById(R.id.tvImportPlaceholderText)
        cancelButton = rootView.findViewById(R.id.tvCancelImportButton)
        infiniteProgressBar = rootView.findViewById(R.id.pbInfiniteImportProgress)
        progressCounter = rootView.findViewById(R.id.pbImportProgressCounter)
        topTapZone = rootView.findViewById(R.id.vTopDisableTapZone)
        bottomTapZone = rootView.findViewById(R.id.vBottomDisableTapZone)

        val colorId = if (ViewUtils.isNightModeActive(resources))
            R.color.violet_bright
        else R.color.orange_losos_darker

        val color = resources.getColor(colorId)

        infiniteProgressBar.apply {
            // The drawable is mutated before tinting so that the color filter does not change
            // state shared with other drawables from the same resource. The same tinted drawable
            // is also set as progressDrawable.
            indeterminateDrawable.mutate().let { drawable ->
                this.progressDrawable = drawable.apply {
                    setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }

        ViewUtils.makeUntouchable(topTapZone)
        ViewUtils.makeUntouchable(bottomTapZone)
    }

    fun updateState(newState: FileImportLayoutState) {
        with(newState) {
            // A completed state hides the overlay and returns at once, so the text and bars keep
            // their last values until the overlay is shown again.
            if (isComplete) {
                isVisible = false
                return
            }

            isVisible = true

            // The counted bar is used only when both counts are present. If either one is null,
            // the overlay falls back to the search-in-progress spinner.
            if (filesToImportCount != null && successfullyImportedFilesCount != null) {
                placeholderText.text = resources.getString(
                    R.string.tvProcessedFiles,
                    successfullyImportedFilesCount,
                    filesToImportCount,
                )
                infiniteProgressBar.isGone = true
                progressCounter.isVisible = true
                // The percentage comes from float division and is truncated: 3 imported of 8 gives
                // 37.5, which becomes a progress of 37.
                progressCounter.progress = (successfullyImportedFilesCount.toFloat() / filesToImportCount * 100).toInt()
            } else {
                infiniteProgressBar.isVisible = true
                placeholderText.text = resources.getString(R.string.tvFileSearchInProgress)
                progressCounter.isGone = true
            }
        }
    }

    fun setOnCancelButtonClickListener(listener: OnClickListener?) {
        val button = cancelButton
        // A null listener hides the button with isGone, so it takes no layout space. Any earlier
        // listener is not removed from the hidden button.
        if (listener != null) {
            button.setOnClickListener(listener)
            button.isVisible = true
        } else {
            button.isGone = true
        }
    }
}
