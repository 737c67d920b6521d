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
import com.zalratec.books.mvp.presenters.BookOpenPresenter;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AccessibleSnackbar;
import unnamed.AdviceHolder;
import unnamed.AlertDialogFragment;
import unnamed.AppBarOffsetListener;
import unnamed.AttributeState;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import unnamed.BackgroundTask;
import unnamed.BaseReaderActivity;
import com.zalratec.books.data.book.BookInfo;
import unnamed.BookItemDecoration;
import unnamed.BookMenuAction;
import unnamed.BookMenuOption;
import unnamed.BookMenuOptions;
import unnamed.BookOpenHost;
import unnamed.CachedLoader;
import unnamed.ContextDrawableLoader;
import unnamed.DelegatingHandler;
import unnamed.DialogButtonListener;
import unnamed.DialogParams;
import unnamed.HeaderOffsetListener;
import unnamed.MappedSingle;
import unnamed.MenuItemHandler;
import unnamed.MultiClickListener;
import unnamed.NoOpConsumer;
import unnamed.PresenterAction;
import unnamed.ProfileInstallerHelper;
import unnamed.ReaderAnalytics;
import unnamed.ResultFunction;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import unnamed.SearchStatus;
import unnamed.ShelfBooksController;
import unnamed.ShelfDetailsCallback;
import unnamed.ShelfDetailsCallback2;
import unnamed.ShelfDetailsClickListener;
import unnamed.ShelfDetailsState;
import unnamed.ShelfItemAdapter;
import unnamed.ShelfListView;
import unnamed.ShelfNameActionListener;
import unnamed.SidebarHost;
import unnamed.SnackbarManager;
import unnamed.StatusMessage;
import unnamed.ToolbarController;
import unnamed.ToolbarHost;
import unnamed.ViewHolderData;
import unnamed.ViewUtils;

public abstract class BaseShelfDetailsFragment extends BaseBackPressSupportFragment implements ShelfListView, IBackButtonPressDelegate {

    public ShelfBooksController shelfBooksController;
    public final AppBarOffsetListener appBarCallback = new AppBarOffsetListener();
    public final ProfileInstallerHelper keyboardHelper = new ProfileInstallerHelper();
    public final AdviceHolder snackBarHelper = new AdviceHolder(19, false);
    public final AlertDialogFragment dialogHelper = new AlertDialogFragment();
    public ToolbarController actionBarController;
    public SnackbarManager sortModeController;
    public HeaderOffsetListener appBarOffsetListener;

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

    public boolean dataLoaded;
    public ProgressBar shelfProgressBar;
    public ImageView progressDoneIcon;
    public ImageView progressFlagIcon;
    public TextView progressPercentText;
    public TextView progressQuantityText;
    public Group progressGroup;
    public View nothingFoundLayout;

    @Override
    public void setItemChecked(int adapterPosition, boolean checked) {
    }

    public abstract void inflateActionMenu(MenuInflater inflater, ActionMenuView toolBar);

    public abstract void bindShelfHeader(ShelfDetailsState shelfDetails, boolean restrictShowKeyboard);

    public abstract int getLayoutResId();

    public abstract MenuItemHandler getMenuHelper();

    public abstract BaseShelfDetailsPresenter getPresenter();

    @Override
    public void notifyDataChanged() {
        FragmentActivity activity = getActivity();
        // The stored dialog is dismissed in onDetach and before each new one, so at most one
        // confirmation is shown at a time.
        ShelfDetailsCallback listener = new ShelfDetailsCallback(this, 9);
        if (activity != null) {
            dialogHelper.dismissDialog();
            AttributeState dialogBuilder = new AttributeState(activity, R.style.DayNightDialogStyle);
            dialogBuilder.setMessage(R.string.msg_delete_shelf_confirmation);
            ((DialogParams) dialogBuilder.params).cancelable = true;

            dialogBuilder.setPositiveButton(R.string.btnDelete, new DialogButtonListener(listener, 3));
            // A null listener still gives a negative button; pressing it only closes the dialog.
            dialogBuilder.setNegativeButton(null);

            dialogHelper.dialog = dialogBuilder.show();
        }
    }

    @Override
    public final void showBookDetails(ShelfDetailsState shelfDetails) {
        if (getActivity() == null) {
            return;
        }
        applyShelfDetails(shelfDetails);

        Context context = getContext();
        if (context != null) {
            long books = shelfDetails.progress.total;
            booksCountText.setText(String.valueOf(books));
            // The count is cast to int only to pick the plural form of the title; the number
            // itself is shown in full.
            booksCountTitle.setText(context.getResources().getQuantityText(R.plurals.tvBooksCountTitle, (int) books));
            // The empty-shelf text shows exactly when the shelf has no books.
            emptyShelfText.setVisibility(books == 0 ? View.VISIBLE : View.GONE);
        }

        ShelfRecord shelf = shelfDetails.shelf;
        boolean editMode = shelfDetails.editMode;
        boolean restrictShowKeyboard = shelfDetails.restrictShowKeyboard;
        if (shelf != null) {
            bindShelfHeader(shelfDetails, restrictShowKeyboard);

            if (shelf != null && shelfNameEdit != null) {
                shelfNameEdit.setEnabled(editMode);
                // Edit mode expands the header and brings up the keyboard on the name field.
                // Otherwise the field shows the stored name with the cursor after its last
                // character.
                if (editMode) {
                    appBarHeader.setExpanded(true, true);
                    ProfileInstallerHelper.toggleKeyboard(shelfNameEdit, getActivity());
                } else {
                    if (shelf.getName() != null) {
                        String shelfNameStr = shelf.getName();
                        shelfNameEdit.setText(shelfNameStr);
                        shelfNameEdit.setSelection(shelfNameStr.length());
                    }

                    // The keyboard is left alone when restrictShowKeyboard is set.
                    if (!restrictShowKeyboard) {
                        ProfileInstallerHelper.hideKeyboard(shelfNameEdit, getActivity());
                    }
                }
            }
            if (editMode) {
                actionBarController.setNavigationButton(R.drawable.ic_cross_white, new ShelfDetailsClickListener(this, 3));
            }

            setEditMode(shelf.isBooksVisible());
            // Search and edit mode both use a back arrow that leaves the mode; otherwise the
            // normal back navigation is restored.
            if (shelfDetails.searchMode || editMode) {
                if (getContext() != null) {
                    actionBarController.setNavigationButton(R.drawable.ic_back_white, new ShelfDetailsClickListener(this, 0));
                }
            } else {
                setBackNavigation();
            }

            updateProgressDisplay(shelfDetails.progress);
        }

        // Set even when the shelf is null, so the screen counts as loaded once any details arrive.
        dataLoaded = true;
        SnackbarManager sortController = sortModeController;
        // The ordinal is used as an index into R.array.book_list_sort_modes, so the sort mode enum
        // and that array must list the modes in the same order.
        int sortModeOrdinal = getPresenter().sortMode.ordinal();
        // Skipped until the spinner exists. Any pending selection is dropped first, so the spinner
        // shows the presenter's current mode.
        if (sortController.spinner != null) {
            sortController.pendingSelection = null;
            sortController.setSortModes(R.array.book_list_sort_modes, sortModeOrdinal);
        }
    }

    @Override
    public final void showBooksForShelf(long shelfId, List shelfBooks) {
        shelfBooksController.showBooksForShelf(shelfId, shelfBooks);
    }

    @Override
    public final void showFiles(List filesMessages, SearchStatus searchStatus, boolean booksSearch) {
        shelfBooksController.showFiles(filesMessages, searchStatus, booksSearch);
    }

    @Override
    public final void setBooks(List books) {
        if (shelfBooksController != null) {
            shelfBooksController.setBooks(books);
        }
    }

    @Override
    public final void setListVisible(boolean visible) {
        applyHeaderExpansion(visible);
    }

    @Override
    public final void setLoading(boolean loading) {
        loadingFooter.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showRetry() {
        searchController.startSearchMode(requireActivity());
    }

    @Override
    public final void showEmpty() {
    }

    @Override
    public final void setRefreshing(boolean refreshing) {
        nothingFoundLayout.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showEmptyState() {
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), null, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showNamedItem(int flags, String str, boolean ignoreNumbers) {
        if (getView() != null) {
            snackBarHelper.prepare(str, getView(), getResources(), ignoreNumbers ? 1 : 2, flags);
            ((AccessibleSnackbar) snackBarHelper.snackbar).show();
        }
    }

    @Override
    public final void showNotification(int resId, int num, int matches, Object... objArr) {
        // num selects the plural form and objArr fills the format arguments.
        showNamedItem(matches, getResources().getQuantityString(resId, num, objArr), false);
    }

    @Override
    public final void showSnackBarMessage(int keepInteger, int progressPercent, boolean isIndeterminate) {
        if (getView() != null) {
            View view = getView();
            Resources resources = getResources();
            snackBarHelper.prepare(resources.getString(0), view, resources, 2, progressPercent);
            ((AccessibleSnackbar) snackBarHelper.snackbar).show();
        }
    }

    @Override
    public final void showToastMessage(int resId, final boolean centered) {
        if (getContext() == null) {
            return;
        }

        String text = getContext().getString(resId);
        if (getContext() != null) {
            // The flag only chooses the toast length: short when true, long when false.
            Toast.makeText(getContext(), text, centered ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void showProgress(int count, int cachedCount) {
        if (getView() == null) {
            return;
        }

        // The message includes both counts, and the More button passes the same text to its click
        // handler.
        String str = getString(R.string.msg_few_files_added, count, cachedCount);
        snackBarHelper.showWithAction(str, R.string.btnMore, getView(), getResources(), new MultiClickListener(this, 0, str), 2, 2);
    }

    @Override
    public void showError(StatusMessage error) {
    }

    @Override
    public final void showWarning(StatusMessage warning) {
    }

    @Override
    public final void showCoverImage(ResultFunction cover) {
        updateProgressDisplay(cover);
    }

    @Override
    public final void showBookTitle(long bookId, String bookTitle) {
        shelfBooksController.updateBookTitle(bookId, bookTitle);
    }

    @Override
    public final void openBook(BookInfo bookInfo) {
        if (getActivity() != null) {
            BaseReaderActivity activity = (BaseReaderActivity) getActivity();
            BookOpenPresenter presenter = activity.getBookOpenPresenter();
            // The open source is set on the shared presenter before every open; it is the same tag
            // onStart logs as the screen name.
            presenter.openInfo.source = "Полка";
            presenter.openBook(activity, bookInfo);
        }
    }

    @Override
    public final void openBookDetails(BookInfo bookInfo) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, AboutBookActivity.class);
            intent.putExtra("book_id", bookInfo.id);
            // The activity starts the request, so the result goes to the activity's
            // onActivityResult, not to this fragment.
            activity.startActivityForResult(intent, 7);
        }
    }

    @Override
    public final void onBookDataChanged(BookInfo bookInfo) {
        if (shelfBooksController != null) {
            shelfBooksController.updateBook(bookInfo);
        }
    }

    @Override
    public final void updateSelection(Set set, Set set2) {
        ShelfItemAdapter adapter = shelfBooksController.adapter;
        AbstractCollection items = adapter.items;
        // i counts every adapter item, books and other rows alike, so it always equals the adapter
        // position of the current row and refreshItem gets the real position.
        int i = 0;
        for (ViewHolderData viewHolderData : (AbstractCollection<ViewHolderData>) items) {
            if (ShelfItemAdapter.isBookItem(viewHolderData)) {
                BookInfo bookInfo = (BookInfo) viewHolderData;
                // The first set marks a book with the current time and the second clears its mark;
                // an id in both sets is marked, because the first set is checked first.
                if (set.contains(bookInfo.id)) {
                    bookInfo.markedTime = System.currentTimeMillis();
                } else if (set2.contains(bookInfo.id)) {
                    bookInfo.markedTime = null;
                } else {
                    // Unchanged book: no refresh needed
                    i++;
                    continue;
                }
                if (i < items.size()) {
                    adapter.refreshItem(i);
                }
            }
            i++;
        }
    }

    /**
     * Only picks the visibility toggle icon: true shows the hide icon, false the show icon.
     * showBookDetails passes the shelf's books-visible flag here, not its edit mode.
     */
    @Override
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
    public final void hideLoading() {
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
        ProfileInstallerHelper.hideKeyboard(shelfNameEdit, getActivity());
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BookOpenHost) {
            MainActivity mainActivity = (MainActivity) activity;
            new DialogMissingBooksFragment().show(mainActivity.getSupportFragmentManager(), "DialogMissingBooksFragment");
        }
    }

    @Override
    public final void showFormattedMessage(int id, boolean z, int keepInteger, Object... objArr) {
        showNamedItem(keepInteger, getString(0, (Object[]) null), false);
    }

    @Override
    public final void showSnackbar(String str, boolean z) {
        if (getActivity() != null) {
            ViewUtils.showDarkToast(getActivity(), str, z);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host lacks any of these interfaces, because later code casts
        // the activity to ToolbarHost and relies on the other two.
        for (Class cls : new Class[]{SidebarHost.class, ToolbarHost.class, IBackButtonPressDelegatesHolder.class}) {
            if (!cls.isAssignableFrom(context.getClass())) {
                throw new RuntimeException(context.toString() + " must implement " + cls.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; when restoring, the state comes back through
        // onViewStateRestored instead.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing id reads as -1 and closes the screen. Zero keeps whatever shelfId the
                // presenter already holds, and only a positive id replaces it.
                long shelfId = bundle.getLong("shelf_id", -1);
                if (shelfId >= 0) {
                    BaseShelfDetailsPresenter presenter = getPresenter();
                    if (shelfId > 0) {
                        presenter.bookId = shelfId;
                    }
                } else {
                    hideLoading();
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

        // The system menu is stored first so that onStop and hideLoading still have a menu to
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
        toolBar.setOnMenuItemClickListener(new ShelfDetailsCallback(this, 4));

        inflateActionMenu(inflater, toolBar);
        getPresenter().onMenuCreated();
    }

    public void setupActionBar(FragmentActivity activity) {
        actionBarController = ((ToolbarHost) activity).getToolbarController();
        // Without a toolbar controller the action bar is left untouched and actionBarController
        // stays null, which setBackNavigation and hideLoading check for.
        if (actionBarController == null) {
            return;
        }
        actionBarController.setTitle(0, getString(R.string.title_shelf_screen));
        actionBarController.setColors(ContextDrawableLoader.load(activity, R.drawable.shape_background_action_bar), ContextCompat.getColor(activity, R.color.text_action_bar));
        actionBarController.actionMenuView.getMenu().clear();
        ((MainActivity) activity).setSidebarEnabled(false);
        actionBarController.searchButton.setImageResource(R.drawable.ic_search_book);
        actionBarController.setActionsVisible(true);

        actionBarController.setOnActionClickListener(new ShelfDetailsClickListener(this, 1));
        actionBarController.setActionsVisible(true);
        setBackNavigation();
    }

    public void setBackNavigation() {
        if (actionBarController != null) {
            actionBarController.setNavigationButton(R.drawable.ic_back_action_bar, new ShelfDetailsClickListener(this, 2));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The controller writes its state before super saves the view hierarchy into the same
        // bundle.
        shelfBooksController.saveState(outState, getPresenter());
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The controller reads its state here. The bundle is then emptied after the read.
        shelfBooksController.restoreState(savedInstanceState, getPresenter());

        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    public final void onStop() {
        // The open menu is closed before the fragment stops.
        if (optionsMenu != null) {
            optionsMenu.close();
        }

        super.onStop();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ReaderAnalytics.logScreen("Полка");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult;
        MenuItemHandler menuHelper = getMenuHelper();
        if (menuHelper == null) {
            superResult = true;
        } else {
            // handle returns true when the helper consumed the item. Only items it leaves alone
            // fall through to handleMenuItem, and anything still unhandled goes to super.
            superResult = !menuHelper.handle(getContext(), item, new ShelfDetailsCallback(this, 5));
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
        // Dismissing here keeps the confirmation dialog from outliving the fragment's attachment.
        dialogHelper.dismissDialog();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (appBarHeader != null) {
            appBarHeader.removeOnOffsetChangedListener(appBarCallback);
        }
    }

    @Override
    public boolean handleBackPress() {
        BaseShelfDetailsPresenter presenter = getPresenter();
        ShelfDetailsState shelfDetails = presenter.shelfDetails;
        if (shelfDetails.searchMode || shelfDetails.editMode) {
            presenter.exitEditMode();
            return true;
        } else {
            presenter.closeScreen();
            return true;
        }
    }

    public void initViews(View view) {
        sortPanel = view.findViewById(R.id.layoutSortPanel);
        openSortSettingsButton = view.findViewById(R.id.imgOpenSortModeSettings);
        openSortSettingsButton.setOnClickListener(new ShelfDetailsClickListener(this, 4));
        SameRowClickSpinner sortModeSpinner = (SameRowClickSpinner) view.findViewById(R.id.spnSortMode);

        sortModeSpinner.setSpinnerEventsListener(new DelegatingHandler(this));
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
        // Created before the activity check, so sortModeController exists even when the rest of
        // the setup is skipped.
        sortModeController = new SnackbarManager(getActivity(), getPresenter());

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        setupActionBar(activity);

        if (getContext() != null) {
            ShelfDetailsCallback favoriteCb = new ShelfDetailsCallback(this, 6);
            ShelfDetailsCallback deleteCb = new ShelfDetailsCallback(this, 7);
            Resources resources = getResources();
            // An action listed here gets a null option, which leaves it out of the book menu. The
            // default list is empty, so every action is offered unless a subclass overrides
            // getHiddenMenuActions.
            List<BookMenuAction> hiddenMenuOptions = getHiddenMenuActions();

            BookMenuOption flagFinishedMenuOption = !hiddenMenuOptions.contains(BookMenuAction.ADD_TO_FINISHED_SHELF) ? new BookMenuOption(
                    resources.getString(R.string.tvFlagFinishedBookSnackBar), new ShelfDetailsCallback(this, 0)) : null;
            BookMenuOption removeFromShelfMenuOption = !hiddenMenuOptions.contains(BookMenuAction.REMOVE_FROM_SHELF) ? new BookMenuOption(
                    resources.getString(R.string.menu_item_remove_from_shelf), new ShelfDetailsCallback(this, 1)) : null;
            BookMenuOption aboutBookMenuOption = !hiddenMenuOptions.contains(BookMenuAction.ABOUT_BOOK) ? new BookMenuOption(
                    resources.getString(R.string.menu_item_about_book), new ShelfDetailsCallback(this, 2)) : null;
            BookMenuOption deleteBookMenuOption = !hiddenMenuOptions.contains(BookMenuAction.DELETE_BOOK) ? new BookMenuOption(
                    resources.getString(R.string.menu_item_delete), new ShelfDetailsCallback(this, 3)) : null;

            BookMenuOptions menu = new BookMenuOptions(flagFinishedMenuOption, removeFromShelfMenuOption, aboutBookMenuOption, deleteBookMenuOption);
            ShelfDetailsCallback openDetailsCb = new ShelfDetailsCallback(this, 8);
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

            ShelfItemAdapter shelfBooksAdapter = new ShelfItemAdapter(favoriteCb, deleteCb, menu, null, openDetailsCb, "", isTablet);
            int margin = resources.getDimensionPixelSize(R.dimen.margin_vertical_shelf_book_item);
            int marginFirst = resources.getDimensionPixelSize(R.dimen.margin_top_first_shelf_book_item);
            int marginLast = resources.getDimensionPixelSize(R.dimen.margin_bottom_last_book_items);
            int marginTopFirstAuthorsShown = resources.getDimensionPixelSize(R.dimen.margin_top_first_book_items_list_authors_info_shown);
            BookItemDecoration decoration = new BookItemDecoration(0, margin, marginFirst, marginLast, marginTopFirstAuthorsShown);
            PaginatorRecyclerView booksForShelfRV = booksRecyclerView;
            BaseShelfDetailsPresenter presenter = getPresenter();
            // shelfBooksController is only created when a context is present; setBooks and
            // onBookDataChanged check it for null.
            shelfBooksController = new ShelfBooksController(activity, booksForShelfRV, shelfBooksAdapter, decoration, presenter);
        }

        // Registered here and removed in onDestroyView, so the callback lives only as long as the
        // view.
        appBarHeader.addOnOffsetChangedListener(appBarCallback);
        shelfNameEdit.setOnEditorActionListener(new ShelfNameActionListener(this, 0));

        shelfNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        shelfNameEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // The activity's search controller is reused when it has one. Otherwise a new one is bound
        // to the activity's layoutSearch view, and either way it reports to this screen's
        // presenter.
        if (getActivity() != null) {
            searchController = ((MainActivity) getActivity()).searchController;
            if (searchController == null) {
                searchController = new SearchPanelController(getActivity(), getActivity().findViewById(R.id.layoutSearch));
            }
            searchController.setDelegate(getPresenter());
            searchController.searchEdit.setHint(getString(R.string.hint_edSearchBook));
        }
    }

    public boolean handleMenuItem(int itemId) {
        switch (itemId) {
            case R.id.menu_item_show_shelf_books:
            case R.id.menu_item_hide_shelf_books: {
                BaseShelfDetailsPresenter presenter = getPresenter();
                ShelfRecord shelf = presenter.shelfRecord;
                // With no shelf loaded the item is still reported as handled, so it never reaches
                // super.
                if (shelf == null) {
                    return true;
                }
                // Toggle the shelf's visibility in the background, deliver the result on the UI scheduler
                presenter.disposables.add(presenter.bookShelvesInteractor.updateShelfVisibility(shelf)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(record -> {
                            // A null record leaves the current shelf untouched and posts nothing.
                            if (record != null) {
                                presenter.shelfRecord = record;
                                presenter.runOnUiThread(() -> presenter.getViewState().updateVisibilityButtonState(record.getHidden()));
                            }
                        }, error -> { }));
                return true;
            }
            case R.id.menu_item_delete_shelf: {
                BaseShelfDetailsPresenter presenter = getPresenter();
                // Deleting the shelf is started on the UI thread through the presenter.
                presenter.runOnUiThread(() -> presenter.getViewState().showDeleteShelfConfirmationDialog());
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Subclasses return the book menu actions to leave out; the returned list is only read.
     */
    public List getHiddenMenuActions() {
        return new ArrayList();
    }

    public final void applyHeaderExpansion(boolean show) {
        collapsingToolbarParams.setScrollFlags(9);
        appBarHeader.setExpanded(show);
        // Removing the previous listener first keeps at most one HeaderOffsetListener registered
        // across repeated calls. When showing, the existing listener is added back instead of a
        // new one.
        if (appBarOffsetListener != null) {
            appBarHeader.removeOnOffsetChangedListener(appBarOffsetListener);
        }

        if (show) {
            contentLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            collapsingToolbar.setVisibility(View.VISIBLE);
        } else {
            appBarOffsetListener = new HeaderOffsetListener(this);
        }

        appBarHeader.addOnOffsetChangedListener(appBarOffsetListener);
    }

    /**
     * Example: total 8, finished 6, percent 75.9 gives a bar at 75, "75%" and "6/8". The cast
     * truncates the percentage, and the filled flag appears only at exactly 100.
     */
    public final void updateProgressDisplay(ResultFunction data) {
        progressDoneIcon.setVisibility(View.GONE);
        long total = data.total;
        int percentage = (int) data.percent;
        long finished = data.finished;

        // An empty shelf hides the whole progress group.
        progressGroup.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
        if (percentage == 100) {
            progressFlagIcon.setImageResource(R.drawable.ic_finished_flag_white);
        } else {
            progressFlagIcon.setImageResource(R.drawable.ic_finished_flag_white_empty);
        }
        shelfProgressBar.setProgress(percentage);
        progressPercentText.setText(String.format("%d%%", percentage));
        progressQuantityText.setText(String.format("%d/%d", finished, total));
    }

    @Override
    public final void setBookRead(long bookId, boolean finished) {
        shelfBooksController.setBookRead(bookId, finished);
    }

    @Override
    public final void showCounts(Map sizes) {
        shelfBooksController.showCounts(sizes);
    }

    @Override
    public final void clearSelection() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String text = getResources().getString(R.string.msg_books_hidden_from_library);
            snackBarHelper.prepare(text, scrollableContent, activity.getResources(), 2, 3);
            ((AccessibleSnackbar) snackBarHelper.snackbar).show();
        }
    }

    @Override
    public final void hideProgress() {
        sortModeController.showSortSettings(sortPanel);
    }
}
