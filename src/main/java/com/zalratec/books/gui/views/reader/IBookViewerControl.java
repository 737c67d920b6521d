/*
 * Page render listener that can also release its resources and take a new book, which may be null.
 */
package com.zalratec.books.gui.views.reader;

import androidx.annotation.Nullable;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.IPageRenderListener;

public interface IBookViewerControl extends IPageRenderListener {
    void free();

    void setBook(@Nullable Book newBook);
}
