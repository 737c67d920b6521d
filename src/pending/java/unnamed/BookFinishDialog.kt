/*
 * Drives an end-of-book panel inside bookFinishLayout. The constructor looks up the panel's child
 * views and rewires constraints and size for landscape and tablet screens. It then rounds the
 * corners and attaches one BookFinishClickListener per button, each with its own index from 0 to
 * 3. The computed properties answer questions about the book: isLastPage asks whether reading has
 * reached the end, shouldShowNext whether next-book suggestions apply, and hasAdapterItems whether
 * the adapter has anything to list. setViewVisible switches a view between VISIBLE and GONE.
 */
package unnamed

import android.content.res.Resources
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.books.R
import com.zalratec.books.gui.views.RoundedCornersConstraintLayout

class BookFinishDialog(
        context: androidx.fragment.app.m,
        val bookFinishLayout: RoundedCornersConstraintLayout,
        val book: Book,
        val userSettings: UserSettings,
        listener: com.zalratec.books.gui.fragments.BookFinishCallback,
        val pageLimit: Int,
        val showNextBooks: Boolean,
        val host: com.zalratec.books.gui.fragments.BookFinishHost,
) {
    /**
     * Stores the constructor's callback under the BookFinishListener type.
     */
    val listener: BookFinishListener = listener
    var countDownTimer: CountDownTimer? = null
    val resourceHelper = ResourceHelper(context, 14)

    lateinit var adapter: ItemsAdapter

    var isShowing: Boolean = false

    // Null while the adapter has not been set yet
    val hasAdapterItems: Boolean?
        get() {
            // Checking isInitialized first avoids the exception that reading an unset lateinit
            // property throws.
            if (!::adapter.isInitialized) {
                return null
            }
            return adapter.items.size > 0
        }

    val isLastPage: Boolean
        get() {
            // Books set to finish at the last page need every page read, and other books count as
            // finished within 5 pages of the end.
            val maxPagesToReport = if (book.info.finishAtLastPage) {
                0
            } else {
                5
            }
            val wrongBook = book.pageCount() <= 10
            // Example: a 200-page book without finishAtLastPage has a threshold of 195, so 195
            // read pages returns true. Any book of 10 pages or fewer always returns false.
            return book.readPageCount() >= book.pageCount() - maxPagesToReport && !wrongBook
        }

    val shouldShowNext: Boolean
        get() = showNextBooks && !book.info.isExcludedFromNext() && book.currentPage() >= pageLimit - 1

    /**
     * These initializers run in declaration order before the init block, so every view is already
     * found when init and presenterHelper use them.
     */
    val proposalTitle: TextView = bookFinishLayout.findViewById(R.id.tvFinishBookDialogProposalTitle)
    val okButton: TextView = bookFinishLayout.findViewById(R.id.tvOkFinishBookDialog)
    val approvalTitle: TextView = bookFinishLayout.findViewById(R.id.tvFinishBookDialogApprovalTitle)
    val categoryLayout: ConstraintLayout = bookFinishLayout.findViewById(R.id.lFinishBookCat)
    val nextButton: TextView = bookFinishLayout.findViewById(R.id.tvFinishedBookDialogNext)
    val nextArrow: ImageView = bookFinishLayout.findViewById(R.id.imgNextArrow)
    val nextBooksList: RecyclerView = bookFinishLayout.findViewById(R.id.rvNextBooksList)
    val shopButton: TextView = bookFinishLayout.findViewById(R.id.tvFinishedBookDialogShop)
    val howToButton: TextView = bookFinishLayout.findViewById(R.id.tvFinishedBookDialogHowTo)

    /**
     * This is created after the view lookups, so the helper receives a dialog whose views are
     * already set.
     */
    val presenterHelper = PresenterHelper(this, 1)

    init {
        presenterHelper.setData(null)

        val resources: Resources = bookFinishLayout.resources
        val closeButton: ImageView = bookFinishLayout.findViewById(R.id.imgCloseFinishBookDialog)

        // Both flags come from boolean resources, so they follow the resource qualifiers of the
        // current configuration.
        val isLandscape = resources.getBoolean(R.bool.is_landscape)
        val isTablet = resources.getBoolean(R.bool.is_tablet)

        // In landscape and on tablets the OK button is placed to the right of the proposal title
        if (isLandscape || isTablet) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(bookFinishLayout)
            constraintSet.k(R.id.tvFinishBookDialogProposalTitle).d.c = ConstraintLayout.LayoutParams.WRAP_CONTENT
            // Dropping the title's END constraint frees the space after the title for the OK
            // button.
            constraintSet.clear(R.id.tvFinishBookDialogProposalTitle, ConstraintSet.END)
            // Matching TOP and BOTTOM to the title aligns the OK button vertically with it, and
            // START to the title's END puts the button right after it.
            constraintSet.connect(R.id.tvOkFinishBookDialog, ConstraintSet.TOP, R.id.tvFinishBookDialogProposalTitle, ConstraintSet.TOP)
            constraintSet.connect(R.id.tvOkFinishBookDialog, ConstraintSet.BOTTOM, R.id.tvFinishBookDialogProposalTitle, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.tvOkFinishBookDialog, ConstraintSet.START, R.id.tvFinishBookDialogProposalTitle, ConstraintSet.END)
            constraintSet.k(R.id.tvOkFinishBookDialog).d.u = 1f
            constraintSet.b(bookFinishLayout)
        }

        // The radius is truncated to whole pixels before use, so 12.6 becomes 12f.
        val cornerRadius = resources.getDimension(R.dimen.corner_radius_layout_finish_book)
            .toInt()
            .toFloat()

        if (isTablet) {
            // Tablets get a fixed width and height from dimension resources, truncated to ints.
            val bookFinishWidth = resources.getDimension(R.dimen.width_layout_finish_book_tablet).toInt()
            val bookFinishHeight = resources.getDimension(R.dimen.height_layout_finish_book_tablet).toInt()

            // The cast requires the panel's layout params to be ConstraintLayout.LayoutParams, and
            // reassigning them applies the new size.
            val bookFinishLayoutParams = bookFinishLayout.layoutParams as ConstraintLayout.LayoutParams
            bookFinishLayoutParams.width = bookFinishWidth
            bookFinishLayoutParams.height = bookFinishHeight

            bookFinishLayout.layoutParams = bookFinishLayoutParams
            bookFinishLayout.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)

            val constraintSet = ConstraintSet()
            constraintSet.clone(bookFinishLayout)
            constraintSet.b(bookFinishLayout)
        } else {
            // On other devices the first two radii are rounded and the last two are zero.
            bookFinishLayout.setCornerRadii(cornerRadius, cornerRadius, 0f, 0f)
        }

        // Each listener gets the dialog and a distinct index: 0 for close, 1 for OK, 2 for shop
        // and 3 for how-to.
        closeButton.setOnClickListener(BookFinishClickListener(this, 0))
        okButton.setOnClickListener(BookFinishClickListener(this, 1))
        shopButton.setOnClickListener(BookFinishClickListener(this, 2))
        howToButton.setOnClickListener(BookFinishClickListener(this, 3))
    }

    companion object {
        const val ZERO_VALUE = 0

        @JvmStatic
        fun setViewVisible(dialog: BookFinishDialog, view: View, visible: Boolean) {
            val visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Nothing changes when the view already has the target visibility. Otherwise alpha is
            // reset to 1 so the view shows at full opacity.
            if (view.visibility != visibility) {
                view.alpha = 1f
                view.visibility = visibility
            }
        }
    }
}
