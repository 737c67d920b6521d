/*
 * Base RecyclerView adapter for a book list that binds each BookInfo into a BookViewHolder. Beside
 * the list itself it tracks three kinds of per-book state: download progress keyed by book id, the
 * set of selected book ids, and an edit-mode flag. A full bind fills title, authors, read progress
 * and cover, then calls the overridable onBindViewHolder(holder, book) hook, whose base version
 * resets the row, and finally applies the selection check. The setters for compact mode, edit
 * mode, selection and progress only change fields. Rows reflect those changes on their next bind,
 * or for compact mode on the next holder creation. Subclasses supply lookup by download id and the
 * bulk progress update.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.viewcontroller.BookCoverImageSetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BookLongClickListener;
import unnamed.CancelDownloadClickListener;
import unnamed.ContextMenuClickListener;
import unnamed.DebugLongClickListener;

public abstract class BookListAdapterCommon extends RecyclerView.Adapter<BookListAdapterCommon.BookViewHolder> {
    private static final String TAG = "BookListAdapterCommon";
    /**
     * Исходный список книг, переданный в конструктор.
     */
    protected final List<BookInfo> books;
    /**
     * Not read or written by this class; it is left for subclasses to fill and use.
     */
    protected final List<BookInfo> downloadingBooks = new ArrayList<>(); //Книги, которые в данный момент скачиваются

    @Nullable
    final OnItemViewClickListener<BookInfo> cancelDownloadListener;

    /**
     * Download progress per book id, stored only for values 0..100 by setBookDownloadProgress; an
     * absent id means the book is not being downloaded.
     */
    final LongSparseArray<Integer> downloadsProgress = new LongSparseArray<>();

    /**
     * Read at bind time by resetItemViewState and copied into holder.inEditMode, so a change
     * through setEditModeEnabled reaches a row only once it is rebound.
     */
    boolean editMode = false;

    /**
     * Ids of checked books; updateCheckState applies them to a row's checkbox on every bind.
     */
    private final HashSet<Long> selectedBookIds = new HashSet<>();

    final OnItemViewClickListener<BookInfo> clickListener;
    @Nullable
    final OnItemViewClickListener<BookInfo> longClickListener;
    @Nullable
    final OnItemViewClickListener<BookInfo> contextMenuListener;

    /**
     * Chooses both the row layout in onCreateViewHolder and the view type in getItemViewType.
     */
    private boolean compactMode;

    /**
     * When false, binding leaves the authors view's visibility as the layout set it; the authors
     * text is still assigned either way.
     */
    private final boolean showAuthors;

    BookListAdapterCommon(@NonNull List<BookInfo> books,
                          @NonNull OnItemViewClickListener<BookInfo> clickListener,
                          @Nullable OnItemViewClickListener<BookInfo> longClickListener,
                          @Nullable OnItemViewClickListener<BookInfo> contextMenuListener,
                          @Nullable OnItemViewClickListener<BookInfo> cancelDownloadListener,
                          boolean isCompactMode,
                          boolean showAuthors) {
        // The caller's list is kept as is, so addAll and any outside change to that list alter
        // what the adapter shows.
        this.books = books;
        this.cancelDownloadListener = cancelDownloadListener;
        this.showAuthors = showAuthors;

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.contextMenuListener = contextMenuListener;

        this.compactMode = isCompactMode;
    }


    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen from compactMode at creation time, so holders already created keep
        // their layout; getItemViewType gives the two kinds different types, so RecyclerView does
        // not reuse one kind for the other.
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate((compactMode) ? R.layout.list_item_book_compact : R.layout.list_item_book, parent, false);
        // Every listener is handed to each holder, which wires them to its own views.
        return new BookViewHolder(view, clickListener, longClickListener, contextMenuListener, cancelDownloadListener);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position, List<Object> payloads) {
        // The base RecyclerView.Adapter version forwards to the two-argument onBindViewHolder, so
        // every call does a full bind first; a non-empty payload then only reapplies the selection
        // check.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads != null && !payloads.isEmpty()) {
            // обновляем состояние чекбокса выбора
            final BookInfo book = books.get(position);
            updateCheckState(holder, book);
        }
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        final BookInfo bookInfo = books.get(position);

        if (bookInfo != null) {
            final String bookTitle = bookInfo.getBookTitleWithoutFileExtension();
            holder.titleView.setText(bookTitle);
            final String authorsInfo = bookInfo.getAuthorsInfo();
            holder.authorsView.setText(authorsInfo);

            final Integer bookProgress = bookInfo.getReadProgressInPercent();
            // The bar shows only when a percentage exists and the read position is not negative;
            // for example, a null percent or a position of -1 hides the whole layout.
            if (bookProgress != null && bookInfo.getReadPosition() >= 0) {
                holder.readProgressLayout.setVisibility(View.VISIBLE);
                holder.readProgressBar.setProgress(bookProgress);
            } else {
                holder.readProgressLayout.setVisibility(View.GONE);
            }

            if (showAuthors) {
                // Empty authors text hides the view so that it takes no space.
                holder.authorsView.setVisibility((authorsInfo.length() > 0) ? View.VISIBLE : View.GONE);
            }

            // The holder keeps the position, book and edit flag of this bind, so its click
            // handling can report them without asking the adapter.
            final boolean editModeEnabled = editMode;
            holder.position = position;
            holder.bookInfo = bookInfo;
            holder.inEditMode = editModeEnabled;

            //Обновление обложки книги
            holder.coverImageSetter.setCoverFromBook(bookInfo);

            // The subclass hook runs before updateCheckState, so the check state for this book is
            // applied after the hook's reset of checkbox visibility.
            onBindViewHolder(holder, bookInfo);
            updateCheckState(holder, bookInfo);
        }
    }

    /**
     * Base hook: hides the downloadable flag when the layout has one, then resets the row;
     * subclasses can override it to show download state.
     */
    protected void onBindViewHolder(@NonNull BookViewHolder holder, @NonNull BookInfo book) {
        if (holder.downloadableFlag != null) {
            holder.downloadableFlag.setVisibility(View.GONE);
        }
        resetItemViewState(holder);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (compactMode) {
            // Two distinct negative types keep compact rows and full rows in separate recycling
            // pools.
            return -2;
        } else {
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        // id элемента - хеш строки из id книги с суффиксом "-1"
        final String stringId = String.valueOf(books.get(position).getId()) + "-1";
        final long hashId = stringId.hashCode();
        return hashId;
    }


    public void setCompactMode(boolean isEnabled) {
        this.compactMode = isEnabled;
    }

    @NonNull
    public LongSparseArray<Integer> getBookDownloadsProgressInfo() {
        return downloadsProgress;
    }

    /**
     * Values 0..100 store the progress, while anything else, such as -1 or 101, removes the book's
     * entry, which makes isBookBeingDownloaded false for it; rows are not refreshed here.
     */
    public void setBookDownloadProgress(long bookId, int progress) {
        new StringBuilder("setBookDownloadProgress: id = ").append(bookId).append("; progress = ").append(progress);
        if ((progress >= 0) && (progress <= 100)) {
            downloadsProgress.put(bookId, progress);
        } else {
            downloadsProgress.remove(bookId);
        }
    }

    /**
     * Проверяет, не скачивается ли в данный момент книга.
     *
     * @param bookId ID книги для проверки
     * @return true - книга в данный момент скачивается
     */
    protected boolean isBookBeingDownloaded(final long bookId) {
        // Проверяем, не скачивается ли в данный момент книга
        final Integer bookDownloadProgress = getBookDownloadsProgressInfo().get(bookId);
        // Uses the same 0..100 range as when storing, and a missing entry yields false.
        return bookDownloadProgress != null && bookDownloadProgress >= 0 && bookDownloadProgress <= 100;
    }

    public void setEditModeEnabled(boolean isEnabled) {
        this.editMode = isEnabled;
    }

    /**
     * Replaces the selection rather than merging into it, and null clears it; rows change only on
     * their next bind.
     */
    public void setBooksSelected(@Nullable Set<Long> ids) {
        selectedBookIds.clear();
        if (ids != null) {
            selectedBookIds.addAll(ids);
        }
    }

    /**
     * Обновляет состояние чекбокса мультивыбора книги.
     *
     * @param holder      сылка на холдер-отображение элемента
     * @param editablebook книга, отображаемая элементом
     */
    private void updateCheckState(@NonNull BookViewHolder holder, @NonNull BookInfo editablebook) {
        // Books without a persistent id are skipped, so their checkbox keeps whatever checked
        // state the holder already had.
        if (editablebook.hasPersistentId()) { //Только для книг с постоянным id
            holder.checkBox.setChecked(selectedBookIds.contains(editablebook.getId()));
        }
    }

    /**
     * Сбрасывает состояние элемента списка
     */
    final void resetItemViewState(@NonNull BookViewHolder holder) {
        // Full opacity for row and cover undoes any alpha set on an earlier bind of this holder.
        holder.bookItemLayout.setAlpha(1.0f);
        holder.setCoverAlpha(1.0f);
        // In edit mode the checkbox shows and the menu button becomes INVISIBLE, which keeps its
        // space in the row, whereas GONE would remove it.
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.contextMenuButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        // These download views may be absent from the inflated layout, hence the null checks; all
        // of them are hidden here and left for subclass binding to show.
        if (holder.downloadImage != null)
            holder.downloadImage.setVisibility(View.GONE);
        if (holder.downloadingProcessLayout != null)
            holder.downloadingProcessLayout.setVisibility(View.GONE);
        if (holder.downloadProgressBar != null)
            holder.downloadProgressBar.setVisibility(
                    View.GONE);
        if (holder.cancelDownloadButton != null)
            holder.cancelDownloadButton.setVisibility(
                    View.GONE);
    }

    /**
     * Добавляет книги в список. При добавлении не выполняется проверка на дубликаты книг из списка.
     *
     * @param booksToAdd книги, которые надо добавить
     */
    public void addAll(@NonNull List<BookInfo> booksToAdd) {
        // Appends to the shared list without notifying RecyclerView, so the caller has to signal
        // the change.
        books.addAll(booksToAdd);

        for (BookInfo bookInfo : books){
            new StringBuilder("bookInfo: ").append(bookInfo.toString());
        }
    }
    /**
     * Находит позицию книги по ее идентификатору скачивания
     * @param downloadId id скачивания книги
     */
    public abstract int getPositionByDownloadId(long downloadId);
    /**
     * Находит книгу по ee основному идентификатору.
     * @param bookId id книги
     * @return позицию книги в списке, или -1, если книга не найдена
     */
    public int getPositionByBookId(long bookId){
        // Linear scan that returns the first match; an empty list or no match gives -1.
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                if (books.get(i).getId() == bookId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @param books             список скачиваемых книг
     */
    @NonNull
    public abstract Set<Integer> updateBookDownloadsProgress(@NonNull List<BookInfo> books);
    public static final class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Filled on each bind and read by onClick and by the listeners built in the constructor.
         */
        public int position = RecyclerView.NO_POSITION;
        public BookInfo bookInfo = null;
        public boolean inEditMode = false;

        final View bookItemLayout;
        @Nullable
        final View downloadingProcessLayout;
        @Nullable
        final View downloadImage;
        private final TextView titleView;
        private final TextView authorsView;
        @Nullable
        final TextView downloadProgressView;
        @NonNull
        private final ImageView coverImage;
        @NonNull
        final ImageView contextMenuButton;
        @Nullable
        final ImageView cancelDownloadButton;
        @Nullable
        final ImageView downloadableFlag;
        @Nullable
        final ProgressBar downloadProgressBar;
        @NonNull
        final public CheckBox checkBox;
        @NonNull
        final View readProgressLayout;
        @NonNull
        private final ProgressBar readProgressBar;

        /**
         * Loads the cover of each bound book into coverImage.
         */
        BookCoverImageSetter coverImageSetter;

        @NonNull
        private final OnItemViewClickListener<BookInfo> clickListener;

        BookViewHolder(@NonNull View itemView, @NonNull OnItemViewClickListener<BookInfo> clickListener, @Nullable OnItemViewClickListener<BookInfo> longClickListener, @Nullable OnItemViewClickListener<BookInfo> contextMenuListener, @Nullable OnItemViewClickListener<BookInfo> cancelDownloadListener) {
            super(itemView);
            this.clickListener = clickListener;
            bookItemLayout = itemView.findViewById(R.id.layoutBookItem);
            downloadingProcessLayout = itemView.findViewById(R.id.layoutDownloadingProcess);
            downloadImage = itemView.findViewById(R.id.imgDownload);
            titleView = itemView.findViewById(R.id.tvTitle);
            authorsView = itemView.findViewById(R.id.tvAuthors);
            downloadProgressView = itemView.findViewById(R.id.tvDownloadProgress);
            coverImage = itemView.findViewById(R.id.imgBookCover);
            contextMenuButton = itemView.findViewById(R.id.imgBookContextMenu);
            cancelDownloadButton = itemView.findViewById(R.id.imgCancelDownload);
            downloadableFlag = itemView.findViewById(R.id.imgDownloadableBookFlag);
            downloadProgressBar = itemView.findViewById(R.id.prgDownloadProgress);
            checkBox = itemView.findViewById(R.id.chkMarkBookItem);
            readProgressLayout = itemView.findViewById(R.id.layoutReadProgress);
            readProgressBar = itemView.findViewById(R.id.prgReadProgress);

            coverImageSetter = new BookCoverImageSetter(coverImage);

            // The checkbox and the whole row share onClick, which tells them apart by the view it
            // receives.
            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // The long-click listener is attached even when longClickListener is null.
            itemView.setOnLongClickListener(new BookLongClickListener(this, longClickListener));

            if (contextMenuListener != null) {
                contextMenuButton.setOnClickListener(new ContextMenuClickListener(this, contextMenuListener));
            }

            // The extra long-press on the menu button is added only when App.isDebug() is true.
            if (App.isDebug()) {
                contextMenuButton.setOnLongClickListener(new DebugLongClickListener(this));
            }

            // Wired only when the layout contains a cancel button.
            if (cancelDownloadButton != null) {
                cancelDownloadButton.setOnClickListener(new CancelDownloadClickListener(this, cancelDownloadListener));
            }
        }

        /**
         * Вызывается при нажатии на элемент списка
         *
         * @param view вьюшка, по которой был клик
         */
        @Override
        public final void onClick(View view) {
            // Clicks that arrive before the first bind, while no book is set, are ignored.
            if (null != bookInfo) {
                if (view != checkBox) {
                    // A row click in edit mode flips the visible checkbox by hand; a click on the
                    // checkbox itself is already toggled by the CheckBox, so it is not flipped
                    // twice.
                    if (inEditMode && checkBox.getVisibility() == View.VISIBLE) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }

                // Every click with a bound book reaches clickListener together with the clicked
                // view, so the receiver can tell a checkbox click from a row click.
                this.clickListener.onItemViewClicked(view, this.bookInfo, this.position);
            }
        }

        /**
         * Устанавливает прозрачность изображения обложки.
         *
         * @param alpha значение в дипазоне от 0 до 1
         */
        final void setCoverAlpha(float alpha) {
            // Values outside 0..1 are ignored, which leaves the current alpha in place.
            if (alpha >= 0.0f && alpha <= 1.0f) {
                coverImage.setAlpha(alpha);
            }
        }

    }
}
