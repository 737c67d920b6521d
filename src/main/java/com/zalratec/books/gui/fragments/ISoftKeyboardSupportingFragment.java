/*
 * Lets a fragment hide the soft keyboard, given the hosting activity.
 */
package com.zalratec.books.gui.fragments;

import android.app.Activity;

public interface ISoftKeyboardSupportingFragment {
    void hideSoftKeyboard(Activity activity);
}
