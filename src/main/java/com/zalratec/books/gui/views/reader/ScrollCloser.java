/*
 * Tracks one page animation at a time. start records the start and end points, the duration and a
 * switch target, then sets work. Callers then use recalculate to move currentPoint by the elapsed
 * percentage and switchPageOnAnimationFinish to detect the end. When the animation ends with a
 * switch target set, switchPage moves the book to the previous page, the next page or a position.
 * stopAndApply ends a run at the next finish check, stopAndCancel ends it at once, and free drops
 * the book and view references.
 */
package com.zalratec.books.gui.views.reader;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.ReadProgressInfo;

/**
 * A class which manages currently executed scrolling animation in BookViewer.
 */
public class ScrollCloser {
    /**
     * Special switchTarget codes, all negative; any other nonzero value is taken as a read
     * position, and 0 means no switch when the animation ends.
     */
    public static final int TO_PREV = -1;
    public static final int TO_NEXT = -2;
    public static final int TO_NOTHING = -3;
    /**
     * Lower bound in ms for drawTime; once start has run, it also keeps the percentage divisions
     * from dividing by zero.
     */
    public static final int MIN_DRAW_TIME = 100;

    public enum AutoMotionType {
        NONE,
        SCROLLING_TO_PREVIOUS,
        SCROLLING_TO_NEXT,
        AUTO_SCALE,
        AUTO_CENTER
    }

    public Book book;
    public View view;

    /**
     * Set by stopAndApply; the next switchPageOnAnimationFinish then ends the run whatever the
     * elapsed time.
     */
    public boolean applyOnFinish;
    public long drawTime;
    public AutoMotionType autoMotion;
    public long lastFrameTime;
    public int currentPoint;
    public int endPoint;
    public int startPoint;
    public long startTime;
    public int switchTarget;
    public boolean work;
    public boolean switchOnFinish;


    public ScrollCloser(@NonNull Book book, @NonNull View bookViewer) {
        this.switchTarget = 0;
        this.work = false;
        this.switchOnFinish = false;
        this.autoMotion = AutoMotionType.NONE;
        this.book = book;
        this.view = bookViewer;
    }

    public void free() {
        book = null;
        this.view = null;
    }

    public Book getBook() {
        return book;
    }

    public View getBookViewer() {
        return view;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public long getScrolledPercentage() {
        long offsetTime = System.currentTimeMillis();
        // Integer percent of drawTime that has elapsed, capped at 100; for example, 125 ms into a
        // 250 ms run gives 50.
        long offset = (100L * (offsetTime - startTime)) / drawTime;
        return Math.min(offset, 100L);
    }

    public boolean isWorkWithNext() {
        return isWorking() && autoMotion == AutoMotionType.SCROLLING_TO_NEXT;
    }

    public boolean isWorkWithPrevious() {
        return isWorking() && autoMotion == AutoMotionType.SCROLLING_TO_PREVIOUS;
    }

    public boolean isWorking() {
        return work;
    }

    public void recalculate() {
        long offset = getScrolledPercentage();

        if (endPoint < startPoint) {
            // Moving downward: with start 600, end 0 and 50 percent elapsed, the result is 600 -
            // 50*600/100 = 300.
            currentPoint = (int) (startPoint - (offset * (startPoint - endPoint) / 100L));
        } else {
            // Moving upward: with start 0, end 600 and 25 percent elapsed, the result is 150.
            currentPoint = (int) (offset * (endPoint - startPoint) / 100L + startPoint);
        }
    }

    public void start(boolean switchToNext, int sPoint, int ePoint, int dp, int switchTarget, int timeScale) {
        // Any nonzero target, including the negative codes, makes the page switch when the
        // animation ends.
        this.switchOnFinish = switchTarget != 0;
        this.switchTarget = switchTarget;
        this.autoMotion = switchToNext ? AutoMotionType.SCROLLING_TO_NEXT : AutoMotionType.SCROLLING_TO_PREVIOUS;
        this.startPoint = sPoint;
        this.endPoint = ePoint;

        if (dp <= 0) {
            this.drawTime = MIN_DRAW_TIME;
        } else {
            // Duration grows with distance: timeScale 1, points 0 to 500 and dp 2 give 250 ms; a
            // result under 100 is raised to MIN_DRAW_TIME.
            this.drawTime = timeScale * Math.abs(ePoint - sPoint) / dp;
        }
        drawTime = Math.max(drawTime, MIN_DRAW_TIME);
        startTime = System.currentTimeMillis();
        lastFrameTime = startTime;
        work = true;
        // Cleared so that a stopAndApply left over from an earlier run cannot end this one early.
        applyOnFinish = false;
        // Needs the view, so start cannot follow free.
        view.postInvalidate();
    }

    public void stopAndApply() {
        if (work) {
            // Only flags the end; work is cleared, and any switch happens, in the next
            // switchPageOnAnimationFinish.
            applyOnFinish = true;

            if (view != null) {
                view.postInvalidate();
            }
        }
    }

    public void stopAndCancel(boolean cancelOnly) {
        if (work) {
            // Ends the run at once without calling switchPage; cancelOnly skips the redraw
            // request.
            work = false;

            if (!cancelOnly) {
                view.postInvalidate();
            }
        }
    }

    public void switchPage() {
        if (switchTarget == TO_NOTHING) {
            // TO_NOTHING only asks for a redraw after 1 ms, and the book stays on its page.
            view.postInvalidateDelayed(1);
        } else {
            boolean skipDrawing = false;
            boolean shouldWaitUntilPageFullyDrawn = true;

            if (switchTarget == TO_PREV) {
                book.navigateToPreviousPage();
            } else {
                if (switchTarget == TO_NEXT) {
                    book.navigateToNextPage();
                } else {
                    // Any other target is a read position, so 1500 becomes ReadProgressInfo(1500),
                    // which is navigated to without skipping drawing and while waiting until the
                    // page is fully drawn.
                    ReadProgressInfo positionInfo = new ReadProgressInfo(switchTarget);
                    book.navigateToPosition(positionInfo, skipDrawing, shouldWaitUntilPageFullyDrawn);
                }
            }
        }
    }

    public boolean switchPageOnAnimationFinish() {
        lastFrameTime = System.currentTimeMillis();
        // work can only go from true to false here. It stays set while no stopAndApply is pending
        // and no more than drawTime ms have passed; for example, 260 ms into a 250 ms run clears
        // it.
        work &= !applyOnFinish && (lastFrameTime - startTime) <= drawTime;
        if (!work) {
            // switchOnFinish is left as is, so every call made after the end runs switchPage while
            // it is set.
            if (switchOnFinish) {
                switchPage();
            }

        }

        // True once the run has ended or been stopped.
        return !work;
    }
}
