/*
 * Resets the zoom from the default-scale button. The book viewer's page controller, if it handles
 * zoom, is sent back to default scale about its own auto-centre point.
 */
package unnamed;

import android.view.View;

import com.zalratec.books.gui.views.reader.OnPageTouchEventHandler;
import com.zalratec.books.pdf.engine.IZoomHandler;
import com.zalratec.books.pdf.view.ScaledModeController;

/**
 * Click on the default-scale button: the zoom handler goes back to scale 1 about the screen's
 * centre.
 */
public final class DefaultScaleClickListener implements View.OnClickListener {
    public final ScaledModeController controller;

    public DefaultScaleClickListener(ScaledModeController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        OnPageTouchEventHandler handler = controller.bookViewer.pageController;
        // Page controllers that don't implement IZoomHandler have no zoom, so the click then does
        // nothing.
        if (handler instanceof IZoomHandler) {
            IZoomHandler zoomHandler = (IZoomHandler) handler;
            zoomHandler.gotoDefaultScale(zoomHandler.getDestPointForAutoCenter());
        }
    }
}
