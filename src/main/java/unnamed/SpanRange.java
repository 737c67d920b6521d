/*
 * Records a span as a position and a length, or as a bare kind code with both values left at zero.
 * Only kind 0 gets the bracketed position-and-length text from toString; other kinds fall back to
 * the default object text.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpanRange {
    public final int kind;
    public int length;
    public int position;
    public static final SpanRange EMPTY = new SpanRange(0, 0);

    /**
     * Copies the item view's left edge into position and its top edge into length, both as laid
     * out by the parent.
     */
    public void captureViewBounds(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        this.position = view.getLeft();
        this.length = view.getTop();
        view.getRight();
        view.getBottom();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return SpanRange.class.getSimpleName() + "[position = " + this.position + ", length = " + this.length + "]";
            default:
                return super.toString();
        }
    }

    public SpanRange(int kind) {
        this.kind = kind;
    }

    /**
     * Always produces kind 0, the form whose toString shows both values.
     */
    public SpanRange(int position, int length) {
        this.kind = 0;
        this.position = position;
        this.length = length;
    }
}
