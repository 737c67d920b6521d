/*
 * Builds shop book row holders: each call inflates the shop book layout and creates a
 * ShopBookViewHolder with the shop name and the four callbacks held by this factory. The name and
 * item click callback are required; the long-click, menu and secondary callbacks may be null.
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
import com.zalratec.books.gui.adapters.viewholders.booklist.ShopBookViewHolder;

public class ShopBookViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    /**
     * Like itemClickListener, this is not final, so it can be changed between calls; only holders
     * created afterwards see the new value.
     */
    @NonNull
    public String shopName;
    @NonNull
    public OnItemViewClickListener<BookInfo> itemClickListener;
    @Nullable
    public final OnItemViewClickListener<BookInfo> itemLongClickListener;
    @Nullable
    public final BookViewHolderMenuInitializer<BookInfo> menuInitializer;
    @Nullable
    public final OnItemViewClickListener<BookInfo> secondaryClickListener;

    public ShopBookViewHolderFactory(
            @NonNull String shopName,
            @NonNull OnItemViewClickListener<BookInfo> itemClickListener,
            @Nullable OnItemViewClickListener<BookInfo> itemLongClickListener,
            @Nullable BookViewHolderMenuInitializer<BookInfo> menuInitializer,
            @Nullable OnItemViewClickListener<BookInfo> secondaryClickListener) {
        this.shopName = shopName;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.menuInitializer = menuInitializer;
        this.secondaryClickListener = secondaryClickListener;
    }

    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup viewGroup) {
        // The view is inflated against the parent for its layout parameters without being
        // attached; the list attaches it.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_book_shop, viewGroup, false);
        // Every holder from this factory shares the same shop name and callback instances.
        return new ShopBookViewHolder(view, shopName, itemClickListener, itemLongClickListener,
                menuInitializer, secondaryClickListener);
    }
}
