/*
 * Holds the zoom and pan state of the page shown in a book reader and draws that page with its
 * neighbours. Pinch gestures arrive through a lazily built ScaleGestureDetector whose listener
 * holds this controller. scaleAt scales the current PageMatrix about the focus point, clamps it to
 * an optional limit, stores currentScale and reports it to viewerHolder. scrollBy, alignPage and
 * their wrappers move the matrix and, once enough of the page has left the view, swap currentPage
 * for a matrix bound to a neighbouring page and start the settler. draw reads the same shared
 * flags (isDragging, isScrollLocked, isCentered, needsRedraw) to decide whether to auto-align the
 * page and whether to refresh the cached zoomed bitmap.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.view.ScaleGestureDetector
import com.zalratec.books.R
import com.zalratec.books.gui.fragments.ReaderFragment
import com.zalratec.books.gui.views.reader.BookViewer

/**
 * viewWidth and viewHeight are the view extent used as the reference for the half-view bounds in
 * scrollBy and the 60% page-switch fractions in alignPage. When viewerHolder is null, scale and
 * scroll notifications are skipped.
 */
class ZoomController(
    resource: Resources,
    var viewWidth: Int,
    var viewHeight: Int,
    val viewerHolder: AdapterHolder?
) {
    /**
     * The matrix of the page being shown. While it is null, scaleAt and draw return early,
     * getOffsetY gives 0 and getCenterPoint gives (0, 0).
     */
    var currentPage: PageMatrix? = null
    /**
     * While true, draw neither auto-aligns the page nor swaps cached bitmaps, and scrollBy uses
     * the default vertical bound.
     */
    var isDragging = false
    /**
     * Cleared by onScaleEnd. While it is set, draw does not auto-align the page.
     */
    var isScrollLocked = false
    var scaleListener: ScaleEventListener? = null
    var scaleDetector: ScaleGestureDetector? = null
    var unusedWidth = 0
    var unusedHeight = 0

    val zoomLevels = arrayOf(1.0f, 2.5f, 4.0f)

    /**
     * Chooses which axis snaps back to lastScrollPoint in scrollBy: horizontal when false,
     * vertical when true. It also gates which out-of-bounds moves are still allowed.
     */
    var isCentered = true
    val dividerPaint = Paint()
    /**
     * The snap target for scrollBy. An unzoomed page whose offset comes within 100 px of it is
     * moved exactly onto it.
     */
    var lastScrollPoint: Point = Point(0, 0)
    /**
     * draw ORs forceRedraw into this flag and clears it only at its end. A request therefore
     * survives an early return caused by a missing bitmap or a missing page.
     */
    var needsRedraw: Boolean = true

    /**
     * Decides whether the limit passed to scaleAt acts as a ceiling (ZOOM_IN) or as a floor (any
     * other direction).
     */
    var zoomMode: ZoomDirection = ZoomDirection.ZOOM_IN

    var scaleEndMode = ZoomPhase.END_SCALE_AFTER_NONE

    /**
     * Built with this controller. scrollBy reads its bounds, which describe whichever matrix draw
     * last attached.
     */
    val matrixDrawer = PageRenderer(this)

    /**
     * The divider width resource is truncated to whole pixels before it is stored as the stroke
     * width.
     */
    init {
        val color = resource.getColor(R.color.gray_dusty_1)
        val dividerWidth = resource.getDimension(R.dimen.scaled_page_divider_width).toInt()
        dividerPaint.color = color
        dividerPaint.strokeWidth = dividerWidth.toFloat()
    }

    /**
     * The page scale after the last scaleAt, clamping included. isZoomedIn, isNotZoomed and the
     * bitmap checks in draw use this copy instead of reading the matrix.
     */
    var currentScale: Float = 1.0f
    var minScale = 1.0f
    /**
     * draw snapshots the matrix into a pending cached bitmap only while this is 1.
     */
    var drawMode = 1
    val tempPoint = Point()

    /**
     * Creates the detector once and returns it on every later call, so only the first context is
     * used. A listener assigned beforehand is reused.
     */
    fun getScaleDetector(context: Context): ScaleGestureDetector {
        if (scaleDetector == null) {
            if (scaleListener == null) {
                scaleListener = ScaleEventListener(this)
            }
            scaleDetector = ScaleGestureDetector(context, scaleListener!!)
        }
        return scaleDetector!!
    }

    /**
     * Releases the scroll lock first. With a holder present, the target is cast to BookViewer. The
     * renderer is reset only when the gesture listener reports no zoom and updateSelectedPage
     * returns true. For page surfaces other than scroll and slide, the reader position is then set
     * to -1.
     */
    fun onScaleEnd() {
        isScrollLocked = false
        val holder = viewerHolder
        if (holder != null) {
            val book = holder.target as BookViewer
            book.updateSelectedPage(false)
            val listener = book.scaleFactorGestureListener
            if (listener != null && listener.isNotZoomed() && book.updateSelectedPage(false)) {
                book.resetRenderer(false)
                val reader = book.book
                if (reader != null) {
                    val curlMode = book.pageCurlSurface
                    if (curlMode !is ScrollPageSurface && curlMode !is SlidePageSurface) {
                        reader.currentPosition = -1
                    }
                }
            }
        }
    }

    fun getOffsetY(): Int = currentPage?.offsetY() ?: 0

    /**
     * findPage searches outward from currentPage for the matrix of the given tile. If none is
     * found, the page is placed one full page above the current one. For example, offsetY 200 with
     * fullHeight 1000 gives -800.
     */
    fun getPageOffset(page: Tile): Int {
        val point = Point(0, 0)
        val cp = currentPage
        val matrix = PageRenderer.findPage(cp, page, point, false)
        return if (matrix != null) {
            matrix.offsetY()
        } else if (cp != null) {
            cp.offsetY() - cp.fullHeight()
        } else {
            0
        }
    }

    /**
     * True only when a page exists and its mode is 0.
     */
    fun isAtOrigin(): Boolean {
        val cp = currentPage
        return cp != null && cp.mode == 0
    }

    /**
     * Each postScale is pivoted on the focus point and followed by reposition. For example, with
     * ZOOM_IN, a scale of 3.5 times factor 1.5 gives 5.25; limit 4 then yields a ratio of 4 / 5.25
     * ≈ 0.762, which brings the scale back to 4. In the other direction the limit is a floor: a
     * scale of 0.8 with limit 1 is multiplied by 1.25.
     */
    fun scaleAt(point: Point, factor: Float, limit: Float?) {
        val cp = currentPage ?: return
        cp.scale()
        val fx = point.x.toFloat()
        val fy = point.y.toFloat()

        val matrix = cp.matrix
        matrix.postScale(factor, factor, fx, fy)
        cp.reposition(point)

        if (limit != null) {
            val maxScale = limit
            if (zoomMode == ZoomDirection.ZOOM_IN) {
                if (cp.scale() > maxScale) {
                    val ratio = maxScale / cp.scale()
                    matrix.postScale(ratio, ratio, point.x.toFloat(), point.y.toFloat())
                    cp.reposition(point)
                }
            } else if (cp.scale() < maxScale) {
                val ratio = maxScale / cp.scale()
                matrix.postScale(ratio, ratio, point.x.toFloat(), point.y.toFloat())
                cp.reposition(point)
            }
        }

        // Stored after clamping, so the holder is notified with the clamped value.
        currentScale = cp.scale()
        cp.scale()

        val zoomCtrl = viewerHolder
        if (zoomCtrl != null) {
            zoomCtrl.onScale(currentScale, ZoomPhase.SCALING)
        }
    }

    /**
     * Strictly above 1. isNotZoomed is its exact complement.
     */
    fun isZoomedIn(): Boolean = currentScale > 1.0f

    /**
     * Half the page size plus its offset. For example, offsetX -100 with fullWidth 2000 gives
     * centerX 900.
     */
    fun getCenterPoint(): Point {
        val cp = currentPage ?: return Point(0, 0)
        val offsetX = cp.offsetX()
        val centerX = (currentPage?.fullWidth() ?: 0) / 2 + offsetX
        val offsetY = getOffsetY()
        val centerY = (currentPage?.fullHeight() ?: 0) / 2 + offsetY
        return Point(centerX, centerY)
    }

    fun isNotZoomed(): Boolean = currentScale <= 1.0f

    // Moves the page, snapping back to the last scroll point when close to it and
    // dropping movement that would push the page out of the visible area.
    fun scrollBy(dx: Int, dy: Int) {
        var scrollX = dx
        var scrollY = dy
        val cp = currentPage
        if (cp != null) {
            // When not centered and unzoomed, dx is replaced by the exact distance to
            // lastScrollPoint.x once within 100 px. For example, target 0 and offsetX -40 give
            // scrollX 40 whatever dx was.
            if (!isCentered && isNotZoomed()) {
                val diffX = lastScrollPoint.x - (currentPage?.offsetX() ?: 0)
                if (Math.abs(diffX) < 100) {
                    scrollX = diffX
                }
            }
            // boundRight equals halfW, so both horizontal tests compare the page edges with the
            // vertical midline of the view. For example, viewWidth 1080 gives 540.
            val halfW = viewWidth.toFloat() * 0.5f
            val boundRight = viewWidth.toFloat() - halfW
            val alignment = currentPage?.alignment ?: Alignment.MIDDLE
            val bounds = matrixDrawer.bounds
            val left = bounds.left.toFloat()

            // A horizontal move is kept in three cases: the page straddles the midline before and
            // after the move, its left edge is right of the midline and the move goes left, or its
            // right edge is left of the midline and the move goes right. Any other move is
            // dropped, unless the view is centered and the alignment is MIDDLE.
            val moveToCentered = left < boundRight && bounds.left + scrollX < boundRight &&
                bounds.right > halfW && bounds.right + scrollX > halfW
            val moveToLeft = left >= boundRight && bounds.left + scrollX < bounds.left
            if (!moveToCentered && !moveToLeft) {
                val moveToRight = bounds.right <= halfW && bounds.right + scrollX > bounds.right
                if (!moveToRight && (!isCentered || alignment != Alignment.MIDDLE)) {
                    scrollX = 0
                }
            }

            // In centered mode the vertical axis snaps to lastScrollPoint.y, using the same 100 px
            // window.
            if (isCentered && isNotZoomed()) {
                val diffY = lastScrollPoint.y - (currentPage?.offsetY() ?: 0)
                if (Math.abs(diffY) < 100) {
                    scrollY = diffY
                }
            }

            // In the default case boundBottom equals halfH, so the vertical tests mirror the
            // horizontal ones against the horizontal midline.
            val halfH = viewHeight.toFloat() * 0.5f
            val page = currentPage
            val boundBottom: Float =
                if (page != null && page.mode == 1 && !isCentered && isNotZoomed() && !isDragging) {
                    page.mode.toFloat()
                } else {
                    viewHeight.toFloat() - 0.5f * viewHeight.toFloat()
                }

            val alignmentY = currentPage?.alignment ?: Alignment.MIDDLE
            alignmentY.toString()

            val alignBounds = matrixDrawer.bounds
            val top = alignBounds.top
            // Unlike scrollX, the vertical move starts at 0 and is taken only when a rule allows
            // it. When not centered, MIDDLE alignment lets vertical motion through
            // unconditionally.
            var moveY = 0
            val moveToCenteredY = top.toFloat() < boundBottom && top + scrollY < boundBottom &&
                alignBounds.bottom > halfH && alignBounds.bottom + scrollY > halfH
            val moveToTopY = top.toFloat() >= boundBottom && top + scrollY < top
            if (moveToCenteredY || moveToTopY) {
                moveY = scrollY
            } else if (alignBounds.bottom <= halfH && alignBounds.bottom + scrollY > alignBounds.bottom ||
                !isCentered && alignmentY == Alignment.MIDDLE
            ) {
                moveY = scrollY
            }
            // Both axes are applied in a single translate after each has been filtered.
            cp.translate(scrollX, moveY)
        }

        // The reader fragment relayouts after every call, even when there is no page. The listener
        // and its owner are cast with as, which throws if they have other types.
        val holder = viewerHolder
        if (holder != null) {
            val listener = (holder.target as BookViewer).scaleChangeListener
            if (listener != null) {
                val fragment: ReaderFragment? = ((listener as ScaleChangeCallback).owner as ReaderViewBridge).readerFragment
                if (fragment != null) {
                    fragment.updatePageLayout()
                }
            }
        }
    }

    // Switches to the neighbouring page once the current one has been scrolled far enough.
    fun alignPage(book: ReaderSession, settler: ScaledScrollCloser, forward: Boolean, swipe: Boolean) {
        val cp = currentPage
        var align: PageMatrix? = null
        // Precedence makes this (page present and fraction above 0.6) or swipe, so swipe takes
        // this branch on its own. For example, forward with offsetX 700 and viewWidth 1080 gives
        // 0.648, which switches pages.
        val threshold = 0.6f

        if (cp != null && (if (forward) {
                cp.offsetX().toFloat() / viewWidth
            } else {
                cp.offsetY().toFloat() / viewHeight
            }) > threshold || swipe
        ) {
            // The copied matrix is bound to the target and shifted one full width left (forward)
            // or one full height up. It is then aligned on the other axis from the old page's
            // cached offset, so the cross-axis position carries over.
            val target = book.getPrevPage()
            if (target != null) {
                val pageData = book.getPageData()
                if (forward) {
                    currentPage?.also {
                        align = it.copyWith(target)
                        align!!.bindTile(target)
                        align!!.translate(-align!!.fullWidth(), 0)
                        val scaleData = pageData.data as ScaleData
                        val cached = scaleData.cache.getOffset(it)
                        (target.data as ScaleData).cache.adjustTop(align!!, cached.y)
                    }
                    currentPage = align
                } else {
                    currentPage?.also {
                        align = it.copyWith(target)
                        align!!.bindTile(target)
                        align!!.translate(0, -align!!.fullHeight())
                        val scaleData = pageData.data as ScaleData
                        val cached = scaleData.cache.getOffset(it)
                        (target.data as ScaleData).cache.adjustLeft(align!!, cached.x)
                    }
                    currentPage = align
                }
                // pageShift -1 marks a switch through this branch before the settler is started.
                settler.pageShift = -1
                settler.start()
            }
        } else {
            // Measures how much of the view lies beyond the page's left edge (forward) or bottom
            // edge. For example, viewWidth 1000 with left 300 gives 0.7, which is above the
            // threshold.
            val cp2 = currentPage
            if (cp2 != null && (if (forward) {
                    (viewWidth - cp2.left().toFloat()) / viewWidth
                } else {
                    (viewHeight - cp2.bottom().toFloat()) / viewHeight
                }) > threshold
            ) {
                // The load runs inside a lock on the session, so it is serialized with any other
                // code synchronizing on that object.
                val nextPageData = synchronized(book) {
                    book.engine.loadPage(3, book.bookLength, book.bookOffset)
                }
                if (nextPageData != null) {
                    val pageData = book.getPageData()

                    if (forward) {
                        currentPage?.also {
                            // Here the old matrix itself is shifted one full width right (or one
                            // full height down) before it is copied, so both the old and the new
                            // matrix move.
                            it.translate(it.fullWidth(), 0)
                            align = it.copyWith(nextPageData)
                            align!!.bindTile(nextPageData)
                            val scaleData = pageData.data as ScaleData
                            val cached = scaleData.cache.getOffset(it)
                            (nextPageData.data as ScaleData).cache.adjustTop(align!!, cached.y)
                        }
                        currentPage = align
                    } else {
                        currentPage?.also {
                            it.translate(0, it.fullHeight())
                            align = it.copyWith(nextPageData)
                            align!!.bindTile(nextPageData)
                            val scaleData = pageData.data as ScaleData
                            val cached = scaleData.cache.getOffset(it)
                            (nextPageData.data as ScaleData).cache.adjustLeft(align!!, cached.x)
                        }
                        currentPage = align
                    }
                    // pageShift -2 marks a switch through this branch.
                    settler.pageShift = -2
                    settler.start()
                }
            }
        }
    }

    fun draw(
        canvas: Canvas,
        paint: Paint,
        page: Tile,
        leftPage: SideBitmap?,
        rightPage: SideBitmap?,
        topPage: SideBitmap?,
        bottomPage: SideBitmap?,
        forceRedraw: Boolean
    ) {
        needsRedraw = needsRedraw || forceRedraw
        val tileBitmap = page.bitmap
        // Nothing is drawn, and needsRedraw stays set, while the tile bitmap is missing or
        // recycled.
        if (tileBitmap == null || tileBitmap.isRecycled) return

        val cp = currentPage ?: return
        if (page.mode != cp.mode) cp.bindTile(page)

        // Auto-alignment runs only when the user is neither dragging, zoomed in, nor in a locked
        // scroll.
        val autoAlign = !isDragging && isNotZoomed() && !isScrollLocked
        val centered = isCentered
        val redraw = needsRedraw

        val renderer = matrixDrawer
        val tile = page

        // Page index and number are copied from the tile only when its mode matches the matrix.
        if (tile.mode == cp.mode) {
            val tileIndex = tile.pageIndex
            val order = cp.pageIndex
            if (tileIndex != order || tile.pageNumber != cp.pageNumber) {
                cp.pageIndex = tileIndex
                cp.pageNumber = tile.pageNumber
            }
        }

        val tileData = tile.data
        val scaleData = (tileData as? ScaleData)
        // The alignment becomes null when the tile data is not ScaleData.
        cp.alignment = scaleData?.alignment

        // Attaching here is what updates the renderer bounds that scrollBy reads later.
        renderer.attach(cp, true)

        val noLeftRight = leftPage == null && rightPage == null
        val noTopBottom = topPage == null && bottomPage == null

        // Without vertical neighbours the cache centers the page vertically using maxSize / 2;
        // without horizontal neighbours it centers it horizontally using size / 2. In non-centered
        // mode, at a scale of exactly 1 on a redraw, the page is then moved to vertical offset 0.
        if (autoAlign) {
            val dataObj = tile.data
            if (dataObj is ScaleData) {
                val cache = dataObj.cache
                if (noTopBottom) {
                    cache.adjustTop(cp, cache.maxSize / 2)
                }
                if (noLeftRight) {
                    cache.adjustLeft(cp, cache.size / 2)
                    if (!centered && cp.scale() == 1.0f && redraw) {
                        cp.translate(0, -cp.offsetY())
                    }
                }
            }
        }

        // The main page is drawn first. Neighbours, the cached zoomed bitmap and dividers follow
        // only when needsSideDraw allows.
        PageRenderer.drawPage(canvas, paint, tile, cp)
        val needsSide = PageRenderer.needsSideDraw(tile)

        if (needsSide) {
            val matrixContainer = AllSidePagesMatrixContainer()
            val dataObj = tile.data
            if (dataObj is ScaleData) {
                val cache = dataObj.cache
                val offset = cache.getOffset(cp)
                val noTopBot = topPage == null && bottomPage == null
                // Left and right neighbours receive whether top and bottom are absent; top and
                // bottom neighbours receive whether left and right are absent.
                val topBotMatrix = noLeftRight

                renderer.drawSidePage(canvas, paint, leftPage, matrixContainer, true, offset, noTopBot, renderer::drawBitmapOnLeftIfNeed)
                renderer.drawSidePage(canvas, paint, rightPage, matrixContainer, false, offset, noTopBot, renderer::drawBitmapOnRightIfNeed)
                renderer.drawSidePage(canvas, paint, topPage, matrixContainer, true, offset, topBotMatrix, renderer::drawBitmapOnTopIfNeed)
                renderer.drawSidePage(canvas, paint, bottomPage, matrixContainer, false, offset, topBotMatrix, renderer::drawBitmapOnBottomIfNeed)
            }

            // The cached-bitmap handling and the dividers run only after every side page reports
            // itself visible and rendered.
            if (matrixContainer.allPageAreVisibleAndRendered) {
                val ctrl = renderer.controller
                val isDragging = ctrl.isDragging
                val matrixList = matrixContainer.matrixControllerList

                // neighbour bitmaps are left untouched while the user is dragging
                if (!isDragging) {
                    val ctrlCurrent = ctrl.currentPage
                    if (ctrlCurrent != null) {
                        val key = (tile.data as ScaleData)
                        val idx = tile.mode
                        // A cached bitmap counts as ready when it is dirty, holds a bitmap, and
                        // its page has the same anchor, scale and mode as the current state.
                        val point = ctrlCurrent.anchor()
                        val scale = ctrl.currentScale
                        val pair = key.bitmapPair
                        val second = pair.secondary as PageBitmap?
                        val secondPage = second?.page
                        val secondReady = if (second != null) {
                            second.dirty && second.bitmap != null && secondPage != null && secondPage.anchor() == point && secondPage.scale() == scale && secondPage.mode == idx
                        } else false

                        val idx2 = tile.mode
                        val point2 = ctrlCurrent.anchor()
                        val scale2 = ctrl.currentScale
                        val pair2 = key.bitmapPair
                        val primary = pair2.primary as PageBitmap?
                        val primaryPage = primary?.page
                        val primaryReady = primary != null && primary.dirty && primary.bitmap != null && primaryPage != null && primaryPage.anchor() == point2 && primaryPage.scale() == scale2 && primaryPage.mode == idx2

                        val primaryReady2 = !primaryReady

                        val bitmapPair = (tile.data as? ScaleData)
                        if (bitmapPair != null) {
                            val pairField = bitmapPair.bitmapPair
                            // A ready secondary is promoted and the old primary is recycled.
                            // Otherwise, in draw mode 1 with no ready primary, a copy of the
                            // current matrix is queued as a bitmap-less secondary if the scale is
                            // above 1; at scale 1 or below, both slots are cleared instead.
                            if (secondReady) {
                                (pairField.primary as PageBitmap?)?.recycle()
                                pairField.primary = pairField.secondary
                                pairField.secondary = null
                            } else if (ctrl.drawMode == 1 && primaryReady2) {
                                // A new Matrix is built so that later gestures do not alter the
                                // queued snapshot.
                                val backup = PageMatrix(
                                    Matrix(ctrlCurrent.matrix),
                                    ctrlCurrent.mode,
                                    ctrlCurrent.alignment,
                                    ctrlCurrent.tileWidth,
                                    ctrlCurrent.pageIndex,
                                    ctrlCurrent.pageNumber
                                )
                                if (backup.scale() > 1.0f) {
                                    pairField.secondary = PageBitmap(null, backup, matrixList, false)
                                } else {
                                    pairField.primary = null
                                    pairField.secondary = null
                                }
                            }

                            val readablePrimary = pairField.primary
                            val readyPrimary = (readablePrimary as PageBitmap?)?.run { dirty && bitmap != null }
                            if (readyPrimary == true) {
                                val curScale = ctrl.currentScale
                                val primaryBitmapPage = pairField.primary as PageBitmap?
                                val drawScale = if (primaryBitmapPage != null) {
                                    if (primaryBitmapPage.page != null) primaryBitmapPage.page!!.scale()
                                    else -1.0f
                                } else -1.0f
                                // The cached primary is drawn only at exactly the current scale.
                                // It is shifted by the offset change since the snapshot; for
                                // example, a current offsetX of -300 against a cached -250 gives
                                // dx -50.
                                if (drawScale == curScale) {
                                    val primaryBitmap = pairField.primary as PageBitmap?
                                    val bm = primaryBitmap?.bitmap
                                    if (bm != null) {
                                        val isRecycled = bm.isRecycled
                                        if (!isRecycled) {
                                            val dx = (ctrlCurrent.offsetX() - ((pairField.primary as PageBitmap?)?.page?.offsetX() ?: 0)).toFloat()
                                            val dy = (ctrlCurrent.offsetY() - ((pairField.primary as PageBitmap?)?.page?.offsetY() ?: 0)).toFloat()
                                            (pairField.primary as PageBitmap?)?.bitmap?.let { canvas.drawBitmap(it, dx, dy, paint) }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Each neighbour gets the divider method for the edge named opposite to its own
                // position.
                PageRenderer.drawDividers(canvas, matrixList, leftPage, renderer::drawDividerOnRight)
                PageRenderer.drawDividers(canvas, matrixList, rightPage, renderer::drawDividerOnLeft)
                PageRenderer.drawDividers(canvas, matrixList, topPage, renderer::drawDividerOnBottom)
                PageRenderer.drawDividers(canvas, matrixList, bottomPage, renderer::drawDividerOnTop)
            }
        }
        // Reached only after a complete draw, so early returns keep the redraw request pending.
        needsRedraw = false
    }

    fun settle(book: ReaderSession, settler: ScaledScrollCloser, forward: Boolean) {
        // Swipe is forced only when the settler mode is 2 and the direction is not forward.
        val swipe = (settler.mode == 2 && !forward)
        alignPage(book, settler, forward, swipe)
    }

    fun scrollByTouch(touch: TouchState, book: ReaderSession, settler: ScaledScrollCloser, forward: Boolean) {
        // Previous minus current, so a finger moving from 500 to 520 gives dx -20.
        val dx = touch.getPrevX() - touch.getCurrentX()
        val dy = touch.getPrevY() - touch.getCurrentY()
        scrollAndAlign(dx, dy, book, settler, forward)
    }

    fun scrollAndAlign(dx: Int, dy: Int, book: ReaderSession, settler: ScaledScrollCloser, forward: Boolean) {
        // Scrolling must come first, because alignPage reads the offsets left by it.
        scrollBy(dx, dy)
        alignPage(book, settler, forward, false)
    }

    companion object {
        const val NONE = 0

        @JvmStatic
        fun isScaleOutOfRange(controller: ZoomController, scale: Float): Boolean {
            val cp = controller.currentPage
            if (cp == null) {
                return false
            }
            val scalePage = cp.scale()
            return if (scalePage >= 5.0f) {
                scale < 1.0f
            } else {
                !(scalePage <= 1.0f) || scale > 1.0f
            }
        }
    }
}
