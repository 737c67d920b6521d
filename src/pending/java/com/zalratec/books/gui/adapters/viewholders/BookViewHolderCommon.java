/*
 * Binds a book into a list row that may sit inside a swipe layout with one left and up to three
 * right menu buttons, and keeps the row's download, read-progress, finished and selection
 * indicators consistent with each other. The constructor looks up the views, many of which are
 * optional and null-checked, and wires the card, checkbox, context-menu, cancel and menu-button
 * listeners so that they report the currently bound book. bindTo stores the book, position and
 * selection mode, then resetViews puts every indicator into its idle state. updateDownloadInfo is
 * then applied on top, and the subclass's isDownloadableBook chooses between a downloading look
 * and an idle look. setMenuVisibility is the single place that shows the context-menu button and
 * locks or unlocks dragging, and swipeDisabled keeps a permanently locked layout from being
 * unlocked again. resetViews, refreshItemCheckedState and updateDownloadInfo dereference book, so
 * a BookInfo must have been bound before they run.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
 * View holder pattern for optimizing list/grid views.
 * Allows to setup a left button and three buttons on a right side of a swipe layout.
 * Contains common logic
 */
public abstract class BookViewHolderCommon extends BaseBookViewHolder implements View.OnClickListener {
    /**
     * Null when the row layout has no swipe container; every swipe operation below checks for it
     * first.
     */
    @Nullable
    private final SwipeRevealLayout rootSwipeLayout;
    /**
     * Receives plain taps on the card, but only when the swipe menu is not open at the time of the
     * tap.
     */
    @NonNull
    private final OnItemViewClickListener<BookInfo> clickListener;

    // Layout elements
    private final View bookItemLayout;
    @Nullable
    private final View downloadingProcessLayout;
    @Nullable
    private final ImageView downloadImage;
    private final TextView titleText;
    private final TextView authorsText;
    @Nullable
    private final TextView downloadProgressText;
    @NonNull
    private final ImageView coverImage;
    @Nullable
    private final ImageView contextMenuButton;
    @Nullable
    private final ImageView cancelDownloadButton;
    @Nullable
    private final ImageView downloadableFlag;
    @Nullable
    private final ImageView downloadableErrorFlag;
    @Nullable
    private final ProgressBar downloadProgressBar;
    @NonNull
    private final CheckBox markCheckBox;
    @Nullable
    private final View readProgressLayout;
    @NonNull
    private final ProgressBar readProgressBar;
    @Nullable
    private final TextView finishedBooksText;
    @Nullable
    private final ImageView finishedIcon;
    @Nullable
    private final View pdfSnipeView;
    @Nullable
    private final TextView pdfSnipeText;

    /**
     * Created once per holder over coverImage and reused by every bind, so recycling the row only
     * swaps the cover source.
     */
    private BookCoverImageSetter coverImageSetter;

    // Settings
    private int position = -1;
    /**
     * Set by bindTo; while it is null, the tap, cancel and context-menu handlers ignore input.
     */
    protected BookInfo book = null;
    /**
     * Copied from bindTo and read at tap time, so it decides whether a card tap also flips the
     * checkbox.
     */
    private boolean inSelectionMode = false;
    /**
     * Set when no menu initializer or no menu layout is given. It stops setMenuVisibility from
     * unlocking the drag later.
     */
    private boolean swipeDisabled = false;
    /**
     * True when either stored read offset is non-zero, for example a read position of 0 with an
     * end-of-last-page offset of 1200. Read by setFinishedVisible and updateDownloadInfo.
     */
    private boolean hasReadProgress = false;
    /**
     * Last downloading state passed to updateDownloadInfo for a downloadable book; it suppresses
     * the downloadable flag and the read layout.
     */
    private boolean downloading = false;

    /**
     * @param view             layout view
     * @param clickListener    listener for book item view click
     */
    BookViewHolderCommon(@NonNull View view,
                                @NonNull OnItemViewClickListener<BookInfo> clickListener,
                                @Nullable OnItemViewClickListener<BookInfo> onLongClickListener,
                                @Nullable BookViewHolderMenuInitializer<BookInfo> buttonsInitializer,
                                @Nullable OnItemViewClickListener<BookInfo> onCancelDownloadClickListener) {
        super(view);
        // The card must exist in every layout, because its click and long-click listeners are
        // attached without a null check.
        CardView cardView = view.findViewById(R.id.cardRootLayout);

        rootSwipeLayout = view.findViewById(R.id.rootSwipeLayout);

        this.clickListener = clickListener;

        bookItemLayout = view.findViewById(R.id.layoutBookItem);
        downloadingProcessLayout = view.findViewById(R.id.layoutDownloadingProcess);
        downloadImage = view.findViewById(R.id.imgDownload);
        titleText = view.findViewById(R.id.tvTitle);
        authorsText = view.findViewById(R.id.tvAuthors);
        downloadProgressText = view.findViewById(R.id.tvDownloadProgress);
        coverImage = view.findViewById(R.id.imgBookCover);
        contextMenuButton = view.findViewById(R.id.imgBookContextMenu);
        cancelDownloadButton = view.findViewById(R.id.imgCancelDownload);
        downloadableFlag = view.findViewById(R.id.imgDownloadableBookFlag);
        downloadableErrorFlag = view.findViewById(R.id.imgDownloadableBookFlagError);
        downloadProgressBar = view.findViewById(R.id.prgDownloadProgress);
        markCheckBox = view.findViewById(R.id.chkMarkBookItem);
        readProgressLayout = view.findViewById(R.id.layoutReadProgress);
        readProgressBar = view.findViewById(R.id.prgReadProgress);
        finishedBooksText = view.findViewById(R.id.tvFinishedBooks);
        finishedIcon = view.findViewById(R.id.imgFinishedTitleIcon);
        pdfSnipeView = view.findViewById(R.id.vPdfSnipe);
        pdfSnipeText = view.findViewById(R.id.tvPdfSnipe);

        ConstraintLayout leftMenuLayout = view.findViewById(R.id.leftMenuLayout);
        ConstraintLayout rightMenuLayout = view.findViewById(R.id.rightMenuLayout);

        coverImageSetter = new BookCoverImageSetter(coverImage);

        // Checkbox taps also go through onClick, which then skips its own toggle because the
        // tapped view is the checkbox itself.
        if (markCheckBox != null) {
            markCheckBox.setOnClickListener(this);
        }
        cardView.setOnClickListener(this);
        // The long-press listener is captured here, so onItemLongClick can forward to it later
        // without storing it in a field.
        cardView.setOnLongClickListener(view1 -> onItemLongClick(onLongClickListener, view1));

        if (contextMenuButton != null) {
            contextMenuButton.setOnClickListener(view12 -> onContextMenuClick(view12));
        }

        // In debug builds only, a long press on the context-menu button shows the bound book's
        // file path.
        if (App.isDebug() && contextMenuButton != null) {
            contextMenuButton.setOnLongClickListener(_view -> showFilePathToast(_view));
        }

        if (cancelDownloadButton != null) {
            cancelDownloadButton.setOnClickListener(view13 -> onCancelDownloadClick(onCancelDownloadClickListener, view13));
        }

        // With an initializer, a swipe layout that has neither menu layout is locked in both
        // directions. Otherwise, a left side without a layout or without an initializer, and a
        // missing right layout, each change the allowed drag edge.
        if (buttonsInitializer != null) {
            if (rootSwipeLayout != null && leftMenuLayout == null && rightMenuLayout == null) {
                // Marks the lock as permanent, so setMenuVisibility never unlocks it when the menu
                // later becomes visible.
                swipeDisabled = true;
                rootSwipeLayout.setLockDrag(true, true);
            } else {
                if (leftMenuLayout != null && buttonsInitializer.getLeftButtonInitializer() != null) {
                    setupMenuButton(leftMenuLayout, R.id.leftButtonTapZone, R.id.leftButtonText, null, buttonsInitializer.getLeftButtonInitializer());
                } else if (rootSwipeLayout != null) {
                    rootSwipeLayout.setDragEdge(2);
                }
                if (rightMenuLayout != null) {
                    // Each right button is set up even when its initializer is null; in that case
                    // setupMenuButton hides the button together with its divider.
                    setupMenuButton(rightMenuLayout, R.id.firstRightButtonTapZone, R.id.firstRightButtonText, R.id.firstRightButtonDivider, buttonsInitializer.getFirstRightButtonInitializer());
                    setupMenuButton(rightMenuLayout, R.id.secondRightButtonTapZone, R.id.secondRightButtonText, null, buttonsInitializer.getSecondRightButtonInitializer());
                    // The second divider is passed with the third button, so it is shown or hidden
                    // along with that button.
                    setupMenuButton(rightMenuLayout, R.id.thirdRightButtonTapZone, R.id.thirdRightButtonText, R.id.secondRightButtonDivider, buttonsInitializer.getThirdRightButtonInitializer());
                } else if (rootSwipeLayout != null) {
                    rootSwipeLayout.setDragEdge(1);
                }
            }
        } else {
            // Without any initializer there is nothing to reveal, so the swipe is locked for good.
            if (rootSwipeLayout != null) {
                swipeDisabled = true;
                rootSwipeLayout.setLockDrag(true, true);
            }
        }
    }

    /**
     * Flips the checkbox in selection mode the same way onClick does, then forwards the long
     * press. It returns true, consuming the event, only when a listener exists; without one, the
     * default long-press handling continues.
     */
    private boolean onItemLongClick(OnItemViewClickListener onLongClickListener, View view) {
        if (markCheckBox != null) {
            if (view != markCheckBox && inSelectionMode && markCheckBox.getVisibility() == View.VISIBLE) {
                markCheckBox.setChecked(!markCheckBox.isChecked());
            }
        }

        if (onLongClickListener != null) {
            onLongClickListener.onItemViewClicked(view, book, position);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true in every case, so the long press is always consumed by the menu button.
     */
    private boolean showFilePathToast(View view) {
        if (book != null && App.isDebug()) {
            Toast.makeText(view.getContext(), "Filepath: " + book.getFilePath(), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Ignored until a book is bound or when no cancel listener was supplied.
     */
    private void onCancelDownloadClick(OnItemViewClickListener onCancelDownloadClickListener, View view) {
        if (book != null && onCancelDownloadClickListener != null) {
            onCancelDownloadClickListener.onItemViewClicked(view, book, position);
        }
    }

    /**
     * Only BookInfo items are displayed; a null item or any other item type leaves the holder's
     * previous book, position and views unchanged.
     */
    @Override
    public void bindTo(@Nullable BookListItem bookListItem, int position, boolean selectionMode, boolean selected) {
        if (bookListItem instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) bookListItem;
            hasReadProgress = bookInfo.getPositionForEndOfLastReadPage() != 0 || bookInfo.getReadPosition() != 0;
            this.book = bookInfo;
            inSelectionMode = selectionMode;
            String title = bookInfo.getBookTitleWithoutFileExtension();
            titleText.setText(title);
            String authors = bookInfo.getAuthorsInfo();
            authorsText.setText(authors);
            Integer readProgress = bookInfo.getReadProgressInPercent();
            if (readProgressLayout != null) {
                // A book that has a finished start time never shows the read bar here, and a null
                // percentage is shown as 0.
                if (hasReadProgress && bookInfo.getStartTimeOnFinishedBooks() == null) {
                    setReadProgressVisible(true);
                    readProgressBar.setProgress(readProgress == null ? 0 : readProgress);
                } else {
                    // Resetting to 0 stops a recycled row from briefly showing the previous book's
                    // progress.
                    readProgressBar.setProgress(0);
                    setReadProgressVisible(false);
                }
            }

            // The listeners read the stored position when a tap happens, so it has to follow each
            // rebind.
            this.position = position;
            this.book = bookInfo;
            this.inSelectionMode = selectionMode;
            coverImageSetter.setCoverFromBook(book);

            // Both flags start hidden; only updateDownloadInfo decides whether one of them should
            // appear.
            if (downloadableFlag != null) {
                downloadableFlag.setVisibility(View.GONE);
            }
            if (downloadableErrorFlag != null) {
                downloadableErrorFlag.setVisibility(View.GONE);
            }
            // resetViews reads book and inSelectionMode, so it must run after they are assigned
            // above.
            resetViews();
            refreshItemCheckedState(selected);

            final boolean isPdfSnipe = book != null && book.isForPdfApp();
            if (pdfSnipeView != null) {
                pdfSnipeView.setVisibility(isPdfSnipe ? View.VISIBLE : View.GONE);
            }
            if (pdfSnipeText != null) {
                pdfSnipeText.setVisibility(isPdfSnipe ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Puts the row into its idle look: full opacity, checkbox only in selection mode, no download
     * widgets, and finished markers according to the book. It dereferences book, so it needs a
     * bound BookInfo.
     */
    private void resetViews() {
        bookItemLayout.setAlpha(1.0f);
        setCoverAlpha(1.0f);
        if (markCheckBox != null) {
            markCheckBox.setVisibility(inSelectionMode ? View.VISIBLE : View.GONE);
        }
        // INVISIBLE keeps the button's space in the layout; through setMenuVisibility, it also
        // locks and closes the swipe while in selection mode.
        setMenuVisibility(inSelectionMode ? View.INVISIBLE : View.VISIBLE);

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

        setFinishedVisible(book.getStartTimeOnFinishedBooks() != null);
    }

    @Nullable
    public SwipeRevealLayout getRootSwipeLayout() {
        return rootSwipeLayout;
    }

    /**
     * Only books with a persistent id get their checked state applied; for other books the
     * checkbox keeps its current state.
     */
    public void refreshItemCheckedState(boolean isChecked) {
        if (markCheckBox != null && book.hasPersistentId()) {
            markCheckBox.setChecked(isChecked);
        }
    }

    /**
     * Any value other than VISIBLE locks dragging and closes an open swipe with animation, so a
     * row entering selection or download state cannot stay revealed. The swipe part is skipped
     * once swipeDisabled is set.
     */
    private void setMenuVisibility(int visibility) {
        if (contextMenuButton != null) {
            contextMenuButton.setVisibility(visibility);
        }
        if (rootSwipeLayout != null && !swipeDisabled) {
            final boolean isDragDisabled = visibility != View.VISIBLE;
            rootSwipeLayout.setLockDrag(isDragDisabled, true);
            if (isDragDisabled) {
                rootSwipeLayout.close(true);
            }
        }
    }

    /**
     * When the swipe menu is open, a tap only closes it; the click listener is called only when
     * the row is closed, including in selection mode. In selection mode a card tap flips the
     * checkbox, while a checkbox tap has already flipped it.
     */
    @Override
    public void onClick(View view) {
        if (book != null) {
            if (markCheckBox != null) {
                if (view != markCheckBox && inSelectionMode && markCheckBox.getVisibility() == View.VISIBLE) {
                    markCheckBox.setChecked(!markCheckBox.isChecked());
                }
            }
            if (rootSwipeLayout != null && rootSwipeLayout.isOpened()) {
                rootSwipeLayout.close(true);
            } else {
                clickListener.onItemViewClicked(view, book, position);
            }
        }
    }

    /**
     * Does nothing unless both finished views exist. When they do, the read bar itself, not its
     * layout, shows only for unfinished books that have read progress.
     */
    private void setFinishedVisible(boolean isFinished) {
        if (finishedBooksText != null && finishedIcon != null) {
            finishedBooksText.setVisibility(isFinished ? View.VISIBLE : View.GONE);
            finishedIcon.setVisibility(isFinished ? View.VISIBLE : View.GONE);
            readProgressBar.setVisibility(!isFinished && hasReadProgress ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Toggles the container layout, while setFinishedVisible toggles only the bar inside it; both
     * must allow it for the bar to be seen.
     */
    private void setReadProgressVisible(boolean isVisible) {
        if (readProgressLayout != null) {
            readProgressLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    public BookInfo getBook() {
        return book;
    }

    /**
     * Layers a download state on top of bindTo. A downloadable book switches between the
     * downloading look (dimmed cover, progress text and bar, cancel button, locked menu) and an
     * idle look, and any other book simply gets resetViews. Afterwards, if both flag views exist,
     * it chooses the flag and decides whether the read layout shows. While downloading, progress
     * is unboxed for the bar, so it must be non-null whenever the bar exists.
     */
    public void updateDownloadInfo(Integer progress, boolean isDownloading) {
        if (isDownloadableBook()) {
            if (isDownloading) {
                setCoverAlpha(0.5f);
                if (downloadProgressText != null) {
                    Context context = downloadProgressText.getContext();
                    if (context != null) {
                        // The progress value is the format argument of the string resource, for
                        // example 40 for a download that is 40 percent complete.
                        downloadProgressText.setText(context.getString(R.string.tvDownloadProgress, progress));
                    }
                }
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(progress);
                }
                // Hides the menu button and locks the swipe for the duration of the download.
                setMenuVisibility(View.INVISIBLE);
                if (downloadImage != null) {
                    downloadImage.setVisibility(View.GONE);
                }
                if (downloadingProcessLayout != null) {
                    downloadingProcessLayout.setVisibility(View.VISIBLE);
                }
                if (downloadProgressBar != null) {
                    downloadProgressBar.setVisibility(View.VISIBLE);
                }
                // In selection mode, the downloading row fades to 0.2 and its checkbox is hidden;
                // both tap paths only toggle a visible checkbox, so taps do not mark it.
                bookItemLayout.setAlpha(inSelectionMode ? 0.2f : 1.0f);
                if (markCheckBox != null) {
                    markCheckBox.setVisibility(View.GONE);
                }
                if (cancelDownloadButton != null) {
                    // INVISIBLE rather than GONE keeps the cancel button's space while it is
                    // unusable in selection mode.
                    cancelDownloadButton.setVisibility(inSelectionMode ? View.INVISIBLE : View.VISIBLE);
                }
                if (finishedBooksText != null) {
                    finishedBooksText.setVisibility(View.GONE);
                }
                downloading = true;
                if (finishedIcon != null) {
                    finishedIcon.setVisibility(View.GONE);
                }
            } else {
                // In the idle state the download icon appears only for books without a persistent
                // id, and the menu appears only for persisted books outside selection mode.
                bookItemLayout.setAlpha(1.0f);
                setCoverAlpha(1.0f);
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(0);
                }
                if (downloadProgressText != null) {
                    downloadProgressText.setText("");
                }
                if (downloadImage != null) {
                    downloadImage.setVisibility(book.hasPersistentId() ? View.GONE : View.VISIBLE);
                }
                setMenuVisibility(inSelectionMode || book == null || !book.hasPersistentId() ? View.INVISIBLE : View.VISIBLE);
                if (markCheckBox != null) {
                    markCheckBox.setVisibility(inSelectionMode ? View.VISIBLE : View.GONE);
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
                if (finishedBooksText != null) {
                    finishedBooksText.setVisibility(View.GONE);
                }
                downloading = false;
            }
        } else {
            // A book that is not downloadable never shows download widgets; it is simply returned
            // to the idle state.
            resetViews();
        }

        if (downloadableFlag != null && downloadableErrorFlag != null) {
            // Example: a downloadable book that is not downloading, outside selection mode, with
            // status NOT_EXIST shows the error flag, hides the plain flag and hides the finished
            // markers.
            final boolean isDownloadableVisible = isDownloadableBook() && !downloading && !inSelectionMode;
            BookCloudFileStatus fileStatus = book.getLastFileSyncStatus();
            final boolean showErrorFlag = fileStatus == BookCloudFileStatus.UNKNOWN || fileStatus == BookCloudFileStatus.NOT_EXIST;
            if (isDownloadableVisible) {
                downloadableFlag.setVisibility(showErrorFlag ? View.GONE : View.VISIBLE);
                downloadableErrorFlag.setVisibility(showErrorFlag ? View.VISIBLE : View.GONE);
            } else {
                downloadableFlag.setVisibility(View.GONE);
                downloadableErrorFlag.setVisibility(View.GONE);
            }
            if (isDownloadableVisible) {
                setFinishedVisible(false);
            }
            // A book that is not downloadable shows the read layout whenever it has progress. A
            // downloadable book shows it only when it has progress, is not downloading and its
            // flag is hidden, which here means selection mode.
            if (isDownloadableVisible || !hasReadProgress || downloading) {
                if (!isDownloadableBook() && hasReadProgress) {
                    setReadProgressVisible(true);
                } else {
                    setReadProgressVisible(false);
                }
            } else {
                setReadProgressVisible(true);
            }
            // Debug builds keep the plain flag visible and encode the state in its alpha: 1 when
            // the flag would show, 0.1 for an idle downloadable book whose flag is hidden, and 0
            // otherwise.
            if (App.isDebug()) {
                downloadableFlag.setVisibility(View.VISIBLE);
                float alpha;
                if (!isDownloadableVisible) {
                    alpha = isDownloadableBook() && !downloading ? 0.1f : 0.0f;
                } else {
                    alpha = 1f;
                }
                downloadableFlag.setAlpha(alpha);
            }
        }
    }

    /**
     * Shows the tap zone, the text and the optional divider only when an initializer is given.
     * Nothing is changed if the tap zone or the text is missing from the menu layout, and a null
     * initializer attaches no click listener here.
     */
    private void setupMenuButton(@NonNull ConstraintLayout menu,
                                 @IdRes int menuItemTapZoneId, @IdRes int menuItemTextId,
                                 @IdRes @Nullable Integer menuItemDividerId,
                                 @Nullable BookViewHolderMenuInitializer.MenuItemInitializer<BookInfo> menuItemInitializer) {

        View buttonTapZone = menu.findViewById(menuItemTapZoneId);
        TextView buttonText = menu.findViewById(menuItemTextId);
        View dividerView = menuItemDividerId != null ? menu.findViewById(menuItemDividerId) : null;

        if (buttonTapZone != null && buttonText != null) {
            buttonTapZone.setVisibility(menuItemInitializer != null ? View.VISIBLE : View.GONE);
            buttonText.setVisibility(menuItemInitializer != null ? View.VISIBLE : View.GONE);
            if (dividerView != null) {
                dividerView.setVisibility(menuItemInitializer != null ? View.VISIBLE : View.GONE);
            }
            if (menuItemInitializer != null) {
                buttonTapZone.setOnClickListener(view -> onMenuItemClick(menuItemInitializer, view));
                buttonText.setText(menuItemInitializer.getText());
            }
        }
    }

    /**
     * Reports getAdapterPosition instead of the stored position, then closes the swipe with
     * animation after the action has run.
     */
    private void onMenuItemClick(BookViewHolderMenuInitializer.MenuItemInitializer<BookInfo> menuItemInitializer, View view) {
        menuItemInitializer.getOnItemClickListener().onItemViewClicked(view, book, getAdapterPosition());
        if (rootSwipeLayout != null) {
            rootSwipeLayout.close(true);
        }
    }

    /**
     * Supplied by subclasses; it selects the branch that updateDownloadInfo takes and decides
     * whether the download flags may appear.
     */
    public abstract boolean isDownloadableBook();

    /**
     * Values outside 0 to 1 are ignored rather than clamped, so the cover keeps its previous
     * alpha.
     */
    private void setCoverAlpha(float alpha) {
        if (alpha >= 0.0f && alpha <= 1.0f) {
            coverImage.setAlpha(alpha);
        }
    }

    /**
     * The button toggles the swipe menu open or closed; it is ignored before a book is bound and
     * when there is no swipe layout.
     */
    private void onContextMenuClick(View view) {
        if (book != null && rootSwipeLayout != null) {
            if (rootSwipeLayout.isOpened()) {
                rootSwipeLayout.close(true);
            } else {
                rootSwipeLayout.open(true, 2);
            }
        }
    }
}
