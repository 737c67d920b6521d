/*
 * Works out the point of a page that should sit at a screen target, and shifts a MatrixController
 * so that point lands there. The anchor is kept in unscaled page pixels. It is computed once in
 * init, and again whenever evalMiddleAnchorPointForPage is called. The align methods scale the
 * anchor by the controller's scaleFactor and add the controller's left/top to find its current
 * screen position. They then hand the difference from the target to addTranslation.
 */
package com.zalratec.books.pdf.engine

import android.graphics.Point

import com.obrovex.engbook.forpublic.AlBitmap

class PageMiddlePoint(
        pageNumber: Int,
        private val screenWidth: Int,
        private val screenHeight: Int,
        var pageWidth: Int,
        var pageHeight: Int) {

    /**
     * Mutable and shared: each evalMiddleAnchorPointForPage call overwrites it in place and
     * returns this same instance, so a caller holding the returned Point sees later changes.
     */
    val anchorPoint = Point(0, 0)

    init {
        evalMiddleAnchorPointForPage(screenWidth, screenHeight, pageWidth, pageHeight)
    }

    /**
     * Translating by -left moves the controller's left edge to screen x = 0.
     */
    fun alignLeftMatrixToLeftScreen(mc: MatrixController) {
        mc.addTranslation(-mc.left, 0)
    }

    fun alignMatrixToCenterScreenHeight(mc: MatrixController) {
        alignMatrixToPointY(mc, screenHeight / 2)
    }

    fun alignMatrixToCenterScreenWidth(mc: MatrixController) {
        alignMatrixToPointX(mc, screenWidth / 2)
    }

    /**
     * With anchor (300, 400), scaleFactor 2 and left -100, the anchor is at screen x 500. Aligning
     * to a 1080-wide screen centre (540) passes a shift of 40.
     */
    fun alignMatrixToPointX(mc: MatrixController, xForAlign: Int) {
        val shiftX = xForAlign - getScreenCoordForAnchorPoint(mc).x
        mc.addTranslation(shiftX, 0)
    }

    fun alignMatrixToPointY(mc: MatrixController, yForAlign: Int) {
        val shiftY = yForAlign - getScreenCoordForAnchorPoint(mc).y
        mc.addTranslation(0, shiftY)
    }

    fun alignTopMatrixToTopScreen(mc: MatrixController) {
        mc.addTranslation(0, -mc.top)
    }

    /**
     * Uses the live bitmap's size when one exists and is not recycled, otherwise the size stored
     * on the AlBitmap. Either way it overwrites the pageWidth/pageHeight fields before computing
     * the anchor.
     */
    fun evalMiddleAnchorPointForPage(page: AlBitmap, screenWidth: Int, screenHeight: Int): Point {
        val bmp = page.bmp
        pageWidth = if (bmp == null || bmp.isRecycled) page.width else bmp.width
        pageHeight = if (bmp == null || bmp.isRecycled) page.height else bmp.height

        return evalMiddleAnchorPointForPage(screenWidth, screenHeight, pageWidth, pageHeight)
    }

    /**
     * Truncates toward zero, so anchor 301 at scale 0.5 gives 150.
     */
    fun getScaledAnchorPoint(scaleFactor: Float): Point {
        return Point((anchorPoint.x * scaleFactor).toInt(),
                (anchorPoint.y * scaleFactor).toInt())
    }

    /**
     * The screen position is the controller's top-left corner plus the anchor scaled by the
     * current zoom.
     */
    fun getScreenCoordForAnchorPoint(mc: MatrixController): Point {
        val scaledAnchorPoint = getScaledAnchorPoint(mc.scaleFactor)
        val point = Point()
        point.x = mc.left + scaledAnchorPoint.x
        point.y = mc.top + scaledAnchorPoint.y

        return point
    }

    fun evalMiddleAnchorPointForPage(screenWidth: Int, screenHeight: Int,
                                     pageWidth: Int, pageHeight: Int): Point {
        // The anchor starts at the page centre in page pixels, e.g. (300, 400) for a 600x800 page.
        val anchorPoint = Point(pageWidth / 2, pageHeight / 2)

        val shiftToAlignOnScreenCenter = Point()
        shiftToAlignOnScreenCenter.x = getTopXShiftForBitmapCentering(pageWidth, screenWidth)
        shiftToAlignOnScreenCenter.y = getTopYShiftForBitmapCentering(pageHeight, screenHeight)

        if (shiftToAlignOnScreenCenter.x < 0) {
            anchorPoint.x = anchorPoint.x - shiftToAlignOnScreenCenter.x
        }

        if (shiftToAlignOnScreenCenter.y < 0) {
            anchorPoint.y = anchorPoint.y - shiftToAlignOnScreenCenter.y
        }

        this.anchorPoint.x = anchorPoint.x
        this.anchorPoint.y = anchorPoint.y

        return this.anchorPoint
    }

    companion object
}
