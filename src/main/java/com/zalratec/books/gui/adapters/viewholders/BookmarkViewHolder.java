/*
 * Shows one bookmark row: the constructor looks up the row's views and reads the date pattern
 * once, and bindViewHolder fills them from a bookmark and installs click listeners. The bound
 * bookmark is kept in a field, and the listeners for the row, the delete icon and the edit zone
 * are built around this holder rather than around the bookmark itself.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.gui.adapters.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.BookmarkDeleteClickListener;
import unnamed.BookmarkEditClickListener;
import unnamed.BookmarkItemClickListener;

public class BookmarkViewHolder extends RecyclerView.ViewHolder {
    public final TextView pageNumberView;
    public final TextView chapterNameView;
    public final TextView bookmarkNameView;
    public final View editTapZoneView;
    public final View deleteIconView;

    public final String dateFormatPattern;
    /**
     * When true, the number shown is the bookmark's position; otherwise it is the page number.
     */
    public final boolean showPosition;

    @NonNull
    public final OnItemClickListener<Bookmark> itemClickListener;
    @NonNull
    public final OnItemClickListener<Bookmark> deleteClickListener;
    public final OnItemClickListener<Bookmark> editClickListener;
    /**
     * This is null until the first bind, then holds the last bookmark bound.
     */
    public Bookmark bookmark = null;

    public BookmarkViewHolder(@NonNull View itemView,
                              @NonNull OnItemClickListener<Bookmark> itemClickListener,
                              @NonNull OnItemClickListener<Bookmark> deleteClickListener,
                              @NonNull OnItemClickListener<Bookmark> editClickListener,
                              boolean showPosition) {
        super(itemView);
        Resources resources = itemView.getResources();
        dateFormatPattern = resources.getString(R.string.default_date_format_pattern);
        this.itemClickListener = itemClickListener;
        this.showPosition = showPosition;
        this.deleteClickListener = deleteClickListener;
        this.editClickListener = editClickListener;
        pageNumberView = itemView.findViewById(R.id.tvPageNumber);
        chapterNameView = itemView.findViewById(R.id.tvChapterName);
        bookmarkNameView = itemView.findViewById(R.id.tvBookmarkName);
        editTapZoneView = itemView.findViewById(R.id.editTapZone);
        deleteIconView = itemView.findViewById(R.id.imgBookmarkDeleteIcon);
    }

    public void bindViewHolder(@NonNull Bookmark bookmark) {
        this.bookmark = bookmark;

        chapterNameView.setText(bookmark.getChapterName());

        // A missing or empty name is replaced by a default title built from the creation date.
        if ((bookmark.getName() == null) || bookmark.getName().isEmpty()) {
            // Locale.US fixes how month names and digits from the pattern are written, whatever
            // the device locale.
            final SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
            String bookmarkCreateDate = dateFormat.format(bookmark.getCreationDate());
            String title = itemView.getResources().getString(R.string.bookmark_defult_title, bookmarkCreateDate);
            bookmarkNameView.setText(title);
        } else {
            bookmarkNameView.setVisibility(View.VISIBLE);
            bookmarkNameView.setText(bookmark.getName());
        }
        // For example, with showPosition true and a position of 42, the compact page-number string
        // is filled with 42, not with the page number.
        final int pageNumberValue = showPosition ? bookmark.getPosition() : bookmark.getPageNumber();
        pageNumberView.setText(pageNumberView.getContext()
                .getResources().getString(R.string.tvPageNumber_compact, pageNumberValue));
        // Listeners are created anew on every bind, replacing those set for the previous bookmark.
        itemView.setOnClickListener(new BookmarkItemClickListener(this));
        deleteIconView.setOnClickListener(new BookmarkDeleteClickListener(this));
        editTapZoneView.setOnClickListener(new BookmarkEditClickListener(this));
    }
}
