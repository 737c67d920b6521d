/*
 * Holds selection state: the anchor and cursor points and the selection's start and end read
 * positions, all set together by setSelectionPoints, plus the handle mode remembered in
 * selectionMode. resolveSelectionMode uses these points to choose which handle a touch at (x, y)
 * moves. isStartOnPage and isSelectionVisible compare the stored positions with the bounds of the
 * book's current page. Disabling selection clears the remembered mode, so the next resolution
 * adopts the requested one.
 */
package com.zalratec.books.gui.views.reader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.data.book.Book;

/**
 * Manages the logic for text selection handle movement and visibility.
 * It tracks touch movement to decide which handle (start or end) is being
 * dragged and determines if the selection should be visible based on the
 * reading position.
 */
public class TextSelectionHelper {
    public final int tolerance;
    public final int defaultFallbackDistance;

    public boolean selectionEnabled;
    public boolean selectionInProgress;
    @Nullable
    public AlPoint cursorPoint;
    @Nullable
    public AlPoint anchorPoint;
    /**
     * Set only by the first resolution after selection is enabled; it is null before that and
     * after disabling.
     */
    public EngBookMyType.TAL_SCREEN_SELECTION_MODE selectionMode;
    @Nullable
    public String selectedText;
    public int selectionStartPosition;
    public int selectionEndPosition;
    public boolean selectionLocked;
    public int pendingHandleIndex;

    public TextSelectionHelper(int fallbackSelectionDistance,
                               int extraTolerance) {
        this.selectionEnabled = false;
        this.selectionInProgress = false;
        this.selectionMode = null;
        this.pendingHandleIndex = -1;
        this.selectionLocked = false;
        this.tolerance = extraTolerance;
        // A non-positive fallback distance is replaced by 200, so 0 or -5 give 200 while 150 stays
        // 150.
        if (fallbackSelectionDistance > 0) {
            this.defaultFallbackDistance = fallbackSelectionDistance;
        } else {
            this.defaultFallbackDistance = 200;
        }
    }

    @NonNull
    public EngBookMyType.TAL_SCREEN_SELECTION_MODE resolveSelectionMode(@NonNull Book book,
                                                                         @NonNull EngBookMyType.TAL_SCREEN_SELECTION_MODE newMode,
                                                                         int x,
                                                                         int y) {
        boolean shouldSetModeToEnd = false;

        // Runs only when both points are known. A START request becomes END when the touch is at
        // or right of and below the cursor's top-left corner, or lower than cursor.y +
        // cursor.height.
        if (cursorPoint != null && anchorPoint != null) {
            if (newMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.START
                    && (x >= cursorPoint.x && y >= cursorPoint.y || y > cursorPoint.y + cursorPoint.height)) {
                newMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.END;
            } else if (newMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END
                    && x <= anchorPoint.x && y <= anchorPoint.y + anchorPoint.height || y < anchorPoint.y) {
                // Reached when an END request is at or left of the anchor and not below its line.
                // Because && binds tighter than ||, it is also reached whenever y is less than
                // anchorPoint.y, whatever the request, once the START branch did not match.
                newMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.START;
            }
        }

        if (selectionMode == null) {
            selectionMode = newMode;
            shouldSetModeToEnd = true;
        } else if (anchorPoint != null
                && selectionMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END
                && y >= anchorPoint.y
                && y <= anchorPoint.y + (anchorPoint.height * 2f)
                && x < (anchorPoint.x + 50)) {
            // With END remembered, a touch from anchorPoint.y to two anchor heights below it, and
            // left of anchorPoint.x + 50, keeps the request; an anchor at y 300 with height 40
            // accepts y 300 to 380.
            shouldSetModeToEnd = true;
        } else if (anchorPoint != null && anchorPoint.y < 0 && anchorPoint.x < 0
                && isStartOnPage(book) && selectionMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END) {
            // Both anchor coordinates are negative while the selection start is on the current
            // page and END is remembered, so the request is refused.
            shouldSetModeToEnd = false;
        } else {
            shouldSetModeToEnd = true;
        }

        // The request survives only if it equals the remembered mode and the flag allows it;
        // otherwise END is returned. Remembered END with a START request gives END, while
        // remembered START returns the request unchanged.
        if (selectionMode == newMode && shouldSetModeToEnd) {
            newMode = selectionMode;
        } else {
            newMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.END;
        }

        return newMode;
    }

    public final boolean isStartOnPage(@NonNull Book book) {
        int pageStartPosition = book.getReadPosition();
        int pageEndPosition = book.getPageEndPosition();
        // Inclusive at both ends: with the page spanning 100 to 200, starts of 100 and 200 both
        // count as on the page.
        return selectionStartPosition >= pageStartPosition && selectionStartPosition <= pageEndPosition;
    }

    public boolean isSelectionVisible(@Nullable Book book) {
        boolean isSelectionOnCurrentPage = false;

        if (book != null) {
            int startPosition = book.getReadPosition();
            int endPosition = book.getPageEndPosition();

            // Nothing is visible while selection is disabled or either page bound is negative.
            if (!(!selectionEnabled || startPosition < 0 || endPosition < 0)) {
                // Visible if the start or end lies within the page, or the page lies inside the
                // selection. A page of 100 to 200 with a selection of 50 to 300 matches the last
                // case, while a selection of 250 to 300 matches none.
                isSelectionOnCurrentPage = startPosition <= selectionStartPosition
                        && endPosition >= selectionStartPosition
                        || startPosition <= selectionEndPosition
                        && endPosition >= selectionEndPosition
                        || startPosition >= selectionStartPosition
                        && endPosition <= selectionEndPosition;
            }
        }

        return isSelectionOnCurrentPage;
    }

    public void setSelectionEnabled(boolean isEnabled) {
        selectionEnabled = isEnabled;
        if (!isEnabled) {
            // Forgets the remembered handle mode so the next resolveSelectionMode adopts the
            // request.
            selectionMode = null;
        }
    }

    public void setSelectionPoints(@NonNull AlPoint anchor, @NonNull AlPoint cursor,
                                   @Nullable AlPoint selectionPosition) {
        anchorPoint = anchor;
        cursorPoint = cursor;
        // selectionPosition carries the start position in x and the end position in y; without it,
        // both become 0.
        selectionStartPosition = selectionPosition != null
                ? selectionPosition.x
                : 0;
        selectionEndPosition = selectionPosition != null
                ? selectionPosition.y
                : 0;
    }

    public int getSelectionEndPosition() {
        return selectionEndPosition;
    }

    public int getSelectionStartPosition() {
        return selectionStartPosition;
    }
}
