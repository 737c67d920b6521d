/*
 * Two behaviours are chosen by kind. With 0, any scroll-state change calls resetSearch on a
 * BookShopFragment. With 1, each scroll recomputes the visibility, position and length of
 * scrollbar thumbs on an AnimatorHolder. Because target is cast to the type for its kind, the kind
 * passed in must match the target.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.gui.fragments.BookShopFragment;

public final class ScrollListener2 extends ScrollListener {

    public final int kind;
    public final Object target;

    public ScrollListener2(Object target, int i) {
        super();
        this.kind = i;
        this.target = target;
    }

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        switch (kind) {
            case 0: ((BookShopFragment) target).resetSearch(); break;
            default: break;
        }
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 1: {
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                AnimatorHolder holder = (AnimatorHolder) target;
                int verticalRange = holder.recyclerView.computeVerticalScrollRange();
                int verticalExtent = holder.verticalExtent;
                int minLength = holder.minLength;
                // A bar shows only when the range exceeds the extent and the extent is at least
                // minLength. Offsets come from the scrolled view, while ranges come from
                // holder.recyclerView.
                holder.verticalVisible = verticalRange - verticalExtent > 0 && verticalExtent >= minLength;
                int horizontalRange = holder.recyclerView.computeHorizontalScrollRange();
                int horizontalExtent = holder.horizontalExtent;
                holder.horizontalVisible = horizontalRange - horizontalExtent > 0 && horizontalExtent >= minLength;
                if (!holder.verticalVisible && !holder.horizontalVisible) {
                    if (holder.state != 0) {
                        holder.setState(0);
                    }
                }
                else {
                    if (holder.verticalVisible) {
                        float extent = verticalExtent;
                        // With extent 500 and range 2000 at offset 0, position = (250 + 0) * 500 /
                        // 2000 = 62, and length = min(500, 250000 / 2000) = 125. The length uses
                        // int arithmetic, so it truncates.
                        holder.verticalThumbPosition = (int) ((extent / 2.0f + verticalOffset) * extent / verticalRange);
                        holder.verticalThumbLength = Math.min(verticalExtent, verticalExtent * verticalExtent / verticalRange);
                    }
                    if (holder.horizontalVisible) {
                        float extent = horizontalExtent;
                        holder.horizontalThumbPosition = (int) ((extent / 2.0f + horizontalOffset) * extent / horizontalRange);
                        holder.horizontalThumbLength = Math.min(horizontalExtent, horizontalExtent * horizontalExtent / horizontalRange);
                    }
                    int state = holder.state;
                    // State 1 is entered only from states 0 or 1, and other states are left as
                    // they are; with no bar visible, the state returns to 0.
                    if (state == 0 || state == 1) {
                        holder.setState(1);
                    }
                }
                break;
            }
            default: break;
        }
    }
}
