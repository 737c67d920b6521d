/*
 * Abstract RecyclerView view holder that only passes its item view up to the base class.
 */
package unnamed;

import android.view.View;

public abstract class PlainViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public PlainViewHolder(View view) {
        super(view);
    }
}
