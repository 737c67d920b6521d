/*
 * Drives a shelf screen: it shows a shelf's header, book count, reading progress and a paged book
 * list, and turns presenter calls into widget updates. onCreate takes the shelf id from the
 * arguments, onCreateView inflates the subclass layout, and initViews finds the views and builds
 * the toolbar, the per-book menu, the list controller and the search panel. render is the main
 * path from the presenter's screen model to the widgets. The fragment reads and writes presenter
 * fields such as shelfRecord, state, sortMode and disposables directly. Shelf visibility changes
 * and shelf deletion run as Rx chains on the io scheduler and report back on the main thread.
 */
package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.gui.activities.AboutBookActivity;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.views.FootnoteProgressBar;
import com.zalratec.books.gui.views.SameRowClickSpinner;
import com.zalratec.books.gui.views.viewcontroller.PaginatorRecyclerView;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.IBookOpenSupportingPresenter;
import com.zalratec.books.interactors.ShelfStatistic;
import com.zalratec.books.mvp.model.ShelfDetailsScreenModel;
import com.zalratec.books.mvp.views.IBaseShelfDetailsView;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;
import com.zalratec.books.data.book.BookListSortMode;

import androidx.appcompat.app.AlertDialog;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.zalratec.books.gui.views.CommonSnackBarManager;
import unnamed.AlertDialogFragment;
import unnamed.AppBarOffsetListener;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.viewcontroller.BookListMarginsInitializer;
import unnamed.BookMenuAction;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import unnamed.SpinnerEventsListener;
import com.zalratec.books.gui.views.menu.BaseOverflowMenuController;
import com.zalratec.books.gui.activities.ImportFileInfoActivity;
import com.zalratec.books.utils.SoftwareKeyboardUtils;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;
import unnamed.ShelfDetailsCallback;
import com.zalratec.books.gui.adapters.books.BookListAdapter;
import com.zalratec.books.gui.views.viewcontroller.SortListPanelController;
import unnamed.ToolbarController;
import unnamed.ToolbarHost;
import com.zalratec.books.utils.ViewUtils;

/**
 * onAttach requires the host to be a MainActivity, ToolbarHost and
 * IBackButtonPressDelegatesHolder, so the casts to MainActivity and ToolbarHost in later methods
 * hold; subclasses supply the layout, header binding, action menu, overflow menu controller and
 * presenter.
 */
public abstract class BaseShelfDetailsFragment extends BaseBackPressSupportFragment implements IBaseShelfDetailsView, IBackButtonPressDelegate {

    /**
     * Created in initViews only when a context is present; several forwarding methods below and
     * the state save/restore hooks call it without a null check, so they rely on initViews having
     * built it.
     */
    public BookPaginatorViewController shelfBooksController;
    /**
     * Registered on appBarHeader in initViews and removed again in onDestroyView.
     */
    public final AppBarOffsetListener appBarCallback = new AppBarOffsetListener();
    public final SoftwareKeyboardUtils keyboardHelper = new SoftwareKeyboardUtils();
    public final CommonSnackBarManager snackBarHelper = new CommonSnackBarManager();
    /**
     * Holds the currently shown confirmation dialog so a new dialog or onDetach can dismiss it
     * first.
     */
    public final AlertDialogFragment dialogHelper = new AlertDialogFragment();
    /**
     * Taken from the ToolbarHost in setupActionBar; it can stay null, which is why
     * setBackNavigation, closeScreen and onCreateOptionsMenu check it.
     */
    public ToolbarController actionBarController;
    public SortListPanelController sortModeController;
    /**
     * The offset listener currently installed by applyHeaderExpansion; it is null after the header
     * has been shown.
     */
    public AppBarLayout.OnOffsetChangedListener appBarOffsetListener;

    /**
     * Holds either the framework menu or the toolbar's ActionMenuView menu, depending on how far
     * onCreateOptionsMenu got; onStop and closeScreen act on whichever is stored.
     */
    public Menu optionsMenu;
    public TextView booksCountTitle;
    public TextView booksCountText;
    public TextView emptyShelfText;
    public View sortPanel;
    public ImageView openSortSettingsButton;
    public PaginatorRecyclerView booksRecyclerView;
    public EditText shelfNameEdit;
    public SearchPanelController searchController;
    public AppBarLayout appBarHeader;

    // Layout params of the CollapsingToolbarLayout.
    public AppBarLayout.LayoutParams collapsingToolbarParams;
    // Layout params of the scrollableContent, used to attach a scrolling behavior to the books list.
    public CoordinatorLayout.LayoutParams contentLayoutParams;
    public CoordinatorLayout rootCoordinatorLayout;
    public View collapsingToolbar;
    public View scrollableContent;
    public View headerContent;
    public ImageView visibilityToggle;
    public ImageView finishedTitleIcon;
    public FootnoteProgressBar loadingFooter;

    /**
     * Set to true at the end of every render call that finds an attached activity, whether or not
     * the model carries a shelf.
     */
    public boolean dataLoaded;
    public ProgressBar shelfProgressBar;
    public ImageView progressDoneIcon;
    public ImageView progressFlagIcon;
    public TextView progressPercentText;
    public TextView progressQuantityText;
    public Group progressGroup;
    public View nothingFoundLayout;

    /**
     * Does nothing here; a subclass can override it to mark list items.
     */
    public void setItemChecked(int adapterPosition, boolean checked) {
    }

    /**
     * Called from onCreateOptionsMenu after the toolbar menu has its click listener, so the
     * inflated items are routed through onOptionsItemSelected.
     */
    public abstract void inflateActionMenu(MenuInflater inflater, ActionMenuView toolBar);

    /**
     * Called by render only when the model has a shelf, before the rename mode and navigation
     * button are applied.
     */
    public abstract void bindShelfHeader(ShelfDetailsScreenModel shelfDetails, boolean restrictShowKeyboard);

    public abstract int getLayoutResId();

    /**
     * May return null; onOptionsItemSelected then handles items through handleMenuItem alone.
     */
    public abstract BaseOverflowMenuController getMenuHelper();

    /**
     * Called many times per interaction, so it is expected to return the same presenter each time:
     * shelfId set in onCreate and shelfRecord written in handleMenuItem are read back through it
     * later.
     */
    public abstract BaseShelfDetailsPresenter getPresenter();

    @Override
    public void showDeleteShelfConfirmationDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            dialogHelper.dismissCurrentlyShownDialogIfRequired();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DayNightDialogStyle);
            dialogBuilder.setMessage(R.string.msg_delete_shelf_confirmation);
            dialogBuilder.setCancelable(true);

            // The shelf is deleted in the background; a successful deletion closes the screen.
            dialogBuilder.setPositiveButton(R.string.btnDelete, (dialog, which) -> {
                // With no loaded shelf record, pressing Delete only closes the dialog; the Rx
                // subscription is added to the presenter's disposables so it ends with the
                // presenter.
                BaseShelfDetailsPresenter presenter = getPresenter();
                if (presenter.shelfRecord != null) {
                    presenter.disposables.add(presenter.bookShelvesInteractor.deleteShelf(presenter.shelfRecord)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(presenter::onShelfDeleted, error -> showMessage(error.toString())));
                }
            });
            // A null listener makes Cancel just close the dialog.
            dialogBuilder.setNegativeButton(R.string.btnCancel, null);

            // Stored so that onDetach or the next confirmation can dismiss it.
            dialogHelper.alertDialog = dialogBuilder.show();
        }
    }

    @Override
    public final void render(ShelfDetailsScreenModel shelfDetails) {
        // Without an activity the whole model is dropped, including the sort list update at the
        // end.
        if (getActivity() == null) {
            return;
        }

        Context context = getContext();
        if (context != null) {
            // The count is cast to int only to pick the plural form of the title, for example 1
            // book versus 5 books; the empty-shelf text is shown only for a count of 0.
            long books = shelfDetails.shelfStatistic.getBookCount();
            booksCountText.setText(String.valueOf(books));
            booksCountTitle.setText(context.getResources().getQuantityText(R.plurals.tvBooksCountTitle, (int) books));
            emptyShelfText.setVisibility(books == 0 ? View.VISIBLE : View.GONE);
        }

        ShelfRecord shelf = shelfDetails.shelf;
        boolean editMode = shelfDetails.changingShelfName;
        // The screen model carries no keyboard restriction, so the keyboard follows the rename
        // mode.
        boolean restrictShowKeyboard = false;
        // A model without a shelf skips the header, rename mode, navigation button and progress,
        // but the sort list below is still updated.
        if (shelf != null) {
            bindShelfHeader(shelfDetails, restrictShowKeyboard);

            if (shelf != null && shelfNameEdit != null) {
                shelfNameEdit.setEnabled(editMode);
                // Entering rename mode expands the header with animation so the name field is
                // visible before the keyboard opens on it.
                if (editMode) {
                    appBarHeader.setExpanded(true, true);
                    keyboardHelper.openKeyboard(shelfNameEdit, getActivity());
                } else {
                    // Leaving rename mode resets the field to the stored name and puts the cursor
                    // at its end, for example at index 5 for a five-letter name.
                    if (shelf.getName() != null) {
                        String shelfNameStr = shelf.getName();
                        shelfNameEdit.setText(shelfNameStr);
                        shelfNameEdit.setSelection(shelfNameStr.length());
                    }

                    if (!restrictShowKeyboard) {
                        keyboardHelper.closeKeyboard(shelfNameEdit, getActivity());
                    }
                }
            }
            if (editMode) {
                // The cross leaves the rename mode without renaming.
                actionBarController.setNavigationButton(R.drawable.ic_cross_white, v -> getPresenter().onShelfUpdated());
            }

            // Boolean.TRUE.equals treats a null hidden flag as a visible shelf.
            updateVisibilityButtonState(Boolean.TRUE.equals(shelf.getHidden()));
            // In search or rename mode the back arrow goes through onBackPressed, which leaves
            // that mode; otherwise the arrow closes the screen through the presenter.
            if (shelfDetails.inSearchMode || editMode) {
                if (getContext() != null) {
                    actionBarController.setNavigationButton(R.drawable.ic_back_white, v -> onBackPressed());
                }
            } else {
                setBackNavigation();
            }

            updateShelfProgress(shelfDetails.shelfStatistic);
        }

        dataLoaded = true;
        SortListPanelController sortController = sortModeController;
        // The ordinal of the presenter's sort mode is handed over together with the array of sort
        // mode names, so enum order and array order are matched by position.
        int sortModeOrdinal = getPresenter().sortMode.ordinal();
        sortController.updateSortListModes(R.array.book_list_sort_modes, sortModeOrdinal);
    }

    @Override
    public final void onNewPageLoaded(List<BookInfo> books, BookListSortMode bookSortMode, boolean isNeedToReplaceCurrentList) {
        if (shelfBooksController != null) {
            shelfBooksController.onNewPageLoaded(books, bookSortMode, isNeedToReplaceCurrentList);
        }
    }

    @Override
    public final void setTopBlockEnabled(boolean visible) {
        applyHeaderExpansion(visible);
    }

    @Override
    public final void showBookListProgressIndicator(boolean loading) {
        loadingFooter.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Enters search mode on the shared search panel; requireActivity throws if the fragment is not
     * attached.
     */
    public final void showRetry() {
        searchController.startSearchMode(requireActivity());
    }

    public final void showEmpty() {
    }

    @Override
    public final void setNothingFoundPanelVisibility(boolean visible) {
        nothingFoundLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showMessage(String message) {
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showSnackBarMessage(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        if (getView() != null) {
            snackBarHelper.showSimpleSnackBar(message, getView(), getResources(),
                    isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG, type);
        }
    }

    @Override
    public final void showSnackBarQuantityMessage(int resId, int num, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... objArr) {
        showSnackBarMessage(getResources().getQuantityString(resId, num, objArr), isShortDuration, type);
    }

    @Override
    public final void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        if (getView() != null) {
            View view = getView();
            Resources resources = getResources();
            snackBarHelper.showSimpleSnackBar(resources.getString(msgResourceId), view, resources,
                    isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG, type);
        }
    }

    @Override
    public final void showMessage(int resId, final boolean isShortDuration) {
        if (getContext() == null) {
            return;
        }

        String text = getContext().getString(resId);
        if (getContext() != null) {
            Toast.makeText(getContext(), text, isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void showImportErrorMessage(int count, int cachedCount) {
        if (getView() == null) {
            return;
        }

        String str = getString(R.string.msg_few_files_added, count, cachedCount);
        snackBarHelper.showSnackBarWithTextButton(str, R.string.btnMore, getView(), getResources(), v -> {
            if (getContext() != null) {
                Intent intent = new Intent(getContext(), ImportFileInfoActivity.class);
                intent.putExtra("ARG_ERRORS_TITLE", str);
                getContext().startActivity(intent);
            }
        }, CommonSnackBarManager.SnackBarDuration.LONG, CommonSnackBarManager.SnackBarType.ALERT);
    }

    @Override
    public final void updateBookAuthors(long bookId, List<String> newAuthors) {
        shelfBooksController.updateBookAuthors(bookId, newAuthors);
    }

    @Override
    public final void updateBookExistState(long bookId, boolean isExist) {
        shelfBooksController.updateBookExistState(bookId, isExist);
    }

    @Override
    public final void onBookDownloadsProgressUpdated(List<BookInfo> books) {
        if (shelfBooksController != null) {
            shelfBooksController.updateBookDownloadsProgress(books);
        }
    }

    @Override
    public final void cancelSearchMode() {
        if (searchController != null) {
            searchController.cancelSearchMode(getActivity());
        }
    }

    @Override
    public final void hidePreloader() {
        // Same effect as showBookListProgressIndicator(false).
        loadingFooter.setVisibility(View.GONE);
    }

    // A plain shelf imports no files; a folder shelf screen shows the import state.
    @Override
    public void onFileImportFinishedWithResult(FileImportLayoutState finishState) {
    }

    /**
     * No import state is shown on this base screen.
     */
    @Override
    public void onFileImportStateChanged(FileImportLayoutState newState) {
    }

    @Override
    public final void updateShelfProgress(ShelfStatistic shelfStatistic) {
        updateProgressDisplay(shelfStatistic);
    }

    @Override
    public final void updateBookTitle(long bookId, String bookTitle) {
        shelfBooksController.updateBookTitle(bookId, bookTitle);
    }

    @Override
    public final void openBook(BookInfo bookInfo) {
        if (getActivity() != null) {
            MainActivity activity = (MainActivity) getActivity();
            IBookOpenSupportingPresenter presenter = activity.getPresenter();
            presenter.setOpenBookFromStatsTag("Полка");
            presenter.openBookWithPermissionCheck(activity, bookInfo);
        }
    }

    @Override
    public final void openAboutBookScreen(BookInfo bookInfo) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, AboutBookActivity.class);
            intent.putExtra("book_id", bookInfo.id);
            activity.startActivityForResult(intent, 7);
        }
    }

    @Override
    public final void onCloudBookFilePropertiesUpdated(BookInfo bookInfo) {
        if (shelfBooksController != null) {
            shelfBooksController.refreshBookListItemById(bookInfo);
        }
    }

    @Override
    public final void updateTargetBooksFinishFlag(Set booksIdsBecomesFinished, Set booksIdsBecomesUnfinished) {
        // The first set marks books finished and the second clears the mark.
        shelfBooksController.updateTargetBooksFinishFlag(booksIdsBecomesFinished, booksIdsBecomesUnfinished);
    }

    /**
     * Only picks the visibility toggle icon: true shows the hide icon, false the show icon.
     * updateVisibilityButtonState passes the shelf's books-visible flag here, not its edit mode.
     */
    public final void setEditMode(boolean editMode) {
        if (getContext() == null) {
            return;
        }

        int resId = R.drawable.ic_show;
        if (editMode) {
            resId = R.drawable.ic_hide;
        }
        visibilityToggle.setImageResource(resId);
    }

    @Override
    public final void updateVisibilityButtonState(boolean hidden) {
        setEditMode(!hidden);
    }

    @Override
    public final void closeScreen() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).setSidebarEnabled(true);

        if (actionBarController != null) {
            actionBarController.setNavigationButton(null, null);
        }
        if (optionsMenu != null) {
            optionsMenu.clear();
        }
        keyboardHelper.closeKeyboard(shelfNameEdit, getActivity());
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void showDialogForMissingBooks() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            new DialogMissingBooksFragment().show(mainActivity.getSupportFragmentManager(), "DialogMissingBooksFragment");
        }
    }

    @Override
    public final void showSnackBarMessage(int id, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... objArr) {
        showSnackBarMessage(getString(id, objArr), isShortDuration, type);
    }

    @Override
    public final void showCustomToastMessage(String message, boolean isShortDuration) {
        if (getActivity() != null) {
            ViewUtils.showCustomToast(getActivity(), message, isShortDuration);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        for (Class cls : new Class[]{MainActivity.class, ToolbarHost.class, IBackButtonPressDelegatesHolder.class}) {
            if (!cls.isAssignableFrom(context.getClass())) {
                throw new RuntimeException(context.toString() + " must implement " + cls.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                long shelfId = bundle.getLong("shelf_id", -1);
                if (shelfId >= 0) {
                    BaseShelfDetailsPresenter presenter = getPresenter();
                    if (shelfId > 0) {
                        presenter.shelfId = shelfId;
                    }
                } else {
                    closeScreen();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        setHasOptionsMenu(true);
        initViews(view);

        return view;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The system menu is stored first so that onStop and closeScreen still have a menu to
        // close or clear when this method returns early. After the checks it is replaced by the
        // toolbar's menu, which is where the items are inflated.
        optionsMenu = menu;
        if (getActivity() == null) {
            return;
        }

        if (actionBarController == null) {
            return;
        }

        ActionMenuView toolBar = actionBarController.actionMenuView;
        optionsMenu = toolBar.getMenu();
        // Toolbar item clicks are routed into the same onOptionsItemSelected as framework menu
        // items.
        toolBar.setOnMenuItemClickListener(this::onOptionsItemSelected);

        inflateActionMenu(inflater, toolBar);
        getPresenter().updateState();
    }

    /**
     * Disables the sidebar while the screen is open; closeScreen turns it back on. Previous
     * toolbar menu items are cleared so only this screen's items remain.
     */
    public void setupActionBar(FragmentActivity activity) {
        actionBarController = ((ToolbarHost) activity).getToolbarController();
        // Without a toolbar controller the action bar is left untouched and actionBarController
        // stays null, which setBackNavigation and closeScreen check for.
        if (actionBarController == null) {
            return;
        }
        actionBarController.setTitle(0, getString(R.string.title_shelf_screen));
        actionBarController.setColors(ContextCompat.getDrawable(activity, R.drawable.shape_background_action_bar), ContextCompat.getColor(activity, R.color.text_action_bar));
        actionBarController.actionMenuView.getMenu().clear();
        ((MainActivity) activity).setSidebarEnabled(false);
        actionBarController.searchButton.setImageResource(R.drawable.ic_search_book);
        actionBarController.setActionsEnabled(true);

        // The listener reads searchController at click time, after initViews has assigned it.
        actionBarController.setSearchListener(v -> searchController.startSearchMode(requireActivity()));
        actionBarController.setActionsEnabled(true);
        setBackNavigation();
    }

    public void setBackNavigation() {
        // The back arrow asks the presenter to close the screen rather than popping the back stack
        // directly.
        if (actionBarController != null) {
            actionBarController.setNavigationButton(R.drawable.ic_back_action_bar, v -> getPresenter().onClose());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        shelfBooksController.onSaveInstanceState(outState, getPresenter());
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The list controller restores its state first; the bundle is cleared only after it has
        // been read.
        shelfBooksController.onViewRestored(savedInstanceState, getPresenter());

        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    public final void onStop() {
        if (optionsMenu != null) {
            optionsMenu.close();
        }

        super.onStop();
    }

    @Override
    public final void onStart() {
        // Logs the screen name for statistics on every start, not only the first.
        super.onStart();
        getPresenter().statisticsHelper.logCurrentScreen("Полка");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult;
        BaseOverflowMenuController menuHelper = getMenuHelper();
        if (menuHelper == null) {
            superResult = true;
        } else {
            superResult = !menuHelper.onOptionsItemSelected(getContext(), item, this::handleMenuItem);
        }

        if (superResult && item != null) {
            boolean menuExecuted = handleMenuItem(item.getItemId());
            if (menuExecuted) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        dialogHelper.dismissCurrentlyShownDialogIfRequired();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (appBarHeader != null) {
            appBarHeader.removeOnOffsetChangedListener(appBarCallback);
        }
    }

    @Override
    public boolean onBackPressed() {
        BaseShelfDetailsPresenter presenter = getPresenter();
        ShelfDetailsScreenModel shelfDetails = presenter.state;
        if (shelfDetails.inSearchMode || shelfDetails.changingShelfName) {
            // Back leaves the search or the rename mode first.
            if (shelfDetails.inSearchMode) {
                presenter.onCancelSearchTextInputModeClicked();
            } else {
                presenter.onShelfUpdated();
            }
            return true;
        } else {
            presenter.onClose();
            return true;
        }
    }

    /**
     * Runs in a fixed order: views are found, the layout params are cast (the collapsing toolbar
     * must sit in an AppBarLayout and the content in a CoordinatorLayout), and the sort controller
     * is built. Without an activity it returns early, skipping the toolbar, list, listeners and
     * search panel.
     */
    public void initViews(View view) {
        sortPanel = view.findViewById(R.id.layoutSortPanel);
        openSortSettingsButton = view.findViewById(R.id.imgOpenSortModeSettings);
        // The sort settings icon opens the same spinner that the sort panel controls.
        openSortSettingsButton.setOnClickListener(v -> sortModeController.performClickOnSortList());
        SameRowClickSpinner sortModeSpinner = (SameRowClickSpinner) view.findViewById(R.id.spnSortMode);

        // The sort settings icon is highlighted while the spinner is open.
        sortModeSpinner.setSpinnerEventsListener(new SpinnerEventsListener() {
            @Override
            public void onSpinnerClicked() {
                // The highlight colour depends on night mode; after the spinner is dismissed the
                // icon returns to gray_dusty_2.
                int color = ViewUtils.isNightModeActive(getResources()) ? R.color.white_snow : R.color.gray_mine_shaft;
                if (getContext() != null) {
                    openSortSettingsButton.setColorFilter(ContextCompat.getColor(getContext(), color));
                }
                openSortSettingsButton.invalidate();
            }

            @Override
            public void onSpinnerDismissed() {
                if (getContext() != null) {
                    openSortSettingsButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_dusty_2));
                }
                openSortSettingsButton.invalidate();
            }
        });
        shelfNameEdit = (EditText) view.findViewById(R.id.edShelfName);
        booksCountTitle = (TextView) view.findViewById(R.id.tvBooksCountTitle);
        booksCountText = (TextView) view.findViewById(R.id.tvBooksCount);
        booksRecyclerView = (PaginatorRecyclerView) view.findViewById(R.id.rvShelfBooks);
        emptyShelfText = (TextView) view.findViewById(R.id.tvEmptyShelf);
        appBarHeader = (AppBarLayout) view.findViewById(R.id.appBarHeader);
        rootCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.vCoordinatorLayout);
        collapsingToolbar = view.findViewById(R.id.collapsingToolBarLayout);
        scrollableContent = view.findViewById(R.id.scrollableContent);
        headerContent = view.findViewById(R.id.headerContent);
        visibilityToggle = (ImageView) view.findViewById(R.id.ivToggleVisibility);
        finishedTitleIcon = (ImageView) view.findViewById(R.id.imgFinishedTitleIcon);
        loadingFooter = (FootnoteProgressBar) view.findViewById(R.id.prgLoadingFooter);
        shelfProgressBar = (ProgressBar) view.findViewById(R.id.prgShelfProgress);
        progressDoneIcon = (ImageView) view.findViewById(R.id.ivProgressDone);
        progressFlagIcon = (ImageView) view.findViewById(R.id.ivProgressFlag);
        progressPercentText = (TextView) view.findViewById(R.id.tvProgressPercent);
        progressQuantityText = (TextView) view.findViewById(R.id.tvProgressQuantity);
        progressGroup = (Group) view.findViewById(R.id.groupProgress);
        nothingFoundLayout = view.findViewById(R.id.layoutNothingFound);

        collapsingToolbarParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();

        contentLayoutParams = (CoordinatorLayout.LayoutParams) scrollableContent.getLayoutParams();
        // Built before the activity check, so it can receive a null activity.
        sortModeController = new SortListPanelController(getActivity(), getPresenter());

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        setupActionBar(activity);

        if (getContext() != null) {
            ShelfDetailsCallback favoriteCb = new ShelfDetailsCallback(this, 6);
            ShelfDetailsCallback deleteCb = new ShelfDetailsCallback(this, 7);
            Resources resources = getResources();
            // Each of the four book menu entries is built only if its action is absent from
            // getHiddenMenuActions; a hidden action leaves null in its slot.
            List<BookMenuAction> hiddenMenuOptions = getHiddenMenuActions();

            BookViewHolderMenuInitializer.MenuItemInitializer<BookInfo> flagFinishedMenuOption = !hiddenMenuOptions.contains(BookMenuAction.ADD_TO_FINISHED_SHELF) ? new BookViewHolderMenuInitializer.MenuItemInitializer<>(
                    resources.getString(R.string.tvFlagFinishedBookSnackBar), new ShelfDetailsCallback(this, 0)) : null;
            BookViewHolderMenuInitializer.MenuItemInitializer<BookInfo> removeFromShelfMenuOption = !hiddenMenuOptions.contains(BookMenuAction.REMOVE_FROM_SHELF) ? new BookViewHolderMenuInitializer.MenuItemInitializer<>(
                    resources.getString(R.string.menu_item_remove_from_shelf), new ShelfDetailsCallback(this, 1)) : null;
            BookViewHolderMenuInitializer.MenuItemInitializer<BookInfo> aboutBookMenuOption = !hiddenMenuOptions.contains(BookMenuAction.ABOUT_BOOK) ? new BookViewHolderMenuInitializer.MenuItemInitializer<>(
                    resources.getString(R.string.menu_item_about_book), new ShelfDetailsCallback(this, 2)) : null;
            BookViewHolderMenuInitializer.MenuItemInitializer<BookInfo> deleteBookMenuOption = !hiddenMenuOptions.contains(BookMenuAction.DELETE_BOOK) ? new BookViewHolderMenuInitializer.MenuItemInitializer<>(
                    resources.getString(R.string.menu_item_delete), new ShelfDetailsCallback(this, 3)) : null;

            // The four entries are passed in a fixed order: finished flag, remove from shelf,
            // about book, delete.
            BookViewHolderMenuInitializer<BookInfo> menu = new BookViewHolderMenuInitializer<>(flagFinishedMenuOption, removeFromShelfMenuOption, aboutBookMenuOption, deleteBookMenuOption);
            ShelfDetailsCallback openDetailsCb = new ShelfDetailsCallback(this, 8);
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

            BookListAdapter shelfBooksAdapter = new BookListAdapter(favoriteCb, deleteCb, menu, null, openDetailsCb, "", isTablet);
            // Pixel sizes from dimension resources; the first and last items get their own top and
            // bottom margins, and the first item's top margin changes when author info is shown.
            int margin = resources.getDimensionPixelSize(R.dimen.margin_vertical_shelf_book_item);
            int marginFirst = resources.getDimensionPixelSize(R.dimen.margin_top_first_shelf_book_item);
            int marginLast = resources.getDimensionPixelSize(R.dimen.margin_bottom_last_book_items);
            int marginTopFirstAuthorsShown = resources.getDimensionPixelSize(R.dimen.margin_top_first_book_items_list_authors_info_shown);
            BookListMarginsInitializer decoration = new BookListMarginsInitializer(0, margin, marginFirst, marginLast, marginTopFirstAuthorsShown);
            PaginatorRecyclerView booksForShelfRV = booksRecyclerView;
            BaseShelfDetailsPresenter presenter = getPresenter();
            // shelfBooksController is only created when a context is present; onNewPageLoaded and
            // onCloudBookFilePropertiesUpdated check it for null.
            shelfBooksController = new BookPaginatorViewController(activity, booksForShelfRV, shelfBooksAdapter, decoration, presenter);
        }

        // Removed again in onDestroyView.
        appBarHeader.addOnOffsetChangedListener(appBarCallback);
        // Done on the keyboard applies the typed name.
        shelfNameEdit.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            // The name is trimmed before renaming, for example "  Poems " becomes "Poems"; other
            // IME actions return false so the default handling runs.
            getPresenter().renameShelf(shelfNameEdit.getText().toString().trim(), getResources());
            return true;
        });

        // Done is set as the IME action so the keyboard offers the key that the listener above
        // responds to; the input type is single-line text with sentence capitalisation.
        shelfNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        shelfNameEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        if (getActivity() != null) {
            // Reuses the host's search panel when it has one, otherwise builds one around the
            // activity's layoutSearch view; the presenter becomes its delegate and the hint is set
            // for book search.
            searchController = ((MainActivity) getActivity()).searchController;
            if (searchController == null) {
                searchController = new SearchPanelController(getActivity(), getActivity().findViewById(R.id.layoutSearch));
            }
            searchController.setDelegate(getPresenter());
            searchController.searchEdit.setHint(getString(R.string.hint_edSearchBook));
        }
    }

    public boolean handleMenuItem(int itemId) {
        // Returns true when the id belongs to this screen; show and hide share one branch because
        // the interactor toggles the shelf's current visibility.
        switch (itemId) {
            case R.id.menu_item_show_shelf_books:
            case R.id.menu_item_hide_shelf_books: {
                BaseShelfDetailsPresenter presenter = getPresenter();
                ShelfRecord shelf = presenter.shelfRecord;
                // With no loaded shelf the item still counts as handled, so it does not fall
                // through to other handlers.
                if (shelf == null) {
                    return true;
                }
                // Toggle the shelf's visibility in the background, deliver the result on the UI scheduler
                presenter.disposables.add(presenter.bookShelvesInteractor.updateShelfVisibility(shelf)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(record -> {
                            // The returned record replaces the presenter's copy so the next toggle
                            // starts from the new state, and the visibility icon is updated from
                            // it.
                            if (record != null) {
                                presenter.shelfRecord = record;
                                presenter.runOnUiThread(() -> presenter.getViewState().updateVisibilityButtonState(record.getHidden()));
                            }
                        }, error -> showMessage(error.toString())));
                return true;
            }
            case R.id.menu_item_delete_shelf: {
                BaseShelfDetailsPresenter presenter = getPresenter();
                // The dialog is opened through the presenter's view state on the UI thread rather
                // than called directly.
                presenter.runOnUiThread(() -> presenter.getViewState().showDeleteShelfConfirmationDialog());
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * The default hides no book menu actions, so all four entries are built; a new list is
     * returned on each call.
     */
    public List getHiddenMenuActions() {
        return new ArrayList();
    }

    public final void applyHeaderExpansion(boolean show) {
        // The same scroll flags are set on every call, before the header is expanded or collapsed.
        collapsingToolbarParams.setScrollFlags(9);
        appBarHeader.setExpanded(show);
        // Removing the previous listener first keeps at most one offset listener registered
        // across repeated calls. When showing, no offset listener is registered.
        if (appBarOffsetListener != null) {
            appBarHeader.removeOnOffsetChangedListener(appBarOffsetListener);
        }

        // Showing restores the scrolling behaviour and the toolbar visibility that the hide
        // listener may have removed.
        if (show) {
            contentLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            collapsingToolbar.setVisibility(View.VISIBLE);
            appBarOffsetListener = null;
        } else {
            // Once the header has scrolled away completely it is hidden and the content no longer
            // scrolls with it.
            appBarOffsetListener = (appBarLayout, verticalOffset) -> {
                // The offset grows more negative as the header scrolls up; with a scroll range of
                // 300, an offset of -300 hides the toolbar and detaches the content's scrolling
                // behaviour.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    collapsingToolbar.setVisibility(View.GONE);
                    contentLayoutParams.setBehavior(null);
                }
            };
        }

        appBarHeader.addOnOffsetChangedListener(appBarOffsetListener);
    }

    public final void updateProgressDisplay(ShelfStatistic data) {
        // The done icon is always hidden here; the whole progress group is hidden for an empty
        // shelf.
        progressDoneIcon.setVisibility(View.GONE);
        long total = data.getBookCount();
        // The cast drops any fraction of the progress value; only exactly 100 gets the filled flag
        // icon.
        int percentage = (int) data.getShelfProgress();
        long finished = data.getBooksReaded();

        progressGroup.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
        if (percentage == 100) {
            progressFlagIcon.setImageResource(R.drawable.ic_finished_flag_white);
        } else {
            progressFlagIcon.setImageResource(R.drawable.ic_finished_flag_white_empty);
        }
        shelfProgressBar.setProgress(percentage);
        // For 3 finished books out of 4 with progress 75, this shows "75%" and "3/4".
        progressPercentText.setText(String.format("%d%%", percentage));
        progressQuantityText.setText(String.format("%d/%d", finished, total));
    }

    @Override
    public final void updateTargetBooksReadPositions(Map sizes) {
        shelfBooksController.updateTargetBooksReadPositions(sizes);
    }

    // Shown for every shelf kind (the base presenter's deleteSelected asks for it); Cancel stops a
    // pending deletion and hides the snackbar. ShelfDetailsFragment overrides it.
    @Override
    public void showDeleteSnackBar(boolean isDeleted, int selectedBooksCount) {
        // The count picks the plural phrase appended to the deleted message, for example "2
        // books". The snackbar stays until Cancel is pressed or it is dismissed; Cancel stops the
        // deletion and then calls this method with false, which dismisses it.
        if (isDeleted) {
            String textMessage = getResources().getString(R.string.msg_deleted) +
                    " " + getResources().
                    getQuantityString(R.plurals.msg_some_books, selectedBooksCount,
                            selectedBooksCount);
            snackBarHelper.showSnackBarWithTextButton(textMessage, R.string.btnCancel, scrollableContent, getResources(),
                    v -> {
                        BaseShelfDetailsPresenter presenter = getPresenter();
                        presenter.deleteBookInteractor.cancelBookDeletion();
                        presenter.runOnUiThread(() -> presenter.getViewState().showDeleteSnackBar(false, 0));
                    }, CommonSnackBarManager.SnackBarDuration.INDEFINITE,
                    CommonSnackBarManager.SnackBarType.ALERT);
        } else {
            // Dismisses whichever snackbar the helper currently shows.
            snackBarHelper.dismiss();
        }
    }

    @Override
    public final void showBookHiddenSnackbar() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String text = getResources().getString(R.string.msg_books_hidden_from_library);
            snackBarHelper.showSimpleSnackBar(text, scrollableContent, activity.getResources(),
                    CommonSnackBarManager.SnackBarDuration.LONG, CommonSnackBarManager.SnackBarType.INFO);
        }
    }

    @Override
    public final void initSortSpinner() {
        sortModeController.init(sortPanel);
    }
}
