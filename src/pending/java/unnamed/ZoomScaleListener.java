/*
 * Adapts ScaleGestureDetector callbacks to a ScaledDrawManager. A pinch begins a zoom-in drag at
 * the focus point, each scale step scales the manager about that point and records whether the
 * scale rose, fell or held, and the end of the gesture reports that phase to the viewer holder and
 * resets it. onScaleBegin and onScale act only when isScaleOutOfRange returns true for the step's
 * factor.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import java.util.Objects;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ScaledDrawManager zoomOwner;

    public ZoomScaleListener(final ScaledDrawManager zoomOwner) {
        super();
        this.zoomOwner = zoomOwner;
    }

    /**
     * Starts a zoom-in drag at the detector's focus point, truncated to whole pixels, and notifies
     * the viewer holder with BEGIN_SCALE and the current scale.
     */
    public final void startZoom(final ScaleGestureDetector detector) {
        final ScaledDrawManager zoomOwner = this.zoomOwner;
        zoomOwner.isDragging = true;
        zoomOwner.zoomCenter.x = (int)detector.getFocusX();
        zoomOwner.zoomCenter.y = (int)detector.getFocusY();
        zoomOwner.zoomMode = ZoomMode.ZOOM_IN;
        if (zoomOwner.viewerHolder != null) {
            zoomOwner.viewerHolder.onScale(zoomOwner.currentScale, ZoomPhase.BEGIN_SCALE);
        }
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();
        final ScaledDrawManager zoomOwner = this.zoomOwner;
        boolean b;
        if (ScaledDrawManager.isScaleOutOfRange(zoomOwner, scaleFactor)) {
            detector.getScaleFactor();
            // A pinch that was not started in onScaleBegin starts here, but only when the page is
            // at scale 1 or less and the fingers are spreading apart.
            if (!zoomOwner.isDragging) {
                final PageMatrix currentPage = zoomOwner.currentPage;
                if (currentPage != null && currentPage.getScale() <= 1.0f && detector.getScaleFactor() > 1.0f) {
                    this.startZoom(detector);
                }
            }
            final float scaleFactor2 = detector.getScaleFactor();
            // minScale is overwritten with the scale before this step, so the comparison after
            // scaleAt gives the direction of the step. Example: a scale growing from 1.0 to 1.2
            // sets END_SCALE_AFTER_IN.
            zoomOwner.minScale = zoomOwner.currentScale;

            zoomOwner.scaleAt(zoomOwner.zoomCenter, scaleFactor2, null);

            final float minScale = zoomOwner.minScale;
            final float currentScale = zoomOwner.currentScale;
            ZoomPhase phase;
            if (currentScale > minScale) {
                phase = ZoomPhase.END_SCALE_AFTER_IN;
            } else {
                if (currentScale < minScale) {
                    phase = ZoomPhase.END_SCALE_AFTER_OUT;
                } else {
                    phase = ZoomPhase.END_SCALE_AFTER_NONE;
                }
            }

            zoomOwner.scaleEndMode = phase;
            b = true;
        }
        else {
            // Returning false makes the detector keep accumulating the factor until a step is
            // handled.
            b = false;
        }
        return b;
    }

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();
        final ScaledDrawManager zoomOwner = this.zoomOwner;
        if (ScaledDrawManager.isScaleOutOfRange(zoomOwner, scaleFactor)) {
            Objects.toString(zoomOwner.zoomMode);
            float currentScale = zoomOwner.currentScale;
            detector.getCurrentSpan();
            detector.getPreviousSpan();
            this.startZoom(detector);
        }
        // The base class returns true, so the detector continues the gesture even when no zoom was
        // started.
        return super.onScaleBegin(detector);
    }

    @Override
    public final void onScaleEnd(final ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        final ScaledDrawManager zoomOwner = this.zoomOwner;
        final ZoomPhase scaleEndMode = zoomOwner.scaleEndMode;
        zoomOwner.isDragging = false;
        Objects.toString(scaleEndMode);
        if (zoomOwner.viewerHolder != null) {
            zoomOwner.viewerHolder.onScale(zoomOwner.currentScale, scaleEndMode);
        }
        // Reset so that a later gesture with no handled step reports END_SCALE_AFTER_NONE.
        zoomOwner.scaleEndMode = ZoomPhase.END_SCALE_AFTER_NONE;
    }
}
