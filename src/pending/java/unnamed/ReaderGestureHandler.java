/*
 * Reader gesture handler that maps double taps to redo and single taps to undo on the session, and
 * turns a pending scroll into one of those steps. All construction arguments go straight to the
 * base handler.
 */
package unnamed;

import android.content.Context;
import android.view.ScaleGestureDetector;

import com.zalratec.books.gui.views.reader.BookViewer;

/**
 * Default gesture handler for the reader.
 * Implements gestures characteristic for the reader events.
 */
public final class ReaderGestureHandler extends BaseGestureHandler {
    public ReaderGestureHandler(Context context,
                                BookViewer view,
                                ViewAnimation viewAnimation,
                                ScrollInfo scrollInfo,
                                float touchSlop,
                                float doubleTapTimeout,
                                BackPressHandler scrollCallback,
                                GestureOwner actionListener,
                                ScaleGestureDetector scaleDetector) {
        super(context, view, viewAnimation, scrollInfo, touchSlop,
                doubleTapTimeout, scrollCallback, actionListener, scaleDetector);
    }

    @Override
    public void onDoubleTap(ReaderSession pageRenderer) {
        pageRenderer.redo();
    }

    @Override
    public void onSingleTap(ReaderSession pageRenderer) {
        pageRenderer.undo();
    }

    @Override
    public void onScroll(ReaderSession pageRenderer, PageView viewAnimationInfo,
                            int dx,
                            int direction) {
        // A scroll acts only when paging is on, a scroll is pending and dx is non-zero: positive
        // dx calls redo unless the current page is 0, negative dx calls undo while the session is
        // not ready.
        if (viewData.pagingEnabled &&
                viewData.scrollPending
                && dx != 0) {
            if (dx > 0 && pageRenderer.getCurrentPage() > 0) {
                pageRenderer.redo();
            } else if (dx < 0 && !pageRenderer.isReady()) {
                pageRenderer.undo();
            }
        }

        // The pending flag is cleared and the viewer redrawn whatever the outcome, so one pending
        // scroll triggers at most one step.
        viewData.scrollPending = false;
        viewer.postInvalidate();
    }
}
