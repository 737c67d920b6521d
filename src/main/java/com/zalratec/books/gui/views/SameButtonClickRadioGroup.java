package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Radio group that also reports a click on the button that is already checked (RadioGroup itself
 * ignores it, since the check does not change).
 */
public class SameButtonClickRadioGroup extends RadioGroup {

    public interface OnCheckedItemClickListener {
        void onCheckedItemClick(RadioGroup group, int checkedId);
    }

    public OnCheckedItemClickListener checkedItemClickListener;

    public SameButtonClickRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedItemClickListener(OnCheckedItemClickListener listener) {
        checkedItemClickListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Read on the touch-up, before the click checks the button.
        child.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == getCheckedRadioButtonId()
                    && checkedItemClickListener != null) {
                checkedItemClickListener.onCheckedItemClick(this, v.getId());
            }
            return false;
        });
    }
}
