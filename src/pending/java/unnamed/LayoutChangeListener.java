/*
 * Adjusts three kinds of views whenever an observed view's layout changes; kind tells what target
 * is. For kind 0, a bottom navigation item's badge is re-anchored to itemView.g and its bounds are
 * redrawn. For kind 1, a SearchView's suggestion drop-down offset and width are recomputed from
 * the width of searchView.x, background padding and an optional icon inset. Any other kind records
 * the changed view's on-screen x position and visible window frame into an AnchoredPopup.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.zalratec.books.R;

import java.lang.ref.WeakReference;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    // kind 0 = BottomNavigationItemView badge, 1 = SearchView drop-down, other = AnchoredPopup
    public final int kind;
    /**
     * Must be the type that kind expects, or the cast in onLayoutChange throws ClassCastException.
     */
    public final Object target;

    public LayoutChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0: {
                BottomNavigationItemView itemView =
                        (BottomNavigationItemView) target;
                // The badge is only re-anchored while itemView.g is visible; a badge that is not
                // set is skipped.
                if (itemView.g.getVisibility() == View.VISIBLE) {
                    View anchor = itemView.g;
                    BadgeOverlay layoutBadgeDrawable = itemView.o;
                    if (layoutBadgeDrawable != null) {
                        Rect bounds = new Rect();
                        anchor.getDrawingRect(bounds);
                        layoutBadgeDrawable.setBounds(bounds);
                        // The badge is bounded to the anchor's drawing rect and drops its parent
                        // reference. updateBounds() then recomputes the position, and
                        // invalidateSelf() schedules a redraw.
                        layoutBadgeDrawable.anchorViewRef = new WeakReference(anchor);
                        layoutBadgeDrawable.parentRef = new WeakReference(null);
                        layoutBadgeDrawable.updateBounds();
                        layoutBadgeDrawable.invalidateSelf();
                    }
                }
                break;
            }
            case 1: {
                int iconOffset = 0;
                SearchView searchView = (SearchView) target;
                View view = searchView.x;
                // Widths of 0 or 1 are skipped, so sizing waits until searchView.x has a real
                // width.
                if (view.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.r.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean available = LayoutSupport.available;
                    // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
                    boolean isRtl = searchView.getLayoutDirection() == 1;
                    // When searchView.M is set, each suggestion row reserves the icon width plus
                    // its text padding, and the drop-down must account for that inset.
                    if (searchView.M) {
                        iconOffset = resources.getDimensionPixelSize(
                                R.dimen.abc_dropdownitem_icon_width)
                                + resources.getDimensionPixelSize(
                                R.dimen.abc_dropdownitem_text_padding_left);
                    }
                    AutoCompleteTextView searchSrcTextView = searchView.p;
                    searchSrcTextView.getDropDownBackground().getPadding(rect);
                    // Example: background padding left and right 8, paddingLeft 16, no icon and
                    // width 300. In left-to-right layout the offset is 16 - 8 = 8 and the width is
                    // 8 + 8 + 0 + 300 - 16 = 300. In right-to-left layout the offset is -8.
                    searchSrcTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + iconOffset));
                    searchSrcTextView.setDropDownWidth((rect.left + rect.right + iconOffset) + view.getWidth() - paddingLeft);
                }
                break;
            }
            default: {
                AnchoredPopup popup = (AnchoredPopup) target;
                // getClass() only forces a NullPointerException when target is null.
                popup.getClass();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Only the x coordinate is kept; location[1] is not used. The visible display
                // frame is written straight into the popup's own Rect.
                popup.anchorX = location[0];
                v.getWindowVisibleDisplayFrame(popup.visibleFrame);
                break;
            }
        }
    }
}
