/*
 * Contract for toggling fullscreen mode, optionally together with the action bar, and for hiding
 * the navigation bar.
 */
package com.zalratec.books.gui.activities;

public interface IFullScreenSupportingActivity {

    void setFullscreenMode(boolean isEnabled);

    void setFullscreenMode(boolean isEnabled, boolean needToHideActionBar);

    void hideNavigationBar(boolean isToHide);
}
