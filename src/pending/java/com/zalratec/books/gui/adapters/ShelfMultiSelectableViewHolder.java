/*
 * Shelf row with a checkbox for multi-selection. Clicks on the row and on the checkbox share one
 * handler, which writes the checkbox state into the shared set of ids and then reports the whole
 * set to the listener. The set is held by reference, so every holder built with it edits the same
 * selection.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;

import java.util.Set;

public class ShelfMultiSelectableViewHolder extends AbstractShelfViewHolder implements View.OnClickListener {
    final CheckBox checkBox;

    @NonNull
    private final Set<Long> selectedIds;
    @NonNull
    private final ICallbackResultListener<Set<Long>> selectionListener;

    ShelfMultiSelectableViewHolder(@NonNull View view, @NonNull Set<Long> selectedIds,
                                   @NonNull ICallbackResultListener<Set<Long>> selectionListener) {
        super(view);
        this.checkBox = (CheckBox) view.findViewById(R.id.cbSelected);
        this.selectedIds = selectedIds;
        this.selectionListener = selectionListener;

        checkBox.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    /**
     * INVISIBLE hides the views while keeping their layout space.
     */
    public void hideContent() {
        checkBox.setVisibility(View.INVISIBLE);
        alreadyOnShelfView.setVisibility(View.INVISIBLE);
        booksCountView.setVisibility(View.INVISIBLE);
        shelfNameView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // A click on the checkbox has already toggled it, while a row click toggles it here, so
        // both paths end in the same state.
        if (view != checkBox) {
            checkBox.setChecked(!checkBox.isChecked());
        }

        boolean isChecked = checkBox.isChecked();
        // Without a bookId the set is left as it is, but the listener is still called.
        if (bookId != null) {
            if (isChecked) {
                selectedIds.add(bookId);
            } else {
                selectedIds.remove(bookId);
            }
        }

        selectionListener.onResult(selectedIds);
    }
}
