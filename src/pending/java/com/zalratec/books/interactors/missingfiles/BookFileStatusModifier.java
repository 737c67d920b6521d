package com.zalratec.books.interactors.missingfiles;

import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookFileStatus;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.utils.files.IFileExistsChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds out whether files of the given books exist or not and creates list of the changed books.
 */

public class BookFileStatusModifier
{
    private static final String LOG_TAG = "BookFileStatusModifier";

    /**
     * Books whose status changed, each at most once, in the order they first changed.
     */
    final List<BookInfo> modifiedBooks = new ArrayList<>();

    final List<BookInfo> queuedBooks = new ArrayList<>();

    final IFileExistsChecker fileExistsChecker;

    public BookFileStatusModifier(@NonNull IFileExistsChecker fileExistsChecker)
    {
        this.fileExistsChecker = fileExistsChecker;
    }

    /**
     * Only a real status change marks the book as modified, so applying the same status again does
     * nothing. The contains() check uses BookInfo equality.
     */
    final void applyStatus(@NonNull BookInfo book,
                           @NonNull BookFileStatus bookFileStatus)
    {
        if (bookFileStatus != book.getBookFileStatus())
        {
            book.applyBookFileStatus(bookFileStatus);

            if (!modifiedBooks.contains(book))
            {
                modifiedBooks.add(book);
            }
        }
    }

    /**
     * Common code used for updating attributes, that are responsible for
     * count of consecutive search of the given book that has a missing file.
     *
     * @param book A book that could have its file missing
     * @return {@code true} if attributes have been updated, {@code false} otherwise
     */
    static boolean updateMissingFileSearchCount(@NonNull BookInfo book)
    {
        int searchCount = book.getCountOfSearchForMissingFile();

        // Books added to the cloud are never counted, whatever their file status.
        if (book.isAddedToCloud())
        {
            return false;
        }

        // A found file resets the counter. If the counter is already zero, nothing changes and
        // false is returned.
        if ((book.getBookFileStatus() == BookFileStatus.EXISTS) && (searchCount > 0))
        {
            book.setCountOfSearchForMissingFile(0);
            return true;
        }

        // Each call with the file missing everywhere adds one. Other statuses leave the count
        // unchanged.
        if (book.getBookFileStatus() == BookFileStatus.NOT_FOUND_ANYWHERE)
        {
            book.setCountOfSearchForMissingFile(book.getCountOfSearchForMissingFile() + 1);
            return true;
        }

        return false;
    }

    static void markForDeletionIfSearchLimitExceeded(@NonNull BookInfo book)
    {
        // The limit is strict: a count of 30 keeps the book, and 31 marks it for removal from the
        // database.
        if (book.getCountOfSearchForMissingFile() > 30)
        {
            new StringBuilder("Count of a search for missing file has exceeded the limit\"")
                    .append(book.getDescription()).append("\"");
            book.applyBookFileStatus(BookFileStatus.SHOULD_DELETE_FROM_DB);
        }
    }
}
