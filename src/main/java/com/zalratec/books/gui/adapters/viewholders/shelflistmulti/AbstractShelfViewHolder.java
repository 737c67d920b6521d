/*
 * Base binding for a row in a shelf picker list. It fills the name, the book count and an
 * already-on-shelf note, and stores the shelf's record id in shelfId. It dims and disables rows
 * whose shelf already holds the book. Subclasses call bindViewHolder from their overrides and then
 * adjust the checkbox or click behavior.
 */
package com.zalratec.books.gui.adapters.viewholders.shelflistmulti;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.shelf.FinishedBooksShelf;
import com.zalratec.books.data.shelf.Shelf;

import java.util.Locale;

import lombok.Setter;

/**
 * @see ShelfViewHolderType
 */
public abstract class AbstractShelfViewHolder extends RecyclerView.ViewHolder {
    /**
     * Alpha for normal rows, and for rows whose shelf already holds the book.
     */
    public static final Float opaqueAlpha = 1f;
    public static final Float dimmedAlpha = 0.4f;

    public final TextView tvShelfName, tvBookIsAlreadyOnTheShelf, tvBooksCount;
    public final Resources resources;
    public final View itemView;

    /**
     * Id of the last shelf bound with content; it is null until the first such bind and is read by
     * the selectable subclass when toggling selection.
     */
    @Nullable
    @Setter
    public Long shelfId;

    public AbstractShelfViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.tvShelfName = itemView.findViewById(R.id.tvShelfName);
        this.tvBookIsAlreadyOnTheShelf = itemView.findViewById(R.id.tvBookIsAlreadyOnTheShelf);
        this.tvBooksCount = itemView.findViewById(R.id.tvBooksCount);
        this.resources = itemView.getResources();
    }

    public void bindViewHolder(@NonNull Shelf shelf, boolean checkIsSelected, boolean checkIsItemAlreadyInTheList) {
        // Negative record ids mark placeholder rows; only the selectable subclass hides them, and
        // other subclasses fill them as usual.
        if (this instanceof ShelfMultiSelectableViewHolder && shelf.getRecordId() < 0) {
            // Hiding item contents
            ((ShelfMultiSelectableViewHolder) this).hideContent();
        } else {
            // Filling out content inside item
            tvShelfName.setText(shelf.getName());
            // Finished-books shelves get a flag at the start of the name; other shelves get none,
            // which clears a flag left from an earlier bind.
            tvShelfName.setCompoundDrawablesWithIntrinsicBounds(shelf instanceof FinishedBooksShelf ? R.drawable.ic_flag_grey_big : 0, 0, 0, 0);

            shelfId = shelf.getRecordId();

            tvBookIsAlreadyOnTheShelf.setVisibility(checkIsItemAlreadyInTheList ? View.VISIBLE : View.GONE);
            // The count is hidden for rows that already hold the book, except in debug builds,
            // where it stays visible.
            tvBooksCount.setVisibility(checkIsItemAlreadyInTheList && !App.isDebug() ? View.GONE : View.VISIBLE);
            int booksCount = shelf.getBooksCount();
            // Locale.US fixes the digit format; getQuantityText picks the plural label that
            // matches the count, e.g. 3 becomes "3 " followed by the label for three.
            tvBooksCount.setText(String.format(Locale.US, "%d", booksCount) + " " + resources.getQuantityText(R.plurals.tvBooksCountTitle, booksCount));

            // Rows whose shelf already holds the book can't be clicked and are drawn at 0.4 alpha.
            itemView.setEnabled(!checkIsItemAlreadyInTheList);
            itemView.setAlpha(checkIsItemAlreadyInTheList ? dimmedAlpha : opaqueAlpha);
        }
    }
}
