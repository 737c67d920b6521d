/*
 * Builds and checks ColorStateLists for ripples. One method turns a state-dependent color into a
 * two-entry ripple list with doubled alpha, one replaces null with transparent and warns on some
 * API levels, and one tests whether a state set pairs enabled with an interaction state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

public abstract class RippleColorUtils {
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    public static final int[] SELECTED_PRESSED_STATE = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE = {android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = RippleColorUtils.class.getSimpleName();

    /**
     * The selected ripple comes from the selected-plus-pressed color, and the ripple for every
     * other state from the pressed color; both fall back to the default color. Alpha is doubled
     * and capped at 255, so 100 becomes 200 and 200 becomes 255. A null list gives transparent
     * colors for both entries.
     */
    public static ColorStateList createRippleColorStateList(ColorStateList colorStateList) {
        int pressedColor = 0;
        int selectedColor;
        if (colorStateList != null) {
            selectedColor = colorStateList.getColorForState(SELECTED_PRESSED_STATE, colorStateList.getDefaultColor());
        } else {
            selectedColor = 0;
        }
        int selectedRipple = ColorUtils.setAlphaComponent(selectedColor, Math.min(Color.alpha(selectedColor) * 2, 255));
        // SELECTED_STATE comes before the StateSet.NOTHING wildcard because a ColorStateList uses
        // the first entry that matches.
        int[][] states = {SELECTED_STATE, StateSet.NOTHING};
        if (colorStateList != null) {
            pressedColor = colorStateList.getColorForState(PRESSED_STATE, colorStateList.getDefaultColor());
        }
        int[] colors = {selectedRipple, ColorUtils.setAlphaComponent(pressedColor, Math.min(Color.alpha(pressedColor) * 2, 255))};
        return new ColorStateList(states, colors);
    }

    public static ColorStateList sanitizeRippleColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            int sdk = Build.VERSION.SDK_INT;
            // On API 22 through 27, a transparent default color with a visible
            // enabled-plus-pressed color only logs a warning; the list is returned unchanged.
            if (sdk >= 22 && sdk <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0
                    && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }
            return colorStateList;
        }
        return ColorStateList.valueOf(0);
    }

    /**
     * True only when the array holds state_enabled and at least one of focused, pressed or
     * hovered, in any order. An empty array gives false.
     */
    public static boolean isEnabledFocusedState(int[] states) {
        boolean bl = false;
        boolean bl2 = false;
        boolean bl3 = false;
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                bl = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                bl2 = true;
            }
        }
        if (bl && bl2) {
            bl3 = true;
        }
        return bl3;
    }
}
