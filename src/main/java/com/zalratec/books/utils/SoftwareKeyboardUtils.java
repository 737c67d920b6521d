/*
 * Views are handled through InputMethodManager and dialogs through their window's soft-input mode.
 * Both close paths end in hideKeyboard. Methods taking an activity or dialog do nothing when it is
 * null.
 */
package com.zalratec.books.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view or a dialog.
 */
public class SoftwareKeyboardUtils {

    public void openKeyboard(View input, Activity activity) {
        if (activity == null) {
            return;
        }
        // Focus comes first because showSoftInput acts on the focused view, so an unfocused input
        // would get no keyboard.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system
            // may decline it.
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void closeKeyboard(View input, Activity activity) {
        if (activity != null) {
            hideKeyboard(activity, input);
        }
    }

    public void hideKeyboard(Context context, View input) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the view's window token, so any view in that window will do. Flags 0
            // hide the keyboard however it was shown.
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void openKeyboardForDialog(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void closeKeyboardForDialog(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // The mode applies to the window's next focus change, so the currently focused view,
            // if any, also has its keyboard hidden at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            View focused = window.getCurrentFocus();
            if (focused != null) {
                hideKeyboard(dialog.getContext(), focused);
            }
        }
    }
}
