/*
 * Keeps the zoom and pan state of one reader page in a matrix controller and uses it to scale,
 * scroll, turn and draw pages. Pinch gestures reach scaleAround through a lazily built
 * ScaleGestureDetector. Touch moves go from onTouchScroll to scrollBy, which clamps the shift
 * against the locator's bounds, and then to shiftPageIfNeeded, which swaps pageMatrix to the next
 * or previous page once most of the view is past the page edge. drawPage rebinds pageMatrix to the
 * shown page, recentres it when idle at minimum scale, then draws the background, side pages, a
 * cached snapshot and dividers. pageMatrix, currentScale and the scroll flags are shared by all of
 * these paths.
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
 * viewWidth and viewHeight are the pixel sizes that page-turn thresholds and scroll limits are
 * measured against; viewerRef receives scale updates and supplies the BookViewer through its view.
 */
class ScaledDrawManager(
    resource: Resources,
    var viewWidth: Int,
    var viewHeight: Int,
    val viewerRef: BaseRecordDao
) {
    /**
     * Transform of the currently bound page; page turns replace it with a clone bound to the new
     * page, so the zoom carries over.
     */
    var pageMatrix: MatrixController? = null
    /**
     * Together with pendingScroll, must be false for drawPage to recentre the page at minimum
     * scale; onScrollFinished clears pendingScroll.
     */
    var scrollActive = false
    var pendingScroll = false
    var scaleListener: ScaleGuestListener? = null
    var scaleDetector: ScaleGestureDetector? = null
    var pageWidthHint = 0
    var pageHeightHint = 0
    val scaleSteps: Array<Float> = arrayOf(1.0f, 2.5f, 4.0f)
    var fitToWidth = true
    val paint = Paint()
    /**
     * Target that scrollBy snaps the page edge to when the edge is within 100 pixels of it at
     * minimum scale.
     */
    var lastTouchPoint = Point(0, 0)
    /**
     * Set by a forced draw and cleared only when drawPage runs with a matrix; while set at scale 1
     * without fit-to-width, drawPage pins the page top to 0.
     */
    var needsRedraw = true
    /**
     * Decides whether the limit passed to scaleAround acts as a ceiling (ZOOM_IN) or a floor (any
     * other value).
     */
    var zoomMode = ZoomDirection.ZOOM_IN
    var scaleEndMode = ScaleEndMode.END_SCALE_AFTER_NONE
    /**
     * Supplies the page bounds used by scrollBy and the helpers drawPage draws through.
     */
    val drawManager = PageLocator(this)
    var currentScale = 1.0f
    var baseScale = 1.0f
    /**
     * drawPage queues a new zoomed snapshot only while this equals 1.
     */
    var scaleState = 1
    val scrollOffset = Point()

    init {
        // Divider paint: colour from resources, stroke width from the divider dimension truncated
        // to whole pixels.
        val color = resource.getColor(R.color.gray_dusty_1)
        val dividerWidth = resource.getDimension(R.dimen.scaled_page_divider_width).toInt()
        paint.color = color
        paint.strokeWidth = dividerWidth.toFloat()
    }

    /**
     * Applies scaleFactor about the focus, then clamps to limit by applying a second correcting
     * scale about the same focus. Example in ZOOM_IN: scale 2.0 times factor 1.5 gives 3.0; with
     * limit 2.5 the correction is 2.5 / 3.0 ≈ 0.833, leaving 2.5. Without a matrix it returns
     * before any update or dispatch.
     */
    fun scaleAround(scaleFocus: Point, scaleFactor: Float, limit: Float?) {
        val controller = pageMatrix ?: return
        val matrix = controller.matrix
        val before = controller.scale()
        matrix.postScale(
            scaleFactor,
            scaleFactor,
            scaleFocus.x.toFloat(),
            scaleFocus.y.toFloat()
        )
        controller.recenter(scaleFocus)
        if (limit != null) {
            val max = limit
            if (zoomMode == ZoomDirection.ZOOM_IN) {
                if (controller.scale() > max) {
                    val correction = max / controller.scale()
                    matrix.postScale(
                        correction,
                        correction,
                        scaleFocus.x.toFloat(),
                        scaleFocus.y.toFloat()
                    )
                    controller.recenter(scaleFocus)
                }
            } else {
                // Zooming out, a result below the limit is scaled back up: scale 0.8 with limit
                // 1.0 gives ratio 1.25, ending at 1.0.
                if (controller.scale() < max) {
                    val scaleRatio = max / controller.scale()
                    matrix.postScale(
                        scaleRatio,
                        scaleRatio,
                        scaleFocus.x.toFloat(),
                        scaleFocus.y.toFloat()
                    )
                    controller.recenter(scaleFocus)
                }
            }
        }
        currentScale = controller.scale()
        val after = controller.scale()
        // The viewer is told SCALING on every step, not only at the end of the gesture.
        viewerRef.dispatchScale(currentScale, ScaleEndMode.SCALING)
    }

    /**
     * Forward turn when the page has moved more than 60% of the view past its start, or when force
     * is set; e.g. viewWidth 1000 with leftOffset 650 gives 0.65. Backward turn when the gap after
     * the right or bottom edge exceeds 60%; e.g. rightEdge 300 gives 700 / 1000 = 0.7. The
     * backward test runs only when the forward one fails, and a null page result leaves everything
     * unchanged.
     */
    fun shiftPageIfNeeded(
        session: ReaderSession,
        scroll: PageScrollView,
        horizontal: Boolean,
        force: Boolean
    ) {
        val current = pageMatrix
        var matrix: MatrixController? = null

        // Case 1: need to advance to next page
        if (current != null && (if (horizontal) {
                current.leftOffset().toFloat() / viewWidth > 0.6f
            } else {
                current.topOffset().toFloat() / viewHeight > 0.6f
            }) || force
        ) {
            // Advances the session; a null result means there is no next page.
            val nextResult = session.nextPage()
            if (nextResult != null) {
                val currentPage = session.currentPageWithPageInfo
                if (horizontal) {
                    val oldControl = pageMatrix
                    if (oldControl != null) {
                        // The clone keeps the old zoom, is moved back one page width so the new
                        // page continues from where the old one stood, and is aligned on the other
                        // axis to the old page's anchor.
                        matrix = oldControl.cloneFor(nextResult)
                        matrix.bindPage(nextResult)
                        matrix.translate(-matrix.width(), 0)
                        val anchorA = ((currentPage.scaleData as ScaleData).primary as ScrollState).computeAnchor(oldControl)
                        ((nextResult.scaleData as ScaleData).primary as ScrollState).alignVertical(matrix, anchorA.y)
                    }
                    pageMatrix = matrix
                } else {
                    val oldControl = pageMatrix
                    if (oldControl != null) {
                        matrix = oldControl.cloneFor(nextResult)
                        matrix.bindPage(nextResult)
                        matrix.translate(0, -matrix.height())
                        val anchorA = ((currentPage.scaleData as ScaleData).primary as ScrollState).computeAnchor(oldControl)
                        ((nextResult.scaleData as ScaleData).primary as ScrollState).alignHorizontal(matrix, anchorA.x)
                    }
                    pageMatrix = matrix
                }
                // The forward branch marks snapTarget -1 and the backward branch -2 before
                // applyScroll.
                scroll.snapTarget = -1
                scroll.applyScroll()
                return
            }
        } else {
            // Case 2: need to return to previous page
            val ctrl = pageMatrix
            if (ctrl != null && (if (horizontal) {
                    (viewWidth - ctrl.rightEdge()).toFloat() / viewWidth > 0.6f
                } else {
                    (viewHeight - ctrl.bottomEdge()).toFloat() / viewHeight > 0.6f
                })
            ) {
                // The load runs while holding the session's monitor, so it cannot interleave with
                // other code synchronized on the same session.
                val prevResult = synchronized(session) {
                    session.pageLoader.loadPage(3, session.startIndex, session.endIndex)
                }
                if (prevResult != null) {
                    val currentPage = session.currentPageWithPageInfo
                    if (horizontal) {
                        val oldControl = pageMatrix
                        if (oldControl != null) {
                            // Unlike the forward branch, the old controller itself is shifted one
                            // page forward before cloning, so both share the shifted position.
                            oldControl.translate(oldControl.width(), 0)
                            matrix = oldControl.cloneFor(prevResult)
                            matrix.bindPage(prevResult)
                            val anchorA = ((currentPage.scaleData as ScaleData).primary as ScrollState).computeAnchor(oldControl)
                            ((prevResult.scaleData as ScaleData).primary as ScrollState).alignVertical(matrix, anchorA.y)
                        }
                        pageMatrix = matrix
                    } else {
                        val oldControl = pageMatrix
                        if (oldControl != null) {
                            oldControl.translate(0, oldControl.height())
                            matrix = oldControl.cloneFor(prevResult)
                            matrix.bindPage(prevResult)
                            val anchorA = ((currentPage.scaleData as ScaleData).primary as ScrollState).computeAnchor(oldControl)
                            ((prevResult.scaleData as ScaleData).primary as ScrollState).alignHorizontal(matrix, anchorA.x)
                        }
                        pageMatrix = matrix
                    }
                    scroll.snapTarget = -2
                    scroll.applyScroll()
                    return
                }
            }
        }
    }

    fun onTouchScroll(
        touchPoint: ReaderState,
        book: ReaderSession,
        scaledScrollCloser: PageScrollView,
        horizontal: Boolean
    ) {
        // Deltas are measured from the previous move event, not from the touch-down point.
        val dx = touchPoint.currentX - touchPoint.prevX
        val dy = touchPoint.currentY - touchPoint.prevY
        // Every move scrolls first and then checks the page-turn thresholds against the new
        // offsets.
        scrollAndSnap(dx, dy, book, scaledScrollCloser, horizontal)
    }

    /**
     * Centre of the page in view coordinates; e.g. leftOffset 100 and width 800 give x 500.
     * Returns (0, 0) without a matrix.
     */
    fun getCenterPoint(): Point {
        val matrix = pageMatrix ?: return Point(0, 0)
        val x = matrix.leftOffset() + matrix.width() / 2
        val y = getPageTop() + matrix.height() / 2
        return Point(x, y)
    }

    fun getScaleDetector(context: Context): ScaleGestureDetector {
        if (scaleDetector == null) {
            if (scaleListener == null) {
                scaleListener = ScaleGuestListener(this)
            }
            scaleDetector = ScaleGestureDetector(context, scaleListener as ScaleGuestListener)
        }
        return scaleDetector as ScaleGestureDetector
    }

    fun getPageTop(): Int {
        return pageMatrix?.topOffset() ?: 0
    }

    /**
     * Top of the matrix PageLocator finds for the page; failing that, the current top minus one
     * page height, i.e. where a page stacked directly above would start (top 200, height 1200
     * gives -1000); 0 without a matrix.
     */
    fun getFittedHeight(page: PageSlot?): Int {
        val cached = pageMatrix

        val target = Point(0, 0)
        val matrix = PageLocator.findMatrix(cached, page, target, false)

        return if (matrix != null) {
            matrix.topOffset()
        } else {
            val current = pageMatrix
            if (current != null) {
                current.topOffset() - current.height()
            } else 0
        }
    }

    /**
     * currentScale only changes in scaleAround, so this reflects the last pinch result.
     */
    fun isAtMinScale(): Boolean {
        return currentScale <= 1.0f
    }

    fun drawPage(
        canvas: Canvas,
        paint: Paint,
        currentPage: PageSlot,
        leftPage: PageRange?,
        rightPage: PageRange?,
        topPage: PageRange?,
        bottomPage: PageRange?,
        forceRedraw: Boolean
    ) {
        // A forced redraw request is remembered until a draw with a matrix clears it.
        needsRedraw = needsRedraw || forceRedraw

        val bitmap = currentPage.bitmap
        // A missing or recycled bitmap skips the whole draw and leaves needsRedraw set.
        if (bitmap == null || bitmap.isRecycled) {
            return
        }

        val pageMatrix = pageMatrix
        if (pageMatrix != null) {
            if (currentPage.pageIndex != pageMatrix.pageIndex) {
                pageMatrix.bindPage(currentPage)
            }
            // Recentring only happens when no scroll is running or pending and the page is not
            // zoomed.
            val needsScrollReset =
                !scrollActive && isAtMinScale() && !pendingScroll
            val fitWidth = fitToWidth
            val redraw = needsRedraw
            val locator = drawManager
            if (currentPage.pageIndex == pageMatrix.pageIndex) {
                val left = currentPage.left
                if (left != pageMatrix.pageLeft || currentPage.top != pageMatrix.pageTop) {
                    pageMatrix.pageLeft = left
                    pageMatrix.pageTop = currentPage.top
                }
            }
            // A page without scale data sets the position to null.
            pageMatrix.position = currentPage.scaleData?.secondary as PagePosition?

            locator.prepare(pageMatrix, true)
            val noHorizontalNeighbours = leftPage == null && rightPage == null
            val noVerticalNeighbours = topPage == null && bottomPage == null

            // Centres the page on the viewport along each axis that has no neighbours. At scale 1
            // without fit-to-width on a requested redraw, the top is then pinned to 0: topOffset
            // 40 gives translate(0, -40).
            if (needsScrollReset) {
                val scaleData = currentPage.scaleData
                if (scaleData != null) {
                    val state = (scaleData as ScaleData).primary as ScrollState
                    if (noVerticalNeighbours) {
                        state.alignVertical(pageMatrix, state.viewportHeight / 2)
                    }
                    if (noHorizontalNeighbours) {
                        state.alignHorizontal(pageMatrix, state.viewportWidth / 2)
                        if (!fitWidth && pageMatrix.scale() == 1f && redraw) {
                            pageMatrix.translate(0, -pageMatrix.topOffset())
                        }
                    }
                }
            }

            PageLocator.drawBackground(canvas, paint, currentPage, pageMatrix)

            if (PageLocator.needDrawSidePages(currentPage)) {
                val sidePages = SidePageCollector()
                val scaleData = currentPage.scaleData
                if (scaleData != null) {
                    val anchor = ((scaleData as ScaleData).primary as ScrollState).computeAnchor(pageMatrix)
                    val noSideNeighbours = leftPage == null && rightPage == null
                    val noStackedNeighbours = topPage == null && bottomPage == null
                    // Left and top pass true, right and bottom false; horizontal neighbours get
                    // the vertical-neighbour flag and vertical ones the horizontal flag.
                    locator.drawSidePageIfNeed(canvas, paint, leftPage, sidePages, true, anchor, noStackedNeighbours, locator::drawBitmapOnLeftIfNeed)
                    locator.drawSidePageIfNeed(canvas, paint, rightPage, sidePages, false, anchor, noStackedNeighbours, locator::drawBitmapOnRightIfNeed)
                    locator.drawSidePageIfNeed(canvas, paint, topPage, sidePages, true, anchor, noSideNeighbours, locator::drawBitmapOnTopIfNeed)
                    locator.drawSidePageIfNeed(canvas, paint, bottomPage, sidePages, false, anchor, noSideNeighbours, locator::drawBitmapOnBottomIfNeed)
                }
                if (sidePages.hasSidePages) {
                    val manager = locator.manager
                    val managerScrollActive = manager.scrollActive
                    val containers = sidePages.containers
                    // The snapshot cache is read and updated only while the locator's manager is
                    // not scrolling.
                    if (!managerScrollActive) {
                        val matrix = manager.pageMatrix
                        if (matrix != null) {
                            // A pending snapshot becomes current once it matches the page's position and scale
                            val pendingChecker = (currentPage.scaleData as ScaleData).tertiary as BookInfoChecker
                            val pageIdx = currentPage.pageIndex
                            val origin = matrix.origin()
                            val scale = manager.currentScale
                            val pending = pendingChecker.pending as SidePageEntry?
                            val pendingReady = if (pending != null) {
                                val pendingMatrix = pending.matrix
                                pending.flag && pending.bitmap != null && pendingMatrix.origin() == origin &&
                                        pendingMatrix.scale() == scale && pendingMatrix.pageIndex == pageIdx
                            } else {
                                false
                            }

                            val currentChecker = (currentPage.scaleData as ScaleData).tertiary as BookInfoChecker
                            val pageIdx2 = currentPage.pageIndex
                            val origin2 = matrix.origin()
                            val scale2 = manager.currentScale
                            val cached = currentChecker.current as SidePageEntry?
                            val cachedReady = if (cached != null) {
                                val cachedMatrix = cached.matrix
                                cached.flag && cached.bitmap != null && cachedMatrix.origin() == origin2 &&
                                        cachedMatrix.scale() == scale2 && cachedMatrix.pageIndex == pageIdx2
                            } else {
                                false
                            }

                            val data = currentPage.scaleData
                            if (data != null) {
                                val checker = (data as ScaleData).tertiary as BookInfoChecker
                                // A ready pending snapshot replaces the current one, releasing the
                                // old. Otherwise, while scaleState is 1 and the current one is
                                // stale, a zoomed page queues a fresh unrendered entry from a copy
                                // of the matrix, and at scale 1 or below both entries are released
                                // and cleared.
                                if (pendingReady) {
                                    val temp = checker.current as SidePageEntry?
                                    temp?.onRelease()
                                    checker.current = checker.pending as SidePageEntry?
                                    checker.pending = null
                                } else if (manager.scaleState == 1 && !cachedReady) {
                                    val clonedMatrix = MatrixController(
                                        Matrix(matrix.matrix),
                                        matrix.pageIndex,
                                        matrix.position,
                                        matrix.layoutId,
                                        matrix.pageLeft,
                                        matrix.pageTop
                                    )
                                    if (clonedMatrix.scale() > 1.0f) {
                                        (checker.pending as SidePageEntry?)?.onRelease()
                                        checker.pending = SidePageEntry(null, clonedMatrix, containers, false)
                                    } else {
                                        (checker.current as SidePageEntry?)?.onRelease()
                                        (checker.pending as SidePageEntry?)?.onRelease()
                                        checker.current = null
                                        checker.pending = null
                                    }
                                }

                                // The current snapshot is drawn only at the present scale, shifted
                                // by how far the live page has moved since capture: live left 120
                                // and snapshot left 100 draw it at x 20.
                                val entry = checker.current as SidePageEntry?
                                if ((entry?.flag ?: false) && entry?.bitmap != null) {
                                    val targetScale = manager.currentScale
                                    if ((entry?.matrix?.scale() ?: -1.0f) == targetScale) {
                                        val latest = checker.current as SidePageEntry?
                                        if (latest?.bitmap != null) {
                                            val recycled = latest != null && latest.bitmap?.isRecycled == true
                                            if (!recycled) {
                                                val deltaX = (matrix.leftOffset() -
                                                        ((checker.current as SidePageEntry?)?.matrix?.leftOffset() ?: 0)).toFloat()
                                                val deltaY = (matrix.topOffset() -
                                                        ((checker.current as SidePageEntry?)?.matrix?.topOffset() ?: 0)).toFloat()
                                                val snapshot = checker.current as SidePageEntry?
                                                if (snapshot != null) {
                                                    val snapshotBitmap = snapshot.bitmap
                                                    if (snapshotBitmap != null) {
                                                        canvas.drawBitmap(snapshotBitmap, deltaX, deltaY, paint)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Dividers are drawn whether or not a snapshot was; each neighbour gets the
                    // divider on the side facing the current page.
                    PageLocator.drawSideDivider(canvas, containers, leftPage, locator::drawDividerOnRight)
                    PageLocator.drawSideDivider(canvas, containers, rightPage, locator::drawDividerOnLeft)
                    PageLocator.drawSideDivider(canvas, containers, topPage, locator::drawDividerOnBottom)
                    PageLocator.drawSideDivider(canvas, containers, bottomPage, locator::drawDividerOnTop)
                }
            }

            needsRedraw = false
        }
    }

    /**
     * Clears the pending scroll; when the viewer is at minimum scale and shouldAnimateSwipe(false)
     * returns true, rebuilds the page turner, and unless the animator is a SlideAnimator or
     * CurlAnimator, resets the book's page index to -1.
     */
    fun onScrollFinished() {
        pendingScroll = false
        val i = BookViewer.DEFAULT_STATE
        val bookViewer = viewerRef.view as BookViewer
        bookViewer.shouldAnimateSwipe(false)

        val zoom = bookViewer.zoomState
        if (zoom != null && zoom.isAtMinScale() && bookViewer.shouldAnimateSwipe(false)) {
            bookViewer.rebuildPageTurner(false)

            val book = bookViewer.book
            if (book != null) {
                val animator = bookViewer.pageAnimator
                if (animator !is SlideAnimator && animator !is CurlAnimator) {
                    book.pageIndex = -1
                }
            }
        }
    }

    fun scrollToPage(
        book: ReaderSession,
        scaledScrollCloser: PageScrollView,
        horizontal: Boolean
    ) {
        // Forces a forward turn only for vertical scrolling with scrollMode 2; otherwise the 60%
        // thresholds decide.
        shiftPageIfNeeded(book, scaledScrollCloser, horizontal, scaledScrollCloser.scrollMode == 2 && !horizontal)
    }

    fun scrollBy(dx: Int, dy: Int) {
        var dx = dx
        var dy = dy
        val pageMatrix = pageMatrix
        if (pageMatrix != null) {
            val fitWidth = fitToWidth
            var shiftY = 0

            // Snap back to the last touch position when close enough
            if (!fitWidth && isAtMinScale()) {
                val left = this.pageMatrix?.leftOffset() ?: 0
                val delta = lastTouchPoint.x - left
                if (Math.abs(delta) < 100) {
                    dx = delta
                }
            }

            // The horizontal shift only passes while the page bounds stay around the view centre
            val width = viewWidth.toFloat()
            val halfWidth = width * 0.5f
            // Equals halfWidth, so both horizontal limits are the view centre.
            val leftLimit = width - halfWidth
            val position = this.pageMatrix?.position ?: PagePosition.MIDDLE

            val bounds = drawManager.bounds
            val left = bounds.left
            // dx survives only when the page straddles the centre before and after the move, its
            // left edge is right of centre and moves left, its right edge is left of centre and
            // moves right, or fit-to-width is on with MIDDLE position. Example width 1000: bounds
            // 200..900 with dx 50 still straddle 500, so dx is kept.
            if (!(left < leftLimit && left + dx < leftLimit && bounds.right > halfWidth && bounds.right + dx > halfWidth) &&
                !(left >= leftLimit && left + dx < left)
            ) {
                val right = bounds.right
                if (!(right <= halfWidth && right + dx > right) && !(fitToWidth && position == PagePosition.MIDDLE)) {
                    dx = 0
                }
            }

            // Vertical counterpart of the snap, applied only with fit-to-width.
            if (fitToWidth && isAtMinScale()) {
                val top = this.pageMatrix?.topOffset() ?: 0
                val delta = lastTouchPoint.y - top
                if (Math.abs(delta) < 100) {
                    dy = delta
                }
            }

            val bottomLimit = viewHeight * 0.5f
            // For page index 1 without fit-to-width, at minimum scale and not scrolling, the top
            // limit becomes that index, 1 pixel, instead of half the view height.
            val firstPage = this.pageMatrix?.takeIf {
                it.pageIndex == 1 && !fitToWidth && isAtMinScale() && !scrollActive
            }
            val topLimit = if (firstPage != null) {
                firstPage.pageIndex.toFloat()
            } else {
                viewHeight - 0.5f * viewHeight
            }
            val verticalPosition = this.pageMatrix?.position ?: PagePosition.MIDDLE

            verticalPosition.toString()

            val rect = drawManager.bounds
            val top = rect.top
            // Vertical rule mirrors the horizontal one, except that MIDDLE position lets dy
            // through when fit-to-width is off rather than on.
            if (!(top < topLimit && top + dy < topLimit && rect.bottom > bottomLimit && rect.bottom + dy > bottomLimit) &&
                !(top >= topLimit && top + dy < top)
            ) {
                val bottom = rect.bottom
                if (bottom <= bottomLimit && bottom + dy > bottom || !fitToWidth && verticalPosition == PagePosition.MIDDLE) {
                    shiftY = dy
                }
            } else {
                shiftY = dy
            }

            pageMatrix.translate(dx, shiftY)
        }

        // Runs even without a matrix: the reader fragment reached through the scale listener has
        // its top panel relaid after every scroll.
        val listener = (viewerRef.view as BookViewer).scaleChangeListener
        if (listener != null) {
            val fragment = ((listener as OptionalJsonAdapter).holder as ReaderFragmentHolder).readerFragment as ReaderFragment?
            if (fragment != null) {
                fragment.updateTopPanelLayout()
            }
        }
    }

    fun scrollAndSnap(
        dx: Int,
        dy: Int,
        book: ReaderSession,
        scaledScrollCloser: PageScrollView,
        horizontal: Boolean
    ) {
        // Moving first lets the threshold check see the post-scroll offsets.
        scrollBy(dx, dy)
        shiftPageIfNeeded(book, scaledScrollCloser, horizontal, false)
    }

    companion object {

        const val ORIGIN = 0

        @JvmStatic
        fun canScaleTo(manager: ScaledDrawManager, scaleFactor: Float): Boolean {
            val matrix = manager.pageMatrix
            return matrix != null &&
                    (
                            if (matrix.scale() >= 5.0f)
                                scaleFactor < 1.0f
                            else !(matrix.scale() <= 1.0f) || scaleFactor > 1.0f
                            )
        }
    }
}
