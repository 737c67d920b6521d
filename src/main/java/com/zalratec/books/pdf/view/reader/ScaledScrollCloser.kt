/*
 * Drives timed automatic motions of the book viewer: scrolling to the next or previous page,
 * zooming between two scale factors, and panning between two focus points. Each start method
 * records the targets, sets the mode in autoMotion, marks work true, stamps startTime and requests
 * a redraw, and the drawing side then polls getTimePercentage and the interpolation helpers for
 * current values. stop ends a motion but keeps the focus points, stopAndCancel also clears them,
 * and switchPage acts on the position queued by setNewPosAndSwitchPage.
 */
package com.zalratec.books.pdf.view.reader

import android.graphics.Point
import com.zalratec.books.data.book.Book
import com.zalratec.books.data.book.ReadProgressInfo
import com.zalratec.books.data.book.TypeInteraction
import com.zalratec.books.gui.views.reader.BookViewer
import com.zalratec.books.gui.views.reader.ScrollCloser
import kotlin.math.absoluteValue

class ScaledScrollCloser(book: Book, bookViewer: BookViewer) :
    ScrollCloser(book, bookViewer) {
    companion object {
        private val TAG: String = ScaledScrollCloser::class.java.simpleName
    }

    /**
     * Read by switchPage; it stays 0 until setNewPosAndSwitchPage stores a value, so an earlier
     * switchPage navigates to position 0.
     */
    private var pendingPosition: Int = 0

    var startScale = 0f
        private set
    var endScale = 0f
        private set
    var startScaleFocus: Point = Point(0, 0)
        private set
    /**
     * Null is read as (0, 0) by centeringStep and getCenteringPercent.
     */
    var endScaleFocus: Point? = null
        private set
    private var forceScaling = false

    fun startScrollPage(startPosition: Int, endPosition: Int, workWithNext: Boolean) {
        startPoint = startPosition
        endPoint = endPosition
        autoMotion =
            if (workWithNext) AutoMotionType.SCROLLING_TO_NEXT else AutoMotionType.SCROLLING_TO_PREVIOUS
        work = true
        startTime = System.currentTimeMillis()
        bookViewer.postInvalidate()
    }

    /**
     * Zeroing both scales makes getScaleFactorByPercent return 0 until the next startScale or
     * startCenter.
     */
    fun stop(suppressInvalidateView: Boolean) {
        if (work) {
            work = false
            autoMotion = AutoMotionType.NONE
            startScale = 0f
            endScale = 0f
            if (!suppressInvalidateView) {
                bookViewer.postInvalidate()
            }
        }
    }

    override fun stopAndCancel(suppressInvalidateView: Boolean) {
        if (work) {
            super.stopAndCancel(suppressInvalidateView)
            autoMotion = AutoMotionType.NONE
            startScaleFocus = Point(0, 0)
            endScaleFocus = null
            startScale = 0f
            endScale = 0f

        }
    }

    fun getScrollTimePosition(duration: Int): Int {
        return if (work) {
            val percentage = getTimePercentage(duration) / 100
            // Example: startPoint 0, endPoint 400, duration 200 and 100 ms elapsed give 50%, so
            // position 200; when no motion is running the result is 0.
            startPoint + ((endPoint - startPoint) * percentage).toInt()
        } else 0
    }

    fun getScaleFactorByPercent(percent: Float): Float {
        val percentage = percent / 100

        // Linear interpolation, for example startScale 1, endScale 3 and percent 25 give 1.5.
        return startScale + (((endScale - startScale) * percentage))
    }

    val centeringStep: Point
        get() {
            val dX = (endScaleFocus?.x ?: 0) - startScaleFocus.x
            val dY = (endScaleFocus?.y ?: 0) - startScaleFocus.y

            // Integer division, so a 45-pixel horizontal gap gives a step of 2 and any gap under
            // 20 pixels gives 0.
            return Point(dX / 20, dY / 20)
        }

    fun getCenteringPercent(currentFocus: Point): Point {
        val percentage = Point(0, 0)
        percentage.x = calculatePercentage(
            startScaleFocus.x.toFloat(),
            endScaleFocus?.x?.toFloat() ?: 0f,
            currentFocus.x.toFloat()
        ).toInt()
        percentage.y = calculatePercentage(
            startScaleFocus.y.toFloat(),
            endScaleFocus?.y?.toFloat() ?: 0f,
            currentFocus.y.toFloat()
        ).toInt()
        return percentage
    }

    private fun calculatePercentage(
        startVal: Float,
        endVal: Float,
        currentVal: Float
    ): Float {
        var span = endVal - startVal
        // Avoid division by zero when start and end coincide
        if (span == 0f) {
            span = 1f
        }
        // With span 1, a current value still equal to start reports 100 rather than 0.
        if (span == 1f && startVal == currentVal) {
            return 100f
        }
        val part = currentVal - startVal

        // The absolute value keeps results positive in either direction: start 10, end 50 and
        // current 30 give 50, and current -10 also gives 50.
        return (part * 100 / span).absoluteValue
    }

    fun startScale(
        startScale: Float,
        endScale: Float,
        startScaleFocus: Point,
        forceScaling: Boolean,
        endScaleFocus: Point?
    ) {
        work = true
        autoMotion = AutoMotionType.AUTO_SCALE
        this.endScaleFocus = endScaleFocus
        this.startScale = startScale
        this.endScale = endScale
        this.startScaleFocus = startScaleFocus
        // One-shot flag, consumed by isForceScalingAndReset.
        this.forceScaling = forceScaling

        startTime = System.currentTimeMillis()
        bookViewer.postInvalidate()
    }

    fun startCenter(startScaleFocus: Point, endScaleFocus: Point) {
        work = true
        autoMotion = AutoMotionType.AUTO_CENTER
        this.startScaleFocus = startScaleFocus
        this.endScaleFocus = endScaleFocus

        // Both scales are fixed at 1, so scale interpolation stays at 1 during a pure pan.
        this.startScale = 1f
        this.endScale = 1f
        this.forceScaling = false

        startTime = System.currentTimeMillis()
        bookViewer.postInvalidate()
    }

    fun isAutoScaling(): Boolean {
        return isWorking() && autoMotion == AutoMotionType.AUTO_SCALE
    }

    fun isAutoCentering(): Boolean {
        return isWorking() && autoMotion == AutoMotionType.AUTO_CENTER
    }

    fun setNewPosAndSwitchPage(pos: Int) {
        pendingPosition = pos
        switchPage()
    }

    /**
     * Does not check work, but stop and stopAndCancel set autoMotion to NONE, so this turns false
     * after either.
     */
    fun isAutoScrollingToPreviousPage(): Boolean {
        return autoMotion == AutoMotionType.SCROLLING_TO_PREVIOUS
    }

    /**
     * Returns the flag and clears it, so only the first call after a startScale with forceScaling
     * true sees true.
     */
    fun isForceScalingAndReset(): Boolean {
        val forceScaling = forceScaling
        if (forceScaling) {
            this.forceScaling = false
        }
        return forceScaling
    }

    override fun switchPage() {
        // Negative values are page actions, others are book positions
        when (pendingPosition) {
            -2 -> book.navigateToNextPage()
            -1 -> book.navigateToPreviousPage()
            -3 -> {
                // This case changes no page and only schedules a redraw 1 ms later.
                bookViewer.postInvalidateDelayed(1)
            }
            else -> {
                book.navigateToPosition(
                    ReadProgressInfo(
                        pendingPosition,
                        TypeInteraction.BY_USER_TAP
                    ), false, false
                )
            }
        }
    }

    fun getTimePercentage(needDuration: Int = 300): Float {
        // Elapsed time as a share of needDuration, capped at 100: 150 ms of 300 gives 50.
        val percentage: Float = ((System.currentTimeMillis() - startTime).toFloat()) / needDuration * 100
        return if (percentage > 100) {
            100f
        } else percentage
    }


    fun getTimePercentage(): Float {
        return getTimePercentage(300)
    }
}
