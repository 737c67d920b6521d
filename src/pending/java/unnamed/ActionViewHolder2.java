/*
 * RecyclerView row holder for an action entry. At construction it looks up the icon, text and
 * bottom divider views once so later binding can reuse them. Clicks anywhere on the row go to a
 * ClickListener built from this holder and the supplied handler. position starts at 0 and is a
 * mutable field.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;

public final class ActionViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public int position = 0;
    public final TextView textView;
    public final View divider;

    public ActionViewHolder2(View view, ItemClickHandler itemClickHandler) {
        super(view);
        this.iconView = (ImageView) view.findViewById(R.id.imgActionIcon);
        this.textView = (TextView) view.findViewById(R.id.tvActionText);
        this.divider = view.findViewById(R.id.vBottomDivider);
        // The listener is attached to the whole item view, not only to the icon or the text.
        view.setOnClickListener(new ClickListener(this, 15, itemClickHandler));
    }
}
