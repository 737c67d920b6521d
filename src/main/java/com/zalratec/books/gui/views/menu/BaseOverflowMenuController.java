/*
 * Drives a toolbar that shows either an overflow button or a single action button in place of a
 * full menu. The constructor reads the screen's menu resource into menuItemsById, then replaces
 * the menu's contents with those two buttons. Subclasses toggle items through setItemVisible,
 * which refreshes the buttons through updateOverflowVisibility. onOptionsItemSelected then either
 * opens a popup listing the visible items or passes the single action's item id to the listener.
 */
package com.zalratec.books.gui.views.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.map.ListOrderedMap;

import unnamed.OverflowPopupMenu;

public abstract class BaseOverflowMenuController {

    /**
     * Items from the screen's menu resource, keyed by id and kept in inflation order; that order
     * decides the popup order and which item becomes the single action.
     */
    @NonNull
    public final ListOrderedMap<Integer, MenuItem> menuItemsById = new ListOrderedMap<>();

    @NonNull
    public final MenuItem overflowMenuItem;

    @NonNull
    public final MenuItem singleActionMenuItem;

    /**
     * When true and at least one item is visible, the single action button replaces the overflow
     * button.
     */
    public boolean useSingleActionIcon;

    @Nullable
    public OverflowPopupMenu popupMenu;

    /**
     * Id of the first visible item at the last refresh; it is sent to the listener when the single
     * action button is tapped.
     */
    public int singleActionItemId;

    @Nullable
    public ViewGroup anchorViewGroup;

    public BaseOverflowMenuController(@NonNull MenuInflater menuInflater,
                               @NonNull Menu menu,
                               @NonNull ViewGroup anchorViewGroup,
                               @MenuRes int menuId) {
        this.anchorViewGroup = anchorViewGroup;

        // The first inflation only harvests items; the map keeps these MenuItem references after
        // the menu is cleared for the second inflation.
        menu.clear();
        menuInflater.inflate(menuId, menu);

        for (int index = 0; index < menu.size(); index++) {
            final MenuItem mItem = menu.getItem(index);

            menuItemsById.put(Integer.valueOf(mItem.getItemId()), mItem);
        }

        menu.clear();
        menuInflater.inflate(R.menu.custom_overflow_menu, menu);

        // Both ids must exist in the overflow menu resource, since these fields are non-null and
        // are used without checks.
        overflowMenuItem = menu.findItem(R.id.menu_item_overflow_menu);
        singleActionMenuItem = menu.findItem(R.id.menu_item_single_action_mode);
    }

    @Nullable
    public MenuItem getMenuItem(final @IdRes int itemId) {
        return menuItemsById.get(Integer.valueOf(itemId));
    }

    @NonNull
    public final List<Integer> getVisibleItemIds() {
        final List<Integer> visibleItemIds = new ArrayList<>();

        // Walks the map by index so that the result keeps inflation order.
        for (int index = 0; index < menuItemsById.size(); index++) {
            final MenuItem item = menuItemsById.getValue(index);

            if ((item != null) && item.isVisible()) {
                visibleItemIds.add(Integer.valueOf(item.getItemId()));
            }
        }

        return visibleItemIds;
    }

    public void updateOverflowVisibility() {
        final List<Integer> visibleItemIds = getVisibleItemIds();
        final int visibleItemsCount = visibleItemIds.size();

        if (visibleItemsCount == 0) {
            overflowMenuItem.setVisible(false);
            singleActionMenuItem.setVisible(false);
        } else if (visibleItemsCount > 0) {
            @Nullable final Integer singleVisibleItemIdInteger =
                    visibleItemsCount > 0 ? visibleItemIds.get(0) : null;
            final int singleVisibleItemId = (singleVisibleItemIdInteger == null) ?
                    0 : singleVisibleItemIdInteger.intValue();

            singleActionItemId = singleVisibleItemId;

            if (useSingleActionIcon) {
                @Nullable final MenuItem menuItem = getMenuItem(singleVisibleItemId);

                // If the first id has no stored item, the code falls back to the overflow button.
                if (menuItem != null) {
                    singleActionMenuItem.setIcon(menuItem.getIcon());
                    overflowMenuItem.setVisible(false);
                    singleActionMenuItem.setVisible(true);
                } else {
                    overflowMenuItem.setVisible(true);
                    singleActionMenuItem.setVisible(false);
                }
            } else {
                overflowMenuItem.setVisible(true);
                singleActionMenuItem.setVisible(false);
            }
        }
    }

    public void setItemVisible(final @IdRes int itemId,
                                  final boolean visible) {
        // Unknown ids are ignored, but the buttons are still refreshed.
        final MenuItem menuItem = menuItemsById.get(Integer.valueOf(itemId));

        if (menuItem != null) {
            menuItem.setVisible(visible);
        }

        updateOverflowVisibility();
    }

    public final boolean onOptionsItemSelected(final Context context, final MenuItem item,
                                          @NonNull final BaseCustomPopupMenu.IMenuItemClickListener listener) {
        if ((item != null) && (context != null)) {
            final int itemId = item.getItemId();

            // On an overflow tap, the visible ids go into an int array in map order for the popup;
            // the anchor group serves as both container and anchor.
            if (itemId == R.id.menu_item_overflow_menu) {
                final List<Integer> visibleItemIds = getVisibleItemIds();
                final int[] menuIds = new int[visibleItemIds.size()];

                for (int index = 0; index < visibleItemIds.size(); index++) {
                    final Integer menuIdInt = visibleItemIds.get(index);

                    menuIds[index] = (menuIdInt != null) ? menuIdInt.intValue() : 0;
                }

                popupMenu = new OverflowPopupMenu(listener, menuIds, menuItemsById.valueList());
                popupMenu.show(context, anchorViewGroup, anchorViewGroup);

                return true;
            } else if (itemId == R.id.menu_item_single_action_mode) {
                listener.onMenuItemClicked(singleActionItemId);

                return true;
            }
        }

        // Returns false for a null item, a null context or any other id, so the caller can handle
        // it.
        return false;
    }

    public void dismiss() {
        // Clearing the reference makes repeated calls do nothing.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }
}
