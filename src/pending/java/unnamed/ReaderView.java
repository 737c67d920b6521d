/*
 * Contract for the reader's page view. It gives access to the renderer, book viewer, session and
 * layout, and supports page navigation, scrolling, text width changes and removal of highlight
 * layers.
 */
package unnamed;

import com.zalratec.books.gui.views.reader.BookViewer;

public interface ReaderView {
    PageRenderer getRenderer();

    BookViewer getBookViewer();

    void setCurrentPage(int offset);

    void refresh();

    ReaderSession getSession();

    int getCurrentPage();

    int getPageOffset(int yOffset, int pageHeightWithMargins, int linePadding, int movedLines);

    void removeHighlightLayers();

    void scrollTo(int x, int y);

    PageLayout getLayout();

    boolean isRtlLayout();

    void setTextWidth(float x);
}
