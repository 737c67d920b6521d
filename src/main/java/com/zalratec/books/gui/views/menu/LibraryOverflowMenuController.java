/*
 * Overflow controller for the book list screen, centred on the multi-select item. The mode setters
 * choose that item's visibility and whether it carries the active or inactive icon, and
 * updateMultiSelectItemMode hides the toolbar anchor group while multi-select is on. Showing any
 * item through setItemVisible also resets its icon to the active edit icon.
 */
package com.zalratec.books.gui.views.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.zalratec.books.R;

public class LibraryOverflowMenuController extends BaseOverflowMenuController {
    public LibraryOverflowMenuController(@NonNull MenuInflater menuInflater,
                                         @NonNull Menu menu,
                                         @NonNull ViewGroup anchorViewGroup) {
        super(menuInflater, menu, anchorViewGroup, R.menu.book_list_menu);
    }

    /**
     * Any item made visible through this path gets the active edit icon, whatever its id; hiding
     * an item leaves its icon alone.
     */
    @Override
    public void setItemVisible(final @IdRes int itemId, final boolean visible) {
        final MenuItem menuItem = menuItemsById.get(Integer.valueOf(itemId));

        if ((menuItem != null) && visible) {
            menuItem.setIcon(R.drawable.ic_toggle_edit_mode);
        }

        super.setItemVisible(itemId, visible);
    }

    public void setMultiSelectItemVisibility(@NonNull MultiSelectItemMode multiSelectItemMode) {
        // INACTIVE sets visibility directly rather than through setItemVisible, so the active icon
        // does not overwrite the inactive one; the buttons are then refreshed by hand.
        if (multiSelectItemMode == MultiSelectItemMode.INACTIVE) {
            final MenuItem multiSelectItem = getMenuItem(R.id.menu_item_books_multi_select);

            if (multiSelectItem != null) {
                multiSelectItem.setVisible(true);
                multiSelectItem.setIcon(R.drawable.ic_toggle_edit_mode_inactive);
            }

            updateOverflowVisibility();
        } else {
            // ACTIVE shows the item with the active icon, and HIDDEN hides it.
            setItemVisible(R.id.menu_item_books_multi_select,
                    (multiSelectItemMode == MultiSelectItemMode.ACTIVE));
        }
    }

    public void updateMultiSelectItemMode(boolean enableMultiSelect,
                                          boolean canMultiSelectIsAvailable) {
        final MenuItem multiSelectItem = getMenuItem(R.id.menu_item_books_multi_select);

        if (multiSelectItem != null) {
            multiSelectItem.setChecked(enableMultiSelect);

            // While multi-select is on, the anchor group is hidden and the item is only marked
            // checked; the buttons are not refreshed on this branch.
            if (enableMultiSelect) {
                anchorViewGroup.setVisibility(View.GONE);
            } else {
                anchorViewGroup.setVisibility(View.VISIBLE);
                multiSelectItem.setIcon(canMultiSelectIsAvailable ?
                        R.drawable.ic_toggle_edit_mode : R.drawable.ic_toggle_edit_mode_inactive
                );
                useSingleActionIcon = true;
                updateOverflowVisibility();
                // IF_ROOM lets the item sit directly in the action bar when space allows.
                multiSelectItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }
}
