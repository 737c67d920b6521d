/*
 * Static wrappers that read and set a CompoundButton's button tint list and tint mode by passing
 * straight through to the view's own button-tint methods, with no state or checks of their own.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.CompoundButton;

public abstract class CompoundButtonTintHelper {
    public static ColorStateList getTintList(CompoundButton view) {
        return view.getButtonTintList();
    }

    public static void setTintList(CompoundButton view,
                                   ColorStateList tintList) {
        view.setButtonTintList(tintList);
    }

    public static void setTintMode(CompoundButton view, PorterDuff.Mode mode) {
        view.setButtonTintMode(mode);
    }

    public static PorterDuff.Mode getTintMode(CompoundButton view) {
        return view.getButtonTintMode();
    }
}
