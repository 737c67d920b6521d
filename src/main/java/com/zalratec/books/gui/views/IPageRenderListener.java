package com.zalratec.books.gui.views;

/**
 * May be called several times for one page, so check the flag before treating the page as final.
 */
public interface IPageRenderListener {
    /**
     * Called when the page has been fully rendered. Also, this method can be called when new fragment slides are ready to be rendered
     * (this logic is for the slides mode)
     *
     * @param isCurrentPageFullyRendered - determines whether the current page has been fully rendered
     */
    void onPagesRendered(boolean isCurrentPageFullyRendered);
}
