/*
 * Compound settings button that inflates an icon, a label and a counter into itself, then fills
 * the label and icon from XML attributes. Both constructors run initViews, which takes its layout
 * from getLayoutId. setCounter later updates the counter text and hides the counter at zero.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;

import javax.annotation.Nonnegative;


public class SettingsImageButton extends ConstraintLayout {
    public TextView buttonText;
    public TextView counterText;
    public ImageView icon;

    public SettingsImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views to this ConstraintLayout and
        // returns this, so the lookups below search its children.
        final View rootView = inflater.inflate(getLayoutId(), this);
        icon = rootView.findViewById(R.id.ibIcon);
        buttonText = rootView.findViewById(R.id.buttonText);
        counterText = rootView.findViewById(R.id.counter);

        if (attrs != null) {
            final TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.SettingsImageButton, 0, 0);
            // The finally block recycles the TypedArray even if setting the text or image throws.
            try {
                final String text = typedArray.getString(R.styleable.SettingsImageButton_settingsButtonText);
                buttonText.setText(text);
                final int iconId = typedArray.getResourceId(R.styleable.SettingsImageButton_settingsButtonIcon, -1);
                icon.setImageResource(iconId);
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * Called from initViews during construction, so in an overriding subclass none of the
     * subclass's own fields are initialised yet.
     */
    public int getLayoutId() {
        return R.layout.layout_text_image_button_settings;
    }

    public SettingsImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public void setCounter(@Nonnegative int count) {
        counterText.setText(String.valueOf(count));
        // A count of 0 hides the counter entirely, while a count of 3, for example, shows "3".
        if (count == 0) {
            counterText.setVisibility(GONE);
        } else {
            counterText.setVisibility(VISIBLE);
        }
    }
}
