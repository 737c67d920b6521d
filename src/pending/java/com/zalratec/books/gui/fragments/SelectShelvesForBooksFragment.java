/*
 * Dialog fragment that shows a selectable list of shelves for one book or for a set of book ids,
 * and lets a new shelf be named inline. The factory methods pack the book or the ids into
 * arguments. onCreate unpacks them into the Moxy presenter, and onCreateDialog builds the views
 * and attaches listener objects that receive this fragment. The presenter then drives the screen
 * through populateShelfList, updateViewState, insertNewShelf, the approve-button method and
 * closeScreen. The adapter writes its own state into the instance-state bundle, and each rebuilt
 * dialog reads it back.
 */
package com.zalratec.books.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.adapters.ShelfMultiSelectableListAdapter;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;
import com.zalratec.books.mvp.views.ISelectShelvesForBookMvpView;
import com.zalratec.books.utils.SoftwareKeyboardUtils;
import com.zalratec.books.utils.ViewUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import moxy.presenter.InjectPresenter;

import unnamed.CancelAddShelfClickListener;
import unnamed.CancelInputClickListener;
import unnamed.ChainedShelfOkListener;
import unnamed.ApproveAddShelfClickListener;
import unnamed.ClearTextClickListener;
import unnamed.ShelfSelectionCallback;
import unnamed.ShelfActionCallback;
import unnamed.EditorActionListener;
import unnamed.NewShelfClickListener;

public class SelectShelvesForBooksFragment extends moxy.MvpAppCompatDialogFragment
        implements ISelectShelvesForBookMvpView {
    /**
     * Bundle keys shared by the newInstance methods, which write them, and onCreate, which reads
     * them.
     */
    private static final String CALL_FROM_TAG = "call_from";
    private static final String BOOK_TAG = "book";
    private static final String BOOK_IDS_TAG = "book_ids";
    private static final String AUTO_SELECT_SHELF_FOR_SINGLE_BOOK_TAG =
            "auto_select_if_single_shelf";
    public static final String TAG = SelectShelvesForBooksFragment.class.getSimpleName();

    @InjectPresenter
    public SelectShelvesForBooksPresenter presenter;

    /**
     * These views are looked up in onCreateDialog, and updateViewState and the approve-button
     * method use them without null checks, so those methods must not run before the dialog is
     * built.
     */
    public ConstraintLayout rootLayout;
    /**
     * Holds the most recent chained-shelf warning dialog shown by onChainedShelfClicked.
     */
    public Dialog alertDialog;
    public TextView approveButton;
    public ImageView clearTextButton;
    public EditText shelfTitleInput;
    public TextView cancelInputButton;
    public TextView titleView;
    public RecyclerView shelfList;
    /**
     * Created in onCreateDialog; the null checks in the other methods cover calls that arrive
     * before that.
     */
    @Nullable
    public ShelfMultiSelectableListAdapter shelfAdapter;

    /**
     * Set only by the BookInfo factory, as a plain field rather than an argument, so it is not
     * restored if the system recreates the fragment.
     */
    @Nullable
    public ICallbackResultListener<Boolean> resultListener;

    /**
     * @param book                        Book to select shelves for.
     * @param autoSelect                  If true a single shelf will be auto selected.
     * @param onSelectionResultCallback   Callback invoked with true when the book has been
     *                                    successfully added to a shelf.
     * @param callFrom                    Info about calling screen.
     * @return                            An instance of {@link SelectShelvesForBooksFragment}.
     */
    @NonNull
    public static SelectShelvesForBooksFragment newInstance(@NonNull BookInfo book,
                                                            boolean autoSelect,
                                                            @Nullable ICallbackResultListener<Boolean> onSelectionResultCallback,
                                                            @NonNull String callFrom) {
        Bundle args = new Bundle();
        // The whole book is stored as a Serializable; onCreate checks this key before the id key,
        // so a book takes precedence.
        args.putSerializable(BOOK_TAG, book);
        args.putBoolean(AUTO_SELECT_SHELF_FOR_SINGLE_BOOK_TAG, autoSelect);
        args.putString(CALL_FROM_TAG, callFrom);

        SelectShelvesForBooksFragment fragment = new SelectShelvesForBooksFragment();
        fragment.setArguments(args);
        fragment.resultListener = onSelectionResultCallback;

        return fragment;
    }

    /**
     * @param book                        Book to select shelves for.
     * @param autoSelect                  If true a single shelf will be auto selected.
     * @param callFrom                    Info about calling screen.
     * @return                            An instance of {@link SelectShelvesForBooksFragment}.
     */
    @NonNull
    public static SelectShelvesForBooksFragment newInstance(@NonNull BookInfo book,
                                                            boolean autoSelect,
                                                            @NonNull String callFrom) {
        // Same as the full book factory, but with no result callback, so
        // onSuccessfullyAddedBookOnShelf has nothing to notify.
        return newInstance(book, autoSelect, null, callFrom);
    }

    /**
     * @param bookIds     Ids of the books to select shelves for.
     * @param autoSelect  If true a single shelf will be auto selected.
     * @param callFrom    Info about calling screen.
     * @return            An instance of {@link SelectShelvesForBooksFragment}.
     */
    @NonNull
    public static SelectShelvesForBooksFragment newInstance(@NonNull Set<Long> bookIds,
                                                            boolean autoSelect,
                                                            @NonNull String callFrom) {
        Bundle args = new Bundle();
        // Copied into a HashSet so the bundle always holds a Serializable set, whatever Set type
        // the caller passed.
        args.putSerializable(BOOK_IDS_TAG, new HashSet<>(bookIds));
        args.putBoolean(AUTO_SELECT_SHELF_FOR_SINGLE_BOOK_TAG, autoSelect);
        args.putString(CALL_FROM_TAG, callFrom);

        SelectShelvesForBooksFragment fragment = new SelectShelvesForBooksFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate lets Moxy attach the presenter field, which every line below relies on.
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Arguments reach the presenter only on first creation; on a restore this block is skipped
        // and the existing presenter keeps what it was given earlier.
        if (savedInstanceState == null && args != null) {
            boolean autoSelect = args.getBoolean(AUTO_SELECT_SHELF_FOR_SINGLE_BOOK_TAG, false);
            // The fallback call source applies only when the key is absent, which the factories
            // never allow.
            String callFrom = args.getString(CALL_FROM_TAG,
                    "\u0418\u0437 \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0438");
            presenter.setCallSource(callFrom);

            Serializable serializableExtra = args.getSerializable(BOOK_TAG);

            boolean argsIsValid;
            // A BookInfo under the book key selects the single-book path; any other value falls
            // through to the id set.
            if (serializableExtra instanceof BookInfo) {
                BookInfo contextBook = (BookInfo) serializableExtra;
                argsIsValid = true;
                presenter.initForSingleBook(contextBook, autoSelect);
            } else {
                Serializable bookIdsObj = args.getSerializable(BOOK_IDS_TAG);

                Set<Long> bookIds = new HashSet<>();

                // Values that are not a Set, and elements that are not Long, are dropped. For
                // example, a stored set {3L, 7L} gives ids 3 and 7, while a missing key gives an
                // empty set.
                if (bookIdsObj instanceof Set<?>) {
                    for (Object bookIdObj : (Set<?>) bookIdsObj) {
                        if (bookIdObj instanceof Long) {
                            long bookId = (Long) bookIdObj;
                            bookIds.add(bookId);
                        }
                    }
                }

                // The presenter is initialised even with an empty set; validity is judged only
                // after that call.
                presenter.initWithBookIds(bookIds, autoSelect);
                argsIsValid = !bookIds.isEmpty();
            }

            if (!argsIsValid) {
                new IllegalArgumentException("book must be passed");
                // With no usable book and no ids, the dialog closes itself right away.
                dismissAllowingStateLoss();
            }
        }

        // Runs on every creation, restores included, after any initialisation above.
        presenter.onDialogCreate();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog with a custom theme; all of its content comes from the layout set below.
        final Dialog dialog = new Dialog(getContext(), R.style.TransparentFloatWindowBackgroundTheme);
        Window window = dialog.getWindow();
        // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens for the
        // shelf name input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_select_shelf_for_books);

        rootLayout = dialog.findViewById(R.id.root);

        TextView cancelButton = dialog.findViewById(R.id.tvAddShelfCancel);
        approveButton = dialog.findViewById(R.id.tvAddShelfApprove);
        cancelInputButton = dialog.findViewById(R.id.imgCancelInputShelfName);
        shelfTitleInput = dialog.findViewById(R.id.etShelfTitle);
        titleView = dialog.findViewById(R.id.tvSelectShelfTitle);
        clearTextButton = dialog.findViewById(R.id.ivClearTextInput);

        // Each listener object is constructed with this fragment as its target.
        cancelButton.setOnClickListener(new CancelAddShelfClickListener(this));
        approveButton.setOnClickListener(new ApproveAddShelfClickListener(this));

        shelfList = dialog.findViewById(R.id.rvShelfList);
        shelfList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter receives two callback objects built around this fragment, one for selection
        // and one for actions.
        shelfAdapter = new ShelfMultiSelectableListAdapter(new ShelfSelectionCallback(this),
                new ShelfActionCallback(this));
        shelfList.setAdapter(shelfAdapter);

        View lockView = dialog.findViewById(R.id.vLockShadow);
        // updateViewState shows this shadow view only while a new shelf name is being entered.
        ViewUtils.makeUntouchable(lockView);

        TextView newShelf = dialog.findViewById(R.id.tvNewShelf);
        // The arguments are left, top, right and bottom, so the add icon sits to the right of the
        // text.
        newShelf.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_grey, 0);
        newShelf.setOnClickListener(new NewShelfClickListener(this));

        cancelInputButton.setOnClickListener(new CancelInputClickListener(this));
        clearTextButton.setOnClickListener(new ClearTextClickListener(this));
        shelfTitleInput.setOnEditorActionListener(new EditorActionListener(this));
        // The presenter itself is the TextWatcher, so every edit to the shelf name reaches it
        // directly.
        shelfTitleInput.addTextChangedListener(presenter);

        // The adapter is recreated with every dialog, so the state that onSaveInstanceState wrote
        // must be read back from the same bundle here.
        if (shelfAdapter != null && savedInstanceState != null) {
            shelfAdapter.onViewStateRestored(savedInstanceState);
        }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (shelfAdapter != null) {
            // Lets the adapter add its own entries to the bundle that onCreateDialog later passes
            // back to it.
            shelfAdapter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void closeScreen() {
        Context context = getContext();

        // The keyboard is hidden only while the fragment is attached; the dialog is dismissed
        // either way.
        if (context != null) {
            SoftwareKeyboardUtils softwareKeyboardUtils = new SoftwareKeyboardUtils();
            softwareKeyboardUtils.hideKeyboard(context, shelfTitleInput);
        }

        super.dismissAllowingStateLoss();
    }

    @Override
    public void insertNewShelf(@NonNull Shelf shelf) {
        if (shelfAdapter != null) {
            shelfAdapter.insertNewShelf(shelf);
            // Scrolls to position 0 so the top of the list is in view after the insert.
            shelfList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onSuccessfullyAddedBookOnShelf() {
        // Does nothing unless the fragment came from the callback-taking factory.
        if (resultListener != null) {
            resultListener.onResult(true);
        }
    }

    /**
     * Shows a warning dialog for a shelf that cannot be selected, instead of selecting it; nothing
     * is shown once the fragment is detached.
     */
    public void onChainedShelfClicked() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DayNightDialogStyle)
                    .setTitle(R.string.msg_cannot_select_chain_shelf_title)
                    .setMessage(R.string.msg_cannot_select_chain_shelf_text)
                    .setCancelable(true)
                    .setPositiveButton(R.string.btnOk, new ChainedShelfOkListener(this));
            alertDialog = builder.show();
        }
    }

    @Override
    public void populateShelfList(@NonNull List<Shelf> shelves,
                                  @Nullable BookInfo book,
                                  boolean autoSelect) {
        // Ignored when the fragment is detached or the dialog has not been built yet.
        if (getActivity() != null && shelfAdapter != null) {
            // The book is null on the id-set path, and the adapter's current book id is then left
            // as it was.
            if (book != null) {
                shelfAdapter.setCurrentBookId(book.getId());
            }

            shelfAdapter.updateShelves(shelves);

            // Auto-select marks every shelf, then reports the adapter's selected ids back so that
            // the presenter's selection matches what the screen shows.
            if (autoSelect) {
                shelfAdapter.setAllShelvesSelected();
                presenter.onSelectedShelfListUpdated(shelfAdapter.getSelectedShelfIds());
            }
        }
    }

    @Override
    public void updateViewState(@NonNull SelectShelvesForBooksViewState state) {
        Set<Long> selectedBookIds = state.getSelectedBookIds();
        int selectedBooksAmount = selectedBookIds.size();

        // A non-empty set puts its count into the title through a format string. For example, 3
        // ids give action_bar_edit_mode formatted with 3, and the adapter checks the shelves
        // matching those ids.
        if (selectedBooksAmount > 0) {
            String tvSelectShelfTitleText = getResources()
                    .getString(R.string.action_bar_edit_mode, selectedBooksAmount);
            titleView.setText(tvSelectShelfTitleText);

            if (shelfAdapter != null) {
                shelfAdapter.checkShelvesWithIds(selectedBookIds);
            }
        } else {
            titleView.setText(R.string.tvSelectShelfTitle);
        }

        boolean isNewShelfCreation =
                state.getState() == SelectShelvesForBooksViewState.StateType.NEW_SHELF_CREATION;
        // True only when the state holds no selected ids.
        boolean isFirstTry = selectedBooksAmount == 0;

        boolean hasShelfName = state.getNewShelfName() != null
                && state.getNewShelfName().length() > 0;

        // Clones the current constraints so that only the changes below are applied to the root
        // layout.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);

        // The input's right edge is re-anchored on each call: to the clear button when a name has
        // been typed, otherwise to the cancel button.
        set.clear(R.id.etShelfTitle, ConstraintSet.RIGHT);

        if (isNewShelfCreation && hasShelfName) {
            set.connect(R.id.etShelfTitle, ConstraintSet.RIGHT, R.id.ivClearTextInput,
                    ConstraintSet.LEFT);
        } else {
            set.connect(R.id.etShelfTitle, ConstraintSet.RIGHT, R.id.imgCancelInputShelfName,
                    ConstraintSet.LEFT);
        }

        // The new-shelf row shows only outside creation mode and with nothing selected; for
        // example, two selected ids hide it even when no shelf is being created.
        set.setVisibility(R.id.tvNewShelf, !isNewShelfCreation && isFirstTry ?
                View.VISIBLE : View.GONE);
        // INVISIBLE keeps the title's space in the layout, so the input that replaces it does not
        // shift the views around it.
        set.setVisibility(R.id.tvSelectShelfTitle, isNewShelfCreation ?
                View.INVISIBLE : View.VISIBLE);
        set.setVisibility(R.id.etShelfTitle, isNewShelfCreation ? View.VISIBLE : View.INVISIBLE);
        set.setVisibility(R.id.vLockShadow, isNewShelfCreation ? View.VISIBLE : View.GONE);
        // During creation exactly one of these two buttons shows: cancel while the name is empty,
        // clear once it has text.
        set.setVisibility(R.id.imgCancelInputShelfName,
                isNewShelfCreation && !hasShelfName ? View.VISIBLE : View.INVISIBLE);
        set.setVisibility(R.id.ivClearTextInput,
                isNewShelfCreation && hasShelfName ? View.VISIBLE : View.GONE);

        set.applyTo(rootLayout);

        // Without focusable-in-touch-mode, requestFocus would fail in touch mode and the keyboard
        // would have no target.
        shelfTitleInput.setFocusableInTouchMode(true);

        if (isNewShelfCreation) {
            shelfTitleInput.requestFocus();
        }

        Activity activity = getActivity();

        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // The keyboard is forced open in creation mode and hidden otherwise, using the
                // input's window token.
                if (isNewShelfCreation) {
                    imm.showSoftInput(shelfTitleInput, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(shelfTitleInput.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void updateApproveActionButtonEnabledState(boolean isEnabled) {
        Resources resources = getResources();

        // When enabled, the text colour follows night mode, violet_bright at night and
        // orange_losos_darker by day; when disabled, it uses gray_silver_chalice.
        if (isEnabled) {
            final int themeColor = ViewUtils.isNightModeActive(resources)
                    ? R.color.violet_bright
                    : R.color.orange_losos_darker;
            approveButton.setTextColor(resources.getColor(themeColor));
            approveButton.setEnabled(true);
        } else {
            approveButton.setTextColor(resources.getColor(R.color.gray_silver_chalice));
            approveButton.setEnabled(false);
        }
    }
}
