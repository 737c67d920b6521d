/*
 * Binds a shelf's name, icon, book count and on-shelf state to the row's views, and dims and
 * disables the row when the book is already on that shelf. The constructor looks up the views and
 * resources once. Each call to bind then sets their visibility again and stores the shelf's record
 * id in recordId.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.shelf.FinishedBooksShelf;
import com.zalratec.books.data.shelf.Shelf;

import java.util.Locale;

/**
 * A base class for all available shelves view holders.
 */
public abstract class ShelfViewHolder extends RecyclerView.ViewHolder {

    public final View itemView;
    public final TextView shelfNameView;
    public final TextView alreadyOnShelfView;
    public final TextView booksCountView;
    public final Resources resources;

    public Long recordId;

    public ShelfViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        this.shelfNameView = (TextView) itemView.findViewById(R.id.tvShelfName);
        this.alreadyOnShelfView = (TextView) itemView.findViewById(R.id.tvBookIsAlreadyOnTheShelf);
        this.booksCountView = (TextView) itemView.findViewById(R.id.tvBooksCount);
        this.resources = itemView.getResources();
    }

    public void bind(final Shelf item, final boolean isShelfCustom, final boolean isBookAlreadyOnShelf) {

        // On an actions holder, a negative record id hides all four views and returns before any
        // text is set, so recordId keeps its previous value. Other holder types bind such shelves
        // normally.
        if (this instanceof ShelfActionsViewHolder && item.getRecordId() < 0) {
            ShelfActionsViewHolder actionsHolder = (ShelfActionsViewHolder) this;
            actionsHolder.actionsView.setVisibility(View.INVISIBLE);
            actionsHolder.alreadyOnShelfView.setVisibility(View.INVISIBLE);
            actionsHolder.booksCountView.setVisibility(View.INVISIBLE);
            actionsHolder.shelfNameView.setVisibility(View.INVISIBLE);
            return;
        }

        // Shows again the two views that the branch above can hide, because the same holder may
        // bind a normal shelf later. The count and on-shelf views get their visibility further
        // down.
        if (this instanceof ShelfActionsViewHolder) {
            ShelfActionsViewHolder actionsHolder = (ShelfActionsViewHolder) this;
            actionsHolder.actionsView.setVisibility(View.VISIBLE);
            actionsHolder.shelfNameView.setVisibility(View.VISIBLE);
        }

        this.shelfNameView.setText(item.getName());
        // Only finished-books shelves get the flag icon on the left. A resource id of 0 clears any
        // drawable left by an earlier bind.
        this.shelfNameView.setCompoundDrawablesWithIntrinsicBounds(
                (item instanceof FinishedBooksShelf) ? R.drawable.ic_flag_grey_big : 0, 0, 0, 0);
        this.recordId = item.getRecordId();
        // Exactly one of the on-shelf label and the count is shown. The other is GONE, so it takes
        // no space.
        this.alreadyOnShelfView.setVisibility(isBookAlreadyOnShelf ? View.VISIBLE : View.GONE);
        this.booksCountView.setVisibility(isBookAlreadyOnShelf ? View.GONE : View.VISIBLE);
        int count = item.books.size();

        // With 3 books, this prints 3 followed by the plural text that the resources pick for 3.
        // Locale.US keeps the digits ASCII.
        this.booksCountView.setText(String.format(Locale.US,
                "%d %s", count, this.resources.getQuantityText(R.plurals.tvBooksCountTitle, count)
        ));

        // A shelf that already holds the book makes the row disabled and drawn at 0.4 alpha. Other
        // shelves reset the row to enabled and fully opaque.
        this.itemView.setEnabled(!isBookAlreadyOnShelf);
        this.itemView.setAlpha(isBookAlreadyOnShelf ? 0.4f : 1f);
    }
}
