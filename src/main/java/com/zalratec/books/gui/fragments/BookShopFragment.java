/*
 * Shows the shop's paginated book list, with one panel for a load error and one for an empty
 * result, and connects the list to the shared search panel and the host toolbar. The presenter
 * drives the screen through the view callbacks: pages arrive in onNewPageLoaded and go to the
 * adapter, panel states arrive in changeInfoPanelViewState, and scrolling the list calls back into
 * the presenter for more pages. onAttach checks the host's interfaces and onCreateView builds the
 * list and search panel. onStart configures the toolbar, and onViewStateRestored restores what
 * onSaveInstanceState wrote. The panelState field holds the last applied state, so updatePanels
 * can animate only the panels whose visibility actually changes.
 */
package com.zalratec.books.gui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.activities.IBookOpenSupportingActivity;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.activities.WebBrowserActivity;
import com.zalratec.books.gui.adapters.books.BookListAdapter;
import com.zalratec.books.gui.views.FootnoteProgressBar;
import com.zalratec.books.gui.views.viewcontroller.BookListMarginsInitializer;
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;
import com.zalratec.books.gui.views.viewcontroller.PaginatorRecyclerView;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.views.IMainView;
import com.zalratec.books.mvp.views.IShopBooksMvpView;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.TextUtils;

import java.io.Serializable;
import java.util.List;

import moxy.presenter.InjectPresenter;

import unnamed.ToolbarController;
import unnamed.ToolbarHost;

public class BookShopFragment extends BaseBackPressSupportFragment implements IShopBooksMvpView, EngBookListener {

    /**
     * Bundle keys for the saved panel state and for the flag that search mode was active when the
     * state was saved.
     */
    private static final String ARG_VIEW_STATE = "arg_book_shop_panel_state";
    private static final String IS_IN_SEARCH_MODE = "is_in_search_mode";

    /**
     * Moxy injects this presenter and keeps it under this tag; search input, paging and
     * visible-range callbacks are all routed to it.
     */
    @InjectPresenter(tag = "BookShopListPresenter")
    BookShopListPresenter presenter;

    // общий список книг
    public PaginatorRecyclerView bookList;
    /**
     * Created in onCreateView and handed to bookListController; pages from the presenter and saved
     * list state both go through it.
     */
    public BookListAdapter bookListAdapter;
    /**
     * Binds the recycler view, the adapter and the shop margins together; it is built once per
     * view.
     */
    public BookPaginatorViewController bookListController;
    /**
     * Obtained from the ToolbarHost in onStart, so it stays null before the first onStart or when
     * the host returns no controller.
     */
    public ToolbarController actionBar;

    // состояние панелей с сообщением об ошибке и отсутствием данных
    public BookShopPanelViewState panelState;

    // анимация панелей с сообщением об ошибке и отстутствием данных
    public ObjectAnimator panelAnimator;

    // панель с сообщением об ошибке
    public View errorMessageLayout;
    /**
     * The displayed text does not come from the state's message. updatePanels picks one of two
     * resource strings depending on the network.
     */
    public TextView errorMessage;

    // панель с сообщением об отсутствии данных
    public View noDataLayout;

    /**
     * Footer progress view shown while the presenter loads a page.
     */
    public FootnoteProgressBar loadingFooter;
    /**
     * Either the MainActivity's shared search controller or one built here. Null when no activity
     * was available in onCreateView.
     */
    public SearchPanelController searchPanel;

    /**
     * The book is passed to the host's openReader together with a fixed source label.
     */
    @Override
    public void openBook(final BookInfo book) {
        // Only an IBookOpenSupportingActivity can open a book in the reader. Any other host gets
        // an error toast, and only if a context is still available.
        if (getActivity() instanceof IBookOpenSupportingActivity) {
            ((IBookOpenSupportingActivity) getActivity()).openReader(book, "\u041c\u0430\u0433\u0430\u0437\u0438\u043d");
        } else if (getContext() != null) {
            Toast.makeText(getContext(), R.string.err_failed_to_open_book_unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void closeKeyboard() {
        hideKeyboard();
    }

    /**
     * updatePanels compares the new state with the previous panelState, so the field must be
     * replaced only afterwards. If it were assigned first, both states would match and no panel
     * would ever animate.
     */
    @Override
    public void changeInfoPanelViewState(final BookShopPanelViewState panelState) {
        updatePanels(panelState, true);
        this.panelState = panelState;
    }

    @Override
    public void showSearchTextInputView() {
        // The screen change is logged before the search panel opens.
        presenter.statisticsHelper.logCurrentScreen("\u041f\u043e\u0438\u0441\u043a \u043f\u043e \u043c\u0430\u0433\u0430\u0437\u0438\u043d\u0443");
        // The search panel opens for the shop query.
        if (searchPanel != null) searchPanel.startSearchMode(getActivity());
    }

    /**
     * Opens the partner store page for a book in the in-app browser. An empty partnerBookId or a
     * detached activity gives a short toast instead.
     */
    @Override
    public void openPartnerBookOnServer(final BookInfo book) {
        if (TextUtils.isEmpty(book.partnerBookId) || getActivity() == null) {
            if (getContext() != null) Toast.makeText(getContext(), R.string.err_failed_to_open_book_page, Toast.LENGTH_SHORT).show();
            return;
        }
        // The partner id is formatted into a URL template kept in string resources.
        String partnerUrl = getResources().getString(R.string.litres_partner_book_link, book.partnerBookId);
        WebBrowserActivity.start(getActivity(), partnerUrl);
    }

    /**
     * Shop loading progress is shown through showBookListProgressIndicator, not through a
     * preloader.
     */
    @Override
    public void hidePreloader() {
        // ignore
    }

    @Override
    public void engBookGetMessage(final EngBookMyType.TAL_NOTIFY_ID id, final EngBookMyType.TAL_NOTIFY_RESULT result) {
        // игнорируем
    }

    /**
     * Does the same as hideSearchTextInputView; nothing happens while no search panel exists.
     */
    public void closeSearch() {
        if (searchPanel != null) {
            searchPanel.cancelSearchMode(getActivity());
        }
    }

    @Override
    public void onNewPageLoaded(final List<BookInfo> newBooks, final BookListSortMode sortMode, final boolean wasReset) {
        // The sort mode is not used here; the adapter only gets the books and the reset flag.
        bookListAdapter.onNewPageLoaded(newBooks, null, wasReset);
    }

    @Override
    public void showBookListProgressIndicator(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden footer takes no space at the end of the list.
        loadingFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Обновляет состояние панелей об ошибке и отсутствии данных в зависимости от их видимости и текста ошибки.
     */
    public void updatePanels(final BookShopPanelViewState state, final boolean isAnimated) {

        // The error text only works as a flag. When it is non-null, the message shown depends on
        // connectivity: connected gives the generic data failure text, offline gives the
        // no-internet text.
        final String errorText = state.getErrorMessage();
        final boolean isErrorPanelVisible = state.getShowErrorPanel();
        final boolean isNoDataPanelVisible = state.getShowNoDatePanel();

        if (errorText != null && getContext() != null) {
            String error = getString(new SystemUtils().isNetworkConnected(getContext()) ? R.string.err_failed_to_get_data : R.string.err_no_internet);
            errorMessage.setText(error);
        }

        //проверяем изначальное состояние панелей. Если изначально они находятся в
        //разных состояниях, то запускаем анимацию перехода.
        if (!isAnimated) {
            // Without animation both panels are set straight from the new state, which suits
            // freshly created views.
            setPanelVisible(isNoDataPanelVisible, false, noDataLayout);
            setPanelVisible(isErrorPanelVisible, false, errorMessageLayout);
        } else if (panelState != null) {
            if (panelState.getShowNoDatePanel() != isNoDataPanelVisible)
                setPanelVisible(isNoDataPanelVisible, true, noDataLayout);
            if (panelState.getShowErrorPanel() != isErrorPanelVisible)
                setPanelVisible(isErrorPanelVisible, true, errorMessageLayout);
        }
    }

    /**
     * Изменяет видимость указанной панели, с анимацией или без.
     *
     * @param toShow     Toggle visibility
     * @param shouldUseAnimation Animate changes
     * @param panelView  Panel View
     */
    public void setPanelVisible(boolean toShow, boolean shouldUseAnimation, final View panelView) {
        // There is only one animator field, so starting a fade for one panel cancels any fade
        // still running for the other panel.
        if (shouldUseAnimation) {
            if (panelAnimator != null) {
                panelAnimator.cancel();
            }
            // Showing runs alpha from 0 to 1 over 600 ms. Hiding runs it from 1 to 0 over 300 ms.
            panelAnimator = ObjectAnimator.ofFloat(panelView, "alpha",
                    toShow ? 0f : 1f, toShow ? 1f : 0f);
            panelAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            panelAnimator.setDuration(toShow ? 600 : 300);
            // A shown panel becomes visible as the fade starts; a hidden one is set to GONE once it
            // has faded out.
            panelAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (toShow) panelView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A fade-in cut short by another panel's animation leaves the panel fully opaque.
                    if (toShow) panelView.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!toShow) panelView.setVisibility(View.GONE);
                }
            });
            panelAnimator.start();
        } else {
            // Without animation only the visibility changes; alpha is left as it is.
            panelView.setVisibility(toShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each check throws a RuntimeException on the first interface or application type the host
     * lacks. The ToolbarHost cast in onStart relies on this check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IBookOpenSupportingActivity))
            throw new RuntimeException(context.toString() + " must implement IMainActivity");
        if (!(context instanceof IMainView))
            throw new RuntimeException(context.toString() + " must implement IMainView");
        if (!(context instanceof StatisticsHelper.IScreenNameChangeListener))
            throw new RuntimeException(context.toString() + " must implement StatisticsHelper.IScreenNameChangeListener");
        if (!(context.getApplicationContext() instanceof App))
            throw new RuntimeException(context.getApplicationContext().toString() + " must be instance of App");
        if (!(context instanceof ToolbarHost))
            throw new RuntimeException(context.toString() + " must implement IMainActionBarHolder");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_bookshop, container, false);

        bookList = rootView.findViewById(R.id.rvBookList);

        errorMessage = rootView.findViewById(R.id.tvErrorMessage);
        errorMessageLayout = rootView.findViewById(R.id.layoutErrorMessage);
        noDataLayout = rootView.findViewById(R.id.layoutNoDataMessage);
        loadingFooter = rootView.findViewById(R.id.prgLoadingFooter);

        Context context = inflater.getContext();
        // Five pixel sizes read from dimension resources configure spacing for the shop list.
        BookListMarginsInitializer margins = new BookListMarginsInitializer(
                context.getResources().getDimensionPixelSize(R.dimen.margin_horizontal_shop_book_list),
                context.getResources().getDimensionPixelSize(R.dimen.margin_vertical_shop_book_list_item),
                context.getResources().getDimensionPixelSize(R.dimen.margin_top_first_book_items_list),
                context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_last_book_items),
                context.getResources().getDimensionPixelSize(R.dimen.margin_top_first_book_items_list_authors_info_shown));
        // Item clicks go through a BookmarkLibraryCallbacks holding this fragment.
        BookmarkLibraryCallbacks listener = new BookmarkLibraryCallbacks(this);
        // The adapter gets the click handler, four null slots, the price format string and the
        // tablet flag from resources.
        bookListAdapter = new BookListAdapter(listener::onBookShopItemClick, null, null, null,
                null, context.getString(R.string.tvBookPrice), getResources().getBoolean(R.bool.is_tablet));
        bookListController = new BookPaginatorViewController(context, bookList, bookListAdapter, margins, null);

        if (getActivity() != null) {
            //инициализация поиска
            searchPanel = ((MainActivity) getActivity()).searchController;
            // Reuses the activity's search controller when it has one. Otherwise it builds one on
            // the activity's layoutSearch view.
            if (searchPanel == null) {
                searchPanel = new SearchPanelController(getActivity(), getActivity().findViewById(R.id.layoutSearch));
            }
            // With the presenter as delegate, search input goes to the presenter; the hint is
            // switched to the shop wording.
            searchPanel.setDelegate(presenter);
            searchPanel.searchEdit.setHint(getString(R.string.hint_edSearchBook_shop));
        }
        // Scrolling to the bottom asks for the next page; the visible range sizes the pages.
        bookList.setPaginationDelegate(new PaginatorRecyclerView.IPaginationDelegate() {
            @Override
            public void onScrolledToTheBottom() {
                presenter.loadNextPage();
            }

            @Override
            public void onScrollPositionChanged(int firstVisibleItemPosition, int visibleItemCount, int totalItemsCount) {
                // The presenter gets the first visible position and the visible count; the total
                // count is not passed.
                presenter.onVisibleRange(firstVisibleItemPosition, visibleItemCount);
            }
        });

        // Tapping the error panel is handled by FragmentClickListener with action code 0.
        errorMessageLayout.setOnClickListener(new FragmentClickListener(this, 0));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Restores the home button that onStart hid and releases the search panel.
        if (actionBar != null) {
            actionBar.setHomeVisibility(View.VISIBLE);
        }
        if (searchPanel != null) {
            searchPanel.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The panel state is stored only once one exists. The adapter saves its own state into the
        // presenter, not into the bundle.
        if (panelState != null)
            outState.putSerializable(ARG_VIEW_STATE, panelState);
        bookListAdapter.onSaveInstanceState(presenter);
        // сохраняем состояние панели поиска, если она активирована
        if (searchPanel != null && outState != null && searchPanel.inSearchMode)
            outState.putBoolean(IS_IN_SEARCH_MODE, true);
    }

    public void hideKeyboard() {
        if (searchPanel != null) searchPanel.closeKeyboard(getActivity());
    }

    @Override
    public void hideSearchTextInputView() {
        if (searchPanel != null) searchPanel.cancelSearchMode(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the shop title and colours, clears the menu, hides home, enables actions and shows
        // the indicator view.
        if (getContext() != null) {
            // This cast relies on the ToolbarHost check in onAttach.
            actionBar = ((ToolbarHost) getContext()).getToolbarController();
            if (actionBar != null) {
                actionBar.setTitle(1, getString(R.string.menu_item_shopbooks));

                actionBar.setColors(ContextCompat.getDrawable(getContext(), R.drawable.shape_background_action_bar),
                        ContextCompat.getColor(getContext(), R.color.text_action_bar));

                actionBar.toolbar.getMenu().clear();
                actionBar.setHomeVisibility(View.GONE);
                actionBar.setActionsEnabled(true);

                actionBar.indicatorView.setVisibility(View.VISIBLE);
            }
        }
        // Registers this fragment as the MainActivity's current fragment on every start.
        if (getActivity() != null) ((MainActivity) getActivity()).setCurrentFragment(this);

        if (actionBar != null) {
            // The search listener is set only when a toolbar controller was obtained above.
            actionBar.setSearchListener(v -> {
                // The toolbar search action opens search only while the fragment still has an
                // activity.
                if (getActivity() != null) {
                    showSearchTextInputView();
                }
            });
        }
    }

    /**
     * Restore order: a bundle-saved state wins, then the state still held in the field, then idle.
     * It is applied without animation because the views are new.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            Serializable serializedState = savedInstanceState.getSerializable(ARG_VIEW_STATE);
            if (serializedState != null) {
                panelState = (BookShopPanelViewState) serializedState;
            }
        }

        if (panelState == null) {
            panelState = BookShopPanelViewState.Companion.idle();
        }

        updatePanels(panelState, false);
        // The adapter restores from both the bundle and the presenter it saved into.
        bookListAdapter.onViewRestored(savedInstanceState, presenter);
        // востанавливаем состояние панели поиска
        if (searchPanel != null) {
            if (savedInstanceState != null && savedInstanceState.getBoolean(IS_IN_SEARCH_MODE, false)) {
                searchPanel.startSearchMode(getActivity());
            }
        }

        // The bundle is emptied after the panel, adapter and search states have been read from it.
        if (savedInstanceState != null) savedInstanceState.clear();
    }
}
