/*
 * Keeps two slots of high-resolution page parts: forRender holds a pending render request, and
 * forDraw holds the result currently shown. The expected order is: setRequestForRender creates a
 * bitmap-less request, and needRenderData reports it. setReadyDataFromRender then swaps in a
 * matching finished render. commitRenderedToDrawData moves it into forDraw. The position checks
 * compare a slot's matrix with the current page number, top-left point and scale, so an outdated
 * part is not used.
 */
package com.zalratec.books.pdf.engine

import android.graphics.Point

class HighResolutionContainer {
    var forDraw: ScaledPartOfPage? = null
        private set
    var forRender: ScaledPartOfPage? = null
        private set

    /**
     * Frees the displayed part before replacing it; afterwards forRender is empty until the next
     * request.
     */
    fun commitRenderedToDrawData() {
        forDraw?.free()
        forDraw = null
        forDraw = forRender
        forRender = null
    }

    /**
     * Releases both parts but keeps the references, unlike freeData, which also nulls them.
     */
    fun free() {
        forDraw?.free()
        forRender?.free()
    }

    fun freeData() {
        forDraw?.free()
        forDraw = null
        forRender?.free()
        forRender = null
    }

    /**
     * All three matrix values must match exactly, including float scale equality, and the part
     * must be ready and hold a bitmap.
     */
    fun isDrawDataAccordingCurrentPosition(pageNumber: Int, leftTopPoint: Point, scaleFactor: Float) =
        forDraw?.let { highResPage ->
            highResPage.isReadyForDraw
                    && highResPage.bitmap != null && // data is not valid when bitmap == null
                    highResPage.mainPageMatrix.leftTop == leftTopPoint
                    && highResPage.mainPageMatrix.scaleFactor == scaleFactor &&
                    highResPage.mainPageMatrix.pageNum == pageNumber
        } ?: false

    /**
     * The elvis operator binds tighter than ==, so an empty forDraw compares -1f with scaleFactor.
     */
    fun isForDrawAcoordingToScaleFactor(scaleFactor: Float) =
        forDraw?.mainPageMatrix?.scaleFactor ?: -1f == scaleFactor

    fun isHighResPageReadyForDraw(): Boolean {
        return forDraw?.let {
            it.isReadyForDraw
                    && it.bitmap != null // data is not valid when bitmap == null
        } ?: false
    }

    fun isRenderedDataAccordingCurrentPosition(pageNumber: Int, leftTopPoint: Point, scaleFactor: Float): Boolean {
        return forRender?.let { highResPage ->
            highResPage.isReadyForDraw
                    && highResPage.bitmap != null && // data is not valid when bitmap == null
                    highResPage.mainPageMatrix.leftTop == leftTopPoint
                    && highResPage.mainPageMatrix.scaleFactor == scaleFactor
                    && highResPage.mainPageMatrix.pageNum == pageNumber
        } ?: false
    }

    /**
     * True only while a request exists that has neither a bitmap nor the ready flag.
     */
    fun needRenderData() = this.forRender != null && this.forRender?.bitmap == null && this.forRender?.isReadyForDraw != true

    /**
     * A finished render is accepted only if isTheSameExceptBitmap matches it to the pending
     * request and it is ready with a bitmap. Otherwise nothing changes and false is returned.
     */
    fun setReadyDataFromRender(renderedHighRes: ScaledPartOfPage): Boolean {
        if (renderedHighRes.isTheSameExceptBitmap(this.forRender) && renderedHighRes.isReadyForDraw && renderedHighRes.bitmap != null) {
            forRender?.free()
            forRender = null
            forRender = renderedHighRes
            return true
        }
        return false
    }

    /**
     * High-resolution parts are requested only above scale 1; at or below it both slots are freed
     * and cleared.
     */
    fun setRequestForRender(mainPageMatrix: MatrixController, sidePagesMatrix: List<MatrixController>?) {
        if (mainPageMatrix.scaleFactor > 1f) {
            forRender?.free()
            forRender = ScaledPartOfPage(
                bitmap = null,
                mainPageMatrix = mainPageMatrix,
                sidePagesMatrix = sidePagesMatrix
            )
        } else {
            freeData()
        }
    }

    fun toStringMatrixParams() =
        " ready = " + forRender?.isReadyForDraw +
                " num = " + forRender?.mainPageMatrix?.pageNum +
                " leftTop = " + forRender?.mainPageMatrix?.leftTop

    companion object
}
