/*
 * Shared base for book list screens built on the MVP library. It inflates one layout, wires a
 * RecyclerView to a BookCollectionViewController wrapped in a paginator, and renders what a
 * LibraryPresenter pushes through the ILibraryView callbacks. Subclasses supply the adapter and
 * the handling of item clicks. init runs from onCreateView and must finish before presenter
 * callbacks reach the controller. Saved scroll state travels from onSaveInstanceState to onCreate
 * and is applied once, on the first fillBookList. The empty, hidden and nothing-found panels are
 * switched by setEmptyListPanelVisibility, which fades the empty panel whenever overall visibility
 * flips.
 */
package com.zalratec.books.gui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.TransitionManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.ProvidePresenterTag;
import com.zalratec.books.R;
import com.zalratec.books.api.ErrorInfo;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.activities.AboutBookActivity;
import com.zalratec.books.gui.activities.IMainActivity;
import com.zalratec.books.gui.adapters.BookListAdapter;
import com.zalratec.books.gui.views.menu.BaseCustomPopupMenu;
import com.zalratec.books.gui.views.menu.CustomPopupMenu;
import com.zalratec.books.gui.views.viewcontroller.BookCollectionViewController;
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;
import com.zalratec.books.interactors.alertdialogs.LibraryDialogsCreator;
import com.zalratec.books.mvp.presenters.LibraryPresenter;
import com.zalratec.books.mvp.views.ILibraryView;
import com.zalratec.books.utils.ClassChecker;
import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.utils.files.FileChooser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Fragment with common logic for book list screens.
 */
public abstract class BookListFragmentCommon extends MvpAppCompatFragment
        implements IItemsDisplayModeChangeable,
        ILibraryView {
    private static final String LOG_TAG = "BookListFragmentCommon";

    /**
     * Bundle key under which the layout manager's scroll state is saved and later read back in
     * onCreate.
     */
    private static final String BUNDLE_KEY_LIST_VIEW_STATE = "list_view_state";
    /**
     * Base fade length in milliseconds: fading the empty panel in takes twice this, 600 ms, while
     * fading it out takes 300 ms.
     */
    private static final int ANIMATION_DURATION = 300;  //ms

    /**
     * Dialog helper owned by this fragment; any dialog it still shows is dismissed in onDetach.
     */
    final LibraryDialogsCreator dialogsCreator = new LibraryDialogsCreator();

    /**
     * Starts as the plain collection controller built in init, then is replaced by the paginator
     * that wraps it, so later calls go through the paginator.
     */
    BookCollectionViewController bookCollectionViewController;


    /**
     * Filled in by the MVP library through the companion binder, which creates a LibraryPresenter
     * under the tag from providePresenterTag.
     */
    @InjectPresenter(type = PresenterType.WEAK)
    LibraryPresenter libraryPresenter;

    private BookPaginatorViewController bookPaginatorViewController;

    private View emptyBookListView;
    private View nothingFoundView;
    private View hiddenBookListView;
    /**
     * Set from a boolean resource in init for subclasses to read.
     */
    protected boolean hideEmptyAuthorView;
    private View loadingInProgressView;
    private ProgressBar footerProgressBar;
    protected RecyclerView rvBookList;

    /**
     * Scroll state taken from a saved bundle. It is held until the first list arrives, then
     * applied and cleared so later reloads don't restore it again.
     */
    @Nullable
    private Parcelable listViewState;

    /**
     * Current fade of the empty panel, kept so that a new visibility change can cancel a running
     * fade first.
     */
    @Nullable
    private ObjectAnimator emptyListAnimator;
    /**
     * Book popup currently shown, if any. It is dismissed before another opens and when the
     * fragment stops.
     */
    @Nullable
    private CustomPopupMenu contextMenu;


    /**
     * Every subclass gets its tag from the same static LibraryPresenter.getPresenterTag, so the
     * binder looks up the presenter by that value.
     */
    @ProvidePresenterTag(presenterClass = LibraryPresenter.class, type = PresenterType.WEAK)
    @NonNull
    public String providePresenterTag() {
        return LibraryPresenter.getPresenterTag();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the state is kept here, because the list isn't built yet; fillBookList applies it
        // later.
        if (savedInstanceState != null)
            listViewState = savedInstanceState.getParcelable(BUNDLE_KEY_LIST_VIEW_STATE);

        // The cast relies on the host type, which onAttach has already run through ClassChecker
        // against IMainActivity.
        if (getActivity() != null) {
            ((IMainActivity) getActivity()).setDefaultParamsForSearchPanel();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);


        rvBookList = view.findViewById(R.id.rvBookList);
        emptyBookListView = view.findViewById(R.id.layoutEmptyBookList);
        footerProgressBar = view.findViewById(R.id.prgLoadingFooter);

        hiddenBookListView = view.findViewById(R.id.layoutHiddenBookList);
        nothingFoundView = view.findViewById(R.id.layoutNothingFound);
        loadingInProgressView = view.findViewById(R.id.layoutLoadingInProgress);

        // init uses every view looked up above, so it must run after these lookups.
        init();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the listener added in init so the destroyed RecyclerView no longer calls back
        // into this fragment.
        if (rvBookList != null) {
            rvBookList.removeOnScrollListener(scrollListener);
        }
        // Detaches the presenter that init set as the scroll-to-bottom listener.
        bookPaginatorViewController.setScrollToBottomListener(null);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checks the host type up front, since onCreate casts getActivity to IMainActivity.
        ClassChecker classChecker = new ClassChecker(context);
        classChecker.insureExtendsOrImplements(IMainActivity.class);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Closes any dialog still shown by dialogsCreator so it doesn't outlive its host.
        dialogsCreator.dismissCurrentlyShownDialogIfRequired();
    }


    @Override
    public void onStart() {
        super.onStart();

        // The presenter's onStart runs after the fragment's own, on every start of the fragment.
        libraryPresenter.onStart();
    }


    @Override
    public void onStop() {
        // A popup left open would stay anchored to views of a stopped screen, so it is closed and
        // forgotten before stopping.
        if (contextMenu != null) {
            contextMenu.dismiss();
            contextMenu = null;
        }
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebinds every row on resume so the rows reflect any data changed while the fragment was
        // paused.
        if (rvBookList != null && rvBookList.getAdapter() != null)
            rvBookList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only when a layout manager exists. Otherwise the bundle has no such key
        // and onCreate leaves listViewState null.
        if (rvBookList != null && rvBookList.getLayoutManager() != null) {
            Parcelable listState = rvBookList.getLayoutManager().onSaveInstanceState();
            outState.putParcelable(BUNDLE_KEY_LIST_VIEW_STATE, listState);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Inits fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void init() {
        // All view wiring and the resource-driven relayout need the activity; the paginator block
        // below checks getContext separately.
        final FragmentActivity activity = getActivity();
        if (activity != null) {

            // The empty panel starts hidden; setEmptyListPanelVisibility decides later whether to
            // show it.
            emptyBookListView.setVisibility(View.GONE);

            bookCollectionViewController = new BookCollectionViewController(activity, rvBookList);

            // One listener serves both the list and the empty panel, so a tap on either reaches
            // handleTouch.
            View.OnTouchListener onTouchListener = (view, e) -> handleTouch(view, e);

            //Clear focus after we tapped outside edittext
            rvBookList.setOnTouchListener(onTouchListener);
            // Lets the presenter learn when the user starts dragging the list.
            rvBookList.addOnScrollListener(scrollListener);
            emptyBookListView.setOnTouchListener(onTouchListener);

            // Boolean resources can differ by configuration, so these flags pick the layout
            // variant at runtime.
            hideEmptyAuthorView = activity.getResources().getBoolean(R.bool.hide_empty_author_view_book_list);

            boolean expandTitleEmptyBooks = activity.getResources().getBoolean(R.bool.expand_title_hidden_empty_books);
            boolean alignArrowTitleEmptyBooks = activity.getResources().getBoolean(R.bool.align_arrow_title_empty_books);

            // The empty panel's ConstraintSet is cloned once, edited for either or both flags, and
            // then applied in a single step.
            if (expandTitleEmptyBooks || alignArrowTitleEmptyBooks) {
                //RELAYOUT EMPTY BOOKS
                ConstraintLayout constraintLayoutEmptyBooks = emptyBookListView.findViewById(R.id.layoutEmptyBookListRoot);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayoutEmptyBooks);

                // Places image and title side by side. The title is pinned top and bottom to the
                // parent with a 0.32 vertical bias, and its start is tied to the image's end. The
                // arrow text sits under the title, and the final packed chain centres image and
                // title as one group.
                if (expandTitleEmptyBooks) {

                    constraintSet.clear(R.id.tvEmptyBooks, ConstraintSet.TOP);
                    constraintSet.connect(R.id.tvEmptyBooks, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                    constraintSet.clear(R.id.tvEmptyBooks, ConstraintSet.BOTTOM);
                    constraintSet.connect(R.id.tvEmptyBooks, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                    constraintSet.clear(R.id.tvEmptyBooks, ConstraintSet.START);
                    constraintSet.connect(R.id.tvEmptyBooks, ConstraintSet.START, R.id.imgEmptyBooks, ConstraintSet.END);
                    constraintSet.setVerticalBias(R.id.tvEmptyBooks, 0.32f);
                    constraintSet.setMargin(R.id.tvEmptyBooks, ConstraintSet.START, (int) activity.getResources().getDimension(R.dimen.margin_start_landscape_tvEmptyBooks));
                    constraintSet.setMargin(R.id.tvEmptyBooks, ConstraintSet.END, (int) activity.getResources().getDimension(R.dimen.margin_end_landscape_tvEmptyBooks));


                    constraintSet.clear(R.id.tvEmptyBooksArrow, ConstraintSet.BOTTOM);

                    constraintSet.clear(R.id.tvEmptyBooksArrow, ConstraintSet.TOP);
                    constraintSet.connect(R.id.tvEmptyBooksArrow, ConstraintSet.TOP, R.id.tvEmptyBooks, ConstraintSet.BOTTOM);
                    constraintSet.setMargin(R.id.tvEmptyBooksArrow, ConstraintSet.TOP, (int) activity.getResources().getDimension(R.dimen.margin_topbottom_landscape_tvEmptyBooksArrow));
                    constraintSet.setVerticalBias(R.id.tvEmptyBooksArrow, 0f);

                    constraintSet.clear(R.id.imgArrowAddBooks, ConstraintSet.START);
                    constraintSet.clear(R.id.imgArrowAddBooks, ConstraintSet.TOP);
                    constraintSet.connect(R.id.imgArrowAddBooks, ConstraintSet.TOP, R.id.tvEmptyBooksArrow, ConstraintSet.BOTTOM);
                    // A height of 0 means match constraints, so the arrow image takes whatever
                    // height its vertical constraints allow.
                    constraintSet.constrainHeight(R.id.imgArrowAddBooks, 0);

                    constraintSet.clear(R.id.imgEmptyBooks, ConstraintSet.BOTTOM);
                    constraintSet.connect(R.id.imgEmptyBooks, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                    constraintSet.clear(R.id.imgEmptyBooks, ConstraintSet.END);
                    constraintSet.connect(R.id.imgEmptyBooks, ConstraintSet.END, R.id.tvEmptyBooks, ConstraintSet.START);
                    // Match-constraints height lets the image stretch between the parent's top and
                    // bottom, minus the margins set next.
                    constraintSet.constrainHeight(R.id.imgEmptyBooks, 0);

                    constraintSet.setMargin(R.id.imgEmptyBooks, ConstraintSet.BOTTOM, (int) activity.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgEmpty));
                    constraintSet.setMargin(R.id.imgEmptyBooks, ConstraintSet.TOP, (int) activity.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgEmpty));
                    constraintSet.createHorizontalChain(R.id.imgEmptyBooks, ConstraintSet.LEFT, R.id.tvEmptyBooks, ConstraintSet.RIGHT,
                            new int[]{R.id.imgEmptyBooks, R.id.tvEmptyBooks}, new float[]{0, 0}, ConstraintSet.CHAIN_PACKED);

                }
                // Ties the arrow text's start and end to the arrow image and biases it to 0.75
                // along that span, three quarters of the way toward the end edge.
                if (alignArrowTitleEmptyBooks) {

                    constraintSet.clear(R.id.tvEmptyBooksArrow, ConstraintSet.END);
                    constraintSet.connect(R.id.tvEmptyBooksArrow, ConstraintSet.END, R.id.imgArrowAddBooks, ConstraintSet.END);
                    constraintSet.clear(R.id.tvEmptyBooksArrow, ConstraintSet.START);
                    constraintSet.connect(R.id.tvEmptyBooksArrow, ConstraintSet.START, R.id.imgArrowAddBooks, ConstraintSet.START);
                    constraintSet.setHorizontalBias(R.id.tvEmptyBooksArrow, 0.75f);
                }

                // beginDelayedTransition captures the current layout so that the constraint change
                // applied next is animated rather than snapped.
                TransitionManager.beginDelayedTransition(constraintLayoutEmptyBooks);
                constraintSet.applyTo(constraintLayoutEmptyBooks);
            }

            // The same flag as expandTitleEmptyBooks also rebuilds the hidden-books panel. Image
            // and text become a packed horizontal chain centred by 0.5 biases, and the image fills
            // the parent height inside its margins.
            if (activity.getResources().getBoolean(R.bool.expand_title_hidden_empty_books)) {
                //RELAYOUT HIDDEN BOOKS
                ConstraintLayout constraintLayoutHiddenBooks = hiddenBookListView.findViewById(R.id.layoutHiddenBookListRoot);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayoutHiddenBooks);
                constraintSet.clear(R.id.imgHidden, ConstraintSet.END);
                constraintSet.connect(R.id.imgHidden, ConstraintSet.END, R.id.tvHiddenBooks, ConstraintSet.START);
                constraintSet.clear(R.id.imgHidden, ConstraintSet.START);
                constraintSet.connect(R.id.imgHidden, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                constraintSet.clear(R.id.imgHidden, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.imgHidden, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.clear(R.id.imgHidden, ConstraintSet.TOP);
                constraintSet.connect(R.id.imgHidden, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

                // Match-constraints height: the image spans from the parent's top to its bottom,
                // inside the margins below.
                constraintSet.constrainHeight(R.id.imgHidden, 0);

                constraintSet.clear(R.id.tvHiddenBooks, ConstraintSet.END);
                constraintSet.connect(R.id.tvHiddenBooks, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                constraintSet.clear(R.id.tvHiddenBooks, ConstraintSet.START);
                constraintSet.connect(R.id.tvHiddenBooks, ConstraintSet.START, R.id.imgHidden, ConstraintSet.END);
                constraintSet.clear(R.id.tvHiddenBooks, ConstraintSet.TOP);
                constraintSet.connect(R.id.tvHiddenBooks, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.createHorizontalChain(
                        R.id.imgHidden, ConstraintSet.LEFT,
                        R.id.tvHiddenBooks, ConstraintSet.RIGHT,
                        new int[]{R.id.imgHidden, R.id.tvHiddenBooks},
                        new float[]{0, 0},
                        ConstraintSet.CHAIN_PACKED);
                constraintSet.setVerticalBias(R.id.tvHiddenBooks, 0.5f);
                constraintSet.setVerticalBias(R.id.imgHidden, 0.5f);
                constraintSet.setHorizontalBias(R.id.imgHidden, 0.5f);
                constraintSet.setHorizontalBias(R.id.tvHiddenBooks, 0.5f);
                constraintSet.setMargin(R.id.imgHidden, ConstraintSet.START, (int) activity.getResources().getDimension(R.dimen.margin_start_landscape_imgHidden));
                constraintSet.setMargin(R.id.tvHiddenBooks, ConstraintSet.END, (int) activity.getResources().getDimension(R.dimen.margin_start_landscape_imgHidden));
                constraintSet.setMargin(R.id.imgHidden, ConstraintSet.BOTTOM, (int) activity.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgHidden));
                constraintSet.setMargin(R.id.imgHidden, ConstraintSet.TOP, (int) activity.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgHidden));
                constraintSet.setMargin(R.id.imgHidden, ConstraintSet.END, (int) activity.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgHidden));
                // The text's bottom gap is twice the image's top and bottom margin.
                constraintSet.setMargin(R.id.tvHiddenBooks, ConstraintSet.BOTTOM, (int) activity.getResources().getDimension(R.dimen.margin_topbottom_landscape_imgHidden) * 2);
                constraintSet.setMargin(R.id.tvHiddenBooks, ConstraintSet.START, 0);
                constraintSet.setMargin(R.id.tvHiddenBooks, ConstraintSet.TOP, 0);

                TransitionManager.beginDelayedTransition(constraintLayoutHiddenBooks);
                constraintSet.applyTo(constraintLayoutHiddenBooks);


            }
        }

        // Wraps the controller built above in a paginator whose scroll-to-bottom listener is the
        // presenter. After the reassignment, both fields refer to the same paginator.
        if (getContext() != null) {
            BookPaginatorViewController bookPaginatorViewController = new BookPaginatorViewController(getContext(), bookCollectionViewController, null);
            bookPaginatorViewController.setScrollToBottomListener(libraryPresenter);
            bookCollectionViewController = bookPaginatorViewController;
            this.bookPaginatorViewController = bookPaginatorViewController;
        }
        ViewUtils.makeUntocheable(loadingInProgressView);

    }

    /**
     * Returns false for every event so the list and the panel still scroll and handle clicks. Only
     * ACTION_DOWN notifies the presenter, once per gesture.
     */
    private boolean handleTouch(View ignoredView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //to clear focus from edittext after tapping outside of it
            libraryPresenter.onTouchedOutsideSearchEditText();
        }
        return false;
    }

    /**
     * Called when extended class requires adapter for book collection view initialization.
     */
    protected abstract BookListAdapter getBookListAdapter(@NonNull List<BookInfo> booksList);

    protected abstract void onBookItemClick(@NonNull BookInfo book);

    /**
     * Called when we've created adapter for book list view. Bind it to the bookCollectionViewController.
     */
    protected void fillBookList(@NonNull List<BookInfo> booksList) {

        // Each call builds a new adapter from the full list and replaces the old one in the
        // controller.
        final BookListAdapter adapter = getBookListAdapter(booksList);
        bookCollectionViewController.setAdapter(adapter);

        // Saved scroll state is applied once, together with the new adapter's item count, and then
        // cleared.
        if (listViewState != null) {
            final int count = adapter.getItemCount();
            bookCollectionViewController.restoreInstanceState(listViewState, count);
            listViewState = null;
        }
    }

    /**
     * Displays context menu for a book.
     *
     * @param clickedView  is used for detecting position of menu relative to this view.
     * @param selectedBook is used for determining availability of some menu items.
     */
    protected void showBookContextMenu(@NonNull View clickedView, @NonNull final BookInfo selectedBook) {
        // Only one popup exists at a time: an open one is dismissed before the next is built.
        if (contextMenu != null) {
            contextMenu.dismiss();
            contextMenu = null;
        }

        if (getContext() != null) {

            // The lambda captures selectedBook, so each menu acts on the book it was opened for.
            BaseCustomPopupMenu.IMenuItemClickListener listener =
                    (menuItemId) -> handleContextMenuItem(selectedBook, menuItemId);

            // Null from the base hook means nothing is hidden. Overrides may return any of the
            // four ids listed below to hide those items for this book.
            int[] idsOfActionsToBeHidden = getIdsOfBookActionsToBeHidden(selectedBook);

            contextMenu = new CustomPopupMenu(
                    listener,
                    R.layout.layout_context_menu_book_actions,
                    new int[]{
                            R.id.menu_item_about_book,
                            R.id.menu_item_delete,
                            R.id.menu_item_add_to_shelf,
                            R.id.menu_item_add_to_finished_books_shelf
                    },
                    idsOfActionsToBeHidden);

            // The list is passed as the container and clickedView as the anchor for positioning;
            // the presenter is told only after the popup shows.
            contextMenu.show(getContext(), rvBookList, clickedView);
            libraryPresenter.afterBookContextMenuShown();
        }
    }

    /**
     * Hook for subclasses; the base class hides no menu items.
     */
    @Nullable
    protected int[] getIdsOfBookActionsToBeHidden(@NonNull BookInfo selectedBook) {
        return null;
    }


    private void handleContextMenuItem(BookInfo selectedBook, int menuItemId) {
        // The menu closes first, and then the chosen action goes to the presenter; an id outside
        // the four cases only closes it.
        contextMenu.dismiss();
        switch (menuItemId) {
            case R.id.menu_item_about_book: {
                libraryPresenter.onAboutBookClicked(selectedBook);
                break;
            }
            case R.id.menu_item_add_to_shelf: {
                libraryPresenter.onAddBookToShelfClicked(selectedBook);
                break;
            }
            case R.id.menu_item_add_to_finished_books_shelf: {
                libraryPresenter.onAddBookToFinishedBooksShelfClicked(selectedBook);
                break;
            }
            case R.id.menu_item_delete: {
                // Delete is the only action that also hands the activity to the presenter.
                libraryPresenter.onDeleteBookClicked(getActivity(), selectedBook);
                break;
            }
        }
    }


    @Override
    public void onBookListLoaded(@Nullable List<BookInfo> bookList) {
        // Results that arrive after the fragment lost its context, or a null list, are dropped, so
        // no adapter is built for a detached screen.
        if (getContext() == null || bookList == null)
            return;

        fillBookList(bookList);
    }

    /**
     * Empty in this class, like the other ILibraryView callbacks below whose bodies are empty.
     */
    @Override
    public void openBook(@NonNull BookInfo book) {
    }

    @Override
    public void setIsLoadingIndicatorVisibility(boolean isLoading) {
        // Null before onCreateView has run; in that case the call is ignored.
        if (loadingInProgressView != null) {
            loadingInProgressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEmptyListPanelVisibility(boolean isVisible, final boolean isSearchFinished, final boolean shouldShowPanelForEmptyAuthor) {
        // Cancelling an Animator also calls onAnimationEnd on its listeners, so the old fade's end
        // state is applied before the new one starts.
        if (emptyListAnimator != null && emptyListAnimator.isRunning()) {
            emptyListAnimator.cancel();
        }

        // Nothing-found shows only when a finished search yields an empty result.
        nothingFoundView.setVisibility((isVisible && isSearchFinished) ? View.VISIBLE : View.GONE);
        // Counts as visible if either the empty or the hidden panel is showing, so switching
        // between those two is not a visibility change.
        boolean wasVisible = emptyBookListView.getVisibility() == View.VISIBLE || hiddenBookListView.getVisibility() == View.VISIBLE;

        // When showing, the second argument is the negation of isSearchFinished. For example,
        // isVisible=true, isSearchFinished=false and no empty-author panel gives
        // updateEmptyBookListVisibility(true, true): the empty panel shows and the hidden one is
        // hidden. With isSearchFinished=true it gives (true, false), which shows the hidden panel
        // instead.
        if (isVisible) {
            if (shouldShowPanelForEmptyAuthor) {
                updateHiddenBookListVisibility(true, isSearchFinished ? false : true);
            } else {
                updateEmptyBookListVisibility(true, isSearchFinished ? false : true);
            }
        }
        // XOR runs the fade only when overall visibility flips. wasVisible=false and
        // isVisible=true fades alpha from 0 to 1 over 600 ms; wasVisible=true and isVisible=false
        // fades from 1 to 0 over 300 ms.
        if (wasVisible ^ isVisible) {
            final float endAlpha = isVisible ? 1f : 0f;
            // Only the empty panel's alpha is animated; the hidden panel is just shown or hidden
            // by the listener.
            emptyListAnimator = ObjectAnimator.ofFloat(emptyBookListView, "alpha", isVisible ? 0f : 1f, endAlpha);
            emptyListAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            emptyListAnimator.setDuration(isVisible ? (long) (2f * ANIMATION_DURATION) : ANIMATION_DURATION);
            emptyListAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // At start, the non-author path forces the empty panel visible (both flags
                    // true) so that a fade-out has something to fade.
                    if (shouldShowPanelForEmptyAuthor) {
                        updateHiddenBookListVisibility(isVisible, isSearchFinished ? false : true);
                    } else {
                        updateEmptyBookListVisibility(true, true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // At end, the non-author path fixes the final alpha and passes isVisible
                    // twice. False hides both panels; true shows the empty panel and hides the
                    // hidden one.
                    if (shouldShowPanelForEmptyAuthor) {
                        updateHiddenBookListVisibility(isVisible, isSearchFinished ? false : true);
                    } else {
                        emptyBookListView.setAlpha(endAlpha);
                        updateEmptyBookListVisibility(isVisible, isVisible);
                    }
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                }
                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            emptyListAnimator.start();
        }
    }

    /**
     * Mirror of updateEmptyBookListVisibility with the two panels swapped. needToShow=false hides
     * both. When needToShow is true, isEmptySearchResult=true shows the hidden panel and false
     * shows the empty panel.
     */
    private void updateHiddenBookListVisibility(boolean needToShow, final boolean isEmptySearchResult) {
        hiddenBookListView.setVisibility(needToShow
                && isEmptySearchResult
                ? View.VISIBLE : View.GONE
        );
        emptyBookListView.setVisibility(!needToShow
                || isEmptySearchResult
                ? View.GONE : View.VISIBLE
        );
    }

    /**
     * needToShow=false hides both panels. When it is true, isEmptySearchResult=true shows the
     * empty panel and false shows the hidden panel.
     */
    private void updateEmptyBookListVisibility(boolean needToShow, final boolean isEmptySearchResult) {
        emptyBookListView.setVisibility(needToShow
                && isEmptySearchResult
                ? View.VISIBLE : View.GONE
        );
        hiddenBookListView.setVisibility(!needToShow
                || isEmptySearchResult
                ? View.GONE : View.VISIBLE
        );
    }


    @Override
    public void setLastReadBookBlockEnabled(boolean enabled) {
    }

    @Override
    public void refreshContinueReadingBlock(@Nullable BookInfo lastBook, boolean isActivated) {
    }

    @Override
    public void setEditBookListModeEnabled(boolean enabled) {
        // Forwarded to the controller, which after init is the paginator.
        bookCollectionViewController.setEditModeEnabled(enabled);
    }

    @Override
    public void onBooksSelected(@NonNull Set<Long> selectedBookIds, int totalBookCount, boolean notify) {
        bookCollectionViewController.setBooksSelected(selectedBookIds, notify);
    }

    @Override
    public void onBooksDeleted(@NonNull Set<Integer> deletedBookPositions) {
        // Without an adapter there is nothing to notify, and edit mode is left unchanged.
        final RecyclerView.Adapter adapter = rvBookList.getAdapter();
        if (adapter == null)
            return;
        List<Integer> deletedItemsPositions = new ArrayList<>(deletedBookPositions);
        // Positions are notified in descending order so that each removal doesn't shift the
        // indices still to come; {2, 5} is sent as 5, then 2.
        Collections.sort(deletedItemsPositions, Collections.<Integer>reverseOrder());
        for (Integer position : deletedItemsPositions) {
            // With no search query the rows are removed. With an active query they are only
            // rebound.
            if (libraryPresenter.getSearchQuery().length() == 0) {
                adapter.notifyItemRemoved(position);
            } else {
                adapter.notifyItemChanged(position);
            }
        }
        // Edit mode ends after every batch, even an empty set.
        bookCollectionViewController.setEditModeEnabled(false);
    }

    @Override
    public void openAboutBookScreenForBook(@NonNull BookInfo book) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            AboutBookActivity.startAboutBookActivityForResult(activity, book.getId(), 7);
        }
    }

    @Override
    public void updateSearchIconVisibility(boolean isEnabled) {
    }

    @Override
    public void updateEditModeButtonVisibility(boolean isVisible) {
    }

    @Override
    public void openFilePickerForFilesAndDirs(@NonNull FileChooser fileChooser, @NonNull String[] supportedExtensions) {
    }

    @Override
    public void showMessage(int messageId, boolean shouldShowAsError) {
    }

    @Override
    public void showMessage(@NonNull String message, boolean shouldShowAsError) {
    }

    @Override
    public void updateCurrentScreenName(@NonNull String screenName) {
    }

    @Override
    public void changeLibraryDisplayMode() {
        // Passes the opposite of isShowAsList, so each call flips between the two display modes;
        // it is ignored before init.
        if (bookCollectionViewController != null) {
            boolean isShowAsList = !bookCollectionViewController.isShowAsList();
            bookCollectionViewController.updateViewMode(isShowAsList);
        }
    }

    @Override
    public void showFooterProgressIndicator(boolean showIndicator) {
        if (footerProgressBar != null) {
            footerProgressBar.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public synchronized void onMoreItemsLoaded(int count) {
        bookPaginatorViewController.onNewItemsLoaded(count);
    }

    @Override
    public void onError(@NonNull ErrorInfo errorInfo) {
        new StringBuilder("onError: ").append(errorInfo.toString());
    }

    @Override
    public void updateRecyclerData(List<BookInfo> newItems) {
        // Goes through the paginator instead of replacing the adapter the way fillBookList does.
        bookPaginatorViewController.refreshBookList(newItems);
    }

    @Override
    public void setFloatingButtonVisibilityAnimated(boolean isVisible) {
    }

    @Override
    public void exitSearchTextInputMode() {
    }


    @Override
    public void afterBookContextMenuShown() {
    }

    @Override
    public void collapseLastReadBookViewIfExpanded() {
    }

    /**
     * Only the start of a user drag is reported; settling and idle states are ignored. The null
     * check covers scroll events that arrive before injection.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (libraryPresenter != null) {
                    libraryPresenter.onBookListScrollStarted();
                }
            }
        }
    };
}
