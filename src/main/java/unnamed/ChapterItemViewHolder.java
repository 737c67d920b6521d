/*
 * Holds the title, page number and colour marker views of one list row and sends a tap anywhere on
 * the row to an ActionItemClickListener. The code that binds a row must set position and itemTag,
 * because a click reports whatever values they hold at that moment.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;

public final class ChapterItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ActionItemClickListener clickListener;
    public final ImageView colorMarkerView;
    public String itemTag = null;
    public final TextView pageNumberView;
    /**
     * Stays -1, and itemTag stays null, until binding code assigns them, so a click on a row that
     * was never bound reports -1 and null.
     */
    public int position = -1;
    public final View rootView;
    public final TextView titleView;
    public final int viewType;

    public ChapterItemViewHolder(View view, ActionItemClickListener clickListener, int viewType) {
        super(view);
        this.rootView = view;
        this.clickListener = clickListener;
        this.viewType = viewType;
        this.titleView = (TextView) view.findViewById(R.id.tvItemText);
        this.pageNumberView = (TextView) view.findViewById(R.id.tvItemPageNumber);
        this.colorMarkerView = (ImageView) view.findViewById(R.id.ivColorMarker);
        view.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.clickListener.onItemClick(this.position, this.itemTag);
    }
}
