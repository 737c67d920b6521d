/*
 * An edit text with a white pill-shaped background whose one click listener fires both when the
 * keyboard's Done action is sent and when a touch lands on the right compound drawable. The
 * listener set through setClickListener is the only state shared between these paths. onLayout
 * keeps the corner radius at half the measured height, and onTouchEvent takes the down event that
 * hits the drawable.
 */
package com.zalratec.books.gui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

public class ExtendActionsEditText extends AppCompatEditText {

    private View.OnClickListener clickListener;
    private GradientDrawable backgroundDrawable = new GradientDrawable();

    public ExtendActionsEditText(Context context) {
        this(context, null);
    }

    public ExtendActionsEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendActionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        backgroundDrawable.setColor(Color.WHITE);
        setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void onEditorAction(int actionCode) {
        // Default editor handling runs first; only the Done action triggers the listener.
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE && clickListener != null) {
            clickListener.onClick(this);
        }
    }

    private Drawable getRightDrawable() {
        return getCompoundDrawables()[2];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Half the measured height in whole pixels, so a 90 px tall field gets a 45 px radius
            // and fully round ends.
            backgroundDrawable.setCornerRadius(getMeasuredHeight() / 2);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            Drawable rightDrawable = getRightDrawable();
            if (rightDrawable != null) {
                Rect drawableRect = rightDrawable.getBounds();

                //设置点击区域
                int padding = 13;
                // Example: width 400 and a touch at (370, 20) give left 383, top 7 and right 17,
                // so the point (17, 7), measured back from the right edge, is tested against the
                // drawable's bounds.
                int left = x + padding;
                int top = y - padding;

                int right = getWidth() - left;
                // For x 395 in a 400 px wide view, right is -8 and is raised to 5.
                if (right <= 0) {
                    right += padding;
                }

                if (drawableRect.contains(right, top > 0 ? top : y)) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                        // The down is turned into a cancel and false is returned only when a
                        // listener exists, so the rest of that gesture is not delivered to this
                        // view.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

}
