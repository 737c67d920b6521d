/*
 * RecyclerView adapter for a mixed list held in BookItemList: books, shop books, placeholders,
 * dividers, author info, a found-in-shop title and an optional banner. Each row's view type is its
 * BookListItemType ordinal, and CommonViewHolderFactory turns that ordinal into a holder through
 * the per-type factory registered in createViewHolderFactory. The BANNER factory is added only by
 * setMissingBooksAdapterParameters. Only BOOK rows are treated as BookInfo, so every lookup
 * filters with isBookItem before casting. Download progress lives in a separate downloadingBooks
 * list that updateBookDownloadsProgress reconciles and onBindViewHolder reads by cloud id.
 * Selection and edit mode are read only at bind time.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.adapters.viewholders.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.BookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.CommonViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist.AuthorInfoViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist.BannerViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist.BookViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist.DividerViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist.FoundInShopTitleViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist.PlaceholderViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist.ShopBookViewHolderFactory;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import unnamed.BannerListItem;
import unnamed.BookItemList;

public class BookListAdapter extends RecyclerView.Adapter<BaseBookViewHolder> {
    private static final String TAG = "BookListAdapter";

    /**
     * Books tracked as downloading. After updateBookDownloadsProgress these are the adapter's own
     * BookInfo instances taken from books, and at bind time they are matched by cloud id.
     */
    private final List<BookInfo> downloadingBooks = new ArrayList<>();
    /**
     * Ids of selected books. They are consulted only for BOOK rows that have a persistent id.
     */
    private final HashSet<Long> selectedIds = new HashSet<>();

    /**
     * Protected so that subclasses can read rows, as DownloadableBookListAdapter does for its item
     * ids.
     */
    protected final BookItemList books;
    /**
     * Read only when createViewHolderFactory builds BookViewHolderFactory, so each constructor
     * assigns it before building the factory.
     */
    private boolean compactMode;
    private boolean editMode = false;

    @NotNull
    private final CommonViewHolderFactory<BaseBookViewHolder> viewHolderFactory;
    /**
     * Set by setMissingBooksAdapterParameters. Until then setMissingBooksBannerVisibility does
     * nothing, and no BANNER factory is registered.
     */
    private boolean missingBooksEnabled = false;
    /**
     * Holds the last requested banner visibility. setMissingBooksBannerVisibility acts only when
     * this value changes.
     */
    private boolean bannerVisible = false;

    public BookListAdapter(@NonNull List<BookInfo> books,
                           @NonNull OnItemViewClickListener<BookInfo> onBookViewClickListener,
                           @Nullable OnItemViewClickListener<BookInfo> onBookCoverClickListener,
                           @Nullable OnItemViewClickListener<BookInfo> onBookInfoButtonClickListener,
                           @Nullable OnItemViewClickListener<BookInfo> onAuthorNameClickListener,
                           @NonNull String authorName,
                           @Nullable BookListSortMode sortMode,
                           boolean compactMode,
                           boolean showAnimationWhenBooksAppear) {
        this.books = new BookItemList(
                showFoundInShopTitle(),
                showAnimationWhenBooksAppear,
                sortMode,
                showAnimationWhenBooksAppear ? 30 : 10);
        this.compactMode = compactMode;
        // Must come after the compactMode assignment above, because the factory receives that
        // field's current value.
        this.viewHolderFactory = createViewHolderFactory(
                onBookViewClickListener,
                onBookCoverClickListener,
                onBookInfoButtonClickListener,
                onAuthorNameClickListener,
                authorName);
        this.books.addAll(books);
    }

    /**
     * Package-private variant used by DownloadableBookListAdapter. It uses no sort mode, always
     * the compact layout, and no cover or info-button listeners. Its third argument fills the
     * author-name listener slot of createViewHolderFactory.
     */
    BookListAdapter(@NonNull List<BookInfo> books,
                    @NonNull OnItemViewClickListener<BookInfo> onBookViewClickListener,
                    @Nullable OnItemViewClickListener<BookInfo> onBookActionsMenuClickListener,
                    @NonNull String authorName,
                    boolean showAnimationWhenBooksAppear) {
        this.books = new BookItemList(
                showFoundInShopTitle(),
                showAnimationWhenBooksAppear,
                null,
                showAnimationWhenBooksAppear ? 30 : 10);
        this.books.addAll(books);
        // Set before createViewHolderFactory reads it.
        this.compactMode = true;
        this.viewHolderFactory = createViewHolderFactory(
                onBookViewClickListener,
                null,
                null,
                onBookActionsMenuClickListener,
                authorName);
    }

    /**
     * Delegates with an empty author name and compact mode on. onAuthorNameClickListener fills the
     * info-button slot of the main constructor, and onBookActionsMenuClickListener fills its
     * author-name slot.
     */
    public BookListAdapter(@NonNull List<BookInfo> books,
                           @NonNull OnItemViewClickListener<BookInfo> onBookViewClickListener,
                           @Nullable OnItemViewClickListener<BookInfo> onBookCoverClickListener,
                           @NonNull OnItemViewClickListener<BookInfo> onAuthorNameClickListener,
                           @NonNull OnItemViewClickListener<BookInfo> onBookActionsMenuClickListener,
                           @Nullable BookListSortMode sortMode,
                           boolean showAnimationWhenBooksAppear) {
        this(
                books,
                onBookViewClickListener,
                onBookCoverClickListener,
                onAuthorNameClickListener,
                onBookActionsMenuClickListener,
                "",
                sortMode,
                true,
                showAnimationWhenBooksAppear);
    }

    @NonNull
    @Override
    public BaseBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal from getItemViewType, used as the key into the factories
        // registered in createViewHolderFactory and setMissingBooksAdapterParameters.
        return viewHolderFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final @NonNull BaseBookViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        // The default RecyclerView implementation forwards to the two-argument onBindViewHolder,
        // so a full bind always happens first.
        super.onBindViewHolder(holder, position, payloads);

        // Payloads come from the notifyItemChanged calls that carry one, in the read-position,
        // sync-status and updateBookInList updates. With a payload, the checked state is refreshed
        // again after the full bind.
        if (holder instanceof BookViewHolder && !payloads.isEmpty()) {
            BookListItem book = books.get(position);
            ((BookViewHolder) holder).refreshItemCheckedState(isItemSelected(book));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseBookViewHolder holder, int position) {
        // Out-of-range positions bind a null item in the unselected state instead of throwing.
        BookListItem book = position < 0 || position >= books.size() ? null : books.get(position);
        boolean selected = book != null && isItemSelected(book);
        holder.bindTo(book, position, editMode, selected);

        if (!(holder instanceof BookViewHolder)) {
            return;
        }

        BookViewHolder bookViewHolder = (BookViewHolder) holder;
        // Only holders whose book has a non-empty cloud id take part in the download display; the
        // others skip updateDownloadInfo.
        String cloudId = bookViewHolder.getBook() != null && !TextUtils.isEmpty(bookViewHolder.getBook().getCloudId())
                ? bookViewHolder.getBook().getCloudId() : null;
        Integer progress = null;

        if (cloudId != null) {
            // Find progress information and display it
            for (BookInfo b : downloadingBooks) {
                if (cloudId.equals(b.getCloudId()) && b.getDownloadProgress() != null) {
                    // The first matching tracked entry wins, and its progress value is scaled by
                    // 100 and cast to int.
                    progress = (int) (b.getDownloadProgress() * 100);
                    break;
                }
            }

            // A value outside 0..100, or no matching entry, is shown as not downloading.
            // updateDownloadInfo still runs, with that null or out-of-range progress.
            boolean isDownloading = progress != null && progress >= 0 && progress <= 100;
            bookViewHolder.updateDownloadInfo(progress, isDownloading);
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal must match the keys registered in createViewHolderFactory.
        // DownloadableBookListAdapter remaps BOOK to SHOP_BOOK on top of this.
        return books.get(position).getBookListItemType().ordinal();
    }

    /**
     * Replaces all rows through BookItemList and redraws everything.
     */
    public void setBooks(@NonNull List<BookInfo> books) {
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from the remaining BOOK rows only, and non-book rows are not passed back
     * to addAll. Example: rows [banner, 1, 2, 3] with target ids {2} lead to addAll([1, 3]).
     */
    public void removeItemsWithIds(Set<Long> targetBookIds) {
        List<BookInfo> allBooksExceptDeleted = new ArrayList<>();
        for (BookListItem item : new ArrayList<>(books)) {
            if (!isBookItem(item)) {
                continue;
            }

            BookInfo book = (BookInfo) item;
            if (!targetBookIds.contains(book.getId())) {
                allBooksExceptDeleted.add(book);
            }
        }

        books.clear();
        books.addAll(allBooksExceptDeleted);
        notifyDataSetChanged();
    }

    public void updateTargetBooksReadPositions(@NonNull LongSparseArray<Integer> readPositions) {
        for (int i = 0; i < books.size(); i++) {
            BookListItem item = books.get(i);
            if (!isBookItem(item)) {
                continue;
            }

            BookInfo book = (BookInfo) item;
            Integer readPosition = readPositions.get(book.getId());
            if (readPosition != null) {
                // The read position and the end-of-last-read-page position both take the same
                // value.
                book.setReadPosition(readPosition);
                book.setPositionForEndOfLastReadPage(readPosition);
                // Passing the book as the payload sends the row through the payload bind path,
                // which also refreshes its checked state.
                notifyItemChanged(i, book);
            }
        }
    }

    public void updateTargetBooksCloudSyncStatuses(@NonNull LongSparseArray<BookCloudFileStatus> syncStatuses) {
        for (int i = 0; i < books.size(); i++) {
            BookListItem item = books.get(i);
            if (!isBookItem(item)) {
                continue;
            }

            BookInfo book = (BookInfo) item;
            BookCloudFileStatus syncStatus = syncStatuses.get(book.getId());
            // Unchanged statuses are skipped, so only rows whose status actually differs are
            // redrawn.
            if (syncStatus != null && syncStatus != book.getLastFileSyncStatus()) {
                book.setLastFileSyncStatus(syncStatus);
                notifyItemChanged(i, book);
            }
        }
    }

    public void changeLoadingInProgressMode(boolean enabled, boolean exitSlowly) {
        books.changeLoadingInProgressMode(enabled, exitSlowly);
        notifyDataSetChanged();
    }

    /**
     * Must be called before setMissingBooksBannerVisibility can have any effect, because it
     * enables the banner and registers the BANNER view-holder factory.
     */
    public void setMissingBooksAdapterParameters(@NonNull String bannerText,
                                                 @NonNull View.OnClickListener listener,
                                                 @NonNull View.OnClickListener hideBannerListener) {
        missingBooksEnabled = true;
        viewHolderFactory.putFactory(BookListItemType.BANNER.ordinal(), new BannerViewHolderFactory(
                bannerText,
                listener,
                hideBannerListener));
    }

    @NonNull
    public synchronized Set<Integer> updateBookDownloadsProgress(@Nullable List<BookInfo> downloadingBooks) {
        new StringBuilder("downloading: ").append(downloadingBooks);

        HashSet<Integer> changedPositions = new HashSet<>();

        if (downloadingBooks != null) {
            Iterator<BookInfo> it = this.downloadingBooks.iterator();
            boolean isDownloadingBookRemoved;
            while (it.hasNext()) {
                BookInfo b = it.next();
                isDownloadingBookRemoved = true;

                for (BookInfo newB : downloadingBooks) {
                    if (newB.getId() == b.getId()) {
                        isDownloadingBookRemoved = false;
                        break;
                    }
                }

                // An entry whose id is missing from the new list has stopped downloading. Its
                // position is recorded before removal so the row can be redrawn. findPositionById
                // returns null if the row is gone, so the returned set can hold null.
                if (isDownloadingBookRemoved) {
                    changedPositions.add(findPositionById(b.getId()));
                    it.remove();
                }
            }

            for (BookInfo b : downloadingBooks) {
                // The progress is copied onto the row's own BookInfo, which is then tracked.
                // Binding therefore reads the updated value from the same object the row shows.
                BookInfo downloadingBook = findBookById(b.getId());
                if (downloadingBook != null && b.getDownloadProgress() != null) {
                    downloadingBook.setDownloadProgress(b.getDownloadProgress());
                    // Removing and then adding keeps a single entry for that instance and moves it
                    // to the end of the list.
                    this.downloadingBooks.remove(downloadingBook);
                    this.downloadingBooks.add(downloadingBook);
                    changedPositions.add(findPositionById(downloadingBook.getId()));
                }
            }
        }

        return changedPositions;
    }

    @Override
    public long getItemId(int position) {
        // Non-book rows all share the id -1.
        if (!isBookItem(books.get(position))) {
            return -1;
        }

        // The id is the hash of the decimal id with "-1" appended; for example, id 42 gives
        // "42-1".hashCode().
        String addedDifferentiationValue = "-1";
        return (String.valueOf(((BookInfo) books.get(position)).getId()) + addedDifferentiationValue).hashCode();
    }

    /**
     * Only the field changes. The value already passed to BookViewHolderFactory at construction
     * stays as it was.
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Nothing is notified here; rows pick up the mode on their next bind.
     */
    public void setEditModeEnabled(boolean enabled) {
        this.editMode = enabled;
    }

    /**
     * Null clears the selection. Nothing is redrawn, so the caller must notify before checked
     * states change on screen.
     */
    public void setBooksSelected(@Nullable Set<Long> selectedBookIds) {
        selectedIds.clear();
        if (selectedBookIds != null) {
            selectedIds.addAll(selectedBookIds);
        }
    }

    /**
     * A linear scan by server id rather than local id, returning -1 when no BOOK row matches.
     */
    public int getPositionByServerId(long itemId) {
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                boolean isFound = isBookItem(books.get(i))
                        && ((BookInfo) books.get(i)).getServerId() == itemId;
                if (isFound) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Looks the book up by local id and swaps in the new instance. Payload 1 routes the redraw
     * through the payload bind, and books that are absent are ignored.
     */
    public void updateBookInList(@NonNull BookInfo newBook) {
        Integer itemPosition = findPositionById(newBook.getId());
        if (itemPosition == null) {
            itemPosition = -1;
        }

        if (itemPosition >= 0) {
            books.set(itemPosition, newBook);
            notifyItemChanged(itemPosition, 1);
        }
    }

    /**
     * Acts only when the requested visibility changes, and only after
     * setMissingBooksAdapterParameters has run. The banner always sits at position 0, which
     * hasBannerItem checks before a removal or insertion.
     */
    public void setMissingBooksBannerVisibility(boolean visible) {
        if (!missingBooksEnabled) {
            return;
        }

        final boolean prevVisibility = this.bannerVisible;
        this.bannerVisible = visible;

        if (prevVisibility && !this.bannerVisible) {
            if (hasBannerItem(this.books)) {
                books.remove(0);
                notifyItemRemoved(0);
            }
        } else if (!prevVisibility && this.bannerVisible) {
            List<BookListItem> list = this.books;
            if (!(hasBannerItem(list))) {
                list.add(0, new BannerListItem());
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Only BOOK rows are BookInfo, and every cast to BookInfo in these adapters comes after this
     * check.
     */
    static boolean isBookItem(@NonNull BookListItem item) {
        return item.getBookListItemType() == BookListItemType.BOOK;
    }

    private boolean isItemSelected(@NonNull BookListItem item) {
        if (!isBookItem(item)) {
            return false;
        }

        BookInfo book = (BookInfo) item;
        // Books without a persistent id are never shown as selected.
        if (!book.hasPersistentId()) {
            return false;
        }

        Long id = book.getId();
        return selectedIds.contains(id);
    }

    private static boolean hasBannerItem(List<BookListItem> books) {
        return books != null
                && books.size() > 0
                && books.get(0).getBookListItemType() == BookListItemType.BANNER;
    }

    /**
     * Registers a factory for each row type, keyed by ordinal, with BOOK as the initial entry;
     * BANNER is left out. Shop books get null cover and info-button listeners. It reads
     * compactMode, so the callers set that field first.
     */
    private CommonViewHolderFactory<BaseBookViewHolder> createViewHolderFactory(
            @NonNull OnItemViewClickListener<BookInfo> onBookViewClickListener,
            @Nullable OnItemViewClickListener<BookInfo> onBookCoverClickListener,
            @Nullable OnItemViewClickListener<BookInfo> onBookInfoButtonClickListener,
            @Nullable OnItemViewClickListener<BookInfo> onAuthorNameClickListener,
            @NonNull String authorName) {
        CommonViewHolderFactory<BaseBookViewHolder> commonFactory = new CommonViewHolderFactory<>(
                BookListItemType.BOOK.ordinal(),
                new BookViewHolderFactory(
                        compactMode,
                        onBookViewClickListener,
                        onBookCoverClickListener,
                        onBookInfoButtonClickListener,
                        onAuthorNameClickListener));
        commonFactory.putFactory(BookListItemType.SHOP_BOOK.ordinal(), new ShopBookViewHolderFactory(
                authorName,
                onBookViewClickListener,
                null,
                null,
                onAuthorNameClickListener));
        commonFactory.putFactory(BookListItemType.PLACEHOLDER.ordinal(), new PlaceholderViewHolderFactory());
        commonFactory.putFactory(BookListItemType.DIVIDER.ordinal(), new DividerViewHolderFactory());
        commonFactory.putFactory(BookListItemType.FOUND_IN_SHOP_TITLE.ordinal(), new FoundInShopTitleViewHolderFactory());
        commonFactory.putFactory(BookListItemType.AUTHOR_INFO.ordinal(), new AuthorInfoViewHolderFactory());
        return commonFactory;
    }

    /**
     * Returns the position of the BOOK row with this local id, or null when there is none.
     */
    @Nullable
    private Integer findPositionById(long id) {
        for (int i = 0; i < books.size(); i++) {
            BookListItem item = books.get(i);
            if (isBookItem(item) && ((BookInfo) item).getId() == id) {
                return i;
            }
        }

        return null;
    }

    @Nullable
    private BookInfo findBookById(long id) {
        for (BookListItem item : books) {
            boolean isFound = isBookItem(item) && ((BookInfo) item).getId() == id;
            if (isFound) {
                return (BookInfo) item;
            }
        }

        return null;
    }

    /**
     * Called from the constructors before subclass fields are initialised, so an override must
     * return a constant rather than read instance state; DownloadableBookListAdapter returns
     * false.
     */
    protected boolean showFoundInShopTitle() {
        return true;
    }
}
