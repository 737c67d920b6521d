/*
 * Upper-cases the text a view displays, using the locale held in the public field; focus changes
 * have no effect.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformation implements TransformationMethod {
    public Locale locale;
    
    @Override
    public final void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused, final int direction, final Rect previouslyFocusedRect) {
    }
    
    @Override
    public final CharSequence getTransformation(final CharSequence charSequence, final View view) {
        if (charSequence != null) {
            // Going through toString drops any spans the source CharSequence carried, and null
            // input yields null.
            return charSequence.toString().toUpperCase(this.locale);
        }
        return null;
    }
}
