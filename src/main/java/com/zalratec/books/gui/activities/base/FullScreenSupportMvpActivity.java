/*
 * Implements the fullscreen contract by choosing among NavigationBarHelper window modes. The
 * choice depends on whether the device has a top notch, the screen orientation, the
 * needToHideActionBar flag and the subclass's answer from isAllowToEnableFullscreen.
 */
package com.zalratec.books.gui.activities.base;

import android.os.Build;

import androidx.appcompat.app.ActionBar;

import com.zalratec.books.gui.activities.IFullScreenSupportingActivity;
import com.zalratec.books.gui.views.NavigationBarHelper;
import com.zalratec.books.utils.ViewUtils;

public abstract class FullScreenSupportMvpActivity extends BaseMvpAppCompatActivity implements IFullScreenSupportingActivity {

    public FullScreenSupportMvpActivity() {
    }

    @Override
    public void hideNavigationBar(boolean isToHide) {
        // Showing the bar uses the overlaid mode only when the helper allows overlay and the SDK
        // is KitKat or newer. Otherwise the bar is shown with false as the second argument.
        if (isToHide) {
            navigationBarHelper.hideNavigationBar(getWindow());
        } else {
            if (NavigationBarHelper.CAN_NAVIGATION_BAR_OVERLAY_CONTENT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                navigationBarHelper.showNavigationBarOverlayed(getWindow());
            } else {
                navigationBarHelper.showNavigationBar(getWindow(), false);
            }
        }
    }

    @Override
    public void setFullscreenMode(boolean isEnabled) {
        // The one-argument form always asks for the action bar to be hidden as well.
        setFullscreenMode(isEnabled, true);
    }

    @Override
    public void setFullscreenMode(boolean isEnabled, boolean needToHideActionBar) {
        boolean deviceHasTopNotch = ViewUtils.deviceHasTopNotch(FullScreenSupportMvpActivity.this);
        ActionBar actionBar = getSupportActionBar();
        // Entering fullscreen needs both the request and the subclass's permission. On a notched
        // device with the action bar to be hidden, notch fullscreen mode is used instead of only
        // hiding the navigation bar. The action bar itself is hidden only when needToHideActionBar
        // is true.
        if (isEnabled && isAllowToEnableFullscreen()) {
            if (deviceHasTopNotch && needToHideActionBar) {
                navigationBarHelper.enableNotchFullscreenMode(getWindow());
            } else {
                navigationBarHelper.hideNavigationBar(getWindow());
            }
            if (actionBar != null && needToHideActionBar) {
                actionBar.hide();
            }
        } else {
            // Used when fullscreen is off or not allowed. Landscape still hides the navigation
            // bar. Portrait uses notch mode under the same notch-and-hide condition, and otherwise
            // shows the status bar without the navigation bar. This branch leaves the action bar
            // as it is.
            if (ViewUtils.isLandscapeOrientation(getResources())) {
                navigationBarHelper.hideNavigationBar(getWindow());
            } else {
                if (deviceHasTopNotch && needToHideActionBar) {
                    navigationBarHelper.enableNotchFullscreenMode(getWindow());
                } else {
                    navigationBarHelper.showStatusBarWithoutNavBar(getWindow());
                }
            }
        }
    }

    /**
     * Checked on every enable request, and returning false sends an enable call into the
     * non-fullscreen branch.
     */
    public abstract boolean isAllowToEnableFullscreen();
}
