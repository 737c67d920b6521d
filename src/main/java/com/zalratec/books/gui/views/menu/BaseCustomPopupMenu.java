/*
 * Shows a dropdown list of clickable items in a PopupWindow next to an anchor view, with the item
 * views supplied by a subclass through createContentView. show builds the content, wires a click
 * handler onto each id in menuItemIds, and hides the ids that also appear in hiddenItemIds. It
 * then styles the window and picks offsets so that the menu opens above the anchor when its
 * estimated height would run past the bottom of the screen. The window is kept in popupWindow, so
 * dismiss works only after show has run.
 */
package com.zalratec.books.gui.views.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;

import com.zalratec.books.R;


public abstract class BaseCustomPopupMenu {
    /**
     * Ids looked up in the content view to get click handlers; the array length times one
     * touch-target height gives the height estimate used for placement.
     */
    public final int[] menuItemIds;

    /**
     * An id here is hidden only when it also appears in menuItemIds; null or an empty array hides
     * nothing.
     */
    @Nullable
    public final int[] hiddenItemIds;

    public final IMenuItemClickListener listener;
    /**
     * Null until show runs; each call to show replaces it with a new window.
     */
    public PopupWindow popupWindow;

    public interface IMenuItemClickListener {
        /**
         * Called when dropdown menu item is cliced.
         * @param itemId ID of clicked dropdown menu item
         */
        void onMenuItemClicked(@IdRes int itemId);
    }

    public BaseCustomPopupMenu(@NonNull final IMenuItemClickListener listener,
                        @NonNull final int[] menuItemIds,
                        @Nullable final int[] hiddenItemIds) {
        this.listener = listener;
        this.menuItemIds = menuItemIds;
        this.hiddenItemIds = hiddenItemIds;
    }

    /**
     * Dismisses displayed dropdown menu.
     */
    public void dismiss() {
        // Needs show to have run first, since popupWindow is only assigned there.
        popupWindow.dismiss();
    }

    /**
     * Show dropdown context menu.
     * @param context Valid context
     * @param container Container view of the menu
     * @param anchorView Anchor view (where to show the dropdown menu)
     */
    public void show(@NonNull Context context, @NonNull ViewGroup container, @NonNull View anchorView) {
        View contentView = createContentView(context, container);
        final int menuWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.width_context_popup_menu
                );
        final int singleItemHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.min_size_touchable_area);
        // Counts every id, including ones hidden later, so the estimate can exceed the real
        // height; for example, 5 ids at 48px each give 240px.
        final int approximateMenuHeight = menuItemIds.length * singleItemHeight;

        // The width is fixed from resources, and the height wraps the content.
        popupWindow = new PopupWindow(
                contentView,
                menuWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Set listeners
        for (int id: menuItemIds) {
            final View view = contentView.findViewById(id);

            if (view != null) {
                // Ids with no matching view in the content are skipped without error.
                // A picked item closes the menu and goes to the listener.
                view.setOnClickListener(clickedView -> {
                    dismiss();
                    listener.onMenuItemClicked(id);
                });
            }
        }

        if (popupWindow != null) {
            final View measureView = popupWindow.getContentView();

            if (hiddenItemIds != null) {
                // The nested scan acts only on ids present in both arrays; GONE takes the view out
                // of layout, so the menu shrinks rather than leaving a gap.
                if ((hiddenItemIds.length > 0)) for (int id: hiddenItemIds) {
                    for (int menuItemId: menuItemIds) {
                        if (menuItemId == id) {
                            final View view = measureView.findViewById(id);

                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        // The transparent background lets the content draw its own look, and with outside touch
        // and focus enabled, a tap outside the window or the back key dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Elevation is 16dp converted to pixels plus 0.5; at density 2.0 that gives 32.5px. It is
        // set only from Lollipop, where PopupWindow.setElevation exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final float displayDensity = context.getResources().getDisplayMetrics().density;
            final float dp = 16;
            final float px = displayDensity * dp;

            popupWindow.setElevation(px + 0.5f);
        }

        int xOffset = 0;
        int yOffset = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        boolean showOnTop = false;

        // Without a window manager, showOnTop stays false and the menu opens below the anchor with
        // no vertical shift.
        if (windowManager != null) {
            final Display defaultDisplay = windowManager.getDefaultDisplay();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            final int screenHeight = displayMetrics.heightPixels;
            final Rect viewCoords = new Rect();

            anchorView.getGlobalVisibleRect(viewCoords);

            // Example: anchor bottom at 1800px, estimate 240px, screen height 1920px; 2040 > 1920,
            // so the menu is raised by 240px to sit above the anchor.
            if ((viewCoords.bottom + approximateMenuHeight) > screenHeight) {
                showOnTop = true;
                yOffset = -approximateMenuHeight;
            }
        }

        // The offsets are nudged only once the anchor has a laid-out size. For a 100x50 anchor, x
        // shifts by -20, and y shifts by a further -40 below the anchor or -20 (a fifth of the
        // width) on top; integer division truncates.
        if ((anchorView.getWidth() > 0) && (anchorView.getHeight() > 0)) {
            xOffset -= anchorView.getWidth() / 5;
            yOffset -= (showOnTop ? anchorView.getWidth() : 4 * anchorView.getHeight()) / 5;
        }

        // END gravity aligns the menu with the anchor's end edge before the offsets are applied.
        PopupWindowCompat.showAsDropDown(popupWindow,
                anchorView, xOffset, yOffset, Gravity.END
        );
    }

    /**
     * Creates contents of the dropdown menu
     * @param context Valid context
     * @param parent Parent view of the content
     * @return Content view
     */
    @NonNull
    public abstract View createContentView(@NonNull Context context, @NonNull ViewGroup parent);
}
