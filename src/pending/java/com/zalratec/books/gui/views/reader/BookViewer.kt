package com.zalratec.books.gui.views.reader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.zalratec.books.R
import com.zalratec.books.gui.fragments.RenderErrorHandler
import com.zalratec.books.gui.views.reader.horizontal.PageCurlGLSurface

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import unnamed.CurlPageAnimator
import unnamed.DefaultTapHandler
import unnamed.DelegateTapHandler
import unnamed.DrawErrorHandler
import unnamed.DrawState
import unnamed.ErrorHandlerAdapter
import unnamed.FlipPageAnimator
import unnamed.HiResTile
import unnamed.IOnTouchEventListener
import unnamed.OnAcrossSwipeListener
import unnamed.OnScaleFactorGestureListener
import unnamed.PageAnimator
import unnamed.PageBitmapCache
import unnamed.PageCounterPresenter
import unnamed.PageInfoPanel
import unnamed.PageInterpolator
import unnamed.PageMatrix
import unnamed.PageNavigator
import unnamed.PageRenderer
import unnamed.PageSlot
import unnamed.PageSwitchType
import unnamed.PageTurnGestureHandler
import unnamed.PageTurnHelper
import unnamed.ProgressDelayTimer
import unnamed.ReaderSession
import unnamed.RedrawnPublisher
import unnamed.RenderLock
import unnamed.ScaleChangeAdapter
import unnamed.ScaleChangeListener
import unnamed.ScaleEndMode
import unnamed.ScaledPageData
import unnamed.ScrollGestureHandler
import unnamed.ScrollPageAnimator
import unnamed.ShiftPageAnimator
import unnamed.SlideGestureHandler
import unnamed.SlidePageAnimator
import unnamed.SpreadLayout
import unnamed.SwipeGestureHandler
import unnamed.TapEventDelegate
import unnamed.TapInteractionMode
import unnamed.ViewerCallback
import unnamed.ViewerScaleListener
import unnamed.ViewerZoomCallback
import unnamed.ZoomController
import unnamed.ZoomGestureHandler
import unnamed.ZoomPageNavigator
import unnamed.ZoomedPageAnimator
import unnamed.ZoomedShiftPageAnimator

open class BookViewer(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        const val DEFAULT_STATE = 0
    }

    @JvmField var book: ReaderSession? = null
    @JvmField var pageRenderer: PageRenderer? = null
    @JvmField var pageAnimator: PageAnimator? = null
    @JvmField var pageController: PageTurnGestureHandler? = null
    @JvmField var zoomState: ZoomController? = null
    @JvmField var curlSurface: PageCurlGLSurface
    @JvmField var pageSwitchType: PageSwitchType = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT
    @JvmField val progressBar: ProgressBar
    @JvmField var progressTimer: ProgressDelayTimer? = null

    // ========== State & rendering ==========
    @JvmField val renderLock = RenderLock()
    @JvmField val paint = Paint()
    @JvmField val animationCallback = ViewerCallback(this, 10)
    @JvmField var currentPage: PageSlot? = null
    @JvmField var pageLoaded = false
    @JvmField var selectionMode = false
    @JvmField var twoPagesMode = false

    @JvmField val pageInfoLabelHeight = context.resources.getDimensionPixelSize(R.dimen.height_reader_page_info_label).toFloat()
    @JvmField val renderOptions = DrawState().apply {
        originX = 0; originY = 0; enabled = true; dirty = false
        startX = 0; startY = 0; endX = 0; endY = 0; animating = false
        dragging = false; finished = false; timestamp = 0L
    }

    // ========== Gesture & scale ==========
    @JvmField var scaleFactorGestureListener: OnScaleFactorGestureListener? = null
    @JvmField val scaleListener = ViewerScaleListener(this)

    // ========== External listeners ==========
    @JvmField var redrawnPublisher: RedrawnPublisher? = null
    @JvmField var acrossSwipeListener: OnAcrossSwipeListener? = null
    @JvmField var drawErrorHandler: DrawErrorHandler? = null
    @JvmField var scaleChangeListener: ScaleChangeListener? = null
    @JvmField var touchListener: IOnTouchEventListener? = null
    @JvmField var tapEventDelegate: TapEventDelegate? = null
    @JvmField var tapInteractionMode: TapInteractionMode = TapInteractionMode.ALL_INTERACTION
    @JvmField var pageTurnHelper: PageTurnHelper? = null
    /**
     * Passed to swipe and scroll gesture handlers; syncCurlSize copies it to a
     * SwipeGestureHandler.
     */
    @JvmField var pageSpacing = 0.2857143f
    @JvmField var verticalOffset = 0

    init {
        curlSurface = PageCurlGLSurface(context, attrs)
        curlSurface.setBackground(null)
        // 0x11 is Gravity.CENTER.
        setGravity(0x11)
        // -1 is MATCH_PARENT, so the curl surface fills the viewer.
        addView(curlSurface, LayoutParams(-1, -1))

        val pb = ProgressBar(context, attrs, android.R.attr.progressBarStyleLarge).apply {
            id = R.id.bookViewerProgressBar
            isIndeterminate = true
            visibility = GONE
            alpha = 0.1f
        }
        progressBar = pb
        addView(pb, LayoutParams(200, 200).apply { addRule(CENTER_IN_PARENT) })
        applyProgressTint(false)

        paint.isAntiAlias = false
        paint.isFilterBitmap = false
        paint.strokeWidth = 0.0f
        // ViewGroups skip their own drawing by default; this opts the viewer into full draw
        // passes.
        setWillNotDraw(false)
    }

    fun applyProgressTint(isDark: Boolean) {
        val progressColor = if (isDark) {
            getResources().getColor(R.color.white_alabaster)
        } else {
            getResources().getColor(R.color.blue_settings_dark)
        }

        // mutate() keeps the colour filter from leaking to other progress bars that share the
        // drawable's constant state.
        val indeterminate = progressBar.indeterminateDrawable.mutate()
        indeterminate.setColorFilter(progressColor, android.graphics.PorterDuff.Mode.SRC_IN)
        // The tinted indeterminate drawable also serves as the progress drawable, so both look the
        // same.
        progressBar.progressDrawable = indeterminate
    }

    /**
     * Only PDFs are affected. Page states 0 and 1 start a ProgressDelayTimer, unless one is
     * pending or the bar is already shown. Any other state, or no page, cancels the timer and
     * hides the bar.
     */
    fun updateProgressVisibility() {
        val session = book
        if (session != null && session.document.isPdf) {
            val page = currentPage
            if (page != null) {
                val state = page.state
                if (state == 1 || state == 0) {
                    if (progressTimer == null && progressBar.visibility != VISIBLE) {
                        val timer = ProgressDelayTimer(this)
                        progressTimer = timer
                        timer.start()
                    }
                    return
                }
            }
            val timer = progressTimer
            if (timer != null) {
                timer.cancel()
                progressTimer = null
            }
            if (progressBar.visibility != GONE) {
                progressBar.visibility = GONE
            }
        }
    }

    /**
     * Only for PDFs shown by a zoomed animator, and only while no scale or fling is running.
     * Returns true when session.currentPageIndex actually changes. If the matrix belongs to a
     * different page or there is no spread layout, the slot's own page number is used.
     */
    fun updatePageIndex(): Boolean {
        val session = book
        var changed = false
        if (session != null) {
            val page = currentPage
            if (page != null && page.state == 2) {
                val zoom = zoomState
                if (zoom != null && !zoom.scaleInProgress && !zoom.flingInProgress && session.document.isPdf) {
                    val animator = pageAnimator
                    if (animator is ZoomedShiftPageAnimator || animator is ZoomedPageAnimator) {
                        val pageMatrix = zoom.pageMatrix
                        var pageIndex = page.pageNumber
                        if (pageMatrix != null && pageMatrix.pageNumber == page.pageNumber) {
                            val scaleInfo = page.scaleInfo
                            val layout = if (scaleInfo != null) scaleInfo.layout as SpreadLayout? else null
                            if (layout != null) {
                                val viewWidth = zoom.pageWidthHint
                                pageMatrix.layout = layout
                                val leftPage = layout.left
                                var visiblePage = leftPage.pageNumber
                                val rightPage = layout.right
                                val rightPageNumber = rightPage.pageNumber
                                if (rightPage.visible) {
                                    // Pick the page of the spread that takes up more of the screen
                                    val leftStart = pageMatrix.left()
                                    val scaledWidth = pageMatrix.scaledWidth()
                                    // Worked example: viewWidth 1000, left() -200, scaledWidth
                                    // 2000, widthRatio 0.5 gives split 800. leftShare = (800 - 0)
                                    // / (800 + 200) * 100 = 80. With right() 1800, rightShare =
                                    // (1000 - 800) / (1800 - 800) * 100 = 20, so the left page
                                    // wins.
                                    val split = leftStart + (leftPage.widthRatio * scaledWidth).toInt()
                                    val leftEdge = pageMatrix.left()
                                    val leftShare = (min(split, viewWidth) - max(leftEdge, 0)).toFloat() / (split - leftEdge) * 100.0f
                                    val rightEnd = pageMatrix.right()
                                    val rightShare = (min(rightEnd, viewWidth) - max(split, 0)).toFloat() / (rightEnd - split) * 100.0f
                                    // On a tie, each half's centre is compared with the screen
                                    // centre. The left distance is first reduced by 5% of the left
                                    // width, so the left page also wins near-ties.
                                    if (leftShare == rightShare) {
                                        val start = pageMatrix.left()
                                        val end = pageMatrix.right()
                                        val center = viewWidth / 2
                                        val leftWidth = split - start
                                        if (abs(leftWidth / 2 + start - center) - (leftWidth * 0.05f).toInt()
                                            > abs((end - split) / 2 + split - center)
                                        ) {
                                            visiblePage = rightPageNumber
                                        }
                                    } else if (!(leftShare >= rightShare)) {
                                        visiblePage = rightPageNumber
                                    }
                                }
                                pageIndex = visiblePage
                            }
                        }
                        if (session.document.isPdf) {
                            if (session.currentPageIndex != pageIndex) {
                                changed = true
                            }
                            session.currentPageIndex = pageIndex
                        }
                    }
                }
            }
        }
        return changed
    }

    fun resetPageState() {
        currentPage = null
        pageAnimator?.invalidatePages()
        pageController?.resetGesture()
        pageAnimator?.resetState()
    }

    /**
     * Children (curl surface and progress bar) are drawn first by super, and the page is painted
     * over them. Nothing is drawn until a renderer and a book exist and the size is positive.
     */
    public final override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        var pageUpdated = false
        val viewerWidth = getWidth()
        val viewerHeight = visibleContentHeight

        val renderer = pageRenderer
        val session = book
        if (renderer != null && session != null && viewerHeight > 0 && viewerWidth > 0) {
            // Preparing the cache and storing the new size form one step with respect to other
            // blocks synchronized on the same session.
            val sizeChanged = synchronized(session) {
                if (viewerHeight <= 0 || viewerWidth <= 0) {
                    throw IllegalArgumentException("pageWidth and pageHeight must be positive")
                }

                session.pageCache.prepare(session.currentPageNumber(), viewerWidth, viewerHeight)

                val changed = session.pageWidth != viewerWidth || session.pageHeight != viewerHeight
                session.pageWidth = viewerWidth
                session.pageHeight = viewerHeight
                changed
            }

            // A size change on a PDF drops the loaded page. Non-zoomed modes also clear the index
            // to -1 so it is recomputed from scratch.
            if (sizeChanged && session.document.isPdf) {
                currentPage = null
                pageAnimator?.invalidatePages()

                // Non-zoomed modes recompute the page index from scratch
                if (pageAnimator !is ZoomedPageAnimator && pageAnimator !is ZoomedShiftPageAnimator) {
                    session.currentPageIndex = -1
                }
            }

            try {
                // A null page triggers a load. pageLoaded stays set until the page reaches state
                // 2, so the layout is computed once, when the bitmap is ready.
                if (currentPage == null) {
                    pageUpdated = true
                    currentPage = session.loadCurrentPage()
                    pageLoaded = true
                }

                if (pageLoaded) {
                    val loaded = currentPage
                    if (loaded != null && loaded.state == 2) {
                        pageLoaded = false
                        computePageLayout()
                    }
                }

                if (currentPage != null) {
                    if (pageAnimator != null) {
                        updateProgressVisibility()
                        if (updatePageIndex()) {
                            val pageNumber = book!!.currentPageNumber()
                            val listener = scaleChangeListener
                            // The page-number label is refreshed here only while zoomed.
                            if (listener != null && !isNotZoomed()) {
                                val presenter = (listener as ScaleChangeAdapter).target as PageCounterPresenter
                                val activity: Context? = presenter.activity as FragmentActivity?
                                if (activity != null) {
                                    val shownBook = (presenter.viewer as BookViewer).book
                                    val shownNumber = shownBook?.currentPageNumber() ?: pageNumber
                                    val text = activity.resources.getString(R.string.tvPdfCurrentPageNumber, shownNumber)
                                    val label = presenter.pageNumberView
                                    val panel = presenter.pageInfoPanel as PageInfoPanel?
                                    if (label != null && panel != null) {
                                        label.text = text
                                        panel.refresh(false)
                                    }
                                }
                            }
                            pageUpdated = true
                        }

                        pageAnimator!!.draw(canvas, paint, currentPage, renderOptions)

                        val activeZoom = zoomState
                        if (activeZoom != null) {
                            val current = currentPage
                            // The hi-res tile is requested only when it has no bitmap and is not
                            // already loading. This keeps each frame from issuing another request.
                            if (current != null && current.bitmap != null && activeZoom.qualityMode == 1) {
                                val scaleInfo = current.scaleInfo
                                if (scaleInfo != null) {
                                    val tile = (scaleInfo.payload as ScaledPageData).tile as HiResTile?
                                    if (tile != null && tile.bitmap == null && !tile.loading) {
                                        book!!.requestRender(currentPage, getWidth(), visibleContentHeight)
                                    }
                                }
                            }
                        }
                    }
                    pageController?.onPageDrawn(pageUpdated)
                } else {
                    // A null page right after a load attempt is reported to the error handler
                    // rather than drawn.
                    val handler = drawErrorHandler
                    if (handler != null) {
                        ((handler as ErrorHandlerAdapter).target as RenderErrorHandler)
                            .handleRenderError("Ошибка отрисовки страницы (пустая текущая страница)", null, 300)
                    }
                }

                if (drawErrorHandler != null) {
                    renderer.pollRenderState(renderLock)
                }
            } catch (e: Exception) {
                val handler = drawErrorHandler
                if (handler != null) {
                    ((handler as ErrorHandlerAdapter).target as RenderErrorHandler)
                        .handleRenderError("Ошибка отрисовки страницы (снаружи движка)", e, null)
                }
            }

            val controller = pageController
            // selectionMode is a one-shot flag set by onRestoreInstanceState, cleared before use.
            // If the renderer has no selection bounds, page state is reset instead.
            if (selectionMode && controller != null) {
                selectionMode = false
                val start = renderer.selectionBound(true)
                val end = renderer.selectionBound(false)
                val cursor = renderer.selectionCursor()
                if (start != null && end != null) {
                    val selection = controller.selection
                    selection.active = true
                    selection.restore(start, end, cursor)
                    controller.showSelection()
                } else {
                    resetPageState()
                }
            }
        }

        // Published on every pass, with false when nothing was loaded or re-indexed.
        redrawnPublisher?.publish(pageUpdated)
    }

    // ========== Public API and helpers ==========

    fun isSinglePageMode(forceHorizontal: Boolean): Boolean {
        val session = book
        val zoom = zoomState

        var zoomMode = false
        if (session != null && session.document.isPdf && zoom != null) {
            zoomMode = getResources().getBoolean(R.bool.is_landscape) ||
                zoom.scale > 1.0f || forceHorizontal ||
                (zoom.isAtMinScale() && !getResources().getBoolean(R.bool.is_landscape) && pageSwitchType === PageSwitchType.VERTICAL_TEXT_SCROLL)
        }

        return !zoomMode
    }

    /**
     * Runs only while the zoom controller has no pageMatrix, so an existing matrix is never reset
     * here. It resets the scale to 1 and centres the bitmap. For example, width 1080 and bitmap
     * width 1000 give startX 40; a wider bitmap gives 0.
     */
    fun computePageLayout() {
        val zoom = zoomState ?: return
        val page = currentPage ?: return
        val width = getWidth()
        val contentHeight = visibleContentHeight
        val zoomingEnabled = pageSwitchType !== PageSwitchType.VERTICAL_TEXT_SCROLL

        if (zoom.pageMatrix != null) return

        zoom.pageWidthHint = width
        zoom.pageHeightHint = contentHeight
        zoom.zoomingEnabled = zoomingEnabled
        zoom.scale = 1.0f

        // Center the page bitmap inside the viewer
        val bitmap = page.bitmap
        var startX = 0
        if (bitmap != null && !bitmap.isRecycled) {
            val offsetX = (width - bitmap.width) / 2
            if (offsetX >= 0) startX = offsetX
        }
        var startY = 0
        if (bitmap != null && !bitmap.isRecycled) {
            val offsetY = (contentHeight - bitmap.height) / 2
            if (offsetY >= 0) startY = offsetY
        }
        zoom.initialPoint = Point(startX, startY)
        val initialMatrix = Matrix()
        zoom.pageMatrix = PageMatrix(initialMatrix, page)
        val startPoint = zoom.initialPoint
        initialMatrix.setTranslate(startPoint.x.toFloat(), startPoint.y.toFloat())
    }

    fun isSelectionActive(): Boolean {
        val controller = pageController ?: return false
        return controller.selection.active
    }

    open fun getPageSwitchType(): PageSwitchType = pageSwitchType

    /**
     * Subclasses may override this to report less than the full height; layout and drawing use it
     * instead of height.
     */
    open val visibleContentHeight: Int
        get() = height

    fun isNotZoomed(): Boolean {
        val zoom = zoomState ?: return true
        return zoom.isAtMinScale()
    }

    /**
     * True when the current animator family does not match the mode isSinglePageMode reports. A
     * zoomed animator in single-page mode needs a rebuild, and so does a non-zoomed animator in
     * zoom mode.
     */
    fun needsPageTurnerRebuild(forceHorizontal: Boolean): Boolean {
        val singlePage = isSinglePageMode(forceHorizontal)
        if (singlePage) {
            val animator = pageAnimator
            if (animator is ZoomedPageAnimator || animator is ZoomedShiftPageAnimator) {
                return true
            }
        }
        if (!singlePage) {
            val animator = pageAnimator
            if (animator !is ZoomedPageAnimator && animator !is ZoomedShiftPageAnimator) {
                return true
            }
        }
        return false
    }

    /**
     * The isSinglePageMode result selects a family. Single-page mode builds a plain animator and
     * gesture handler per switch type. Otherwise a zoomed animator and a ZoomGestureHandler are
     * built. With no book or context, all three turner fields end up null.
     */
    fun rebuildPageTurner(forceHorizontal: Boolean) {
        val isHorizontal = isSinglePageMode(forceHorizontal)
        val vertical = PageSwitchType.VERTICAL_TEXT_SCROLL
        val callback = animationCallback

        if (isHorizontal) {
            val session = book
            if (session != null && getContext() != null) {
                pageRenderer = session.createRenderer()
                session.verticalScroll = pageSwitchType === vertical
                val zoom = zoomState
                val gestureDetector = if (zoom != null) {
                    zoom.getScaleDetector(getContext())
                } else {
                    ScaleGestureDetector(getContext(), scaleListener)
                }
                if (getWidth() != 0 && getHeight() != 0) {
                    syncCurlSize()
                }

                // Branches follow the declaration order of PageSwitchType
                when (pageSwitchType.ordinal) {
                    0 -> pageAnimator = CurlPageAnimator(session, this, curlSurface)
                    1 -> pageAnimator = SlidePageAnimator(session, this, null, 1)
                    2 -> pageAnimator = SlidePageAnimator(session, this, PageInterpolator(1), 0)
                    3 -> pageAnimator = FlipPageAnimator(session, this, null)
                    4 -> pageAnimator = ShiftPageAnimator(session, this, PageInterpolator(1), pageTurnHelper)
                    5 -> {
                        val scrollAnimator = ScrollPageAnimator()
                        scrollAnimator.navigator = PageNavigator(session, this)
                        pageAnimator = scrollAnimator
                    }
                }

                when (pageSwitchType.ordinal) {
                    0, 1, 2, 3 -> pageController = SwipeGestureHandler(getContext(), this, pageAnimator!!.pageNavigator(), renderOptions, pageSpacing, pageInfoLabelHeight, callback, acrossSwipeListener, gestureDetector)
                    4 -> pageController = SlideGestureHandler(getContext(), this, pageAnimator!!.pageNavigator(), renderOptions, callback, gestureDetector, acrossSwipeListener)
                    5 -> pageController = ScrollGestureHandler(getContext(), this, pageAnimator!!.pageNavigator(), renderOptions, pageSpacing, pageInfoLabelHeight, callback, acrossSwipeListener, gestureDetector)
                }

                updateTapEventDelegate()
            } else {
                pageRenderer = null
                pageAnimator = null
                pageController = null
            }

            // Closes any scale gesture left open, reporting the current scale with
            // END_SCALE_AFTER_NONE so listeners see a finished scale.
            val activeZoom = zoomState
            if (activeZoom != null) {
                val mode = ScaleEndMode.END_SCALE_AFTER_NONE
                activeZoom.endScaleMode = mode
                activeZoom.scaleInProgress = false
                activeZoom.scaleCallback.onScaleEnd(activeZoom.scale, mode)
            }
            return
        }

        val session = book
        if (session != null && getContext() != null) {
            pageRenderer = session.createRenderer()
            val zoom = zoomState
            if (zoom != null) {
                val page = currentPage
                if (page != null) {
                    val viewWidth = getWidth()
                    val contentHeight = visibleContentHeight
                    zoom.scale = 1.0f
                    val bitmap = page.bitmap
                    var startX = 0
                    if (bitmap != null && !bitmap.isRecycled) {
                        val offsetX = (viewWidth - bitmap.width) / 2
                        if (offsetX >= 0) startX = offsetX
                    }
                    var startY = 0
                    if (bitmap != null && !bitmap.isRecycled) {
                        val offsetY = (contentHeight - bitmap.height) / 2
                        if (offsetY >= 0) startY = offsetY
                    }
                    zoom.initialPoint = Point(startX, startY)
                    zoom.pageMatrix?.let {
                        val scale = zoom.scale
                        it.matrix.setScale(scale, scale)
                        it.updateBounds(null)
                    }
                    zoom.pageMatrix?.let {
                        val point = zoom.initialPoint
                        it.matrix.setTranslate(point.x.toFloat(), point.y.toFloat())
                    }
                    zoom.pageMatrix?.let { it.pageNumber = page.pageNumber }
                }
            }

            if (getWidth() != 0 && visibleContentHeight != 0) {
                syncCurlSize()
            }

            // The previous animator is released before it is replaced, so its resources are not
            // held alongside the new one.
            pageAnimator?.release()
            pageAnimator = null

            when (pageSwitchType.ordinal) {
                0, 1, 2, 3, 5 -> {
                    val zoomController = zoomState
                    if (zoomController != null) {
                        val animator = ZoomedPageAnimator(session, this, null)
                        animator.bitmapCache = PageBitmapCache()
                        animator.zoomNavigator = ZoomPageNavigator(session, this)
                        animator.zoomController = zoomController
                        pageAnimator = animator
                    }
                }
                4 -> {
                    val zoomController = zoomState
                    if (zoomController != null) {
                        val animator = ZoomedShiftPageAnimator(session, this, PageInterpolator(1), pageTurnHelper)
                        animator.bitmapCache = PageBitmapCache()
                        animator.zoomNavigator = ZoomPageNavigator(session, this)
                        animator.zoomController = zoomController
                        pageAnimator = animator
                    }
                }
            }

            pageController = null

            // These casts depend on the animator built just above for the same ordinals. The two
            // when blocks must keep identical ordinal groups.
            when (pageSwitchType.ordinal) {
                0, 1, 2, 3, 5 -> {
                    val navigator = (pageAnimator as ZoomedPageAnimator).zoomNavigator as ZoomPageNavigator
                    pageController = ZoomGestureHandler(getContext(), this, navigator, renderOptions, acrossSwipeListener, zoomState, callback, pageSpacing, pageInfoLabelHeight, 0)
                }
                4 -> {
                    val navigator = (pageAnimator as ZoomedShiftPageAnimator).zoomNavigator as ZoomPageNavigator
                    pageController = ZoomGestureHandler(getContext(), this, navigator, renderOptions, acrossSwipeListener, zoomState, callback, 0.0f, 0.0f, 1)
                }
            }
            // Reaching this branch implies zoomState is non-null, because isSinglePageMode returns
            // false only when a zoom controller exists.
            zoomState!!.zoomingEnabled = pageSwitchType !== vertical
            updateTapEventDelegate()
            return
        }

        pageRenderer = null
        pageAnimator = null
        pageController = null
    }

    /**
     * Above scale 1, the zoomed navigation variant is used.
     */
    fun handleSwipeNext() {
        val controller = pageController ?: return
        val session = book ?: return
        val zoom = zoomState
        if (zoom != null && zoom.scale > 1f) {
            controller.nextPageZoomed(session)
        } else {
            controller.nextPage(session)
        }
    }

    fun handleSwipePrevious() {
        val controller = pageController ?: return
        val session = book ?: return
        val zoom = zoomState
        if (zoom != null && zoom.scale > 1f) {
            controller.previousPageZoomed(session)
        } else {
            controller.previousPage(session)
        }
    }

    /**
     * forceHorizontal replaces the turn-over type with the thumb type. The GL curl surface is
     * visible only for turn-over.
     */
    fun setPageSwitchType(type: PageSwitchType, forceHorizontal: Boolean) {
        var type = type
        if (forceHorizontal && type === PageSwitchType.HORIZONTAL_TURN_OVER_PAGE) {
            type = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT
        }
        curlSurface.setVisibility(if (type === PageSwitchType.HORIZONTAL_TURN_OVER_PAGE) VISIBLE else GONE)
        pageSwitchType = type
        pageAnimator?.release()
        rebuildPageTurner(false)
        postInvalidate()
    }

    /**
     * Tap mode ordinal 0 installs the default handler, ordinal 2 a delegate handler with mode 1,
     * and other ordinals mode 0. Without a controller or delegate, the current tap handler is left
     * unchanged.
     */
    fun updateTapEventDelegate() {
        val controller = pageController
        if (controller != null) {
            val delegate = tapEventDelegate
            if (delegate != null) {
                val ordinal = tapInteractionMode.ordinal
                controller.tapHandler = if (ordinal != 0) {
                    if (ordinal != 2) DelegateTapHandler(delegate, 0) else DelegateTapHandler(delegate, 1)
                } else {
                    DefaultTapHandler(29)
                }
            }
        }
    }

    fun syncCurlSize() {
        val controller = pageController
        if (controller is SwipeGestureHandler) {
            controller.pageSpacing = pageSpacing
            controller.verticalOffset = verticalOffset
        }
    }

    /**
     * A zoom controller exists only for PDFs. It is created with the current size, which is 0
     * before the first layout; onLayout later supplies the layout size. The presenter is told the
     * initial scale.
     */
    open fun setBook(session: ReaderSession?) {
        book = session
        zoomState = null
        if (session != null && session.document.isPdf) {
            zoomState = ZoomController(getResources(), getWidth(), getHeight(), ViewerZoomCallback(this, 12))
        }
        rebuildPageTurner(false)
        val zoom = zoomState
        if (zoom != null) {
            val listener = scaleChangeListener
            if (listener != null) {
                val scale = zoom.scale
                ((listener as ScaleChangeAdapter).target as PageCounterPresenter).onScaleChanged(scale)
            }
        }
    }

    open fun setDrawErrorHandler(handler: DrawErrorHandler?) {
        drawErrorHandler = handler
    }

    open fun setOnAcrossSwipeListener(listener: OnAcrossSwipeListener?) {
        acrossSwipeListener = listener
    }

    open fun setOnScaleFactorGestureListener(listener: OnScaleFactorGestureListener?) {
        scaleFactorGestureListener = listener
    }

    /**
     * Always throws, so touch handling cannot bypass IOnTouchEventListener.
     */
    @Deprecated("Use setOnTouchListener(IOnTouchEventListener) instead")
    override fun setOnTouchListener(listener: View.OnTouchListener?) {
        throw RuntimeException("Do not set external touch listeners via this method. Use BookViewer.setOnTouchListener(IOnTouchEventListener) instead")
    }

    open fun setRedrawnPublisher(publisher: RedrawnPublisher?) {
        redrawnPublisher = publisher
    }

    open fun setScaleChangeListener(listener: ScaleChangeListener?) {
        scaleChangeListener = listener
    }

    open fun setTapEventDelegate(delegate: TapEventDelegate?) {
        tapEventDelegate = delegate
        updateTapEventDelegate()
    }

    open fun setTapInteractionMode(mode: TapInteractionMode) {
        if (tapInteractionMode != mode) {
            tapInteractionMode = mode
            updateTapEventDelegate()
        }
    }

    open fun setTwoPagesMode(enabled: Boolean) {
        twoPagesMode = enabled
    }

    open fun setOnTouchListener(listener: IOnTouchEventListener?) {
        touchListener = listener
    }

    // ========== State persistence ==========

    public final override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            @Suppress("DEPRECATION")
            val parentState = state.getParcelable<Parcelable>("save_state_super")
            super.onRestoreInstanceState(parentState)
            selectionMode = state.getBoolean("is_selection_mode", false)
            val interactionMode = state.getInt("tap_interaction_mode", 1)
            var newMode = TapInteractionMode.ALL_INTERACTION
            val values = TapInteractionMode.values()
            for (mode in values) {
                if (mode.ordinal == interactionMode) {
                    newMode = mode
                    break
                }
            }
            setTapInteractionMode(newMode)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    public final override fun onSaveInstanceState(): Parcelable? {
        val parentState = super.onSaveInstanceState()
        val bundle = Bundle()
        // Mode and selection are saved only while a controller and renderer exist. Otherwise a
        // restore uses the default ordinal.
        if (pageController != null && pageRenderer != null) {
            bundle.putInt("tap_interaction_mode", tapInteractionMode.ordinal)
            if (isSelectionActive()) {
                bundle.putBoolean("is_selection_mode", true)
            }
        }
        bundle.putParcelable("save_state_super", parentState)
        return bundle
    }

    // ========== lifecycle ==========

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (book != null) {
            currentPage = null
            pageAnimator?.invalidatePages()
            pageAnimator?.resetState()
        }
        postInvalidate()
        syncCurlSize()
    }

    /**
     * Consumes every event once a controller exists. Without one it returns false so events pass
     * to other views.
     */
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        val controller = pageController ?: return false
        controller.onTouch(event)
        return true
    }

    /**
     * Gives the zoom controller the laid-out size, which setBook could not know before the first
     * layout.
     */
    public final override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val zoom = zoomState
        if (zoom != null) {
            zoom.layoutWidth = r - l
            zoom.layoutHeight = b - t
        }
    }
}
