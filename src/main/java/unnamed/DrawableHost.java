/*
 * Contract for an icon host: supplies context, drawable and active state, and accepts an icon and
 * padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface DrawableHost {
    Context getContext();

    Drawable getDrawable();

    boolean isActive();

    void setIconDrawable(Drawable drawable, int i);

    void setPadding(int i);
}
