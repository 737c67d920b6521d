/*
 * Adapter for an ActivityChooserView's list that builds its rows from the chooser's list-item
 * layout, using the chooser's context for inflation and for the package manager. Item ids equal
 * positions, and every position reports view type 0.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.ActivityChooserView;

import com.zalratec.books.R;

/**
 * Adapter that renders the rows of the activity-chooser popup view.
 */
public final class ActivityChooserAdapter extends BaseAdapter {

    public final ActivityChooserView chooserView;

    public ActivityChooserAdapter(ActivityChooserView view) {
        super();
        chooserView = view;
    }

    @Override
    public int getCount() {
        throw null;
    }

    @Override
    public Object getItem(int i) {
        throw null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View chooser = this.chooserView;
        // A recycled view is reused only when its id is R.id.list_item; null or any other view is
        // replaced by a fresh inflation that is not attached to the parent (false), so the list
        // can lay it out.
        if (view == null || view.getId() != R.id.list_item) {
            LayoutInflater inflater = LayoutInflater.from(chooser.getContext());
            view = inflater.inflate(R.layout.abc_activity_chooser_view_list_item, viewGroup, false);
        }
        chooser.getContext().getPackageManager();
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        throw null;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
