package unnamed;

import android.view.View;

import com.zalratec.books.gui.adapters.viewholders.BookmarkViewHolder;

/**
 * Click on a bookmark row: hands the bookmark bound to the holder and its position to the holder's
 * itemClickListener.
 */
public final class BookmarkItemClickListener implements View.OnClickListener {
    public final BookmarkViewHolder holder;

    public BookmarkItemClickListener(BookmarkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.itemClickListener.onItemClicked(holder.bookmark, holder.getAdapterPosition());
    }
}
