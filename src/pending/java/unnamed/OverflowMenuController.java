/*
 * Replaces an action-bar menu with a compact pair of items, an overflow button and a single-action
 * button, while keeping the real items in an ordered map. Construction inflates the caller's menu
 * resource only to capture its items, then re-inflates the menu with the custom overflow layout.
 * Visibility changes go through setItemVisible, which recomputes which of the two buttons is
 * shown. Tapping overflow opens a popup listing the visible items near the anchor. Tapping the
 * single action reports the remembered first visible item id to the callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;

import java.util.ArrayList;

public final class OverflowMenuController {
    /**
     * Selects special handling in setVisibleWithMode; mode 1 redirects every visibility request to
     * the multi-select item.
     */
    public final int mode;
    /**
     * Holds the original menu items keyed by id in inflation order. That order drives both the
     * popup order and which item becomes the single action.
     */
    public final InsertionOrderedMap items;
    public final ViewGroup anchor;
    /**
     * When true, updateMenuVisibility shows the first visible item as a single action instead of
     * the overflow button.
     */
    public boolean overflowExpanded;
    /**
     * Id of the first visible item. updateMenuVisibility refreshes it, and a single-action click
     * reports it.
     */
    public int selectedActionId;
    public final MenuItem overflowItem;
    public final MenuItem singleActionItem;

    public OverflowMenuController(MenuInflater menuInflater, Menu menu, ViewGroup targetView, int menuResId, int mode) {
        this.mode = mode;
        this.items = new InsertionOrderedMap();
        this.anchor = targetView;
        // The first inflation only harvests the caller's items into the map. Clearing again lets
        // the custom overflow layout replace those items on screen.
        menu.clear();
        menuInflater.inflate(menuResId, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            this.items.put(item.getItemId(), item);
        }
        menu.clear();
        menuInflater.inflate(R.menu.custom_overflow_menu, menu);
        MenuItem foundOverflowItem = menu.findItem(R.id.menu_item_overflow_menu);
        this.overflowItem = foundOverflowItem;
        MenuItem foundSingleActionItem = menu.findItem(R.id.menu_item_single_action_mode);
        this.singleActionItem = foundSingleActionItem;
    }

    public final MenuItem getItem(int id) {
        return (MenuItem) this.items.map.get(Integer.valueOf(id));
    }

    /**
     * Walks the keys in insertion order, so ids come out in the order the menu declared them; null
     * or hidden items are skipped.
     */
    public final ArrayList getVisibleItemIds() {
        ArrayList visibleItemIds = new ArrayList();
        for (int i = 0; i < this.items.map.size(); i++) {
            Object key = this.items.keys.get(i);
            MenuItem menuItem = (MenuItem) this.items.map.get(key);
            if (menuItem != null && menuItem.isVisible()) {
                visibleItemIds.add(Integer.valueOf(menuItem.getItemId()));
            }
        }

        return visibleItemIds;
    }

    public final boolean onMenuItemClick(Context context, MenuItem menuItem, PositionCallback positionCallback) {
        boolean didClick = false;
        if (menuItem != null && context != null) {
            int id = menuItem.getItemId();
            // Overflow tap: collect the visible ids and show them in a popup.
            if (id == R.id.menu_item_overflow_menu) {
                ArrayList visibleItemIds = this.getVisibleItemIds();
                int visibleCount = visibleItemIds.size();
                int[] ids = new int[visibleCount];
                for (int i = 0; i < visibleItemIds.size(); i++) {
                    Integer itemId = (Integer) visibleItemIds.get(i);
                    // A null id would become 0, although getVisibleItemIds only adds non-null
                    // values.
                    ids[i] = itemId != null ? itemId : 0;
                }

                Object shared = AdapterHolder.shared;
                AdapterHolder adapterHolder = new AdapterHolder(positionCallback, ids, new InsertionOrderedValues(items));
                View inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_overflow_menu, this.anchor, false);
                RecyclerView recyclerView = (RecyclerView) inflatedView.findViewById(R.id.rvOverflowMenuItems);
                int color = ColorResources.getColor(context, R.color.divider_menu);
                recyclerView.h(new MenuDividerDecoration(color, 0));
                recyclerView.setAdapter(new MixedListAdapter((ArrayList) adapterHolder.items, new ActionDispatcher(adapterHolder, 9), 2));
                int popupWidth = context.getResources().getDimensionPixelSize(R.dimen.width_context_popup_menu);
                int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.min_size_touchable_area);
                // Estimated popup height, one touch-sized row per item. For example, 4 items at 48
                // px give 192 px.
                int totalHeight = itemHeight * visibleCount;
                // -2 is WRAP_CONTENT, so the popup's height follows its content while its width
                // comes from the fixed dimension.
                adapterHolder.popup = (new PopupWindow(inflatedView, popupWidth, -2));

                for (int i = 0; i < visibleCount; i++) {
                    int itemId = ids[i];
                    // Ids with no matching view in the inflated layout are skipped.
                    View child = inflatedView.findViewById(itemId);
                    if (child != null) {
                        IndexedClickListener indexedClickListener = new IndexedClickListener(adapterHolder, itemId);
                        child.setOnClickListener(indexedClickListener);
                    }
                }

                PopupWindow popupWindow = (PopupWindow) adapterHolder.popup;
                if (popupWindow != null) {
                    popupWindow.getContentView();
                }

                ((PopupWindow) adapterHolder.popup).setBackgroundDrawable(new ColorDrawable(0));
                ((PopupWindow) adapterHolder.popup).setOutsideTouchable(true);
                ((PopupWindow) adapterHolder.popup).setFocusable(true);
                // Elevation is 16 dp converted to pixels plus 0.5. For example, a density of 2.0
                // gives 32.5.
                float density = context.getResources().getDisplayMetrics().density;
                ((PopupWindow) adapterHolder.popup).setElevation(density * 16.0F + 0.5F);

                // Open upwards when the popup would not fit below the anchor
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                boolean notEnoughSpace;
                int yOffset;
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);
                    int screenHeight = displayMetrics.heightPixels;
                    Rect visibleRect = new Rect();
                    anchor.getGlobalVisibleRect(visibleRect);
                    // Example: anchor bottom 1800, 5 rows of 96 px and screen height 2000. Since
                    // 1800 + 480 exceeds 2000, the popup is shifted up by 480.
                    notEnoughSpace = visibleRect.bottom + totalHeight > screenHeight;
                    yOffset = notEnoughSpace ? -totalHeight : 0;
                } else {
                    // Without a window manager the popup opens downward with no vertical shift.
                    notEnoughSpace = false;
                    yOffset = 0;
                }

                int xOffset = 0;
                // Only a measured anchor adjusts the offsets. x shifts left by a fifth of the
                // anchor's width. y shifts up by a fifth of the width when flipped, otherwise by
                // four fifths of the height. For example, width 100 and height 50, not flipped,
                // give x -20 and y -40.
                if (anchor.getWidth() > 0 && anchor.getHeight() > 0) {
                    xOffset = 0 - anchor.getWidth() / 5;
                    yOffset -= (notEnoughSpace ? anchor.getWidth() : anchor.getHeight() * 4) / 5;
                }

                ((PopupWindow) adapterHolder.popup).showAsDropDown(anchor, xOffset, yOffset, 8388613);

                didClick = true;
            } else if (id == R.id.menu_item_single_action_mode) {
                // Single action: reports the id chosen by the last updateMenuVisibility, or 0 if
                // that never ran with a visible item.
                positionCallback.onItemSelected(this.selectedActionId);
                didClick = true;
            }
        }

        return didClick;
    }

    /**
     * Changes one item's visibility and then refreshes which of the two buttons shows; an unknown
     * id still triggers the refresh.
     */
    public final void setItemVisible(int itemId, boolean isVisible) {
        MenuItem menuItem = this.getItem(itemId);
        if (menuItem != null) {
            menuItem.setVisible(isVisible);
        }

        this.updateMenuVisibility();
    }

    public void setVisibleWithMode(int itemId, boolean isVisible) {
        switch (this.mode) {
            // Mode 1 ignores itemId and always targets the multi-select item, setting the
            // edit-mode icon when showing it.
            case 1:
                MenuItem menuItem = this.getItem(R.id.menu_item_books_multi_select);
                if (menuItem != null && isVisible) {
                    menuItem.setIcon(R.drawable.ic_toggle_edit_mode);
                }
                this.setItemVisible(R.id.menu_item_books_multi_select, isVisible);
                break;
            default:
                this.setItemVisible(itemId, isVisible);
                break;
        }
    }

    /**
     * The two buttons are mutually exclusive: showing one hides the other.
     */
    public final void showSingleAction(boolean isVisible) {
        this.overflowItem.setVisible(!isVisible);
        this.singleActionItem.setVisible(isVisible);
    }

    public final void updateMenuVisibility() {
        ArrayList arrayList = this.getVisibleItemIds();
        int visibleCount = arrayList.size();

        // With nothing visible, both buttons hide and selectedActionId keeps its previous value.
        if (visibleCount == 0) {
            this.overflowItem.setVisible(false);
            this.singleActionItem.setVisible(false);
        } else if (arrayList.size() > 0) {
            Integer firstVisibleItemId = arrayList.size() > 0 ? (Integer) arrayList.get(0) : null;
            if (firstVisibleItemId != null) {
                // The first visible item in menu order becomes the single action. For example,
                // visible ids [A, C] select A.
                this.selectedActionId = firstVisibleItemId;
            } else {
                this.selectedActionId = 0;
            }

            // Single-action display needs both the flag and a resolvable item; otherwise the
            // overflow button shows.
            if (this.overflowExpanded) {
                MenuItem selectedMenuItem = this.getItem(this.selectedActionId);
                if (selectedMenuItem != null) {
                    Drawable icon = selectedMenuItem.getIcon();
                    this.singleActionItem.setIcon(icon);
                    this.showSingleAction(true);
                } else {
                    this.showSingleAction(false);
                }
            } else {
                this.showSingleAction(false);
            }
        }

    }
}
