/*
 * RecyclerView holder base that fills a shelf row with its name, a book count and an
 * already-on-shelf marker. The constructor looks up the three text views once and keeps the item's
 * Resources. bindViewHolder then writes the shelf into those views, records its ID for click
 * listeners, and dims and disables the row when the book is already on that shelf. A
 * ShelfMultiSelectableViewHolder bound to a shelf with a negative record ID hides its content
 * instead.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.shelf.FinishedBooksShelf;
import com.zalratec.books.data.shelf.Shelf;

import java.util.Locale;

/**
 * View holder for a single shelf.
 */
public abstract class AbstractShelfViewHolder extends RecyclerView.ViewHolder {
    protected final TextView tvShelfName;
    protected final TextView tvBooksCount;
    protected final TextView tvBookIsAlreadyOnTheShelf;
    protected final Resources resources;
    protected final View itemView;

    /**
     * Row opacity: full for shelves that can be chosen, dimmed to 40% for shelves that already
     * hold the book.
     */
    private static final Float fullAlpha = 1f;
    private static final Float dimmedAlpha = 0.4f;

    /**
     * The unique identifier of a shelf to which this view holder is bound.
     */
    @Nullable
    Long shelfId;

    AbstractShelfViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        tvShelfName = itemView.findViewById(R.id.tvShelfName);
        tvBookIsAlreadyOnTheShelf = itemView.findViewById(R.id.tvBookIsAlreadyOnTheShelf);
        tvBooksCount = itemView.findViewById(R.id.tvBooksCount);
        resources = itemView.getResources();
    }

    public void setShelfId(@Nullable Long shelfId) {
        this.shelfId = shelfId;
    }

    public void bindViewHolder(@NonNull final Shelf shelf,
                               boolean isOnMultiSelectMode,
                               boolean isAlreadyAdded) {
        // This returns before the ID is stored, so shelfId keeps whatever value an earlier binding
        // left in it.
        if (this instanceof ShelfMultiSelectableViewHolder && shelf.getRecordId() < 0 ) {
            ((ShelfMultiSelectableViewHolder) this).hideContent();
            return;
        }
        tvShelfName.setText(shelf.getName());
        tvShelfName.setCompoundDrawablesWithIntrinsicBounds(
                (shelf instanceof FinishedBooksShelf) ? R.drawable.ic_flag_grey_big : 0, 0, 0, 0);

        // Remember the bound shelf ID so that click listeners can use it.
        setShelfId(shelf.getRecordId());
        tvBookIsAlreadyOnTheShelf.setVisibility(isAlreadyAdded ? View.VISIBLE : View.GONE);
        // The count is hidden on shelves that already hold the book, unless App.isDebug() returns
        // true.
        tvBooksCount.setVisibility((!isAlreadyAdded || App.isDebug()) ? View.VISIBLE : View.GONE);

        int booksCount = shelf.getBooksCount();

        // Locale.US keeps the number in Western digits, and the plural text is picked for the same
        // count, e.g. 3 gives "3 " followed by the quantity text for 3.
        tvBooksCount.setText(String.format(Locale.US, "%d", booksCount) + " " +
                resources.getQuantityText(R.plurals.tvBooksCountTitle, booksCount));

        // A disabled view does not react to taps, and the alpha change makes that state visible.
        itemView.setEnabled(!isAlreadyAdded);
        itemView.setAlpha(isAlreadyAdded ? dimmedAlpha : fullAlpha);
    }
}
