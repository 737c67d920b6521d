/*
 * Holds the settings for a menu popup and builds the popup itself only when first needed, choosing
 * between two implementations by the display's smallest real dimension. The listener, modal flag
 * and gravity are copied into the popup once, at creation. They must therefore be set before
 * ensurePopup or showAt first runs. showAt positions and shows the popup, and dismiss drops it so
 * the next show builds a new one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalratec.books.R;

public class MenuPopupController {
    public AdapterListener listener;
    public final PopupTouchListener touchListener;
    public final Context context;
    public final boolean inline;
    public final MenuWrapper menuBuilder;
    public PopupDelegate popup;
    public PopupWindow.OnDismissListener dismissListener;
    public final int startX;
    public final int startY;
    public View anchorView;
    /**
     * 8388611 equals Gravity.START, which resolves to left or right according to the anchor's
     * layout direction.
     */
    public int gravity = 8388611;
    public boolean modal;

    public MenuPopupController(int startX, int startY, MenuWrapper menuBuilder, Context context, View anchorView, boolean z) {
        this.touchListener = new PopupTouchListener(this);
        this.context = context;
        this.menuBuilder = menuBuilder;
        this.anchorView = anchorView;
        this.inline = z;
        this.startX = startX;
        this.startY = startY;
    }

    public final PopupDelegate ensurePopup() {
        if (this.popup == null) {
            Context context = this.context;
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            // Picks PopupMenuPopup when the smaller of the real width and height reaches the
            // abc_cascading_menus_min_smallest_width dimension, and CascadingPopup otherwise. For
            // example, a 1080 × 2340 display compares 1080 against that pixel size.
            PopupDelegate popupMenuPopup = Math.min(point.x, point.y) >= context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width) ? new PopupMenuPopup(this.context, this.anchorView, this.startX, this.startY, this.inline) : new CascadingPopup(this.startX, this.startY, this.menuBuilder, this.context, this.anchorView, this.inline);
            popupMenuPopup.setMenu(this.menuBuilder);
            popupMenuPopup.setTouchListener(this.touchListener);
            popupMenuPopup.setAnchorView(this.anchorView);
            popupMenuPopup.setListener(this.listener);
            popupMenuPopup.setModal(this.modal);
            popupMenuPopup.setGravity(this.gravity);
            this.popup = popupMenuPopup;
        }
        return this.popup;
    }

    public final boolean isShowing() {
        PopupShowing popupMenuPopup = this.popup;
        return popupMenuPopup != null && popupMenuPopup.isShowing();
    }

    public void dismiss() {
        // Only the reference is cleared and nothing is called on the popup itself. The next
        // ensurePopup then builds a fresh popup, and the listener runs after the reference is
        // gone.
        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean useOffsets, boolean overlapAnchor) {
        PopupDelegate ensurePopup = ensurePopup();
        ensurePopup.setOverlapAnchor(overlapAnchor);
        if (useOffsets) {
            // Masking with 7 keeps the horizontal gravity, and 5 is Gravity.RIGHT. A gravity that
            // resolves to right, such as START under right-to-left layout, shifts x left by the
            // anchor's width.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                x -= this.anchorView.getWidth();
            }
            ensurePopup.setHorizontalOffset(x);
            ensurePopup.setVerticalOffset(y);
            float f = this.context.getResources().getDisplayMetrics().density;
            // Epicenter: a 48dp square centred on the given point
            int halfSize = (int) ((f * 48.0f) / 2.0f);
            // Uses x after that shift. At density 2.0 halfSize is 48, so the point (100, 200)
            // gives the rectangle 52, 152, 148, 248.
            ensurePopup.epicenterBounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }
        // Without offsets, the popup shows with whatever offsets and epicenter it already holds.
        ensurePopup.show();
    }
}
