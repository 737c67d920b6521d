/*
 * Drop-down list popup for an AppCompatSpinner. The spinner sets the adapter, prompt text and
 * horizontal offset. show then sizes and places the popup from the spinner's padding, width and
 * the popup background, opens it in single-choice mode, and moves the checked row to the spinner's
 * current selection. The first show registers a global layout listener on the spinner and hands it
 * to the dismiss listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;

public final class SpinnerPopupWindow extends ListPopupWindow implements SpinnerPopup {
    public ListAdapter adapter;
    public CharSequence promptText;
    public int horizontalOffset;
    public final AppCompatSpinner spinner;
    public final Rect tempRect;

    /**
     * The popup window is made focusable, and item clicks go to a PopupItemClickListener bound to
     * this popup.
     */
    public SpinnerPopupWindow(AppCompatSpinner appCompatSpinner, Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.tempRect = new Rect();
        this.spinner = appCompatSpinner;
        this.o = appCompatSpinner;
        this.x = true;
        this.mPopup.setFocusable(true);
        this.p = new PopupItemClickListener(this, 0);
    }

    @Override
    public final CharSequence getPromptText() {
        return this.promptText;
    }

    @Override
    public final void setAdapter(ListAdapter listAdapter) {
        // The adapter is also kept here because the wrap-content width measurement needs it as a
        // SpinnerAdapter.
        super.setAdapter(listAdapter);
        this.adapter = listAdapter;
    }

    @Override
    public final void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
    }

    @Override
    public final void setPromptText(CharSequence charSequence) {
        this.promptText = charSequence;
    }

    @Override
    public final void show(int textDirection, int textAlignment) {
        PopupWindow popupWindow = this.mPopup;
        // Read before anything else, so that the layout listener below is added only when the
        // popup was closed at call time.
        boolean isShowing = popupWindow.isShowing();
        updateWidthAndOffset();
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not make room for the
        // soft keyboard.
        this.mPopup.setInputMethodMode(2);
        c();
        StateView stateView = this.mDropDownList;
        // Mode 1 is single choice, which lets setItemChecked mark the spinner's current item.
        stateView.setChoiceMode(1);
        stateView.setTextDirection(textDirection);
        stateView.setTextAlignment(textAlignment);
        AppCompatSpinner appCompatSpinner = this.spinner;
        int selectedItemPosition = appCompatSpinner.getSelectedItemPosition();
        StateView dropDownList = this.mDropDownList;
        // This runs only if the popup is showing after the calls above. It reveals the list
        // selection and scrolls and checks the spinner's selected position.
        if (popupWindow.isShowing() && dropDownList != null) {
            dropDownList.setListSelectionHidden(false);
            dropDownList.setSelection(selectedItemPosition);
            if (dropDownList.getChoiceMode() != 0) {
                dropDownList.setItemChecked(selectedItemPosition, true);
            }
        }
        // A popup that was already open only gets its size and selection refreshed, which avoids
        // stacking a second layout listener.
        if (isShowing) {
            return;
        }
        ViewTreeObserver viewTreeObserver = appCompatSpinner.getViewTreeObserver();
        if (viewTreeObserver != null) {
            GlobalLayoutListener layoutListener = new GlobalLayoutListener(this, 2);
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            this.mPopup.setOnDismissListener(new PopupDismissListener(this, layoutListener));
        }
    }

    /**
     * Sets the drop-down width and horizontal offset from the spinner's width and padding, the
     * popup background padding and horizontalOffset.
     */
    public final void updateWidthAndOffset() {
        int padding;
        PopupWindow popupWindow = this.mPopup;
        Drawable background = popupWindow.getBackground();
        AppCompatSpinner appCompatSpinner = this.spinner;
        int horizontalPadding = 0;
        // The background padding moves the popup so that its content lines up with the spinner. In
        // left-to-right layouts, a left padding of 8 gives a horizontalPadding of -8. In
        // right-to-left layouts the right padding is added instead.
        if (background != null) {
            Rect rect = appCompatSpinner.mTempRect;
            background.getPadding(rect);
            boolean layoutFlag = LayoutUtils.enabled;
            if (appCompatSpinner.getLayoutDirection() == 1) {
                padding = rect.right;
            } else {
                padding = -rect.left;
            }
            horizontalPadding = padding;
        } else {
            // Without a background, the temp rect is cleared so that the screen-width cap below
            // subtracts nothing.
            Rect rect = appCompatSpinner.mTempRect;
            rect.right = 0;
            rect.left = 0;
        }
        int paddingLeft = appCompatSpinner.getPaddingLeft();
        int paddingRight = appCompatSpinner.getPaddingRight();
        int width = appCompatSpinner.getWidth();
        int dropDownWidth = appCompatSpinner.mDropDownWidth;
        // -2 is WRAP_CONTENT. The content width is capped at the screen width minus the background
        // padding and is never narrower than the spinner's inner width. For a 400 px screen with 8
        // px padding each side and 500 px content, the cap is 384. With a 300 px spinner padded 16
        // each side, the result is max(384, 268) = 384.
        if (dropDownWidth == -2) {
            int contentWidth = appCompatSpinner.compatMeasureContentWidth((SpinnerAdapter) this.adapter, popupWindow.getBackground());
            int widthPixels = appCompatSpinner.getContext().getResources().getDisplayMetrics().widthPixels;
            Rect rect = appCompatSpinner.mTempRect;
            int maxWidth = (widthPixels - rect.left) - rect.right;
            if (contentWidth > maxWidth) {
                contentWidth = maxWidth;
            }
            r(Math.max(contentWidth, (width - paddingLeft) - paddingRight));
        } else if (dropDownWidth == -1) {
            r((width - paddingLeft) - paddingRight);
        } else {
            r(dropDownWidth);
        }
        boolean layoutFlag = LayoutUtils.enabled;
        // For right-to-left layouts the offset is counted from the inner right edge. Otherwise it
        // is paddingLeft plus horizontalOffset plus horizontalPadding, for example 16 + 0 - 8 = 8.
        if (appCompatSpinner.getLayoutDirection() == 1) {
            f = ((width - paddingRight) - e) - this.horizontalOffset + horizontalPadding;
        } else {
            f = paddingLeft + this.horizontalOffset + horizontalPadding;
        }
    }
}
