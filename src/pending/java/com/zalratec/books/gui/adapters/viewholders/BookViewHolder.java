/*
 * Book row holder that passes its click, long-click, menu and cancel-download callbacks unchanged
 * to BookViewHolderCommon and adds only the rule for when a book counts as downloadable.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;

/**
 * A view holder for a single book.
 */
public class BookViewHolder extends BookViewHolderCommon {

    public BookViewHolder(@NonNull final View itemView,
                          @NonNull final OnItemViewClickListener<BookInfo> onItemViewClickListener,
                          @Nullable final OnItemViewClickListener<BookInfo> onLongClickListener,
                          @Nullable final BookViewHolderMenuInitializer<BookInfo> menuItemInitializer,
                          @Nullable final OnItemViewClickListener<BookInfo> onCancelDownloadBtnClickListener) {
        super(itemView, onItemViewClickListener, onLongClickListener, menuItemInitializer,
                onCancelDownloadBtnClickListener);
    }

    /**
     * A book is downloadable only when one is bound, it has no local copy and it has a cloud ID;
     * for example, a cloud book already saved on the device gives false.
     */
    @Override
    public boolean isDownloadableBook() {
        return getBook() != null && !(getBook().hasLocalCopy()) &&
                getBook().getCloudId() != null;
    }

}
