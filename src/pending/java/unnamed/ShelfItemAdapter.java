/*
 * Binds an ItemList of header and book rows to a RecyclerView: view holders come from a
 * ViewHolderFactory keyed by view type, and binding pushes selection, swipe and download-progress
 * state into each BookItemViewHolder. The checked state comes from checkedIds together with the
 * invertSelection flag. selectedItems holds the BookInfo objects whose progress
 * updateItemsAndCollectChanged refreshes and which the binder matches to rows by path.
 * updateHeader keeps the optional header row at index 0 in step with hasHeader, showFooter and
 * selectionMode. Progress read at bind time comes from selectedItems, so new progress appears once
 * updateItemsAndCollectChanged has run and the positions it returns are rebound.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BookListClickListener;
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * RecyclerView adapter for shelf items, supporting header items, swipe states,
 * selection mode, download progress and view binding via a view type registry.
 */
public class ShelfItemAdapter extends androidx.recyclerview.widget.g {

    /**
     * Zero is used both as the list index of the header slot and as the type value passed to
     * HeaderItem and ViewHolderFactory.
     */
    public static final int HEADER_VIEW_TYPE = 0;
    public final ItemList items;
    /**
     * Holds BookInfo objects that carry download progress; f matches them to rows by path, and
     * updateItemsAndCollectChanged keeps them in step with the latest progress list.
     */
    public final ArrayList selectedItems;
    public final ViewHolderFactory viewTypeRegistry;
    public final SwipeStateHelper swipeStateHelper;
    /**
     * showFooter counts only outside selection mode, as updateHeader computes it.
     */
    public boolean showFooter;
    public boolean hasHeader;
    public PrimaryHelper primaryHelper;
    public SecondaryHelper secondaryHelper;
    public boolean selectionMode;
    /**
     * When invertSelection is set, checkedIds lists the unchecked books instead of the checked
     * ones.
     */
    public boolean invertSelection;
    public final HashSet checkedIds;

    /**
     * A list has a header when its first element has item type 2 or 3; null and empty lists have
     * none.
     */
    public static boolean hasHeaderItem(List list) {
        return list != null && list.size() > 0 && ((((ViewHolderData)list.get(HEADER_VIEW_TYPE)).getItemType() == 2) || (((ViewHolderData)list.get(HEADER_VIEW_TYPE)).getItemType() == 3));
    }

    public static boolean isBookItem(ViewHolderData data)
    {
        return data.getItemType() == 1;
    }

    public ShelfItemAdapter(Formatter formatter, Formatter dataSource, ViewCallbacks viewCallbacks,
                            HeaderInfo headerInfo, Formatter extraFormatter, String headerTitle, boolean filterFlag) {
        hasHeader = false;
        showFooter = false;
        selectedItems = new ArrayList();
        selectionMode = false;
        invertSelection = false;
        checkedIds = new HashSet();
        swipeStateHelper = new SwipeStateHelper();
        // The first ItemList flag is false only for ShelfItemSubAdapter instances.
        items = new ItemList(!(this instanceof ShelfItemSubAdapter), filterFlag);
        // Type 0 gets the compact book factory here, and types 3 to 6 are registered below whether
        // or not headerInfo is present.
        ViewHolderFactory factory = new ViewHolderFactory(HEADER_VIEW_TYPE, new BookCompactAdapterFactory(formatter, dataSource, viewCallbacks, extraFormatter));

        factory.register(3, new SecondaryHelper(headerTitle, formatter, extraFormatter));
        factory.register(5, new SimpleFactory(3));
        factory.register(6, new SimpleFactory(4));
        factory.register(4, new SimpleFactory(0));
        viewTypeRegistry = factory;
        // Without headerInfo, primaryHelper and secondaryHelper stay null and types 1 and 2 get no
        // registration here.
        if (headerInfo != null) {
            BookListClickListener clickListener = headerInfo.clickListener;
            primaryHelper = new PrimaryHelper(clickListener, headerInfo.primaryData);
            secondaryHelper = new SecondaryHelper(clickListener, headerInfo.secondaryData);
            viewTypeRegistry.register(1, primaryHelper);
            viewTypeRegistry.register(2, secondaryHelper);
        }
    }

    @Override
    public final int a() {
        return items.size();
    }

    @Override
    public long b(int pos) {
        // Book rows get the hash of their id followed by a fixed suffix, so id 42 hashes the
        // string "42-1"; every other row gets -1.
        if (!isBookItem((ViewHolderData)items.get(pos)))
        {
            return -1L;
        }
        return (String.valueOf(((BookInfo)items.get(pos)).id) + "-1").hashCode();
    }

    @Override
    public int c(int pos) {
        // The row's item type is converted by AdviceUtils.toViewType, and h later passes that
        // value to viewTypeRegistry.create.
        return AdviceUtils.toViewType(((ViewHolderData)items.get(pos)).getItemType());
    }

    /**
     * A book is checked when its membership in checkedIds differs from invertSelection, so with
     * invertSelection true a book absent from checkedIds counts as checked. Non-book rows, and
     * books that are not selectable, are never checked.
     */
    public final boolean isChecked(ViewHolderData items) {
        if (isBookItem(items)) {
            BookInfo bookInfo = (BookInfo)items;
            boolean isChecked = checkedIds.contains(bookInfo.id) && !invertSelection || !checkedIds.contains(bookInfo.id) && invertSelection;
            if (bookInfo.isSelectable() && isChecked) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void f(androidx.recyclerview.widget.n holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder)holder;
        Object data = null;
        boolean isChecked = false;
        // A position out of range binds null data as unchecked instead of throwing.
        if (position >= 0 && position < items.size()) {
            data = items.get(position);
            isChecked = isChecked((ViewHolderData)data);
        }
        itemHolder.bindItem((ViewHolderData)data, position, selectionMode, isChecked);
        if (!(itemHolder instanceof BookItemViewHolder)) {
            return;
        }
        BookItemViewHolder bookHolder = (BookItemViewHolder)itemHolder;
        String bookPath = null;
        // Only book holders with a non-empty path go further, which also ensures bookInfo is
        // non-null in the code below.
        if (bookHolder.bookInfo != null && !TextUtils.isEmpty(bookHolder.bookInfo.path)) {
            bookPath = bookHolder.bookInfo.path;
        }
        if (bookPath == null) {
            return;
        }
        String path = bookHolder.bookInfo.path;
        Integer progress = null;
        // Progress comes from the first selectedItems entry with the same path and non-null
        // progress, scaled to percent and truncated, so 0.456 becomes 45.
        for (BookInfo selectedBook : (ArrayList<BookInfo>) selectedItems) {
            if (path.equals(selectedBook.path) && selectedBook.progress != null) {
                progress = (int)(selectedBook.progress * 100.0);
                break;
            }
        }
        // Values outside 0 to 100 are treated as having no progress.
        boolean hasValidProgress = progress != null && progress >= 0 && progress <= 100;
        View finishedBooksText = bookHolder.finishedBooksText;
        ImageView cancelDownloadButton = bookHolder.cancelDownloadButton;
        View selectionCheckBox = bookHolder.selectionCheckBox;
        View bookItemView = bookHolder.bookItemView;
        View downloadingLayout = bookHolder.downloadingLayout;
        ImageView downloadingIcon = bookHolder.downloadIcon;
        TextView downloadingProgress = bookHolder.downloadProgressText;
        ProgressBar downloadingProgressBar = bookHolder.downloadProgressBar;
        // The visibility values 0, 4 and 8 are View.VISIBLE, View.INVISIBLE and View.GONE.
        if (bookHolder.isReadable()) {
            // While a download is in progress, the cover is drawn at half opacity, the percent
            // text and progress bar are shown, and the checkbox and finished text are hidden. A
            // selected row is dimmed to 0.2, and its cancel button is made invisible.
            if (hasValidProgress) {
                int progressValue = progress;
                bookHolder.setCoverAlpha(0.5f);
                if (downloadingProgress != null) {
                    Context context = downloadingProgress.getContext();
                    if (context != null) {
                        downloadingProgress.setText(context.getString(R.string.tvDownloadProgress, progress));
                    }
                }
                if (downloadingProgressBar != null) {
                    downloadingProgressBar.setProgress(progressValue);
                }
                bookHolder.setSwipeOpen(4);
                if (downloadingIcon != null) {
                    downloadingIcon.setVisibility(8);
                }
                if (downloadingLayout != null) {
                    downloadingLayout.setVisibility(0);
                }
                if (downloadingProgressBar != null) {
                    downloadingProgressBar.setVisibility(0);
                }
                bookItemView.setAlpha(bookHolder.selected ? 0.2f : 1.0f);
                if (selectionCheckBox != null) {
                    selectionCheckBox.setVisibility(8);
                }
                if (cancelDownloadButton != null) {
                    cancelDownloadButton.setVisibility(bookHolder.selected ? 4 : 0);
                }
                if (finishedBooksText != null) {
                    finishedBooksText.setVisibility(8);
                }
                // progressShown records that the progress view was used; the read-progress rule
                // below checks it.
                bookHolder.progressShown = true;
                ImageView progressIcon = bookHolder.finishedTitleIcon;
                if (progressIcon != null) {
                    progressIcon.setVisibility(8);
                }
            } else {
                // Without valid progress every download view is reset. The download icon shows
                // only for books that are not selectable, and the checkbox shows only for a
                // selected row.
                bookItemView.setAlpha(1.0f);
                bookHolder.setCoverAlpha(1.0f);
                if (downloadingProgressBar != null) {
                    downloadingProgressBar.setProgress(0);
                }
                if (downloadingProgress != null) {
                    downloadingProgress.setText("");
                }
                if (downloadingIcon != null) {
                    downloadingIcon.setVisibility(bookHolder.bookInfo.isSelectable() ? 8 : 0);
                }
                // The swipe value is 0 only for an unselected, selectable book, and 4 otherwise.
                boolean swipeOpen = !bookHolder.selected && bookHolder.bookInfo != null && bookHolder.bookInfo.isSelectable();
                bookHolder.setSwipeOpen(swipeOpen ? 0 : 4);
                if (selectionCheckBox != null) {
                    selectionCheckBox.setVisibility(bookHolder.selected ? 0 : 8);
                }
                if (downloadingLayout != null) {
                    downloadingLayout.setVisibility(8);
                }
                if (downloadingProgressBar != null) {
                    downloadingProgressBar.setVisibility(8);
                }
                if (cancelDownloadButton != null) {
                    cancelDownloadButton.setVisibility(8);
                }
                if (finishedBooksText != null) {
                    finishedBooksText.setVisibility(8);
                }
                bookHolder.progressShown = false;
            }
        } else {
            bookHolder.resetViewState();
        }
        
        ImageView downloadableFlagError = bookHolder.downloadableFlagError;
        ImageView downloadableFlag = bookHolder.downloadableFlag;
        if (downloadableFlag != null && downloadableFlagError != null) {
            // A row counts as cached when it is readable, shows no download progress and is not
            // selected. Only then is a downloadable flag shown, and it is the error variant when
            // fileStatus is UNKNOWN or NOT_EXIST.
            boolean bookCached = bookHolder.isReadable() &&
                    !hasValidProgress && !bookHolder.selected;
            
            boolean bookLoadError = bookHolder.bookInfo.fileStatus == FileStatus.UNKNOWN ||
                    bookHolder.bookInfo.fileStatus == FileStatus.NOT_EXIST;
            
            if (bookCached) {
                downloadableFlag.setVisibility(bookLoadError ? 8 : 0);
                downloadableFlagError.setVisibility(bookLoadError ? 0 : 8);
            } else {
                downloadableFlag.setVisibility(8);
                downloadableFlagError.setVisibility(8);
            }
            
            if (bookCached) {
                bookHolder.setFinishedVisible(false);
            }
            
            // Read progress is shown for a non-cached downloading row whose progress view was not
            // used, or for any downloading row that is not readable, and is hidden otherwise.
            if (!bookCached && bookHolder.isDownloading && !bookHolder.progressShown) {
                bookHolder.setReadProgressVisible(true);
            } else if (!bookHolder.isReadable() && bookHolder.isDownloading) {
                bookHolder.setReadProgressVisible(true);
            } else {
                bookHolder.setReadProgressVisible(false);
            }
            
            AppComponent appComponent = App.components;
        }
    }

    @Override
    public final void g(androidx.recyclerview.widget.n holder, int position, List payloads) {
        ItemViewHolder itemHolder = (ItemViewHolder)holder;
        // The full bind runs first on every call, so payloads only add work on top of it.
        f(itemHolder, position);
        if (itemHolder instanceof BookItemViewHolder) {
            BookItemViewHolder bookHolder = (BookItemViewHolder)itemHolder;
            SwipeRevealLayout swipeLayout = bookHolder.swipeLayout;
            if (swipeLayout != null && bookHolder.bookInfo != null) {
                String key = String.valueOf(bookHolder.bookInfo.id);
                // The swipe layout is bound to SwipeStateHelper under the book id as a string key.
                swipeStateHelper.bind(swipeLayout, key);
            }
        }
        // When payloads are present, the checkbox's checked state is also set directly for
        // selectable books.
        if (payloads.isEmpty()) {
            return;
        }
        if (itemHolder instanceof BookItemViewHolder) {
            BookItemViewHolder bookHolder = (BookItemViewHolder)itemHolder;
            boolean isChecked = isChecked((ViewHolderData)items.get(position));
            CompoundButton checkBox = bookHolder.selectionCheckBox;
            if (checkBox != null && bookHolder.bookInfo.isSelectable()) {
                checkBox.setChecked(isChecked);
            }
        }
    }

    @Override
    public final androidx.recyclerview.widget.n h(ViewGroup parent, int viewType) {
        // The holder comes from viewTypeRegistry.create for the given view type and is cast to
        // ItemViewHolder.
        return (ItemViewHolder)viewTypeRegistry.create(parent, viewType);
    }

    /**
     * Scans the rows in order and returns the index of the first book row with that id, or null
     * when none matches.
     */
    public final Integer findPositionById(long bookId) {
        for (int i = 0; i < items.size(); i++) {
            ViewHolderData currentItem = (ViewHolderData)items.get(i);
            if (isBookItem(currentItem) && ((BookInfo) currentItem).id == bookId) {
                return i;
            }
        }
        return null;
    }

    /**
     * Synchronized on the adapter. First it drops from selectedItems every book that is missing
     * from updatedBooks. Then it copies non-null progress from each updated book onto the matching
     * row object and moves that object to the end of selectedItems. It returns the affected
     * positions, which can include null for books no longer in items; a null updatedBooks gives an
     * empty set.
     */
    public final synchronized HashSet updateItemsAndCollectChanged(List updatedBooks) {
        Objects.toString(updatedBooks);
        
        HashSet changedPositions = new HashSet();
        
        if (updatedBooks != null) {
            Iterator selectedIterator = selectedItems.iterator();
            while (selectedIterator.hasNext()) {
                BookInfo selectedBook = (BookInfo) selectedIterator.next();
                boolean foundInUpdate = false;
                
                for (BookInfo book : (List<BookInfo>) updatedBooks) {
                    if (book.id == selectedBook.id) {
                        foundInUpdate = true;
                        break;
                    }
                }
                
                // The dropped book's position is recorded, so rebinding it finds no progress and
                // resets its download views.
                if (!foundInUpdate) {
                    changedPositions.add(findPositionById(selectedBook.id));
                    selectedIterator.remove();
                }
            }
            
            // Example: selectedItems holds books 7 and 9, and updatedBooks holds only book 9 with
            // progress 0.3. Book 7 is dropped and its position added; then the row for book 9 gets
            // progress 0.3, is re-added to selectedItems, and its position is added too.
            for (BookInfo updatedBook : (List<BookInfo>) updatedBooks) {
                long bookId = updatedBook.id;
                
                BookInfo existingBook = null;
                Iterator itemsIterator = items.iterator();
                while (itemsIterator.hasNext()) {
                    ViewHolderData item = (ViewHolderData) itemsIterator.next();
                    if (isBookItem(item) && ((BookInfo) item).id == bookId) {
                        existingBook = (BookInfo) item;
                        break;
                    }
                }
                
                if (existingBook != null) {
                    Double updatedProgress = updatedBook.progress;
                    if (updatedProgress != null) {
                        existingBook.progress = updatedProgress;
                        // Removing before adding keeps a single entry for this book, and the
                        // stored object is the same row instance that f reads.
                        selectedItems.remove(existingBook);
                        selectedItems.add(existingBook);
                        changedPositions.add(findPositionById(existingBook.id));
                    }
                }
            }
        }
        
        return changedPositions;
    }

    /**
     * Adds, removes or replaces the header row at index 0. If forceUpdate is false and hasHeader
     * is false, nothing happens. For example, with forceUpdate false and hasHeader true, the
     * existing header is replaced.
     */
    public final void updateHeader(boolean forceUpdate) {
        boolean footerActive = !selectionMode && showFooter;
        ItemChangeNotifier observer = this.a;
        
        // This branch runs when forceUpdate is set and hasHeader is false, the footer is active or
        // there are no rows. It toggles the header: a present header is removed with a removal
        // notice, and otherwise one is inserted without any notice.
        if (forceUpdate && (!hasHeader || footerActive || items.isEmpty())) {
            if (hasHeaderItem(items)) {
                items.remove(HEADER_VIEW_TYPE);
                observer.notifyRemoved(HEADER_VIEW_TYPE);
                return;
            }
            
            // Selection mode uses HeaderItem(0); otherwise HeaderItem(1) is used.
            if (selectionMode) {
                items.add(HEADER_VIEW_TYPE, new HeaderItem(HEADER_VIEW_TYPE));
                return;
            }
            
            items.add(HEADER_VIEW_TYPE, new HeaderItem(1));
            return;
        }
        
        if (hasHeader) {
            boolean headerRemoved = false;
            
            if (hasHeaderItem(items)) {
                items.remove(HEADER_VIEW_TYPE);
                headerRemoved = true;
            }
            
            if (selectionMode) {
                items.add(HEADER_VIEW_TYPE, new HeaderItem(HEADER_VIEW_TYPE));
            } else {
                items.add(HEADER_VIEW_TYPE, new HeaderItem(1));
            }
            
            // e is called when a header was replaced, and notifyInserted when a header was newly
            // added.
            if (headerRemoved) {
                e(HEADER_VIEW_TYPE);
            } else {
                observer.notifyInserted(HEADER_VIEW_TYPE, 1);
            }
        }
    }
}
