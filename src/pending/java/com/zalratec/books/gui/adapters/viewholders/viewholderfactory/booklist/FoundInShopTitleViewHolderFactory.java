/*
 * Builds the static title row for the found-in-shop section. It inflates its layout into an
 * anonymous BaseBookViewHolder that never binds any data.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.viewholders.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.IViewHolderFactory;

public class FoundInShopTitleViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_found_in_shop, parent, false);
        // The empty final bindTo ignores its arguments, so the row looks the same at every
        // position and for any item, including null.
        return new BaseBookViewHolder(view) {
            @Override
            public final void bindTo(@Nullable BookListItem item, int position, boolean isImageLarge, boolean isCompactView) {
            }
        };
    }
}
