/*
 * Shows the shop's book list one page at a time. The list is a PaginatorRecyclerView driven by a
 * BookPaginatorViewController, and a DownloadableListItemsControls panel shows loading, error and
 * empty states, all fed by a presenter that subclasses supply. onAttach checks that the host
 * implements every interface the fragment relies on. onCreateView inflates the layout and builds
 * the controller. onStart sets up the action bar, registers for engine events, marks the fragment
 * visible and asks for the first page when the presenter holds no books. Requests go through
 * loadShopBooks to presenter.requestShopBooks, and results come back through updateRecyclerData,
 * onMoreItemsLoaded and onError. The last two act only while isVisible is true.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.api.ErrorInfo;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.activities.ICustomActionBarHolder;
import com.zalratec.books.gui.activities.IMainActivity;
import com.zalratec.books.gui.adapters.DownloadableBookListAdapter;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.views.ICustomActionBar;
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;
import com.zalratec.books.gui.views.viewcontroller.DownloadableListItemsControls;
import com.zalratec.books.gui.views.viewcontroller.PaginatorRecyclerView;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.views.IMainView;
import com.zalratec.books.mvp.views.IShopBooksMvpView;
import com.zalratec.books.utils.DynamicPermissionsHelper;
import com.zalratec.books.utils.StatisticsHelperCommon;
import com.zalratec.books.utils.SystemUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment that displays book shop books list.
 */

public abstract class BookShopFragmentCommon extends BaseBackPressSupportFragment implements
		EngBookListener, IItemsDisplayModeChangeable, BookPaginatorViewController.IEmptyDataCallback,
		IShopBooksMvpView {

	private static final String TAG = "BookShopFragmentCommon";

	/**
	 * Taken from the host in onStart. It can stay null if the host has no action bar, so every use
	 * is null-checked.
	 */
	protected ICustomActionBar customActionBar;

	protected PaginatorRecyclerView rvBookList;
    protected BookPaginatorViewController bookPaginatorViewController;
    /**
     * True means a vertical list and false means a grid. changeLibraryDisplayMode flips it, and
     * init hands the current value to the controller with the adapter.
     */
    protected boolean showAsList = true;

	/**
	 * Written by onLoadingStateChanged and read by showEmptyDataPlaceholder, which uses it to skip
	 * one empty-data signal that arrives while a load is running.
	 */
	private final AtomicBoolean loadingState = new AtomicBoolean(false);

    private DownloadableListItemsControls listItemsControls;
	/**
	 * Layout-manager state read from the saved bundle. It is kept until init applies it to the
	 * controller, then cleared so it is applied only once.
	 */
	private Parcelable listViewState;
	/**
	 * True from onStart until onStop. It gates first-page loading and presenter callbacks that
	 * touch the list controls.
	 */
	protected boolean isVisible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Uses the same key that onSaveInstanceState writes.
			listViewState = savedInstanceState.getParcelable("list_view_state");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.fragment_bookshop, container, false);

		rvBookList = (PaginatorRecyclerView) fragment.findViewById(R.id.rvBookList);
        listItemsControls = (DownloadableListItemsControls) fragment.findViewById(R.id.downloadableListItemsControls);

		// Runs after both views are found, because init wraps rvBookList in the controller and the
		// scroll listener uses listItemsControls.
		init(inflater.getContext());
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Each check fails at attach time, so later casts of the context, such as to
		// ICustomActionBarHolder in onStart, cannot throw ClassCastException.
		if (!(context instanceof IMainActivity)) {
			throw new RuntimeException(context.toString() + " must implement IMainActivity");
		}
		if (!(context instanceof IMainView)) {
			throw new RuntimeException(context.toString() + " must implement IMainView");
		}
		if (!(context instanceof DynamicPermissionsHelper.IPermissionHelperActivity)) {
			throw new RuntimeException(context.toString() + " must implement DynamicPermissionsHelper.IPermissionHelperActivity");
		}
		if (!(context instanceof StatisticsHelperCommon.IScreenNameChangeListener)) {
			throw new RuntimeException(context.toString() + " must implement StatisticsHelper.IScreenNameChangeListener");
		}
		if (!(context.getApplicationContext() instanceof App)) {
			throw new RuntimeException(context.getApplicationContext().toString() + " must be instance of App");
		}
        if (!(context instanceof ICustomActionBarHolder)) {
            throw new RuntimeException(context.toString() + " must implement ICustomActionBarHolder");
        }
	}

    @Override
    public void onDetach() {
        super.onDetach();

        if (bookPaginatorViewController != null) {
            // Releases the controller's resources when the fragment leaves its host.
            bookPaginatorViewController.release();
        }
        if (customActionBar != null) {
            // Undoes the hiding done in onStart so other screens get the action menu back.
            customActionBar.setActionMenuVisibility(View.VISIBLE);
        }
    }

    @Override
	public void onStart() {
		super.onStart();

		if (getContext() != null) {
			ICustomActionBarHolder customActionBarHolder = (ICustomActionBarHolder) getContext();
			customActionBar = customActionBarHolder.getCustomActionBar();
			if (customActionBar != null) {
				customActionBar.setTitle(getString(R.string.menu_item_shopbooks), 1);
                customActionBar.setActionBarAppearance(ContextCompat.getDrawable(getContext(), R.drawable.shape_background_action_bar),
                        ContextCompat.getColor(getContext(), R.color.text_action_bar));
                // Clears the menu and hides the action menu so that only the search icon remains
                // while the shop is shown.
                customActionBar.getMenuView().getMenu().clear();
                customActionBar.setActionMenuVisibility(View.GONE);
                customActionBar.setSearchIconVisibility(true);
			}
		}

		if (getActivity() != null) {
			final IActivityCommonMethods activityCommonMethods = (IActivityCommonMethods) getActivity();
			// Registers this fragment as the engine listener, so download progress and finish
			// callbacks reach it.
			activityCommonMethods.setEngineEventListener(this);
		}

        // Must be set before the call below, because loadShopBooksFirstPartIfEmptyCache does
        // nothing while isVisible is false.
        isVisible = true;
        loadShopBooksFirstPartIfEmptyCache(getPresenter().getSearchQuery());
	}

	@Override
    public void onStop() {
        // Cleared before super.onStop, so presenter callbacks that arrive after this point leave
        // the list controls alone.
        isVisible = false;
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The layout manager can be missing if the view was never created. In that case nothing is
        // saved and onCreate finds no state.
        if (rvBookList != null && rvBookList.getLayoutManager() != null) {
            outState.putParcelable("list_view_state", rvBookList.getLayoutManager().onSaveInstanceState());
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		getPresenter().refreshLastReadBook();
	}

    @Override
    public void showEmptyDataPlaceholder(boolean show) {
        // Example: onLoadingStateChanged(true) followed by showEmptyDataPlaceholder(true) leaves
        // the panel hidden and resets the flag to false, so a second
        // showEmptyDataPlaceholder(true) does show it. A false argument always hides the panel.
        if (show) {
            if (!loadingState.get()) {
                listItemsControls.setNoDataMessagePanelVisibility(true);
            } else {
                loadingState.set(false);
            }
        } else {
            listItemsControls.setNoDataMessagePanelVisibility(false);
        }
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        loadingState.set(loading);
    }

    @NonNull
    protected abstract BookShopListPresenter getPresenter();

	@Override
	public void loadShopBooksFirstPartIfEmptyCache(@Nullable String searchQuery) {
        // Loads only when the presenter cache is empty, so returning to the screen reuses books
        // already loaded. The offset comes from the controller's current page, or is 0 if init has
        // not run.
        if (isVisible && getPresenter().getLoadedShopBooks().size() == 0) {
			int itemsToLoadCount = getPresenter().itemsCountToLoad();
			int lastItemOffset = bookPaginatorViewController != null
                    ? bookPaginatorViewController.getCurrentPageOffset() : 0;
			loadShopBooks(lastItemOffset, itemsToLoadCount, searchQuery);
		}
	}

    /**
     * Order matters: the controller must exist before the decoration and adapter are set. State is
     * restored with the count of books already loaded so the saved scroll position fits the data,
     * and the scroll listener is attached last.
     */
    protected void init(@NonNull Context context) {
        bookPaginatorViewController = new BookPaginatorViewController(context, rvBookList, this);
        setItemDecoration(context);
        bookPaginatorViewController.setAdapter(getDownloadableBoolListAdapter(context), showAsList);
        if (listViewState != null) {
            bookPaginatorViewController.restoreInstanceState(listViewState, getPresenter().getLoadedShopBooks().size());
            listViewState = null;
        }
        bookPaginatorViewController.setScrollToBottomListener(new BookPaginatorViewController.IScrollToBottomListener() {
            @Override
            public void onScrolledToTheBottom(int newItemsStartPosition) {
                if (bookPaginatorViewController != null) {
                    int itemsToLoadCount = getPresenter().itemsCountToLoad();
                    // Sends no new request while one is running or when nothing is left to load.
                    // It only shows the loading-more indicator, and only if that indicator is not
                    // already showing.
                    if (!getPresenter().isLoadingInProgress() && itemsToLoadCount > 0) {
                        loadShopBooks(newItemsStartPosition, itemsToLoadCount, getPresenter().getSearchQuery());
                    } else if (listItemsControls.getMode() != DownloadableListItemsControls.ListMode.LoadingMore) {
                        listItemsControls.onLoadingMoreStarted();
                    }
                }
            }

            @Override
            public boolean canDownloadMore(int lastVisibleItemPosition) {
                // more pages can follow only after a full page of 20 items
                boolean canDownload = lastVisibleItemPosition % 20 == 0;
                // Example: a last visible position of 40 gives 40 % 20 == 0, which passes, while
                // 45 fails. Even a passing position needs the presenter to report more than zero
                // items to load.
                return canDownload && getPresenter().itemsCountToLoad() > 0;
            }
        });
    }

    protected abstract void setItemDecoration(@NonNull Context context);

    protected abstract DownloadableBookListAdapter getDownloadableBoolListAdapter(@NonNull Context context);

    private void loadShopBooks(int offset, int limit, @Nullable String searchQuery) {
        // A limit of 0 sends no request, but the empty placeholder below is still hidden.
        if (limit > 0) {
            // Shows the full first-load indicator when starting from offset 0 or when the list is
            // scrolled to its top, even if the offset is nonzero. Otherwise it shows the
            // loading-more footer.
            if (offset == 0 || rvBookList.computeVerticalScrollOffset() == 0) {
                listItemsControls.onFirstLoadingStarted();
            } else {
                listItemsControls.onLoadingMoreStarted();
            }
            getPresenter().requestShopBooks(offset, limit, searchQuery);
        }
        showEmptyDataPlaceholder(false);
    }

    /**
     * Handed to the error panel as its retry action. It repeats the request for the controller's
     * current page with the presenter's current query.
     */
    private void retryLoadShopBooks(View view) {
        int itemsToLoadCount = getPresenter().itemsCountToLoad();
        loadShopBooks(bookPaginatorViewController.getCurrentPageOffset(), itemsToLoadCount, getPresenter().getSearchQuery());
    }

    @Override
    public void onMoreItemsLoaded(int loadedItemsCount) {
        if (isVisible) {
            listItemsControls.onIdle();
            // Tells the controller how many items arrived so it can update paging.
            bookPaginatorViewController.onNewItemsLoaded(loadedItemsCount);
        }
    }

    @Override
    public void onError(@NonNull ErrorInfo errorInfo) {
        if (isVisible) {
            final String message;
            // Example: message "Timeout" with code 504 becomes "Timeout \n(code = 504)", and a
            // code of 0 leaves the message unchanged. Locale.US keeps the digits in ASCII.
            if (errorInfo.code != 0) {
                message = String.format(Locale.US, "%s \n(code = %d)", errorInfo.message, errorInfo.code);
            } else {
                message = errorInfo.message;
            }

            if (getContext() != null) {
                String errorTitle;
                SystemUtils systemUtils = new SystemUtils();
                // The title reflects connectivity at the moment of the error, not at the moment of
                // the request.
                if (systemUtils.isNetworkConnected(getContext())) {
                    errorTitle = getString(R.string.err_failed_to_get_data);
                } else {
                    errorTitle = getString(R.string.err_no_internet);
                }
                if (App.isDebug()) {
                    // The detailed message and code are added only in debug builds.
                    errorTitle += "\n" + message;
                }

                listItemsControls.onError(errorTitle, this::retryLoadShopBooks);
            }

            // Hides the empty placeholder so it does not cover the error panel.
            showEmptyDataPlaceholder(false);
        }
    }

    @Override
    public void updateRecyclerData(List<BookInfo> loadedBooks) {
        // Appends the loaded books to the controller's list. Unlike onMoreItemsLoaded, this is not
        // gated by isVisible.
        bookPaginatorViewController.addNewItems(loadedBooks);
    }

    @Override
    public void showMessage(@StringRes int messageResourceId, boolean showAsShortMsg) {
        // A detached fragment has no context, so the message is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), messageResourceId, showAsShortMsg ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(@NonNull String message, boolean showAsShortMsg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, showAsShortMsg ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    protected abstract OnItemViewClickListener<BookInfo> getOnItemClickListener();

    protected abstract OnItemViewClickListener<BookInfo> getOnItemCancelClickListener();

    @Override
    public abstract void openBook(@NonNull BookInfo bookInfo);

    @Override
    public void onBookDownloadsProgressUpdated(@NonNull List<BookInfo> books) {
        if (bookPaginatorViewController != null) {
            // Does nothing before init has created the controller.
            bookPaginatorViewController.updateBookDownloadsProgress(books);
        }
    }

    @Override
    public void onBookDownloadFinished(@NonNull BookInfo loadedBook) {
        if (bookPaginatorViewController != null) {
            // Redraws the row matching the finished book's server id.
            bookPaginatorViewController.refreshBookListItemByServerId(loadedBook.getServerId());
        }
    }

    @Override
    public void updateServerBookInList(long serverBookId) {
        if (bookPaginatorViewController != null) {
            bookPaginatorViewController.refreshBookListItemByServerId(serverBookId);
        }
    }

    @Override
	public void changeLibraryDisplayMode() {
        // The flag flips even without a controller, and init later passes the stored value to the
        // adapter.
        showAsList = !showAsList;

        if (bookPaginatorViewController != null) {
            bookPaginatorViewController.updateViewMode(showAsList);
        }
    }
}
