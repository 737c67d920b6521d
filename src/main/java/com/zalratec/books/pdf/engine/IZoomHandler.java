package com.zalratec.books.pdf.engine;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.pdf.drawer.ScaledDrawManager;
import com.zalratec.books.pdf.view.reader.ScaledScrollCloser;

public interface IZoomHandler {
    String TAG = "IZoomHandler";

    boolean isHorizontal();

    Point getLastTouch();

    void startAutoCenteringIfNeed(@NonNull Point touch, @NonNull Point gotoTranslate);

    /**
     * gotoTranslate may be null here, while startAutoCenteringIfNeed needs both points non-null.
     */
    void startAutoScaling(float targetScale, Point symmetryPoint, boolean needAutoCentering, @Nullable Point gotoTranslate);

    void gotoDefaultScale(@NonNull Point touch);

    void startAutoScaleByStep(boolean scaleUp);

    Point getDestPointForAutoCenter();

    /**
     * Takes the book whose auto motion is being stopped.
     */
    void stopAutoMotion(Book book);

    ScaledDrawManager getScaleController();

    ScaledScrollCloser getZoomScrollCloser();
}
