/*
 * Page drawing strategy: onDraw paints the current bitmap for the given touch state, the scroll
 * closer drives page animation, and the other methods reset or release state.
 */
package com.zalratec.books.gui.views.reader;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.obrovex.engbook.forpublic.AlBitmap;

public interface IPageDrawer {
    void clearCachedPages();

    void free();

    @NonNull
    ScrollCloser getScrollCloser();

    void onDraw(@NonNull Canvas canvas,
                @NonNull Paint paint,
                @NonNull AlBitmap currentBitmap,
                @NonNull TouchPoint touchPoint);

    void resetState();
}
