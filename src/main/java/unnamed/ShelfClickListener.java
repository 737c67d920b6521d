package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.gui.adapters.viewholders.shelflist.ShelfViewHolder;

import java.util.List;

/**
 * Click on a shelf card of the shelf list: passes the shelf at the holder's current position to
 * the list's listener. A holder no longer in the list (no position) does nothing.
 */
public final class ShelfClickListener implements View.OnClickListener {
    public final ShelfViewHolder holder;
    public final OnItemClickListener<Shelf> listener;
    public final List<Shelf> shelves;

    public ShelfClickListener(ShelfViewHolder holder, OnItemClickListener<Shelf> listener, List<Shelf> shelves) {
        this.holder = holder;
        this.listener = listener;
        this.shelves = shelves;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position < shelves.size()) {
            listener.onItemClicked(shelves.get(position), position);
        }
    }
}
