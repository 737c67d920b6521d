/*
 * Shows the book list held by BookListPresenter in a paginated RecyclerView and swaps it with
 * three placeholder panels: empty, hidden and nothing found. onCreateView inflates the layout and
 * builds a BookPaginatorViewController around a BookListAdapter. That adapter's clicks, menu items
 * and banner buttons report back through numbered listener objects that hold this fragment. It
 * also restyles the placeholder panels through ConstraintSet when resource flags ask for it. The
 * presenter drives the screen through the IBookListView methods, most of which forward to
 * bookListAdapter, so they depend on onCreateView having run with a non-null context.
 * setEmptyListPanelVisibility and the two show methods share the panel views and fadeAnimator, and
 * each call first cancels the previous fade.
 */
package com.zalratec.books.gui.fragments;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.AboutBookActivity;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.views.FootnoteProgressBar;
import com.zalratec.books.gui.views.viewcontroller.PaginatorRecyclerView;
import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.views.IBookListView;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.adapters.books.BookListAdapter;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import com.zalratec.books.gui.adapters.books.MissingBooksBannerInitializer;
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;
import androidx.collection.LongSparseArray;
import android.widget.Toast;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.presenter.InjectPresenter;

import dev.chrisbanes.insetter.Insetter;

import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.data.book.BookInfo;
import unnamed.EmptyListLayoutCallback;
import androidx.transition.TransitionManager;
import unnamed.ViewUtils;

/**
 * This fragment shows the book list for BookListPresenter. It switches between the empty, hidden
 * and nothing-found states, and handles edit-mode selection, the missing-books banner and the undo
 * snackbar for deletes. The attaching context must be MainActivity.
 */
public class BookListFragment extends BaseBackPressSupportFragment implements IBookListView {

    /**
     * Assigned only in onCreateView, and only when getContext() is non-null; the forwarding
     * methods below rely on that having happened.
     */
    public BookPaginatorViewController bookListAdapter;

    public PaginatorRecyclerView recyclerView;

    public View emptyListView;

    public View nothingFoundView;

    public View hiddenListView;

    public ProgressBar loadingProgress;

    public FootnoteProgressBar footerProgress;

    /**
     * Keeps the last fade started on emptyListView so the next setEmptyListPanelVisibility call
     * can cancel it before it changes the panels.
     */
    public ObjectAnimator fadeAnimator;

    @InjectPresenter
    BookListPresenter presenter;

    /**
     * One manager serves every delete snackbar, so showDeleteSnackBar(false, ...) can dismiss the
     * one an earlier call showed.
     */
    public final CommonSnackBarManager snackbarHelper = new CommonSnackBarManager();

    /**
     * One instance lives as long as the fragment: onCreateView adds it to each newly inflated
     * RecyclerView and onDestroyView removes it from the old one.
     */
    public final BookListScrollListener scrollListener = new BookListScrollListener(this);


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_list, container, false);

        //inject views
        recyclerView = rootView.findViewById(R.id.rvBookList);
        emptyListView = rootView.findViewById(R.id.layoutEmptyBookList);
        footerProgress = rootView.findViewById(R.id.prgLoadingFooter);
        hiddenListView = rootView.findViewById(R.id.layoutHiddenBookList);
        nothingFoundView = rootView.findViewById(R.id.layoutNothingFound);
        loadingProgress = rootView.findViewById(R.id.prgLoading);

        Context context = getContext();
        if (context != null) {
            // The empty panel starts hidden; setEmptyListPanelVisibility shows it once the
            // presenter reports an empty list.
            emptyListView.setVisibility(View.GONE);

            //setup list view
            // A click opens the book; the coordinator follows the list's scrolling.
            bookListAdapter = new BookPaginatorViewController(
                    context,
                    recyclerView,
                    new BookListAdapter(
                            (clickedView, book, position) -> presenter.coordinator.onBookItemClick(getActivity(), book),
                            new BookListItemActionListener(this, 4),
                            new BookViewHolderMenuInitializer<>(
                                    new BookViewHolderMenuInitializer.MenuItemInitializer<>(getResources().getString(R.string.tvFlagFinishedBookSnackBar), new BookListItemActionListener(this, 0)),
                                    new BookViewHolderMenuInitializer.MenuItemInitializer<>(getResources().getString(R.string.menu_item_about_book), new BookListItemActionListener(this, 1)),
                                    new BookViewHolderMenuInitializer.MenuItemInitializer<>(getResources().getString(R.string.menu_item_add_to_shelf), new BookListItemActionListener(this, 2)),
                                    new BookViewHolderMenuInitializer.MenuItemInitializer<>(getResources().getString(R.string.menu_item_delete), new BookListItemActionListener(this, 3))
                            ),
                            new MissingBooksBannerInitializer(new BookListClickListener(this, 1),
                                    new BookListClickListener(this, 2),
                                    new BookListClickListener(this, 3)),
                            new BookListItemActionListener(this, 5),
                            getContext() != null ? getContext().getString(R.string.tvBookPrice) : "",
                            getResources().getBoolean(R.bool.is_tablet)),
                    null,
                    presenter.coordinator);

            // The same listener instance is also set on the empty-list panel below, so touches on
            // the list and on the empty placeholder reach one handler.
            FragmentTouchListener touchListener = new FragmentTouchListener(this, 0);
            recyclerView.setOnTouchListener(touchListener);

            //scroll listener
            recyclerView.addOnScrollListener(scrollListener);

            emptyListView.setOnTouchListener(touchListener);

            //layout for empty list (default)
            if (context.getResources().getBoolean(R.bool.expand_title_hidden_empty_books) ||
                    context.getResources().getBoolean(R.bool.align_arrow_title_empty_books)) {

                // clone copies the constraints of the inflated layout, so only the anchors cleared
                // and reconnected below change and all other XML constraints stay as they are.
                ConstraintLayout constraintLayout = emptyListView.findViewById(R.id.layoutEmptyBookListRoot);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);

                if (context.getResources().getBoolean(R.bool.expand_title_hidden_empty_books)) {
                    // Each side is cleared before it is reconnected so that it keeps only the new
                    // target. The title is pinned to both the top and bottom of the parent, and
                    // its start to the image's end, which places image and title side by side.
                    constraintSet.clear(R.id.tvEmptyBooks, ConstraintSet.TOP);
                    constraintSet.connect(R.id.tvEmptyBooks, ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID, ConstraintSet.TOP);

                    constraintSet.clear(R.id.tvEmptyBooks, ConstraintSet.BOTTOM);
                    constraintSet.connect(R.id.tvEmptyBooks, ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

                    constraintSet.clear(R.id.tvEmptyBooks, ConstraintSet.START);

                    constraintSet.connect(R.id.tvEmptyBooks, ConstraintSet.START,
                            R.id.imgEmptyBooks, ConstraintSet.END);

                    // With top and bottom both on the parent, a bias of 0.32 puts 32% of the free
                    // vertical space above the title: for 500px of free space, 160px above and
                    // 340px below.
                    constraintSet.setVerticalBias(R.id.tvEmptyBooks, 0.32f);

                    // getDimension returns pixels as a float and the cast drops the fraction, so
                    // 12.7px becomes 12.
                    constraintSet.setMargin(R.id.tvEmptyBooks, ConstraintSet.START,
                            (int) context.getResources().getDimension(R.dimen.margin_start_landscape_tvEmptyBooks));
                    constraintSet.setMargin(R.id.tvEmptyBooks, ConstraintSet.END,
                            (int) context.getResources().getDimension(R.dimen.margin_end_landscape_tvEmptyBooks));

                    // The arrow caption loses its old vertical anchors and hangs from the title's
                    // bottom; bias 0.00 then keeps it against that top anchor.
                    constraintSet.clear(R.id.tvEmptyBooksArrow, ConstraintSet.BOTTOM);
                    constraintSet.clear(R.id.tvEmptyBooksArrow, ConstraintSet.TOP);
                    constraintSet.connect(R.id.tvEmptyBooksArrow, ConstraintSet.TOP,
                            R.id.tvEmptyBooks, ConstraintSet.BOTTOM);
                    constraintSet.setMargin(R.id.tvEmptyBooksArrow, ConstraintSet.TOP,
                            (int) context.getResources().getDimension(R.dimen.margin_topbottom_landscape_tvEmptyBooksArrow));

                    constraintSet.setVerticalBias(R.id.tvEmptyBooksArrow, 0.00f);

                    // The arrow image's top is tied to the caption's bottom, stacking title,
                    // caption and arrow vertically.
                    constraintSet.clear(R.id.imgArrowAddBooks, ConstraintSet.START);
                    constraintSet.clear(R.id.imgArrowAddBooks, ConstraintSet.TOP);
                    constraintSet.connect(R.id.imgArrowAddBooks, ConstraintSet.TOP,
                            R.id.tvEmptyBooksArrow, ConstraintSet.BOTTOM);

                    // Left out: k(R.id.imgArrowAddBooks).d.d_2 = 0 (k is getParameters) sets a minified
                    // ConstraintSet.Layout field that no library name maps to.

                    constraintSet.clear(R.id.imgEmptyBooks, ConstraintSet.BOTTOM);
                    // The image keeps its bottom on the parent and its end on the title's start,
                    // mirroring the title's start-to-image link.
                    constraintSet.connect(R.id.imgEmptyBooks, ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                    constraintSet.clear(R.id.imgEmptyBooks, ConstraintSet.END);
                    constraintSet.connect(R.id.imgEmptyBooks, ConstraintSet.END,
                            R.id.tvEmptyBooks, ConstraintSet.START);

                    // Left out: k(R.id.imgEmptyBooks).d.d_2 = 0 (k is getParameters) sets a minified
                    // ConstraintSet.Layout field that no library name maps to.

                    constraintSet.setMargin(R.id.imgEmptyBooks, ConstraintSet.BOTTOM,
                            (int) context.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgEmpty));
                    // Top and bottom margins use the same dimen, giving the image equal space
                    // above and below.
                    constraintSet.setMargin(R.id.imgEmptyBooks, ConstraintSet.TOP,
                            (int) context.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgEmpty));

                    // Left out: i(R.id.imgEmptyBooks, R.id.tvEmptyBooks, ids, weights), a minified chain call whose
                    // sides and style R8 folded away; no library method has its signature.
                }

                // This block is independent of the expand flag. When both flags are set, both
                // blocks edit the same ConstraintSet, and this one touches only the caption's
                // start and end.
                if (context.getResources().getBoolean(R.bool.align_arrow_title_empty_books)) {
                    constraintSet.clear(R.id.tvEmptyBooksArrow, ConstraintSet.END);
                    constraintSet.connect(R.id.tvEmptyBooksArrow, ConstraintSet.END,
                            R.id.imgArrowAddBooks, ConstraintSet.END);

                    constraintSet.clear(R.id.tvEmptyBooksArrow, ConstraintSet.START);
                    // With start and end both on the arrow image, the caption is placed within the
                    // image's horizontal span.
                    constraintSet.connect(R.id.tvEmptyBooksArrow, ConstraintSet.START,
                            R.id.imgArrowAddBooks, ConstraintSet.START);

                    // A bias of 0.75 gives three quarters of the leftover width to the start side:
                    // a caption 100px narrower than the arrow image sits 75px from its start edge
                    // and 25px from its end.
                    constraintSet.setHorizontalBias(R.id.tvEmptyBooksArrow, 0.75f);
                }

                // beginDelayedTransition has to come before applyTo so that the change is captured
                // and animated; a null transition uses the library's default AutoTransition.
                TransitionManager.beginDelayedTransition(constraintLayout, null);
                constraintSet.applyTo(constraintLayout);
            }

            //layout for hidden list
            if (context.getResources().getBoolean(R.bool.expand_title_hidden_empty_books)) {
                // Only the expand flag restyles the hidden-list panel; the align flag does not
                // touch it.
                ConstraintLayout constraintLayout = hiddenListView.findViewById(R.id.layoutHiddenBookListRoot);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);

                // Image and title form a horizontal pair: the image runs from the parent's start
                // to the title's start, and the title from the image's end to the parent's end.
                constraintSet.clear(R.id.imgHidden, ConstraintSet.END);
                constraintSet.connect(R.id.imgHidden, ConstraintSet.END,
                        R.id.tvHiddenBooks, ConstraintSet.START);

                constraintSet.clear(R.id.imgHidden, ConstraintSet.START);
                constraintSet.connect(R.id.imgHidden, ConstraintSet.START,
                        ConstraintSet.PARENT_ID, ConstraintSet.START);

                constraintSet.clear(R.id.imgHidden, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.imgHidden, ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

                constraintSet.clear(R.id.imgHidden, ConstraintSet.TOP);
                constraintSet.connect(R.id.imgHidden, ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID, ConstraintSet.TOP);

                // Left out: k(R.id.imgHidden).d.d_2 = 0 (k is getParameters) sets a minified
                // ConstraintSet.Layout field that no library name maps to.

                constraintSet.clear(R.id.tvHiddenBooks, ConstraintSet.END);
                constraintSet.connect(R.id.tvHiddenBooks, ConstraintSet.END,
                        ConstraintSet.PARENT_ID, ConstraintSet.END);

                constraintSet.clear(R.id.tvHiddenBooks, ConstraintSet.START);
                constraintSet.connect(R.id.tvHiddenBooks, ConstraintSet.START,
                        R.id.imgHidden, ConstraintSet.END);

                constraintSet.clear(R.id.tvHiddenBooks, ConstraintSet.TOP);
                constraintSet.connect(R.id.tvHiddenBooks, ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID, ConstraintSet.TOP);

                // Left out: i(R.id.imgHidden, R.id.tvHiddenBooks, ids, weights), a minified chain call whose
                // sides and style R8 folded away; no library method has its signature.
                // A bias of 0.50 centres each view between its anchors on that axis.
                constraintSet.setHorizontalBias(R.id.tvHiddenBooks, 0.50f);
                constraintSet.setHorizontalBias(R.id.imgHidden, 0.50f);
                constraintSet.setVerticalBias(R.id.imgHidden, 0.50f);
                constraintSet.setVerticalBias(R.id.tvHiddenBooks, 0.50f);

                constraintSet.setMargin(R.id.imgHidden, ConstraintSet.START,
                        (int) context.getResources().getDimension(R.dimen.margin_start_landscape_imgHidden));
                // The title's end margin reuses the image's start dimen, so the pair has equal
                // outer margins.
                constraintSet.setMargin(R.id.tvHiddenBooks, ConstraintSet.END,
                        (int) context.getResources().getDimension(R.dimen.margin_start_landscape_imgHidden));

                constraintSet.setMargin(R.id.imgHidden, ConstraintSet.BOTTOM,
                        (int) context.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgHidden));
                constraintSet.setMargin(R.id.imgHidden, ConstraintSet.TOP,
                        (int) context.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgHidden));

                constraintSet.setMargin(R.id.imgHidden, ConstraintSet.END,
                        (int) context.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgHidden));
                // The cast comes before the doubling: a dimen of 12.7px gives 12 and then 24, not
                // 25.
                constraintSet.setMargin(R.id.tvHiddenBooks, ConstraintSet.BOTTOM,
                        ((int) context.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgHidden)) * 2);

                // Zeroing these XML margins leaves the image's end margin as the only gap between
                // the two views, and the parent anchor alone setting the title's top.
                constraintSet.setMargin(R.id.tvHiddenBooks, ConstraintSet.START, 0);
                constraintSet.setMargin(R.id.tvHiddenBooks, ConstraintSet.TOP, 0);

                TransitionManager.beginDelayedTransition(constraintLayout, null);
                constraintSet.applyTo(constraintLayout);
            }

            //apply night theme colors
            if (com.zalratec.books.utils.ViewUtils.isNightModeActive(getResources())) {
                // SRC_IN keeps the spinner's shape and alpha but replaces its colour with the
                // night preloader colour.
                loadingProgress.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.round_preloader_night), PorterDuff.Mode.SRC_IN);
            }
        }

        // Runs even when getContext() was null. If the arrow view is absent, the callback gets
        // null params and zero margins.
        ConstraintLayout.LayoutParams layoutParamsArrow = null;
        View imgArrowAddBooks = emptyListView.findViewById(R.id.imgArrowAddBooks);
        int bottomMarginImg = 0, endMarginImg = 0;
        if (imgArrowAddBooks != null) {
            layoutParamsArrow = (ConstraintLayout.LayoutParams) imgArrowAddBooks.getLayoutParams();
            // These margins are read before the insets listener is attached, so the callback
            // receives the values from the inflated layout.
            bottomMarginImg = layoutParamsArrow.bottomMargin;
            endMarginImg = layoutParamsArrow.getMarginEnd();
        }

        EmptyListLayoutCallback emptyListLayoutCallback = new EmptyListLayoutCallback(
                this, imgArrowAddBooks, layoutParamsArrow, bottomMarginImg, endMarginImg);
        // CONSUME_NONE leaves the window insets unconsumed, so child views still receive them
        // after the callback runs.
        Insetter.builder()
                .setOnApplyInsetsListener(emptyListLayoutCallback)
                .consume(Insetter.CONSUME_NONE)
                .applyToView(rootView);

        // Subscribes only on a fresh creation; a recreated view gets its saved bundle in
        // onViewStateRestored instead. Work runs on the io scheduler and results arrive on the
        // main thread. Errors reach an empty handler, and the Disposable goes into the presenter's
        // disposables rather than anything tied to this view.
        if (savedInstanceState == null) {
            BookListPresenter bookListPresenter = this.presenter;
            // Each step of the app initialisation (preloaded books, default shelves) loads the
            // book list again.
            bookListPresenter.disposables.add(bookListPresenter.appInitStatusObservable.observeAppInitStatus()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> bookListPresenter.coordinator.onBookListPresenterViewFirstAttach(), error -> { }));
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // recyclerView is null if onCreateView never ran. scrollListener is reused by the next
        // view, so it is detached from this one.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Passes the bundle, which is null on first creation, to the controller along with the
        // presenter; afterwards its entries are cleared, so later readers of the same Bundle find
        // it empty.
        bookListAdapter.onViewRestored(savedInstanceState, presenter);

        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The guards skip the controller's save when the view, the presenter or the bundle is not
        // there.
        if (bookListAdapter != null && presenter != null && outState != null) {
            bookListAdapter.onSaveInstanceState(outState, presenter);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // getAdapter() is null until the controller has set one on the view.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The whole list is rebound on resume.
            recyclerView.getAdapter().notifyDataSetChanged();
            // The coordinator task posted here (the merged coordinator's kind 11) exists nowhere:
            // left out.
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        //container must be the main activity
        if (!MainActivity.class.isAssignableFrom(context.getClass())) {
            // isAssignableFrom accepts MainActivity and any subclass; any other context fails at
            // attach time with its toString in the message.
            throw new RuntimeException(context.toString() + " must implement " + MainActivity.class.getSimpleName());
        }
    }

    @Override
    public final void setEmptyListPanelVisibility(boolean needEmptyList, boolean hiddenList, boolean showCommonEmptyText) {
        //ensure to cancel previous animation before starting a new one
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            // Cancelling also calls the old listener's onAnimationEnd, so an interrupted fade-out
            // still applies its final alpha and hides the panels before the new state is set
            // below.
            fadeAnimator.cancel();
        }

        // The nothing-found panel shows only when needEmptyList and hiddenList are both true.
        nothingFoundView.setVisibility(needEmptyList && hiddenList ? View.VISIBLE : View.GONE);

        // Read after the cancel above, so a fade-out that was just cut short already counts as not
        // visible.
        boolean listAlreadyVisible = emptyListView.getVisibility() == View.VISIBLE || hiddenListView.getVisibility() == View.VISIBLE;

        // Trace: with needEmptyList true, hiddenList false and showCommonEmptyText false, the call
        // is showEmptyBookList(true, true), which shows emptyListView and hides hiddenListView.
        // With showCommonEmptyText true, the call is showHiddenBookList(true, true), which shows
        // hiddenListView instead. With hiddenList true the two calls swap which panel shows.
        if (needEmptyList) {
            if (showCommonEmptyText) {
                showHiddenBookList(true, !hiddenList);
            } else {
                showEmptyBookList(true, !hiddenList);
            }
        }

        // The XOR runs a fade only on a change: hidden to needed fades in, shown to not needed
        // fades out, and no change starts nothing. Only emptyListView's alpha is animated, even
        // when hiddenListView is the visible panel.
        if (listAlreadyVisible ^ needEmptyList) {
            float initialAlpha = needEmptyList ? 0f : 1f;
            float finalAlpha = needEmptyList ? 1f : 0f;

            fadeAnimator = ObjectAnimator.ofFloat(emptyListView, "alpha", initialAlpha, finalAlpha);
            fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Fading in takes 600 ms and fading out takes 300 ms.
            fadeAnimator.setDuration(needEmptyList ? 600 : 300);

            // A faded-out empty state is hidden once the fade ends.
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Setting alpha again pins the end value, so a fade-in cancelled halfway still
                    // leaves emptyListView fully opaque.
                    emptyListView.setAlpha(finalAlpha);
                    if (!needEmptyList) {
                        // With show false, both panels are hidden whatever the second argument is.
                        showEmptyBookList(false, !hiddenList);
                    }
                }
            });

            fadeAnimator.start();
        }
    }


    /**
     * ordinaryEmpty picks which of the two panels appears and the other is set to GONE; show false
     * hides both.
     */
    public final void showEmptyBookList(boolean show, boolean ordinaryEmpty) {
        emptyListView.setVisibility(show && ordinaryEmpty ? View.VISIBLE : View.GONE);
        hiddenListView.setVisibility(show && !ordinaryEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * The same pairing with the roles swapped: empty true shows hiddenListView and empty false
     * shows emptyListView.
     */
    public final void showHiddenBookList(boolean show, boolean empty) {
        hiddenListView.setVisibility(show && empty ? View.VISIBLE : View.GONE);
        emptyListView.setVisibility(show && !empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void updateTargetCloudSyncStatuses(LongSparseArray<BookCloudFileStatus> changedFiles) {
        // Only books whose status really changed are updated and rebound.
        if (bookListAdapter != null) {
            bookListAdapter.adapter.updateTargetBooksCloudSyncStatuses(changedFiles);
        }
    }

    @Override
    public final void hidePreloader() {
        // loadingProgress is null before onCreateView has run, and the call then does nothing.
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showBookListProgressIndicator(boolean show) {
        if (footerProgress != null) {
            // This footer spinner is separate from the full-screen loadingProgress and only marks
            // page loading.
            footerProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void updateBookAuthors(long bookId, List<String> newAuthors) {
        bookListAdapter.updateBookAuthors(bookId, newAuthors);
    }


    @Override
    public final void onBookDownloadsProgressUpdated(List<BookInfo> books) {
        if (bookListAdapter != null) {
            bookListAdapter.updateBookDownloadsProgress(books);
        }
    }


    public final void scrollToBook(long bookId, List items) {
        // Left out: BookPaginatorViewController has no scrollToBook, and it exists nowhere else.
    }

    @Override
    public final void showDeleteSnackBar(boolean show, int booksQuantity) {
        // The quantity string chooses its plural form from booksQuantity, which is also the number
        // inserted. For example, 3 gives the plural form with "3" after the deleted prefix.
        String deletedBookString = getResources().getString(R.string.msg_deleted) + " " +
                getResources().getQuantityString(R.plurals.msg_some_books, booksQuantity, booksQuantity);

        // true shows a snackbar whose cancel button is handled by this fragment; otherwise any
        // snackbar still showing is dismissed.
        if (show) {
            //show snackbar
            snackbarHelper.showSnackBarWithTextButton(
                    deletedBookString,
                    R.string.btnCancel,
                    recyclerView,
                    getResources(),
                    new BookListClickListener(this, 0),
                    CommonSnackBarManager.SnackBarDuration.INDEFINITE,
                    CommonSnackBarManager.SnackBarType.READER);
        } else {
            //dismiss snackbar
            snackbarHelper.dismiss();
        }
    }

    @Override
    public final void setEditBookListModeEnabled(boolean enable, boolean selectAll) {
        // Entering edit mode keeps the current selection; leaving it clears the selection.
        if (enable) {
            bookListAdapter.enableEditMode(selectAll);
        } else {
            bookListAdapter.disableEditMode();
        }
    }

    public final void scrollList(int offset, boolean forward) {

    }

    @Override
    public final void updateTargetBooksReadPositions(Map<Long, Integer> latestChapters) {
        bookListAdapter.updateTargetBooksReadPositions(latestChapters);
    }


    @Override
    public final void updateBookTitle(long bookId, String bookTitle) {
        bookListAdapter.updateBookTitle(bookId, bookTitle);
    }

    @Override
    public final void updateBookExistState(long bookId, boolean isExist) {
        bookListAdapter.updateBookExistState(bookId, isExist);
    }

    @Override
    public final void updateBookPath(long bookId, String newPath) {
        bookListAdapter.updateBookPath(bookId, newPath);
    }

    @Override
    public final void openAboutBookScreenForBook(BookInfo bookInfo) {
        // getActivity() is null once detached. Because the activity starts the screen, the result
        // for request code 7 goes to the activity's onActivityResult, not this fragment's. The
        // book is passed by its id under the key book_id.
        ComponentActivity activity = getActivity();
        if (activity != null) {

            Intent intent = new Intent(activity, AboutBookActivity.class);
            intent.putExtra("book_id", bookInfo.id);
            activity.startActivityForResult(intent, 7);
        }
    }

    @Override
    public final void onCloudBookFilePropertiesUpdated(BookInfo bookInfo) {
        if (bookListAdapter != null) {
            bookListAdapter.refreshBookListItemById(bookInfo);
        }
    }

    @Override
    public final void setMissingBooksBannerVisibility(boolean isVisible, boolean isHiddenByUser, int countSelected) {
        // Built even when the banner is being hidden. countSelected both picks the plural form and
        // fills it: 1 gives the singular form with 1, and 5 gives the form for 5 under the
        // locale's rules.
        String missingText = getResources().getQuantityString(R.plurals.tvMissingBannerEditModeText,
                countSelected, countSelected);

        bookListAdapter.changeMissingBooksBannerVisibility(isVisible, isHiddenByUser, missingText);
    }

    @Override
    public final void onBooksSelected(Set<Long> selectedItems, boolean doNotRedrawItem) {
        bookListAdapter.setBooksSelected(selectedItems, doNotRedrawItem);
    }

    @Override
    public final void onNewPageLoaded(List<BookInfo> items, BookListSortMode mode, boolean jumpToLastViewedItem) {
        // The full-screen preloader is hidden here only for a page that jumps to the last viewed
        // item; other pages leave it to hidePreloader.
        if (jumpToLastViewedItem) {
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.GONE);
            }
        }

        bookListAdapter.onNewPageLoaded(items, mode, jumpToLastViewedItem);
    }

    @Override
    public final void showDialogForMissingBooks() {
        FragmentActivity activity = getActivity();

        // instanceof is false for a null activity, so a detached fragment shows nothing; the tag
        // lets the fragment manager find the dialog again.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;

            new DialogMissingBooksFragment().show(mainActivity.getSupportFragmentManager(), "DialogMissingBooksFragment");
        }
    }

    @Override
    public final void showMessage(int messageResId, boolean isShortDuration) {
        if (getContext() != null) {
            // getContext() is null once detached, and the toast is then skipped; isShortDuration
            // picks LENGTH_SHORT over LENGTH_LONG.
            Toast.makeText(getContext(), messageResId, isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }
}
