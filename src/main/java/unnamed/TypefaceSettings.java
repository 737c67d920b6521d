/*
 * Mutable holder for a typeface with shadow and bold flags, all unset by default.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceSettings {
    public Typeface typeface = null;
    public boolean isShadowed = false;
    public boolean isBold = false;
}
