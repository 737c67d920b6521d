package com.zalratec.books.gui.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.activities.WebBrowserActivity;
import com.zalratec.books.gui.views.FootnoteProgressBar;
import com.zalratec.books.gui.views.viewcontroller.PaginatorRecyclerView;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;

import java.io.Serializable;
import java.util.List;

import moxy.presenter.InjectPresenter;

import unnamed.ActionBarHolder;
import unnamed.BookInfo;
import unnamed.BookListAdapter;
import unnamed.BookListConfig;
import unnamed.BookListMargins;
import unnamed.BookListState;
import unnamed.BookShopView;
import unnamed.ClickDispatcher;
import unnamed.ContentFragment;
import unnamed.ContextDrawableLoader;
import unnamed.GbkDecoder;
import unnamed.HandlerHolder;
import unnamed.MainActivityHost;
import unnamed.MainViewHost;
import unnamed.MarkupCallback;
import unnamed.PanelAnimationListener;
import unnamed.PanelState;
import unnamed.PresenterAction;
import unnamed.ScreenHost;
import unnamed.ScreenNameChangeListener;
import unnamed.SearchController;
import unnamed.ShopScrollListener;
import unnamed.StringUtils;
import unnamed.ToolbarController;

public class BookShopFragment extends BaseBackPressSupportFragment implements BookShopView, ContentFragment, ScreenHost {

    private static final String ARG_VIEW_STATE = "arg_book_shop_panel_state";
    private static final String IS_IN_SEARCH_MODE = "is_in_search_mode";

    @InjectPresenter(tag = "BookShopListPresenter")
    BookShopListPresenter presenter;

    // общий список книг
    public PaginatorRecyclerView bookList;
    public BookListAdapter bookListAdapter;
    public ToolbarController actionBar;

    // состояние панелей с сообщением об ошибке и отсутствием данных
    public PanelState panelState;

    // анимация панелей с сообщением об ошибке и отстутствием данных
    public ObjectAnimator panelAnimator;

    // панель с сообщением об ошибке
    public View errorMessageLayout;
    public TextView errorMessage;

    // панель с сообщением об отсутствии данных
    public View noDataLayout;

    public FootnoteProgressBar loadingFooter;
    public SearchController searchPanel;

    @Override
    public void openBookInReader(final BookInfo book) {
        // Only a MainActivityHost can open a book in the reader. Any other host gets an error
        // toast, and only if a context is still available.
        if (getActivity() instanceof MainActivityHost) {
            ((MainActivityHost) getActivity()).openBook(book);
        } else if (getContext() != null) {
            Toast.makeText(getContext(), R.string.err_failed_to_open_book_unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void dismissSearchKeyboard() {
        hideKeyboard();
    }

    @Override
    public void setPanelState(final PanelState panelState) {
        // updatePanels compares the new state with the old panelState to decide which panels to
        // animate, so the field must be assigned only after this call.
        updatePanels(panelState, true);
        this.panelState = panelState;
    }

    @Override
    public void searchBooks() {
        presenter.analytics.logEvent("\u041f\u043e\u0438\u0441\u043a \u043f\u043e \u043c\u0430\u0433\u0430\u0437\u0438\u043d\u0443");
        presenter.execute(new PresenterAction(presenter, 3));
    }

    @Override
    public void openBookPage(final BookInfo book) {
        // Without a URL or an attached activity the page cannot be opened, so a short error toast
        // is shown if a context exists.
        if (StringUtils.isEmpty(book.bookUrl) || getActivity() == null) {
            if (getContext() != null) Toast.makeText(getContext(), R.string.err_failed_to_open_book_page, Toast.LENGTH_SHORT).show();
            return;
        }
        // The book URL is formatted into a string resource to build the link that the in-app
        // browser opens.
        String partnerUrl = getResources().getString(R.string.litres_partner_book_link, book.bookUrl);
        WebBrowserActivity.start(getActivity(), partnerUrl);
    }

    @Override
    public void onRefreshStarted() {
        // ignore
    }

    @Override
    public void onScrolled(final int dx, final int dy) {
        // игнорируем
    }

    @Override
    public void closeSearch() {
        if (searchPanel != null) {
            searchPanel.dismiss(getActivity());
        }
    }

    @Override
    public void showBooks(final List<BookInfo> newBooks, final BookListState state, final boolean wasReset) {
        // The list state is not used here; the adapter only gets the books and the reset flag.
        bookListAdapter.setBooks(newBooks, null, wasReset);
    }

    @Override
    public void setLoadingVisible(boolean isNecessary) {
        loadingFooter.setVisibility(isNecessary ? View.VISIBLE : View.GONE);
    }

    /**
     * Обновляет состояние панелей об ошибке и отсутствии данных в зависимости от их видимости и текста ошибки.
     */
    public void updatePanels(final PanelState state, final boolean isAnimated) {

        final String errorText = state.errorText;
        final boolean isErrorPanelVisible = state.errorVisible;
        final boolean isNoDataPanelVisible = state.noDataVisible;

        if (errorText != null && getContext() != null) {
            // The error text itself is never shown. It only triggers a message chosen by network
            // availability: a generic failure when online, a no-internet message when offline.
            String error = getString(HandlerHolder.isNetworkAvailable(getContext()) ? R.string.err_failed_to_get_data : R.string.err_no_internet);
            errorMessage.setText(error);
        }

        //проверяем изначальное состояние панелей. Если изначально они находятся в
        //разных состояниях, то запускаем анимацию перехода.
        if (!isAnimated) {
            setPanelVisible(isNoDataPanelVisible, false, noDataLayout);
            setPanelVisible(isErrorPanelVisible, false, errorMessageLayout);
        } else if (panelState != null) {
            if (panelState.noDataVisible != isNoDataPanelVisible)
                setPanelVisible(isNoDataPanelVisible, true, noDataLayout);
            if (panelState.errorVisible != isErrorPanelVisible)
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
        // A single animator field is shared by both panels, so starting any panel animation
        // cancels the one still running.
        if (shouldUseAnimation) {
            if (panelAnimator != null) {
                panelAnimator.cancel();
            }
            // Showing fades alpha from 0 to 1 over 600 ms. Hiding fades from 1 to 0 over 300 ms.
            panelAnimator = ObjectAnimator.ofFloat(panelView, "alpha",
                    toShow ? 0f : 1f, toShow ? 1f : 0f);
            panelAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            panelAnimator.setDuration(toShow ? 600 : 300);
            panelAnimator.addListener(new PanelAnimationListener(this, panelView, toShow));
            panelAnimator.start();
        } else {
            // Without animation, a hidden panel is set to GONE, so it takes no layout space.
            panelView.setVisibility(toShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every host interface is checked at attach time, so a wrong host fails at once instead of
        // at a later cast, such as the ActionBarHolder cast in onStart.
        if (!(context instanceof MainActivityHost))
            throw new RuntimeException(context.toString() + " must implement IMainActivity");
        if (!(context instanceof MainViewHost))
            throw new RuntimeException(context.toString() + " must implement IMainView");
        if (!(context instanceof ScreenNameChangeListener))
            throw new RuntimeException(context.toString() + " must implement StatisticsHelper.IScreenNameChangeListener");
        if (!(context.getApplicationContext() instanceof App))
            throw new RuntimeException(context.getApplicationContext().toString() + " must be instance of App");
        if (!(context instanceof ActionBarHolder))
            throw new RuntimeException(context.toString() + " must implement IMainActionBarHolder");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookshop, container, false);

        bookList = rootView.findViewById(R.id.rvBookList);

        errorMessage = rootView.findViewById(R.id.tvErrorMessage);
        errorMessageLayout = rootView.findViewById(R.id.layoutErrorMessage);
        noDataLayout = rootView.findViewById(R.id.layoutNoDataMessage);
        loadingFooter = rootView.findViewById(R.id.prgLoadingFooter);

        Context context = inflater.getContext();
        BookListMargins margins = new BookListMargins(
                context.getResources().getDimensionPixelSize(R.dimen.margin_horizontal_shop_book_list),
                context.getResources().getDimensionPixelSize(R.dimen.margin_vertical_shop_book_list_item),
                context.getResources().getDimensionPixelSize(R.dimen.margin_top_first_book_items_list),
                context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_last_book_items),
                context.getResources().getDimensionPixelSize(R.dimen.margin_top_first_book_items_list_authors_info_shown));
        // This listener is created with the fragment itself; the remaining adapter config slots
        // are left null.
        BookmarkLibraryCallbacks listener = new BookmarkLibraryCallbacks(this);
        bookListAdapter = new BookListAdapter(context, bookList, new BookListConfig(listener, null, null, null,
                null, context.getString(R.string.tvBookPrice), getResources().getBoolean(R.bool.is_tablet)), margins, presenter);

        if (getActivity() != null) {
            //инициализация поиска
            searchPanel = ((MainActivity) getActivity()).searchController;
            if (searchPanel == null) {
                searchPanel = new SearchController(getActivity(), getActivity().findViewById(R.id.layoutSearch));
            }
            // Binding the presenter and setting the shop hint happen in both cases, so a reused
            // controller is switched over to this screen.
            searchPanel.bind(presenter);
            searchPanel.searchEdit.setHint(getString(R.string.hint_edSearchBook_shop));
        }
        bookList.paginator.listener = new ShopScrollListener(this, 0);

        errorMessageLayout.setOnClickListener(new FragmentClickListener(this, 0));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (bookListAdapter != null) {
            // This drops the adapter's reference to the list view once the fragment leaves its
            // host.
            bookListAdapter.listView = null;
        }

        if (actionBar != null) {
            // This undoes the GONE set in onStart, so other screens get the home button back.
            actionBar.setHomeVisibility(View.VISIBLE);
        }
        if (searchPanel != null) {
            // The search controller is released on detach whether it was created here or taken
            // from the activity.
            searchPanel.release();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Panel state is saved only when it exists. onViewStateRestored falls back to a default
        // when the key is absent.
        if (panelState != null)
            outState.putSerializable(ARG_VIEW_STATE, panelState);
        bookListAdapter.saveState(outState, presenter);
        // сохраняем состояние панели поиска, если она активирована
        if (searchPanel != null && outState != null && searchPanel.inSearchMode)
            outState.putBoolean(IS_IN_SEARCH_MODE, true);
    }

    @Override
    public void hideKeyboard() {
        if (searchPanel != null) searchPanel.keyboardHelper.hideKeyboard(searchPanel.searchEdit, getActivity());
    }

    @Override
    public void exitSearchMode() {
        if (searchPanel != null) searchPanel.setActive(getActivity(), false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() != null) {
            // This cast relies on the ActionBarHolder check in onAttach.
            actionBar = ((ActionBarHolder) getContext()).getToolbarController();
            if (actionBar != null) {
                actionBar.setTitle(1, getString(R.string.menu_item_shopbooks));

                actionBar.setBackground(ContextDrawableLoader.getDrawable(getContext(), R.drawable.shape_background_action_bar),
                        GbkDecoder.getColor(getContext(), R.color.text_action_bar));

                // The toolbar menu is cleared before the menu is enabled, so items left by the
                // previous screen do not stay visible.
                actionBar.toolbar.getMenu().clear();
                // The home button stays hidden while this screen is started and is shown again in
                // onDetach.
                actionBar.setHomeVisibility(View.GONE);
                actionBar.setMenuEnabled(true);

                actionBar.indicatorView.setVisibility(View.VISIBLE);
            }
        }
        if (getActivity() != null) ((MarkupCallback) getActivity()).onElement(this);

        if (actionBar != null) {
            // The close listener is set only when a toolbar controller was obtained above.
            actionBar.setCloseListener(new ClickDispatcher(this, 2));
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Saved panel state takes priority over the value kept in the field.
            Serializable serializedState = savedInstanceState.getSerializable(ARG_VIEW_STATE);
            if (serializedState != null) {
                panelState = (PanelState) serializedState;
            }
        }

        if (panelState == null) {
            // The default state has no error text and both panels hidden.
            panelState = new PanelState(null, false, false);
        }

        // Restored panels are applied without animation, since there is no visible previous state
        // to fade from.
        updatePanels(panelState, false);
        bookListAdapter.restoreState(savedInstanceState, presenter);
        // востанавливаем состояние панели поиска
        if (searchPanel != null) {
            // Search mode is re-entered only if it was active when the state was saved and a
            // search panel exists.
            if (savedInstanceState != null && savedInstanceState.getBoolean(IS_IN_SEARCH_MODE, false)) {
                searchPanel.setActive(getActivity(), true);
            }
        }

        // Clearing the bundle drops every saved key once all of them have been read above,
        // including the adapter's.
        if (savedInstanceState != null) savedInstanceState.clear();
    }
}
