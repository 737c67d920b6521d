/*
 * Connects a sort-mode spinner to a delegate. init must run first: it finds the spinner, fills it
 * from a string array resource and installs the selection listener. updateSortListModes later
 * swaps in another array. lastSelectedIndex is null right after either call, so the next selection
 * event only records its position and is not forwarded; this covers events the spinner itself can
 * fire after an adapter change. Later selections are mapped by the adapter to a sort mode index,
 * which is passed to the delegate.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.SortModesArrayAdapter;
import com.zalratec.books.gui.views.SameRowClickSpinner;

import javax.annotation.Nonnegative;

public class SortListPanelController {
    @Nullable
    public Integer lastSelectedIndex;
    @NonNull
    public final Context context;
    public final ISortListPanelDelegate delegate;
    public SameRowClickSpinner sortSpinner;

    public SortListPanelController(@NonNull Context context,
                                   @NonNull ISortListPanelDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    /**
     * Builds a new adapter from the array on every call and hands it lastSortMode before attaching
     * it. Needs sortSpinner, so it works only after init.
     */
    public final void applySortModes(@ArrayRes int modesRes, int lastSortMode) {
        Resources resources = context.getResources();
        String[] sortVariantsList = resources.getStringArray(modesRes);
        SortModesArrayAdapter adapter = new SortModesArrayAdapter(context,
                R.layout.list_item_sort_mode,
                R.layout.list_item_sort_mode_dropdown,
                R.id.tvItemText,
                R.id.tvItemText,
                sortVariantsList);
        adapter.applySortIndex(lastSortMode);
        sortSpinner.setAdapter(adapter);
    }

    public void init(@NonNull View view) {
        sortSpinner = view.findViewById(R.id.spnSortMode);
        applySortModes(R.array.book_list_sort_modes, -1);
        sortSpinner.setSelection(Integer.MIN_VALUE, false);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (delegate != null && lastSelectedIndex != null) {
                    @Nonnegative
                    int newSortModeIndex = ((SortModesArrayAdapter) sortSpinner.getAdapter()).setSelection(position);
                    delegate.onSortModeSelectedByIndex(newSortModeIndex);
                }
                lastSelectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void performClickOnSortList() {
        if (sortSpinner != null) {
            sortSpinner.performClick();
        }
    }

    /**
     * Does nothing before init. Otherwise it clears lastSelectedIndex, so the selection event
     * caused by the new adapter is not reported.
     */
    public void updateSortListModes(@ArrayRes int sortArrayRes, @Nonnegative int lastSortMode) {
        if (sortSpinner != null) {
            lastSelectedIndex = null;
            applySortModes(sortArrayRes, lastSortMode);
        }
    }

    public interface ISortListPanelDelegate {
        void onSortModeSelectedByIndex(@Nonnegative int newSortMode);
    }
}
