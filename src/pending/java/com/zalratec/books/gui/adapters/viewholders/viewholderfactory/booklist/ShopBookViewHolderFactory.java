/*
 * Builds the book row used for shop results. It inflates the shop book layout and passes the shop
 * name plus the click, long-click and menu callbacks to ShopBookViewHolder. Everything is captured
 * at construction, so all holders from one factory share the same shop name and listeners. Unlike
 * BookViewHolderFactory, there is no compact layout choice.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory.booklist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;
import com.zalratec.books.gui.adapters.viewholders.BaseBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.ShopBookViewHolder;
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.IViewHolderFactory;

public class ShopBookViewHolderFactory implements IViewHolderFactory<BaseBookViewHolder> {
    /**
     * The shop name is handed unchanged to every holder this factory creates.
     */
    @NonNull
    private String shopName;
    @NonNull
    private OnItemViewClickListener<BookInfo> itemClickListener;
    /**
     * These three may be null and are forwarded to the holder as given, in the same order the
     * constructor takes them.
     */
    @Nullable
    private final OnItemViewClickListener<BookInfo> itemLongClickListener;
    @Nullable
    private final BookViewHolderMenuInitializer<BookInfo> menuInitializer;
    @Nullable
    private final OnItemViewClickListener<BookInfo> menuClickListener;

    public ShopBookViewHolderFactory(@NonNull String shopName,
                                     @NonNull OnItemViewClickListener<BookInfo> itemClickListener,
                                     @Nullable OnItemViewClickListener<BookInfo> itemLongClickListener,
                                     @Nullable BookViewHolderMenuInitializer<BookInfo> menuInitializer,
                                     @Nullable OnItemViewClickListener<BookInfo> menuClickListener) {
        this.shopName = shopName;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.menuInitializer = menuInitializer;
        this.menuClickListener = menuClickListener;
    }

    @Override
    public BaseBookViewHolder createHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_book_shop, parent, false);
        // Argument order matters here: the shop name comes right after the view, before the
        // listeners.
        return new ShopBookViewHolder(view, shopName, itemClickListener, itemLongClickListener,
                menuInitializer, menuClickListener);
    }
}
