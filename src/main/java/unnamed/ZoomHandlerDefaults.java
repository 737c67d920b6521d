package unnamed;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.pdf.drawer.ScaledDrawManager;
import com.zalratec.books.pdf.engine.IZoomHandler;

/**
 * IZoomHandler's shared behaviour for both scaled touch handlers: animated zoom and centering go
 * through the handler's ScaledScrollCloser, which the drawer advances frame by frame.
 */
public final class ZoomHandlerDefaults {
    private ZoomHandlerDefaults() {
    }

    /**
     * Starts moving the page so that touch comes to gotoTranslate; when they already meet, the
     * centering ends at once.
     */
    public static void startAutoCenteringIfNeed(@NonNull IZoomHandler handler, @NonNull Point touch, @NonNull Point gotoTranslate) {
        if (touch.equals(gotoTranslate)) {
            handler.getScaleController().onStopAutoCentering();
        } else {
            handler.getZoomScrollCloser().startCenter(touch, gotoTranslate);
        }
    }

    /**
     * Zooms from the current scale to targetScale about symmetryPoint; with needAutoCentering the
     * point is then brought to gotoTranslate (the screen centre when null).
     */
    public static void startAutoScaling(@NonNull IZoomHandler handler, float targetScale, Point symmetryPoint,
                                        boolean needAutoCentering, @Nullable Point gotoTranslate) {
        Point end = needAutoCentering ? (gotoTranslate != null ? gotoTranslate : handler.getDestPointForAutoCenter()) : null;
        handler.getZoomScrollCloser().startScale(handler.getScaleController().getScaleFactor(), targetScale,
                symmetryPoint, false, end);
    }

    public static void gotoDefaultScale(@NonNull IZoomHandler handler, @NonNull Point touch) {
        handler.getScaleController().setZoomOutDirection();
        handler.startAutoScaling(1f, touch, false, null);
    }

    /**
     * Zooming in takes the next step of the draw manager's scale steps (after the last it goes back
     * to 1); zooming out goes back to 1. Both zoom about the screen centre.
     */
    public static void startAutoScaleByStep(@NonNull IZoomHandler handler, boolean scaleUp) {
        ScaledDrawManager drawManager = handler.getScaleController();
        Float target;
        if (scaleUp) {
            target = drawManager.getNextScaleFactorForAutoStepScaling();
        } else {
            drawManager.setZoomOutDirection();
            target = 1f;
        }
        if (target != null) {
            handler.startAutoScaling(target, handler.getDestPointForAutoCenter(), false, null);
        }
    }

    /**
     * Ends the motion: the page pushed furthest onto the screen becomes the book's current page.
     */
    public static void stopAutoMotion(@NonNull IZoomHandler handler, Book book) {
        handler.getScaleController().onStopAutoMotion(book, handler.getZoomScrollCloser(), handler.isHorizontal());
    }
}
