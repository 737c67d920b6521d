/*
 * Shelf row with a checkbox that adds or removes its shelfId in a selection set shared with the
 * caller, then reports the whole set after each tap. Shelves with a negative record id are shown
 * as blank placeholders instead of being bound.
 */
package com.zalratec.books.gui.adapters.viewholders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.shelf.Shelf;

import java.util.Set;

/**
 * View holder pattern for optimizing list/grid views
 */
public class ShelfMultiSelectableViewHolder extends AbstractShelfViewHolder implements View.OnClickListener {
    public final CheckBox cbSelected;

    /**
     * Owned by the caller and changed in place; the same instance is handed back to the listener
     * on every tap.
     */
    @NonNull
    private final Set<Long> selectedIds;
    @NonNull
    private final ICallbackResultListener<Set<Long>> selectionListener;


    public ShelfMultiSelectableViewHolder(@NonNull View itemView,
                                          @NonNull Set<Long> selectedIds,
                                          @NonNull ICallbackResultListener<Set<Long>> selectionListener) {
        super(itemView);

        cbSelected = (CheckBox) itemView.findViewById(R.id.cbSelected);

        this.selectedIds = selectedIds;
        this.selectionListener = selectionListener;

        // Both the checkbox and the whole row send their taps to onClick.
        cbSelected.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void hideContent() {
        cbSelected.setVisibility(View.INVISIBLE);
        tvBookIsAlreadyOnTheShelf.setVisibility(View.INVISIBLE);
        tvBooksCount.setVisibility(View.INVISIBLE);
        tvShelfName.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // A row tap flips the checkbox, while a checkbox tap has already flipped it, so the state
        // is never toggled twice.
        if (view != cbSelected) {
            cbSelected.setChecked(!cbSelected.isChecked());
        }

        boolean isSelected = cbSelected.isChecked();

        // With a null shelfId the set stays unchanged, but the listener is still notified.
        if (shelfId != null) {
            if (isSelected) {
                selectedIds.add(shelfId);
            } else {
                selectedIds.remove(shelfId);
            }
        }

        selectionListener.onResult(selectedIds);
    }

    @Override
    public void bindViewHolder
    (@NonNull Shelf shelf, boolean isSelected, boolean isEnabled) {
        if (shelf.getRecordId() < 0) {
            // no valid record: hide the content
            hideContent();
            // Returning early skips the base bind, so the placeholder keeps whatever base fields
            // an earlier bind left behind.
            return;
        }

        super.bindViewHolder(shelf, isSelected, isEnabled);

        cbSelected.setVisibility(View.VISIBLE);
        tvShelfName.setVisibility(View.VISIBLE);
        cbSelected.setChecked(isSelected);
        // The checkbox is enabled exactly when isEnabled is false, the inverse of the argument.
        cbSelected.setEnabled(!isEnabled);
    }
}
