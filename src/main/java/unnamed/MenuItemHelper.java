/*
 * Static pass-throughs that forward each argument unchanged to the matching MenuItem method and
 * return its result, so the setters hand back the MenuItem that MenuItem's own setter returns. The
 * class holds no state, and being abstract it is used only through these static methods. Each
 * MenuItem method called here was added in Android API level 26, so callers need that level or
 * newer.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public abstract class MenuItemHelper {
    /**
     * Returns the meta-state modifier mask tied to the alphabetic shortcut character.
     */
    public static int getAlphabeticModifiers(MenuItem menuItem) {
        return menuItem.getAlphabeticModifiers();
    }

    public static CharSequence getContentDescription(MenuItem menuItem) {
        return menuItem.getContentDescription();
    }

    public static ColorStateList getIconTintList(MenuItem menuItem) {
        return menuItem.getIconTintList();
    }

    public static PorterDuff.Mode getIconTintMode(MenuItem menuItem) {
        return menuItem.getIconTintMode();
    }

    public static int getNumericModifiers(MenuItem menuItem) {
        return menuItem.getNumericModifiers();
    }

    public static CharSequence getTooltipText(MenuItem menuItem) {
        return menuItem.getTooltipText();
    }

    public static MenuItem setAlphabeticShortcut(
            MenuItem menuItem, char alphaChar, int alphaModifiers) {
        return menuItem.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    public static MenuItem setContentDescription(
            MenuItem menuItem, CharSequence contentDescription) {
        return menuItem.setContentDescription(contentDescription);
    }

    public static MenuItem setIconTintList(
            MenuItem menuItem, ColorStateList tintList) {
        return menuItem.setIconTintList(tintList);
    }

    public static MenuItem setIconTintMode(MenuItem menuItem, PorterDuff.Mode tintMode) {
        return menuItem.setIconTintMode(tintMode);
    }

    public static MenuItem setNumericShortcut(
            MenuItem menuItem, char numericChar, int numericModifiers) {
        return menuItem.setNumericShortcut(numericChar, numericModifiers);
    }

    /**
     * Sets both shortcut characters and both modifier masks in a single MenuItem call.
     */
    public static MenuItem setShortcut(
            MenuItem menuItem,
            char numericChar,
            char alphaChar,
            int numericModifiers,
            int alphaModifiers) {
        return menuItem.setShortcut(numericChar, alphaChar, numericModifiers, alphaModifiers);
    }

    public static MenuItem setTooltipText(MenuItem menuItem, CharSequence tooltipText) {
        return menuItem.setTooltipText(tooltipText);
    }
}
