package unnamed;

import android.view.View;

import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.gui.adapters.SearchResultAdapter;

/**
 * Click on a search result row: hands the result bound to the row and its position to the listener.
 */
public final class SearchResultClickListener implements View.OnClickListener {
    public final SearchResultAdapter.SearchResultViewHolder holder;
    public final OnItemClickListener<TextSearchResult> listener;

    public SearchResultClickListener(SearchResultAdapter.SearchResultViewHolder holder,
                                      OnItemClickListener<TextSearchResult> listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClicked(holder.result, holder.getAdapterPosition());
    }
}
