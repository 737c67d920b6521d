/*
 * Runs text search inside an open book in the reader. The host's action bar becomes the search
 * input, typed text goes to SearchTextPresenter, and the presenter calls back through the
 * ISearchTextView methods to fill the result list, the search history list, the nothing-found
 * panel and a go-to-page header. onCreateView binds the views, gives the presenter the current
 * book and its read position, resets the search when another book was searched, and builds both
 * adapters. Leaving through back press or the page header resets the presenter's search fields and
 * pops this fragment off the back stack.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.adapters.SearchHistoryAdapter;
import com.zalratec.books.gui.adapters.SearchResultAdapter;
import com.zalratec.books.gui.views.LineDividerItemDecoration;
import com.zalratec.books.gui.views.ReaderActionBar;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.mvp.views.ISearchTextView;
import com.zalratec.books.mvp.views.state.SettingsModeChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeType;
import com.zalratec.books.utils.SoftwareKeyboardUtils;
import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import moxy.presenter.InjectPresenter;

import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;

public class SearchTextInBookFragment extends BaseBackPressSupportFragment
        implements IBackButtonPressDelegate, ISearchTextView {
    /**
     * Opens the keyboard on the activity's search input shortly after view creation and closes it
     * in closeSearch.
     */
    public final SoftwareKeyboardUtils helper = new SoftwareKeyboardUtils();
    
    /**
     * Assigned through the presenter binder's bind; this tag must equal the tag the binder
     * registers.
     */
    @InjectPresenter(tag = "SearchTextPresenter")
    SearchTextPresenter presenter;
    
    /**
     * Looked up in the host activity's views, not in this fragment's layout, and only when an
     * activity exists at view creation.
     */
    public EditText searchInput;
    public RecyclerView contentRecycler;
    public RecyclerView searchHistoryRecycler;
    public View emptyStatePanel;
    public ImageView emptyStateImage;
    public TextView emptyDescription;
    public ConstraintLayout rootLayout;
    public TextView navigateToPageHeader;
    public View navigateToPageDivider;
    public ImageView backgroundImage;
    
    /**
     * The ReaderActivity's toolbar controller, or null when the host is not a ReaderActivity; with
     * null, the search-mode setup, top padding and progress display are all skipped.
     */
    public ReaderActionBar actionBarHolder;
    /**
     * Replaced on each accepted result delivery; the visible list is fed separately through the
     * adapter.
     */
    public final ArrayList searchResults = new ArrayList<>();
    public SearchResultAdapter searchResultsAdapter;
    public SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Both are pixel sizes read in onCreateView; actionBarHeight is then overwritten with the
     * toolbar's layout height when an action bar exists, and serves as the list's top margin while
     * the page header is hidden.
     */
    public int pageDividerHeight = 0;
    public int actionBarHeight = 0;
    public final int historyLimit = 4;
    
    @Override
    public final void showGoToPageField(boolean showInSearch, @Nullable Integer page) {
        if (!showInSearch || page == null) {
            setNavigateToPageVisible(false);
            return;
        }
        // For example, page 12 puts 12 into the header text, and a tap navigates to position 11.
        navigateToPageHeader.setText(getResources().getString(R.string.tvNavigateToPage, page));
        // The header goes to that page (pages from 1; the book's page positions from 0) and
        // closes the search.
        navigateToPageHeader.setOnClickListener(v -> {
            if (presenter.book != null) {
                presenter.book.navigateToPage(page - 1, true);
            }
            // CLOSE_SETTINGS is published even when no book is set, and always before this
            // fragment pops itself.
            presenter.readerController.publishUiChangeInfo(new UiChangeInfo(UiChangeType.CLOSE_SETTINGS));
            closeSearch();
        });
        setNavigateToPageVisible(true);
        setSearchHistoryVisible(false);
    }
    
    @Override
    public final void onClearSearchInput() {
        if (actionBarHolder != null) {
            actionBarHolder.clearSearchInput();
        }
        setSearchHistoryVisible(true);
    }
    
    /**
     * Moves the result list's top anchor. When the header is visible, the list sits below it with
     * no margin. When the header is hidden, the list hangs from the parent top, pushed down by
     * actionBarHeight. The history list only has its top margin changed.
     */
    public final void setNavigateToPageVisible(boolean visible) {
        navigateToPageHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        navigateToPageDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning from rootLayout keeps every other constraint of the layout, so applyTo changes
        // only what is edited below.
        constraintSet.clone(rootLayout);
        // The old top link is cleared first so that exactly one top constraint remains after
        // connect.
        constraintSet.clear(R.id.rvContentRecycler, ConstraintSet.TOP);
        if (visible) {
            constraintSet.connect(R.id.rvContentRecycler, ConstraintSet.TOP, R.id.tvNavigateToPageHeader, ConstraintSet.BOTTOM);
            constraintSet.setMargin(R.id.rvContentRecycler, ConstraintSet.TOP, 0);
            constraintSet.setMargin(R.id.rvSearchHistory, ConstraintSet.TOP, 0);
        } else {
            constraintSet.connect(R.id.rvContentRecycler, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.setMargin(R.id.rvContentRecycler, ConstraintSet.TOP, actionBarHeight);
            constraintSet.setMargin(R.id.rvSearchHistory, ConstraintSet.TOP, actionBarHeight);
        }
        constraintSet.applyTo(rootLayout);
        rootLayout.requestLayout();
    }
    
    @Override
    public final void onSearchResultsAvailable(List<TextSearchResult> results) {
        if (presenter.isSearching.get()) {
            setSearchHistoryVisible(false);
            setNavigateToPageVisible(false);
            contentRecycler.setVisibility(View.GONE);
            return;
        }
        
        searchResults.clear();
        // A null delivery counts as an empty list, so the adapter refresh and the empty-state
        // check still run.
        if (results == null) {
            results = new ArrayList<>();
        }
        searchResults.addAll(results);

        // Before onCreateView builds the adapter, only searchResults is updated.
        if (searchResultsAdapter != null) {
            searchResultsAdapter.refreshWithNewItems(results);
            updateEmptyState();
        }
        
        // History is hidden once there is a query or at least one result; with neither, its
        // visibility is left as it was.
        if (presenter.hasQuery || !results.isEmpty()) {
            setSearchHistoryVisible(false);
        }
    }
    
    @Override
    public final void updateSearchHistoryList(List<BookSearchHistory> historyItems) {
        if (searchHistoryAdapter != null) {
            searchHistoryAdapter.refreshWithNewItems(historyItems);
        }
    }
    
    /**
     * Showing the history always hides the nothing-found panel; hiding the history leaves that
     * panel as it was.
     */
    public final void setSearchHistoryVisible(boolean visible) {
        searchHistoryRecycler.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            emptyStatePanel.setVisibility(View.GONE);
        }
    }
    
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        
        // The fragment fails at attach time unless the application is App and the host implements
        // both FragmentHost and IBackButtonPressDelegatesHolder.
        if (!(context.getApplicationContext() instanceof App)) {
            throw new RuntimeException(context.getApplicationContext().toString() +
                    " must be instance of App");
        }
        
        // Each interface is tested against the context's class in order, so the error names the
        // first one missing.
        final Class<?>[] requiredInterfaces = {IActivityCommonMethods.class, IBackButtonPressDelegatesHolder.class};
        for (Class<?> requiredInterface : requiredInterfaces) {
            if (!requiredInterface.isAssignableFrom(context.getClass())) {
                throw new RuntimeException(context.toString() + " must implement " +
                        requiredInterface.getSimpleName());
            }
        }
    }
    
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_screen, container, false);
        // The inflated root must itself be a ConstraintLayout, because setNavigateToPageVisible
        // rewrites its constraints.
        rootLayout = (ConstraintLayout) view;
        backgroundImage = (ImageView) view.findViewById(R.id.ivBackgroundImage);
        contentRecycler = (RecyclerView) view.findViewById(R.id.rvContentRecycler);
        emptyStatePanel = view.findViewById(R.id.empty_state_panel);
        emptyDescription = (TextView) view.findViewById(R.id.tvEmptyDescription);
        emptyStateImage = (ImageView) view.findViewById(R.id.emptyStateDrawable);
        searchHistoryRecycler = (RecyclerView) view.findViewById(R.id.rvSearchHistory);
        navigateToPageHeader = (TextView) view.findViewById(R.id.tvNavigateToPageHeader);
        navigateToPageDivider = view.findViewById(R.id.navigateToPageDivider);
        
        if (getActivity() != null) {
            searchInput = (EditText) getActivity().findViewById(R.id.searchInput);
            // The keyboard opens one second (1000 ms) after the view is created.
            searchInput.postDelayed(() -> helper.openKeyboard(searchInput, getActivity()), 1000L);
        }
        
        pageDividerHeight = getResources().getDimensionPixelSize(R.dimen.height_page_divider_reader);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.height_actionBar);
        
        // When the open book has book info, Glide loads its cover image as the screen background;
        // otherwise the image is left as the layout sets it.
        final Book openedSession = presenter.bookManager.getCurrentBook();
        final BookInfo bookInfo = openedSession == null ? null : openedSession.getBookInfo();
        if (bookInfo != null) {
            Glide.with(backgroundImage)
                    .load(bookInfo.getCoverPageImagePath())
                    .into(backgroundImage);
        }
        
        FragmentActivity hostActivity = getActivity();
        if (getActivity() != null && hostActivity instanceof ReaderActivity && getContext() != null) {
            actionBarHolder = ((ReaderActivity) hostActivity).toolbarController;
        } else {
            actionBarHolder = null;
        }
        
        if (actionBarHolder != null && getContext() != null) {
            // The no-argument Handler posts to the looper of the calling thread, the main thread
            // during onCreateView.
            Handler handler = new Handler();
            // The delay equals the long animation duration read from resources.
            // Once the panel animation ends, the reader's action bar shows as the search input: its
            // search button, keyboard action and text changes go to the presenter, its reset button
            // restarts.
            handler.postDelayed(() -> {
                        // actionBarHolder is read again when the task fires, not captured when it
                        // is posted.
                        if (actionBarHolder == null) {
                            return;
                        }
                        actionBarHolder.setVisibility(View.VISIBLE);
                        actionBarHolder.setOnEditorActionListener(new SearchEditorActionListener(this));
                        // Both result callbacks use mode 1. The searching flag passed last is read
                        // when the task runs.
                        actionBarHolder.setSearchTextMode(new SearchTextInBookCallback(this, 1),
                                v -> presenter.restartSearch(), new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable text) {
                                        // The whole text is sent after every edit, with false as
                                        // the second argument; the other two watcher callbacks do
                                        // nothing.
                                        presenter.onSearchTextChanged(text.toString(), false);
                                    }
                                }, presenter.isSearching.get());
                    },
                    getContext().getResources().getInteger(R.integer.duration_animation_long_ms));
        }
        
        // Remember the current reading position of the opened book
        final Book currentSession = presenter.bookManager.getCurrentBook();
        presenter.book = currentSession;
        // The saved position is reset to -1 (no position) first, so a position from an
        // earlier session never stays when there is no open session now.
        presenter.savedReadPosition = -1;
        if (currentSession != null) {
            presenter.savedReadPosition = currentSession.getReadPosition();
        }
        // Having no open book, or a search made for a different book id, makes the presenter drop
        // its earlier search state before the history is loaded.
        if (presenter.book == null || presenter.book.getBookInfo().getId() != presenter.searchedBookId) {
            presenter.resetSearch();
        }
        presenter.loadSearchHistory();
        
        final Context context = getContext();
        if (context != null) {
            // The result adapter starts from its own empty list; results reach it later through
            // refreshWithNewItems, not through searchResults.
            final ArrayList searchMatches = new ArrayList<>();
            int highlightColor = ContextCompat.getColor(context, R.color.blue_search_result_highlight);
            final SearchTextInBookCallback callback = new SearchTextInBookCallback(this, 1);
            searchResultsAdapter = new SearchResultAdapter(searchMatches, highlightColor, callback);
        } else {
            searchResultsAdapter = null;
        }
        
        if (searchResultsAdapter != null && getContext() != null) {
            contentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            int dividerColor = ContextCompat.getColor(getContext(), R.color.blue_settings_medium_bright);
            int sideMargin = getResources().getDimensionPixelOffset(R.dimen.padding_sides_book_navigation_items_visible_area);
            contentRecycler.addItemDecoration(new LineDividerItemDecoration(dividerColor, sideMargin));
            contentRecycler.setAdapter(searchResultsAdapter);
            // Runs right after the adapter is attached, so a search that already has a query but
            // no items shows the nothing-found panel at once.
            updateEmptyState();
        }
        
        if (getContext() != null) {
            final ArrayList<BookSearchHistory> historyItems = new ArrayList<>();
            // History items use callback mode 0, and the result list uses mode 1, with the same
            // callback class.
            final SearchTextInBookCallback callback = new SearchTextInBookCallback(this, 0);
            searchHistoryAdapter = new SearchHistoryAdapter(historyItems, callback);
            
            searchHistoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            int dividerColor = ContextCompat.getColor(getContext(), R.color.blue_settings_medium_bright);
            int sideMargin = getResources().getDimensionPixelOffset(R.dimen.padding_sides_book_navigation_items_visible_area);
            searchHistoryRecycler.addItemDecoration(new LineDividerItemDecoration(dividerColor, sideMargin));
            searchHistoryRecycler.setAdapter(searchHistoryAdapter);
            
            // The history list starts visible and is hidden later once a query, results or the
            // page header appear.
            setSearchHistoryVisible(true);
            if (!presenter.hasQuery) {
                searchHistoryRecycler.setVisibility(View.VISIBLE);
            }
        }
        
        final PageSwitchType pageThumbAnimation = presenter.userSettings.loadPageSwitchType();
        if (getActivity() != null && actionBarHolder != null) {
            // In vertical text scroll mode, the action bar gets a negative top padding equal to
            // the page divider height; for example, a 2 px divider gives -2. Every other mode
            // gives 0.
            int toolbarElevation = pageThumbAnimation == PageSwitchType.VERTICAL_TEXT_SCROLL ? -pageDividerHeight : 0;
            actionBarHolder.setTopPadding(toolbarElevation, getResources());
            ViewCompat.requestApplyInsets(actionBarHolder.toolbar);
            
            ConstraintLayout.LayoutParams navigateToPageParams =
                    (ConstraintLayout.LayoutParams) navigateToPageHeader.getLayoutParams();
            ViewGroup.LayoutParams toolbarParams =
                    actionBarHolder.toolbar.getLayoutParams();
            // The toolbar's layout height becomes both actionBarHeight and the header's top
            // margin, so the header starts below the toolbar; a toolbar without LayoutParams gives
            // 0.
            int toolbarHeight = toolbarParams != null ?
                    toolbarParams.height : 0;
            
            actionBarHeight = toolbarHeight;
            navigateToPageParams.topMargin = toolbarHeight;
            navigateToPageHeader.setLayoutParams(navigateToPageParams);
        }
        
        // Hides the header and lays the list out under the toolbar with the actionBarHeight just
        // computed.
        setNavigateToPageVisible(false);
        
        return view;
    }
    
    @Override
    public final void onDetach() {
        // Publishes the same SettingsModeChangeInfo that onResume does, here when the fragment
        // leaves its activity.
        super.onDetach();
        presenter.readerController.publishUiChangeInfo(new SettingsModeChangeInfo());
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        presenter.readerController.publishUiChangeInfo(new SettingsModeChangeInfo());
    }
    
    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs only on a fresh start without saved state, and only when the presenter holds a
        // book. The subscription goes into the presenter's disposables, and a loading error is
        // ignored.
        if (savedInstanceState == null) {
            Book session = presenter.book;
            if (session == null) {
                return;
            }
            // Load the search history of the current book in the background and deliver it on the
            // UI thread
            presenter.disposables.add(presenter.bookManager.getLimitedSearchHistoryForBook(session.getBookInfo().getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(history -> presenter.getViewState().updateSearchHistoryList(history), throwable -> { }));
        }
    }
    
    @Override
    public final boolean onBackPressed() {
        Book record = presenter.book;
        if (record != null) {
            record.clearSearchResults();
        }
        presenter.restartSearch();
        closeSearch();
        return true;
    }
    
    /**
     * Does nothing before the adapter exists or while there is no query. With a query and zero
     * items, the list is hidden and the panel gets the fourth entry (index 3) of the empty-state
     * titles array and the nothing-found image. The panel itself appears only while the page
     * header is hidden.
     */
    public final void updateEmptyState() {
        if (searchResultsAdapter != null && presenter.hasQuery) {
            if (searchResultsAdapter.getItemCount() == 0) {
                contentRecycler.setVisibility(View.GONE);
                
                if (navigateToPageHeader.getVisibility() != View.VISIBLE) {
                    emptyStatePanel.setVisibility(View.VISIBLE);
                }
                
                ViewUtils.makeUntouchable(emptyStatePanel);
                emptyDescription.setText(getContext() != null ?
                        getContext().getResources().getStringArray(R.array.book_navigation_pages_empty_state_titles)[3] :
                        null);
                if (getContext() != null) {
                    emptyStateImage.setImageResource(R.drawable.ic_cat_nothing_found);
                }
            } else {
                emptyStatePanel.setVisibility(View.GONE);
                contentRecycler.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public final void closeSearch() {
        // Hides the ReaderActivity's toolbar, empties the input and closes the keyboard. It also
        // resets the presenter's query text, searching flag, skip flag and match count.
        FragmentActivity activity = getActivity();
        ReaderActionBar holder = null;
        
        if (getActivity() != null && activity instanceof ReaderActivity && getContext() != null) {
            holder = ((ReaderActivity) activity).toolbarController;
        }
        if (holder != null) {
            holder.toolbar.setVisibility(View.GONE);
        }
        
        if (actionBarHolder != null) {
            actionBarHolder.clearSearchInput();
        }
        
        helper.closeKeyboard(searchInput, getActivity());
        
        presenter.searchText = "";
        presenter.isSearching.set(false);
        presenter.skipNextSearch = false;
        presenter.matchCount = 0;
        
        FragmentManager manager = getFragmentManager();
        // With no fragment manager, the presenter fields are still reset but the fragment stays on
        // screen.
        if (manager == null) {
            return;
        }
        manager.popBackStack();
    }
    
    @Override
    public final void setIsSearchingViewMode(boolean isSearching) {
        if (actionBarHolder != null) {
            actionBarHolder.setSearchInProgress(isSearching);
        }
    }
    
}
