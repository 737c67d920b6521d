/*
 * Serves clicks from two different fragments. Action 0 casts the fragment to QuoteListFragment and
 * the value to a Context, then shares all quotes of the open book as one text. Any other action
 * casts them to SearchTextInBookFragment and an Integer page number, then searches and jumps to
 * that page's estimated position. A fragment or value that does not match the action throws
 * ClassCastException in the cast.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.view.View;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.ArrayList;

import unnamed.AnalyticsEvents;
import com.zalratec.books.data.book.BookInfo;
import unnamed.ReadProgressInfo;
import unnamed.ReaderSession;
import unnamed.ReaderUtils;

public final class FragmentActionClickListener implements View.OnClickListener {

    public final BaseBackPressSupportFragment fragment;
    /**
     * A Context for action 0 and an Integer page number otherwise.
     */
    public final Object value;
    public final int action;


    public FragmentActionClickListener(
            BaseBackPressSupportFragment fragment,
            Object value,
            int action) {
        this.action = action;
        this.fragment = fragment;
        this.value = value;
    }


    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                QuoteListFragment quoteFragment = (QuoteListFragment) this.fragment;
                ReaderPresenter readerPresenter = quoteFragment.presenter;
                ReaderSession session = readerPresenter.readerState.session;
                // Without an open session, nothing is shared and no event is reported.
                if (session != null) {
                    BookInfo book = session.settings;
                    // The text is the title, two blank lines, then each quote followed by one
                    // blank line.
                    StringBuilder builder = new StringBuilder(book.getTitle());
                    builder.append("\n\n\n");
                    for (Quote quote : (ArrayList<Quote>) session.quotes) {
                        ReaderPresenter.appendQuote(builder, quote);
                        builder.append("\n\n");
                    }
                    Context context = (Context)this.value;
                    Object zero = ReaderUtils.ZERO;
                    String s = builder.toString();
                    // The third argument is passed as null.
                    ReaderUtils.shareText(context, s, null);
                    // The analytics event is logged under the category "Quotes" and the action
                    // "Export all quotes", with the book title as the label.
                    AnalyticsEvents.reportEvent("Цитаты", "Экспорт всех цитат", book.getTitle());
                }

                break;

            default:
                SearchTextInBookFragment searchTextInBookFragment = (SearchTextInBookFragment) this.fragment;
                Integer intValue = (Integer) this.value;
                SearchTextPresenter searchTextPresenter = searchTextInBookFragment.presenter;
                // With no search state, both the search and the jump are skipped, but resetSearch
                // still runs below.
                if (searchTextPresenter.searchState != null) {
                    // The page number is searched as text, for example 5 becomes "5".
                    searchTextPresenter.searchInDatabase(intValue.toString());
                    ReaderSession searchSession = searchTextPresenter.searchState;
                    // Holds the session's monitor while reading the length and page count and
                    // while jumping, against other code that locks the same object.
                    synchronized (searchSession) {
                        // Позиция в тексте пропорциональна номеру страницы
                        if (searchSession.getPageCount() > 0 && searchSession.getTextLength() > 0) {
                            // Characters per page times the page number, rounded. For example,
                            // 10000 characters over 40 pages at page 5 gives 250.0 × 5 = 1250, and
                            // 1000 over 3 pages at page 2 gives 666.67, which rounds to 667.
                            int position = (int) Math.round((double) searchSession.getTextLength() / searchSession.getPageCount() * intValue);
                            searchSession.goToPosition(new ReadProgressInfo(position), true, false);
                        }
                    }
                }
                // Runs in every case of this branch, after any jump.
                searchTextInBookFragment.resetSearch();

                break;
        }
    }

}
