/*
 * Builds the author-info row holder by inflating its layout against the parent and wrapping the
 * view in an AuthorInfoViewHolder.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.booklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.booklist.AuthorInfoViewHolder;
import com.zalratec.books.gui.adapters.viewholders.booklist.BaseBookViewHolder;

public class AuthorInfoViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup viewGroup) {
        // The parent supplies layout parameters, while attachToRoot false leaves adding the view
        // to the list itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_author_info, viewGroup, false);
        return new AuthorInfoViewHolder(view);
    }
}
