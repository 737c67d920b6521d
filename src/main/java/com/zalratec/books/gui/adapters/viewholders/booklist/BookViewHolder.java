/*
 * Plain book row that reuses all binding from BookViewHolderCommon and only supplies the rule for
 * when a book counts as downloadable.
 */
package com.zalratec.books.gui.adapters.viewholders.booklist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.books.BookViewHolderMenuInitializer;

public class BookViewHolder extends BookViewHolderCommon {

    public BookViewHolder(@NonNull View rootView,
                          @NonNull OnItemViewClickListener<BookInfo> onItemClickListener,
                          @Nullable OnItemViewClickListener<BookInfo> onItemLongClickListener,
                          @Nullable BookViewHolderMenuInitializer<BookInfo> menuInitializer,
                          @Nullable OnItemViewClickListener<BookInfo> onCancelDownloadButtonClickListener) {
        super(rootView, onItemClickListener, onItemLongClickListener, menuInitializer,
                onCancelDownloadButtonClickListener);
    }

    /**
     * A book is downloadable when it is bound, has no local copy and has a cloud id.
     * BookViewHolderCommon uses this to choose between its downloading, downloaded and reset
     * branches.
     */
    @Override
    public boolean isDownloadableBook() {
        return getBook() != null
                && !getBook().hasLocalCopy()
                && getBook().getCloudId() != null;
    }
}
