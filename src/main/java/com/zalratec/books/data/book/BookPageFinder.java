package com.zalratec.books.data.book;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.bookobj.AlBookEng;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.zalratec.books.pdf.view.reader.BookComponentFabric;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a numeric search query into a synthetic search hit at the start of that page.
 */
public class BookPageFinder {

    public static final String TAG = BookManager.class.getSimpleName();

    public AlBookEng bookEngine;
    public int bookSize;

    /**
     * Test if passed page number exists in book.
     * If so, add it to list of TextSearchResult's as first item.
     * Returns same list if there is no such page
     *
     * @param textQuery     search query
     * @param searchResults target list of search results
     * @return filled list of search results
     */
    @SuppressWarnings("WeakerAccess")
    public List<TextSearchResult> addPageAsSearchResultToListIfPageExists(
            @NonNull String textQuery,
            @Nullable List<TextSearchResult> searchResults) {

        // Requires initBookParams with a non-null book first, because it resets the engine to null
        // and the size to -1.
        boolean shouldAddResult = bookEngine != null && bookSize >= 0;

        if (shouldAddResult && isPossiblePageNumber(textQuery)) {
            int pageNumber;

            try {
                // Only reached for digit strings; one too large for int falls back to page 0.
                pageNumber = Integer.parseInt(textQuery);
            } catch (NumberFormatException e) {
                e.getMessage();
                pageNumber = 0;
            }

            int startPosition = bookEngine.getPositionOfPage(pageNumber);
            // A negative position means the engine has no such page, and the list comes back
            // unchanged, possibly null.
            boolean isPositionValid = startPosition >= 0;

            if (isPositionValid) {
                if (searchResults == null) {
                    searchResults = new ArrayList<>();
                }

                AlOneSearchResult searchResult = new AlOneSearchResult();
                searchResult.pos_start = startPosition;
                searchResult.pos_end = startPosition + 150;
                // The context end is capped at the book size; pos_end is not.
                searchResult.context = bookEngine.getTextByPosition(startPosition,
                        Math.min(startPosition + 150, bookSize), false);

                // Inserted at index 0 so the page hit comes before any text matches.
                searchResults.add(0, new TextSearchResult(searchResult));
            }
        }

        return searchResults;
    }

    public void initBookParams(@Nullable Book book) {
        bookEngine = null;
        bookSize = -1;

        if (book != null) {
            bookEngine = BookComponentFabric.getAlBookEngine(book.getBookEngine());
            bookSize = book.getSize();
        }
    }

    /**
     * Returns true if passed string matches positive integer
     *
     * @param pageNumber string to check
     */
    public boolean isPossiblePageNumber(@NonNull String pageNumber) {
        // Accepts "12" but rejects "0", "012", "+5" and "-3".
        return !TextUtils.isEmpty(pageNumber) && pageNumber.matches("[1-9][0-9]*");
    }
}
