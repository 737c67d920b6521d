package unnamed;

import android.view.View;

/**
 * Adds nothing beyond passing the item view to its superclass.
 */
public abstract class BaseViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public BaseViewHolder2(View view) {
        super(view);
    }
}
