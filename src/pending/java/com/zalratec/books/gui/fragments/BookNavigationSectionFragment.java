/*
 * Base fragment for one navigation section of a book. It resolves the book from its id argument,
 * makes sure that book is the one open in the shared BookManager, and fills a RecyclerView with
 * the adapter a subclass supplies. onAttach must run first, because it takes the BookManager from
 * the App; createView then either reuses the already open book or opens it. The list is built only
 * when engBookGetMessage receives an OPENBOOK notification for an opened book, after which the
 * item count goes to any registered observer and the no-items text is toggled. Selecting an item
 * goes through navigateToPosition and openBookAtPosition, which move the book, log the jump and
 * close the screen with a back press.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.gui.activities.IFullScreenSupportingActivity;
import com.zalratec.books.gui.views.LineDividerItemDecoration;
import com.zalratec.books.gui.views.NavigationBarHelper;
import com.zalratec.books.utils.StatisticsHelper;

import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Base fragment for a book navigation section (chapters, bookmarks or quotes).
 */
public abstract class BookNavigationSectionFragment extends BaseFragment implements EngBookListener, IItemCountChangeObservable {

    private static final String LOG_TAG = "BookNavigationSectionFragment";

    /** Id of {@link BookInfo} corresponding to selected book. */
    protected static final String ARG_LONG_BOOK_ID = "book_id";

    /** Current type of navigation section to which this fragment corresponds to. */
    @Nullable
    protected SectionType sectionType;

    /** Reference to object holding meta info of the book. */
    @Nullable
    private BookInfo bookInfo;

    /** Book manager to provide books opening and getting current book information. */
    protected BookManager bookManager;

    /** Reference to selected {@link Book} object. */
    @Nullable
    protected Book currentBook;

    /** Adapter for data set to display in the recycler view. */
    @Nullable
    private RecyclerView.Adapter<?> itemsAdapter;

    /** Recycler view for displaying list of items. */
    protected RecyclerView rvNavigationItems;

    /** Text view for displaying message saying there are no items in this section. */
    protected TextView tvNoNavigationItems;

    /**
     * Receives the item count for this fragment's section. It is told the current count as soon as
     * it is set, and again whenever onObservableItemsCountChanged runs.
     */
    private @Nullable IItemCountChangeObserver itemsCountChangeObserver;

    /**
     * Delegates to createView with the default section layout. A subclass may pass its own layout
     * to createView, but that layout must still contain rvBookNavigationItems and
     * tvNoNavigationItems.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_book_navigation_section);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both checks fail fast with a RuntimeException, so the fragment can only attach to an
        // IFullScreenSupportingActivity inside an App context. bookManager is set here, and
        // createView relies on it being non-null.
        if (!(context instanceof IFullScreenSupportingActivity)) {
            throw new RuntimeException(context.toString() + " must implement IFullScreenSupportingActivity");
        }

        if (context.getApplicationContext() instanceof App) {
            App app = (App) context.getApplicationContext();
            this.bookManager = app.getBookManager();
        } else {
            throw new RuntimeException(context.getApplicationContext().toString() + " must be instance of App");
        }
    }

    /**
     * Called only when an OPENBOOK message arrives for an opened book. Returning null leaves the
     * list without a layout manager or adapter, but onListPopulated is still called.
     */
    protected abstract @Nullable RecyclerView.Adapter<?> getItemsAdapter();

    @UiThread
    private void showToast(@NonNull String text) {
        if (getContext() != null) {
            Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected @NonNull View createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @LayoutRes int layoutResId) {
        View view = inflater.inflate(layoutResId, container, false);
        this.rvNavigationItems = (RecyclerView) view.findViewById(R.id.rvBookNavigationItems);
        this.tvNoNavigationItems = (TextView) view.findViewById(R.id.tvNoNavigationItems);

        Bundle args = getArguments();

        if (args != null) {
            // A missing id argument reads as -1. When bookInfo stays null, no book is looked up or
            // opened, and the view is returned without a list.
            long bookId = args.getLong(ARG_LONG_BOOK_ID, -1L);
            bookInfo = bookManager.getBookById(getContext(), bookId);
        }

        if (bookInfo != null) {
            currentBook = bookManager.getCurrentBook();

            // If the requested book is already the open one, the OPENBOOK handling runs right away
            // instead of reopening it, so the list is filled during view creation.
            if ((currentBook != null) && currentBook.isOpened()) {
                if (bookInfo.getId() == currentBook.getBookInfo().getId()) {
                    engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK, EngBookMyType.TAL_NOTIFY_RESULT.OK);
                } else {
                    // Another book is open; the requested one is opened below
                    currentBook = null;
                }
            }

            // Reached when no book was open or a different one was. A null result or a missing
            // file both end in a toast naming the file path and leave currentBook null, so later
            // navigation does nothing.
            if (currentBook == null) {
                try {
                    currentBook = bookManager.openBook(bookInfo);

                    if (currentBook == null) {
                        showToast(getString(R.string.err_failed_to_open_book, bookInfo.getFilePath()));
                        new StringBuilder("Open book request failed for ").append(bookInfo.getFilePath());
                    }
                } catch (FileNotFoundException e) {
                    showToast(getString(R.string.err_failed_to_open_book, bookInfo.getFilePath()));

                    new StringBuilder("Can't access file ").append(bookInfo.getFilePath());
                }
            }
        }

        // Applied to every returned view, including one without a list, so content is offset from
        // a navigation bar that overlaps it.
        new NavigationBarHelper().addViewContentOffsetsForOverlappingNavigationBar(inflater.getContext(), view);

        return view;
    }

    /**
     * Reports 0 while no adapter has been set, for example before OPENBOOK is handled. Nothing is
     * sent while either the observer or sectionType is null.
     */
    protected void onObservableItemsCountChanged() {
        if ((itemsCountChangeObserver != null) && (sectionType != null)) {
            int itemsCount = 0;

            if (itemsAdapter != null) {
                itemsCount = itemsAdapter.getItemCount();
            }

            itemsCountChangeObserver.onItemsCountChanged(sectionType, itemsCount);
        }
    }

    /**
     * Shows the no-items text when the list's adapter has 0 items and hides it otherwise; for
     * example, 3 items gives GONE. With no view or no adapter, the visibility is left unchanged.
     */
    protected void updateNoItemsScreenVisibility() {
        if (rvNavigationItems != null) {
            if (rvNavigationItems.getAdapter() != null) {
                boolean needShowItemsSection = (rvNavigationItems.getAdapter().getItemCount() > 0);
                tvNoNavigationItems.setVisibility(needShowItemsSection ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * This method is called after the opened book has been handled and the items adapter, if any, has been set to the list.
     */
    protected void onListPopulated() {

    }


    /**
     * Does nothing when no book is open or when blockActionForNonSubscribed returns true for this
     * position.
     */
    protected void navigateToPosition(int cursorMark) {
        if (currentBook != null && !blockActionForNonSubscribed(currentBook, cursorMark)) {
            openBookAtPosition(currentBook, cursorMark);
        }
    }

    /**
     * This method should be called after each transition to certain screen position of the book's contents.
     *
     * Do not forget to call super.openBookAtPosition() after caller method's success
     */
    @CallSuper
    protected void openBookAtPosition(@NonNull Book currentBook, int cursorMark) {
        // Moves the book first, then logs one analytics event whose label depends on the section.
        // With sectionType or bookInfo null, no event is logged.
        currentBook.navigateToPosition(cursorMark, true);
        String placeholdersControlEvent = null;
        if (sectionType != null && bookInfo != null) {
            switch (sectionType) {
                case ST_CHAPTERS:
                    placeholdersControlEvent = "Переход из оглавления";
                    break;
                case ST_BOOKMARKS:
                    placeholdersControlEvent = "Переход по закладкам";
                    break;
                case ST_QUOTES:
                    placeholdersControlEvent = "Переход по цитатам";
                    break;
            }

            //analytics
            new StatisticsHelper().logBookNavigateEvent(bookInfo, placeholdersControlEvent);
        }

        // The back press closes this navigation screen after the jump; a detached fragment skips
        // it.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    // Callbacks for messages received from EngBook engine
    @Override
    public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID idNotify, EngBookMyType.TAL_NOTIFY_RESULT resultNotify) {
        new StringBuilder("msg: ").append(idNotify).append(" => ").append(resultNotify);

        switch (idNotify) {
            case OPENBOOK:
                // Other notification ids fall to the default branch and are ignored. bookInfo is
                // refreshed from the open book, so later analytics use the book actually loaded.
                if ((currentBook != null) && currentBook.isOpened()) {
                    bookInfo = currentBook.getBookInfo();
                    itemsAdapter = getItemsAdapter();

                    if (itemsAdapter != null) {
                        if ((getContext() != null)) {
                            // A context is needed for the layout manager and the divider color.
                            // When detached, the list stays unset, but onListPopulated still runs.
                            rvNavigationItems.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

                            rvNavigationItems.addItemDecoration(new LineDividerItemDecoration(
                                                ContextCompat.getColor(getContext(), R.color.item_separator_contents_screen),
                                                getResources().getDimensionPixelOffset(R.dimen.padding_sides_book_navigation_items_visible_area)

                            ));

                            // The adapter is attached before the visibility and count updates,
                            // because updateNoItemsScreenVisibility reads the count through the
                            // RecyclerView's adapter.
                            rvNavigationItems.setAdapter(itemsAdapter);

                            updateNoItemsScreenVisibility();
                            onObservableItemsCountChanged();
                        }
                    }

                    onListPopulated();
                } else {
                    // Reached when the book is not open; the path falls back to the text null when
                    // no book info was resolved.
                    showToast(String.format(Locale.getDefault(), "Failed to open book %s", bookInfo != null ? bookInfo.getFilePath() : "null"));
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public void setItemsCountChangeObserver(@Nullable IItemCountChangeObserver itemsCountChangeObserver) {
        // Notifies the new observer right away with the current count, so an observer set after
        // the list was filled still learns it. Passing null stops further updates.
        this.itemsCountChangeObserver = itemsCountChangeObserver;

        onObservableItemsCountChanged();
    }

    /**
     * Type of navigation section to which this fragment corresponds to.
     */
    public enum SectionType {
        /** Section with the book's text contents. */
        ST_CHAPTERS,

        /** Section with list of user bookmarks. */
        ST_BOOKMARKS,

        /** Section with list of user quotes. */
        ST_QUOTES
    }
}
