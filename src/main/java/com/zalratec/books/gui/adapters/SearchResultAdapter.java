/*
 * Lists in-book text search hits, each showing its surrounding text with the match highlighted and
 * the page number where it was found. Results are copied into the adapter's own list and replaced
 * wholesale on refresh. Every holder records the result it is bound to and is passed, with the
 * shared callback, to a click listener made once per holder.
 */
package com.zalratec.books.gui.adapters;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchResultClickListener;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {
    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public final TextView contextView;
        public final TextView pageNumberView;

        public TextSearchResult result;

        public SearchResultViewHolder(@NonNull View itemView, @NonNull
                OnItemClickListener<TextSearchResult> listener) {
            super(itemView);

            contextView = itemView.findViewById(android.R.id.text1);
            pageNumberView = itemView.findViewById(R.id.tvPageNumber);
            SearchResultClickListener clickListener = new SearchResultClickListener(this, listener);
            itemView.setOnClickListener(clickListener);
        }
    }

    @NonNull
    public final List<TextSearchResult> results = new ArrayList<>();

    @NonNull
    public final OnItemClickListener<TextSearchResult> listener;

    @ColorInt
    public int highlightColor;

    public SearchResultAdapter(@NonNull List<TextSearchResult> results,
                               @ColorInt int highlightColor,
                               @NonNull OnItemClickListener<TextSearchResult> listener) {
        this.results.addAll(results);
        this.highlightColor = highlightColor;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void refreshWithNewItems(@NonNull List<TextSearchResult> newResults) {
        results.clear();
        results.addAll(newResults);
        // Drops the old results and redraws every row, without working out which entries changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
        TextSearchResult result = results.get(position);
        // Stored on the holder because holders are recycled between results.
        holder.result = result;

        String text = result.context;
        // Characters 22 and 23 delimit the found text to highlight
        int startIndex = text.indexOf(22);
        int endIndex = text.indexOf(23);
        Spannable textWithHighlight = TextUtils.getTextWithHighLight(text, startIndex, endIndex,
                highlightColor, true);
        holder.contextView.setText(textWithHighlight);

        // The page number is formatted into a string resource through the context of the view
        // itself.
        holder.pageNumberView.setText(holder.pageNumberView.getContext()
                .getString(R.string.tvPageNumber_search_results, result.getPageNumber()));
    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_search_text_result, parent, false);
        return new SearchResultViewHolder(view, listener);
    }
}
