/*
 * Routes a click on a quote list item to the fragment's presenter. Type 0 shares the clicked quote
 * using the fragment's context, and any other type saves it.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;

public final class QuoteItemClickListener implements OnItemViewClickListener<Quote> {
    public final int listenerType;
    public final QuoteListFragment fragment;

    public QuoteItemClickListener(QuoteListFragment fragment, int listenerType) {
        this.listenerType = listenerType;
        this.fragment = fragment;
    }

    @Override
    public void onItemViewClicked(View v, Quote data, int position) {
        switch (listenerType) {
            case 0: {
                // The fragment's current context is passed on as it is at click time.
                fragment.presenter.shareQuote(fragment.getContext(),
                        (Quote) data);
                break;
            }
            default: {
                fragment.presenter.saveQuote((Quote) data);
                break;
            }
        }
    }
}
