package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.QuotesAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionHandler;
import unnamed.ContentsPanel;
import unnamed.ContextDrawableLoader;
import unnamed.Functions;
import unnamed.PairBase;
import unnamed.QuotesUpdatedEvent;
import unnamed.ReaderSession;

/**
 * Contents page listing the quotes of the current reading session. The share action is shown only
 * while quotes exist.
 */
public class QuoteListFragment extends ContentsBaseFragment {

    public QuoteListFragment() {
        contentsType = 3;
    }


    @Override
    public final String getTitle() {
        if (getContext() == null) return null;
        Resources resources = getContext().getResources();
        // Uses index 2 of the page title array, the same index as getEmptyTitle. Returns null
        // while detached.
        return resources.getStringArray(R.array.book_navigation_pages_titles)[2];
    }

    @Override
    public final RecyclerView.Adapter createAdapter() {
        if (getContext() == null) return null;
        ReaderSession rs = presenter.readerController.currentSession;
        // Without a session the adapter gets an empty list, so the page shows its empty state.
        ArrayList quotes = (rs != null) ? rs.quotes : new ArrayList<>();

        return new QuotesAdapter(
                quotes,
                new QuoteItemClickListener(this, 0),
                new ActionHandler(this, 20),
                new ContentsItemClickListener(this, quotes, 2),
                new QuoteItemClickListener(this, 1));
    }

    @Override
    public final void updateList(PairBase event) {
        // Only events of type 2 carry a quote list. Other events are ignored.
        if (event.type == 2) {
            List quotes = ((QuotesUpdatedEvent) event).quotes;
            RecyclerView.Adapter a = contentsAdapter;
            if (a instanceof QuotesAdapter) {
                ((QuotesAdapter) a).onDataChanged(quotes);
                updateEmptyState();
                ContentsPanel rp = getReaderPanel();
                // The share button is rebound because its visibility depends on the new quote
                // count.
                if (rp != null && getContext() != null) {
                    bindShareButton(rp, getContext());
                }
            }

            updateEmptyState();
        }
    }

    @Override
    public final void configurePanel(ContentsPanel readerPanelHideListener, Context ctx) {
        Drawable shareDrawable = Functions.loadDrawable(ctx, R.drawable.ic_share_blue);
        if (shareDrawable != null && readerPanelHideListener.actionButton != null) {
            readerPanelHideListener.actionButton.setImageDrawable(shareDrawable);
        }
        bindShareButton(readerPanelHideListener, ctx);
    }

    public final void bindShareButton(ContentsPanel panel, Context ctx) {
        ReaderSession rs = presenter.readerController.currentSession;
        // The count comes from the session, not the adapter. With no session it is 0 and the
        // action is hidden.
        int quotesCount = (rs != null) ? rs.quotes.size() : 0;
        if (quotesCount > 0) {
            panel.setActionVisible(true);
            ActionClickListener actionClickListener
                    = new ActionClickListener(this, ctx, 0);
            if (panel.actionButton != null) {
                panel.actionButton.setOnClickListener(actionClickListener);
            }


        } else {
            panel.setActionVisible(false);
        }
    }

    @Override
    public final Drawable getEmptyDrawable() {
        if (getContext() != null) {
            return ContextDrawableLoader.getDrawable(getContext(), R.drawable.ic_cat_no_quotes);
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
