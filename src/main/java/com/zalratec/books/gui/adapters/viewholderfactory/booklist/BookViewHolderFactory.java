/*
 * Builds compact book row holders, inflating the compact book layout and handing every holder the
 * same four callbacks given to the constructor. Only the item click callback is required; the
 * long-click, menu and secondary callbacks may be null and are passed on as they are.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.booklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.booklist.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.booklist.BookViewHolder;

public class BookViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    /**
     * This is the one callback that is not final, so it can be replaced after construction; only
     * holders built after that get the new value.
     */
    @NonNull
    public OnItemViewClickListener<BookInfo> itemClickListener;
    @Nullable
    public final OnItemViewClickListener<BookInfo> itemLongClickListener;
    @Nullable
    public final BookViewHolderMenuInitializer<BookInfo> menuInitializer;
    @Nullable
    public final OnItemViewClickListener<BookInfo> secondaryClickListener;

    public BookViewHolderFactory(
            @NonNull OnItemViewClickListener<BookInfo> itemClickListener,
            @Nullable OnItemViewClickListener<BookInfo> itemLongClickListener,
            @Nullable BookViewHolderMenuInitializer<BookInfo> menuInitializer,
            @Nullable OnItemViewClickListener<BookInfo> secondaryClickListener) {
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.menuInitializer = menuInitializer;
        this.secondaryClickListener = secondaryClickListener;
    }

    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup viewGroup) {
        // The view is inflated against the parent for its layout parameters but not attached,
        // since the list attaches it.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_book_compact, viewGroup, false);
        // Each call creates a new view and holder; the callback instances are shared, not copied.
        return new BookViewHolder(view, itemClickListener, itemLongClickListener,
                menuInitializer, secondaryClickListener);
    }
}
