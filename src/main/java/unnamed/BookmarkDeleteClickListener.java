package unnamed;

import android.view.View;

import com.zalratec.books.gui.adapters.viewholders.BookmarkViewHolder;

/**
 * Click on a bookmark's delete icon: hands the bookmark bound to the holder and its position to the holder's
 * deleteClickListener.
 */
public final class BookmarkDeleteClickListener implements View.OnClickListener {
    public final BookmarkViewHolder holder;

    public BookmarkDeleteClickListener(BookmarkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.deleteClickListener.onItemClicked(holder.bookmark, holder.getAdapterPosition());
    }
}
