/*
 * Overflow controller for the shelf details screen, switching among an idle layout, a rename
 * layout that offers the apply item, and a layout with the editing items hidden. Each
 * setItemVisible call refreshes the buttons, so the button state follows the last toggle made.
 */
package com.zalratec.books.gui.views.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalratec.books.R;

public class ShelfDetailsOverflowMenuController extends BaseOverflowMenuController {
    public ShelfDetailsOverflowMenuController(@NonNull MenuInflater menuInflater,
                                              @NonNull Menu menu,
                                              @NonNull ViewGroup anchorViewGroup) {
        super(menuInflater, menu, anchorViewGroup, R.menu.shelf_details_menu);
    }

    /**
     * Hides the five editing and book-visibility items; apply_changes is left as it was.
     */
    public final void hideEditItems() {
        setItemVisible(R.id.menu_item_books_multi_select,false);
        setItemVisible(R.id.menu_item_rename_shelf,false);
        setItemVisible(R.id.menu_item_delete_shelf,false);
        setItemVisible(R.id.menu_item_show_shelf_books,false);
        setItemVisible(R.id.menu_item_hide_shelf_books,false);
    }

    public void setHiddenOverflowMenuItems() {
        hideEditItems();
        setItemVisible(R.id.menu_item_apply_changes, false);
    }

    public void setIdleModeForOverflowMenu(boolean canBeEditedOrDeleted,
                                           boolean isMultiSelectCheckable,
                                           boolean isParentFolder,
                                           boolean isShelfUnassigned) {
        useSingleActionIcon = false;
        updateOverflowVisibility();

        setItemVisible(R.id.menu_item_books_multi_select, isMultiSelectCheckable);
        setItemVisible(R.id.menu_item_rename_shelf, canBeEditedOrDeleted);
        // Delete needs both the edit permission and an unassigned shelf; show-books and hide-books
        // are exclusive on isParentFolder.
        setItemVisible(R.id.menu_item_delete_shelf,
                canBeEditedOrDeleted && isShelfUnassigned);
        setItemVisible(R.id.menu_item_apply_changes, false);
        setItemVisible(R.id.menu_item_show_shelf_books, isParentFolder);
        setItemVisible(R.id.menu_item_hide_shelf_books, !isParentFolder);
    }

    public void setIsChangingShelfNameMode() {
        // Apply becomes the single action only if no item earlier in inflation order is still
        // visible, since the first visible item is picked.
        useSingleActionIcon = true;
        updateOverflowVisibility();
        hideEditItems();

        setItemVisible(R.id.menu_item_apply_changes, true);
    }
}
