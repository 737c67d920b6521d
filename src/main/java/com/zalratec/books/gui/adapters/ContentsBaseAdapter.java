/*
 * Base for lists that keep their own copy of the items and refresh it from a fresh list, choosing
 * the change notification by comparing the two lists' sizes.
 */
package com.zalratec.books.gui.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentsBaseAdapter<ItemType, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public final List<ItemType> items = new ArrayList<>();

    public ContentsBaseAdapter(List<ItemType> items) {
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Scans for the first index where the lists differ, replaces the whole copy there and reports
     * one change at that index; after the replace both lists match, so later iterations report
     * nothing. E.g. [A,B] to [A,X,B] gives notifyItemInserted(1), and [A,B,C] to [A,C] gives
     * notifyItemRemoved(1). Equal sizes reload everything. Items are compared with equals on the
     * stored element, so stored elements must not be null.
     */
    public void onDataChanged(@NonNull List<ItemType> freshItems) {
        if (freshItems.size() > items.size()) {
            for (int i = 0; i < freshItems.size(); i++) {
                if (items.size() < i + 1 || !items.get(i).equals(freshItems.get(i))) {
                    items.clear();
                    items.addAll(freshItems);
                    notifyItemInserted(i);
                }
            }
        } else if (freshItems.size() < items.size()) {
            for (int i = 0; i < items.size(); i++) {
                if (freshItems.size() < i + 1 || !items.get(i).equals(freshItems.get(i))) {
                    items.clear();
                    items.addAll(freshItems);
                    notifyItemRemoved(i);
                }
            }
        } else {
            items.clear();
            items.addAll(freshItems);
            notifyDataSetChanged();
        }
    }
}
