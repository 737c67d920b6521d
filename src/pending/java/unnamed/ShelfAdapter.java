/*
 * Adapter for a list of shelf items with two row kinds: items with a record get a chained row, and
 * null items or items without a record get a checkable row. checkedIds and highlightedIds are sets
 * of record ids. Each checkable holder receives the same checkedIds set, so those rows and
 * markRecordsChecked share one set. Binding looks up each item's id in both sets and passes the
 * two results to its holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;
import com.zalratec.books.data.db.BaseRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class ShelfAdapter extends androidx.recyclerview.widget.g {
    public final View.OnClickListener clickListener;
    public final HashSet checkedIds;
    public final SearchQueryListener host;
    public HashSet highlightedIds;
    public final ArrayList items;

    public ShelfAdapter(InvertTapZonesSettings invertTapZonesSettings, ShelfClickListener shelfClickListener) {
        this.host = invertTapZonesSettings;
        this.clickListener = shelfClickListener;
        this.items = new ArrayList();
        this.checkedIds = new HashSet();
        this.highlightedIds = new HashSet();
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final int c(int i) {
        ArrayList arrayList = this.items;
        // Returns 0 for a null item or one whose record is null, and 1 otherwise; h creates the
        // chained holder for 1 and the checkable one for anything else.
        return (((ShelfItem) arrayList.get(i)) == null || ((ShelfItem) arrayList.get(i)).getRecord() == null) ? 0 : 1;
    }

    @Override
    public final void f(androidx.recyclerview.widget.n holder, int i) {
        ShelfViewHolder shelfViewHolder = (ShelfViewHolder) holder;
        ArrayList arrayList = this.items;
        ShelfItem shelfItem = (ShelfItem) arrayList.get(i);
        // Null items are skipped, leaving whatever the holder showed before.
        if (shelfItem != null) {
            boolean contains = this.highlightedIds.contains(shelfItem.getRecordId());
            boolean checked = true;
            // checked ends true only for an in-range index whose item's record id is in
            // checkedIds.
            if (i < 0 || i >= arrayList.size()) {
                checked = false;
            } else {
                BaseRecord record = (ShelfItem) arrayList.get(i);
                if (record == null || !this.checkedIds.contains(record.getRecordId())) {
                    checked = false;
                }
            }
            shelfViewHolder.bind(shelfItem, checked, contains);
        }
    }

    @Override
    public final androidx.recyclerview.widget.n h(ViewGroup viewGroup, int i) {
        ShelfViewHolder checkableShelfViewHolder;
        if (i == 1) {
            checkableShelfViewHolder = new ChainedShelfViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_shelf_chained, viewGroup, false), this.clickListener);
        } else {
            checkableShelfViewHolder = new CheckableShelfViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_shelf_checkable, viewGroup, false), this.checkedIds, this.host);
        }
        return checkableShelfViewHolder;
    }

    public final void markRecordsChecked(Set set) {
        // An empty set returns at once.
        if (!set.isEmpty()) {
            int i = 0;
            while (true) {
                ArrayList arrayList = this.items;
                if (i >= arrayList.size()) {
                    return;
                }
                BaseRecord record = (ShelfItem) arrayList.get(i);
                // Only ids newly added to checkedIds lead to e(i). Example: item ids A, B and C,
                // with checkedIds {B} and set {B, C}, add C and call e(2) only.
                if (record != null && set.contains(record.getRecordId()) && !this.checkedIds.contains(record.getRecordId())) {
                    this.checkedIds.add(record.getRecordId());
                    e(i);
                }
                i++;
            }
        }
    }
}
