/*
 * Common base for every row in the book list, so an adapter can bind any item through one bindTo
 * call, whatever concrete holder it created.
 */
package com.zalratec.books.gui.adapters.viewholders.booklist;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.gui.adapters.books.BookListItem;

public abstract class BaseBookViewHolder extends RecyclerView.ViewHolder {

    public BaseBookViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindTo(@Nullable BookListItem bookListItem, int position,
                                boolean booksAreMarked, boolean isBookMarked);
}
