/*
 * Captures the items of a menu resource, then replaces the host menu's contents with two custom
 * items: an overflow item and a single-action item. The captured MenuItem objects stay in an
 * id-ordered map after they are cleared from the menu. Their visibility and icons therefore act as
 * state that the controller reads, not as items the menu shows. Every visibility change runs
 * updateMenuState, which picks the custom item to show. onOptionsItemSelected then either opens an
 * OverflowPopupMenu with the visible ids or reports the remembered single id to the listener.
 */
package com.zalratec.books.gui.views.menu;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.zalratec.books.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.map.ListOrderedMap;

import unnamed.OverflowPopupMenu;

public class CustomOverflowMenuController {

    private final MenuItem overflowMenuItem;
    private final MenuItem singleActionModeMenuItem;
    /**
     * Keyed by item id in inflation order, so visible ids and valueList() follow the resource's
     * order. A repeated id keeps its first position but holds the later item.
     */
    private final ListOrderedMap<Integer, MenuItem> menuItems = new ListOrderedMap<>();
    private ViewGroup anchorView;

    private OverflowPopupMenu popupMenu;

    private boolean showAsActionForSingleVisibleItem;
    /**
     * First visible id from the last non-empty update. It is 0 until such an update happens and is
     * left unchanged when every item becomes hidden.
     */
    private int singleVisibleItemId;

    CustomOverflowMenuController(@NonNull MenuInflater menuInflater, @NonNull Menu menu,
                                @NonNull ViewGroup anchorView,
                                @MenuRes int menuRes) {
        this.anchorView = anchorView;

        // Clearing first keeps items already in the menu out of the captured map.
        menu.clear();
        // Read menu items from the given menu resource and store them for later use
        menuInflater.inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            menuItems.put(item.getItemId(), item);
        }

        // Inflate custom menu items
        menu.clear();
        // The captured items were cleared again, so the host menu now holds only what
        // R.menu.custom_overflow_menu inflates.
        menuInflater.inflate(R.menu.custom_overflow_menu, menu);

        overflowMenuItem = menu.findItem(R.id.menu_item_overflow_menu);
        singleActionModeMenuItem = menu.findItem(R.id.menu_item_single_action_mode);
    }

    public void dismiss() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Returns true only for the two custom items, and only when both context and item are
     * non-null. Anything else returns false so the caller can handle it.
     */
    public final boolean onOptionsItemSelected(Context context,
                                               MenuItem item,
                                               @NonNull BaseCustomPopupMenu.IMenuItemClickListener listener) {
        if (item != null && context != null) {
            int id = item.getItemId();
            if (id == R.id.menu_item_overflow_menu) {
                List<Integer> visibleItems = getVisibleItemIds();
                int[] items = new int[visibleItems.size()];

                for (int i = 0; i < visibleItems.size(); i++) {
                    Integer value = visibleItems.get(i);
                    items[i] = value != null ? value : 0;
                }

                // Every captured item is passed, visible or not, together with the visible ids in
                // resource order.
                popupMenu = new OverflowPopupMenu(listener, items, menuItems.valueList());

                popupMenu.show(context, anchorView, anchorView);
                return true;
            } else if (id == R.id.menu_item_single_action_mode) {
                // Reports the id stored by the last updateMenuState, not an id read from the
                // tapped item.
                listener.onMenuItemClicked(singleVisibleItemId);
                return true;
            }
        }
        return false;
    }

    public void setShowAsActionForSingleVisibleItem(boolean shown) {
        showAsActionForSingleVisibleItem = shown;
        updateMenuState();
    }

    /**
     * An id that is not in the resource changes nothing, but the custom items are still
     * recomputed.
     */
    void setItemVisible(@IdRes int itemId, boolean isVisible) {
        MenuItem item = findMenuItem(itemId);
        if (item != null) {
            item.setVisible(isVisible);
        }
        updateMenuState();
    }

    @Nullable
    final MenuItem findMenuItem(@IdRes int itemId) {
        return menuItems.get(itemId);
    }

    @NonNull
    private List<Integer> getVisibleItemIds() {
        final List<Integer> visibleMenuItemIds = new ArrayList<>();

        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem menuItem = menuItems.getValue(i);
            if (menuItem != null && menuItem.isVisible()) {
                visibleMenuItemIds.add(menuItem.getItemId());
            }
        }

        return visibleMenuItemIds;
    }

    /**
     * If no captured item is visible, both custom items are hidden; otherwise applyVisibleItems
     * picks one. For example, visible ids [a, b] with the flag on show the overflow item.
     */
    final void updateMenuState() {
        List<Integer> visibleItemIds = getVisibleItemIds();
        if (visibleItemIds.size() == 0) {
            hideMenuItems();
        } else {
            applyVisibleItems(visibleItemIds);
        }
    }

    /**
     * For the single visible id a, the single-action item takes a's icon and a tap reports a; two
     * or more visible ids show the overflow item. Showing one custom item always hides the other.
     */
    private void applyVisibleItems(@NonNull List<Integer> visibleItemIds) {
        if (visibleItemIds.size() > 0) {
            singleVisibleItemId = firstItemId(visibleItemIds);

            // With the flag off, even a single visible id shows the overflow item rather than the
            // single-action item.
            if (showAsActionForSingleVisibleItem && visibleItemIds.size() == 1) {
                MenuItem item = findMenuItem(singleVisibleItemId);
                if (item != null) {
                    singleActionModeMenuItem.setIcon(item.getIcon());
                    showSingleActionMode(true);
                } else {
                    showSingleActionMode(false);
                }
            } else {
                showSingleActionMode(false);
            }
        }
    }

    private static int firstItemId(@NonNull List<Integer> visibleItemIds) {
        Integer id1 = null;

        if (visibleItemIds.size() > 0) {
            id1 = visibleItemIds.get(0);
        }

        return id1 != null ? id1 : 0;
    }

    private void hideMenuItems() {
        overflowMenuItem.setVisible(false);
        singleActionModeMenuItem.setVisible(false);
    }

    /**
     * Exactly one of the two custom items ends up visible.
     */
    private void showSingleActionMode(boolean show) {
        overflowMenuItem.setVisible(!show);
        singleActionModeMenuItem.setVisible(show);
    }
}
