/*
 * RecyclerView row holder for a bookmark. It looks up its text views, delete icon and edit tap
 * zone once, at construction, and keeps the click, long-click and delete listeners and the
 * editable flag beside them for binding code to use.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.data.db.Bookmark;

public final class BookmarkViewHolder extends RecyclerView.ViewHolder {
    public final TextView bookmarkNameView;
    public final TextView chapterNameView;
    /**
     * Null until assigned from outside; the holder never sets it itself.
     */
    public Bookmark bookmark = null;
    public final ActionItemClickListener clickListener;
    public final ActionItemClickListener deleteListener;
    public final ActionItemClickListener longClickListener;
    public final boolean isEditable;
    public final String datePattern;
    public final View deleteIcon;
    public final View editTapZone;
    public final TextView pageNumberView;

    public BookmarkViewHolder(View view, ActionItemClickListener clickListener, ActionItemClickListener longClickListener, ActionItemClickListener deleteListener, boolean isEditable) {
        super(view);
        // Read once per holder, so binding doesn't have to query resources for every row.
        this.datePattern = view.getResources().getString(com.zalratec.books.R.string.default_date_format_pattern);
        this.clickListener = clickListener;
        this.isEditable = isEditable;
        this.longClickListener = longClickListener;
        this.deleteListener = deleteListener;
        // Lookups are not null-checked, so an ID absent from the layout leaves that field null.
        this.pageNumberView = (TextView) view.findViewById(com.zalratec.books.R.id.tvPageNumber);
        this.chapterNameView = (TextView) view.findViewById(com.zalratec.books.R.id.tvChapterName);
        this.bookmarkNameView = (TextView) view.findViewById(com.zalratec.books.R.id.tvBookmarkName);
        this.editTapZone = view.findViewById(com.zalratec.books.R.id.editTapZone);
        this.deleteIcon = view.findViewById(com.zalratec.books.R.id.imgBookmarkDeleteIcon);
    }
}
