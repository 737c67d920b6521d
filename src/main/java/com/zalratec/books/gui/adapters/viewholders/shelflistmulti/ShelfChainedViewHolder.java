/*
 * Shelf picker row for a chained shelf that stays clickable even when the shelf already holds the
 * book: it reuses the base binding, then re-enables the row and attaches the supplied click
 * listener.
 */
package com.zalratec.books.gui.adapters.viewholders.shelflistmulti;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalratec.books.data.shelf.Shelf;

/**
 * Implementation for chained {@link AbstractShelfViewHolder}.
 */
public class ShelfChainedViewHolder extends AbstractShelfViewHolder {
    public final View.OnClickListener clickListener;

    public ShelfChainedViewHolder(@NonNull View itemView, @NonNull View.OnClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
    }

    @Override
    public void bindViewHolder(@NonNull Shelf shelf, boolean checkedIsSelected, boolean checkIsItemAlreadyInTheList) {
        super.bindViewHolder(shelf, checkedIsSelected, checkIsItemAlreadyInTheList);
        // Undoes the disabling done in the base bind; the dimmed alpha set there stays.
        itemView.setEnabled(true); // override - item always must be enabled
        itemView.setOnClickListener(clickListener);
    }
}
