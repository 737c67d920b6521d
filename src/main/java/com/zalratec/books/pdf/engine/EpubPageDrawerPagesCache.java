/*
 * Holds one cached neighbour page on each side and fills it lazily: a prepare call does nothing
 * while its slot is non-null, so clearCachedPages is what forces fresh fetches.
 */
package com.zalratec.books.pdf.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;

public class EpubPageDrawerPagesCache implements IPageDrawerPagesCache {
    // Cached previous page bitmap, may be null
    @Nullable
    public AlBitmap prevPage;
    // Cached next page bitmap, may be null
    @Nullable
    public AlBitmap nextPage;

    @Override
    public void clearCachedPages() {
        prevPage = null;
        nextPage = null;
    }

    @Nullable
    public AlBitmap getNextPage() {
        return nextPage;
    }

    @Nullable
    public AlBitmap getPrevPage() {
        return prevPage;
    }

    @Override
    public void prepareNextPage(@NonNull Book book) {
        if (nextPage == null) {
            if (book.getBookInfo().isForPdfApp()) {
                final SparseArrayCompat<AlBitmap> nextPages = book.getNextPages();
                // SparseArrayCompat keeps its keys sorted, so this takes the smallest-keyed next
                // page, and the previous branch takes the largest-keyed previous page.
                nextPage = nextPages.isEmpty() ? null : nextPages.valueAt(0);
            } else {
                nextPage = book.getNextPage();
                // Outside the PDF-app path, fetching one neighbour clears the other, so the other
                // is fetched again on its next prepare call.
                prevPage = null;
            }
        }
    }

    @Override
    public void preparePrevPage(@NonNull Book book) {
        if (prevPage == null) {
            if (book.getBookInfo().isForPdfApp()) {
                final SparseArrayCompat<AlBitmap> prevPages = book.getPreviousPages();
                prevPage = prevPages.isEmpty() ? null : prevPages.valueAt(prevPages.size() - 1);
            } else {
                prevPage = book.getPreviousPage();
                nextPage = null;
            }
        }
    }
}
