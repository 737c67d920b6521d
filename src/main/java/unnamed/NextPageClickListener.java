package unnamed;

import android.view.View;

import com.zalratec.books.pdf.view.ScaledModeController;

/**
 * Click on the zoomed page's next-page button: the viewer goes on as a swipe does, by part of a
 * screen while zoomed.
 */
public final class NextPageClickListener implements View.OnClickListener {
    public final ScaledModeController controller;

    public NextPageClickListener(ScaledModeController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.bookViewer.handleSwipeNext();
    }
}
