/*
 * Popup of actions for selected reader text: copy, share, a quote checkbox, a comment item and, in
 * debug builds, a custom action, each forwarded to ITextActionsCallback. Screen size and pixel
 * offsets are read once in the constructor. show inflates a fresh popup, measures it, and places
 * it above, below or centered on the selection. show must run before dismiss or
 * setQuoteItemChecked, since the popup and checkbox are created there, and setBottomViewCustomText
 * only takes effect on the next show.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.utils.CompatibilityUtils;

public class SelectedTextActionsMenu {

    /**
     * Pixel offsets from dimension resources: the vertical gap to the selection, a fallback left
     * margin, and x nudges chosen by popup side and by whether the popup was shifted left.
     */
    private final int windowVerticalOffset;
    private final int windowHorizontalOffset;
    private final int leftTopOffset;
    private final int rightTopOffset;
    private final int leftBottomOffset;
    private final int rightBottomOffset;
    private final int screenWidth;
    private final int screenHeight;

    private PopupWindow popupWindow;
    private TextView addCommentView;
    private CheckBox quoteCheckBox;
    private String bottomViewCustomText;
    /**
     * Natural popup size from the last show, used for all placement math.
     */
    private int measuredWidth;
    private int measuredHeight;

    private final ITextActionsCallback callback;

    public SelectedTextActionsMenu(@NonNull Context context, @NonNull ITextActionsCallback callback) {
        this.callback = callback;

        Point screenSize = CompatibilityUtils.getScreenSize(context);

        screenHeight = screenSize.y;
        screenWidth = screenSize.x;

        windowVerticalOffset = context.getResources()
                .getDimensionPixelSize(R.dimen.offset_vertical_selected_text_menu_window);

        windowHorizontalOffset = context.getResources()
                .getDimensionPixelSize(R.dimen.offset_horizontal_selected_text_menu_window);

        leftTopOffset = context.getResources()
                .getDimensionPixelSize(R.dimen.offset_left_selected_text_menu_top_window);

        rightTopOffset = context.getResources()
                .getDimensionPixelSize(R.dimen.offset_right_selected_text_menu_top_window);

        leftBottomOffset = context.getResources()
                .getDimensionPixelSize(R.dimen.offset_left_selected_text_menu_bottom_window);

        rightBottomOffset = context.getResources()
                .getDimensionPixelSize(R.dimen.offset_right_selected_text_menu_bottom_window);
    }

    public void show(@NonNull Context context, @NonNull ViewGroup parentView,
                     @NonNull Rect selectionBounds, boolean isQuoteItemChecked) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.layout_selected_text_actions, parentView, false);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        addCommentView = popupView.findViewById(R.id.tvAddCommentForQuote);

        // UNSPECIFIED specs let the content take its natural size, which is then known before the
        // popup is shown and positioned.
        int desiredWidthMeasure = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        int expectedHeightMeasure = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        popupView.measure(desiredWidthMeasure, expectedHeightMeasure);

        measuredHeight = popupView.getMeasuredHeight();
        measuredWidth = popupView.getMeasuredWidth();

        popupView.findViewById(R.id.tvCopy).setOnClickListener(this::onCopyClicked);
        popupView.findViewById(R.id.tvShare).setOnClickListener(this::onShareClicked);
        addCommentView.setOnClickListener(this::onUpdateQuoteCommentClicked);

        quoteCheckBox = popupView.findViewById(R.id.chkAddQuote);

        // custom action button is shown only in debug builds
        if (App.isDebug() && popupView.getContext() != null) {
            String customTextBtnContents = popupView.getContext().getString(R.string.tvCustomAction);

            // An empty string resource keeps the custom action and its divider hidden.
            if (customTextBtnContents.length() > 0) {
                TextView customView = popupView.findViewById(R.id.tvCustomAction);
                customView.setOnClickListener(this::onCustomActionClicked);
                customView.setVisibility(View.VISIBLE);
                popupView.findViewById(R.id.vDivider).setVisibility(View.VISIBLE);
            }
        }

        quoteCheckBox.setOnClickListener(this::onQuoteClicked);
        setQuoteItemChecked(isQuoteItemChecked);

        // Replaces the comment item's text and aligns it to the start when custom text was set.
        if (bottomViewCustomText != null && !bottomViewCustomText.isEmpty()) {
            addCommentView.setText(bottomViewCustomText);
            addCommentView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        int x = selectionBounds.left;
        // Tries above the selection first, e.g. top 300, popup height 120 and offset 20 give y
        // 160.
        int y = selectionBounds.top - measuredHeight - windowVerticalOffset;

        int gravity;

        // not enough room above the selection: show the popup below it
        if (y < 0) {
            // For example top 100 gives y -40, so the popup goes below, anchored at the
            // selection's right edge.
            gravity = Gravity.BOTTOM;
            y = selectionBounds.bottom + windowVerticalOffset;
            x = selectionBounds.right;

            // if popup appears at the bottom of the screen we need to align it on center
            if (y > screenHeight - measuredHeight) {
                // E.g. with screen height 2000 and popup height 120, a y of 1970 exceeds 1880, so
                // both coordinates center the popup on the screen.
                gravity = Gravity.CENTER;
                y = (screenHeight - measuredHeight) / 2;
                x = (screenWidth - measuredWidth) / 2;
            }
        } else {
            gravity = Gravity.TOP;
        }

        boolean offsetOnWidthNero = false;

        // if selection section appears near the right border of screen we need to offset popup
        // window on the width of contents of this window
        if (x > screenWidth - measuredWidth) {
            // E.g. with screen width 1080 and popup width 400, an x of 800 exceeds 680, so the
            // popup shifts left to 400 and the right-side nudge is used below.
            x -= measuredWidth;
            offsetOnWidthNero = true;
        }

        // Centered popups get no nudge. Gravity never reaches showAtLocation; it only picks the x
        // nudge, and BOTTOM takes the else branch.
        if (gravity != Gravity.CENTER) {
            // line positioned at top or bottom
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                if (offsetOnWidthNero) {
                    x += rightTopOffset;
                } else {
                    x += leftTopOffset;
                }
            } else {
                if (offsetOnWidthNero) {
                    x += rightBottomOffset;
                } else {
                    x += leftBottomOffset;
                }
            }
        }

        // After all shifts a negative x, e.g. from a popup wider than its anchor x, is replaced by
        // the fixed horizontal margin.
        if (x < 0) {
            x = windowHorizontalOffset;
        }

        Point newPoint = new Point(x, y);

        // The coordinates are absolute offsets from the top-left of the parent's window.
        popupWindow.showAtLocation(parentView, Gravity.START | Gravity.TOP, newPoint.x,
                newPoint.y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setQuoteItemChecked(boolean quoteItemChecked) {
        quoteCheckBox.setChecked(quoteItemChecked);
    }

    private void onCopyClicked(View v) {
        callback.onCopyTextClicked();
    }

    private void onShareClicked(View view) {
        callback.onShareTextClicked();
    }

    private void onUpdateQuoteCommentClicked(View view) {
        callback.onUpdateQuoteCommentClicked();
    }

    private void onCustomActionClicked(View view) {
        callback.onCustomActionClicked();
    }

    private void onQuoteClicked(View view) {
        // Passes the state after the click has already toggled the checkbox.
        callback.onQuoteClicked(quoteCheckBox.isChecked());
    }

    /**
     * Read only in show, so it applies from the next show; null or empty keeps the layout's own
     * text.
     */
    public void setBottomViewCustomText(@Nullable String bottomViewCustomText) {
        this.bottomViewCustomText = bottomViewCustomText;
    }

    public interface ITextActionsCallback {

        void onCopyTextClicked();

        void onShareTextClicked();

        void onUpdateQuoteCommentClicked();

        void onCustomActionClicked();

        void onQuoteClicked(boolean isChecked);
    }
}
