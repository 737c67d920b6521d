/*
 * Wraps a TextView with an AppDelegate and routes input filters and the enabled and emoji switches
 * to that delegate's ClientBuilder. loadAttributes reads one styled boolean and passes it to
 * setEmojiEnabled.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewHelper {
    public final TextView textView;
    public final AppDelegate helper;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
        helper = new AppDelegate(textView);
    }

    public final InputFilter[] filterInputs(InputFilter[] filters) {
        // Every delegate call casts helper.delegate to ClientBuilder, throwing ClassCastException
        // if it holds another type.
        ClientBuilder clientBuilder = (ClientBuilder) this.helper.delegate;
        return clientBuilder.applyFilters(filters);
    }

    public final void loadAttributes(AttributeSet set, int defStyleAttr) {
        TypedArray typedArray = textView.getContext().obtainStyledAttributes(set, Styleables.textViewAttrs, defStyleAttr, 0);
        // Defaults to true when the attribute at index 14 of Styleables.textViewAttrs is absent.
        boolean value = true;
        try {
            if (typedArray.hasValue(14)) {
                value = typedArray.getBoolean(14, true);
            }
        } finally {
            // Recycling in finally returns the array even if getBoolean throws; the value is
            // applied only afterwards.
            typedArray.recycle();
        }
        setEmojiEnabled(value);
    }

    public final void setEnabled(boolean enabled) {
        ClientBuilder clientBuilder = (ClientBuilder) helper.delegate;
        clientBuilder.setEnabledState(enabled);
    }

    public final void setEmojiEnabled(boolean enabled) {
        ClientBuilder clientBuilder = (ClientBuilder) helper.delegate;
        clientBuilder.setEmojiEnabledState(enabled);
    }
}
