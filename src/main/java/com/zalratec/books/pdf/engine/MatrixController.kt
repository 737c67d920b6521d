/*
 * Wraps an android Matrix that places one page (or spread) on screen, and reads position and scale
 * back from its values. Scaling is kept within DEFAULT_SCALE..MAX_SCALE. Every scale call passes
 * the same factor for x and y, so MSCALE_X alone gives the scale. The page number, size, position
 * type and spread data travel with the matrix. They come from an AlBitmap, whose extData may carry
 * ScaleData. They are also handed to DoublePageData to pick the visible page.
 */
package com.zalratec.books.pdf.engine

import android.graphics.Matrix
import android.graphics.Point
import androidx.annotation.VisibleForTesting
import com.obrovex.engbook.forpublic.AlBitmap
import kotlin.jvm.JvmField
import kotlin.math.roundToInt

class MatrixController(
    @JvmField val matrix: Matrix,
    var pageNumber: Int,
    var pagePositionType: PagePositionType?,
    var doublePageData: DoublePageData?,
    var pageWidth: Int,
    var pageHeight: Int
) {

    companion object {
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val DEFAULT_SCALE: Float = 1f
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val MAX_SCALE = 5f
    }

    /**
     * Prefers the live bitmap's size; a missing or recycled bitmap falls back to the page's stored
     * width and height.
     */
    constructor(matrix: Matrix, page: AlBitmap) : this(
        matrix,
        page.position,
        (page.extData as? ScaleData)?.pagePositionType,
        (page.extData as? ScaleData)?.doublePageData,
        if (page.bmp != null && !page.bmp.isRecycled) page.bmp.width else page.width,
        if (page.bmp != null && !page.bmp.isRecycled) page.bmp.height else page.height
    )

    /**
     * Shared scratch buffer; each getter refills it from the matrix before reading, so values are
     * never stale.
     */
    private val matrixValues = FloatArray(9)


    fun clone(page: AlBitmap): MatrixController {
        // Copies the matrix so later changes to the clone do not move this page.
        return MatrixController(Matrix(matrix), page)
    }

    fun clone(): MatrixController {
        return MatrixController(Matrix(matrix), pageNumber, pagePositionType, doublePageData, pageWidth, pageHeight)
    }

    val pageNum: Int
        get() = pageNumber

    val originWidth: Int
        get() = pageWidth

    val originHeight: Int
        get() = pageHeight

    /**
     * Scaled size rounded to the nearest pixel, e.g. 600 px at scale 1.5 gives 900.
     */
    val width: Int
        get() = (originWidth * scaleFactor).roundToInt()

    val height: Int
        get() = (originHeight * scaleFactor).roundToInt()

    val left: Int
        get() {
            matrix.getValues(matrixValues)
            return matrixValues[Matrix.MTRANS_X].roundToInt()
        }

    val top: Int
        get() {
            matrix.getValues(matrixValues)
            return matrixValues[Matrix.MTRANS_Y].roundToInt()
        }

    val scaleFactor: Float
        get() {
            matrix.getValues(matrixValues)
            return matrixValues[Matrix.MSCALE_X]
        }

    val leftTop: Point
        get() {
            matrix.getValues(matrixValues)
            return Point(matrixValues[Matrix.MTRANS_X].roundToInt(), matrixValues[Matrix.MTRANS_Y].roundToInt())
        }

    /**
     * Derived from the translation plus the scaled size, not from the matrix mapping.
     */
    val right: Int
        get() = left + width

    val bottom: Int
        get() = top + height

    val isReachScaleLimit: Boolean
        get() = scaleFactor <= DEFAULT_SCALE || scaleFactor >= MAX_SCALE
    val isReachDownScaleLimit: Boolean
        get() = scaleFactor <= DEFAULT_SCALE
    val isReachUpScaleLimit: Boolean
        get() = scaleFactor >= MAX_SCALE
    val isNotScaled: Boolean
        get() = scaleFactor == DEFAULT_SCALE

    /**
     * Pulls scale back into range about the focus point, e.g. 6 becomes 6 * (5/6) = 5. The nested
     * addScaling call then finds it in range and stops.
     */
    private fun clampScale(focusPoint: Point?) {
        if (scaleFactor < DEFAULT_SCALE)
            resetToValueScale(DEFAULT_SCALE, focusPoint)
        else if (scaleFactor > MAX_SCALE)
            resetToValueScale(MAX_SCALE, focusPoint)
    }

    fun setScaling(scaleFactor: Float) {
        // setScale replaces the whole matrix, so any translation is dropped.
        matrix.setScale(scaleFactor, scaleFactor)
        clampScale(null)
    }

    fun resetToValueScale(toValue: Float, focusPoint: Point?) {
        addScaling(toValue / scaleFactor, focusPoint)
    }

    fun addScaling(scaleFactor: Float, focusPoint: Point?) {
        // postScale returns a non-null Boolean, so the fallback scale about the origin runs only
        // when focusPoint is null.
        val result = focusPoint?.let { matrix.postScale(scaleFactor, scaleFactor, focusPoint.x.toFloat(), focusPoint.y.toFloat()) }
        if (result == null)
            matrix.postScale(
                scaleFactor,
                scaleFactor
            )
        clampScale(focusPoint)
    }

    fun addTranslation(deltaX: Int, deltaY: Int) {
        if (deltaX != 0 || deltaY != 0)
            matrix.postTranslate(deltaX.toFloat(), deltaY.toFloat())
    }

    fun setPosition(absoluteX: Int, absoluteY: Int) {
        // setTranslate resets scale to 1 along with the position.
        matrix.setTranslate(absoluteX.toFloat(), absoluteY.toFloat())
    }


    /**
     * Stores the spread so this controller keeps the last data used for the choice.
     */
    fun getVisiblePageNumber(doublePageData: DoublePageData, screenWidth: Int): Int {
        this.doublePageData = doublePageData
        return doublePageData.getMostVisiblePageNumber(this, screenWidth)
    }

    fun setNewPageParams(page: AlBitmap) {
        pageNumber = page.position
        pagePositionType = (page.extData as? ScaleData)?.pagePositionType
        doublePageData = (page.extData as? ScaleData)?.doublePageData
        // Takes the page's stored size, not the bitmap size as the constructor does.
        pageWidth = page.width
        pageHeight = page.height
    }
    fun checkPageParams(page: AlBitmap) {
        // Size is updated only for the page this controller already shows, while the position type
        // is refreshed for any page.
        if (page.position == pageNumber && (page.width != pageWidth || page.height != pageHeight)) { // changes happen only for current page
            pageWidth = page.width
            pageHeight = page.height
        }
        pagePositionType = (page.extData as? ScaleData)?.pagePositionType
    }
}
