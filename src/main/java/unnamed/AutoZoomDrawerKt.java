package unnamed;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.zalratec.books.pdf.drawer.IAutoZoomDrawer;
import com.zalratec.books.pdf.drawer.ScaledDrawManager;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.pdf.engine.PdfBookEngine;
import com.zalratec.books.pdf.view.reader.ScaledScrollCloser;

/**
 * IAutoZoomDrawer's shared behaviour for both scaled drawers: each call advances one frame of the
 * motion that the drawer's ScaledScrollCloser runs (page scroll, zoom, centering).
 */
public final class AutoZoomDrawerKt {
    private AutoZoomDrawerKt() {
    }

    /**
     * Takes the engine's one-time mark of a jump (first, last page, a position).
     */
    public static boolean isAfterGoToPosition(@NonNull IAutoZoomDrawer drawer) {
        IBookEngine engine = drawer.getBook().bookEngine;
        return engine instanceof PdfBookEngine && ((PdfBookEngine) engine).getAndResetAfterGoToPosition();
    }

    /**
     * How far result (a page edge) must move now to stand where the scroll has got to after this
     * much of duration.
     */
    public static int evalOffset(@NonNull IAutoZoomDrawer drawer, int result, int currentVisibleVelocity, int duration, int pageIndex) {
        return drawer.getZoomScrollCloser().getScrollTimePosition(duration) - result;
    }

    public static void scrollToNextPage(@NonNull IAutoZoomDrawer drawer, int to) {
        scrollFrame(drawer, to);
    }

    public static void scrollToPreviousPage(@NonNull IAutoZoomDrawer drawer, int to) {
        scrollFrame(drawer, to);
    }

    /**
     * One frame moves the page less than half the screen: while the page beside it is not yet drawn
     * (it starts just off screen), ScaledDrawManager.translate refuses a longer step whole, so a
     * late first frame would leave the page still and lose the turn. The scroll ends at its time
     * once a frame has gone the whole way, or could not move.
     */
    private static void scrollFrame(IAutoZoomDrawer drawer, int edge) {
        ScaledDrawManager manager = drawer.getScaledDrawManager();
        int half = (drawer.isHorizontal() ? manager.getCanvasWidth() : manager.getCanvasHeight()) / 2 - 1;
        int offset = drawer.evalOffset(edge, 0, drawer.getScrollDuration(), 0);
        Point centre = manager.getCenterPoint();
        drawer.translate(Math.max(-half, Math.min(half, offset)));
        boolean cut = Math.abs(offset) > half && !centre.equals(manager.getCenterPoint());
        if (!cut && drawer.getZoomScrollCloser().getTimePercentage(drawer.getScrollDuration()) >= 100) {
            drawer.onStopMotion();
        }
        drawer.invalidateView();
    }

    public static void onStopMotion(@NonNull IAutoZoomDrawer drawer) {
        ScaledScrollCloser closer = drawer.getZoomScrollCloser();
        closer.stop(true);
        drawer.getScaledDrawManager().onStopAutoMotion(drawer.getBook(), closer, drawer.isHorizontal());
    }

    /**
     * One frame of an animated zoom; at its end the zoom focus is brought to the closer's end
     * focus, when it has one.
     */
    public static void onAutoZoom(@NonNull IAutoZoomDrawer drawer) {
        ScaledScrollCloser closer = drawer.getZoomScrollCloser();
        float percent = closer.getTimePercentage(drawer.getScrollDuration());
        drawer.doAutoScale(closer.getScaleFactorByPercent(percent));
        if (percent >= 100) {
            Point focus = closer.getStartScaleFocus();
            boolean center = closer.getEndScaleFocus() != null;
            closer.stop(true);
            drawer.getScaledDrawManager().onScaleFinish();
            if (center) {
                drawer.doAutoCenterInAutoScale(focus.x, focus.y);
            }
        }
        drawer.invalidateView();
    }

    public static void doAutoScale(@NonNull IAutoZoomDrawer drawer, float currentScale) {
        ScaledScrollCloser closer = drawer.getZoomScrollCloser();
        ScaledDrawManager drawManager = drawer.getScaledDrawManager();
        drawManager.addScale(closer.getStartScaleFocus(), currentScale / drawManager.getScaleFactor(), closer.getEndScale());
    }

    /**
     * Starts centering that brings the screen point (autoCenterX, autoCenterY) to the closer's end
     * focus, by moving the page's centre as far.
     */
    public static void doAutoCenterInAutoScale(@NonNull IAutoZoomDrawer drawer, int autoCenterX, int autoCenterY) {
        ScaledScrollCloser closer = drawer.getZoomScrollCloser();
        Point end = closer.getEndScaleFocus();
        Point center = drawer.getScaledDrawManager().getCenterPoint();
        closer.startCenter(center, new Point(center.x + end.x - autoCenterX, center.y + end.y - autoCenterY));
    }

    /**
     * One frame of centering: the page's centre moves a twentieth of the way to the closer's end
     * focus, and the last frame the rest; an axis whose step is 0 (under 20 px to go) goes at once.
     */
    public static void onAutoCentering(@NonNull IAutoZoomDrawer drawer, boolean needCheckZero, boolean needCheckMax) {
        ScaledScrollCloser closer = drawer.getZoomScrollCloser();
        ScaledDrawManager drawManager = drawer.getScaledDrawManager();
        Point end = closer.getEndScaleFocus() != null ? closer.getEndScaleFocus() : new Point(0, 0);
        Point center = drawManager.getCenterPoint();
        Point step = closer.getCenteringStep();
        int dx = end.x - center.x;
        int dy = end.y - center.y;
        boolean lastX = step.x == 0 || Math.abs(dx) <= Math.abs(step.x), lastY = step.y == 0 || Math.abs(dy) <= Math.abs(step.y);
        if (lastX && lastY) {
            drawManager.translate(dx, dy);
            closer.stop(true);
            drawManager.onStopAutoCentering();
        } else {
            drawManager.translate(lastX ? dx : step.x, lastY ? dy : step.y);
        }
        drawer.invalidateView();
    }
}
