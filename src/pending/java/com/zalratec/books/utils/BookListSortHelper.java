package com.zalratec.books.utils;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.zalratec.books.data.book.BookInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookListSortHelper {

    /**
     * Sorts the list in place, latest start time first.
     */
    public void sortBooksByFinishTime(@NonNull List<BookInfo> booksList) {
        final long now = System.currentTimeMillis();
        Collections.sort(booksList, (bookInfo1, bookInfo2) -> compareByFinishTime(bookInfo1,
                                                                                  bookInfo2,
                                                                                  now));
    }

    private static int compareByFinishTime(BookInfo bookInfo1,
                                           BookInfo bookInfo2,
                                           long now) {
        // A book with no start time counts as started now, so it sorts ahead of books with earlier
        // times.
        Long bookInfo1FinishTime = bookInfo1.getStartTimeOnFinishedBooks() != null ?
                bookInfo1.getStartTimeOnFinishedBooks() :
                now;
        Long bookInfo2FinishTime = bookInfo2.getStartTimeOnFinishedBooks() != null ?
                bookInfo2.getStartTimeOnFinishedBooks() :
                now;
        // Arguments are swapped to give descending order.
        return Long.valueOf(bookInfo2FinishTime)
                   .compareTo(bookInfo1FinishTime);
    }

    /**
     * Returns the books of listWithSort ordered by their positions in unsortedList1.
     * Books that are missing from unsortedList1 are placed first.
     *
     * @param unsortedList1 books list whose order is applied
     * @param listWithSort  books list whose books are returned
     * @return books of listWithSort in the order of unsortedList1
     */
    public List<BookInfo> applySameSort(@NonNull List<BookInfo> unsortedList1,
                                        @NonNull List<BookInfo> listWithSort) {
        // If either list is empty, the result is empty, even when listWithSort has books.
        if (unsortedList1.isEmpty() || listWithSort.isEmpty()) {
            // Trivial case
            return new ArrayList<>();
        }

        final SparseArray<BookInfo> sortedList1 = new SparseArray<>();
        if (!unsortedList1.isEmpty() && !listWithSort.isEmpty()) {
            int newItemsKey = -1;
            for (int j = 0; j < listWithSort.size(); j++) {
                // Get the book from listWithSort
                final BookInfo bookInSortedList = listWithSort.get(j);
                // Matched by equals. The index becomes the SparseArray key, so a later duplicate
                // at the same index replaces the earlier one.
                final int bookInSortedListPosition = unsortedList1.indexOf(bookInSortedList);

                if (bookInSortedListPosition >= 0) {
                    // Such book was found
                    sortedList1.put(bookInSortedListPosition, bookInSortedList);
                }
                else {
                    // A new book was found
                    sortedList1.put(newItemsKey, bookInSortedList);
                    // New books get keys -1, -2, and so on, which sort below every found index, so
                    // they come first in reverse order. Example: listWithSort [A,B,C,D] and
                    // unsortedList1 [C,A] give keys A=1, B=-1, C=0, D=-2 and the result [D,B,C,A].
                    newItemsKey--;
                }
            }
        }

        if (sortedList1.size() > 0) {
            final List<BookInfo> resList = sparseArrayToList(sortedList1);
            return resList;
        }
        else {
            return new ArrayList<>();
        }
    }

    private static List<BookInfo> sparseArrayToList(SparseArray<BookInfo> sparseArray) {
        final List<BookInfo> readingBooksList = new ArrayList<>(sparseArray.size());
        // valueAt walks the keys in ascending order.
        for (int i = 0; i < sparseArray.size(); i++) {
            readingBooksList.add(sparseArray.valueAt(i));
        }
        return readingBooksList;
    }
}
