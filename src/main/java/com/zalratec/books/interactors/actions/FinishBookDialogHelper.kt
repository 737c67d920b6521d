/*
 * Drives the panel shown at the end of a book. It looks up the panel's child views, adapts the
 * layout for tablets and landscape, and switches between a proposal state and a next-book section.
 * The host calls requestToShowFinishBookDialog, which waits two seconds and then reports
 * completion if shouldShowFinishDialog still holds. setItems builds the next-book list once, and
 * ViewVisibilityController uses that adapter and hasNextBooks to decide which sections appear.
 * Each button marks the book finished through finishBookByUserIfNeed and forwards the click to
 * FinishBookClickListener.
 */
package com.zalratec.books.interactors.actions

import android.content.Context
import android.os.CountDownTimer
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import com.zalratec.books.data.ICallbackResultListener
import com.zalratec.books.data.ICompletionEventListener
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.Book
import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.gui.adapters.NextBookListAdapter
import com.zalratec.books.gui.views.ListItemMarginsDecoration
import com.zalratec.books.gui.views.RoundedCornersConstraintLayout
import com.zalratec.books.utils.LocaleHelper
import com.zalratec.books.utils.ViewUtils

/**
 * maxReadPosition is the position that shouldShowFinishDialog compares against. Passing isNotGuide
 * as false stops the dialog from ever being requested.
 */
class FinishBookDialogHelper(
        context: Context,
        private val bookFinishLayout: RoundedCornersConstraintLayout,
        private val book: Book,
        private val userSettings: UserSettings,
        private val onToggleFinishedListener: ICallbackResultListener<BookInfo>,
        private val maxReadPosition: Int,
        private val isNotGuide: Boolean,
        private val finishBookClickListener: FinishBookClickListener
) {

    val localeHelper = LocaleHelper(context)

    private val catLayout: ConstraintLayout =
            bookFinishLayout.findViewById(R.id.lFinishBookCat)

    private val nextBookText: TextView =
            bookFinishLayout.findViewById(R.id.tvFinishedBookDialogNext)

    private val closeImage: ImageView =
            bookFinishLayout.findViewById(R.id.imgCloseFinishBookDialog)

    private val proposalTitle: TextView =
            bookFinishLayout.findViewById(R.id.tvFinishBookDialogProposalTitle)

    private val okButton: TextView =
            bookFinishLayout.findViewById(R.id.tvOkFinishBookDialog)

    private val approvalTitle: TextView =
            bookFinishLayout.findViewById(R.id.tvFinishBookDialogApprovalTitle)

    private val nextArrow: ImageView = bookFinishLayout.findViewById(R.id.imgNextArrow)

    private val nextBooksList: RecyclerView =
            bookFinishLayout.findViewById(R.id.rvNextBooksList)

    private val shopButton: TextView =
            bookFinishLayout.findViewById(R.id.tvFinishedBookDialogShop)

    private val howToButton: TextView =
            bookFinishLayout.findViewById(R.id.tvFinishedBookDialogHowTo)

    /**
     * Holds the pending delayed show from requestToShowFinishBookDialog, and is null once that
     * show is cancelled or has fired successfully.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Created only once, by setItems. While it is null, hasNextBookItems returns null and
     * onShowDialog returns true.
     */
    private var adapter: NextBookListAdapter? = null

    private val visibilityController = ViewVisibilityController()

    /**
     * True when setItems received a non-empty same-author list, which keeps the how-to button
     * visible even when the next-book list is empty.
     */
    private var hasNextBooks = false

    init {
        // Passing null hides the next-book text, arrow and list, and also the cat layout, until
        // items arrive.
        visibilityController.showProposalState(null)

        val resources = bookFinishLayout.resources

        val tablet = ViewUtils.isTablet(bookFinishLayout.resources)
        // In landscape or on a tablet, the OK button moves onto the proposal title's row. The
        // title wraps its text and loses its end constraint, and the button is connected from the
        // title's end, with bias 1.0 pushing it to the far end of its horizontal constraints.
        if (ViewUtils.isLandscapeOrientation(bookFinishLayout.resources) || tablet) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(bookFinishLayout)

            constraintSet.constrainWidth(
                    R.id.tvFinishBookDialogProposalTitle,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

            constraintSet.clear(
                    R.id.tvFinishBookDialogProposalTitle,
                    ConstraintSet.END
            )

            constraintSet.connect(
                    R.id.tvOkFinishBookDialog,
                    ConstraintSet.TOP,
                    R.id.tvFinishBookDialogProposalTitle,
                    ConstraintSet.TOP
            )

            constraintSet.connect(
                    R.id.tvOkFinishBookDialog,
                    ConstraintSet.BOTTOM,
                    R.id.tvFinishBookDialogProposalTitle,
                    ConstraintSet.BOTTOM
            )

            constraintSet.connect(
                    R.id.tvOkFinishBookDialog,
                    ConstraintSet.START,
                    R.id.tvFinishBookDialogProposalTitle,
                    ConstraintSet.END
            )

            constraintSet.setHorizontalBias(R.id.tvOkFinishBookDialog, 1.0f)

            constraintSet.applyTo(bookFinishLayout)
        }

        // Truncated to whole pixels, so 12.6 becomes 12.0.
        val cornersRadius = resources
                .getDimension(R.dimen.corner_radius_layout_finish_book)
                .toInt()
                .toFloat()

        // Tablets get a fixed panel size with all four radii rounded. Otherwise only the first two
        // radii are set and the last two are zero.
        if (tablet) {
            val fixedWidth =  resources
                    .getDimension(R.dimen.width_layout_finish_book_tablet)
                    .toInt()

            val fixedHeight =  resources
                    .getDimension(R.dimen.height_layout_finish_book_tablet)
                    .toInt()

            val layoutParams = bookFinishLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = fixedWidth
            layoutParams.height = fixedHeight
            bookFinishLayout.layoutParams = layoutParams

            bookFinishLayout.setCornerRadii(
                    cornersRadius,
                    cornersRadius,
                    cornersRadius,
                    cornersRadius
            )

            val constraintSet = ConstraintSet()
            constraintSet.clone(bookFinishLayout)
            constraintSet.applyTo(bookFinishLayout)
        } else {
            bookFinishLayout.setCornerRadii(cornersRadius, cornersRadius, 0f, 0f)
        }

        // Close and OK notify the listener before marking the book finished. Shop and how-to mark
        // it first, so those callbacks run with isFinished already true.
        closeImage.setOnClickListener {
            finishBookClickListener.onClose()
            finishBookByUserIfNeed(it.context)
        }

        okButton.setOnClickListener {
            finishBookClickListener.onFinishBook()
            finishBookByUserIfNeed(it.context)
        }

        shopButton.setOnClickListener {
            finishBookByUserIfNeed(it.context)
            finishBookClickListener.onBookShop()
        }

        howToButton.setOnClickListener {
            finishBookByUserIfNeed(it.context)
            finishBookClickListener.onHowToLoadBook()
        }
    }

    private fun setViewVisibility(view: View, visible: Boolean) {
        val visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Only an actual change is applied. Each change also resets alpha to 1, so a view left
        // partly transparent reappears fully opaque.
        if (view.visibility != visibility) {
            view.alpha = 1.0f
            view.visibility = visibility
        }
    }

    fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Returns null until setItems creates the adapter, and afterwards whether the adapter has any
     * rows. The visibility controller treats null as hiding the whole next-book section.
     */
    fun hasNextBookItems(): Boolean? {
        return adapter?.let {
            it.itemCount > 0
        }
    }

    /**
     * Non-PDF books count as at the end within the last five pages: with 100 pages, page 95
     * qualifies (95 >= 100 - 5) and page 94 does not. Books with 10 or fewer pages never qualify.
     */
    fun isAtBookEnd(): Boolean {
        val offset = if (book.bookInfo.isForPdfApp) {
            0
        } else {
            5
        }

        return book.getDocumentPageNumber() >= book.getDocumentPagesCount() - offset && book.getDocumentPagesCount() > 10
    }

    /**
     * All three conditions must hold: not a guide, not yet finished, and a page end position
     * within one of maxReadPosition, such as 499 when maxReadPosition is 500.
     */
    fun shouldShowFinishDialog(): Boolean {
        return isNotGuide &&
                !book.bookInfo.isFinished &&
                book.getPageEndPosition() >= maxReadPosition - 1
    }

    /*
    * Finish book by user or not finish book if it already finished
    * */
    fun finishBookByUserIfNeed(context: Context?) {
        // Only an unfinished book with a non-null context is changed, so the toggle always sets
        // isFinished to true and repeated clicks do nothing.
        if (!book.bookInfo.isFinished && context != null) {
            userSettings.saveFinishBookSnackBarClicked()
            book.bookInfo.isFinished = !book.bookInfo.isFinished

            onToggleFinishedListener.onResult(book.bookInfo)
        }
    }

    /**
     * A finished book skips the proposal state and only refreshes the next-book section. The
     * result is true while no adapter exists yet.
     */
    fun onShowDialog(currentBook: BookInfo): Boolean {
        if (currentBook.isFinished) {
            visibilityController.updateNextBookSection(hasNextBookItems())
        } else {
            visibilityController.showProposalState(hasNextBookItems())
        }

        return adapter == null
    }

    fun onStop() {
        cancelTimer()
    }

    fun requestToShowFinishBookDialog(onShowFinishDialogListener: ICompletionEventListener) {
        // Each call restarts the two-second timer, so onComplete can only follow a call made at
        // the book end. Calling when not at the end cancels any pending timer.
        if (isAtBookEnd()) {
            cancelTimer()

            countDownTimer = object : CountDownTimer(2000, 2000) {
                override fun onTick(l: Long) {}

                override fun onFinish() {
                    // Checked again on expiry because the position or finished state can change
                    // during the wait. If the check fails, nothing is shown and the expired timer
                    // stays referenced until the next cancel.
                    if (shouldShowFinishDialog()) {
                        onShowFinishDialogListener.onComplete()
                        countDownTimer = null
                    }
                }
            }

            countDownTimer?.start()
        } else {
            cancelTimer()
        }
    }

    /**
     * The android.util Pair may hold nulls, hence the nullable locals. The first list holds the
     * next books and the second holds the same-author books.
     */
    fun setItems(items: Pair<List<BookInfo>, List<BookInfo>>) {
        val nextBooks: List<BookInfo>? = items.first
        val sameAuthorBooks: List<BookInfo>? = items.second
        // Updated on every call, including after the adapter already exists.
        hasNextBooks = sameAuthorBooks != null && sameAuthorBooks.isNotEmpty()

        // The layout manager, adapter and margin decoration are set up only once. Later calls
        // never replace the list contents or add another decoration.
        if (nextBooks != null && adapter == null) {
            nextBooksList.layoutManager = LinearLayoutManager(
                    bookFinishLayout.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
            )

            val adapter = NextBookListAdapter(nextBooks) { _, bookInfo, _ ->
                finishBookClickListener.onSelectNextBook(bookInfo)
            }

            this.adapter = adapter

            nextBooksList.adapter = adapter

            val listItemMargin = bookFinishLayout
                    .resources
                    .getDimension(R.dimen.margin_after_finish_next_book_item)
                    .toInt()

            val marginsDecoration = ListItemMarginsDecoration(listItemMargin, 0, 0, 0)
            nextBooksList.addItemDecoration(marginsDecoration)

            visibilityController.updateNextBookSection(hasNextBookItems())
        }
    }

    /**
     * An inner class, so it can reach the helper's views, localeHelper and hasNextBooks.
     */
    private inner class ViewVisibilityController {


        /**
         * Proposal state shows the proposal title and OK button and hides the approval title, then
         * lets hasItems decide the next-book section.
         */
        fun showProposalState(hasItems: Boolean?) {
            setViewVisibility(proposalTitle, true)
            setViewVisibility(okButton, true)
            setViewVisibility(approvalTitle, false)
            updateNextBookSection(hasItems)
        }

        /**
         * true shows the next-book text, arrow and list and hides the cat layout. false does the
         * reverse. null hides all four.
         */
        fun updateNextBookSection(hasItems: Boolean?) {
            hasItems?.let {
                setViewVisibility(nextBookText, it)
                setViewVisibility(nextArrow, it)
                setViewVisibility(nextBooksList, it)
                setViewVisibility(catLayout, !it)

                // The how-to and shop buttons are only ever hidden here, never shown again. How-to
                // is hidden when there are neither list rows nor same-author books.
                if (!it && !hasNextBooks) {
                    howToButton.visibility = View.GONE
                }

                if (!localeHelper.isCurrentLocaleAllowedForLitersShop) {
                    shopButton.visibility = View.GONE
                }
            }

            if (hasItems == null) {
                setViewVisibility(nextBookText, false)
                setViewVisibility(nextArrow, false)
                setViewVisibility(nextBooksList, false)
                setViewVisibility(catLayout, false)
            }
        }
    }

    /**
     * Receives the panel's button clicks and the selection of a next-book list item.
     */
    interface FinishBookClickListener {
        fun onClose()

        fun onFinishBook()

        fun onBookShop()

        fun onHowToLoadBook()

        fun onSelectNextBook(bookInfo: BookInfo)
    }

    companion object {

        val TAG = FinishBookDialogHelper::class.java.simpleName

        const val MAX_BOOKS_LIST_COUNT = 10
    }
}
