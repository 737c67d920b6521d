/*
 * Base RecyclerView holder whose subclasses draw one row from ViewHolderData, given its position
 * and its checked and highlighted states.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(ViewHolderData viewHolderData, int position, boolean isChecked,
                                  boolean isHighLighted);
}
