/*
 * Variant of the book list without long-click, menu or banner support, so its banner factories
 * stay null and edit mode never touches a banner. It leaves out the found-in-shop title, shows
 * BOOK items with the shop-book holder, and uses server ids as item ids.
 */
package com.zalratec.books.gui.adapters.books;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;

public class DownloadableBookListAdapter extends BookListAdapter {

    public DownloadableBookListAdapter(@NonNull OnItemViewClickListener<BookInfo> onBookClickListener,
                                       @Nullable OnItemViewClickListener<BookInfo> onRemovePremiumStateClickListener,
                                       @NonNull String shopName, boolean showDividers) {
        super(onBookClickListener, null, null, null,
                onRemovePremiumStateClickListener, shopName, showDividers);
    }

    @Override
    public boolean showFoundInShopTitle() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        int defaultViewType = super.getItemViewType(position);
        // The list still holds BOOK items, so isBookItem and the update methods keep working; only
        // the view holder chosen for them changes.
        return defaultViewType == BookListItemType.BOOK.ordinal() ?
                BookListItemType.SHOP_BOOK.ordinal() : defaultViewType;
    }

    @Override
    public long getItemId(int position) {
        // Book rows return their server id as is, and every other row returns -1.
        return !isBookItem(books.get(position)) ? -1 :
                ((BookInfo)books.get(position)).getServerId();
    }
}
