/*
 * Click handler that reads the position from the provider at click time, so a recycled view
 * reports its current row. It then looks up the ShelfItem at that index and passes both to the
 * click listener.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class ListItemClickListener implements View.OnClickListener {
    public final ItemPositionProvider positionProvider;
    public final ActionItemClickListener clickListener;
    public final List items;

    public ListItemClickListener(ItemPositionProvider positionProvider,
                          ActionItemClickListener clickListener,
                          List items) {
        this.positionProvider = positionProvider;
        this.clickListener = clickListener;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        int itemPosition = this.positionProvider.getPosition();
        // The position must be inside the list, and the element must be a ShelfItem or the cast
        // throws.
        ShelfItem shelfItem = (ShelfItem) this.items.get(itemPosition);
        this.clickListener.onItemClick(itemPosition, shelfItem);
    }
}
