package unnamed;

import android.view.View;

import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.gui.adapters.SearchHistoryAdapter;

/**
 * Click on a search history row: hands the entry bound to the row and its position to the listener.
 */
public final class SearchHistoryClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter.SearchHistoryViewHolder holder;
    public final OnItemClickListener<BookSearchHistory> listener;

    public SearchHistoryClickListener(SearchHistoryAdapter.SearchHistoryViewHolder holder,
                                      OnItemClickListener<BookSearchHistory> listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClicked(holder.searchHistoryItem, holder.getAdapterPosition());
    }
}
