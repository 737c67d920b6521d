package unnamed;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.pdf.engine.IZoomHandler;
import com.zalratec.books.pdf.view.reader.OnPageTouchEventHandlerPdf;

/**
 * Double tap on a PDF page: a zoomed page goes back to scale 1, an unzoomed one zooms in a step
 * about the tapped point, which is brought to the screen centre; the listener is then told.
 */
public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    private final OnPageTouchEventHandlerPdf handler;
    private final ICompletionEventListener completionEventListener;

    public DoubleTapListener(@NonNull OnPageTouchEventHandlerPdf handler, @NonNull ICompletionEventListener completionEventListener) {
        this.handler = handler;
        this.completionEventListener = completionEventListener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        IZoomHandler zoomHandler = (IZoomHandler) handler;
        Point touch = new Point((int) e.getX(), (int) e.getY());
        if (handler.drawManager.isScaled()) {
            zoomHandler.gotoDefaultScale(touch);
        } else {
            Float target = handler.drawManager.getNextScaleFactorForAutoStepScaling();
            if (target != null)
                zoomHandler.startAutoScaling(target, touch, true, null);
        }
        completionEventListener.onComplete();
        return true;
    }
}
