/*
 * Base holder for shelf rows. It looks up the shelf-name, already-on-shelf and book-count views
 * once in the constructor so binding code can reuse them. Its fields are package-private so that
 * adapters and subclasses in the same package can set and read them.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.R;

public abstract class AbstractShelfViewHolder extends RecyclerView.ViewHolder {
    final View view;
    final TextView shelfNameView;
    final TextView alreadyOnShelfView;
    final TextView booksCountView;
    /**
     * Stays null until it is assigned. While it is null, ShelfMultiSelectableViewHolder leaves the
     * selection set unchanged on click.
     */
    @Nullable
    Long bookId;

    AbstractShelfViewHolder(@NonNull View view) {
        super(view);
        this.view = view;
        this.shelfNameView = (TextView) view.findViewById(R.id.tvShelfName);
        this.alreadyOnShelfView = (TextView) view.findViewById(R.id.tvBookIsAlreadyOnTheShelf);
        this.booksCountView = (TextView) view.findViewById(R.id.tvBooksCount);
    }
}
