/*
 * Abstract contract for an action bar: subclasses must supply the title, subtitle, themed context,
 * background, display options, menu focus, key handling and navigation mode. The remaining hooks
 * have defaults. Those defaults report nothing handled, returning false, or null for
 * startActionMode. A subclass that does not override them therefore opts out of key shortcuts,
 * expanded menus, icons, collapsing action views and action modes.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

public abstract class ActionBarController {
    public abstract void setTitle(CharSequence title);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract Context getThemedContext();

    public abstract void setBackgroundDrawable(Drawable d);

    public void onConfigurationChanged() {
    }

    public abstract void setDisplayShowHomeEnabled(boolean showHome);

    public abstract void setDefaultDisplayHomeAsUp(boolean showHomeAsUp);

    public abstract void setHomeAsUpIndicatorEnabled(boolean showHomeAsUp);

    public abstract int getDisplayOptions();

    public abstract boolean isOverflowShowing();

    public abstract void requestFocusOnMenu();

    public abstract boolean performKeyAction(int keyCode, KeyEvent event);

    /**
     * Returning false tells the caller the shortcut was not consumed, so it can route the event
     * elsewhere.
     */
    public boolean onKeyShortcut(KeyEvent event) {
        return false;
    }

    public abstract void invalidateOptionsMenu();

    public abstract void dismissPopupMenus();

    public abstract void setHomeButtonEnabled(boolean enable);

    public abstract void setNavigationMode(int mode);

    public boolean hasExpandedMenu() {
        return false;
    }

    public boolean hasIcon() {
        return false;
    }

    public boolean collapseActionView() {
        return false;
    }

    public ActionMode startActionMode(SignInButtonHelper callback) {
        return null;
    }
}
