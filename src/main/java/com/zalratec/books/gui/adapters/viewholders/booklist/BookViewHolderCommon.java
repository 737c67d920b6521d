/*
 * Binds one book row: title, authors, cover, read progress, selection checkbox, swipe menus,
 * download progress, and finished or pdf markers. The constructor looks up views that a given
 * layout may lack, wires item, long-press and cancel clicks, and sets up or locks the swipe menus.
 * bindTo records the book, position and selection mode, then calls resetItemState and
 * refreshItemCheckedState, which read those fields. updateDownloadInfo is called afterwards to
 * overlay download state and branches on the subclass's isDownloadableBook. Methods that read book
 * need a prior bindTo.
 */
package com.zalratec.books.gui.adapters.viewholders.booklist;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout;
import com.zalratec.books.gui.views.viewcontroller.BookCoverImageSetter;


/**
 * Clicks on the checkbox and on the item layout both arrive at onClick, which forwards them as
 * short taps.
 */
public abstract class BookViewHolderCommon extends BaseBookViewHolder implements View.OnClickListener {

    /**
     * Fields marked Nullable come from findViewById and are null when the row's layout lacks that
     * view; they are checked for null before use.
     */
    @Nullable
    public final SwipeRevealLayout rootSwipeLayout;
    /**
     * Used without a null check, so every row layout given to this holder needs a layoutBookItem
     * view.
     */
    public final View bookItemLayout;
    @Nullable
    public final View downloadingProcessLayout;
    @Nullable
    public final TextView downloadProgressView;
    @Nullable
    public final ImageView downloadImage;
    @Nullable
    public final View readProgressLayout;
    @NonNull
    public final ImageView coverImage;
    @Nullable
    public final ImageView cancelDownloadButton, downloadableFlagImage, localFileMissingImage,
            localFileMissingMultiSelectImage, downloadableFlagErrorImage,
            finishedTitleIcon;
    @Nullable
    public final ProgressBar downloadProgressBar;
    @NonNull
    public final ProgressBar readProgressBar;
    @NonNull
    public final OnItemViewClickListener<BookInfo> itemClickListener;
    @NonNull
    public final CheckBox markCheckBox;
    public final TextView titleView, authorsView;
    @Nullable
    public final TextView finishedBooksView;
    @Nullable
    public final View pdfSnipeView;
    @Nullable
    public final TextView pdfSnipeTextView;
    /**
     * Stays -1 until the first bindTo; it is passed along with book to every click listener.
     */
    public int position = -1;
    public BookInfo book = null;
    /**
     * Created once per holder for coverImage and reused on every bind.
     */
    public BookCoverImageSetter coverImageSetter;
    /**
     * Copies the booksAreMarked flag of the last bind and drives checkbox visibility, swipe
     * locking and item alpha.
     */
    public boolean selectionMode = false;
    /**
     * Set only in the constructor, when no menu initializer is given; once it is true,
     * setSwipeLocked never unlocks the swipe.
     */
    public boolean dragLocked = false; // remember if the swipe was locked
    /**
     * True when the book has a nonzero end-of-page or read position. bindTo computes it, and the
     * visibility methods read it.
     */
    public boolean hasReadProgress = false;
    /**
     * The downloading branch of updateDownloadInfo sets it and the downloaded branch clears it;
     * resetItemState leaves it as it is.
     */
    public boolean downloadInProgress = false;

    public BookViewHolderCommon(@NonNull View rootView,
                         @NonNull OnItemViewClickListener<BookInfo> onItemClickListener,
                         @Nullable OnItemViewClickListener<BookInfo> onItemLongClickListener,
                         @Nullable BookViewHolderMenuInitializer<BookInfo> menuInitializer,
                         @Nullable OnItemViewClickListener<BookInfo> onCancelDownloadButtonClickListener) {

        super(rootView);
        rootSwipeLayout = rootView.findViewById(R.id.rootSwipeLayout);
        itemClickListener = onItemClickListener;
        bookItemLayout = rootView.findViewById(R.id.layoutBookItem);
        downloadingProcessLayout = rootView.findViewById(R.id.layoutDownloadingProcess);
        downloadImage = rootView.findViewById(R.id.imgDownload);
        titleView = rootView.findViewById(R.id.tvTitle);
        authorsView = rootView.findViewById(R.id.tvAuthors);
        downloadProgressView = rootView.findViewById(R.id.tvDownloadProgress);
        coverImage = rootView.findViewById(R.id.imgBookCover);
        cancelDownloadButton = rootView.findViewById(R.id.imgCancelDownload);
        downloadableFlagImage = rootView.findViewById(R.id.imgDownloadableBookFlag);
        localFileMissingImage = rootView.findViewById(R.id.imgLocalFileNotExist);
        localFileMissingMultiSelectImage = rootView.findViewById(R.id.imgLocalFileNotExistMultiSelect);
        downloadableFlagErrorImage = rootView.findViewById(R.id.imgDownloadableBookFlagError);
        downloadProgressBar = rootView.findViewById(R.id.prgDownloadProgress);
        markCheckBox = rootView.findViewById(R.id.chkMarkBookItem);
        readProgressLayout = rootView.findViewById(R.id.layoutReadProgress);
        readProgressBar = rootView.findViewById(R.id.prgReadProgress);
        finishedBooksView = rootView.findViewById(R.id.tvFinishedBooks);
        finishedTitleIcon = rootView.findViewById(R.id.imgFinishedTitleIcon);
        pdfSnipeView = rootView.findViewById(R.id.vPdfSnipe);
        pdfSnipeTextView = rootView.findViewById(R.id.tvPdfSnipe);
        // These menu containers are used only below to configure the swipe layout and are not kept
        // as fields.
        ConstraintLayout leftMenu = rootView.findViewById(R.id.leftMenuLayout);
        ConstraintLayout rightMenu = rootView.findViewById(R.id.rightMenuLayout);
        coverImageSetter = new BookCoverImageSetter(coverImage);

        if (markCheckBox != null) {
            markCheckBox.setOnClickListener(this);
        }

        // Short taps go through onClick, and so through handleItemClick with isLongPress false.
        bookItemLayout.setOnClickListener(this);
        // The lambda reads book and position when the press happens, so it follows the latest bind
        // rather than the state at construction.
        bookItemLayout.setOnLongClickListener(v -> {
            // Consumed only when there is a listener and a bound book.
            if (onItemLongClickListener != null && book != null) {
                onItemLongClickListener.onItemViewClicked(v, book, position);
                return true;
            }
            return false;
        });
        // A tap on cancel with no listener or no bound book does nothing.
        if (cancelDownloadButton != null) {
            cancelDownloadButton.setOnClickListener(v -> {
                if (onCancelDownloadButtonClickListener != null && book != null) {
                    onCancelDownloadButtonClickListener.onItemViewClicked(v, book, position);
                }
            });
        }

        // With a menu initializer and a swipe layout but neither menu present, the swipe is locked
        // both ways. Otherwise each missing side changes the drag edge: a missing or unset left
        // button sets edge 2, and a missing right menu sets edge 1. When both apply, the later
        // call leaves edge 1.
        if (menuInitializer != null) {
            if (rootSwipeLayout != null && leftMenu == null && rightMenu == null) {
                rootSwipeLayout.setLockDrag(true, true);
            } else {
                if (leftMenu != null && menuInitializer.getLeftButtonInitializer() != null) {
                    initMenuButton(leftMenu, R.id.leftButtonTapZone, R.id.leftButtonText, null,
                            menuInitializer.getLeftButtonInitializer());
                } else if (rootSwipeLayout != null) {
                    rootSwipeLayout.setDragEdge(2);
                }
                // All three right buttons are set up even when their initializers are null, which
                // hides them. The first and third buttons toggle a divider along with themselves.
                if (rightMenu != null) {
                    initMenuButton(rightMenu, R.id.firstRightButtonTapZone, R.id.firstRightButtonText,
                            R.id.firstRightButtonDivider, menuInitializer.getFirstRightButtonInitializer());
                    initMenuButton(rightMenu, R.id.secondRightButtonTapZone, R.id.secondRightButtonText,
                            null, menuInitializer.getSecondRightButtonInitializer());
                    initMenuButton(rightMenu, R.id.thirdRightButtonTapZone, R.id.thirdRightButtonText,
                            R.id.secondRightButtonDivider, menuInitializer.getThirdRightButtonInitializer());
                } else if (rootSwipeLayout != null) {
                    rootSwipeLayout.setDragEdge(1);
                }
            }

        } else if (rootSwipeLayout != null) {
            // Without a menu initializer the swipe stays locked for the holder's whole life,
            // because dragLocked makes setSwipeLocked a no-op.
            dragLocked = true;
            rootSwipeLayout.setLockDrag(true, true);
        }
    }

    /**
     * Non-book items are ignored. The fields are set before resetItemState and
     * refreshItemCheckedState run, because both read book and selectionMode. Running those methods
     * first would use the previous row's book, or a null book on the first bind.
     */
    @Override
    public void bindTo(@Nullable BookListItem bookListItem, int position,
                       boolean booksAreMarked, boolean isBookMarked) {
        if (!(bookListItem instanceof BookInfo)) {
            return;
        }
        BookInfo bookInfo = (BookInfo) bookListItem;

        boolean isBookForPdfApp;
        int startPosition = bookInfo.getPositionForEndOfLastReadPage();
        // For example, a book whose end-of-page position and read position are both 0 has no
        // progress; a nonzero value in either one makes hasReadProgress true.
        if (startPosition == 0 && bookInfo.getReadPosition() == 0) {
            hasReadProgress = false;
        } else {
            hasReadProgress = true;
        }
        this.book = bookInfo;
        this.selectionMode = booksAreMarked;

        String bookTitleWithoutExtension = bookInfo.getBookTitleWithoutFileExtension();
        titleView.setText(bookTitleWithoutExtension);

        String authors = bookInfo.getAuthorsInfo();
        authorsView.setText(authors);

        Integer readProgressInPercent = bookInfo.getReadProgressInPercent();
        if (readProgressLayout != null) {
            // Finished books, those with a non-null finished start time, hide the bar even when
            // they have progress. A null percent is shown as 0.
            if (hasReadProgress && bookInfo.getStartTimeOnFinishedBooks() == null) {
                setReadProgressVisible(true);
                readProgressBar.setProgress(readProgressInPercent == null ? 0 : readProgressInPercent);
            } else {
                readProgressBar.setProgress(0);
                setReadProgressVisible(false);
            }
        }

        this.position = position;
        this.book = bookInfo;
        this.selectionMode = booksAreMarked;
        coverImageSetter.setCoverFromBook(bookInfo);
        // Both flags start out hidden; only updateDownloadInfo shows them again.
        if (downloadableFlagImage != null) {
            downloadableFlagImage.setVisibility(View.GONE);
        }
        if (downloadableFlagErrorImage != null) {
            downloadableFlagErrorImage.setVisibility(View.GONE);
        }
        resetItemState();
        refreshItemCheckedState(isBookMarked);

        // The pdf markers show only for books flagged for the pdf app.
        isBookForPdfApp = book != null && book.isForPdfApp();
        if (pdfSnipeView != null) {
            pdfSnipeView.setVisibility(isBookForPdfApp ? View.VISIBLE : View.GONE);
        }
        if (pdfSnipeTextView != null) {
            pdfSnipeTextView.setVisibility(isBookForPdfApp ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    public BookInfo getBook() {
        return book;
    }

    @Nullable
    public SwipeRevealLayout getRootSwipeLayout() {
        return rootSwipeLayout;
    }

    /**
     * Registered on the item layout and on the checkbox; both are handled as short taps.
     */
    @Override
    public void onClick(View v) {
        handleItemClick(v, false);
    }

    /**
     * Called to refresh a recyclable view's checked state.
     * This method is called whenever the view is bound to new data.
     */
    public void refreshItemCheckedState(boolean isItemChecked) {
        // book is dereferenced without a check, so this must only run after a bind. Books without
        // a persistent id are shown unchecked.
        if (markCheckBox != null) {
            markCheckBox.setChecked(book.hasPersistentId() && isItemChecked);
        }
    }

    /**
     * Takes a View visibility constant. VISIBLE unlocks the swipe; any other value, such as
     * INVISIBLE or GONE, locks it and animates an open menu closed. Nothing happens when there is
     * no swipe layout or when dragLocked is set.
     */
    public final void setSwipeLocked(int visibility) {
        if (rootSwipeLayout != null && !dragLocked) {
            rootSwipeLayout.setLockDrag(visibility != View.VISIBLE, true);
            if (visibility != View.VISIBLE) {
                rootSwipeLayout.close(true);
            }
        }
    }

    /**
     * Toggles the whole read-progress layout; setFinishedVisible toggles the bar inside it
     * separately.
     */
    public final void setReadProgressVisible(boolean isVisible) {
        if (readProgressLayout != null) {
            readProgressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Overlays download state on a bound row, then reconciles the downloadable flags and read
     * progress. Non-downloadable books only get resetItemState. A book must already be bound,
     * because the downloaded branch and the flag section read it.
     */
    public void updateDownloadInfo(Integer downloadProgress, boolean isDownloading) {

        if (isDownloadableBook()) {
            if (isDownloading) {
                // downloadProgress is unboxed here, so it must be non-null whenever isDownloading
                // is true.
                int progress = downloadProgress;
                // While a download runs, the cover is half transparent, the swipe is locked and
                // closed, and the checkbox, finished label and download icon are hidden.
                setCoverAlpha(0.5f);
                if (downloadProgressView != null) {
                    Context context = downloadProgressView.getContext();
                    if (context != null) {
                        downloadProgressView.setText(context.getString(R.string.tvDownloadProgress,
                                progress));
                    }
                }
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(progress);
                }
                setSwipeLocked(View.INVISIBLE);
                if (downloadImage != null) {
                    downloadImage.setVisibility(View.GONE);
                }
                if (downloadingProcessLayout != null) {
                    downloadingProcessLayout.setVisibility(View.VISIBLE);
                }
                if (downloadProgressBar != null) {
                    downloadProgressBar.setVisibility(View.VISIBLE);
                }
                // In selection mode a downloading row is dimmed to 0.2, and its cancel button is
                // made invisible rather than gone so the layout keeps its space.
                bookItemLayout.setAlpha(selectionMode ? 0.2f : 1f);
                if (markCheckBox != null) {
                    markCheckBox.setVisibility(View.GONE);
                }
                if (cancelDownloadButton != null) {
                    cancelDownloadButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
                }
                if (finishedBooksView != null) {
                    finishedBooksView.setVisibility(View.GONE);
                }
                downloadInProgress = true;
                if (finishedTitleIcon != null) {
                    finishedTitleIcon.setVisibility(View.GONE);
                }
            } else { // downloaded
                // Restores full alpha and clears the progress. The download icon stays only for
                // books without a persistent id, and those books also keep the swipe locked, just
                // as selection mode does.
                bookItemLayout.setAlpha(1f);
                setCoverAlpha(1f);
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(0);
                }
                if (downloadProgressView != null) {
                    downloadProgressView.setText("");
                }
                if (downloadImage != null) {
                    downloadImage.setVisibility(book.hasPersistentId() ? View.GONE : View.VISIBLE);
                }
                setSwipeLocked((selectionMode || (book == null || !book.hasPersistentId()))
                        ? View.INVISIBLE : View.VISIBLE);
                if (markCheckBox != null) {
                    markCheckBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                }
                if (downloadingProcessLayout != null) {
                    downloadingProcessLayout.setVisibility(View.GONE);
                }
                if (downloadProgressBar != null) {
                    downloadProgressBar.setVisibility(View.GONE);
                }
                if (cancelDownloadButton != null) {
                    cancelDownloadButton.setVisibility(View.GONE);
                }
                if (finishedBooksView != null) {
                    finishedBooksView.setVisibility(View.GONE);
                }
                downloadInProgress = false;
            }
        } else { // not a downloadable book
            resetItemState();
        }

        // Runs only when both flag images exist, for downloadable and non-downloadable books
        // alike.
        if (downloadableFlagImage != null && downloadableFlagErrorImage != null) {
            // The flag shows only for a downloadable book that is not downloading and not in
            // selection mode.
            boolean showDownloadableFlag = isDownloadableBook() && !isDownloading && !selectionMode;

            // If there is a problem with cloud file existence, and book is in downloadable state -
            // show the error flag, and hide normal flag.
            BookCloudFileStatus cloudFileStatus = book.getLastFileSyncStatus();
            // A last sync status of UNKNOWN or NOT_EXIST swaps the normal flag for the error flag.
            boolean showErrorFlag = cloudFileStatus == BookCloudFileStatus.UNKNOWN
                    || cloudFileStatus == BookCloudFileStatus.NOT_EXIST;

            if (showDownloadableFlag) {
                downloadableFlagImage.setVisibility(showErrorFlag ? View.GONE : View.VISIBLE);
                downloadableFlagErrorImage.setVisibility(showErrorFlag ? View.VISIBLE : View.GONE);
            } else {
                downloadableFlagImage.setVisibility(View.GONE);
                downloadableFlagErrorImage.setVisibility(View.GONE);
            }

            // A shown download flag hides the finished markers.
            if (showDownloadableFlag) {
                setFinishedVisible(false);
            }

            // For example, an idle downloadable book in selection mode with progress shows the bar
            // through the first branch. A downloading one fails both branches and hides it. A
            // non-downloadable book with progress always shows it, through one branch or the
            // other.
            if (!showDownloadableFlag && hasReadProgress && !downloadInProgress) {
                setReadProgressVisible(true);
            } else if (!isDownloadableBook() && hasReadProgress) {
                setReadProgressVisible(true);
            } else {
                setReadProgressVisible(false);
            }

            // In debug builds the normal flag is always visible. Its alpha is 1 when it would
            // show, 0.1 when the book is downloadable and idle but selection mode hides the flag,
            // and 0 otherwise.
            if (App.isDebug()) {
                downloadableFlagImage.setVisibility(View.VISIBLE);
                downloadableFlagImage.setAlpha(!showDownloadableFlag ?
                        (isDownloadableBook() && !isDownloading ? 0.1f : 0f)
                        : 1f);
            }
        }
    }

    /**
     * Sets up one menu button from its tap zone and label, and does nothing if either view is
     * missing. A null initializer hides the tap zone, the label and the optional divider. The
     * click lambda reads book and position at tap time, so it sees the latest bind.
     */
    public final void initMenuButton(@NonNull ConstraintLayout menu, @IdRes int tapZoneId, @IdRes int textId,
                                @IdRes @Nullable Integer dividerId,
                                @Nullable BookViewHolderMenuInitializer.MenuItemInitializer<BookInfo> initializer) {
        final View tapZone = menu.findViewById(tapZoneId);
        final TextView textView = menu.findViewById(textId);
        final View divider = dividerId != null ? menu.findViewById(dividerId) : null;

        if (tapZone == null || textView == null) {
            return;
        }
        // Every call sets the same handler on the swipe layout, so taps on the swipe layout behave
        // as short item taps.
        if (rootSwipeLayout != null) {
            rootSwipeLayout.setOnClickListener(v -> handleItemClick(v, false));
        }
        tapZone.setVisibility(initializer != null ? View.VISIBLE : View.GONE);
        textView.setVisibility(initializer != null ? View.VISIBLE : View.GONE);
        if (divider != null) {
            divider.setVisibility(initializer != null ? View.VISIBLE : View.GONE);
        }

        if (initializer != null) {
            tapZone.setOnClickListener(v -> {
                if (book != null) {
                    initializer.getOnItemClickListener().onItemViewClicked(v, book, position);
                }
            });
            textView.setText(initializer.getText());
        }
    }

    /**
     * Does nothing when no book is bound. In selection mode, a tap anywhere other than a visible
     * checkbox toggles it, because the checkbox already toggles itself. A tap while the swipe menu
     * is open only closes the menu unless isLongPress is set, in which case the listener is still
     * called. Every caller in this class passes false.
     */
    public final void handleItemClick(@NonNull View view, boolean isLongPress) {
        if (book != null) {
            if (markCheckBox != null && view != markCheckBox && selectionMode && markCheckBox.getVisibility() == View.VISIBLE) {
                markCheckBox.setChecked(!markCheckBox.isChecked());
            }
            if (rootSwipeLayout != null && rootSwipeLayout.isOpened()) {
                rootSwipeLayout.close(true);
                if (isLongPress) {
                    itemClickListener.onItemViewClicked(view, book, position);
                }
            } else {
                itemClickListener.onItemViewClicked(view, book, position);
            }
        }
    }

    /**
     * Values outside 0 to 1 are ignored, so setCoverAlpha(1.5f) leaves the cover as it was.
     */
    public final void setCoverAlpha(float alpha) {
        if (alpha >= 0f && alpha <= 1f) {
            coverImage.setAlpha(alpha);
        }
    }

    /**
     * Returns the row to its non-download look for the current selectionMode: full alpha, checkbox
     * and swipe lock only in selection mode, and download views hidden. A book must be bound,
     * because it is read unconditionally at the end.
     */
    public final void resetItemState() {
        bookItemLayout.setAlpha(1f);
        setCoverAlpha(1f);
        if (markCheckBox != null) {
            markCheckBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        }
        setSwipeLocked(selectionMode ? View.INVISIBLE : View.VISIBLE);
        if (downloadImage != null) {
            downloadImage.setVisibility(View.GONE);
        }
        if (downloadingProcessLayout != null) {
            downloadingProcessLayout.setVisibility(View.GONE);
        }
        if (downloadProgressBar != null) {
            downloadProgressBar.setVisibility(View.GONE);
        }
        if (cancelDownloadButton != null) {
            cancelDownloadButton.setVisibility(View.GONE);
        }
        if (localFileMissingImage != null && localFileMissingMultiSelectImage != null) {
            // A book with no local file and no cloud id gets the missing-file marker, using the
            // multi-select variant in selection mode, and its read progress is hidden.
            if (!book.isBookFileExists() && book.getCloudId() == null) {
                setReadProgressVisible(false);
                if (selectionMode) {
                    localFileMissingMultiSelectImage.setVisibility(View.VISIBLE);
                    localFileMissingImage.setVisibility(View.GONE);
                } else {
                    localFileMissingImage.setVisibility(View.VISIBLE);
                    localFileMissingMultiSelectImage.setVisibility(View.GONE);
                }
            } else {
                localFileMissingImage.setVisibility(View.GONE);
                localFileMissingMultiSelectImage.setVisibility(View.GONE);
                // Progress is only re-shown here; when hasReadProgress is false the layout keeps
                // whatever visibility it had before.
                if (hasReadProgress) {
                    setReadProgressVisible(true);
                }
            }
        }
        // The finished markers follow whether the book has a finished start time.
        setFinishedVisible(book.getStartTimeOnFinishedBooks() != null);
    }

    /**
     * Applies only when both finished views exist. The read bar is hidden when the book is
     * finished or has no progress: a finished book with progress hides it, and an unfinished book
     * with progress shows it.
     */
    public final void setFinishedVisible(boolean isVisible) {
        if (finishedBooksView != null && finishedTitleIcon != null) {
            finishedBooksView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            finishedTitleIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            readProgressBar.setVisibility(isVisible || !hasReadProgress ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Decides which branch updateDownloadInfo takes and whether the downloadable flag may show.
     */
    public abstract boolean isDownloadableBook();
}
