package com.zalratec.books.data.book

import com.zalratec.books.data.db.BookRecord

/**
 * defaultCoverInfo is copied from the record once, at construction, and may be null.
 */
class BookInfoWithCoverInfo(bookRecord: BookRecord) : BookInfo(bookRecord) {
    /**
     * Строка с параметрами обложки книги по умолчанию.
     */
    var defaultCoverInfo: String? = bookRecord.defaultCoverParameters
}
