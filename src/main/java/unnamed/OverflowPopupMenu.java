/*
 * Builds the content of the overflow popup: the menu items picked by menuItemIds, shown in a
 * RecyclerView list with line dividers. createContentView inflates the layout each time it is
 * called. A tap on a row closes the popup and then passes the tapped item's id to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.OverflowMenuItemAdapter;
import com.zalratec.books.gui.views.LineDividerItemDecoration;
import com.zalratec.books.gui.views.menu.BaseCustomPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The overflow menu's popup: the visible menu items, in the order of menuItemIds, as a list with
 * dividers. A picked item closes the popup and goes to the listener.
 */
public final class OverflowPopupMenu extends BaseCustomPopupMenu {
    public final List<MenuItem> items;

    public OverflowPopupMenu(@NonNull IMenuItemClickListener listener, @NonNull int[] menuItemIds,
                             @NonNull List<MenuItem> items) {
        super(listener, menuItemIds, null);
        this.items = items;
    }

    @NonNull
    @Override
    public View createContentView(@NonNull Context context, @NonNull ViewGroup parent) {
        List<MenuItem> shownItems = new ArrayList<>();
        // The outer loop over ids sets the order: ids [3, 1] show item 3 and then item 1, whatever
        // their order in items. An item whose id is not listed is left out, and an id that matches
        // two items shows both.
        for (int id : menuItemIds) {
            for (MenuItem item : items) {
                // Null entries in items are skipped rather than passed to the adapter.
                if (item != null && item.getItemId() == id) {
                    shownItems.add(item);
                }
            }
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_overflow_menu, parent, false);
        RecyclerView itemList = contentView.findViewById(R.id.rvOverflowMenuItems);
        itemList.setLayoutManager(new LinearLayoutManager(context));
        itemList.addItemDecoration(new LineDividerItemDecoration(ContextCompat.getColor(context, R.color.divider_menu), 0));
        itemList.setAdapter(new OverflowMenuItemAdapter(shownItems, itemId -> {
            // The popup is closed before the listener runs, so it is gone even if the listener
            // opens another screen or menu.
            dismiss();
            listener.onMenuItemClicked(itemId);
        }));
        return contentView;
    }
}
