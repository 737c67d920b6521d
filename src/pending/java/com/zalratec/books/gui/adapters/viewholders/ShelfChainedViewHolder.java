/*
 * Shelf row that binds like its base class but is forced enabled and hands every tap to a single
 * listener supplied by the caller.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.support.annotation.NonNull;
import android.view.View;

import com.zalratec.books.data.shelf.Shelf;

public class ShelfChainedViewHolder extends AbstractShelfViewHolder {

    private final View.OnClickListener clickListener;

    public ShelfChainedViewHolder(@NonNull View itemView, @NonNull View.OnClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
    }

    @Override
    public void bindViewHolder(@NonNull Shelf shelf, boolean isSelected, boolean isEnabled) {
        super.bindViewHolder(shelf, isSelected, isEnabled);

        // Forces the row enabled whatever isEnabled was passed, so a tap always reaches
        // clickListener.
        itemView.setEnabled(true);
        itemView.setOnClickListener(clickListener);
    }
}
