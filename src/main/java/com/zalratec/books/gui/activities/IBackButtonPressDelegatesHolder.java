/*
 * Lets a component register and unregister delegates for the device's Back button press. Both
 * methods accept null, so implementations must tolerate a null delegate in either call.
 */
package com.zalratec.books.gui.activities;

import androidx.annotation.Nullable;

public interface IBackButtonPressDelegatesHolder {

    void addBackPressDelegate(@Nullable IBackButtonPressDelegate backButtonPressDelegate);

    void removeBackPressDelegate(@Nullable IBackButtonPressDelegate backButtonPressDelegate);

    /**
     * Delegate for handling the device's "Back" button press.
     */
    interface IBackButtonPressDelegate {

        boolean onBackPressed();
    }
}
