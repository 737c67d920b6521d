/*
 * Callback that receives the clicked item and its list position.
 */
package com.zalratec.books.gui.adapters;

public interface OnItemClickListener<T> {
    void onItemClicked(T item, int position);
}
