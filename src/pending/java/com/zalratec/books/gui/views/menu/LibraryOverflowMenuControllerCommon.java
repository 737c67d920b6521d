package com.zalratec.books.gui.views.menu;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.zalratec.books.R;

/**
 * Overflow controller for R.menu.book_list_menu that also manages the icon of the multi-select
 * item.
 */
public class LibraryOverflowMenuControllerCommon extends CustomOverflowMenuController {
    
    LibraryOverflowMenuControllerCommon(@NonNull MenuInflater menuInflater,
                                        @NonNull Menu menu,
                                        @NonNull ViewGroup anchorView) {
        super(menuInflater, menu, anchorView, R.menu.book_list_menu);
    }

    /**
     * Making the multi-select item visible resets its icon to ic_toggle_edit_mode, which overwrites an inactive
     * icon set earlier.
     */
    @Override
    final void setItemVisible(@IdRes int itemId, boolean isVisible) {
        final MenuItem item = findMenuItem(itemId);
        if (item != null && isVisible && itemId == R.id.menu_item_books_multi_select) {
            item.setIcon(R.drawable.ic_toggle_edit_mode);
        }
        super.setItemVisible(itemId, isVisible);
    }

    /**
     * INACTIVE shows the multi-select item with the inactive icon, ACTIVE shows it with
     * the regular icon, any other mode hides it.
     *
     * @param mode - the mode of the item
     */
    public void setMultiSelectItemVisibility(@NonNull MultiSelectItemMode mode) {
        // INACTIVE skips setItemVisible so the inactive icon is not replaced. It then calls
        // updateMenuState itself to keep the custom items in step.
        if (mode == MultiSelectItemMode.INACTIVE) {
            final MenuItem item = findMenuItem(R.id.menu_item_books_multi_select);
            if (item != null) {
                item.setVisible(true);
                item.setIcon(R.drawable.ic_toggle_edit_mode_inactive);
            }
            updateMenuState();
        } else {
            boolean isVisible = mode == MultiSelectItemMode.ACTIVE;
            setItemVisible(R.id.menu_item_books_multi_select, isVisible);
        }
    }
}
