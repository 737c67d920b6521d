/*
 * Callback that receives the clicked view, the item it belongs to and its position.
 */
package com.zalratec.books.gui.adapters;

import android.view.View;

import androidx.annotation.NonNull;

public interface OnItemViewClickListener<T> {
    void onItemViewClicked(@NonNull View clickedView, @NonNull T item, int position);
}
