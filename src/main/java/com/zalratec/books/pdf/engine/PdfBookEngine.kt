/*
 * Renders a PDF book page by page for the reading engine interface. openBook opens the file on an
 * IO thread, unpacking a zip through PdfOpenBookFileManager when one is set, and reports OPENBOOK
 * to the listener. Navigation calls then ask for bitmaps around currentPageNumber. queuePageBitmap
 * turns each page request into a sized AlBitmap placeholder, keeps it in the page cache and adds
 * it to a pending list, and processRenderQueue renders one page at a time on a single background
 * thread, guarded by renderThreadBusy; a finished render sends NEEDREDRAW, each completion starts
 * the next, and a pending high-resolution request goes first. In two-page mode page 1 stands alone
 * and later pages pair as even-odd spreads, so page numbers are normalized to spread starts and
 * moves go by a pageStep of 2. initializeOwner should run before openBook, and setNewScreenSize
 * supplies the screen size every bitmap is fitted to.
 */
package com.zalratec.books.pdf.engine

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.collection.SparseArrayCompat

import com.google.common.io.Files
import com.obrovex.engbook.forpublic.AlBitmap
import com.obrovex.engbook.forpublic.AlBookOptions
import com.obrovex.engbook.forpublic.AlBookProperties
import com.obrovex.engbook.forpublic.AlCurrentPosition
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI
import com.obrovex.engbook.forpublic.AlIntHolder
import com.obrovex.engbook.forpublic.EngBookListener
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_GOTOCOMMAND
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_NOTIFY_ID
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_NOTIFY_RESULT
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_PAGE_INDEX
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_SCREEN_SELECTION_MODE
import com.obrovex.engbook.util.AlBookState
import com.zalratec.books.utils.BitmapUtils
import com.zalratec.books.utils.files.FileUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.roundToInt


/**
 * PdfRenderer, which every render here goes through, exists only from API level 21 (Lollipop).
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PdfBookEngine : IBookEngine {

    override fun getRootBookEngine(): Any {
        return this
    }

    /**
     * No saved reading state is restored; the start page comes from the options passed to
     * openBook.
     */
    override fun openState(): AlBookState? = null

    /**
     * Pages moved per navigation step: 1 normally, 2 in two-page mode; only updateTwoPageMode
     * changes it.
     */
    private var pageStep = 1
    /**
     * Shared layout: page size read from page 1, screen size from setNewScreenSize, the background
     * color and the two-page flag; every bitmap size is derived from it.
     */
    val pageParams = PageParams()
    private var listener: EngBookListener? = null
    private var fileName: String? = null
    /**
     * Bitmap built from pageParams by resizeBitmapIfNeed; each new placeholder points at this same
     * object until its own render replaces bmp.
     */
    private var pageBitmap: Bitmap? = null
    /**
     * When set, the next processRenderQueue call reopens the renderer from fileName instead of
     * rendering anything.
     */
    private var reopenedFromPause = false
    private var context: Context? = null
    /**
     * Pages waiting to be rendered, built with a limit of 10; processRenderQueue takes them one at
     * a time with getAndRemove.
     */
    private val recentBitmaps = LimitedStack<AlBitmap>(10)

    /**
     * At most one pending high-resolution request; a new request replaces one not yet served.
     */
    private val highResBitmap: AtomicReference<AlBitmap> = AtomicReference()

    /**
     * True while a render is scheduled or running; it keeps renders one at a time and is cleared
     * by every completion handler and by resetState.
     */
    private var renderThreadBusy: AtomicBoolean = AtomicBoolean(false)
    /**
     * Placeholders already handed out, so a repeated request for a page returns the same AlBitmap
     * instead of queueing it twice.
     */
    private val cachedPagesIndexes = PagesCache()
    private var disposables = CompositeDisposable()
    /**
     * Measured once in initializeOwner; checkLowRamState compares against it.
     */
    private var lowRamDevice: Boolean = false
    /**
     * One-based page the reader is on; in two-page mode it is kept on the first page of a spread.
     */
    private var currentPageNumber: Int = 1
    var pdfRenderManager: PdfRenderManager? = null
        private set
    private val bitmapPaint = Paint()
    private var isAfterGoToPosition: Boolean = false
    private var fileManager: PdfOpenBookFileManager? = null
    private var coverImage: ByteArray? = null
    /**
     * Last direction other than CURR, so a CURR request keeps prefetching the way the reader was
     * moving.
     */
    private var iLastIndex = TAL_PAGE_INDEX.NEXT
    /**
     * Name of the first file that failed since the last success; empty means no error is recorded.
     */
    private var lastErrorFileName: String = ""
    /**
     * Page asked for by setNewScreenSize; the next getPageBitmap takes it and resets it to -1,
     * which means none.
     */
    private var pendingPageNumber: Int = -1
    private var highResolutionRender: PdfHighResolutionRender = PdfHighResolutionRender(this)


    /**
     * Returns the file recorded by handleError, or an empty string when the last open or cover
     * read succeeded.
     */
    fun getFirstSeenFileError(): String = lastErrorFileName

    /**
     * Page 1 is the cover, which is shown alone even in two-page mode.
     */
    fun isNotCoverPager(pageNumber: Int): Boolean = pageNumber > 1

    /**
     * Acts only when the device was not reported as low on RAM at initializeOwner; if it is
     * reported so now, the renderer is reopened on the next queue pass.
     */
    private fun checkLowRamState() {
        if (!lowRamDevice) {
            context?.let { context ->
                // the renderer gets reopened before the next render
                if (isLowRamDevice(context)) {
                    reopenedFromPause = true
                }
            }
        }
    }

    /**
     * Last is checked before first, so a one-page document counts as LAST. A spread also counts as
     * LAST when isLastPage accepts its DoublePageData.
     */
    private fun getPagePositionType(
        scaleData: ScaleData,
        neededPageNumber: Int
    ): PagePositionType =
        when {
            pdfRenderManager?.isLastPage(neededPageNumber) == true -> PagePositionType.LAST
            pdfRenderManager?.isLastPage(scaleData.doublePageData) == true -> PagePositionType.LAST
            pdfRenderManager?.isFirstPage(neededPageNumber) == true -> PagePositionType.FIRST
            else -> PagePositionType.MIDDLE
        }

    /**
     * In two-page mode an odd page above 1 moves back to the even page that opens its spread, and
     * then the result is clamped to 1..pageCount. For example, page 5 becomes 4 and page 1 stays
     * 1. With 9 pages, a request for 10 stays even and is clamped to 9. Without a ready renderer
     * the number is returned unchanged.
     */
    private fun correctPageNumberForTwoPlusPagesModel(neededPageNumber: Int): Int {
        val number = if (pdfRenderManager != null && pdfRenderManager!!.isReadyToWork) {
            // This local pageParams is an AlCurrentPosition that shadows the field, which the
            // condition below reads through this.
            val pageParams = AlCurrentPosition()
            getPageCount(pageParams)
            val count = if (
                this.pageParams.twoPage &&
                neededPageNumber > 1 &&
                neededPageNumber % 2 != 0
            ) {
                neededPageNumber - 1
            } else {
                neededPageNumber
            }
            when {
                count > pageParams.pageCount -> {
                    pageParams.pageCount
                }
                count < 1 -> {
                    1
                }
                else -> {
                    count
                }
            }
        } else {
            neededPageNumber
        }
        return number
    }

    /**
     * Returns 0 when the renderer closes, and -1 if it throws. The page size ends at -1 on success
     * but stays 0 when close fails.
     */
    override fun closeBook(): Int {
        pageBitmap = null
        coverImage = null
        pageParams.pageHeight = 0
        pageParams.pageWidth = 0
        return try {
            cachedPagesIndexes.clear()
            pdfRenderManager?.close()
            pdfRenderManager = null
            fileName = null

            pageParams.pageWidth = -1
            pageParams.pageHeight = -1

            0
        } catch (exception: Exception) {
            exception.message
            -1
        }
    }

    /**
     * One-shot flag: it is true only after a FIRSTPAGE, LASTPAGE or POSITION jump, and reading it
     * clears it.
     */
    fun getAndResetAfterGoToPosition(): Boolean {
        val afterGoToPosition = isAfterGoToPosition
        isAfterGoToPosition = false
        return afterGoToPosition
    }

    /**
     * Returns null for a page outside 1..pageCount, the cached placeholder when there is one, and
     * otherwise a new placeholder that is queued for rendering. A cached page whose render has not
     * finished, with a marker other than STOPTHREAD, is queued again only when nothing else is
     * pending.
     */
    fun queuePageBitmap(
        pageNumber: Int,
        screenWidth: Int,
        screenHeight: Int
    ): AlBitmap? {
        if (!isValidPageNumber(pageNumber)) {
            return null
        }

        var bitmap = cachedPagesIndexes.get(pageNumber)

        if (bitmap == null) {
            bitmap = AlBitmap().apply {
                // In two-page mode a page after the cover is drawn with the page after it, when
                // there is one: a spread of twice the width. The size is the rendered bitmap's, in
                // pixels: the page (in PDF points) fitted to the screen, or to its half in a spread
                val spread = pageParams.twoPage && isNotCoverPager(pageNumber) &&
                        isValidPageNumber(pageNumber + 1)
                // Example: a 600×800 page on a 1200×800 screen as a spread fits a 600-wide half,
                // so the scale is min(800/800, 600/600) = 1, one page is 600 wide and the spread
                // is 1200×800. As a single page the scale is min(1, 1200/600) = 1, giving 600×800.
                val scale = getScaleFactor(PageParams(pageParams.pageWidth, pageParams.pageHeight,
                    if (spread) screenWidth / 2 else screenWidth, screenHeight))
                val onePageWidth = (pageParams.pageWidth * scale).roundToInt()
                width = if (spread) onePageWidth * 2 else onePageWidth
                height = (pageParams.pageHeight * scale).roundToInt()
                position = pageNumber
                // The placeholder shows the shared screen bitmap until processRenderQueue stores
                // the rendered page in bmp.
                this.bmp = pageBitmap
                // STARTTHREAD marks the page as not yet rendered; the success handler in
                // processRenderQueue switches it to STOPTHREAD.
                marker = TAL_NOTIFY_ID.STARTTHREAD.ordinal
                freeSpaceAfterPage = 0

                val scaleData =
                    ScaleData(position, screenWidth, screenHeight, width, height)
                extData = scaleData
                // The right page number recorded here is what processRenderQueue passes to
                // renderPage as the second page of the spread.
                if (spread) {
                    scaleData.doublePageData = DoublePageData(
                        PageDimensionParams(position, onePageWidth, height),
                        PageDimensionParams(position + 1, onePageWidth, height)
                    )
                }
                // This is set after doublePageData, because getPagePositionType reads the spread
                // data.
                scaleData.pagePositionType =
                    getPagePositionType(scaleData, position)
            }
            cachedPagesIndexes.put(bitmap)

            "queueRenderPage pageNum = ${bitmap!!.position}"
            // The page is queued before the render pass starts so that processRenderQueue can pick
            // it up.
            recentBitmaps.addElement(bitmap)
            processRenderQueue(screenWidth, screenHeight)
        } else if (bitmap!!.marker != TAL_NOTIFY_ID.STOPTHREAD.ordinal && recentBitmaps.isEmpty()) {
            "queueRenderPage pageNum = ${bitmap.position}"
            recentBitmaps.addElement(bitmap)
            processRenderQueue(screenWidth, screenHeight)
        }
        return bitmap
    }

    /**
     * Synchronized on the engine, because it is called both by callers and from completion
     * handlers on the render thread. Each completion clears renderThreadBusy and calls this method
     * again, so the pending pages drain one by one. When busy it does nothing; the running
     * render's handler resumes the queue.
     */
    @Synchronized
    private fun processRenderQueue(screenWidth: Int, screenHeight: Int) {
        if (!renderThreadBusy.get()) {
            if (reopenedFromPause) {
                // A reopen pass schedules no render; queued pages wait for the next call to this
                // method.
                reopenedFromPause = false
                fileName?.let { fileName ->
                    pdfRenderManager?.reOpen(FileUtils().getFileDescriptor(fileName))
                }
            } else {
                // a pending high resolution request goes before the queued pages
                highResBitmap.getAndSet(null)?.let {
                    renderThreadBusy.set(true)

                    // The high-resolution render runs on the single scheduler; NEEDREDRAW is sent
                    // only when it reports that it rendered something.
                    disposables.add(
                        Single
                            .fromCallable { highResolutionRender.render(it, screenWidth, screenHeight, pageParams.twoPage) }
                            .subscribeOn(Schedulers.single())
                            .subscribe(
                                { rendered ->
                                    renderThreadBusy.set(false)
                                    if (rendered) {
                                        listener?.engBookGetMessage(TAL_NOTIFY_ID.NEEDREDRAW, TAL_NOTIFY_RESULT.OK)
                                    }
                                    processRenderQueue(screenWidth, screenHeight)
                                },
                                { error ->
                                    error.message
                                    renderThreadBusy.set(false)
                                    processRenderQueue(screenWidth, screenHeight)
                                }
                            )
                    )
                }
                    ?: run {
                        // A page taken off the list but not rendered because the renderer is not
                        // ready stays cached with its STARTTHREAD marker, so queuePageBitmap can
                        // queue it again later.
                        val nextBitmap = recentBitmaps.getAndRemove()
                        nextBitmap?.let { bitmapToRender ->
                            if (pdfRenderManager == null || !pdfRenderManager!!.isNotReadyToWork) {
                                // Set before scheduling, so a call arriving before the render
                                // starts does not launch a second one.
                                renderThreadBusy.set(true)

                                "START renderOnePageAsync pageNum = ${bitmapToRender.position} pageW = ${bitmapToRender.width} bmpW = ${bitmapToRender.bmp?.width} hash = ${bitmapToRender.hashCode()}"

                                // Both handlers run on the single scheduler thread, not the main
                                // thread, so listener messages arrive from there.
                                disposables.add(
                                    Observable.fromCallable {
                                        // The page is drawn at page 1's size fitted to the screen;
                                        // for a spread the right page from doublePageData fills
                                        // the right half.
                                        bitmapToRender.bmp = renderPage(
                                            bitmapToRender.position, screenWidth, screenHeight,
                                            pageParams.pageWidth, pageParams.pageHeight, null,
                                            (bitmapToRender.extData as? ScaleData)?.doublePageData?.rightPage?.number
                                        )
                                        bitmapToRender
                                    }.subscribeOn(Schedulers.single())
                                        .subscribe(
                                            { rendered ->
                                                rendered.pageIsFullyRendered = rendered.bmp != null
                                                // Done: queuePageBitmap and the draw manager read the marker.
                                                rendered.marker = TAL_NOTIFY_ID.STOPTHREAD.ordinal
                                                renderThreadBusy.set(false)
                                                listener?.engBookGetMessage(TAL_NOTIFY_ID.NEEDREDRAW, TAL_NOTIFY_RESULT.OK)
                                                processRenderQueue(screenWidth, screenHeight)
                                            },
                                            { error ->
                                                error.message
                                                // On error the marker stays STARTTHREAD, so the page
                                                // counts as unfinished and can be queued again.
                                                renderThreadBusy.set(false)
                                                processRenderQueue(screenWidth, screenHeight)
                                            }
                                        )
                                )
                            }
                        }
                    }
            }
        }
    }

    /**
     * Returns null so the caller can recycle and clear its reference in one assignment.
     */
    private fun recycleBitmap(bmp: Bitmap?): Bitmap? {
        bmp?.recycle()
        return null
    }

    override fun freeOwner() {
        listener = null
        context = null
    }

    /**
     * Page 1 is rendered at its natural size, because -1 screen and destination sizes fall back to
     * the page size in renderBitmap. It is passed to the downscaler with a limit of 2000 and
     * encoded as PNG, where the quality value has no effect because PNG is lossless. Any exception
     * gives null.
     */
    private fun renderCoverImage(pdfRenderManager: PdfRenderManager): ByteArray? =
        try {
            val bitmap = renderBitmap(
                pdfRenderManager,
                1,
                -1, -1,
                -1, -1,
                null
            )
            if (bitmap != null && bitmap.height > 0 && bitmap.width > 0) {
                val downScaledBitmap =
                    BitmapUtils.getDownscaledBitmapFromBitmapIfNeed(bitmap, 2000)
                ByteArrayOutputStream().apply {
                    downScaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
                }.toByteArray().also {
                    downScaledBitmap.recycle()
                }
            } else {
                null
            }
        } catch (exception: Exception) {
            exception.message
            null
        }


    /**
     * The page size is multiplied by the fit scale and rounded, and the width is doubled for a
     * spread. The bitmap is filled only when a color is set. Example: a 612×792 page on a
     * 1080×1920 screen gives scale min(1920/792 ≈ 2.42, 1080/612 ≈ 1.765) = 1.765, so the bitmap
     * is 1080×1398.
     */
    fun generateBitmapByPageParams(bmpParams: PageParams): Bitmap =
        Rect().let { size ->
            val scale = getScaleFactor(bmpParams)
            val bottom = bmpParams.pageHeight * scale

            val result = size

            "getSizeForRender scale = $scale bmpParams = $bmpParams bmpHeight = ${bmpParams.pageHeight} bottom = $bottom result = $result scale = $scale"
            result.bottom = bottom.roundToInt()
            result.right = (bmpParams.pageWidth * scale).roundToInt()
            result.right = if (bmpParams.twoPage) result.right * 2 else result.right

            val bmp = "generateBitmapByPageParams bmpParams = $bmpParams size = $size"

            Bitmap.createBitmap(result.width(), result.height(), Bitmap.Config.ARGB_8888).apply {
                bmpParams.color?.let { eraseColor(it) }
            }
        }

    /**
     * The smaller of the height and width ratios, so the whole page fits the screen with one
     * dimension filled.
     */
    fun getScaleFactor(bmpParams: PageParams): Float =
        (bmpParams.screenHeight.toFloat() / bmpParams.pageHeight)
            .coerceAtMost(bmpParams.screenWidth.toFloat() / bmpParams.pageWidth)

    /**
     * The title is the file name without its extension, from Guava's Files. The page count is
     * computed only when asked for.
     */
    override fun getBookProperties(needCalcPage4Content: Boolean) =
        AlBookProperties()
            .apply {
                fileName?.let { fileName ->
                    fullPath = fileName
                    title = Files.getNameWithoutExtension(fileName)
                }

                if (needCalcPage4Content) {
                    size = getTotalPageCount()
                }
                coverImageData = this@PdfBookEngine.coverImage
            }


    /**
     * Returns the neighbour of the current page in the given direction, or null past either end,
     * and then prefetches around it. currentPageNumber is only normalized here; gotoPosition is
     * what moves it.
     */
    override fun getPageBitmap(
        index: TAL_PAGE_INDEX,
        width: Int,
        height: Int
    ): AlBitmap? {
        checkLowRamState()

        // A page stored by setNewScreenSize wins over the current page once, so a resize keeps the
        // page chosen by the caller.
        val resultPageNumber =
            if (pendingPageNumber >= 1) {
                pendingPageNumber
            } else {
                currentPageNumber
            }

        currentPageNumber = resultPageNumber
        pendingPageNumber = -1

        currentPageNumber = correctPageNumberForTwoPlusPagesModel(currentPageNumber)

        val nextPageNumber = getNeighborPageNumber(currentPageNumber, index)

        if (nextPageNumber > getTotalPageCount() || nextPageNumber < 1) {
            "getPageBitmap no more pages currPage = $currentPageNumber nextPageNumber = $nextPageNumber direction = $index"
            return null
        }

        val bitmap = queuePageBitmap(nextPageNumber, width, height)

        // The prefetch walks from the current page in the last direction. With pageStep 1, fPage
        // runs 1 to 3 (three pages), or 1 to 4 for PREV (four pages). With pageStep 2, fPage runs
        // 2, 4, 6, or up to 8 for PREV. Example: current page 5, NEXT, single page mode: page 6 is
        // returned, and 6, 7 and 8 are queued, 6 already cached.
        var fPage = pageStep

        iLastIndex =
            if (index != TAL_PAGE_INDEX.CURR) {
                index
            } else {
                iLastIndex
            }

        val dist = if (iLastIndex == TAL_PAGE_INDEX.PREV) {
            fPage + 3 * pageStep
        } else {
            3 * pageStep
        }

        var neighbourPage = currentPageNumber
        while (fPage <= dist) {
            neighbourPage = getNeighborPageNumber(neighbourPage, iLastIndex)
            val pageNum = neighbourPage

            if (pageNum >= 1) {
                val alBitmap = correctPageNumberForTwoPlusPagesModel(pageNum)

                // Only pages that start a spread are queued; a page that normalizes elsewhere
                // would be the right half of a spread already covered.
                if (alBitmap == pageNum) {
                    queuePageBitmap(pageNum, width, height)
                }
            }
            fPage += pageStep
        }
        return bitmap
    }

    /**
     * Collects up to three pages beyond the current one, keyed by page number, and stops at the
     * first one out of range. Example: at page 4 of 5 going NEXT, only page 5 is returned.
     */
    override fun getPageBitmapForRange(index: TAL_PAGE_INDEX, screenWidth: Int, screenHeight: Int): SparseArrayCompat<AlBitmap> {
        checkLowRamState()
        val pageNumbers = SparseArrayCompat<AlBitmap>(3)
        currentPageNumber = correctPageNumberForTwoPlusPagesModel(currentPageNumber)
        var nextPageNumber = currentPageNumber
        for (i in 1..3) {
            nextPageNumber = getNeighborPageNumber(nextPageNumber, index)
            if (nextPageNumber in 1..getTotalPageCount()) {
                pageNumbers.put(nextPageNumber, queuePageBitmap(nextPageNumber, screenWidth, screenHeight))
            } else {
                return pageNumbers
            }
        }
        return pageNumbers
    }

    /**
     * Always returns 0. The current page fills the read positions, because a PDF position is a
     * whole page; a spread ends on its right page.
     */
    override fun getPageCount(position: AlCurrentPosition?): Int {
        position?.apply {
            pageCount = getTotalPageCount()

            pageCurrent = currentPageNumber
            readPositionStart = currentPageNumber
            // Example in two-page mode with 9 pages: page 4 reads 4 to 5, page 9 reads 9 to 9, and
            // the cover page 1 reads 1 to 1.
            readPositionEnd = if (pageParams.twoPage && isNotCoverPager(currentPageNumber) &&
                    currentPageNumber < pageCount) currentPageNumber + 1 else currentPageNumber
        }
        return 0
    }

    /**
     * Only the direction is used: true moves forward and false moves back. shift and nearest are
     * not read, and outShift is left as it is.
     */
    override fun getScrollShift(
        fromCurrentPage: Boolean,
        shift: Int,
        outShift: AlIntHolder,
        outPos: AlIntHolder,
        nearest: Boolean
    ) {
        val index = if (fromCurrentPage) TAL_PAGE_INDEX.NEXT else TAL_PAGE_INDEX.PREV
        outPos.value = correctPageNumberForTwoPlusPagesModel(getNeighborPageNumber(currentPageNumber, index))
    }

    override fun getSelectionMode(): TAL_SCREEN_SELECTION_MODE? =
        TAL_SCREEN_SELECTION_MODE.NONE

    /**
     * Returns 0 and asks for a redraw when the resulting page is at least 1. It returns -1 when
     * the page falls below 1, which can happen while the renderer is not ready because correction
     * then does not clamp, or when an exception is thrown.
     */
    override fun gotoPosition(directionType: TAL_GOTOCOMMAND, readPosition: Int): Int =
        try {
            gotoCommandHandler(directionType, readPosition)
            if (currentPageNumber >= 1) {
                listener?.engBookGetMessage(TAL_NOTIFY_ID.NEEDREDRAW, TAL_NOTIFY_RESULT.OK)
                0
            } else {
                -1
            }
        } catch (e: Exception) {
            -1
        }

    /**
     * Step commands move by pageStep and leave the jump flag unset; FIRSTPAGE, LASTPAGE and
     * POSITION set it. Every command ends with normalization, so in two-page mode LASTPAGE on 9
     * pages lands on 8, the spread 8–9.
     */
    private fun gotoCommandHandler(type: TAL_GOTOCOMMAND, newPageNumber: Int) {
        when (type) {
            TAL_GOTOCOMMAND.NEXTPAGE -> {
                currentPageNumber += pageStep
            }
            TAL_GOTOCOMMAND.PREVPAGE -> {
                currentPageNumber -= pageStep
            }
            TAL_GOTOCOMMAND.LASTPAGE -> {
                isAfterGoToPosition = true
                currentPageNumber = getTotalPageCount()
            }
            TAL_GOTOCOMMAND.FIRSTPAGE -> {
                isAfterGoToPosition = true
                currentPageNumber = 1
            }
            TAL_GOTOCOMMAND.POSITION -> {
                isAfterGoToPosition = true
                currentPageNumber =
                    if (newPageNumber >= 1) {
                        newPageNumber
                    } else {
                        1
                    }
            }
            else -> {
            }
        }

        currentPageNumber = correctPageNumberForTwoPlusPagesModel(currentPageNumber)
    }

    /**
     * Without a renderer the count is 1, so only page 1 is valid.
     */
    fun isValidPageNumber(pageNumber: Int): Boolean =
        AlCurrentPosition()
            .let {
                getPageCount(it)
                pageNumber <= it.pageCount && pageNumber >= 1
            }


    /**
     * Falls back to 1 when no book is open, which keeps range checks from rejecting page 1.
     */
    private fun getTotalPageCount(): Int =
        pdfRenderManager?.pageCount ?: 1

    /**
     * Applies two-page exceptions for the lone cover: NEXT from page 1 goes to 2 instead of 3, and
     * PREV from page 2 goes to 1 instead of 0. Other moves add or subtract pageStep, with no range
     * check.
     */
    private fun getNeighborPageNumber(currentPageNumber: Int, dir: TAL_PAGE_INDEX): Int =
        when (dir) {
            TAL_PAGE_INDEX.PREV -> {
                val newPageNumber = currentPageNumber - pageStep
                if (pageParams.twoPage && currentPageNumber == 2 && newPageNumber < 1) {
                    1
                } else {
                    newPageNumber
                }
            }
            TAL_PAGE_INDEX.CURR -> {
                currentPageNumber
            }
            TAL_PAGE_INDEX.NEXT -> {
                val newPageNumber = currentPageNumber + pageStep
                if (pageParams.twoPage && currentPageNumber == 1 && newPageNumber == 3) {
                    2
                } else {
                    newPageNumber
                }
            }
        }

    /**
     * Every page is laid out with page 1's size, so this must run after the renderer is open and
     * before any bitmap size is computed.
     */
    fun readFirstPageSize() {
        pdfRenderManager?.let { manager ->
            manager.openPageIfNotCurrent(1)
            pageParams.pageWidth = manager.pageWidth
            pageParams.pageHeight = manager.pageHeight
        }
    }

    /**
     * These step by one page, whatever pageStep is.
     */
    override fun hasNextPage(): Boolean = currentPageNumber + 1 <= (pdfRenderManager?.pageCount ?: 1)

    override fun hasPreviousPage(): Boolean = currentPageNumber - 1 >= 1

    /**
     * This should come before openBook: without a context there is no fileManager, so openBook
     * uses the given path directly.
     */
    override fun initializeOwner(engUI: AlEngineNotifyForUI) {
        listener = engUI.hWND
        context = engUI.appInstance

        context?.let {
            lowRamDevice = isLowRamDevice(it)
            fileManager = PdfOpenBookFileManager(it)
        }
    }

    /**
     * Returns 0 at once; the real result arrives as an OPENBOOK message on the main thread.
     * resetState first closes any open renderer and cancels pending renders. Fields are assigned
     * on the IO thread once the file opens. The start page comes from options.readPosition when
     * that is at least 1, normalized for two-page mode.
     */
    override fun openBook(filePath: String, options: AlBookOptions?): Int {
        resetState(true)

        disposables.add(
            Observable.fromCallable {
                try {
                    val path = fileManager?.checkZipAndReturnFilePathForPdf(filePath) ?: filePath
                    val manager = PdfRenderManager(FileUtils().getFileDescriptor(path))
                    // A manager that fails to open is closed here before the exception reaches
                    // handleError.
                    try {
                        manager.open()
                    } catch (exception: Exception) {
                        manager.close()
                        throw exception
                    }
                    pdfRenderManager = manager
                    fileName = path
                    lastErrorFileName = ""
                    readFirstPageSize()
                    // This has an effect only once setNewScreenSize has supplied a screen size;
                    // otherwise it does nothing.
                    resizeBitmapIfNeed(true)
                    currentPageNumber = correctPageNumberForTwoPlusPagesModel(
                        if (options != null && options.readPosition >= 1) options.readPosition else 1
                    )
                    true
                } catch (exception: Exception) {
                    handleError(exception, filePath)
                    false
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { opened ->
                    listener?.engBookGetMessage(
                        TAL_NOTIFY_ID.OPENBOOK,
                        if (opened) TAL_NOTIFY_RESULT.OK else TAL_NOTIFY_RESULT.ERROR
                    )
                }
        )
        return 0
    }

    /**
     * Closes the renderer only when asked, then drops cached and pending pages and cancels
     * scheduled renders. renderThreadBusy is cleared so that the next processRenderQueue can start
     * even if a render was cancelled mid-flight.
     */
    private fun resetState(closeRenderManager: Boolean) {
        if (closeRenderManager) {
            pdfRenderManager?.close()
        }
        cachedPagesIndexes.clear()
        recentBitmaps.clear()

        // A disposed CompositeDisposable disposes anything added to it, so it is replaced with a
        // fresh one for later renders.
        if (!disposables.isDisposed) {
            disposables.clear()
            disposables.dispose()
            disposables = CompositeDisposable()
        }

        renderThreadBusy.set(false)
    }

    /**
     * Does nothing until the screen size is known. The bitmap is rebuilt when forced, missing,
     * recycled, or when its size differs from the screen size.
     */
    private fun resizeBitmapIfNeed(forceRecreate: Boolean) {
        if (pageParams.screenWidth > 0 && pageParams.screenHeight > 0) {
            val newPageBitmap = Rect(0, 0, pageParams.screenWidth, pageParams.screenHeight)
            if (forceRecreate ||
                pageBitmap == null ||
                pageBitmap!!.isRecycled ||
                pageBitmap?.width != newPageBitmap.width() ||
                pageBitmap?.height != newPageBitmap.height()
            ) {
                // The old bitmap is recycled before the new one is generated from pageParams.
                pageBitmap = recycleBitmap(pageBitmap)
                pageBitmap = generateBitmapByPageParams(pageParams)
            }
        }
    }

    /**
     * The title defaults to the file name with its extension, and defaultBookTitle replaces it
     * when given. A cover is produced only when needCoverData is set and a fileManager exists.
     * Failures are recorded through handleError and give no cover.
     */
    @Throws(IOException::class)
    override fun scanMetaData(fName: String, bookOptions: AlBookOptions, defaultBookTitle: String?): AlBookProperties {
        return AlBookProperties()
            .apply {
                fullPath = fName
                this.title = File(fName).name
                if (bookOptions.needCoverData) {
                    coverImageData = fileManager?.let {
                        var bookIsOpenedAndWeNeedGetCoverFromCache = false

                        // The stored cover is reused only when this same file, compared by its
                        // resolved path, is already open and ready.
                        if (pdfRenderManager != null) {
                            if (pdfRenderManager!!.isReadyToWork &&
                                fileName == fileManager?.checkZipAndReturnFilePathForPdf(fName)
                            ) {
                                bookIsOpenedAndWeNeedGetCoverFromCache = true
                            }
                        }

                        if (bookIsOpenedAndWeNeedGetCoverFromCache && coverImage != null) {
                            "openBookAndLoadImageCover already opened fName = $fName coverImageData = $coverImage"
                            coverImage
                        } else {
                            // Files that cannot be opened without decompressing get no cover here.
                            val isOpenedWithoutDecompress = it.isPossibleOpenBookWithoutDecompress(fName)
                            if (isOpenedWithoutDecompress) {
                                "openBookAndLoadImageCover fName = $fName"
                                // Shares the engine's monitor with processRenderQueue. The cover
                                // is read through a separate, short-lived renderer, so the open
                                // book's renderer is left as it is.
                                synchronized(this@PdfBookEngine) {
                                    fileManager?.let { currentFileManager ->
                                        var manager: PdfRenderManager? = null
                                        try {
                                            val pathWithoutZipName =
                                                currentFileManager.checkZipAndReturnFilePathForPdf(fName)
                                            "openBookSyncAndGetCover filePath = $fName"
                                            manager = PdfRenderManager(FileUtils().getFileDescriptor(pathWithoutZipName ?: ""))
                                            manager!!.open()
                                            // This local coverImage shadows the field, which is
                                            // left unchanged.
                                            val coverImage = renderCoverImage(manager!!)
                                            manager!!.close()
                                            lastErrorFileName = ""
                                            coverImage
                                        } catch (exception: IOException) {
                                            handleError(exception, fName)
                                            manager?.close()
                                            null
                                        } catch (exception: Exception) {
                                            handleError(exception, fName)
                                            manager?.close()
                                            null
                                        }
                                    }
                                }
                            } else {
                                null
                            }
                        }
                    }
                }

                if (defaultBookTitle != null) {
                    title = defaultBookTitle
                }
            }
    }

    /**
     * Uses ActivityManager.isLowRamDevice; any exception, such as a missing service, counts as not
     * low on RAM.
     */
    private fun isLowRamDevice(context: Context): Boolean =
        try {
            val memoryInfo = ActivityManager.MemoryInfo()
            with(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager) {
                getMemoryInfo(memoryInfo)
                isLowRamDevice
            }
        } catch (e: Exception) {
            "message = ${e.message}"
            false
        }

    /**
     * Only the first failing name is kept; a later success resets it to empty.
     */
    private fun handleError(exception: Exception, fName: String) {
        exception.message
        if (lastErrorFileName.isEmpty()) {
            lastErrorFileName = fName
        }
    }

    /**
     * clear cancels the scheduled renders but leaves the container usable.
     */
    fun onDestroy() {
        disposables.clear()
    }

    /**
     * Replaces any request not yet served; it is rendered before queued pages as soon as no render
     * is running.
     */
    override fun requestHighResolution(alBitmap: AlBitmap, screenWidth: Int, screenHeight: Int) {
        highResBitmap.getAndSet(alBitmap)

        processRenderQueue(screenWidth, screenHeight)
    }

    /**
     * Only the shared placeholder bitmap uses this color; rendered pages are always drawn on
     * BACKGROUND_COLOR.
     */
    fun setBackgroundColor(color: Int) {
        pageParams.color = color
        resizeBitmapIfNeed(true)
    }

    /**
     * Ignores non-positive or unchanged sizes. Portrait (height greater than width) turns two-page
     * mode off and empties the cache, because placeholder sizes depend on the mode. The preferred
     * page is stored for the next getPageBitmap. resetState(false) then drops pending work while
     * keeping the book open.
     */
    override fun setNewScreenSize(prefferedPage: Int, screenWidth: Int, screenHeight: Int) {
        if (screenWidth > 0 && screenHeight > 0 && (pageParams.screenWidth != screenWidth || pageParams.screenHeight != screenHeight)) {
            pageParams.screenHeight = screenHeight
            pageParams.screenWidth = screenWidth
            pendingPageNumber = prefferedPage
            if (pageParams.screenHeight > pageParams.screenWidth && pageParams.twoPage) {
                updateTwoPageMode(false)
                cachedPagesIndexes.clear()
            }

            resizeBitmapIfNeed(false)

            if (!disposables.isDisposed) {
                resetState(false)
                // With the list just emptied, this pass can only serve a pending high-resolution
                // request or a reopen.
                processRenderQueue(screenWidth, screenHeight)
            }
        }
    }

    /**
     * Changes pageStep along with the flag and asks for a redraw only when the mode actually
     * changes.
     */
    fun updateTwoPageMode(twoPage: Boolean) {
        if (pageParams.twoPage != twoPage) {
            pageParams.twoPage = twoPage
            pageStep = if (pageParams.twoPage) {
                2
            } else {
                1
            }
            listener?.engBookGetMessage(TAL_NOTIFY_ID.NEEDREDRAW, TAL_NOTIFY_RESULT.OK)
        }
    }

    override fun setSelectionMode(newMode: TAL_SCREEN_SELECTION_MODE): TAL_SCREEN_SELECTION_MODE? =
        TAL_SCREEN_SELECTION_MODE.NONE

    /**
     * Renders with the engine's open renderer; see renderBitmap for the sizes.
     */
    fun renderPage(
        pageNumber: Int,
        maxWidth: Int,
        maxHeight: Int,
        destWidth: Int,
        destHeight: Int,
        transformMatrix: Matrix?,
        secondPageNumber: Int? = null
    ): Bitmap? =
        renderBitmap(
            pdfRenderManager,
            pageNumber,
            maxWidth, maxHeight,
            destWidth, destHeight, transformMatrix, secondPageNumber
        )

    /**
     * Returns null without a renderer. A negative maxWidth or maxHeight makes the screen the
     * page's own size, and a non-positive destination size falls back to the page size. Example: a
     * 600×800 destination in a 1200×800 screen with a second page gives a 1200×800 bitmap, with
     * the first page in x 0–600 and the second in 600–1200.
     */
    private fun renderBitmap(
        pdfRenderManager: PdfRenderManager?,
        pageNumber: Int,
        maxWidth: Int,
        maxHeight: Int,
        destWidth: Int,
        destHeight: Int,
        transformMatrix: Matrix?,
        secondPageNumber: Int? = null
    ): Bitmap? {
        if (pdfRenderManager == null) {
            return null
        }
        // The renderer works on one open page at a time, so each page is opened before it is
        // drawn.
        pdfRenderManager.openPageIfNotCurrent(pageNumber)

        var screenWidth = maxWidth
        var screenHeight = maxHeight
        if (maxWidth < 0 || maxHeight < 0) {
            screenWidth = pdfRenderManager.pageWidth
            screenHeight = pdfRenderManager.pageHeight
        }

        val width = if (destWidth <= 0) pdfRenderManager.pageWidth else destWidth
        val height = if (destHeight <= 0) pdfRenderManager.pageHeight else destHeight

        // A white-background bitmap, whatever the engine's color: a single page, or with a second
        // page a spread of twice the width that fits the screen, each page filling its half.
        val bitmap = generateBitmapByPageParams(
            PageParams(
                width, height, if (secondPageNumber != null) screenWidth / 2 else screenWidth, screenHeight,
                BACKGROUND_COLOR, secondPageNumber != null
            )
        )
        val leftHalf = if (secondPageNumber != null) Rect(0, 0, bitmap.width / 2, bitmap.height) else null
        // A null rect is passed for a single page, which lets PdfRenderer fill the whole bitmap.
        pdfRenderManager.render(bitmap, leftHalf, transformMatrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        if (secondPageNumber != null) {
            pdfRenderManager.openPageIfNotCurrent(secondPageNumber)
            val rightHalf = Rect(bitmap.width / 2, 0, bitmap.width, bitmap.height)
            pdfRenderManager.render(bitmap, rightHalf, transformMatrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        }
        return bitmap
    }

    /**
     * Page sizes come from the renderer, and screen sizes are the pixel area to fit. A null color
     * means the bitmap is not filled, and twoPage doubles the width in generateBitmapByPageParams.
     */
    class PageParams(
        internal var pageWidth: Int = 0,
        internal var pageHeight: Int = 0,
        internal var screenWidth: Int = 0,
        internal var screenHeight: Int = 0,
        internal var color: Int? = null,
        internal var twoPage: Boolean = false
    ) {
        override fun toString() =
            "pageWidth = $pageWidth pageHeight = $pageHeight screenWidth = $screenWidth screenHeight = $screenHeight twoPage = $twoPage color = $color"
    }


    /**
     * Pairs a rendered bitmap with the layout of the spread it shows, if any.
     */
    data class GeneratedPageBitmapsContainer(

        val bitmap: Bitmap?,
        val doublePageData: DoublePageData?
    )


    companion object {
        private val TAG = PdfBookEngine::class.java.simpleName
        /**
         * White background for every page render, whatever color setBackgroundColor has set.
         */
        const val BACKGROUND_COLOR = Color.WHITE
    }
}
