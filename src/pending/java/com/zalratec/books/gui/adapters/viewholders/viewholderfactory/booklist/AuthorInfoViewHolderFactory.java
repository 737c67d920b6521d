/*
 * Builds the author-info row holder for book lists. It inflates the author-info layout against the
 * parent and wraps the view in an AuthorInfoViewHolder.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.viewholders.AuthorInfoViewHolder;
import com.zalratec.books.gui.adapters.viewholders.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.IViewHolderFactory;

public class AuthorInfoViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup parent) {
        // Passing false uses the parent only for layout params and leaves attaching the view to
        // the list.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_author_info, parent, false);
        return new AuthorInfoViewHolder(view);
    }
}
