/*
 * Reports the outcome of adding a file to the library; only Error has a null bookInfo.
 */
package com.zalratec.books.data.book

sealed class AddFileToLibraryResult(open val bookInfo: BookInfo?) {

    class Added(override val bookInfo: BookInfo) : AddFileToLibraryResult(bookInfo)

    class AlreadyExist(override val bookInfo: BookInfo) : AddFileToLibraryResult(bookInfo)

    object Error : AddFileToLibraryResult(null)

}
