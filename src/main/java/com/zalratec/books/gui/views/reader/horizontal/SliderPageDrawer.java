/*
 * Draws a horizontal slide transition: two page bitmaps are laid side by side at full opacity and
 * moved together by the horizontal shift, with no fold or fade. Construction and the bitmap
 * drawing helper come from HorizontalThumbPageDrawer.
 */
package com.zalratec.books.gui.views.reader.horizontal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.TouchPoint;

public class SliderPageDrawer extends HorizontalThumbPageDrawer {

    public SliderPageDrawer(@NonNull Book book, @NonNull BookViewer bookViewer, @Nullable Interpolator interpolatorHorizontal) {
        super(book, bookViewer, interpolatorHorizontal);
    }

    @Override
    public void drawWithNextPageShiftedHorizontal(@NonNull Canvas canvas,
                                                  @NonNull Paint paint,
                                                  @NonNull AlBitmap previousPageBitmap,
                                                  @NonNull AlBitmap nextPageBitmap,
                                                  int shiftX,
                                                  @NonNull TouchPoint touchPoint) {
        // Forces full opacity, whatever alpha the passed Paint held.
        paint.setAlpha(255);
        // The left bitmap is placed one viewer width left of shiftX, so its right edge meets the
        // right bitmap at shiftX; with width 1080 and shiftX 300 they start at -780 and 300.
        drawAlBitmap(canvas, paint, previousPageBitmap, shiftX - bookViewer.getWidth(), 0);
        drawAlBitmap(canvas, paint, nextPageBitmap, shiftX, 0);
    }

    @Override
    public void drawWithPreviousPageShiftedHorizontally(@NonNull Canvas canvas,
                                                        @NonNull Paint paint,
                                                        @NonNull AlBitmap previousPageBitmap,
                                                        @NonNull AlBitmap nextPageBitmap,
                                                        int shiftX,
                                                        @NonNull TouchPoint touchPoint) {
        paint.setAlpha(255);
        // Same layout with the roles swapped: nextPageBitmap is drawn on the left and
        // previousPageBitmap at shiftX.
        drawAlBitmap(canvas, paint, nextPageBitmap, shiftX - bookViewer.getWidth(), 0);
        drawAlBitmap(canvas, paint, previousPageBitmap, shiftX, 0);
    }
}
