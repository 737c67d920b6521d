/*
 * Base for book-list row holders: each subclass implements bindTo to fill its row from a
 * BookListItem that may be null, plus its position and two flags.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.books.gui.adapters.books.BookListItem;

public abstract class BaseBookViewHolder extends RecyclerView.ViewHolder {
    public BaseBookViewHolder(View view) {
        super(view);
    }

    public abstract void bindTo(@Nullable BookListItem book, int position, boolean isOnMultiSelectMode, boolean isAlreadyAdded);

}
