/*
 * Drives an import overlay view from state updates. The constructor looks up the overlay's child
 * views once, tints the spinner for day or night mode, blocks touches on two tap zones and shows
 * the cancel button only when a listener is supplied. Each later call to
 * onFileImportLayoutStateUpdate does one of two things: it hides the overlay and reports a result
 * through the message callback, or it shows the overlay with a determinate counter when both
 * counts are known and a spinner otherwise. Font and book imports take the same path and differ
 * only in the string resources chosen.
 */
package com.zalratec.books.gui.views.viewcontroller

import android.content.res.Resources
import android.graphics.PorterDuff
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.utils.ViewUtils

/**
 * Every view field is resolved from importLayout at construction, so the layout must already
 * contain these ids when the controller is created.
 */
class FileImportLayoutViewController(val resources: Resources,
                                     val importLayout: View,
                                     val cancelButtonClickListener: View.OnClickListener?,
                                     val displayMessageCallback: DisplayMassageCallback) {
    val placeholderTextView = importLayout.findViewById<TextView>(R.id.tvImportPlaceholderText)
    val cancelImportButton = importLayout.findViewById<TextView>(R.id.tvCancelImportButton)
    val infiniteImportProgress: ProgressBar = importLayout.findViewById(R.id.pbInfiniteImportProgress)
    val importProgressCounter: ProgressBar = importLayout.findViewById(R.id.pbImportProgressCounter)
    val topDisableTapZone = importLayout.findViewById<View>(R.id.vTopDisableTapZone)
    val bottomDisableTapZone = importLayout.findViewById<View>(R.id.vBottomDisableTapZone)

    init {
        // Night mode selects the violet tint, and day mode selects the darker orange one.
        val resId = if (ViewUtils.isNightModeActive(resources)) R.color.violet_bright else R.color.orange_losos_darker
        val progressColor = resources.getColor(resId)
        // mutate() gives this bar its own drawable state, so the color filter does not spread to
        // other views that share the same drawable resource.
        val progressDrawable = infiniteImportProgress.indeterminateDrawable.mutate()
        progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN)
        infiniteImportProgress.progressDrawable = progressDrawable

        ViewUtils.makeUntouchable(topDisableTapZone)
        ViewUtils.makeUntouchable(bottomDisableTapZone)

        // A null listener means there is no cancel action, so the button is set to GONE and takes
        // no space, rather than being shown with no effect.
        if (null != cancelButtonClickListener) {
            cancelImportButton.setOnClickListener(cancelButtonClickListener)
            cancelImportButton.visibility = View.VISIBLE
        } else {
            cancelImportButton.visibility = View.GONE
        }
    }

    /**
     * Completion is checked first. A completed state hides the overlay whatever its counts are,
     * and a message is shown only when the imported count is non-null.
     */
    fun onFileImportLayoutStateUpdate(newState: FileImportLayoutState) {
        if (newState.isComplete) {
            val importedFilesCount = newState.successfullyImportedFilesCount

            if (importedFilesCount != null) {
                // An explicit finishMessage takes priority. Otherwise the text is built from the
                // count: a font import with a count of 3 uses the fonts plural with 3, and a book
                // import with 0 uses the no-books string.
                displayMessageCallback.showMessage(newState.finishMessage ?: run {
                    val isFontImport = newState.isFontImport
                    val importedFontsCount = importedFilesCount

                    when {
                        isFontImport && importedFontsCount > 0 -> resources.getQuantityString(
                                R.plurals.msg_some_fonts_have_been_added,
                                importedFontsCount,
                                importedFontsCount
                        )
                        isFontImport && importedFontsCount == 0 -> resources.getString(R.string.msg_no_fonts_have_been_added)
                        // This branch is reached for a zero count only when the import is not a
                        // font import, because the font case with zero matched above.
                        importedFilesCount == 0 -> resources.getString(R.string.msg_no_books_have_been_added)
                        else -> resources.getQuantityString(
                                R.plurals.msg_some_books_have_been_added,
                                importedFilesCount,
                                importedFilesCount
                        )
                    }
                })
            }
            importLayout.visibility = View.GONE
        } else {
            importLayout.visibility = View.VISIBLE

            val filesToImportCount = newState.filesToImportCount
            val importedFilesCount = newState.successfullyImportedFilesCount

            // The determinate counter needs both counts. If either is null, the else branch shows
            // the spinner and a search-in-progress text instead.
            if (null != filesToImportCount && null != importedFilesCount) {
                val stringId = if (newState.isFontImport) R.string.tvProcessedFonts else R.string.tvProcessedBooks
                // The format string receives the imported count first and the total second.
                val statusMessage = resources.getString(
                        stringId,
                        importedFilesCount,
                        filesToImportCount
                )

                placeholderTextView.text = statusMessage
                infiniteImportProgress.visibility = View.GONE
                importProgressCounter.visibility = View.VISIBLE
                // The percentage is computed in floating point and then truncated, so 7 of 9 gives
                // 77.7 and becomes 77. Integer division would stay at 0 until every file was
                // imported.
                importProgressCounter.progress = (importedFilesCount.toFloat() / filesToImportCount * 100).toInt()
            } else {
                infiniteImportProgress.visibility = View.VISIBLE
                placeholderTextView.text = resources.getString(
                        if (newState.isFontImport) {
                            R.string.tvFontSearchInProgress
                        } else {
                            R.string.tvBookSearchInProgress
                        }
                )
                importProgressCounter.visibility = View.GONE
            }
        }
    }

    /**
     * The host implements this to display the completion text, which is sent once for each
     * completed state that has a non-null imported count.
     */
    interface DisplayMassageCallback {
        fun showMessage(message: String)
    }
}
