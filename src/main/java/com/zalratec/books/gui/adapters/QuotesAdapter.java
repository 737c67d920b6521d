/*
 * Lists saved quotes, giving every row the same four callbacks for plain click, share, delete and
 * note, each receiving the clicked view, the quote and its position. Item storage and refresh from
 * a fresh list come from ContentsBaseAdapter, and binding only passes the quote at the position to
 * the holder.
 */
package com.zalratec.books.gui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.adapters.viewholders.QuoteViewHolder;

import java.util.List;

public class QuotesAdapter extends ContentsBaseAdapter<Quote, QuoteViewHolder> {
    public final OnItemViewClickListener<Quote> onShareListener;
    public final OnItemViewClickListener<Quote> onDeleteListener;
    public final OnItemViewClickListener<Quote> onClickListener;
    public final OnItemViewClickListener<Quote> onNoteListener;

    public QuotesAdapter(@NonNull List<Quote> quotes, @NonNull OnItemViewClickListener<Quote> onClickListener,
                         @NonNull OnItemViewClickListener<Quote> onShareListener,
                         @NonNull OnItemViewClickListener<Quote> onDeleteListener,
                         @NonNull OnItemViewClickListener<Quote> onNoteListener) {
        super(quotes);

        this.onShareListener = onShareListener;
        this.onClickListener = onClickListener;
        this.onDeleteListener = onDeleteListener;
        this.onNoteListener = onNoteListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteViewHolder holder, int position) {
        holder.bindViewHolder(items.get(position));
    }

    @NonNull
    @Override
    public QuoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_quote, parent, false);
        // The callbacks are handed over once per holder here; later binds supply only the quote,
        // so recycled holders keep the same callbacks.
        return new QuoteViewHolder(view, onClickListener, onShareListener, onDeleteListener, onNoteListener);
    }
}
