package com.zalratec.books.gui.views.reader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import android.view.animation.DecelerateInterpolator

import com.obrovex.engbook.forpublic.AlBitmap
import com.obrovex.engbook.forpublic.AlCurrentPosition
import com.zalratec.books.R
import com.zalratec.books.data.ICompletionEventListener
import com.zalratec.books.data.book.Book
import com.zalratec.books.gui.fragments.ReaderColorThemeType
import com.zalratec.books.gui.views.reader.horizontal.DecreasingPilePageDrawer
import com.zalratec.books.gui.views.reader.horizontal.HorizontalTurnOverPageDrawer
import com.zalratec.books.gui.views.reader.horizontal.HorizontallySwipedPagesTouchHandler
import com.zalratec.books.gui.views.reader.horizontal.IncreasingPilePageDrawer
import com.zalratec.books.gui.views.reader.horizontal.NoAnimationPageDrawer
import com.zalratec.books.gui.views.reader.horizontal.NoAnimationPageSwitchTouchHandler
import com.zalratec.books.gui.views.reader.horizontal.PageCurlGLSurface
import com.zalratec.books.gui.views.reader.horizontal.PageSwitchingByTapTouchHandler
import com.zalratec.books.gui.views.reader.horizontal.SliderPageDrawer
import com.zalratec.books.gui.views.reader.vertical.InfiniteScrollTouchHandler
import com.zalratec.books.gui.views.reader.vertical.VerticalScrollPageDrawer
import com.zalratec.books.pdf.drawer.HorizontalScaledPageDrawer
import com.zalratec.books.pdf.drawer.IAutoZoomDrawer
import com.zalratec.books.pdf.drawer.ScaledDrawManager
import com.zalratec.books.pdf.drawer.VerticalScaledPageDrawer
import com.zalratec.books.pdf.engine.IBookEngine
import com.zalratec.books.pdf.engine.IZoomHandler
import com.zalratec.books.pdf.engine.ScaleState
import com.zalratec.books.pdf.view.reader.HorizontallyScaledTouchHandler
import com.zalratec.books.pdf.view.reader.ScaledScrollCloser
import com.zalratec.books.pdf.view.reader.VerticallyScaledTouchHandler

open class BookViewer(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        const val DEFAULT_STATE = 0
        // How long a PDF page may stay unrendered before the progress bar shows.
        const val PROGRESS_SHOW_DELAY_MS = 300L
    }

    /** Told of swipes across the page switch direction (velocity on the other axis), and of their end. */
    interface OnAcrossSwipeListener {
        fun onSwipe(velocity: Float)
        fun onSwipeEnd()
    }

    /** Pinch gestures on a text book: the scale step while pinching, then the end of the pinch. */
    interface OnScaleFactorGestureListener {
        fun changeFontSize(scaleFactor: Float?)
        fun persistFontSize()
    }

    @JvmField var book: Book? = null
    @JvmField var bookEngine: IBookEngine? = null
    @JvmField var pageAnimator: IPageDrawer? = null
    @JvmField var pageController: OnPageTouchEventHandler? = null
    @JvmField var zoomState: ScaledDrawManager? = null
    @JvmField var curlSurface: PageCurlGLSurface
    @JvmField var pageSwitchType: PageSwitchType = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT
    @JvmField val progressBar: ProgressBar
    @JvmField var progressTimer: Runnable? = null

    // ========== State & rendering ==========
    // Filled by the engine's page count; its haveProblem flag is reported to the draw error handler.
    @JvmField val renderLock = AlCurrentPosition()
    @JvmField val paint = Paint()
    // A double tap: the single-page drawers give way to the scaled ones, then the zoom handler's
    // motion is finished.
    @JvmField val animationCallback = ICompletionEventListener {
        if (needToRecreateDelegate(true)) {
            rebuildPageTurner(true)
        }
        val controller = pageController
        val session = book
        if (controller is IZoomHandler && session != null) {
            controller.stopAutoMotion(session)
        }
    }
    @JvmField var currentPage: AlBitmap? = null
    @JvmField var pageLoaded = false
    @JvmField var selectionMode = false
    @JvmField var isTwoPagesMode = false

    @JvmField val pageInfoLabelHeight = context.resources.getDimensionPixelSize(R.dimen.height_reader_page_info_label).toFloat()
    @JvmField val renderOptions = TouchPoint()

    // ========== Gesture & scale ==========
    @JvmField var scaleFactorGestureListener: OnScaleFactorGestureListener? = null
    @JvmField val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFactorGestureListener?.changeFontSize(detector.scaleFactor)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scaleFactorGestureListener?.persistFontSize()
        }
    }

    // ========== External listeners ==========
    @JvmField var redrawnPublisher: IPostDrawEventListener? = null
    @JvmField var acrossSwipeListener: OnAcrossSwipeListener? = null
    @JvmField var drawErrorHandler: IDrawErrorHandler? = null
    @JvmField var scaleChangeListener: ScaledDrawManager.OnScaleListener? = null
    @JvmField var externalOnTouchListener: IOnTouchEventListener? = null
    @JvmField var tapEventDelegate: ITapEventDelegate? = null
    @JvmField var tapInteractionMode: TapInteractionMode = TapInteractionMode.ALL_INTERACTION
    // Colour theme of the vertical scroll drawers.
    @JvmField var pageTurnHelper: ReaderColorThemeType = ReaderColorThemeType.BRIGHT
    /**
     * Passed to the page switching touch handlers as the tap zone width ratio; syncCurlSize copies
     * it to a PageSwitchingByTapTouchHandler.
     */
    @JvmField var pageSpacing = 0.2857143f
    @JvmField var verticalOffset = 0

    // Zoom events of the PDF ScaledDrawManager, passed on to the current scaleChangeListener.
    @JvmField val zoomCallback = object : ScaledDrawManager.OnScaleListener {
        override fun onScale(scaleFactor: Float, scaleState: ScaleState) {
            // A pinch begun on the single-page drawers goes on in the scaled ones, which take the
            // page shown as their visible page (no page change to report when the pinch ends)
            if (scaleState == ScaleState.BEGIN_SCALE && needToRecreateDelegate(true)) {
                rebuildPageTurner(true)
                val page = currentPage
                val zoom = zoomState
                if (page != null && zoom != null) {
                    book?.setVisiblePageNumber(zoom.getVisiblePageNumber(page))
                }
            }
            postInvalidate()
            scaleChangeListener?.onScale(scaleFactor, scaleState)
            // A zoom-out ending above 1.0 and at most 1.1 goes back to the default scale about the
            // page's centre.
            if (scaleState == ScaleState.END_SCALE_AFTER_OUT && scaleFactor > 1f && scaleFactor <= 1.1f) {
                val controller = pageController
                val zoom = zoomState
                if (controller is IZoomHandler && book != null && zoom != null) {
                    controller.gotoDefaultScale(zoom.centerPoint)
                }
            }
        }

        override fun onActionUp() {
            // The lifted finger set the zoom manager centring: the touch handler starts it or ends it
            pageController?.checkAutoMotion()
            scaleChangeListener?.onActionUp()
        }

        override fun onEndAutoMotion() {
            scaleChangeListener?.onEndAutoMotion()
        }

        override fun onChangeCurrentPage(currentPageNum: Int) {
            scaleChangeListener?.onChangeCurrentPage(currentPageNum)
        }

        override fun onMotion() {
            scaleChangeListener?.onMotion()
        }
    }

    init {
        curlSurface = PageCurlGLSurface(context, attrs)
        curlSurface.setBackground(null)
        setGravity(Gravity.CENTER)
        // The curl surface fills the viewer.
        addView(curlSurface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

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
     * Only PDFs are affected. A page not yet fully rendered starts the delayed progress bar, unless
     * one is pending or the bar is already shown. A rendered page, or no page, cancels the timer
     * and hides the bar.
     */
    fun updateProgressVisibility() {
        val session = book
        if (session != null && session.isForPdfApp()) {
            val page = currentPage
            if (page != null) {
                if (!page.pageIsFullyRendered) {
                    if (progressTimer == null && progressBar.visibility != VISIBLE) {
                        val timer = Runnable {
                            progressTimer = null
                            progressBar.visibility = VISIBLE
                        }
                        progressTimer = timer
                        postDelayed(timer, PROGRESS_SHOW_DELAY_MS)
                    }
                    return
                }
            }
            val timer = progressTimer
            if (timer != null) {
                removeCallbacks(timer)
                progressTimer = null
            }
            if (progressBar.visibility != GONE) {
                progressBar.visibility = GONE
            }
        }
    }

    /**
     * Only for PDFs shown by a zoomed drawer, and only while no scale or auto motion is running.
     * Returns true when the book's visible page number actually changes. The zoom manager picks
     * the page of a spread that takes up more of the screen.
     */
    fun updatePageIndex(): Boolean {
        val session = book
        var changed = false
        if (session != null) {
            val page = currentPage
            if (page != null && page.pageIsFullyRendered) {
                val zoom = zoomState
                if (zoom != null && zoom.isIdleState() && session.isForPdfApp()) {
                    if (pageAnimator is IAutoZoomDrawer) {
                        changed = session.setVisiblePageNumber(zoom.getVisiblePageNumber(page))
                    }
                }
            }
        }
        return changed
    }

    fun resetPageState() {
        currentPage = null
        pageAnimator?.clearCachedPages()
        pageController?.clearSelectionState()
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

        val engine = bookEngine
        val session = book
        if (engine != null && session != null && viewerHeight > 0 && viewerWidth > 0) {
            // The book hands the new size to its engine and reports whether it changed.
            val sizeChanged = session.setPageSize(viewerWidth, viewerHeight)

            // A size change on a PDF drops the loaded page. Non-zoomed modes also clear the visible
            // page number so it is recomputed from scratch.
            if (sizeChanged && session.isForPdfApp()) {
                currentPage = null
                pageAnimator?.clearCachedPages()

                // Non-zoomed modes recompute the page index from scratch
                if (pageAnimator !is IAutoZoomDrawer) {
                    session.resetVisiblePageNumber()
                }
            }

            // A PDF's NEEDREDRAW only invalidates and only the zooming drawers take the page the
            // book has turned to themselves: for the others the page and its neighbours load again.
            if (session.isForPdfApp() && pageAnimator !is IAutoZoomDrawer &&
                currentPage?.position != session.getDocumentPageNumber()
            ) {
                currentPage = null
                pageAnimator?.clearCachedPages()
            }

            try {
                // A null page triggers a load. pageLoaded stays set until the page is fully
                // rendered, so the layout is computed once, when the bitmap is ready.
                if (currentPage == null) {
                    pageUpdated = true
                    currentPage = session.getCurrentPageWithPageInfo()
                    pageLoaded = true
                }

                if (pageLoaded) {
                    val loaded = currentPage
                    if (loaded != null && loaded.pageIsFullyRendered) {
                        pageLoaded = false
                        computePageLayout()
                    }
                }

                val page = currentPage
                if (page != null) {
                    val animator = pageAnimator
                    if (animator != null) {
                        updateProgressVisibility()
                        if (updatePageIndex()) {
                            // The page-number label is refreshed here only while zoomed.
                            if (!isNotScaled()) {
                                zoomCallback.onChangeCurrentPage(session.getActualPageNumber())
                            }
                            pageUpdated = true
                        }

                        animator.onDraw(canvas, paint, page, renderOptions)

                        val activeZoom = zoomState
                        // The high-resolution render is requested only when the page's data is
                        // stale and no finger is down. This keeps each frame from issuing another
                        // request.
                        if (activeZoom != null && activeZoom.needToRequestHighResolutionForPage(page)) {
                            session.getHighResolutionForCurrentPage(page, getWidth(), visibleContentHeight)
                        }
                    }
                    pageController?.refreshSelectionMenu(pageUpdated)
                } else {
                    // A null page right after a load attempt is reported to the error handler
                    // rather than drawn.
                    drawErrorHandler?.onNullCurrentPageBitmapError()
                }

                if (drawErrorHandler != null) {
                    engine.getPageCount(renderLock)
                    if (renderLock.haveProblem) {
                        drawErrorHandler?.onHaveProblemsFlagRaised()
                    }
                }
            } catch (e: Exception) {
                drawErrorHandler?.onCaughtException(e)
            }

            val controller = pageController
            // selectionMode is a one-shot flag set by onRestoreInstanceState, cleared before use.
            // If the engine has no selection, page state is reset instead.
            if (selectionMode && controller != null) {
                selectionMode = false
                val range = engine.getSelectionRange()
                val cursor = engine.getSelectedPoint(true)
                val endCursor = engine.getSelectedPoint(false)
                if (range != null && cursor != null && endCursor != null) {
                    val selection = controller.selectionHelper
                    selection.setSelectionEnabled(true)
                    selection.setSelectionPoints(cursor, endCursor, range)
                    controller.notifyTextSelected()
                } else {
                    resetPageState()
                }
            }
        }

        // Published on every pass, with false when nothing was loaded or re-indexed.
        redrawnPublisher?.onViewRedrawn(pageUpdated)
    }

    // ========== Public API and helpers ==========

    fun isSinglePageMode(forceHorizontal: Boolean): Boolean {
        val session = book
        val zoom = zoomState

        var zoomMode = false
        if (session != null && session.isForPdfApp() && zoom != null) {
            zoomMode = getResources().getBoolean(R.bool.is_landscape) ||
                zoom.isScaled() || forceHorizontal ||
                (zoom.isNotScaled() && !getResources().getBoolean(R.bool.is_landscape) && pageSwitchType === PageSwitchType.VERTICAL_TEXT_SCROLL)
        }

        return !zoomMode
    }

    /**
     * Runs only while the zoom manager has no matrix controller, so an existing one is never
     * reset here. It resets the scale to 1 and centres the bitmap.
     */
    fun computePageLayout() {
        val zoom = zoomState ?: return
        val page = currentPage ?: return
        val zoomingEnabled = pageSwitchType !== PageSwitchType.VERTICAL_TEXT_SCROLL
        zoom.initBeforeScaling(page, getWidth(), visibleContentHeight, zoomingEnabled)
    }

    fun isInSelectionMode(): Boolean {
        val controller = pageController ?: return false
        return controller.isInSelectingMode()
    }

    /** Ends a text selection: the engine leaves selection mode and the page is redrawn without it. */
    fun clearSelection() {
        pageController?.clearSelectionState()
        postInvalidate()
    }

    /** Shows the text range start..end as the selection on the current page and redraws it. */
    fun setSelection(start: Int, end: Int) {
        val controller = pageController ?: return
        val engine = bookEngine ?: return
        if (book == null || currentPage == null) return
        controller.selectionHelper.setSelectionEnabled(true)
        engine.setSelectionRange(start, end)
        controller.updateSelectionRange(engine)
        postInvalidate()
    }

    /** Space left under the text of the current page, or -1 while no page is loaded. */
    fun getFreeSpaceUnderCurrentPage(): Int = currentPage?.freeSpaceAfterPage ?: -1

    open fun getPageSwitchType(): PageSwitchType = pageSwitchType

    /**
     * Subclasses may override this to report less than the full height; layout and drawing use it
     * instead of height.
     */
    open val visibleContentHeight: Int
        get() = height

    fun isNotScaled(): Boolean {
        val zoom = zoomState ?: return true
        return zoom.isNotScaled()
    }

    /**
     * True when the current drawer family does not match the mode isSinglePageMode reports. A
     * zoomed drawer in single-page mode needs a rebuild, and so does a non-zoomed drawer in
     * zoom mode.
     */
    fun needToRecreateDelegate(forceHorizontal: Boolean): Boolean {
        val singlePage = isSinglePageMode(forceHorizontal)
        if (singlePage) {
            val animator = pageAnimator
            if (animator is IAutoZoomDrawer) {
                return true
            }
        }
        if (!singlePage) {
            val animator = pageAnimator
            if (animator !is IAutoZoomDrawer) {
                return true
            }
        }
        return false
    }

    /**
     * The isSinglePageMode result selects a family. Single-page mode builds a plain drawer and
     * touch handler per switch type. Otherwise a scaled drawer and a scaled touch handler are
     * built. With no book or context, all three turner fields end up null.
     */
    fun rebuildPageTurner(forceHorizontal: Boolean) {
        val isHorizontal = isSinglePageMode(forceHorizontal)
        val vertical = PageSwitchType.VERTICAL_TEXT_SCROLL
        val callback = animationCallback

        if (isHorizontal) {
            val session = book
            if (session != null && getContext() != null) {
                bookEngine = session.getBookEngine()
                session.setVerticalScrollMode(pageSwitchType === vertical)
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
                    0 -> pageAnimator = HorizontalTurnOverPageDrawer(session, this, null, curlSurface)
                    1 -> pageAnimator = IncreasingPilePageDrawer(session, this, null)
                    2 -> pageAnimator = DecreasingPilePageDrawer(session, this, DecelerateInterpolator(1.0f))
                    3 -> pageAnimator = SliderPageDrawer(session, this, null)
                    4 -> pageAnimator = VerticalScrollPageDrawer(session, this, DecelerateInterpolator(1.0f), pageTurnHelper)
                    5 -> pageAnimator = NoAnimationPageDrawer(session, this)
                }

                when (pageSwitchType.ordinal) {
                    0, 1, 2, 3 -> pageController = HorizontallySwipedPagesTouchHandler(getContext(), this, pageAnimator!!.getScrollCloser(), renderOptions, pageSpacing, pageInfoLabelHeight, callback, acrossSwipeListener, gestureDetector)
                    4 -> pageController = InfiniteScrollTouchHandler(getContext(), this, pageAnimator!!.getScrollCloser(), renderOptions, callback, gestureDetector, acrossSwipeListener)
                    5 -> pageController = NoAnimationPageSwitchTouchHandler(getContext(), this, pageAnimator!!.getScrollCloser(), renderOptions, pageSpacing, pageInfoLabelHeight, callback, acrossSwipeListener, gestureDetector)
                }

                updateTapEventDelegate()
            } else {
                bookEngine = null
                pageAnimator = null
                pageController = null
            }

            // Closes any scale gesture left open, reporting the current scale with
            // END_SCALE_AFTER_NONE so listeners see a finished scale.
            zoomState?.notifyScaleEnd(ScaleState.END_SCALE_AFTER_NONE)
            return
        }

        val session = book
        if (session != null && getContext() != null) {
            bookEngine = session.getBookEngine()
            val zoom = zoomState
            if (zoom != null) {
                val page = currentPage
                if (page != null) {
                    // Scale 1, the bitmap centred, the matrix on this page.
                    zoom.setDefaultPosition(page, getWidth(), visibleContentHeight)
                }
            }

            if (getWidth() != 0 && visibleContentHeight != 0) {
                syncCurlSize()
            }

            // The previous drawer is freed before it is replaced, so its resources are not
            // held alongside the new one.
            pageAnimator?.free()
            pageAnimator = null

            when (pageSwitchType.ordinal) {
                0, 1, 2, 3, 5 -> {
                    val zoomController = zoomState
                    if (zoomController != null) {
                        pageAnimator = HorizontalScaledPageDrawer(session, this, null, zoomController)
                    }
                }
                4 -> {
                    val zoomController = zoomState
                    if (zoomController != null) {
                        pageAnimator = VerticalScaledPageDrawer(session, this, DecelerateInterpolator(1.0f), pageTurnHelper, zoomController)
                    }
                }
            }

            pageController = null

            // The scaled drawers built just above for the same ordinals hand over their scroll
            // closers. The two when blocks must keep identical ordinal groups.
            when (pageSwitchType.ordinal) {
                0, 1, 2, 3, 5 -> {
                    val closer = pageAnimator!!.getScrollCloser() as ScaledScrollCloser
                    pageController = HorizontallyScaledTouchHandler(getContext(), this, closer, renderOptions, pageSpacing, pageInfoLabelHeight, acrossSwipeListener, zoomState!!, callback)
                }
                4 -> {
                    pageController = VerticallyScaledTouchHandler(getContext(), this, pageAnimator!!.getScrollCloser(), renderOptions, acrossSwipeListener, zoomState!!, callback)
                }
            }
            // Reaching this branch implies zoomState is non-null, because isSinglePageMode returns
            // false only when a zoom manager exists.
            zoomState!!.onChangeScrollType(pageSwitchType !== vertical)
            updateTapEventDelegate()
            return
        }

        bookEngine = null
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
        if (zoom != null && zoom.isScaled()) {
            controller.scrollToNextPagePartly(session)
        } else {
            controller.scrollToNextPage(session)
        }
    }

    fun handleSwipePrevious() {
        val controller = pageController ?: return
        val session = book ?: return
        val zoom = zoomState
        if (zoom != null && zoom.isScaled()) {
            controller.scrollToPreviousPagePartly(session)
        } else {
            controller.scrollToPreviousPage(session)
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
        pageAnimator?.free()
        rebuildPageTurner(false)
        postInvalidate()
    }

    /**
     * NO_INTERACTION installs the handler that ignores taps, ONLY_FOOTNOTES_INTERACTION passes
     * only footnotes to the delegate, and ALL_INTERACTION passes everything. Without a controller
     * or delegate, the current tap handler is left unchanged.
     */
    fun updateTapEventDelegate() {
        val controller = pageController
        if (controller != null) {
            val delegate = tapEventDelegate
            if (delegate != null) {
                val mode = tapInteractionMode
                controller.tapGestureHandler = if (mode != TapInteractionMode.NO_INTERACTION) {
                    if (mode != TapInteractionMode.ONLY_FOOTNOTES_INTERACTION) FullInteractionTapHandler(delegate) else OnlyFootnoteInteractionTapHandler(delegate)
                } else {
                    NoInteractionTapHandler()
                }
            }
        }
    }

    fun syncCurlSize() {
        val controller = pageController
        if (controller is PageSwitchingByTapTouchHandler) {
            controller.tapZoneWidthRatio = pageSpacing
            controller.tapZoneFixedWidth = verticalOffset
        }
    }

    /**
     * A zoom manager exists only for PDFs. It is created with the current size, which is 0
     * before the first layout; onLayout later supplies the layout size. The listener is told the
     * initial scale.
     */
    open fun setBook(session: Book?) {
        book = session
        zoomState = null
        if (session != null && session.isForPdfApp()) {
            zoomState = ScaledDrawManager(getResources(), getWidth(), getHeight(), zoomCallback)
        }
        rebuildPageTurner(false)
        val zoom = zoomState
        if (zoom != null) {
            scaleChangeListener?.onScale(zoom.scaleFactor, ScaleState.END_SCALE_AFTER_NONE)
        }
    }

    open fun setDrawErrorHandler(handler: IDrawErrorHandler?) {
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

    open fun setRedrawnPublisher(publisher: IPostDrawEventListener?) {
        redrawnPublisher = publisher
    }

    open fun setScaleChangeListener(listener: ScaledDrawManager.OnScaleListener?) {
        scaleChangeListener = listener
    }

    open fun setTapEventDelegate(delegate: ITapEventDelegate?) {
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
        isTwoPagesMode = enabled
    }

    open fun setOnTouchListener(listener: IOnTouchEventListener?) {
        externalOnTouchListener = listener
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
        if (pageController != null && bookEngine != null) {
            bundle.putInt("tap_interaction_mode", tapInteractionMode.ordinal)
            if (isInSelectionMode()) {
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
            pageAnimator?.clearCachedPages()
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
        controller.onTouchEvent(event)
        return true
    }

    /**
     * Gives the zoom manager the laid-out size, which setBook could not know before the first
     * layout.
     */
    public final override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        zoomState?.initParams(r - l, b - t)
    }
}
