/*
 * Builds holders for divider rows by inflating the divider layout and wrapping it in an anonymous
 * BaseBookViewHolder.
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

public class DividerViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_divider, viewGroup, false);
        // Binding does nothing for any item, position or theme, so the divider looks the same
        // wherever it is placed and a null item is harmless.
        return new BaseBookViewHolder(view) {
                    @Override
                    public void bindTo(@Nullable BookListItem bookListItem, int position,
                                       boolean useDarkTheme, boolean needSeparator) {
                        // just a divider
                    }
        };
    }
}
