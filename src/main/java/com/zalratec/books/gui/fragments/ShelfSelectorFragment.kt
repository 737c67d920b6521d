/*
 * Shows a shelf picker that assigns one book, or a set of book ids, to shelves, and lets the user
 * create a new shelf inline. onCreateView copies the arguments into the presenter and starts
 * loading. onViewStateRestored binds every view, builds the adapter and routes clicks to the
 * presenter, so the view fields and the adapter exist only after it has run. The presenter answers
 * through updateViewState, populateShelfList and insertNewShelf. These switch between selection
 * mode and new-shelf input mode with a ConstraintSet and show or hide the soft keyboard. Success
 * reaches the caller through resultCallback.
 */
package com.zalratec.books.gui.fragments

import io.reactivex.schedulers.Schedulers
import dev.chrisbanes.insetter.Insetter
import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.books.R
import com.zalratec.books.data.shelf.Shelf
import com.zalratec.books.gui.adapters.ShelfMultiSelectableListAdapter
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter
import com.zalratec.books.mvp.views.IShelfSelectorView
import com.zalratec.books.utils.ViewUtils as AppViewUtils

import moxy.presenter.InjectPresenter

import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import com.zalratec.books.data.ICallbackResultListener
import com.zalratec.books.data.book.BookInfo
import unnamed.ResultCallback
import unnamed.ShelfInsetsListener

class ShelfSelectorFragment : BaseBackPressSupportFragment(), IShelfSelectorView {
    @InjectPresenter
    lateinit var presenter: SelectShelvesForBooksPresenter

    /**
     * This is the ConstraintLayout that updateViewState clones into a ConstraintSet and applies
     * back to. It is assigned in onViewStateRestored.
     */
    lateinit var root: ConstraintLayout
    lateinit var tvAddShelfApprove: TextView
    lateinit var rvShelfList: RecyclerView
    lateinit var etShelfTitle: EditText
    lateinit var tvCancelInputShelfName: TextView
    lateinit var tvActionBarTitle: TextView
    lateinit var ivClearTextInput: ImageView
    lateinit var ivCancelInputArrow: ImageView
    lateinit var ivActionBarBackButton: ImageView
    lateinit var tvResetSelectedShelves: TextView
    lateinit var selectShelfActionBar: View
    lateinit var newShelfInput: View
    lateinit var tvNewShelf: TextView
    /**
     * Set from outside. The only call made on it is onSuccess(true), and when it is null nobody is
     * told.
     */
    var resultCallback: ResultCallback? = null
    /**
     * Stays null until onViewStateRestored. Every presenter callback that needs it returns early
     * while it is null, so list updates sent earlier are dropped.
     */
    var adapter: ShelfMultiSelectableListAdapter? = null

    /**
     * Example: selectedBookIds {3, 7} outside input mode gives the action_bar_edit_mode title with
     * 2, hides tvNewShelf and shows the reset button. An empty set gives the default title, shows
     * tvNewShelf and hides the reset button.
     */
    override fun updateViewState(newState: SelectShelvesForBooksViewState) {
        val selectedRecordIds: Set<Long> = newState.selectedBookIds
        val selectedCount = selectedRecordIds.size
        // The adapter's checks are only added from the state here. A count of zero leaves any
        // existing checks untouched.
        if (selectedCount > 0) {
            val title = resources.getString(R.string.action_bar_edit_mode, selectedCount)
            tvActionBarTitle.text = title
            adapter?.checkShelvesWithIds(selectedRecordIds)
        } else {
            tvActionBarTitle.setText(R.string.tvSelectShelfTitle)
        }
        val isInputMode = newState.state === SelectShelvesForBooksViewState.StateType.NEW_SHELF_CREATION
        val isShelfSelectionMode = selectedCount == 0
        // A null name counts as no text.
        val hasInputText = newState.newShelfName?.isNotEmpty() ?: false
        val constraintSet = ConstraintSet()
        constraintSet.clone(root)
        // The new-shelf button appears only when input mode is off and nothing is selected.
        constraintSet.setVisibility(R.id.tvNewShelf,
                if (!isInputMode && isShelfSelectionMode) View.VISIBLE else View.GONE)
        constraintSet.setVisibility(R.id.vLockShadow, if (isInputMode) View.VISIBLE else View.GONE)
        // INVISIBLE rather than GONE keeps the action bar and the input row in the layout. Each
        // keeps its space while the other takes its place.
        constraintSet.setVisibility(R.id.selectShelfActionBar, if (isInputMode) View.INVISIBLE else View.VISIBLE)
        constraintSet.setVisibility(R.id.newShelfInput, if (isInputMode) View.VISIBLE else View.INVISIBLE)
        constraintSet.setVisibility(R.id.tvResetSelectedShelves,
                if (isInputMode || selectedCount <= 0) View.INVISIBLE else View.VISIBLE)
        tvCancelInputShelfName.visibility = if (isInputMode && !hasInputText) View.VISIBLE else View.INVISIBLE
        ivClearTextInput.visibility = if (isInputMode && hasInputText) View.VISIBLE else View.INVISIBLE
        constraintSet.applyTo(root)
        // Touch-mode focusability is set on every call so that the requestFocus below can take
        // effect.
        etShelfTitle.isFocusableInTouchMode = true
        if (isInputMode) {
            etShelfTitle.requestFocus()
        }
        // Once the fragment is detached, the layout changes above still apply, but the keyboard is
        // left as it is.
        val activity = activity ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isInputMode) {
            imm.showSoftInput(etShelfTitle, InputMethodManager.SHOW_FORCED)
        } else {
            imm.hideSoftInputFromWindow(etShelfTitle.windowToken, 0)
        }
    }

    /**
     * Hides the keyboard, then finishes the whole hosting activity rather than only removing this
     * fragment.
     */
    override fun closeScreen() {
        hideKeyboard()
        requireActivity().finish()
    }

    /**
     * requireContext throws if the fragment is not attached.
     */
    private fun hideKeyboard() {
        val context = requireContext()
        // The input field only exists once the view state has been restored
        if (!::etShelfTitle.isInitialized) {
            return
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etShelfTitle.windowToken, 0)
    }

    /**
     * An enabled button takes a theme-dependent accent color. A disabled one turns gray and stops
     * handling clicks.
     */
    override fun updateApproveActionButtonEnabledState(isEnabled: Boolean) {
        val context = this.resources
        if (isEnabled) {
            tvAddShelfApprove.setTextColor(context.getColor(
                    if (AppViewUtils.isNightModeActive(context)) R.color.violet_bright else R.color.orange_losos_darker))
            tvAddShelfApprove.isEnabled = true
        } else {
            tvAddShelfApprove.setTextColor(context.getColor(R.color.gray_silver_chalice))
            tvAddShelfApprove.isEnabled = false
        }
    }

    /**
     * Ignored before the adapter exists. After the insert the list is scrolled back to its first
     * row.
     */
    override fun insertNewShelf(shelf: Shelf) {
        val adapter = adapter ?: return
        adapter.insertNewShelf(shelf)
        rvShelfList.scrollToPosition(0)
    }

    /**
     * Skipped while detached or before onViewStateRestored has built the adapter.
     */
    override fun populateShelfList(shelves: List<Shelf?>, book: BookInfo?, autoSelectIfSingleShelf: Boolean) {
        if (activity == null) {
            return
        }
        val adapter = adapter ?: return
        // The shelves holding the book are computed from the shelves the adapter held before this
        // call, because the list is replaced only afterwards. A negative book id yields an empty
        // set.
        if (book != null) {
            // The book id is handed over before updateShelves so the adapter has it when the new
            // list arrives.
            adapter.setCurrentBookId(book.id)
        }
        adapter.updateShelves(shelves)
        // Shelves that are not folder chains are added to the current adapter selection rather
        // than replacing it. Back navigation is enabled only if the result is non-empty.
        if (autoSelectIfSingleShelf) {
            // The full selection is reported to the presenter straight away, so the presenter's
            // state matches what the adapter now shows.
            adapter.setAllShelvesSelected()
            presenter.onSelectedShelfListUpdated(adapter.selectedShelfIds)
        }
    }

    /**
     * Tells the caller, if one is set, that the book was placed on a shelf.
     */
    override fun onSuccessfullyAddedBookOnShelf() {
        resultCallback?.onSuccess(true)
    }

    /**
     * There are two argument paths. A Serializable BookInfo under "book" selects a single book.
     * Otherwise a set under "book_ids" gives several records, whose book infos are loaded
     * asynchronously.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_select_shelf_for_books, container, false)
        val arguments = arguments
        if (arguments != null) {
            // This label is used when the caller passes no "call_from".
            val callFrom = arguments.getString("call_from", "Из библиотеки")
            val autoSelectIfSingleShelf = arguments.getBoolean("auto_select_if_single_shelf", false)
            presenter.libraryTitle = callFrom
            val bookInfo = arguments.getSerializable("book")
            if (bookInfo is BookInfo) {
                presenter.selectedBook = bookInfo
                presenter.isSingleSelection = autoSelectIfSingleShelf
                presenter.loadShelves()
            } else {
                // A missing or non-Set "book_ids" gives an empty set, and elements that are not
                // Long are dropped.
                val selectedRecordIds = HashSet<Long>()
                val rawIdsSet = arguments.getSerializable("book_ids")
                for (anId in (rawIdsSet as? Set<*> ?: emptySet<Any>())) {
                    if (anId is Long) {
                        selectedRecordIds.add(anId)
                    }
                }
                presenter.isSingleSelection = autoSelectIfSingleShelf
                // The presenter's own set is cleared and refilled, not replaced, so the presenter
                // keeps the same set instance.
                val stateRecordIds = presenter.selectedRecordIds
                stateRecordIds.clear()
                stateRecordIds.addAll(selectedRecordIds)
                if (selectedRecordIds.isNotEmpty()) {
                    val disposables = presenter.disposables
                    // The lookup runs on the io scheduler and delivers on the main thread. The
                    // subscription goes into the presenter's disposables.
                    val loading = presenter.bookManager.getBookInfosByIds(selectedRecordIds).subscribeOn(Schedulers.io())
                    val mainThread = AndroidSchedulers.mainThread()
                    // Books that can't be loaded count as none, so the presenter closes the screen.
                    disposables.add(loading.observeOn(mainThread).subscribe(
                            { books -> presenter.onShelvesSelected(selectedRecordIds, books) },
                            { presenter.onShelvesSelected(selectedRecordIds, emptyList()) }))
                }
                // With no usable ids there is nothing to place, so the screen closes at once.
                if (selectedRecordIds.isEmpty()) {
                    IllegalArgumentException("book must be passed")
                    closeScreen()
                }
            }
        }
        presenter.loadShelves()
        return root
    }

    /**
     * The adapter writes its selection into the same bundle, and onViewStateRestored reads it
     * back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val adapter = adapter ?: return
        adapter.onSaveInstanceState(outState)
    }

    /**
     * All view lookup and wiring happen here, on every view creation. The bundle is null the first
     * time.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val root = requireView()
        this.root = root.findViewById(R.id.root)
        val tvAddShelfCancel = root.findViewById<TextView>(R.id.tvAddShelfCancel)
        tvAddShelfCancel.setOnClickListener { closeScreen() }
        tvAddShelfApprove = root.findViewById(R.id.tvAddShelfApprove)
        // The new shelf's title is typed into the view with id edSearch.
        etShelfTitle = root.findViewById(R.id.edSearch)
        tvCancelInputShelfName = root.findViewById(R.id.imgCancelInputShelfName)
        tvActionBarTitle = root.findViewById(R.id.tvActionBarTitle)
        ivClearTextInput = root.findViewById(R.id.imgClearText)
        // Approve sends the adapter's selected shelves, or an empty list if the adapter is
        // missing.
        tvAddShelfApprove.setOnClickListener { presenter.applyShelfSelection(adapter?.selectedShelves ?: emptyList()) }
        rvShelfList = root.findViewById(R.id.rvShelfList)
        rvShelfList.layoutManager = LinearLayoutManager(context)
        ivCancelInputArrow = root.findViewById(R.id.imgCancelInputMode)
        ivActionBarBackButton = root.findViewById(R.id.imgActionBarLeftButton)
        tvResetSelectedShelves = root.findViewById(R.id.tvResetSelectedShelves)
        selectShelfActionBar = root.findViewById(R.id.selectShelfActionBar)
        newShelfInput = root.findViewById(R.id.newShelfInput)
        // A fresh adapter is made on every restore. Its selection comes back from the bundle at
        // the end of this method.
        // A chained (folder) shelf can't be chosen: its row only tells so.
        adapter = ShelfMultiSelectableListAdapter(ICallbackResultListener { ids -> presenter.onSelectedShelfListUpdated(ids) },
                View.OnClickListener {
                    AlertDialog.Builder(requireActivity(), R.style.DayNightDialogStyle)
                            .setTitle(R.string.msg_cannot_select_chain_shelf_title)
                            .setMessage(R.string.msg_cannot_select_chain_shelf_text)
                            .setCancelable(true)
                            .setPositiveButton(R.string.btnOk, null)
                            .show()
                })
        rvShelfList.adapter = adapter
        // This shadow is shown over the list in input mode; see updateViewState.
        val vLockShadow = root.findViewById<View>(R.id.vLockShadow)
        AppViewUtils.makeUntouchable(vLockShadow)
        tvNewShelf = root.findViewById(R.id.tvNewShelf)
        tvNewShelf.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_grey, 0)
        // Posts a state with NEW_SHELF_CREATION, no selected ids and an empty name. Through
        // updateViewState this shows the input row, the cancel label and the keyboard.
        tvNewShelf.setOnClickListener {
            presenter.postAction { presenter.viewState.updateViewState(SelectShelvesForBooksViewState(
                    SelectShelvesForBooksViewState.StateType.NEW_SHELF_CREATION, HashSet(), "")) }
        }
        // Leaving input mode hands the presenter the adapter's current selection. This is the same
        // call used whenever the selection changes.
        tvCancelInputShelfName.setOnClickListener { presenter.onSelectedShelfListUpdated(adapter?.selectedShelfIds ?: emptySet()) }
        ivCancelInputArrow.setOnClickListener { presenter.onSelectedShelfListUpdated(adapter?.selectedShelfIds ?: emptySet()) }
        ivActionBarBackButton.setOnClickListener { closeScreen() }
        // The reset passes the single book's id, which is null in the multi-book path. It then
        // reports the resulting selection.
        tvResetSelectedShelves.setOnClickListener {
            adapter?.resetAllShelvesSelection(presenter.selectedBook?.id)
            presenter.onSelectedShelfListUpdated(adapter?.selectedShelfIds ?: emptySet())
        }
        tvActionBarTitle.setText(R.string.tvSelectShelfTitle)
        ivClearTextInput.setOnClickListener { etShelfTitle.setText("") }
        // Only the Done action with a non-blank trimmed name creates a shelf. For example, "
        // Poetry " becomes "Poetry". Returning false lets other actions keep their default IME
        // handling.
        etShelfTitle.setOnEditorActionListener { _, actionId, _ ->
            val name = etShelfTitle.text.toString().trim()
            val done = actionId == EditorInfo.IME_ACTION_DONE && name.isNotEmpty()
            if (done) {
                presenter.createNewShelf(name)
                presenter.onSelectedShelfListUpdated(adapter?.selectedShelfIds ?: emptySet())
            }
            done
        }
        // The presenter is registered as the TextWatcher, so each edit to the title field reaches
        // it.
        etShelfTitle.addTextChangedListener(presenter)
        // The layout's original paddings, heights and margins are captured here. The insets
        // listener adds window insets to these values, not to already adjusted ones.
        val actionBarPaddingStart: Int = selectShelfActionBar.paddingStart
        val actionBarPaddingTop: Int = selectShelfActionBar.paddingTop
        val actionBarPaddingEnd: Int = selectShelfActionBar.paddingEnd
        val actionBarPaddingBottom: Int = selectShelfActionBar.paddingBottom
        val actionBarHeight = selectShelfActionBar.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val newShelfInputPaddingStart: Int = newShelfInput.paddingStart
        val newShelfInputPaddingTop: Int = newShelfInput.paddingTop
        val newShelfInputPaddingEnd: Int = newShelfInput.paddingEnd
        val newShelfInputPaddingBottom: Int = newShelfInput.paddingBottom
        val newShelfInputHeight = newShelfInput.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        // Inset handling is installed only when both the approve and new-shelf buttons have margin
        // layout params.
        val addShelfLayoutParams = tvAddShelfApprove.layoutParams as? ViewGroup.MarginLayoutParams
        if (addShelfLayoutParams != null) {
            val addShelfMarginBottom = addShelfLayoutParams.bottomMargin
            val newShelfLayoutParams = tvNewShelf.layoutParams as? ViewGroup.MarginLayoutParams
            if (newShelfLayoutParams != null) {
                val addNewShelfMarginTop = newShelfLayoutParams.topMargin
                // Adjusts the action bars and buttons to the window insets, starting from their original paddings
                val insetsListener = ShelfInsetsListener(this,
                        actionBarPaddingStart, actionBarPaddingTop, actionBarPaddingEnd, actionBarPaddingBottom,
                        newShelfInputPaddingStart, newShelfInputPaddingTop, newShelfInputPaddingEnd,
                        newShelfInputPaddingBottom, addNewShelfMarginTop, addShelfMarginBottom,
                        actionBarHeight, newShelfInputHeight, 1)
                Insetter.builder()
                        .setOnApplyInsetsListener(insetsListener)
                        .consume(Insetter.CONSUME_NONE)
                        .applyToView(this.root)
            }
        }
        // Runs last, after the new adapter is attached, so the saved selection is applied to the
        // adapter the list actually uses.
        val adapter = adapter
        if (adapter != null && savedInstanceState != null) {
            adapter.onViewStateRestored(savedInstanceState)
        }
    }

    companion object {
        private const val SELECTED_ITEMS_HASH_SET = "selected_items_hash_set"
    }
}
