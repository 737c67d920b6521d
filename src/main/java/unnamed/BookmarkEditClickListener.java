package unnamed;

import android.view.View;

import com.zalratec.books.gui.adapters.viewholders.BookmarkViewHolder;

/**
 * Click on a bookmark's edit zone: hands the bookmark bound to the holder and its position to the holder's
 * editClickListener.
 */
public final class BookmarkEditClickListener implements View.OnClickListener {
    public final BookmarkViewHolder holder;

    public BookmarkEditClickListener(BookmarkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.editClickListener.onItemClicked(holder.bookmark, holder.getAdapterPosition());
    }
}
