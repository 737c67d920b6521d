/*
 * Builds one search request from a list of books, runs it through the injected file searcher, and
 * returns the found paths keyed by book id. Each non-null book contributes its id, file name and
 * file size as search parameters. The searcher's result map is then flattened into a
 * LongSparseArray.
 */
package com.zalratec.books.interactors.missingfiles;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.utils.files.FileSearchConfig;
import com.zalratec.books.utils.files.IFileSearcher;
import com.zalratec.books.utils.files.SingleFileSearchParams;

import java.util.List;
import java.util.Map;

/**
 * Class that searches for missing book files for those books that have corresponding database
 * records but book files are absent.
 */
public class BookFilesSearcher {

    /**
     * Exposed so MissingBookFilesResolver can also test a single stored path directly.
     */
    public final IFileSearcher fileSearcher;

    public BookFilesSearcher(@NonNull IFileSearcher fileSearcher) {
        this.fileSearcher = fileSearcher;
    }

    @NonNull
    public LongSparseArray<String> findBookFiles(@NonNull List<BookInfo> missingBooks) {
        LongSparseArray<String> missingFilesPathByBookId = new LongSparseArray<>();

        int missingBooksCount = missingBooks.size();

        // An empty list returns the empty array without calling the searcher.
        if (missingBooksCount > 0) {
            FileSearchConfig searchConfig = new FileSearchConfig();

            for (BookInfo bookInfo : missingBooks) {
                if (bookInfo != null) {
                    SingleFileSearchParams singleFileSearchParams = new SingleFileSearchParams(
                            bookInfo.getId(), bookInfo.getFileName(), bookInfo.getFileSize());
                    searchConfig.addFileToFind(singleFileSearchParams);
                }
            }

            searchConfig.getFilesToFind().size();

            Map<SingleFileSearchParams, String> fileSearchResults =
                    fileSearcher.findFiles(searchConfig);
            // Only files the searcher reported appear in the result, so get() returns null for
            // books with no match. Results that share an id overwrite each other.
            for (SingleFileSearchParams singleFileSearchParams : fileSearchResults.keySet()) {
                missingFilesPathByBookId.put(singleFileSearchParams.id,
                        fileSearchResults.get(singleFileSearchParams));
            }
        }

        return missingFilesPathByBookId;
    }
}
