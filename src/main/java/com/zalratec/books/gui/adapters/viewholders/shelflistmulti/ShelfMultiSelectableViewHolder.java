/*
 * Shelf picker row with a checkbox that adds or removes its shelf id in a set handed in by the
 * creator and reports that set after each change. Clicks on the checkbox and on the row both go to
 * onClick, which toggles the box only for row clicks, so both paths end in the same state. Rows
 * with a negative record id are placeholders: their content is made invisible, and clicks on them
 * are ignored.
 */
package com.zalratec.books.gui.adapters.viewholders.shelflistmulti;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.utils.ViewUtils;

import java.util.Set;

import unnamed.BackgroundColorListener;

/**
 * Implementation for {@link AbstractShelfViewHolder} with possibility
 * to select an item.
 */
public class ShelfMultiSelectableViewHolder extends AbstractShelfViewHolder
        implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;

    public final CheckBox cbSelected;

    /**
     * IDs of selected shelves.
     */
    @NonNull
    public final Set<Long> selectedIds;

    /**
     * Listener for result of selected shelves.
     */
    @NonNull
    public final ICallbackResultListener<Set<Long>> selectionListener;

    public ShelfMultiSelectableViewHolder(@NonNull final View itemView,
                                          @NonNull final Set<Long> selectedIds,
                                          @NonNull final ICallbackResultListener<Set<Long>> selectionListener) {
        super(itemView);
        this.cbSelected = itemView.findViewById(R.id.cbSelected);
        this.selectedIds = selectedIds;
        this.selectionListener = selectionListener;

        // The row and the checkbox share one handler; the checked-change listener updates the row
        // background, with night mode read once when the holder is built.
        cbSelected.setOnClickListener(this);
        final boolean checkIsNightModeActive = ViewUtils.isNightModeActive(itemView.getResources());
        cbSelected.setOnCheckedChangeListener(new BackgroundColorListener(itemView, checkIsNightModeActive));
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindViewHolder(@NonNull Shelf shelf, boolean checkedIsSelected, boolean checkIsItemAlreadyInTheList) {
        if (shelf.getRecordId() < 0) {
            this.hideContent();
        } else {
            // Restores views that hideContent may have made invisible while this holder showed a
            // placeholder.
            this.cbSelected.setVisibility(View.VISIBLE);
            this.tvBooksCount.setVisibility(View.VISIBLE);
            this.tvShelfName.setVisibility(View.VISIBLE);
            super.bindViewHolder(shelf, checkedIsSelected, checkIsItemAlreadyInTheList);
            // Set after the base bind so the checkbox shows the selection; it is disabled for
            // shelves that already hold the book, matching the disabled row.
            this.cbSelected.setChecked(checkedIsSelected);
            this.cbSelected.setEnabled(!checkIsItemAlreadyInTheList);
        }
    }

    public void hideContent() {
        // INVISIBLE rather than GONE keeps the row's size.
        this.cbSelected.setVisibility(View.INVISIBLE);
        this.tvBookIsAlreadyOnTheShelf.setVisibility(View.INVISIBLE);
        this.tvBooksCount.setVisibility(View.INVISIBLE);
        this.tvShelfName.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(@NonNull final View clickedView) {
        // Hidden placeholder rows are not selectable
        if (this.cbSelected.getVisibility() != View.VISIBLE) {
            return;
        }

        // Perform state inversion when user clicked on item but not on cbSelected
        if (clickedView != this.cbSelected) {
            // A checkbox click has already toggled the box itself, so only row clicks toggle it
            // here.
            this.cbSelected.setChecked(!this.cbSelected.isChecked());
        }

        final boolean isChecked = this.cbSelected.isChecked();

        // The whole set is still reported when shelfId is null and nothing changed.
        if (this.shelfId != null) {
            // Add or remove ID in the items list for further processing
            if (isChecked) {
                selectedIds.add(this.shelfId);
            } else {
                selectedIds.remove(this.shelfId);
            }
        }

        selectionListener.onResult(selectedIds);
    }
}
