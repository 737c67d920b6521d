/*
 * Renders a high-resolution image of a zoomed page into a fresh bitmap through the engine's
 * pdfRenderManager. Only pages whose extData is ScaleData and whose high-res data reports
 * needRenderData are rendered. The pass under the main page matrix runs first, then one pass for
 * each side page matrix, all into the same bitmap. In each pass the area covered by the matrix is
 * painted white, the page is drawn, and in two-page mode the following page is drawn to its right.
 * The filled bitmap is handed back through setReadyDataFromRender, and render is synchronized so
 * only one render runs at a time on an instance.
 */
package com.zalratec.books.pdf.engine

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Build

import androidx.annotation.RequiresApi

import com.obrovex.engbook.forpublic.AlBitmap
import com.zalratec.books.pdf.engine.PdfBookEngine.PageParams

import kotlin.math.max
import kotlin.math.min

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PdfHighResolutionRender(
    private val engine: PdfBookEngine) {

    /**
     * Per-pass state: the current matrix, the page numbers derived from it, and a running xOffset.
     * The xOffset tells the second page of a pair where the first one ended.
     */
    private inner class RenderParams(val scaledPage: ScaledPartOfPage) {
        var matrixController: MatrixController = scaledPage.mainPageMatrix
            set(value) {
                // Assigning a matrix resets xOffset and recomputes both page numbers, so each pass
                // starts at the matrix's own left edge.
                field = value
                xOffset = 0
                pageNum = field.pageNum
                secondPageNum = -1

                // вторая страница для растровой страницы пары страниц
                if (engine.pageParams.twoPage) {
                    secondPageNum = pageNum + 1

                    if (engine.isValidPageNumber(secondPageNum) && engine.isNotCoverPager(pageNum)
                        && secondPageNum > pageNum) {
                        secondPageNum = secondPageNum
                    } else {
                        secondPageNum = -1
                    }
                }
            }

        var xOffset = 0
        var pageNum = -1
        var secondPageNum = -1

        /**
         * A property initializer sets the backing field without calling the setter, so this
         * assignment is what derives pageNum and secondPageNum for the first pass.
         */
        init {
            matrixController = this.scaledPage.mainPageMatrix
        }

        /**
         * Limits drawing to the matrix's on-screen area inside the bitmap. Matrix left -50 and
         * right 900 with maxWidth 800 gives 0..800.
         */
        fun getClipRect(maxWidth: Int, maxHeight: Int): Rect {
            // оптимизация производительности - отрисовка только страницы
            val clipRect = Rect()
            clipRect.left = matrixController.left
            clipRect.right = matrixController.right
            clipRect.top = matrixController.top
            clipRect.bottom = matrixController.bottom

            clipRect.left = max(clipRect.left, 0)
            clipRect.top = max(clipRect.top, 0)
            clipRect.right = min(clipRect.right, maxWidth)
            clipRect.bottom = min(clipRect.bottom, maxHeight)

            return clipRect
        }
    }

    @Synchronized
    fun render(
        pageToHigh: AlBitmap,
        maxWidth: Int,
        maxHeight: Int,
        twoPages: Boolean
    ): Boolean {
        // Returns false when extData is not ScaleData, no render is needed, or there is no
        // forRender data.
        var flagOk = false
        val extData = pageToHigh.extData

        if (extData is ScaleData) {
            if (extData.highRes.needRenderData()) {
                // Works on a copy of forRender. If rendering or the hand-off fails, that copy is
                // freed.
                val page = extData.highRes.forRender?.copy() ?: return flagOk

                with(RenderParams(page)) {
                    val pageParams = PageParams(
                        maxWidth, maxHeight, maxWidth, maxHeight,
                        0, engine.pageParams.twoPage)

                    // The target bitmap is generated from PageParams built with maxWidth and
                    // maxHeight and the engine's two-page setting.
                    scaledPage.bitmap = engine.generateBitmapByPageParams(pageParams)

                    flagOk = renderPagePair(this, maxWidth, maxHeight, twoPages)
                    if (flagOk) {
                        // The page is marked ready before the hand-off, and freed if
                        // setReadyDataFromRender reports false.
                        page.isReadyForDraw = true
                        flagOk = extData.highRes.setReadyDataFromRender(scaledPage)
                        if (!flagOk) {
                            page.free()
                        }
                    } else {
                        page.free()
                    }
                }
            }
        }
        return flagOk
    }

    private fun renderPagePair(
        renderParams: RenderParams,
        maxWidth: Int,
        maxHeight: Int,
        twoPages: Boolean): Boolean {
        var destWidth = maxWidth

        // In two-page mode each page is fitted into half the width, e.g. 1600 becomes 800.
        if (twoPages) {
            destWidth /= 2
        }

        // очистка белым
        renderParams.scaledPage.bitmap?.let { bitmap ->
            val clear = renderParams.getClipRect(maxWidth, maxHeight)
            val paint = Paint().also {
                it.color = Color.WHITE
            }
            Canvas(bitmap).also {
                it.drawRect(clear, paint)
            }
        }

        var flagOk = renderSinglePage(renderParams, renderParams.pageNum, destWidth, maxHeight)

        // The second page of a pair is rendered only if the first succeeded.
        if (flagOk && renderParams.secondPageNum >= 0) {
            flagOk = flagOk and renderSinglePage(renderParams, renderParams.secondPageNum, destWidth, maxHeight)
        }

        // Each side matrix is assigned through the setter, so the page numbers come from that
        // matrix and xOffset restarts at 0. The overall result is false if any pass fails.
        renderParams.scaledPage.sidePagesMatrix?.forEach { matrixController ->
            renderParams.matrixController = matrixController

            // очистка белым
            renderParams.scaledPage.bitmap?.let { bitmap ->
                val clear = renderParams.getClipRect(maxWidth, maxHeight)
                val paint = Paint().also {
                    it.color = Color.WHITE
                }
                Canvas(bitmap).also {
                    it.drawRect(clear, paint)
                }
            }

            var flagSide = renderSinglePage(
                renderParams,
                renderParams.pageNum,
                destWidth,
                maxHeight
            )

            if (flagSide && renderParams.secondPageNum >= 0) {
                flagSide = flagSide and renderSinglePage(
                    renderParams,
                    renderParams.secondPageNum,
                    destWidth,
                    maxHeight
                )
            }
            flagOk = flagOk and flagSide
        }

        return flagOk
    }

    /**
     * Returns false only when the engine has no pdfRenderManager; a null target bitmap skips
     * drawing but still returns true.
     */
    private fun renderSinglePage(
        renderParams: RenderParams,
        pageNum: Int,
        maxWidth: Int,
        maxHeight: Int
    ): Boolean {
        val pdfRenderManager = engine.pdfRenderManager
        var flagOk = false

        pdfRenderManager?.let { manager ->
            manager.openPageIfNotCurrent(pageNum)

            val pageParams = PageParams(
                manager.pageWidth,
                manager.pageHeight,
                maxWidth, maxHeight,
                0, false
            )

            // The fit factor maps the PDF page size into the destination box. It is multiplied by
            // the matrix zoom, and the result is placed at the matrix's left (plus xOffset) and
            // top.
            val fitSize = engine.getScaleFactor(pageParams)

            val destMatrix = Matrix(renderParams.matrixController.matrix)

            val scaleFactor = fitSize * renderParams.matrixController.scaleFactor
            val xOffset =
                renderParams.xOffset.toFloat() + renderParams.matrixController.left.toFloat()
            val yOffset = renderParams.matrixController.top.toFloat()

            // setScale replaces the matrix contents, so the final transform is just this scale
            // followed by the translation.
            destMatrix.setScale(scaleFactor, scaleFactor)
            destMatrix.postTranslate(xOffset, yOffset)

            val bitmap = renderParams.scaledPage.bitmap

            if (bitmap != null) {
                manager.render(bitmap, null, destMatrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            }
            // Page width 600, fit 1.2 and zoom 1.5 give scale 1.8, so the next page of the pair
            // starts 1080 pixels right of the matrix's left.
            renderParams.xOffset = (pageParams.pageWidth * scaleFactor).toInt()
            flagOk = true
        }

        return flagOk
    }
}
