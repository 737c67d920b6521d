package unnamed;

import android.view.View;

import com.zalratec.books.pdf.view.ScaledModeController;

/**
 * Click on the zoomed page's previous-page button: the viewer goes back as a swipe does, by part
 * of a screen while zoomed.
 */
public final class PrevPageClickListener implements View.OnClickListener {
    public final ScaledModeController controller;

    public PrevPageClickListener(ScaledModeController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.bookViewer.handleSwipePrevious();
    }
}
