/*
 * Drives paged loading of shop books into a list and shows loading, error and no-data feedback
 * around it. The scroll-to-bottom listener, retry clicks and the first-load call all go through
 * requestBooks, which picks a first-load or load-more indicator and asks the ShopBookDataProvider
 * for the next slice. Results come back through onNewItemsLoaded and failures through onError. The
 * mode field records the current ListMode and decides, at the end of each panel fade, whether the
 * adapter spinner and the footer bar are hidden. loadingFlag, set by onLoadingStateChanged,
 * suppresses showing the no-data panel once.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.adapters.books.BookListAdapter;
import com.zalratec.books.gui.views.FootnoteProgressBar;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShopBookPaginatorViewController extends BookPaginatorViewController {

    /**
     * Idle and Error let a finished panel fade hide the loading indicators; the two loading modes
     * keep them.
     */
    public enum ListMode {
        Idle,
        LoadingFirst,
        LoadingMore,
        Error
    }

    private static final String TAG = "ShopBookPaginatorViewController";

    @NonNull
    private ShopBookDataProvider dataProvider;

    /**
     * Kept to read the scroll offset when deciding between first-load and load-more.
     */
    private RecyclerView recyclerView;

    /**
     * Same adapter passed to super.setAdapter; used only to toggle its loading-in-progress mode.
     */
    private @Nullable BookListAdapter listAdapter;

    /**
     * Set by onLoadingStateChanged; updateNoDataPanel reads it and clears it.
     */
    private final AtomicBoolean loadingFlag = new AtomicBoolean(false);

    // views

    private FootnoteProgressBar footerProgressBar;

    private View errorPanel;

    private TextView errorText;

    private View noDataPanel;

    /**
     * Starts Idle; each show*State method and onError overwrite it after updating views.
     */
    @NonNull
    private ListMode mode = ListMode.Idle;

    // functions

    public ShopBookPaginatorViewController(
            @NonNull Context context,
            @NonNull View rootView,
            @NonNull RecyclerView recyclerView,
            @NonNull ShopBookDataProvider dataProvider
    ) {
        super(context, recyclerView);

        this.dataProvider = dataProvider;
        this.recyclerView = recyclerView;

        footerProgressBar = rootView.findViewById(R.id.prgLoadingFooter);

        errorPanel = rootView.findViewById(R.id.layoutErrorMessage);
        errorText = rootView.findViewById(R.id.tvErrorMessage);

        noDataPanel = rootView.findViewById(R.id.layoutNoDataMessage);

        TextView tvRefresh = rootView.findViewById(R.id.tvRefresh);
        tvRefresh.setPaintFlags(tvRefresh.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Starting GONE means the setErrorPanelVisible(false) in showIdleState finds no change and
        // runs no fade.
        errorPanel.setVisibility(View.GONE);

        // On reaching the bottom, requests the next batch at offset scrollDist. If the provider is
        // busy or has nothing to load, it only shows the footer.
        scrollToBottomListener = new IScrollToBottomListener() {

            @Override
            public void onScrolledToTheBottom(int scrollDist) {
                int itemsToLoadCount = dataProvider.getItemsCountToLoad();
                if (!dataProvider.isLoadingInProgress() && itemsToLoadCount > 0) {
                    requestBooks(scrollDist, itemsToLoadCount, dataProvider.getSearchQuery());
                } else {
                    if (mode != ListMode.LoadingMore) {
                        showLoadingMoreState();
                    }
                }
            }

            @Override
            public boolean canDownloadMore(int scrollDist) {
                // Only multiples of 20 qualify; for example, scrollDist 40 goes on to ask the
                // provider, while 45 returns false without asking.
                boolean isAllowed = scrollDist % 20 == 0;

                if (isAllowed) {
                    isAllowed = dataProvider.getItemsCountToLoad() > 0;
                }

                return isAllowed;
            }
        };
        showIdleState();
    }

    // region listeners

    @Override
    public void setAdapter(@Nullable BookListAdapter adapter,
                           @Nullable Boolean showAsList,
                           @Nullable BookListSortMode sortMode) {
        super.setAdapter(adapter, showAsList, sortMode);

        listAdapter = adapter;
    }

    /**
     * Only records the flag; no views change here.
     */
    public void onLoadingStateChanged(boolean inProgress) {
        loadingFlag.set(inProgress);
    }

    /**
     * The no-data panel shows only for an empty batch on an empty adapter; for example, 0 new
     * items with 12 already listed hides it. It always ends in Idle.
     */
    @Override
    public void onNewItemsLoaded(int newItemsCount) {
        super.onNewItemsLoaded(newItemsCount);

        // No data available
        if (0 == newItemsCount && null != adapter && 0 == adapter.getItemCount()) {
            updateNoDataPanel(true);
        } else {
            updateNoDataPanel(false);
        }

        showIdleState();
    }

    // endregion

    // region public functions

    public void loadShopBooksFirstPartIfEmptyCache(@Nullable String query) {
        // Uses getLoadedItemsCount() as the offset, so an empty list gives 0 and requestBooks
        // shows first-load state; a count of 0 from the provider sends no request.
        int itemsToLoadCount = dataProvider.getItemsCountToLoad();
        requestBooks(getLoadedItemsCount(), itemsToLoadCount, query);
    }

    // endregion

    // region error panel

    public void onError(@Nullable String errorMessage) {
        new StringBuilder()
                .append("onError: prevMode = ").append(mode)
                .toString();

        // A null message keeps whatever text the error view already shows.
        if (null != errorMessage) {
            errorText.setText(errorMessage);
        }

        updateNoDataPanel(false);

        // Retry reuses the loaded-item count as offset and the provider's current query.
        errorPanel.setOnClickListener(this::onRetryClicked);

        setErrorPanelVisible(true);

        // Set right after the fade starts, so its end listener sees Error and hides the loading
        // indicators.
        mode = ListMode.Error;
    }

    private void onRetryClicked(View view) {
        int itemsToLoadCount = dataProvider.getItemsCountToLoad();
        requestBooks(getLoadedItemsCount(), itemsToLoadCount, dataProvider.getSearchQuery());
    }

    /**
     * Showing is skipped once while loadingFlag is set, and that skip clears the flag; hiding is
     * unconditional.
     */
    private void updateNoDataPanel(boolean noData) {
        if (noData) {
            if (!loadingFlag.get()) {
                setNoDataPanelVisible(true);
            } else {
                loadingFlag.set(false);
            }
        } else {
            setNoDataPanelVisible(false);
        }
    }

    /**
     * Offset 0, or a list scrolled to the very top, counts as a first load; otherwise it is
     * load-more. For example, fromIdx 20 with scroll offset 0 still shows first-load state. A
     * count of 0 sends nothing and leaves mode unchanged, but it still hides the no-data panel.
     */
    private void requestBooks(int fromIdx,
                              int count,
                              @Nullable String query) {
        if (count > 0) {
            boolean loadingMore = false;

            if (fromIdx != 0
                    && recyclerView.computeVerticalScrollOffset() != 0) {
                loadingMore = true;
            }

            if (loadingMore) {
                showLoadingMoreState();
            } else {
                showFirstLoadingState();
            }

            dataProvider.requestShopBooks(fromIdx, count, query);
        }
        updateNoDataPanel(false);
    }

    private void setAdapterLoadingMode(boolean inProgress) {
        if (listAdapter != null) {
            listAdapter.changeLoadingInProgressMode(inProgress, false);
        }
    }

    private void setNoDataPanelVisible(boolean visible) {
        setPanelVisibility(
                visible,
                noDataPanel
        );
    }

    private void setErrorPanelVisible(boolean visible) {
        setPanelVisibility(
                visible,
                errorPanel
        );
    }

    /**
     * Fades alpha 0 to 1 over 600 ms when showing, or 1 to 0 over 300 ms when hiding. The panel is
     * made VISIBLE at the start and GONE at the end of a hide. An INVISIBLE panel counts as
     * hidden.
     */
    private void setPanelVisibility(boolean visible, View panel) {
        new StringBuilder()
                .append("setErrorMessagePanelVisibility: ").append(visible)
                .append("; mode = ").append(mode)
                .toString();

        boolean isVisible = panel.getVisibility() == View.VISIBLE;

        // Animate only when the visibility actually changes
        if (isVisible ^ visible) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    panel,
                    View.ALPHA,
                    visible ? 0f : 1f,
                    !visible ? 0f : 1f
            );

            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.setDuration(visible
                    ? 600L
                    : 300L
            );
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    panel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    panel.setVisibility(visible ? View.VISIBLE : View.GONE);

                    // A finished panel change clears both loading indicators unless a load is
                    // in progress.
                    if (mode != ListMode.LoadingFirst && mode != ListMode.LoadingMore) {
                        setAdapterLoadingMode(false);

                        footerProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            objectAnimator.start();
        }
    }

    /**
     * Hides the adapter spinner and the footer and fades out the error panel; the no-data panel is
     * left as it is.
     */
    private void showIdleState() {
        new StringBuilder()
                .append("onIdle: prevMode = ").append(mode)
                .toString();

        setAdapterLoadingMode(false);

        footerProgressBar.setVisibility(View.GONE);

        setErrorPanelVisible(false);

        mode = ListMode.Idle;
    }

    /**
     * First load uses the adapter's own loading mode and hides the error panel at once, without a
     * fade.
     */
    private void showFirstLoadingState() {
        new StringBuilder()
                .append("onFirstLoadingStarted: prevMode = ").append(mode)
                .toString();

        setAdapterLoadingMode(true);

        footerProgressBar.setVisibility(View.GONE);

        errorPanel.setVisibility(View.GONE);

        mode = ListMode.LoadingFirst;
    }

    /**
     * Load-more swaps the adapter spinner for the footer progress bar and hides the error panel
     * without a fade.
     */
    private void showLoadingMoreState() {
        new StringBuilder()
                .append("onLoadingMoreStarted: prevMode = ").append(mode)
                .toString();

        setAdapterLoadingMode(false);

        footerProgressBar.setVisibility(View.VISIBLE);

        errorPanel.setVisibility(View.GONE);

        mode = ListMode.LoadingMore;
    }

    // endregion

    @Override
    public void setScrollToBottomListener(@Nullable IScrollToBottomListener listener) {
    }
}
