/*
 * Holds a typeface plus bold and italic flags, all unset initially.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontStyle {
    public Typeface typeface = null;
    public boolean bold = false;
    public boolean italic = false;
}
