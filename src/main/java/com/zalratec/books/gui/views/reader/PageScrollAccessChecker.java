package com.zalratec.books.gui.views.reader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.Book;

/**
 * Helps to check if it is allowed to scroll to next/previous page.
 */
public class PageScrollAccessChecker implements IReadPositionAccessController {

    public static final String TAG = "PageScrollAccessChecker";

    @Nullable
    private final IReadPositionAccessController controller;

    /**
     * A null controller makes every position accessible.
     */
    PageScrollAccessChecker(@Nullable IReadPositionAccessController controller) {
        this.controller = controller;
    }

    /**
     * Indicates whether it is allowed to scroll to next page.
     *
     * @param book Book, scrolling of which is checked
     * @return true if it is allowed to scroll to next page
     */
    public boolean hasAccessToNextPage(@NonNull Book book) {
        // Checks the first position after the end of the current page.
        return controller == null || controller.isBookPositionAccessible(book,
                book.getPageEndPosition() + 1);
    }

    /**
     * Indicates whether it is allowed to scroll to previous page.
     *
     * @param book Book, scrolling of which is checked
     * @return true if it is allowed to scroll to previous page
     */
    public boolean hasAccessToPreviousPage(@NonNull Book book) {
        // Checks the position just before the current read position.
        return controller == null || controller.isBookPositionAccessible(book,
                book.getReadPosition() - 1);
    }

    /**
     * Indicates whether it is allowed to scroll to requested position.
     *
     * @param book           Book, scrolling of which is checked
     * @param touchedSpotCat Touched spot category which is processed.
     * @return true if it is allowed to scroll to requested page.
     */
    public boolean isAllowedToScroll(@NonNull Book book, int touchedSpotCat) {
        boolean allowedToScroll = true;

        // category -3 needs no access check
        if (controller != null && touchedSpotCat != -3) {
            int positionToScroll;

            // -2 checks the next page and -1 the previous page.
            switch (touchedSpotCat) {
                case -2:
                    positionToScroll = book.getPageEndPosition() + 1;
                    break;
                case -1:
                    positionToScroll = book.getReadPosition() - 1;
                    break;
                default:
                    // Unknown categories are refused, but only when a controller is set. Without
                    // one, every category is allowed.
                    return false;
            }

            allowedToScroll = controller.isBookPositionAccessible(book,
                    positionToScroll);
        }

        return allowedToScroll;
    }

    @Override
    public boolean isBookPositionAccessible(@NonNull Book book, int position) {
        return controller == null || controller.isBookPositionAccessible(book, position);
    }
}
