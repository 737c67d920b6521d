/*
 * Stores a text selection with its ColorKind and start and end positions against a book, reusing a
 * matching quote when findExistingQuote returns one. The new Quote is built first. If a match
 * exists, a match flagged deleted has its text and comment refreshed and written back, while a
 * live match is left as it is; either way the new object takes the stored id info through
 * copyIdInfo. Otherwise the new quote is inserted.
 */
package com.zalratec.books.data.db;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import unnamed.ColorKind;

/**
 * Saves a quote for book recordId. Returns null when the session cannot be opened, the book is
 * not found or saving fails, and otherwise returns the newly built quote.
 */
public final class QuoteSaver implements Callable {
    public final BookDao session;
    public final long recordId;
    public final ColorKind anchor;
    public final int startPos;
    public final int endPos;
    public final String selectedText;
    public final String userComment;

    public QuoteSaver(
            BookDao session,
            long recordId,
            ColorKind anchor,
            int startPos,
            int endPos,
            String selectedText,
            String userComment
    ) {
        this.session = session;
        this.recordId = recordId;
        this.anchor = anchor;
        this.startPos = startPos;
        this.endPos = endPos;
        this.selectedText = selectedText;
        this.userComment = userComment;
    }

    @Override
    public final Object call() {
        ColorKind anchor = this.anchor;
        int startPos = this.startPos;
        int endPos = this.endPos;
        String selectedText = this.selectedText;
        String userComment = this.userComment;

        Quote result = null;
        BookDao session = this.session;
        if (session.open()) {
            BookRecord bookRecord = session.findBookRecord(this.recordId);
            if (bookRecord != null) {
                try {
                    Quote quote = new Quote(
                            bookRecord,
                            anchor,
                            startPos,
                            endPos,
                            selectedText,
                            userComment
                    );
                    result = quote;

                    Quote existingRecord = session.findExistingQuote(
                            bookRecord,
                            quote
                    );

                    if (existingRecord != null) {
                        // Only a match flagged deleted is written; a live match keeps its stored
                        // text and comment.
                        if (existingRecord.deleted) {
                            existingRecord.setSelectedText(quote.getSelectedText());
                            existingRecord.setUserComment(quote.getUserComment());
                            ((ORMLiteHelper) session.dbHelper).getDaoQuote().update(existingRecord);
                        }

                        // The returned quote then carries the stored row's id info, so callers see
                        // the existing record rather than a new one.
                        quote.copyIdInfo(existingRecord);
                    } else {
                        ((ORMLiteHelper) session.dbHelper).getDaoQuote().create(quote);
                    }
                } catch (SQLException e) {
                    // The built quote is dropped so that a failed save returns null.
                    result = null;
                }
            }
        }
        session.close();
        // close and notifyChanged run on every path, including when open failed or nothing was
        // saved.
        session.notifyChanged();
        return result;
    }
}
