/*
 * Shop-style book list. Every BOOK row is drawn with the SHOP_BOOK view holder, stable ids come
 * from the server id, and the found-in-shop title is turned off.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;

import java.util.List;

public class DownloadableBookListAdapter extends BookListAdapter {
    public DownloadableBookListAdapter(@NonNull List<BookInfo> books,
                                       @NonNull OnItemViewClickListener<BookInfo> onBookActionsMenuClickListener,
                                       @Nullable OnItemViewClickListener<BookInfo> onAuthorNameClickListener,
                                       @NonNull String authorName,
                                       boolean showAnimationWhenBooksAppear) {
        // Uses the package-private parent constructor, which fixes compact mode and uses no sort
        // mode. onBookActionsMenuClickListener fills the parent's view-click slot, and
        // onAuthorNameClickListener fills its actions-menu slot.
        super(
                books,
                onBookActionsMenuClickListener,
                onAuthorNameClickListener,
                authorName,
                showAnimationWhenBooksAppear);
    }

    @Override
    public long getItemId(int position) {
        // Non-book rows return -1, and book rows use the server id directly rather than a hash.
        if (!isBookItem(books.get(position))) {
            return -1;
        }

        return ((BookInfo) books.get(position)).getServerId();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // Other types are kept unchanged, so their registered factories still match.
        return viewType == BookListItemType.BOOK.ordinal() ? BookListItemType.SHOP_BOOK.ordinal() : viewType;
    }

    @Override
    protected boolean showFoundInShopTitle() {
        return false;
    }
}
