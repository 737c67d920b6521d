/*
 * Draws the current PDF page and its rendered neighbours onto a Canvas, and tracks the screen area
 * they cover. onDraw aligns and draws the current page. Once that page is fully rendered, it walks
 * the left, right, top and bottom page maps in turn. Each neighbour's matrix is cloned from the
 * previous page's matrix and shifted by a page size, so pages chain outward from the current one.
 * Results gather in one AllSidePagesMatrixContainer shared by the four walks; a visible neighbour
 * that is not yet rendered stops later walks and suppresses the high-resolution layer and the
 * dividers. pagesRect is reset on every onDraw call and then widened by each side page that gets
 * drawn.
 */
package com.zalratec.books.pdf.drawer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.view.MotionEvent

import androidx.collection.SparseArrayCompat

import com.obrovex.engbook.forpublic.AlBitmap
import com.obrovex.engbook.forpublic.EngBookMyType
import com.zalratec.books.pdf.engine.MatrixController
import com.zalratec.books.pdf.engine.ScaleData

/**
 * scaleController supplies the base matrix for every side-page chain, the canvas size used for
 * visibility checks, the scrolling, scaling and touch state that gates the high-resolution layer,
 * and the divider paint.
 */
class PdfPagesCanvasDrawManager(val scaleController: ScaledDrawManager) {

    companion object

    /**
     * Union of the current page and every side page drawn in the latest onDraw, in screen pixels.
     * It is replaced at the start of onDraw and widened during it, so it is only complete after
     * onDraw returns.
     */
    var pagesRect = Rect()

    /**
     * Result of one side-page callback. The flag is false only when the page is visible on screen
     * but not fully rendered. matrixController is the matrix the page was drawn with and is null
     * when nothing was drawn; a null here becomes the next page's anchor, so later pages in that
     * direction are not drawn.
     */
    private data class SidePageMatrixContainer(
        var pageIsVisibleAndRendered: Boolean,
        val matrixController: MatrixController?
    )

    /**
     * Shared by all four directions within one onDraw. The flag starts true and is cleared by the
     * first direction that meets a visible but unrendered page. After that, the remaining
     * drawSidePages calls return at once, and the high-resolution layer and dividers are skipped
     * for this frame.
     */
    private data class AllSidePagesMatrixContainer(
        val matrixControllerList: MutableList<MatrixController> = arrayListOf(),
        var allPageAreVisibleAndRendered: Boolean = true
    )

    fun initParams(width: Int, height: Int) {
    }

    fun onDraw(canvas: Canvas, paint: Paint, data: PagesDataForRenderContainer) {
        data.matrixController.checkPageParams(data.currentPage)

        // Resetting pagesRect to the current page's bounds discards the previous frame's area;
        // drawn side pages later widen it through resetCurrentState = false.
        data.matrixController.updatePagesRect(resetCurrentState = true)

        // These flags only steer centering: with no left and right maps the page may be centered
        // horizontally, and with no top and bottom maps vertically.
        val hasNoVerticalPages = data.leftPages == null && data.rightPages == null
        val hasNoHorizontalPages = data.topPages == null && data.bottomPages == null
        val currentMatrixController = data.matrixController

        // Alignment runs before drawing, so the page is drawn with the adjusted matrix; both steps
        // do nothing unless centering is set and extData is a ScaleData.
        data.currentPage.alignPageVertically(
            hasNoHorizontalPages, data.matrixController, data.centering
        )
        data.currentPage.alignPageHorizontally(
            hasNoVerticalPages, data.matrixController, data.centering, data.isHorizontalScrolling,
            firstDrawing = data.isFirstDrawing
        )

        canvas.drawPage(paint, data.currentPage, currentMatrixController)

        // Side pages, the high-resolution layer and the dividers appear only once the current
        // page's marker reports it fully rendered; until then only the current bitmap is shown.
        if (data.currentPage.pageIsFullyRendered) {
            val leftPages = data.leftPages
            val rightPages = data.rightPages
            val topPages = data.topPages
            val bottomPages = data.bottomPages

            val allPagesContainer = AllSidePagesMatrixContainer()
            // Screen position of the current page's middle point. It is null when extData is not a
            // ScaleData; then no side pages are drawn, the shared list stays empty, and so no
            // dividers are drawn either.
            val pageCenter =
                (data.currentPage.extData as? ScaleData)?.pageMiddlePoint?.getScreenCoordForAnchorPoint(
                    currentMatrixController
                )

            if (pageCenter != null) {
                val hasNoLeftAndRightPages = leftPages == null && rightPages == null
                val hasNoTopAndBottomPages = topPages == null && bottomPages == null

                // Left and top use reverseOrder, so their maps are walked from the highest key
                // down, while right and bottom go from the lowest key up. Left and right pages are
                // centered on the current page's middle Y only when there are no top or bottom
                // pages, and top and bottom pages on its middle X only when there are no left or
                // right pages.
                canvas.drawSidePages(
                    paint, leftPages, allPagesContainer, reverseOrder = true, pageCenter,
                    centeredByAxis = hasNoTopAndBottomPages
                ) { paint1, bitmap, baseMatrixController, anchorPoint, centeredByAxis ->
                    drawBitmapOnLeftIfNeed(
                        paint1, bitmap, baseMatrixController, anchorPoint, centeredByAxis
                    )
                }

                canvas.drawSidePages(
                    paint, rightPages, allPagesContainer, reverseOrder = false, pageCenter,
                    centeredByAxis = hasNoTopAndBottomPages
                ) { paint1, bitmap, baseMatrixController, anchorPoint, centeredByAxis ->
                    drawBitmapOnRightIfNeed(
                        paint1, bitmap, baseMatrixController, anchorPoint, centeredByAxis
                    )
                }

                canvas.drawSidePages(
                    paint, topPages, allPagesContainer, reverseOrder = true, pageCenter,
                    centeredByAxis = hasNoLeftAndRightPages
                ) { paint1, bitmap, baseMatrixController, anchorPoint, centeredByAxis ->
                    drawBitmapOnTopIfNeed(
                        paint1,
                        bitmap,
                        baseMatrixController,
                        anchorPoint,
                        centeredByAxis
                    )
                }

                canvas.drawSidePages(
                    paint,
                    bottomPages,
                    allPagesContainer,
                    reverseOrder = false,
                    pageCenter,
                    centeredByAxis = hasNoLeftAndRightPages
                ) { paint1, bitmap, baseMatrixController, anchorPoint, centeredByAxis ->
                    drawBitmapOnBottomIfNeed(
                        paint1, bitmap, baseMatrixController, anchorPoint, centeredByAxis
                    )
                }
            }

            // Reached only when no direction met a visible but unrendered page;
            // allMatrixController then holds every side matrix actually drawn this frame.
            if (allPagesContainer.allPageAreVisibleAndRendered) {
                val allMatrixController = allPagesContainer.matrixControllerList

                // While auto-scrolling or scaling, the high-resolution layer is not committed,
                // requested or drawn.
                if (!scaleController.isAutoScrolling && !scaleController.isScaling) {
                    val scaledMatrixController = scaleController.matrixController
                    // The high-res layer is handled only when extData is a ScaleData.
                    val scaleData = data.currentPage.extData as? ScaleData

                    if (scaledMatrixController != null && scaleData != null) {

                        // Both checks compare stored high-resolution data with the page position,
                        // the scaled matrix's left-top and the scale factor. The first check looks
                        // at freshly rendered data, the second at the data currently used for
                        // drawing.
                        val isRenderedDataActual = scaleData.highRes.isRenderedDataAccordingCurrentPosition(
                            data.currentPage.position,
                            scaledMatrixController.leftTop,
                            scaleController.scaleFactor
                        )
                        // Computed before the commit below, so it reflects the draw data as it
                        // stood at the start of this frame.
                        val needToRequest = !scaleData.highRes.isDrawDataAccordingCurrentPosition(
                            data.currentPage.position,
                            scaledMatrixController.leftTop,
                            scaleController.scaleFactor
                        )

                        (data.currentPage.extData as? ScaleData)?.run {
                            // Fresh rendered data is promoted to draw data. Otherwise a new render
                            // is requested only when the touch action is ACTION_UP and the draw
                            // data no longer matches, so no request is made while a gesture is
                            // still under way.
                            if (isRenderedDataActual) {
                                highRes.commitRenderedToDrawData()
                            } else if (scaleController.touchAction == MotionEvent.ACTION_UP && needToRequest) {
                                // The request gets a clone of the scaled matrix, not the live
                                // controller, together with the side-page matrices drawn this
                                // frame.
                                highRes.setRequestForRender(
                                    scaledMatrixController.clone(),
                                    allMatrixController
                                )
                            }

                            // The layer is drawn only when it is ready and was made for the
                            // current scale factor; a missing or recycled bitmap just skips
                            // drawing.
                            if (highRes.isHighResPageReadyForDraw() &&
                                highRes.isForDrawAcoordingToScaleFactor(scaleController.scaleFactor)
                            ) {
                                if (highRes.forDraw?.bitmap != null &&
                                    highRes.forDraw?.bitmap?.isRecycled != true
                                ) {
                                    // Offset of the high resolution part relative to the page it was rendered for
                                    val highResLeft = (scaledMatrixController.left -
                                            (highRes.forDraw?.mainPageMatrix?.left ?: 0)).toFloat()
                                    // For example, with the scaled matrix at left −300 and the
                                    // render made for a page at left −500, highResLeft is 200, so
                                    // the bitmap moves 200 px right along with the page; a missing
                                    // mainPageMatrix counts as 0.
                                    val highResTop = (scaledMatrixController.top -
                                            (highRes.forDraw?.mainPageMatrix?.top ?: 0)).toFloat()
                                    highRes.forDraw?.bitmap?.let {
                                        canvas.drawBitmap(it, highResLeft, highResTop, paint)
                                    }
                                }
                            }
                        }
                    }
                }

                // Each side page gets a divider on the edge facing the current page
                drawDividers(
                    canvas, allMatrixController, data.leftPages,
                ) { sideMatrixController ->
                    drawDividerOnRight(sideMatrixController)
                }

                drawDividers(
                    canvas, allMatrixController, data.rightPages,
                ) { sideMatrixController ->
                    drawDividerOnLeft(sideMatrixController)
                }

                drawDividers(
                    canvas, allMatrixController, data.topPages,
                ) { sideMatrixController ->
                    drawDividerOnBottom(sideMatrixController)
                }

                drawDividers(
                    canvas, allMatrixController, data.bottomPages,
                ) { sideMatrixController ->
                    drawDividerOnTop(sideMatrixController)
                }
            }
        }
    }

    /**
     * Draws nothing when the bitmap is null or recycled. The matrix alone places and scales the
     * bitmap, so it must already be set up for this page.
     */
    private fun Canvas.drawPage(paint: Paint, page: AlBitmap, matrixController: MatrixController) {
        if (page.bmp != null && !page.bmp!!.isRecycled) {
            drawBitmap(requireNotNull(page.bmp), matrixController.matrix, paint)
        }
    }

    /**
     * For each key in the map, looks for a drawn side matrix with the same pageNumber and passes
     * the first match to the callback. A page that is not fully rendered, or that has no matrix in
     * the list because it was not drawn this frame, gets no divider; a null or empty map does
     * nothing.
     */
    private fun drawDividers(
        canvas: Canvas,
        allMatrixController: List<MatrixController>,
        sideMatrixArray: SparseArrayCompat<AlBitmap>?,
        matrixDrawCallback: Canvas.(MatrixController) -> Unit
    ) {
        if (sideMatrixArray != null && sideMatrixArray.size() > 0) {
            for (index in 0 until sideMatrixArray.size()) {
                val pageNumber = sideMatrixArray.keyAt(index)
                val pagesMatrixController =
                    allMatrixController.filter {
                        it.pageNumber == pageNumber && sideMatrixArray.valueAt(index).pageIsFullyRendered
                    }

                if (pagesMatrixController.isNotEmpty()) {
                    canvas.matrixDrawCallback(pagesMatrixController[0])
                }
            }
        }
    }

    /**
     * Walks one direction's map and asks the callback to place each page against the previous
     * page's matrix, starting from scaleController.matrixController. Drawn matrices are kept
     * locally and handed to outMatrixController only if the whole walk succeeds, so a failed
     * direction adds nothing to the shared list or to pagesRect.
     */
    private fun Canvas.drawSidePages(
        paint: Paint,
        sideMatrixArray: SparseArrayCompat<AlBitmap>?,
        outMatrixController: AllSidePagesMatrixContainer,
        reverseOrder: Boolean,
        anchorPoint: Point,
        centeredByAxis: Boolean,
        sideDrawCallback: Canvas.(Paint, AlBitmap, MatrixController?, Point, Boolean) -> SidePageMatrixContainer
    ) {
        // Once an earlier direction has failed, this direction is not drawn at all.
        if (!outMatrixController.allPageAreVisibleAndRendered) return

        if (sideMatrixArray != null) {
            // The starting flag is never checked before the first callback replaces it; only the
            // matrix serves as the first anchor.
            var currentSidePageMatrix = SidePageMatrixContainer(
                false, scaleController.matrixController
            )
            val listForMatrixControllers = ArrayList<MatrixController>()

            var allPagesRenderedCheckFlag = true

            // SparseArrayCompat keeps its keys in ascending order, so this loop runs from the
            // highest key to the lowest.
            if (reverseOrder) {
                var index = sideMatrixArray.size() - 1
                while (index >= 0) {
                    val areaSide = sideMatrixArray.valueAt(index)

                    // Null values are skipped without changing the anchor, so the next page is
                    // placed against the last matrix returned.
                    if (areaSide != null) {
                        currentSidePageMatrix = sideDrawCallback(
                            paint,
                            areaSide,
                            currentSidePageMatrix.matrixController,
                            anchorPoint,
                            centeredByAxis,
                        )

                        // A visible but unrendered page aborts the whole direction: matrices
                        // collected so far are dropped, and the shared flag is cleared below.
                        if (!currentSidePageMatrix.pageIsVisibleAndRendered) {
                            listForMatrixControllers.clear()
                            allPagesRenderedCheckFlag = false
                            break
                        }

                        // A null matrix is not collected, and as the next anchor it makes every
                        // later callback in this direction return true with no matrix.
                        if (currentSidePageMatrix.matrixController != null) {
                            listForMatrixControllers.add(requireNotNull(currentSidePageMatrix.matrixController))
                        }
                    }
                    index--
                }
            } else {
                // Forward walk from the lowest key, under the same abort and anchor rules as the
                // reverse walk.
                var index = 0
                val size = sideMatrixArray.size()

                while (index < size) {
                    val areaSide = sideMatrixArray.valueAt(index)

                    if (areaSide != null) {
                        currentSidePageMatrix = sideDrawCallback(
                            paint,
                            areaSide,
                            currentSidePageMatrix.matrixController,
                            anchorPoint,
                            centeredByAxis
                        )

                        if (!currentSidePageMatrix.pageIsVisibleAndRendered) {
                            listForMatrixControllers.clear()
                            allPagesRenderedCheckFlag = false
                            break
                        }

                        if (currentSidePageMatrix.matrixController != null) {
                            listForMatrixControllers.add(requireNotNull(currentSidePageMatrix.matrixController))
                        }
                    }
                    index++
                }
            }

            if (!allPagesRenderedCheckFlag) {
                outMatrixController.allPageAreVisibleAndRendered = allPagesRenderedCheckFlag
                return
            }

            // Each drawn page joins the shared list and widens pagesRect. For example, a pagesRect
            // of (0, 0, 800, 1200) and a left page at (−800, 0, 0, 1200) give (−800, 0, 800,
            // 1200).
            listForMatrixControllers.forEach {
                outMatrixController.matrixControllerList.add(
                    it
                )
                it.updatePagesRect(resetCurrentState = false)
            }
        }
    }

    /**
     * The four divider helpers draw one straight edge of the matrix's bounds: top, bottom, right
     * or left.
     */
    private fun Canvas.drawDividerOnTop(matrixController: MatrixController) {
        drawDividerLine(
            matrixController.left,
            matrixController.top,
            matrixController.right,
            matrixController.top
        )
    }

    private fun Canvas.drawDividerOnBottom(matrixController: MatrixController) {
        drawDividerLine(
            matrixController.left,
            matrixController.bottom,
            matrixController.right,
            matrixController.bottom
        )
    }

    private fun Canvas.drawDividerOnRight(matrixController: MatrixController) {
        drawDividerLine(
            matrixController.right,
            matrixController.top,
            matrixController.right,
            matrixController.bottom
        )
    }

    private fun Canvas.drawDividerOnLeft(matrixController: MatrixController) {
        drawDividerLine(
            matrixController.left,
            matrixController.top,
            matrixController.left,
            matrixController.bottom
        )
    }

    /**
     * Every divider uses scaleController.dividerPaint, so its colour and stroke come from outside
     * this class.
     */
    private fun Canvas.drawDividerLine(startX: Int, startY: Int, endX: Int, endY: Int) {
        drawLine(
            startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(),
            scaleController.dividerPaint
        )
    }

    /**
     * Has three outcomes: a visible but unrendered page returns false, which aborts the direction;
     * a hidden unrendered page returns true with no matrix; a rendered page returns its matrix
     * only if it was drawn. For example, an anchor whose left edge is at 120 px leaves a 120 px
     * gap, so the page is drawn, while an anchor at 0 or below covers the screen edge and nothing
     * further left is drawn.
     */
    private fun Canvas.drawBitmapOnLeftIfNeed(
        paint: Paint,
        leftPage: AlBitmap,
        leftMatrixController: MatrixController?,
        anchorPoint: Point,
        centeredByAxis: Boolean
    ): SidePageMatrixContainer {
        // The page can be seen only if its neighbour leaves free space on this side of the screen
        val isVisible = leftMatrixController != null && leftMatrixController.left > 0

        if (!leftPage.pageIsFullyRendered && isVisible) {
            return SidePageMatrixContainer(false, null)
        }
        if (!leftPage.pageIsFullyRendered) {
            return SidePageMatrixContainer(true, null)
        }

        val leftPageMatrixController =
            getMatrixForLeftPage(leftMatrixController, leftPage, anchorPoint, centeredByAxis)
        var drawnMatrixController: MatrixController? = null
        if (leftPageMatrixController != null && isVisible) {
            drawPage(paint, leftPage, leftPageMatrixController)
            drawnMatrixController = leftPageMatrixController
        }
        return SidePageMatrixContainer(true, drawnMatrixController)
    }

    /**
     * Same three outcomes as the left case. Here the page counts as visible while the anchor's top
     * edge is below the screen top (top > 0).
     */
    private fun Canvas.drawBitmapOnTopIfNeed(
        paint: Paint,
        topPage: AlBitmap,
        topMatrixController: MatrixController?,
        anchorPoint: Point,
        centeredByAxis: Boolean
    ): SidePageMatrixContainer {
        // The page can be seen only if its neighbour leaves free space on this side of the screen
        val isVisible = topMatrixController != null && topMatrixController.top > 0

        if (!topPage.pageIsFullyRendered && isVisible) {
            return SidePageMatrixContainer(false, null)
        }
        if (!topPage.pageIsFullyRendered) {
            return SidePageMatrixContainer(true, null)
        }

        val topPageMatrixController =
            getMatrixForTopPage(topMatrixController, topPage, anchorPoint, centeredByAxis)
        var drawnMatrixController: MatrixController? = null
        if (topPageMatrixController != null && isVisible) {
            drawPage(paint, topPage, topPageMatrixController)
            drawnMatrixController = topPageMatrixController
        }
        return SidePageMatrixContainer(true, drawnMatrixController)
    }

    /**
     * Visible while the anchor's bottom edge lies above canvasHeight; for example, on a 2000 px
     * canvas, an anchor ending at 1700 leaves 300 px for this page. Despite its name,
     * topMatrixController is the anchor above this page.
     */
    private fun Canvas.drawBitmapOnBottomIfNeed(
        paint: Paint,
        bottomPage: AlBitmap,
        topMatrixController: MatrixController?,
        anchorPoint: Point,
        centeredByAxis: Boolean
    ): SidePageMatrixContainer {
        // The page can be seen only if its neighbour leaves free space on this side of the screen
        val isVisible = topMatrixController != null &&
                topMatrixController.bottom < scaleController.canvasHeight

        if (!bottomPage.pageIsFullyRendered && isVisible) {
            return SidePageMatrixContainer(false, null)
        }
        if (!bottomPage.pageIsFullyRendered) {
            return SidePageMatrixContainer(true, null)
        }

        val bottomPageMatrixController =
            getMatrixForBottomPage(topMatrixController, bottomPage, anchorPoint, centeredByAxis)
        var drawnMatrixController: MatrixController? = null
        if (bottomPageMatrixController != null && isVisible) {
            drawPage(paint, bottomPage, bottomPageMatrixController)
            drawnMatrixController = bottomPageMatrixController
        }
        return SidePageMatrixContainer(true, drawnMatrixController)
    }

    /**
     * Visible while the anchor's right edge lies left of canvasWidth; otherwise a rendered page is
     * placed but not drawn, and the chain stops.
     */
    private fun Canvas.drawBitmapOnRightIfNeed(
        paint: Paint,
        rightPage: AlBitmap,
        rightMatrixController: MatrixController?,
        anchorPoint: Point,
        centeredByAxis: Boolean
    ): SidePageMatrixContainer {
        // The page can be seen only if its neighbour leaves free space on this side of the screen
        val isVisible = rightMatrixController != null &&
                rightMatrixController.right < scaleController.canvasWidth

        if (!rightPage.pageIsFullyRendered && isVisible) {
            return SidePageMatrixContainer(false, null)
        }
        if (!rightPage.pageIsFullyRendered) {
            return SidePageMatrixContainer(true, null)
        }

        val rightPageMatrixController =
            getMatrixForRightPage(rightMatrixController, rightPage, anchorPoint, centeredByAxis)
        var drawnMatrixController: MatrixController? = null
        if (rightPageMatrixController != null && isVisible) {
            drawPage(paint, rightPage, rightPageMatrixController)
            drawnMatrixController = rightPageMatrixController
        }
        return SidePageMatrixContainer(true, drawnMatrixController)
    }

    /**
     * Centers the page's middle point on the screen height only when centering is on, extData is a
     * ScaleData and the flag passed in is true; otherwise the matrix is left unchanged.
     */
    private fun AlBitmap.alignPageVertically(
        hasNoHorizontalPages: Boolean,
        matrixController: MatrixController,
        centering: Boolean
    ) {
        if (centering) {
            (extData as? ScaleData)?.run {
                if (hasNoHorizontalPages) {
                    pageMiddlePoint.alignMatrixToCenterScreenHeight(matrixController)
                }
            }
        }
    }

    /**
     * Centers on the screen width under the same conditions. On the first drawing, when not
     * scrolling horizontally and the matrix is unscaled, it also aligns the page top with the
     * screen top; in onDraw this runs after any vertical centering.
     */
    private fun AlBitmap.alignPageHorizontally(
        hasNoVerticalPages: Boolean,
        matrixController: MatrixController,
        centering: Boolean,
        isHorizontalScrolling: Boolean,
        firstDrawing: Boolean
    ) {
        if (centering) {
            (extData as? ScaleData)?.run {
                if (hasNoVerticalPages) {
                    pageMiddlePoint.alignMatrixToCenterScreenWidth(matrixController)

                    if (!isHorizontalScrolling && matrixController.isNotScaled && firstDrawing) {
                        pageMiddlePoint.alignTopMatrixToTopScreen(matrixController)
                    }
                }
            }
        }
    }

    /**
     * A null bitmap counts as not rendered; only a marker equal to the STOPTHREAD ordinal counts
     * as fully rendered.
     */
    private val AlBitmap?.pageIsFullyRendered: Boolean
        get() = this != null && this.marker == EngBookMyType.TAL_NOTIFY_ID.STOPTHREAD.ordinal

    /**
     * Clones the anchor for the page, may center it on the anchor Y, then shifts it left by the
     * clone's own width; a null anchor gives null. Left and top pages move by their own size,
     * right and bottom pages by the anchor's: for an 800 px wide anchor, a right page moves 800 px
     * and a 760 px wide left page moves −760 px.
     */
    fun getMatrixForLeftPage(
        anchorMatrix: MatrixController?,
        page: AlBitmap,
        anchorPoint: Point,
        centerByAxis: Boolean
    ): MatrixController? =
        anchorMatrix?.clone(page)?.apply {
            if (centerByAxis) {
                alignMatrixToAnchorY(page, this, anchorPoint.y)
            }

            addTranslation(-width, 0)
        }

    /**
     * Shifts the clone down by the anchor's height, after optional centering on the anchor X; a
     * null anchor gives null.
     */
    private fun getMatrixForBottomPage(
        topMatrixController: MatrixController?,
        bottomPage: AlBitmap,
        anchorPoint: Point,
        centeredByAxis: Boolean
    ): MatrixController? =
        topMatrixController?.let { anchorMatrix ->
            anchorMatrix.clone(bottomPage).apply {
                if (centeredByAxis) {
                    alignMatrixToAnchorX(bottomPage, this, anchorPoint.x)
                }

                addTranslation(0, anchorMatrix.height)
            }
        }

    /**
     * Shifts the clone right by the anchor's width, after optional centering on the anchor Y; a
     * null anchor gives null.
     */
    private fun getMatrixForRightPage(
        rightMatrixController: MatrixController?,
        rightPage: AlBitmap,
        anchorPoint: Point,
        centeredByAxis: Boolean
    ): MatrixController? =
        rightMatrixController?.let { anchorMatrix ->
            anchorMatrix.clone(rightPage).apply {
                if (centeredByAxis) {
                    alignMatrixToAnchorY(rightPage, this, anchorPoint.y)
                }

                addTranslation(anchorMatrix.width, 0)
            }
        }

    /**
     * Shifts the clone up by its own height, after optional centering on the anchor X; a null
     * anchor gives null.
     */
    fun getMatrixForTopPage(
        matrixController: MatrixController?,
        page: AlBitmap,
        anchorPoint: Point,
        centerByAxis: Boolean
    ): MatrixController? =
        matrixController?.clone(page)?.apply {
            if (centerByAxis) {
                alignMatrixToAnchorX(page, this, anchorPoint.x)
            }

            addTranslation(0, -height)
        }

    /**
     * With reset, pagesRect becomes exactly these bounds; otherwise each edge only grows outward
     * and never shrinks.
     */
    private fun MatrixController.updatePagesRect(resetCurrentState: Boolean) = run {
        if (resetCurrentState) {
            pagesRect.set(left, top, right, bottom)
        } else {
            pagesRect.left = pagesRect.left.coerceAtMost(left)
            pagesRect.top = pagesRect.top.coerceAtMost(top)
            pagesRect.right = pagesRect.right.coerceAtLeast(right)
            pagesRect.bottom = pagesRect.bottom.coerceAtLeast(bottom)
        }
    }

    /**
     * Moves the matrix so the page's middle point lands on the given screen X; it does nothing
     * when extData is not a ScaleData.
     */
    private fun alignMatrixToAnchorX(
        page: AlBitmap,
        matrixController: MatrixController,
        anchorScreenX: Int
    ) {
        (page.extData as? ScaleData)?.run {
            pageMiddlePoint.alignMatrixToPointX(matrixController, anchorScreenX)
        }
    }

    /**
     * Moves the matrix so the page's middle point lands on the given screen Y; it does nothing
     * when extData is not a ScaleData.
     */
    private fun alignMatrixToAnchorY(
        page: AlBitmap,
        matrixController: MatrixController,
        anchorScreenY: Int
    ) {
        (page.extData as? ScaleData)?.run {
            pageMiddlePoint.alignMatrixToPointY(matrixController, anchorScreenY)
        }
    }
}
