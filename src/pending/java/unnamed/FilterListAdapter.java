/*
 * Feeds a RecyclerView list of file-type filter groups with at most one divider row. The
 * constructor copies the filters and the selected set, then inserts a divider before the first
 * group holding a type that needsDivider accepts. getItemViewType returns the item's view type
 * ordinal, which onCreateViewHolder maps to a layout. onBindViewHolder marks a group as selected
 * when any of its filters is in the selected set. Selection is read from the adapter's own copy,
 * so later changes to the caller's set are not seen.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class FilterListAdapter extends RecyclerView.Adapter {
    public final AdapterBridge listener;
    /**
     * Copy of the selected filters, where only membership is checked, through the filter objects'
     * equals and hashCode.
     */
    public final HashSet selectedItems;
    public final ArrayList items;

    public FilterListAdapter(FileTypeInfo[] filters, Set selectedFilters, AdapterBridge listener) {
        GbkDecoder.requireParameterNotNull(filters, "filterList");
        GbkDecoder.requireParameterNotNull(selectedFilters, "selectedItemList");
        this.listener = listener;
        selectedItems = new HashSet();
        ArrayList arrayList = new ArrayList();
        items = arrayList;
        arrayList.addAll(CharsetProber.asList(filters));
        selectedItems.addAll(selectedFilters);
        // Put a divider in front of the first group that holds a matching type
        int lastIndex = items.size() - 1;
        // An empty filter list gives a lastIndex of -1, so no divider is added.
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                for (FileTypeInfo filterInfo : (ArrayList<FileTypeInfo>) ((FilterListItem) items.get(i)).getFilters()) {
                    MergedCallbacks companion = FileTypeInfo.Companion;
                    String mimeType = filterInfo.mimeType;
                    companion.getClass();
                    if (MergedCallbacks.needsDivider(mimeType)) {
                        // Returning right after the insert keeps it to one divider. Example:
                        // groups A, B and C, with the first match in B, become A, divider, B, C.
                        items.add(i, new DividerItem());
                        return;
                    }
                }
                if (i == lastIndex) {
                    return;
                }
                i++;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // This ordinal is what onCreateViewHolder receives, so 0 must stay the filter row and 1
        // the divider, and reordering the enum would swap the layouts.
        return ((FilterListItem) items.get(i)).getViewType().ordinal();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FilterItemHolder holder = (FilterItemHolder) viewHolder;
        FilterListItem item = (FilterListItem) items.get(i);
        boolean z = false;
        if (item instanceof FilterGroup) {
            FilterGroup group = (FilterGroup) item;
            for (FileTypeInfo filterInfo : (ArrayList<FileTypeInfo>) group.filters) {
                // One selected filter is enough to show the whole group as selected.
                if (selectedItems.contains(filterInfo)) {
                    z = true;
                    break;
                }
            }
            // Groups get a callback built from this adapter and the group.
            holder.bind(item, z, new CoverSyncHelper(this, 10, group));
            return;
        }
        // Non-group rows get a fixed callback and are never shown as selected.
        holder.bind(item, false, new MergedCallbacks(22));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        FilterItemType fileType = FilterItemType.FILE;
        if (i == 0) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_filter, parent, false);
            GbkDecoder.requireValueNotNull(inflate, "inflate(...)");
            return new FilterViewHolder(inflate);
        } else if (i == 1) {
            View inflate2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_font_divider, parent, false);
            GbkDecoder.requireValueNotNull(inflate2, "inflate(...)");
            return new DividerViewHolder(inflate2);
        } else {
            // Unknown view types fall back to the filter row layout.
            View inflate3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_filter, parent, false);
            GbkDecoder.requireValueNotNull(inflate3, "inflate(...)");
            return new FilterViewHolder(inflate3);
        }
    }
}
