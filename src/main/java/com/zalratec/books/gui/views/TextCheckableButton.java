/*
 * Toggle button whose label, text colour and background follow a checked flag and an enabled
 * state, reporting changes to an OnCheckedChangeListener. The constructor inflates the label,
 * loads two text colours and three backgrounds, reads the initial flag and both texts from XML,
 * and makes a click flip the flag through setChecked. The visuals follow the flag only after
 * setButtonEnabledState(true), because setChecked returns early while enabledState is false.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.books.R;

import com.zalratec.books.gui.views.ColoredTextRadioButton.OnCheckedChangeListener;

public class TextCheckableButton extends RelativeLayout {
    public final Drawable checkedBackground;
    public final Drawable uncheckedBackground;
    public final Drawable disabledBackground;
    public final int checkedTextColor;
    public final int uncheckedTextColor;
    public final TextView textView;
    public final View rootView;
    public boolean checked;
    public String checkedText;
    public String uncheckedText;
    public OnCheckedChangeListener checkedChangeListener;
    /**
     * Starts false, so clicks before the first setButtonEnabledState call change checked without
     * redrawing or notifying the listener.
     */
    public boolean enabledState = false;

    public TextCheckableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCheckableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(R.layout.layout_text_checkable_button, this);
        textView = rootView.findViewById(R.id.button_text);
        checkedTextColor = context.getResources().getColor(R.color.white_snow);
        uncheckedTextColor = context.getResources().getColor(R.color.white_50_opacity);
        checkedBackground = context.getResources()
                .getDrawable(R.drawable.shape_background_text_checkable_button_checked);
        uncheckedBackground = context.getResources()
                .getDrawable(R.drawable.shape_background_text_checkable_button_unchecked);
        disabledBackground = context.getResources()
                .getDrawable(R.drawable.shape_background_text_checkable_button_disabled);

        if (attrs != null) {
            final TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.TextCheckableButton, 0, 0);
            try {
                checked = typedArray
                        .getBoolean(R.styleable.TextCheckableButton_android_checked, false);
                checkedText = typedArray.getString(R.styleable.TextCheckableButton_checkedText);
                uncheckedText = typedArray.getString(R.styleable.TextCheckableButton_uncheckedText);
                // checkedText is shown at first whatever the checked flag says; uncheckedText only
                // appears through setButtonEnabledState(false).
                textView.setText(checkedText);
            } finally {
                typedArray.recycle();
            }
        }

        setOnClickListener(v -> setChecked(!checked));
    }

    public final void setChecked(boolean newValue) {
        // The flag is stored before the enabled check, so a later setButtonEnabledState(true)
        // draws the value that was set while disabled.
        this.checked = newValue;
        if(!enabledState)
            return;
        textView.setBackgroundDrawable(newValue ? checkedBackground : uncheckedBackground);
        rootView.invalidate();
        textView.setTextColor(newValue ? checkedTextColor : uncheckedTextColor);
        // While enabled, the listener is called on every call to this method, even when the new
        // value equals the old one.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(newValue);
        }
    }

    public void setButtonEnabledState(boolean enabled) {
        this.enabledState = enabled;
        // rootView is this layout itself, so disabling it also stops clicks from reaching the
        // toggle listener.
        rootView.setEnabled(enabled);
        textView.setBackgroundDrawable(enabled ? (this.checked ? checkedBackground : uncheckedBackground) : disabledBackground);
        // The label follows enabled rather than checked. Enabled with checked false gives the
        // unchecked background, the faded colour and checkedText. Disabled gives the disabled
        // background, the faded colour and uncheckedText, whatever the flag.
        textView.setTextColor(enabled && checked ? checkedTextColor : uncheckedTextColor);
        textView.setText(enabled ? checkedText : uncheckedText);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
