/*
 * Keeps the zoom and pan state of a paged PDF reader: a MatrixController for the current page, the
 * current scale factor, and flags for pinching, auto-scrolling and auto-centering.
 * initBeforeScaling must run first to create the controller. Until then onDraw returns false and
 * most queries return zero. Pinch events reach addScale through the ScaleGestureListener from
 * getScaleDetector. Drags go through translate, which clamps the shift against the pages rectangle
 * held by PdfPagesCanvasDrawManager, and then through switchAdjacentPage, which moves the
 * controller to the next or previous page once the current one has moved far enough.
 * OnScaleListener is told of every scale step, motion, page change and gesture end.
 */
package com.zalratec.books.pdf.drawer

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.collection.SparseArrayCompat

import com.obrovex.engbook.forpublic.AlBitmap
import com.zalratec.books.R
import com.zalratec.books.data.book.Book
import com.zalratec.books.gui.views.reader.TouchPoint
import com.zalratec.books.pdf.engine.MatrixController
import com.zalratec.books.pdf.engine.PagePositionType
import com.zalratec.books.pdf.engine.ScaleData
import com.zalratec.books.pdf.engine.ScaleState
import com.zalratec.books.pdf.engine.getTopXShiftForBitmapCentering
import com.zalratec.books.pdf.engine.getTopYShiftForBitmapCentering
import com.zalratec.books.pdf.view.reader.ScaledScrollCloser

import kotlin.math.abs

/**
 * Single responsibility - processing all scaled data and scaled motion
 * */
class ScaledDrawManager(resource: Resources, canvasWidth: Int, canvasHeight: Int,
                        private val scaleListener: OnScaleListener?)
{
    companion object
    {
        val TAG: String = ScaledDrawManager::class.java.simpleName
    }

    /**
     * Set by the constructor and by initParams. It is the reference width for the page-switch
     * thresholds and the horizontal translate limits. canvasHeight plays the same role vertically.
     */
    var canvasWidth = canvasWidth
        private set
    var canvasHeight = canvasHeight
        private set

    /**
     * Assigned only inside initBeforeScaling when the controller is first created, so they stay 0
     * before that. In that case partlyScreenWidth/Height return 0 and getVisiblePageNumber
     * receives a zero width.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    enum class ZoomDirection {ZOOM_IN, ZOOM_OUT}

    /**
     * Null until initBeforeScaling and again after free. switchAdjacentPage replaces it with a
     * clone bound to the new page, so callers must not keep a reference across a page switch.
     */
    var matrixController: MatrixController? = null
    /**
     * True from beginScale until notifyScaleEnd. It is one of the flags that keep onDraw from
     * reporting the idle, unscaled state.
     */
    var isScaling = false
        private set
    /**
     * Cleared by onStopAutoMotion. This class never sets it to true, so whoever starts an
     * auto-scroll must set it.
     */
    var isAutoScrolling = false
    /**
     * Raised in setAction on ACTION_UP and lowered only by onStopAutoCentering. isIdleState stays
     * false between those two calls.
     */
    private var isAutoCentering = false
    private var scaleGestureListener: ScaleGestureListener? = null
    private var scaleGestureDetector:ScaleGestureDetector? = null
    /**
     * Copied from the controller after every addScale. It is reset to 1 by setDefaultPosition,
     * initBeforeScaling and free. A value of 1 or less counts as unscaled.
     */
    var scaleFactor = 1f
    /**
     * Captured before each pinch step so the step's direction can be read afterwards into
     * endScaleState.
     */
    var scaleFactorPrevious = 1f
    /**
     * Centering offset of the unscaled page. translate snaps the page back to it when the page has
     * drifted less than 100 px on the cross axis.
     */
    private var position = Point()
    private var scaleStep = 1f
    /**
     * Filled once in beginScale. Every step of the same pinch zooms around this point, not around
     * the detector's moving focus.
     */
    private val scaleFocus = Point()
    /**
     * Ascending stops for step zooming. nextScaleFactorForAutoStepScaling picks the first stop
     * above the current scale.
     */
    private val scaleFactors = arrayOf(1f, 2.5f, 4f)
    /**
     * The last action passed to setAction. High-resolution renders are requested only while this
     * is ACTION_UP.
     */
    var touchAction = MotionEvent.ACTION_UP
    private var isHorizontalScroll = true

    //page divider setup
    private val dividerColor = resource.getColor(R.color.gray_dusty_1)
    private var dividerWidth = resource.getDimension(R.dimen.scaled_page_divider_width).toInt()
    val dividerPaint = Paint()
    /**
     * Decides which side addScale clamps a destination scale from. The
     * nextScaleFactorForAutoStepScaling getter overwrites it as a side effect.
     */
    private var autoZoomDirection = ZoomDirection.ZOOM_IN
    /**
     * Direction of the last pinch step. onScaleEnd reports it and then resets it to NONE.
     */
    private var endScaleState = ScaleState.END_SCALE_AFTER_NONE
    /**
     * Starts true so the first successful draw realigns the neighbouring pages.
     */
    private var needToResetAlignment = true

    //works with drawing all pages
    private val pdfPagesDrawManager = PdfPagesCanvasDrawManager(this)

    init
    {
        dividerPaint.color = dividerColor
        dividerPaint.strokeWidth = dividerWidth.toFloat()
    }

    fun onDraw(canvas: Canvas, paint: Paint, currentPage: AlBitmap,
               leftPage: SparseArrayCompat<AlBitmap>?, rightPage: SparseArrayCompat<AlBitmap>?,
               topPage: SparseArrayCompat<AlBitmap>?, bottomPage: SparseArrayCompat<AlBitmap>?,
               needToResetAlignment: Boolean): Boolean
    {
        // ORed instead of assigned, so a realign request survives frames that draw nothing (no
        // controller, or a missing or recycled bitmap).
        this.needToResetAlignment = this.needToResetAlignment || needToResetAlignment
        if (currentPage.bmp != null && !currentPage.bmp.isRecycled)
        {
            val matrixController = matrixController

            if (matrixController != null)
            {
                // The bitmap for the current slot changed, for example after a page switch, so the
                // controller takes the new page's size and number before drawing.
                if(currentPage.position != matrixController.pageNumber)
                {
                    matrixController.setNewPageParams(currentPage)
                }

                // The flag passed here is true only when the reader is fully at rest and unscaled:
                // not auto-scrolling, not pinching, not auto-centering, and scale at most 1.
                val dataForRender = PagesDataForRenderContainer(matrixController, currentPage,
                        leftPage, rightPage, topPage, bottomPage,
                    !isAutoScrolling && !isScaling && isNotScaled() && !isAutoCentering,
                        isHorizontalScroll, this.needToResetAlignment)
                //draw pages
                pdfPagesDrawManager.onDraw(canvas, paint, dataForRender)
                // Cleared only after a real draw, which is why the early-return paths keep the
                // request pending.
                this.needToResetAlignment = false

                return true
            }
        }

        // Returned when the bitmap is missing or recycled, or when initBeforeScaling has not
        // created the controller yet.
        return false
    }

    fun onChangeScrollType(isHorizontal: Boolean)
    {
        isHorizontalScroll = isHorizontal
    }

    /**
     * Stores the action for later checks. On ACTION_UP it also starts auto-centering and tells the
     * listener.
     */
    fun setAction(action: Int)
    {
        touchAction = action

        if(touchAction == MotionEvent.ACTION_UP)
        {
            isAutoCentering = true
            scaleListener?.onActionUp()
        }
    }

    fun setZoomOutDirection()
    {
        autoZoomDirection = ZoomDirection.ZOOM_OUT
    }

    /**
     * True only when the page has a bitmap, the finger is up, and extData is a ScaleData whose
     * highRes part reports needRenderData. Any other case gives false, including a null page.
     */
    fun needToRequestHighResolutionForPage(page: AlBitmap?): Boolean
    {
        if(page?.bmp != null && touchAction == MotionEvent.ACTION_UP)
        {
            val extData = page.extData

            if(extData is ScaleData)
            {
                return extData.highRes.needRenderData()
            }
        }

        return false
    }

    val topOfCurrentPage: Int
        get() {
            val matrixController = matrixController
            return matrixController?.top ?: 0
        }

    val leftOfCurrentPage: Int
        get() {
            val matrixController = matrixController
            return matrixController?.left ?: 0
        }


    fun isZeroPage (): Boolean {
        val matrixController = matrixController

        return matrixController != null && matrixController.pageNumber == 0
    }

    fun isReadyToWork (): Boolean {
        return matrixController != null
    }

    /**
     * newScaleFactor is the relative step handed to addScaling. destScaleFactor, when given, stops
     * overshoot in the current autoZoomDirection. For example, zooming in toward 2.5 with a step
     * that lands at 2.7 resets to 2.5, and zooming out toward 1 from a step landing at 0.9 resets
     * to 1.
     */
    fun addScale(scaleFocus: Point, newScaleFactor: Float, destScaleFactor: Float? = null)
    {
        if (matrixController != null)
        {
            matrixController!!.addScaling(newScaleFactor, scaleFocus)

            if(destScaleFactor != null)
            {
                if(autoZoomDirection == ZoomDirection.ZOOM_IN)
                {
                    if(matrixController!!.scaleFactor > destScaleFactor)
                    {
                        matrixController!!.resetToValueScale(destScaleFactor, scaleFocus)
                    }
                }
                else
                {
                    if(matrixController!!.scaleFactor < destScaleFactor)
                    {
                        matrixController!!.resetToValueScale(destScaleFactor, scaleFocus)
                    }
                }
            }

            // Keeps the local copy in step with the controller, so isScaled and the step-zoom
            // getter see the clamped value.
            scaleFactor = matrixController!!.scaleFactor

            scaleListener?.onScale(scaleFactor, ScaleState.SCALING)
        }
    }

    /**
     * Asks the draw manager where a left neighbour would be placed, using an origin offset. If
     * that gives no matrix, it assumes a page of the same width directly left of the current one.
     * For example, left 100 and width 800 give -700. With no controller it returns 0.
     */
    fun getLeftOfLeftPage (page: AlBitmap): Int
    {
        val result = pdfPagesDrawManager.getMatrixForLeftPage(matrixController, page, Point(0, 0), false)?.left
                ?: if(matrixController != null) matrixController!!.left - matrixController!!.width else 0

        return result
    }

    /**
     * Same idea on the vertical axis. If no matrix comes back it uses the current top minus the
     * current height, for example top 50 and height 1200 give -1150, and 0 when there is no
     * controller.
     */
    fun getTopOfTopPage (page: AlBitmap): Int
    {
        val result = pdfPagesDrawManager.getMatrixForTopPage(matrixController, page, Point(0, 0), false)?.top
                ?: if(matrixController != null) matrixController!!.top - matrixController!!.height else 0

        return result
    }

    val partlyScreenHeight: Int
        get() = (viewHeight * 0.5f).toInt()

    val partlyScreenWidth: Int
        get() = (viewWidth * 0.5f).toInt()

    /**
     * Idle means no auto-scroll, no pinch and no auto-centering. The scale factor itself is not
     * checked.
     */
    fun isIdleState (): Boolean {
        return !isAutoScrolling && !isScaling && !isAutoCentering
    }

    /**
     * Screen centre of the current page. For example, left -100, top 20, width 800 and height 1200
     * give (300, 620). It is (0, 0) without a controller.
     */
    val centerPoint: Point
        get() = if (matrixController == null) Point(0, 0)
    else Point(matrixController!!.width / 2 + leftOfCurrentPage, matrixController!!.height / 2 + topOfCurrentPage)

    /**
     * Returns to scale 1, centred on the given size, and binds the controller to this page's
     * number. It does nothing to the controller if none exists, but the local scaleFactor and
     * position are still reset.
     */
    fun setDefaultPosition(page: AlBitmap, width: Int, height: Int)
    {
        scaleFactor = 1f
        position = Point(getHorizontalCenterOffset(page, width),
                getVerticalCenterOffset(page, height))

        matrixController?.setScaling(scaleFactor)
        matrixController?.setPosition(position.x, position.y)

        matrixController?.pageNumber = page.position
    }

    fun needCenterByX(centerX: Int): Boolean
    {
        return centerX != centerPoint.x
    }

    fun needCenterByY(centerY: Int): Boolean
    {
        return centerY != centerPoint.y
    }

    /**
     * Gives 0 for a missing or recycled bitmap. Otherwise it delegates to
     * getTopXShiftForBitmapCentering with the bitmap width and the given screen width. The
     * vertical version below mirrors it.
     */
    fun getHorizontalCenterOffset(currentPage: AlBitmap, screenWidth: Int): Int
    {
        return if(currentPage.bmp != null && !currentPage.bmp.isRecycled) getTopXShiftForBitmapCentering(currentPage.bmp.width, screenWidth)
        else 0
    }

    fun getVerticalCenterOffset(currentPage: AlBitmap, screenHeight: Int): Int
    {
        return if(currentPage.bmp != null && !currentPage.bmp.isRecycled) getTopYShiftForBitmapCentering(currentPage.bmp.height, screenHeight)
        else 0
    }

    /**
     * Only the page the controller is bound to can resolve to another number, and only when its
     * ScaleData carries doublePageData. The controller then picks the visible half using
     * viewWidth. All other cases, and a null answer, fall back to page.position.
     */
    fun getVisiblePageNumber (page: AlBitmap): Int
    {
        return if(matrixController?.pageNumber == page.position)
        {
            val doublePageData = (page.extData as? ScaleData)?.doublePageData
            (if (doublePageData != null) matrixController?.getVisiblePageNumber(doublePageData, viewWidth) else null)
                    ?: page.position
        }
        else page.position
    }

    /**
     * Creates the listener and detector lazily and only once. Later calls return the same
     * detector, and their context argument is not used.
     */
    fun getScaleDetector(context: Context): ScaleGestureDetector
    {
        if(scaleGestureDetector == null)
        {
            if(scaleGestureListener == null)
            {
                scaleGestureListener = ScaleGestureListener()
            }

            scaleGestureDetector = ScaleGestureDetector(context, scaleGestureListener!!)
        }

        return scaleGestureDetector!!
    }

    /**
     * Runs only while there is no controller, so a later call with a new size or orientation is
     * ignored until free clears the controller. It centres the unscaled page and creates the
     * controller on a fresh Matrix.
     */
    fun initBeforeScaling(page: AlBitmap, width: Int, height: Int, isHorizontal: Boolean)
    {
        if(matrixController == null)
        {
            this.viewWidth = width
            this.viewHeight = height

            isHorizontalScroll = isHorizontal
            scaleFactor = 1f
            position = Point(getHorizontalCenterOffset(page, width),
                    getVerticalCenterOffset(page, height))

            matrixController = MatrixController(Matrix(), page)

            matrixController?.setPosition(position.x, position.y)
            pdfPagesDrawManager.initParams(width, height)
        }
    }

    /**
     * Updates only the canvas size used for thresholds and limits. viewWidth and viewHeight keep
     * their values.
     */
    fun initParams(viewWidth: Int, viewHeight: Int)
    {
        canvasWidth = viewWidth
        canvasHeight = viewHeight
    }

    fun notifyScaleEnd(scaleState: ScaleState)
    {
        isScaling = false
        scaleListener?.onScale(scaleFactor, scaleState)
    }

    /**
     * Reports the end of scaling as END_SCALE_AFTER_NONE, whatever direction the last steps took.
     */
    fun onScaleFinish()
    {
        endScaleState = ScaleState.END_SCALE_AFTER_NONE
        notifyScaleEnd(endScaleState)
    }

    /**
     * Reading this property changes autoZoomDirection. At 4 or more, or below 1, it returns 1 and
     * zooms out. Otherwise it zooms in to the first stop above the current scale: 1 gives 2.5, 2.5
     * and 3 give 4. For any value from 1 up to just under 4, the loop finds a stop, at the latest
     * 4.
     */
    val nextScaleFactorForAutoStepScaling: Float?
        get()
        {
            var result: Float? = null

            if (scaleFactor >= 4f || scaleFactor < 1f) {
                autoZoomDirection = ZoomDirection.ZOOM_OUT
                result = 1f
            } else
                {
                    autoZoomDirection = ZoomDirection.ZOOM_IN

                    for (scale in scaleFactors)
                    {
                        if (scaleFactor < scale)
                        {
                            result = scale
                            break
                        }
                    }
                }

            return result
        }

    /**
     * Drops the controller so isReadyToWork turns false and the next initBeforeScaling builds a
     * new one.
     */
    fun free ()
    {
        scaleGestureListener = null
        matrixController = null
        scaleFactor = 1f
    }

    /**
     * False when there is no controller as well as when the controller reports its scale limit.
     */
    fun isNotReachScaleLimit (): Boolean
    {
        return !(matrixController == null || matrixController!!.isReachScaleLimit)
    }

    /**
     * Counts zoomed-out values below 1 as unscaled too. isScaled is its exact opposite.
     */
    fun isNotScaled(): Boolean {
        return scaleFactor <= 1f
    }

    fun isScaled(): Boolean {
        return scaleFactor > 1f
    }

    fun getBottomOfCurrentPage(): Int
    {
        val matrixController = matrixController
        return matrixController?.bottom ?: 0
    }

    fun getRightOfCurrentPage(): Int
    {
        val matrixController = matrixController
        return matrixController?.right ?: 0
    }

    /**
     * Forces a move to the previous page only in vertical mode, and only when the closer reports
     * an auto-scroll toward the previous page.
     */
    fun onStopAutoMotion(book: Book, scaledScrollCloser: ScaledScrollCloser, isHorizontal: Boolean)
    {
        isAutoScrolling = false
        switchAdjacentPage(book, scaledScrollCloser, isHorizontal,
                scaledScrollCloser.isAutoScrollingToPreviousPage() && !isHorizontal)
    }

    fun onStopAutoCentering()
    {
        isAutoCentering = false
        scaleListener?.onEndAutoMotion()
    }

    /**
     * Both pages must carry ScaleData, or the casts throw. It maps the anchor page's middle point
     * to the screen through the anchor matrix, then shifts the other matrix so its middle point
     * has the same X. alignToAnchorY does the same for Y.
     */
    fun alignToAnchorX(anchorPage: AlBitmap, anchorMatrix: MatrixController, pageToAlign: AlBitmap,
                       matrixToAlign: MatrixController)
    {
        val anchorPageMapPoint = (anchorPage.extData as ScaleData).pageMiddlePoint.getScreenCoordForAnchorPoint(anchorMatrix)

        (pageToAlign.extData as ScaleData).pageMiddlePoint.alignMatrixToPointX(matrixToAlign, anchorPageMapPoint.x)
    }

    fun alignToAnchorY(anchorPage: AlBitmap, anchorMatrix: MatrixController, pageToAlign: AlBitmap,
                       matrixToAlign: MatrixController)
    {
        val anchorPageMapPoint = (anchorPage.extData as ScaleData).pageMiddlePoint.getScreenCoordForAnchorPoint(anchorMatrix)

        (pageToAlign.extData as ScaleData).pageMiddlePoint.alignMatrixToPointY(matrixToAlign, anchorPageMapPoint.y)
    }

    /**
     * Switches by how far the current page has moved along the scroll axis. With canvasWidth 1000,
     * left 650 gives 0.65 > 0.6 and moves to the previous page. Right 300 gives (1000-300)/1000 =
     * 0.7 and moves to the next page. Nothing happens without a controller or when the neighbour
     * page is null.
     */
    fun switchAdjacentPage(book: Book, scaledScrollCloser: ScaledScrollCloser,
                       isHorizontal: Boolean, setForcePreviousAsCurrent: Boolean)
    {
        val currentFromLeft = isReadyToWork() &&
                (if (isHorizontal) (if (matrixController == null) 0f else matrixController!!.left.toFloat()) /
                        canvasWidth > 0.6f
                else (if (matrixController == null) 0f else matrixController!!.top.toFloat()) /
                        canvasHeight > 0.6f)

        if (!currentFromLeft && !setForcePreviousAsCurrent)
        {
            val currentFromRightSide = isReadyToWork() &&
                    (if (isHorizontal) (if (matrixController == null) 0f else canvasWidth - matrixController!!.right.toFloat()) / canvasWidth > 0.6f
                else (if (matrixController == null) 0f else canvasHeight - matrixController!!.bottom.toFloat()) / canvasHeight > 0.6f)

            if (currentFromRightSide) // right side part process
            {
                val nextPage = book.nextPage
                //if next page created
                if (nextPage != null)
                {
                    val currentMatrixController = matrixController
                    val backgroundPage = book.currentPageWithPageInfo

                    if(isHorizontal)
                    {
                        if(currentMatrixController != null)
                        {
                            // The outgoing controller is shifted by its own size before cloning,
                            // so the clone starts one page further along. The shifted original
                            // then serves as the anchor for the cross-axis alignment.
                            currentMatrixController.addTranslation(currentMatrixController.width, 0)
                            matrixController = currentMatrixController.clone(nextPage)
                            matrixController!!.setNewPageParams(nextPage)
                            alignToAnchorY(backgroundPage, currentMatrixController, nextPage, matrixController!!)
                        }
                    }
                    else
                    {
                        if(currentMatrixController != null)
                        {
                            currentMatrixController.addTranslation(0, currentMatrixController.height)
                            matrixController = currentMatrixController.clone(nextPage)
                            matrixController!!.setNewPageParams(nextPage)
                            alignToAnchorX(backgroundPage, currentMatrixController, nextPage, matrixController!!)
                        }
                    }

                    scaledScrollCloser.setNewPosAndSwitchPage(-2)
                    scaleListener?.onChangeCurrentPage(nextPage.position)
                }
            } //end
        }
        else
        {
            val previousPage = book.previousPage
            //if previous page created
            if (previousPage != null)
            {
                val currentMatrixController = matrixController
                val backgroundPage = book.currentPageWithPageInfo

                if(isHorizontal)
                {
                    if(currentMatrixController != null)
                    {
                        // Here the clone first takes the previous page's size, then moves back by
                        // that new page's width, so the offset uses the incoming page's size
                        // instead of the outgoing one's.
                        matrixController = currentMatrixController.clone(previousPage)
                        matrixController!!.setNewPageParams(previousPage)
                        matrixController!!.addTranslation(-matrixController!!.width, 0)
                        alignToAnchorY(backgroundPage, currentMatrixController, previousPage, matrixController!!)
                    }
                }
                else
                {
                    if(currentMatrixController != null)
                    {
                        matrixController = currentMatrixController.clone(previousPage)
                        matrixController!!.setNewPageParams(previousPage)
                        matrixController!!.addTranslation(0, -matrixController!!.height)
                        alignToAnchorX(backgroundPage, currentMatrixController, previousPage, matrixController!!)
                    }
                }


                scaledScrollCloser.setNewPosAndSwitchPage(-1)
                scaleListener?.onChangeCurrentPage(previousPage.position)
            }
        }
    }

    /**
     * Moves the page and then checks whether the move crossed a page-switch threshold.
     */
    fun translate(deltaX: Int, deltaY: Int, book: Book, scaledScrollCloser: ScaledScrollCloser, isHorizontal: Boolean) {
        translate(deltaX, deltaY)
        switchAdjacentPage(book, scaledScrollCloser, isHorizontal, false)
    }

    fun evalScaleOffsetMotion(touchPoint: TouchPoint, book: Book,
                                      scaledScrollCloser: ScaledScrollCloser, isHorizontal: Boolean)
    {
        translate(touchPoint.lastDeltaX, touchPoint.lastDeltaY, book, scaledScrollCloser, isHorizontal)
    }

    /**
     * Clamps a drag against the rectangle of all drawn pages. Both horizontal limits are the
     * screen's middle line. A move is kept if the rectangle straddles the middle before and after
     * it, if the rectangle moves back toward the middle, or if horizontal scrolling is on and the
     * page is MIDDLE. For example, width 1000, left 450 and dX +60 would push the left edge past
     * 500, so dX becomes 0.
     */
    fun translate(deltaX: Int, deltaY: Int)
    {
        val matrixController = matrixController

        if(matrixController != null)
        {
            var dX = deltaX
            var dY = deltaY

            //center align if scroll OR zoom out direction
            if(!isHorizontalScroll && isNotScaled())
            {
                // In vertical, unscaled scrolling a small sideways drift is replaced by the move
                // back to the centred X. For example, position.x 40 and left 70 give dX -30.
                val difference = position.x - matrixController.left
                if(abs(difference) < 100)
                {
                    dX = difference
                }
            }

            val previousLimitX = canvasWidth * 0.5f
            val nextLimitX = canvasWidth - previousLimitX

            val pagePositionType = matrixController.pagePositionType ?: PagePositionType.MIDDLE

            if (!(pdfPagesDrawManager.pagesRect.left < nextLimitX
                            && pdfPagesDrawManager.pagesRect.left + dX < nextLimitX
                            && pdfPagesDrawManager.pagesRect.right > previousLimitX
                            && pdfPagesDrawManager.pagesRect.right + dX > previousLimitX)
                    && !(pdfPagesDrawManager.pagesRect.left >= nextLimitX
                                && pdfPagesDrawManager.pagesRect.left + dX < pdfPagesDrawManager.pagesRect.left)
                    && !(pdfPagesDrawManager.pagesRect.right <= previousLimitX
                                && pdfPagesDrawManager.pagesRect.right + dX > pdfPagesDrawManager.pagesRect.right)
                    && !(isHorizontalScroll && pagePositionType == PagePositionType.MIDDLE))
            {
                dX = 0
            }

            //center align if scroll OR zoom out direction
            if(isHorizontalScroll && isNotScaled())
            {
                val difference = (position.y - matrixController.top)
                if(abs(difference) < 100)
                {
                    dY = difference
                }
            }

            //top limit correction
            val previousLimitY = canvasHeight * 0.5f

            // For page 1 in vertical, unscaled scrolling outside a pinch, this limit becomes 1
            // rather than half the height. The pages' top edge is then held near the top of the
            // canvas.
            val nextLimitY = if(matrixController.pageNumber == 1 && !isHorizontalScroll && isNotScaled()
                    && !isScaling)
            {
                matrixController.pageNumber.toFloat()
            }
            else
            {
                canvasHeight - previousLimitY
            }

            // Same rule as the horizontal check with the vertical limits. The pass-through case is
            // now vertical scrolling on a MIDDLE page.
            if (!(pdfPagesDrawManager.pagesRect.top < nextLimitY
                        && pdfPagesDrawManager.pagesRect.top + dY < nextLimitY
                        && pdfPagesDrawManager.pagesRect.bottom > previousLimitY
                    && pdfPagesDrawManager.pagesRect.bottom + dY > previousLimitY
                    || pdfPagesDrawManager.pagesRect.top >= nextLimitY
                            && pdfPagesDrawManager.pagesRect.top + dY < pdfPagesDrawManager.pagesRect.top
                    || pdfPagesDrawManager.pagesRect.bottom <= previousLimitY
                            && pdfPagesDrawManager.pagesRect.bottom + dY > pdfPagesDrawManager.pagesRect.bottom
                    || !isHorizontalScroll && pagePositionType == PagePositionType.MIDDLE))
            {
                dY = 0
            }

            matrixController.addTranslation(dX, dY)
        }

        // Called even when there is no controller and nothing moved.
        scaleListener?.onMotion()
    }

    /**
     * Control pinch zooming
     * */
    inner class ScaleGestureListener : ScaleGestureDetector.SimpleOnScaleGestureListener()
    {
        /**
         * Captures the pinch focus and resets autoZoomDirection to ZOOM_IN before telling the
         * listener that scaling has begun.
         */
        fun beginScale(detector: ScaleGestureDetector)
        {
            isScaling = true
            scaleFocus.x = detector.focusX.toInt()
            scaleFocus.y = detector.focusY.toInt()

            autoZoomDirection = ZoomDirection.ZOOM_IN
            scaleListener?.onScale(scaleFactor, ScaleState.BEGIN_SCALE)
        }

        /**
         * At the upper limit only a shrinking factor is accepted. At the lower limit only a
         * growing one is accepted. Elsewhere any factor is accepted. It returns the superclass
         * value whatever the check says, so the detector keeps tracking a gesture that begins at a
         * limit.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean
        {
            val currentMatrixController = matrixController
            // at the upper limit only zoom out is allowed, at the lower limit only zoom in
            val result = currentMatrixController != null && (if (currentMatrixController.isReachUpScaleLimit)
                detector.scaleFactor < 1f
            else !(currentMatrixController.isReachDownScaleLimit) || detector.scaleFactor > 1f)

            if(result)
            {
                beginScale(detector)
            }

            return super.onScaleBegin(detector)
        }

        /**
         * Returning false makes ScaleGestureDetector keep accumulating the factor from the last
         * accepted event, so small steps against a limit add up until one passes.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean
        {
            val currentMatrixController = matrixController
            // at the upper limit only zoom out is allowed, at the lower limit only zoom in
            val result = currentMatrixController != null && (if (currentMatrixController.isReachUpScaleLimit)
                detector.scaleFactor < 1f
            else !(currentMatrixController.isReachDownScaleLimit) || detector.scaleFactor > 1f)

            if(result)
            {
                // A gesture that began at a scale limit was not started in onScaleBegin. It
                // starts here once the first step away from that limit arrives.
                if(!isScaling && matrixController != null && (matrixController!!.isReachDownScaleLimit
                        && detector.scaleFactor > 1f || matrixController!!.isReachUpScaleLimit
                        && detector.scaleFactor < 1f))
                {
                    beginScale(detector)
                }

                // The detector's factor is relative to the previous event, for example 1.05 for a
                // slight spread. It is applied as a step around the stored focus.
                scaleStep = detector.scaleFactor
                scaleFactorPrevious = scaleFactor

                addScale(scaleFocus, scaleStep)

                // Compares the scale before and after the step. For example, 1.8 to 1.9 records
                // END_SCALE_AFTER_IN.
                endScaleState = if(scaleFactor > scaleFactorPrevious)
                {
                    ScaleState.END_SCALE_AFTER_IN
                }
                else if(scaleFactor < scaleFactorPrevious)
                {
                    ScaleState.END_SCALE_AFTER_OUT
                }
                else
                {
                    ScaleState.END_SCALE_AFTER_NONE
                }
            }

            return result
        }

        /**
         * Reports the last recorded direction even when the gesture never began, and then clears
         * it for the next pinch.
         */
        override fun onScaleEnd(detector: ScaleGestureDetector)
        {
            super.onScaleEnd(detector)
            notifyScaleEnd(endScaleState)
            endScaleState = ScaleState.END_SCALE_AFTER_NONE
        }
    }

    /**
     * onScale comes from beginScale, addScale and notifyScaleEnd. onActionUp comes from setAction,
     * onEndAutoMotion from onStopAutoCentering, onChangeCurrentPage from switchAdjacentPage, and
     * onMotion from every translate.
     */
    interface OnScaleListener
    {
        fun onScale(scaleFactor: Float, scaleState: ScaleState)
        fun onActionUp()
        fun onEndAutoMotion()
        fun onChangeCurrentPage(currentPageNum: Int)
        fun onMotion()
    }
}
