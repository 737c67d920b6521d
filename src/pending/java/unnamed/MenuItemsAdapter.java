/*
 * List adapter over the presenter's menu items that hides the currently expanded item.
 * selectedPosition caches that item's index. It is recomputed on construction and on every
 * notifyDataSetChanged, and getCount and getItem use it to skip the hidden slot.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalratec.books.R;

import java.util.ArrayList;

public final class MenuItemsAdapter extends BaseAdapter {

    public final MenuListController menuPresenter;
    /**
     * -1 means no item is hidden.
     */
    public int selectedPosition = -1;

    public MenuItemsAdapter(MenuListController menuPresenter) {
        this.menuPresenter = menuPresenter;
        updateSelectedPosition();
    }

    public final void updateSelectedPosition() {
        MenuWrapper menu = menuPresenter.menu;
        MenuItemModel expandedItem = menu.expandedItem;
        if (expandedItem != null) {
            // prepare is called before each read of items, here and in getCount and getItem, so
            // the list is current.
            menu.prepare();
            ArrayList<MenuItemModel> items = menu.items;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                MenuItemModel item = items.get(i);
                // Matching is by identity, not equals.
                if (item == expandedItem) {
                    selectedPosition = i;
                    return;
                }
            }
        }
        // Reached when there is no expanded item or it is not among the items.
        selectedPosition = -1;
    }

    @Override
    public final int getCount() {
        MenuWrapper menu = menuPresenter.menu;
        menu.prepare();
        int count = menu.items.size();
        if (selectedPosition < 0) {
            return count;
        }
        // One slot is hidden, so the count drops by one.
        return count - 1;
    }

    @Override
    public final MenuItemModel getItem(int position) {
        MenuWrapper menu = menuPresenter.menu;
        menu.prepare();
        ArrayList<MenuItemModel> items = menu.items;

        // The expanded item is left out of the list.
        if (selectedPosition >= 0 && position >= selectedPosition) {
            // Positions at or after the hidden index shift up by one. For example, with items A,
            // B, C and B expanded, the count is 2; position 0 gives A and position 1 maps to 2,
            // giving C.
            position++;
        }
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are the adapter positions, so they change whenever the hidden index moves.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused. The inflated layout must be a MenuItemView for the cast
            // below to succeed.
            convertView = menuPresenter.inflater.inflate(R.layout.abc_list_menu_item_layout, parent, false);
        }
        ((MenuItemView) convertView).bind(getItem(position));
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Refresh selected item.
        updateSelectedPosition();

        // The index is recomputed first so that observers notified by super read the new count.
        super.notifyDataSetChanged();
    }

}
