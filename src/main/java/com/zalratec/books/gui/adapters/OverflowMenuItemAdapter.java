/*
 * Renders the entries of a custom popup menu as list rows showing each item's icon and title, with
 * a divider under every row but the last. Each view holder remembers the id of the menu item it is
 * currently bound to, and its click handler reports that id to the shared menu listener. Clicks
 * therefore follow recycling without listeners being rewired on each bind.
 */
package com.zalratec.books.gui.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.menu.BaseCustomPopupMenu;

import java.util.List;


public class OverflowMenuItemAdapter extends RecyclerView.Adapter<OverflowMenuItemAdapter.OverflowMenuViewHolder> {
    public final List<MenuItem> menuItems;

    @NonNull
    public final BaseCustomPopupMenu.IMenuItemClickListener listener;

    public static class OverflowMenuViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final ImageView iconView;
        @NonNull
        public final TextView titleView;
        @Nullable
        public final View dividerView;

        @IdRes
        public int itemId = Resources.ID_NULL;

        public OverflowMenuViewHolder(@NonNull View itemView,
                                      @NonNull BaseCustomPopupMenu.IMenuItemClickListener listener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgActionIcon);
            titleView = itemView.findViewById(R.id.tvActionText);
            // May be null when the inflated layout has no divider view, hence the nullable field
            // and the check when binding.
            dividerView = itemView.findViewById(R.id.vBottomDivider);

            // itemId is read when the click happens, not when the listener is made, so a recycled
            // holder reports the item it shows now.
            View.OnClickListener viewClickListener = view -> listener.onMenuItemClicked(itemId);
            itemView.setOnClickListener(viewClickListener);
        }
    }

    public OverflowMenuItemAdapter(@NonNull List<MenuItem> menuItems,
                                   @NonNull BaseCustomPopupMenu.IMenuItemClickListener listener) {
        this.menuItems = menuItems;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OverflowMenuViewHolder holder, int position) {
        MenuItem menuItem = menuItems.get(position);
        // A null entry in the list is tolerated and shown as a blank row whose click reports
        // Resources.ID_NULL.
        holder.iconView.setImageDrawable(menuItem == null ? null : menuItem.getIcon());
        holder.iconView.setContentDescription(menuItem == null ? "" : menuItem.getTitle());
        holder.titleView.setText(menuItem != null ? menuItem.getTitle() : "");
        holder.itemId = menuItem == null ? Resources.ID_NULL : menuItem.getItemId();

        // With four items, position 3 is last and hides its divider while rows 0 to 2 show theirs.
        // VISIBLE is set explicitly because a recycled holder may have been the last row before.
        boolean isLastItem = position == menuItems.size() - 1;
        if (holder.dividerView != null) {
            holder.dividerView.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public OverflowMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_overflow_menu, parent, false);
        return new OverflowMenuViewHolder(view, listener);
    }
}
