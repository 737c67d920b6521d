/*
 * Shows the current book's quotes as one page of the book contents screen, built on
 * ContentsBaseFragment. createAdapter feeds QuotesAdapter the book's quote list and click
 * handlers, including a confirmation dialog before a quote is removed. updateUi refreshes that
 * adapter on quote updates. configurePanel and bindShareButton show a second right icon on the
 * reader panel only while the book has quotes.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.adapters.OnItemViewClickListener;
import com.zalratec.books.gui.adapters.QuotesAdapter;
import com.zalratec.books.gui.views.ReaderActionBar;
import com.zalratec.books.mvp.views.state.QuotesChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeType;

import java.util.ArrayList;
import java.util.List;


public class QuoteListFragment extends ContentsBaseFragment {

    public QuoteListFragment() {
        contentsType = 3;
    }


    @Override
    public final String getTitle() {
        if (getContext() == null) return null;
        Resources resources = getContext().getResources();
        // Index 2 of book_navigation_pages_titles. getEmptyTitle uses the same index in its own
        // array, so both arrays must keep quotes at position 2.
        return resources.getStringArray(R.array.book_navigation_pages_titles)[2];
    }

    @Override
    public final RecyclerView.Adapter createAdapter() {
        if (getContext() == null) return null;
        Book rs = presenter.bookManager.getCurrentBook();
        // With no current book an empty list is used. Otherwise the adapter and
        // ContentsItemClickListener share the book's own quote list object.
        ArrayList quotes = (rs != null) ? rs.quotes : new ArrayList<>();

        // The removal handler opens a confirmation whose delete button hands the quote to
        // QuoteDialogClickListener. Its cancel button has no listener and only closes the dialog.
        return new QuotesAdapter(
                quotes,
                new QuoteItemClickListener(this, 0),
                (OnItemViewClickListener<Quote>) (view, quote, position) -> {
                    // Asks to confirm the removal; the dialog can be cancelled.
                    new MaterialAlertDialogBuilder(getContext(), R.style.DayNightDialogStyle)
                            .setMessage(getString(R.string.msg_remove_quote_confirmation))
                            .setCancelable(true)
                            .setPositiveButton(R.string.btnDelete, new QuoteDialogClickListener(this, quote))
                            .setNegativeButton(R.string.btnCancel, null)
                            .show();
                },
                new ContentsItemClickListener(this, quotes, 2),
                new QuoteItemClickListener(this, 1));
    }

    @Override
    public final void updateUi(UiChangeInfo event) {
        // Only QUOTES_UPDATE events carry a quote list. Other events are ignored.
        if (event.getUiChangeType() == UiChangeType.QUOTES_UPDATE) {
            List<Quote> quotes = ((QuotesChangeInfo) event).getQuotes();
            // contentsAdapter is refreshed only when it is a QuotesAdapter; updateEmptyState still
            // runs after it either way.
            RecyclerView.Adapter adapter = contentsAdapter;
            if (adapter instanceof QuotesAdapter) {
                ((QuotesAdapter) adapter).onDataChanged(quotes);
                updateEmptyState();
                ReaderActionBar rp = getReaderPanel();
                if (rp != null && getContext() != null) {
                    // The share icon is rebound from the current book's quote count, not from the
                    // event's list.
                    bindShareButton(rp, getContext());
                }
            }

            updateEmptyState();
        }
    }

    @Override
    public final void configurePanel(ReaderActionBar readerPanelHideListener, Context ctx) {
        // A missing drawable leaves the icon as it was, but the button is still bound.
        Drawable shareDrawable = ContextCompat.getDrawable(ctx, R.drawable.ic_share_blue);
        if (shareDrawable != null) {
            readerPanelHideListener.setSecondRightIcon(shareDrawable);
        }
        bindShareButton(readerPanelHideListener, ctx);
    }

    public final void bindShareButton(ReaderActionBar panel, Context ctx) {
        Book rs = presenter.bookManager.getCurrentBook();
        // Example: 3 quotes show the icon with a new ActionClickListener. 0 quotes, or no book,
        // hide the icon and leave any earlier click listener in place.
        int quotesCount = (rs != null) ? rs.quotes.size() : 0;
        if (quotesCount > 0) {
            panel.setSecondRightIconVisibility(true);
            ActionClickListener actionClickListener
                    = new ActionClickListener(this, ctx, 0);
            panel.setOnSecondRightButtonClick(actionClickListener);


        } else {
            panel.setSecondRightIconVisibility(false);
        }
    }

    @Override
    public final Drawable getEmptyDrawable() {
        if (getContext() != null) {
            return ContextCompat.getDrawable(getContext(), R.drawable.ic_cat_no_quotes);
        }

        return null;
    }

    @Override
    public final String getEmptyTitle() {
        if (getContext() != null) {
            return getContext().getResources().getStringArray(R.array.book_navigation_pages_empty_state_titles)[2];
        }

        return null;
    }
}
