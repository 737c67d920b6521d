/*
 * Lists past book searches as rows of searched text. The adapter keeps its own copy of the history
 * and swaps it wholesale on refresh. Each holder stores the entry it is bound to and is handed,
 * with the shared callback, to a click listener built once per holder.
 */
package com.zalratec.books.gui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.db.BookSearchHistory;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchHistoryClickListener;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {
    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public BookSearchHistory searchHistoryItem;

        public SearchHistoryViewHolder(@NonNull View itemView, @NonNull OnItemClickListener<BookSearchHistory> listener) {
            super(itemView);

            textView = itemView.findViewById(R.id.searchedText);
            SearchHistoryClickListener clickListener = new SearchHistoryClickListener(this, listener);
            itemView.setOnClickListener(clickListener);
        }
    }

    @NonNull
    public final List<BookSearchHistory> history = new ArrayList<>();

    @NonNull
    public final OnItemClickListener<BookSearchHistory> listener;

    public SearchHistoryAdapter(@NonNull List<BookSearchHistory> history,
                                @NonNull OnItemClickListener<BookSearchHistory> listener) {
        this.history.addAll(history);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    public void refreshWithNewItems(@NonNull List<BookSearchHistory> resultList) {
        history.clear();
        history.addAll(resultList);
        // Replaces the copy and redraws every row, without working out which entries changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHistoryViewHolder holder, int position) {
        BookSearchHistory item = history.get(position);
        // Set on every bind because holders are recycled across entries.
        holder.searchHistoryItem = item;

        holder.textView.setText(item.getSearchedText());
    }

    @NonNull
    @Override
    public SearchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_search_history, parent, false);
        return new SearchHistoryViewHolder(view, listener);
    }
}
