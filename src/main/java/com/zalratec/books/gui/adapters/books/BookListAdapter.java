/*
 * Feeds a RecyclerView with a mixed list of books, banners, dividers, shop titles and author rows
 * held in one BookItemList, picking each row's view holder factory by the ordinal of its item
 * type. Pages of books arrive through onNewPageLoaded, and a missing-books banner is kept at index
 * 0 according to edit mode and two flags. Targeted update methods change the matching BookInfo in
 * place and then notify only its position. Selection, edit mode and download progress live in
 * fields that are read during binding, so they take effect only on rows bound afterwards. The list
 * can be saved to a state repository and restored from it.
 */
package com.zalratec.books.gui.adapters.books;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.viewholderfactory.CommonViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholderfactory.booklist.AuthorInfoViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholderfactory.booklist.BannerViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholderfactory.booklist.BookViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholderfactory.booklist.DividerViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholderfactory.booklist.EditModeBannerViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholderfactory.booklist.FoundInShopTitleViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholderfactory.booklist.ShopBookViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.booklist.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.booklist.BookViewHolder;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.fragments.ILargeDataSavedStateRepository;
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout;
import com.zalratec.books.gui.views.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BannerItemSource;
import unnamed.BookItemList;
import unnamed.EditModeBannerSource;

public class BookListAdapter extends RecyclerView.Adapter<BaseBookViewHolder> {

    private static final String BUNDLE_KEY_BOOK_ITEMS = "book_items_list";

    @NonNull
    public final CommonViewHolderFactory<BaseBookViewHolder> viewHolderFactory;
    /**
     * Single backing list for every row; its positions are the adapter positions, so book indexes
     * also count banners, dividers and titles.
     */
    public final BookItemList books;
    public final ViewBinderHelper swipeBinderHelper = new ViewBinderHelper(true);
    /**
     * Whether the missing-books banner should be shown; updateBannerState compares this with its
     * previous value to decide between adding, swapping and removing the banner.
     */
    public boolean showMissingBooksBanner = false;
    /**
     * When set outside edit mode, updateBannerState removes an existing banner instead of keeping
     * it.
     */
    public boolean missingBooksBannerFlag = false;

    /**
     * Adapter-owned BookInfo objects with an active download; onBindViewHolder matches them to
     * rows by cloud id to show progress.
     */
    public final List<BookInfo> downloadingBooks = new ArrayList<>();

    @Nullable
    public BannerViewHolderFactory bannerViewHolderFactory;
    @Nullable
    public EditModeBannerViewHolderFactory editModeBannerViewHolderFactory;
    public boolean editMode = false;
    public boolean selectionMode = false;
    /**
     * Meaning flips with selectionMode: with it off these are the selected ids, with it on they
     * are the ids left out of the selection (see isBookSelected).
     */
    public final HashSet<Long> selectedBookIds = new HashSet<>();

    public BookListAdapter(@NonNull OnItemViewClickListener<BookInfo> onBookClickListener,
                           @Nullable OnItemViewClickListener<BookInfo> onBookLongClickListener,
                           @Nullable BookViewHolderMenuInitializer<BookInfo> onBookMenuInitializer,
                           @Nullable MissingBooksBannerInitializer missingBooksBannerInitializer,
                           @Nullable OnItemViewClickListener<BookInfo> onRemovePremiumStateClickListener,
                           @NonNull String shopName, boolean showDividers) {
        // showFoundInShopTitle is a virtual call made during construction, so a subclass override
        // must not depend on its own fields.
        books = new BookItemList(showFoundInShopTitle(), showDividers);

        CommonViewHolderFactory<BaseBookViewHolder> factory = new CommonViewHolderFactory<>(
                BookListItemType.BOOK.ordinal(),
                new BookViewHolderFactory(onBookClickListener, onBookLongClickListener,
                        onBookMenuInitializer, onRemovePremiumStateClickListener)
        );

        // Shop books get the click and premium listeners but no long-click listener and no menu
        // initializer.
        factory.putFactory(BookListItemType.SHOP_BOOK.ordinal(),
                new ShopBookViewHolderFactory(shopName, onBookClickListener,
                        null, null, onRemovePremiumStateClickListener));
        factory.putFactory(BookListItemType.DIVIDER.ordinal(),
                new DividerViewHolderFactory());
        factory.putFactory(BookListItemType.FOUND_IN_SHOP_TITLE.ordinal(),
                new FoundInShopTitleViewHolderFactory());
        factory.putFactory(BookListItemType.AUTHOR_INFO.ordinal(),
                new AuthorInfoViewHolderFactory());

        viewHolderFactory = factory;

        // Without an initializer there is no factory for BANNER or BANNER_EDIT_MODE, so banner
        // items must not be put in the list in that case.
        if (missingBooksBannerInitializer != null) {
            bannerViewHolderFactory = new BannerViewHolderFactory(
                    missingBooksBannerInitializer.getOnMoreClickListener(),
                    missingBooksBannerInitializer.getOnHideBannerClickListener()
            );
            editModeBannerViewHolderFactory = new EditModeBannerViewHolderFactory(
                    missingBooksBannerInitializer.getOnMoreClickListener(),
                    missingBooksBannerInitializer.getOnDeleteAllClickListener()
            );
            viewHolderFactory.putFactory(BookListItemType.BANNER.ordinal(),
                    bannerViewHolderFactory);
            viewHolderFactory.putFactory(BookListItemType.BANNER_EDIT_MODE.ordinal(),
                    editModeBannerViewHolderFactory);
        }
    }

    /**
     * Book rows get the hash of their id followed by "-1", so id 42 yields "42-1".hashCode();
     * every other row returns -1.
     */
    @Override
    public long getItemId(int position) {
        return isBookItem(books.get(position)) ?
                (String.valueOf(((BookInfo) books.get(position)).getId()) + "-1").hashCode() : -1;
    }

    /**
     * True only when the list is non-empty and its first item is either kind of banner; a null
     * list gives false.
     */
    public final boolean hasBannerAtTop(List<BookListItem> list) {
        return list != null && list.size() > 0 && (list.get(0).getBookListItemType() == BookListItemType.BANNER ||
                list.get(0).getBookListItemType() == BookListItemType.BANNER_EDIT_MODE);
    }

    @Override
    public int getItemViewType(int position) {
        return books.get(position).getBookListItemType().ordinal();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @NonNull
    @Override
    public BaseBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewHolderFactory.createViewHolder(parent, viewType);
    }

    public boolean showFoundInShopTitle() {
        return true;
    }

    /**
     * Partial bind used for payload notifications; the super call lets RecyclerView run the full
     * two-argument bind first, and then swipe state and checked state are refreshed.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseBookViewHolder holder,
                                 final int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (holder instanceof BookViewHolder) {
            BookViewHolder bookHolder = (BookViewHolder) holder;
            SwipeRevealLayout swipeLayout = bookHolder.getRootSwipeLayout();
            if (swipeLayout != null && bookHolder.getBook() != null) {
                // Keys the swipe layout by the book's id, so the helper tracks each book's layout
                // apart from the holder that happens to show it.
                swipeBinderHelper.bind(swipeLayout, String.valueOf(bookHolder.getBook().getId()));
            }

            if (!payloads.isEmpty()) {
                // Only payload updates refresh the checked mark here; a bind without a payload
                // already passed the selection state to bindTo.
                bookHolder.refreshItemCheckedState(isBookSelected(books.get(position)));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseBookViewHolder holder, final int position) {
        BookListItem book;
        boolean isBookSelected;

        // An out-of-range position binds a null item that is not selected instead of throwing.
        if (position < 0 || position >= books.size()) {
            book = null;
            isBookSelected = false;
        } else {
            book = books.get(position);
            isBookSelected = isBookSelected(book);
        }

        holder.bindTo(book, position, editMode, isBookSelected);

        if (holder instanceof BookViewHolder) {
            BookViewHolder bookHolder = (BookViewHolder) holder;
            String cloudIdForCheck = null;
            // Progress is looked up only for books with a non-empty cloud id, because
            // downloadingBooks entries are matched on that id.
            if (bookHolder.getBook() != null &&
                    !TextUtils.isEmpty(bookHolder.getBook().getCloudId())) {
                cloudIdForCheck = bookHolder.getBook().getCloudId();
            }
            Integer downloadProgressPercents = null;
            if (cloudIdForCheck != null) {
                for (BookInfo downloadingBook : downloadingBooks) {
                    if (cloudIdForCheck.equals(downloadingBook.getCloudId()) && downloadingBook.getDownloadProgress() != null) {
                        // Progress is a fraction scaled to percent and truncated, so 0.456 becomes
                        // 45.
                        downloadProgressPercents = (int) (downloadingBook.getDownloadProgress() * 100.0);
                        break;
                    }
                }

                // The second argument is true only for a percentage from 0 to 100, and false when
                // no matching download was found.
                bookHolder.updateDownloadInfo(downloadProgressPercents,
                        downloadProgressPercents != null && downloadProgressPercents >= 0 &&
                                downloadProgressPercents <= 100);
            }
        }
    }

    /**
     * Linear scan over book rows only; it returns the first index whose server id matches, or -1
     * when none does.
     */
    public int getPositionByServerId(long serverId) {
        int newPosition = -1;

        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                if (!isBookItem(books.get(i))) {
                    continue;
                }

                if (((BookInfo) books.get(i)).getServerId() == serverId) {
                    newPosition = i;
                    break;
                }
            }
        }

        return newPosition;
    }

    public void onNewPageLoaded(@NonNull List<BookInfo> bookList, @Nullable BookListSortMode sortMode,
                                boolean isFirstPage) {
        // The sort mode is stored on the list before the new books are added.
        books.sortMode = sortMode;

        if (isFirstPage) {
            // A first page rebuilds the list: with the list empty, updateBannerState puts a banner
            // at index 0 only when one should show and the flag does not block it outside edit
            // mode, and the books then follow it.
            books.clear();
            updateBannerState(showMissingBooksBanner);

            books.addAll(bookList);
            notifyDataSetChanged();
        } else {
            // Later pages are appended, so with 20 rows and 10 new books the range inserted is
            // (20, 10).
            int lastElementIndex = books.size();
            int insertedItemsNumber = bookList.size();

            books.addAll(bookList);
            notifyItemRangeInserted(lastElementIndex, insertedItemsNumber);
        }
    }

    public void onSaveInstanceState(@NonNull ILargeDataSavedStateRepository stateHandler) {
        stateHandler.saveSerializableData(BUNDLE_KEY_BOOK_ITEMS, books);
    }

    /**
     * Restores only when there is a saved bundle; the loaded list is copied into the existing
     * final list, which replaces its contents.
     */
    public void onViewRestored(@Nullable Bundle savedInstanceState,
                               @NonNull ILargeDataSavedStateRepository stateHandler) {
        if (savedInstanceState != null) {
            BookItemList books = (BookItemList) stateHandler.loadSerializableData(BUNDLE_KEY_BOOK_ITEMS);

            if (books != null) {
                this.books.clear();
                this.books.addAll(books);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The banner is refreshed only when banner factories exist, so switching mode swaps a normal
     * banner for the edit-mode one or the reverse.
     */
    public void setEditModeEnabled(boolean isEnabled, boolean selectionModeEnabled) {
        editMode = isEnabled;
        selectionMode = selectionModeEnabled;

        if (bannerViewHolderFactory != null) {
            updateBannerState(showMissingBooksBanner);
        }
    }

    /**
     * The old visibility is captured before it is overwritten so that updateBannerState can tell a
     * hide from a show.
     */
    public void setMissingBooksBannerVisibility(boolean needShowBanner, boolean missingBooksFlag,
                                                @NonNull String missingBooksText) {
        boolean prevBannerState = showMissingBooksBanner;
        this.showMissingBooksBanner = needShowBanner;
        this.missingBooksBannerFlag = missingBooksFlag;
        if (editModeBannerViewHolderFactory != null) {
            editModeBannerViewHolderFactory.setMissingBooksBannerText(missingBooksText);
        }
        updateBannerState(prevBannerState);
    }

    /**
     * Puts the banner matching the current mode at index 0 without notifying; callers send the
     * notification.
     */
    public final void addBannerItem() {
        if (editMode) {
            books.add(0, EditModeBannerSource.INSTANCE);
        } else {
            books.add(0, BannerItemSource.INSTANCE);
        }
    }

    /**
     * Example: banner shown, not in edit mode, flag false, list non-empty, prevBannerState true:
     * the first branch is skipped, and the second removes the old top banner, adds a
     * BannerItemSource and notifies a change at 0.
     */
    public final void updateBannerState(boolean prevBannerState) {
        boolean flagOutsideEditMode = !editMode && missingBooksBannerFlag;
        // Reached when the banner was showing before and now must go, is blocked by the flag
        // outside edit mode, or the list is empty.
        if (prevBannerState && (!showMissingBooksBanner || flagOutsideEditMode || books.isEmpty())) {
            // Drop the banner at the top, or put one there if none is present.
            if (hasBannerAtTop(books)) {
                books.remove(0);
                notifyItemRemoved(0);
            } else if (showMissingBooksBanner && !flagOutsideEditMode) {
                // This path notifies nothing; on a first page notifyDataSetChanged covers it
                // afterwards.
                addBannerItem();
            }
        } else if (showMissingBooksBanner) {
            // Replace the banner at the top with one matching the current mode.
            boolean isBannerAtTopPosition = hasBannerAtTop(books);
            if (isBannerAtTopPosition) {
                books.remove(0);
            }

            addBannerItem();
            if (isBannerAtTopPosition) {
                notifyItemChanged(0);
            } else {
                // No banner was at the top, so this is an insertion rather than a change.
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Finds the first book row with this id, applies the updater to that shared object, and
     * notifies a change at its adapter index, which counts non-book rows too; an unknown id does
     * nothing.
     */
    public final void updateBookItem(long bookId, @NonNull Consumer<BookInfo> bookUpdater) {
        int itemIndex = 0;
        BookInfo resultBook = null;
        for (BookListItem item : books) {
            if (!isBookItem(item)) {
                ++itemIndex;
                continue;
            }

            BookInfo book = (BookInfo) item;
            if (book.getId() == bookId) {
                resultBook = book;
                break;
            }

            ++itemIndex;
        }

        if (resultBook != null) {
            bookUpdater.accept(resultBook);

            if (itemIndex < books.size()) {
                notifyItemChanged(itemIndex);
            }
        }
    }

    /**
     * Returns null rather than -1 when no book row has this id.
     */
    @Nullable
    public final Integer findBookPosition(long bookId) {
        Integer position = null;

        for (int i = 0; i < books.size(); ++i) {
            BookListItem bookListItem = books.get(i);
            if (!isBookItem(bookListItem)) {
                continue;
            }

            if (((BookInfo) bookListItem).getId() == bookId) {
                position = i;
                break;
            }
        }

        return position;
    }

    public void updateBookAuthors(long bookId, @NonNull List<String> bookAuthors) {
        updateBookItem(bookId, book -> book.setAuthors(bookAuthors));
    }

    public void updateBookTitle(long bookId, @NonNull String bookTitle) {
        updateBookItem(bookId, book -> book.setTitle(bookTitle));
    }

    public void updateBookExistState(long bookId, boolean isBookAccessible) {
        updateBookItem(bookId, book -> book.setBookFileExists(isBookAccessible));
    }

    public void updateBookPath(long bookId, @NonNull String bookFilePath) {
        updateBookItem(bookId, book -> book.setFilePath(bookFilePath));
    }

    /**
     * An id found in both sets is marked finished, because finishedBookIds is checked first; each
     * changed row gets a notification without a payload.
     */
    public void updateTargetBooksFinishFlag(@NonNull Set<Long> finishedBookIds,
                                            @NonNull Set<Long> unfinishedBookIds) {
        int changedItemIndex = 0;
        for (BookListItem target : books) {
            if (!isBookItem(target)) {
                ++changedItemIndex;
                continue;
            }

            BookInfo book = (BookInfo) target;
            boolean isChanged = false;
            if (finishedBookIds.contains(book.getId())) {
                book.setFinished(true);
                isChanged = true;
            } else if (unfinishedBookIds.contains(book.getId())) {
                book.setFinished(false);
                isChanged = true;
            }

            if (isChanged && changedItemIndex < books.size()) {
                notifyItemChanged(changedItemIndex);
            }

            ++changedItemIndex;
        }
    }

    /**
     * Both the read position and the end-of-last-page position take the new value, and the book is
     * passed as a payload so the payload bind path runs.
     */
    public void updateTargetBooksReadPositions(@NonNull Map<Long, Integer> bookIdToNewReadPositions) {
        int changedItemIndex = 0;
        for (BookListItem target : books) {
            if (!isBookItem(target)) {
                ++changedItemIndex;
                continue;
            }

            BookInfo book = (BookInfo) target;
            Integer newReadPosition = bookIdToNewReadPositions.get(book.getId());
            if (newReadPosition != null) {
                book.setReadPosition(newReadPosition);
                book.setPositionForEndOfLastReadPage(newReadPosition);

                if (changedItemIndex < books.size()) {
                    notifyItemChanged(changedItemIndex, book);
                }
            }

            ++changedItemIndex;
        }
    }

    public void updateTargetBooksCloudSyncStatuses(@NonNull LongSparseArray<BookCloudFileStatus> targetBooks) {
        int changedItemIndex = 0;
        for (BookListItem target : books) {
            if (!isBookItem(target)) {
                ++changedItemIndex;
                continue;
            }

            BookInfo book = (BookInfo) target;
            BookCloudFileStatus newStatus = targetBooks.get(book.getId());

            // Notifies only when the status actually changes, so a repeated status causes no
            // rebind.
            if (newStatus != null && newStatus != book.getLastFileSyncStatus()) {
                book.setLastFileSyncStatus(newStatus);
                if (changedItemIndex < books.size()) {
                    notifyItemChanged(changedItemIndex, book);
                }
            }

            ++changedItemIndex;
        }
    }

    @NonNull
    public synchronized Set<Integer> updateBookDownloadsProgress(@Nullable List<BookInfo> books) {
        String downloadingLog = "downloading: " + books;
        HashSet<Integer> updatedBookItemsPositions = new HashSet<>();

        // Remove old elements that are no longer in downloading process.
        if (books != null) {
            // First pass: a tracked download missing from the new list is dropped, and its
            // position is recorded so its progress display can be cleared.
            for (Iterator<BookInfo> iterator = downloadingBooks.iterator(); iterator.hasNext(); ) {
                BookInfo bookInfo = iterator.next();

                boolean hasNewBook = false;
                for (BookInfo newBook : books) {
                    if (newBook.getId() == bookInfo.getId()) {
                        hasNewBook = true;
                        break;
                    }
                }

                if (!hasNewBook) {
                    Integer removedPosition = findBookPosition(bookInfo.getId());
                    if (removedPosition != null) {
                        updatedBookItemsPositions.add(removedPosition);
                    }
                    iterator.remove();
                }
            }

            // Add new elements that are added to downloading process.
            for (BookInfo book : books) {
                long bookId = book.getId();

                BookInfo resultBook = null;
                for (BookListItem target : this.books) {
                    if (!isBookItem(target)) {
                        continue;
                    }

                    BookInfo bookInfo = (BookInfo) target;
                    if (bookInfo.getId() == bookId) {
                        resultBook = bookInfo;
                        break;
                    }
                }

                if (resultBook != null && book.getDownloadProgress() != null) {
                    // Progress is copied onto the adapter's own BookInfo, so the bind step reads
                    // it from the same object the list holds.
                    resultBook.setDownloadProgress(book.getDownloadProgress());
                    // Removing before adding keeps an equal entry from appearing twice in
                    // downloadingBooks.
                    downloadingBooks.remove(resultBook);
                    downloadingBooks.add(resultBook);

                    updatedBookItemsPositions.add(findBookPosition(resultBook.getId()));
                }
            }
        }
        return updatedBookItemsPositions;
    }

    /**
     * Only BOOK counts; every other item type, SHOP_BOOK included, is skipped by the id searches
     * and update methods.
     */
    public boolean isBookItem(@NonNull BookListItem bookItem) {
        return bookItem.getBookListItemType() == BookListItemType.BOOK;
    }

    public final boolean isBookSelected(@NonNull BookListItem book) {
        // Selected when membership in selectedBookIds differs from selectionMode and the book has
        // a persistent id; with selectionMode on and ids {5}, book 5 is unselected and book 6 is
        // selected.
        return isBookItem(book) && (
                (selectedBookIds.contains(((BookInfo) book).getId()) && !selectionMode) ||
                        (!selectedBookIds.contains(((BookInfo) book).getId()) && selectionMode)
        ) && ((BookInfo) book).hasPersistentId();
    }

    /**
     * Replaces the whole id set, and null just clears it; nothing is notified, so rows change only
     * when they are next bound.
     */
    public void setBooksSelected(@Nullable Set<Long> selectedIds) {
        selectedBookIds.clear();
        if (selectedIds != null) {
            selectedBookIds.addAll(selectedIds);
        }
    }
}
