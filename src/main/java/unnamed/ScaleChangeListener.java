package unnamed;

import androidx.annotation.NonNull;

import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.pdf.drawer.ScaledDrawManager;
import com.zalratec.books.pdf.engine.ScaleState;
import com.zalratec.books.pdf.view.ScaledModeController;

/**
 * The viewer's scale events for the scaled-mode controls: they show while zoomed, the zoom value
 * (or, on a page change, the page number) shows for a moment and the scale (not a pinch's starting
 * one) goes to scaleSubject.
 */
public final class ScaleChangeListener implements ScaledDrawManager.OnScaleListener {
    public final ScaledModeController controller;

    public ScaleChangeListener(ScaledModeController controller) {
        this.controller = controller;
    }

    /**
     * The zoom value changes only for a positive factor, with an activity, a state other than
     * END_SCALE_AFTER_NONE and both zoom value views; it is a rounded percentage (1.254 gives 125).
     */
    @Override
    public void onScale(float scaleFactor, @NonNull ScaleState scaleState) {
        controller.checkScaledMode(scaleFactor);
        if (scaleFactor > 0f && controller.activity != null && scaleState != ScaleState.END_SCALE_AFTER_NONE
                && controller.zoomValueText != null && controller.zoomValueAlphaController != null) {
            controller.zoomValueText.setText(controller.activity.getString(R.string.tvPdfZoomValue, Math.round(100f * scaleFactor)));
            controller.zoomValueAlphaController.show(true);
        }
        // Not the scale before a pinch: throttleFirst would let it through in place of the pinch's.
        if (scaleState != ScaleState.BEGIN_SCALE) {
            controller.scaleSubject.onNext(scaleFactor);
        }
    }

    @Override
    public void onChangeCurrentPage(int currentPageNum) {
        Book book = controller.bookViewer.book;
        if (controller.activity != null && controller.zoomValueText != null && controller.zoomValueAlphaController != null) {
            controller.zoomValueText.setText(controller.activity.getString(R.string.tvPdfCurrentPageNumber,
                    book != null ? book.getActualPageNumber() : currentPageNum));
            controller.zoomValueAlphaController.show(false);
        }
    }

    @Override
    public void onActionUp() {
    }

    @Override
    public void onEndAutoMotion() {
    }

    @Override
    public void onMotion() {
    }
}
