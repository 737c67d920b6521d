/*
 * Builds the main book row holder, choosing between a compact and a full layout and wiring in the
 * click, long-click and menu callbacks given at construction. One factory instance serves every
 * book row it creates, so those rows share the same listeners and the same layout choice.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import com.zalratec.books.gui.adapters.viewholders.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.BookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.IViewHolderFactory;

public class BookViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    /**
     * Set once in the constructor and not changed in this class, so all holders from one factory
     * use the same layout.
     */
    private boolean compactMode;
    @NonNull
    private OnItemViewClickListener<BookInfo> itemClickListener;
    /**
     * The long-click listener, menu initializer and menu click listener may be null and are
     * forwarded to BookViewHolder as given, null included.
     */
    @Nullable
    private final OnItemViewClickListener<BookInfo> itemLongClickListener;
    @Nullable
    private final BookViewHolderMenuInitializer<BookInfo> menuInitializer;
    @Nullable
    private final OnItemViewClickListener<BookInfo> menuClickListener;

    public BookViewHolderFactory(boolean compactMode,
                                 @NonNull OnItemViewClickListener<BookInfo> itemClickListener,
                                 @Nullable OnItemViewClickListener<BookInfo> itemLongClickListener,
                                 @Nullable BookViewHolderMenuInitializer<BookInfo> menuInitializer,
                                 @Nullable OnItemViewClickListener<BookInfo> menuClickListener) {
        this.compactMode = compactMode;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.menuInitializer = menuInitializer;
        this.menuClickListener = menuClickListener;
    }

    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup parent) {
        // True selects list_item_book_compact and false selects list_item_book. The view is
        // inflated unattached so the list can attach it.
        int layoutResId = compactMode ? R.layout.list_item_book_compact : R.layout.list_item_book;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new BookViewHolder(view, itemClickListener, itemLongClickListener, menuInitializer,
                menuClickListener);
    }
}
