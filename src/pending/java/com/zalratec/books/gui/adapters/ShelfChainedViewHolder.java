/*
 * Shelf row whose whole view forwards clicks to the supplied listener.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;
import android.view.View;

public class ShelfChainedViewHolder extends AbstractShelfViewHolder {
    ShelfChainedViewHolder(@NonNull View view, @NonNull View.OnClickListener listener) {
        super(view);
        view.setOnClickListener(listener);
    }
}
