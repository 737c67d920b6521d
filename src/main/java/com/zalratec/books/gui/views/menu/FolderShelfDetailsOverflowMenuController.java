/*
 * Overflow controller for the folder shelf details screen, built from its own menu resource. The
 * idle setup turns off the single action button, then shows the show-books item for a parent
 * folder and the hide-books item otherwise.
 */
package com.zalratec.books.gui.views.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalratec.books.R;

public class FolderShelfDetailsOverflowMenuController extends BaseOverflowMenuController {
    public FolderShelfDetailsOverflowMenuController(@NonNull MenuInflater menuInflater,
                                                    @NonNull Menu menu,
                                                    @NonNull ViewGroup anchorViewGroup) {
        super(menuInflater, menu, anchorViewGroup, R.menu.folder_shelf_details_menu);
    }

    /**
     * Each setItemVisible call refreshes the buttons again, so their final state reflects the last
     * toggle.
     */
    public void setIdleModeForOverflowMenu(boolean isParentFolder) {
        useSingleActionIcon = false;
        updateOverflowVisibility();

        setItemVisible(R.id.menu_item_show_shelf_books, isParentFolder);

        setItemVisible(R.id.menu_item_hide_shelf_books, !isParentFolder);
    }
}
