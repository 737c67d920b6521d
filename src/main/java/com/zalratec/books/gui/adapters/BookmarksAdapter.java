/*
 * Shows a list of bookmarks, inflating one bookmark row per item and handing every row the same
 * click, long-click and edit callbacks plus the action-visibility flag. The item list, its count
 * and its refresh from a fresh list come from ContentsBaseAdapter.
 */
package com.zalratec.books.gui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.gui.adapters.viewholders.BookmarkViewHolder;

import java.util.List;

public class BookmarksAdapter extends ContentsBaseAdapter<Bookmark, BookmarkViewHolder> {
    public final OnItemClickListener<Bookmark> onItemClickListener;
    public final OnItemClickListener<Bookmark> onItemLongClickListener;
    public final OnItemClickListener<Bookmark> onItemEditListener;

    /**
     * Read only when a holder is created, so changing it later affects only rows inflated
     * afterwards, not holders that already exist and get recycled.
     */
    public boolean showActions;

    public BookmarksAdapter(@NonNull List<Bookmark> bookmarks, @NonNull OnItemClickListener<Bookmark>
            onItemClickListener, @NonNull OnItemClickListener<Bookmark> onItemLongClickListener,
                            @NonNull OnItemClickListener<Bookmark> onItemEditListener, boolean showAction) {
        super(bookmarks);

        this.onItemLongClickListener = onItemLongClickListener;
        this.onItemClickListener = onItemClickListener;
        this.onItemEditListener = onItemEditListener;
        this.showActions = showAction;
    }


    @Override
    public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {
        // The holder was wired with its callbacks at creation; binding only supplies the bookmark
        // at this position.
        holder.bindViewHolder(items.get(position));
    }

    @NonNull
    @Override
    public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_bookmark, parent, false);
        return new BookmarkViewHolder(view, onItemClickListener, onItemLongClickListener, onItemEditListener, showActions);
    }
}
