/*
 * Saves a quote for a book and returns the Quote, or null when storage cannot be acquired, the
 * book is not found or an SQLException occurs. call builds a Quote from the fields and asks
 * findQuote for a matching stored one; when there is none, the new quote is created. A matching
 * deleted quote receives the new text and comment and is written through insertRecord, while a
 * matching quote that is not deleted is left unchanged.
 */
package com.zalratec.books.data.db;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import unnamed.QuoteColor;

public final class QuoteSaveTask implements Callable {

    public final BookRepository owner;

    public final long bookId;

    public final QuoteColor location;

    public final int startOffset;

    public final int endOffset;

    public final String selectedText;

    public final String userComment;

    public QuoteSaveTask(BookRepository owner, long bookId, QuoteColor location, int startOffset, int endOffset, String selectedText, String userComment) {
        this.owner = owner;
        this.bookId = bookId;
        this.location = location;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.selectedText = selectedText;
        this.userComment = userComment;
    }

    @Override
    public final Object call() {
        QuoteColor location = this.location;
        int startOffset = this.startOffset;
        int endOffset = this.endOffset;
        String selectedText = this.selectedText;
        String userComment = this.userComment;
        BookRepository owner = this.owner;
        // getBook is called only after acquire succeeds; otherwise book stays null and nothing is
        // saved.
        BookRecord book = owner.acquire() ? owner.getBook(bookId) : null;
        Quote quote = null;
        if (book != null) {
            try {
                quote = new Quote(book, location, startOffset, endOffset, selectedText, userComment);
                Quote existingQuote = owner.findQuote(book, quote);
                if (existingQuote != null) {
                    if (existingQuote.deleted) {
                        existingQuote.setSelectedText(quote.getSelectedText());
                        existingQuote.setUserComment(quote.getUserComment());
                        ((ORMLiteHelper) owner.dbHelper).getQuoteIdHelper().insertRecord(existingQuote);
                    }
                    // In both matching cases the returned quote takes the stored quote's id
                    // information, so callers see the existing record's identity.
                    quote.copyIdInfo(existingQuote);
                } else {
                    ((ORMLiteHelper) owner.dbHelper).getQuoteIdHelper().createRecord(quote);
                }
            } catch (SQLException unused) {
                quote = null;
            }
        }
        // Release and the refresh event happen even when nothing was saved. After an SQLException,
        // null is returned.
        owner.release();
        owner.postRefreshEvent();
        return quote;
    }
}
