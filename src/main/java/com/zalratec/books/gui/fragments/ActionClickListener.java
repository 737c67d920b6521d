/*
 * Handles two kinds of click, picked by the type given to the constructor, and casts the fragment
 * and data to whatever that kind needs. Type 0 builds one text from the current book's title and
 * all its quotes, passes it to the share helper and logs an analytics event. Any other type treats
 * the data as a page offset from a search result. It moves the search presenter's book to the
 * matching position and then closes the search.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.view.View;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.ArrayList;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.data.book.ReadProgressInfo;
import unnamed.ReaderAnalytics;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * 0 selects the quote export and every other value selects search-result navigation, so a type
     * that does not match the fragment and data fails on the casts below.
     */
    public final int clickListenerType;
    public final BaseBackPressSupportFragment fragment;
    public final Object data;

    public ActionClickListener(BaseBackPressSupportFragment fragment, Object data,
                               int clickListenerType) {
        this.clickListenerType = clickListenerType;
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (clickListenerType) {
            case 0: {
                QuoteListFragment qFrag = (QuoteListFragment) fragment;
                // For the export the data must be a Context, and it is the one handed to the share
                // helper.
                Context context = (Context) data;
                ReaderPresenter presenter = qFrag.presenter;

                Book activeSession = presenter.bookManager.getCurrentBook();
                if (activeSession != null) {
                    BookInfo book = activeSession.getBookInfo();

                    // The shared text is the title and three newlines, then each quote followed by
                    // two newlines. With no quotes, only the title and its break are shared.
                    StringBuilder quotesStringBuilder = new StringBuilder();
                    quotesStringBuilder.append(book.getTitle());
                    quotesStringBuilder.append("\n\n\n");
                    for (Quote quote : activeSession.getQuotes()) {
                        ReaderPresenter.appendQuote(quotesStringBuilder, quote);
                        quotesStringBuilder.append("\n\n");
                    }

                    new InterAppUtils().shareText(context, quotesStringBuilder.toString(), null);

                    ReaderAnalytics.sendEvent("\u0426\u0438\u0442\u0430\u0442\u044b",
                            "\u042d\u043a\u0441\u043f\u043e\u0440\u0442 \u0432\u0441\u0435\u0445 \u0446\u0438\u0442\u0430\u0442",
                            book.getTitle());
                }

                break;
            }
            default: {
                SearchTextInBookFragment bookFrag = (SearchTextInBookFragment) fragment;
                // For navigation the data must be an Integer page offset. It is passed to the
                // database search as text and used below as a number.
                Integer offset = (Integer) data;

                SearchTextPresenter presenter = bookFrag.presenter;
                if (presenter.book != null) {
                    presenter.searchInDatabase(offset.toString());

                    Book newRecord = presenter.book;
                    int offsetValue = offset;
                    // The book is locked so that its size and page count are read together with
                    // the navigation call.
                    synchronized (newRecord) {
                        if (newRecord.getDocumentPagesCount() > 0 && newRecord.getSize() > 0) {
                            // The offset is scaled by size per page. Size 1000 over 50 pages gives
                            // 20, so offset 7 becomes round(140.0) = 140. The checks above keep
                            // both numbers non-zero, so the division cannot fail.
                            double fraction = (double) newRecord.getSize() / newRecord.getDocumentPagesCount();
                            ReadProgressInfo newPosition = new ReadProgressInfo(
                                    (int) Math.round(fraction * offsetValue));

                            newRecord.navigateToPosition(newPosition, true, false);
                        }
                    }
                }

                // Runs even when the presenter has no book, so every click of this kind closes the
                // search.
                bookFrag.closeSearch();

                break;
            }
        }
    }
}
