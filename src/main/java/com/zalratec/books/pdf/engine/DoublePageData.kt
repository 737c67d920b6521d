/*
 * Works out which page of a two-page spread the user mostly sees. It holds the number and pixel
 * size of each half as PageDimensionParams. getMostVisiblePageNumber takes the spread's on-screen
 * bounds from a MatrixController and splits them at the scaled width of the left page. It then
 * compares how much of each half falls inside the screen, and breaks ties by distance to the
 * screen centre.
 */
package com.zalratec.books.pdf.engine

import android.graphics.Bitmap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

data class DoublePageData(
    var leftPage: PageDimensionParams,
    var rightPage: PageDimensionParams,
) {

    /**
     * Builds both halves from bitmaps; a null bitmap gives a half with notNull false and NON_VALUE
     * fields.
     */
    constructor(
        leftPageNumber: Int,
        leftPage: Bitmap?,
        rightPageNumber: Int,
        rightPage: Bitmap?,
    ) : this(
        PageDimensionParams(leftPageNumber, leftPage),
        PageDimensionParams(rightPageNumber, rightPage)
    )


    /**
     * Clips the span [pageStartPoint, pageEndPoint] to the window [0, screenWidth] and returns the
     * kept share as a percentage, e.g. page 100..500 on a 400 px screen keeps 100..400, so 300/400
     * = 75; a page wholly off-screen gives a negative value.
     */
    private fun calculateVisiblePercent(
        pageStartPoint: Int,
        pageEndPoint: Int,
        screenWidth: Int,
    ): Float {
        val startWindowPoint = 0
        val endWindowPoint = screenWidth
        val visibleStartPoint = max(pageStartPoint, startWindowPoint)
        val visibleEndPoint = min(pageEndPoint, endWindowPoint)
        val visiblePixelWidth = visibleEndPoint - visibleStartPoint
        val pageWidth = pageEndPoint - pageStartPoint
        return (visiblePixelWidth.toFloat() / pageWidth.toFloat()) * 100f
    }


    /**
     * Scaled left page width, truncated toward zero, used as the split point between the halves.
     */
    fun getLeftPageWidth(scaleFactor: Float) = (leftPage.width * scaleFactor).toInt()


    /**
     * Returns
     * Left - if two pages is visible, and left page more visible on screen, or left page is more close to the screen center
     * Right - if left page not visible, or right page is more visible on screen and left page is visible
     */
    fun getMostVisiblePageNumber(mc: MatrixController, screenWidth: Int): Int {
        // With no right bitmap the spread is a single page, so the left number is the only answer.
        if (!rightPage.notNull)
            return leftPage.number

        val leftPositionOfBitmap = mc.left
        val rightPositionOfBitmap = mc.right
        val centerXInPx = screenWidth / 2
        // Split point between the halves in screen pixels; the right half runs from here to
        // mc.right.
        val middlePositionOfBitmap = leftPositionOfBitmap + getLeftPageWidth(mc.scaleFactor)
        val leftVisiblePercent =
            calculateVisiblePercent(
                leftPositionOfBitmap,
                middlePositionOfBitmap,
                screenWidth,
            )
        val rightVisiblePercent =
            calculateVisiblePercent(
                middlePositionOfBitmap,
                rightPositionOfBitmap,
                screenWidth,
            )

        // Exact float equality happens when both halves are fully on screen (both 100) or both
        // fully off; only then is the centre distance used.
        return if (leftVisiblePercent == rightVisiblePercent) {
            // show side of page, that near center of screen
            val centerXInBitmap = leftPositionOfBitmap + (middlePositionOfBitmap - leftPositionOfBitmap) / 2
            val lastPositionOfBitmap = middlePositionOfBitmap
            val centerXOfRightPage = lastPositionOfBitmap + (rightPositionOfBitmap - lastPositionOfBitmap) / 2
            // The left page's distance is reduced by 5% of its width, so near-ties go left: halves
            // 0..500 and 500..1000 on a 1000 px screen give 250 - 25 = 225 against 250, so the
            // left page is chosen.
            val distanceFromScreenCenterToLeftPage = abs(centerXInBitmap - centerXInPx) - ((middlePositionOfBitmap - leftPositionOfBitmap) * 0.05f).toInt()
            val distanceFromScreenCenterToRightPage = abs(centerXOfRightPage - centerXInPx)
            if (distanceFromScreenCenterToLeftPage <= distanceFromScreenCenterToRightPage)
                leftPage.number
            else
                rightPage.number
        } else if (leftVisiblePercent >= rightVisiblePercent) {
            leftPage.number
        } else {
            rightPage.number
        }
    }

    companion object
}
