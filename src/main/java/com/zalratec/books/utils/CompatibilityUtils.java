package com.zalratec.books.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Screen facts that differ between Android versions.
 */
public class CompatibilityUtils {

    /**
     * The real size of the default display in pixels, system decorations included.
     */
    @NonNull
    public static Point getScreenSize(@NonNull Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(size);
        }
        return size;
    }
}
