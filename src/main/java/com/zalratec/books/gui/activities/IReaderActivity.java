/*
 * Reader screen contract that extends IReaderInterface with ways to close the reader, reopen it
 * with another book or the guide, or hand off to the shop or an engine error dialog.
 */
package com.zalratec.books.gui.activities;

import com.zalratec.books.data.book.BookInfo;

public interface IReaderActivity extends IReaderInterface {

    void closeReader(boolean needToOpenLatestBook);

    void reOpenReaderWithOtherBook(BookInfo bookInfo);

    void closeReaderAndOpenShop();

    void closeReaderAndShowEngineErrorDialog(int errorCode, String errorTitle, String errorMsg);

    void reOpenReaderWithGuide();
}
