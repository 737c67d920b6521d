/*
 * Builds holders for the found-in-shop title row, inflating its layout and wrapping it in an
 * anonymous BaseBookViewHolder.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.booklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory;
import com.zalratec.books.gui.adapters.viewholders.booklist.BaseBookViewHolder;

public class FoundInShopTitleViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_found_in_shop, viewGroup, false);
        // The bind ignores all its arguments, including a null item, so the row shows only what
        // its layout already holds.
        return new BaseBookViewHolder(view) {
                    @Override
                    public void bindTo(@Nullable BookListItem bookListItem, int position,
                                       boolean useDarkTheme, boolean needSeparator) {
                        // just shows info
                    }
        };
    }
}
