/*
 * Renders PDF pages for a paged reader on top of Android's PdfRenderer, through a Breaker object
 * that holds the descriptor, the renderer and the single open page. The navigation methods keep
 * currentPage inside the document, moving by step (1, or 2 in dual-page mode). getPage and
 * preparePages turn a direction into page numbers, and getOrLoadPage looks each one up in a
 * ten-entry cache or queues a new entry for rendering. scheduleRender starts one render at a time,
 * guarded by the busy flag, and serves a renderNow request before the queue. On low-RAM devices it
 * first performs a deferred reopen of the document. Subscriptions go into a disposable bag that
 * reset cancels and replaces, and openAsync resets before it starts loading.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Page source that renders PDF documents with [PdfRenderer].
 */
class AnimationSource : PageView {

    companion object {

        @kotlin.jvm.JvmField
        val DEFAULT_INDEX: Int = 0

        /**
         * Render the first page and PNG-compress it (max 2000px).
         * Returns null on failure.
         */
        fun renderPngBytes(doc: Breaker): ByteArray? {
            // Stays null when the page cannot be rendered or has a zero size, or when anything in
            // the block throws, so callers only have to check for null.
            var result: ByteArray? = null
            try {
                // Every size argument is -1, so renderPage takes all widths and heights from the
                // page itself, the fit factor in createBlankBitmap comes out as 1, and the bitmap
                // matches the page size before scaling.
                val page = renderPage(doc, 1, -1, -1, -1, -1, null)
                if (page != null && page.height > 0 && page.width > 0) {
                    val scaled = BitmapScaler.scaleToMax(page, 2000)
                    val out = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value 100 has no effect on the output; only
                    // the scaled copy is recycled here.
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, out)
                    result = out.toByteArray()
                    scaled.recycle()
                }
            } catch (e: Exception) {
                e.message
            }
            return result
        }

        /**
         * Creates a blank bitmap that fits the page into the view.
         *
         * For dual-page: width = pageWidth * 2, height = pageHeight
         * For single-page: width = pageWidth, height = pageHeight
         */
        fun createBlankBitmap(bmpParams: ElementStack): Bitmap {
            // Only right and bottom are set below, so with left and top at 0 the rect's width()
            // and height() equal the computed bitmap size.
            val pageRect = Rect()
            // Compute uniform scale factor: fit page within the view
            var sf = (bmpParams.viewHeight / bmpParams.pageHeight.toFloat()).toFloat()
            val scaleFactor2 = (bmpParams.viewWidth.toFloat() / bmpParams.pageWidth.toFloat()).toFloat()
            // The smaller of the two ratios wins, so the page fits inside the view on both axes.
            // Example: view 1080x1920 and page 600x800 give 2.4 for height and 1.8 for width, so
            // sf is 1.8 and the bitmap is 1080x1440.
            if (sf > scaleFactor2) {
                sf = scaleFactor2
            }
            val scaleFactor_H = sf * bmpParams.pageHeight

            pageRect.toString()
            bmpParams.toString()
            pageRect.bottom = FloatRounding.round(scaleFactor_H)
            val scaleFactor_W = FloatRounding.round(bmpParams.pageWidth * sf)
            pageRect.right = scaleFactor_W

            // In the example above, dual-page mode doubles the width to 2160 and keeps the height
            // at 1440, so both pages of the spread sit side by side at the same scale.
            if (bmpParams.dualPage) {
                // Dual-page: total width = 2 × single page width
                pageRect.right = scaleFactor_W * 2
            }

            pageRect.toString()
            bmpParams.toString()
            val blankBmp = Bitmap.createBitmap(pageRect.width(), pageRect.height(), Bitmap.Config.ARGB_8888)
            // Set background color if specified
            val bg = bmpParams.backgroundColor
            // With no background colour the bitmap keeps createBitmap's initial fully transparent
            // pixels.
            if (bg != null) {
                blankBmp.eraseColor(bg.toInt())
            }
            return blankBmp
        }

        /**
         * Renders a page of the document into a new bitmap.
         */
        fun renderPage(doc: Breaker?, pageNum: Int, bmpW: Int, bmpH: Int, bmpW2: Int, bmpH2: Int, matrix: Matrix?): Bitmap? {
            if (doc != null) {
                doc.openPage(pageNum)
                val viewW: Int
                val viewH: Int
                // A view size is used only when both dimensions are non-negative; if either is
                // negative, the page size is used for both.
                if (bmpW >= 0 && bmpH >= 0) {
                    viewW = bmpW
                    viewH = bmpH
                } else {
                    viewW = doc.pageWidth()
                    viewH = doc.pageHeight()
                }
                val bmpWidth: Int
                // A zero or negative bitmap size falls back to the page dimension, one axis at a
                // time.
                if (bmpW2 <= 0) {
                    bmpWidth = doc.pageWidth()
                } else {
                    bmpWidth = bmpW2
                }
                val bmpHeight: Int
                if (bmpH2 <= 0) {
                    bmpHeight = doc.pageHeight()
                } else {
                    bmpHeight = bmpH2
                }
                val params = ElementStack(bmpWidth, bmpHeight, viewW, viewH, -1, false)
                val bmp = createBlankBitmap(params)
                // If the document was closed after openPage, the blank bitmap is still returned
                // without being drawn on, so callers cannot tell an empty page from a skipped
                // render.
                if (doc.isOpen.get()) {
                    val page = doc.openedPage.get()
                    // A null clip rect draws onto the whole bitmap, and mode 1 is
                    // PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY.
                    page?.render(bmp, null, matrix, 1)
                }
                return bmp
            }
            return null

        }
        /**
         * Asks ActivityManager whether the device counts as low-RAM. Any failure in the lookup
         * makes the answer false, so callers fall back to the normal path.
         */
        fun isLowRamDevice(context: Context): Boolean {
            var result = false
            try {
                val actum = ActivityManager.MemoryInfo()
                // "activity" is the value of Context.ACTIVITY_SERVICE.
                val am = context.getSystemService("activity") as ActivityManager
                am.getMemoryInfo(actum)
                result = am.isLowRamDevice
            } catch (e: Exception) {
                e.message
                result = false
            }
            return result
        }

    }

    // =====================================================================
    //  Fields
    // =====================================================================

    var context: Context? = null
    var callback: BookEngineListener? = null
    /**
     * Holds the document while it is loaded. It is shared by the render, navigation and thumbnail
     * paths, and close2 sets it to null.
     */
    var breaker: Breaker? = null
    var filePath: String? = null
    var pageBitmap: Bitmap? = null
    var initialized = false
    /**
     * Set by getPage and preparePages on low-RAM devices before initialization; the next
     * scheduleRender call then swaps in a fresh renderer instead of rendering.
     */
    var reopenPending = false
    var dirty = false
    var pathResolver: FileExtensionMatcher? = null

    /**
     * Thumbnail bytes for the open document. openDocument reuses them and getDocumentInfo returns
     * them.
     */
    var cachedBytes: ByteArray? = null

    /**
     * Holds the first failure recorded since the last successful thumbnail render; recordError
     * never overwrites a non-empty value.
     */
    var errorMessage = ""
    /**
     * Pages waiting to render, served in order by scheduleRender after any pending renderNow
     * request.
     */
    val pageQueue = TrimmingDeque<PageBitmap2>()
    /**
     * Holds at most one priority page from renderNow. A later request replaces an earlier one that
     * has not started yet.
     */
    val pendingPage = AtomicReference<PageBitmap2?>()
    /**
     * True while a render is running, so scheduleRender never starts a second one; reset clears
     * it.
     */
    val busy: AtomicBoolean = AtomicBoolean(false)

    val pageCache = PageCache()
    var disposables: DisposableBag = DisposableBag()

    var currentPage = 1
    val paint: Paint = Paint()

    /**
     * Pages per navigation move: 1 for single pages and 2 for dual-page spreads, kept in step with
     * the dualPage flag by setDualPage.
     */
    var step: Int = 1
    val renderParams: ElementStack = ElementStack(2)
    /**
     * Holds page size, view size, the dual-page flag and the background colour, all read by
     * createBlankBitmap.
     */
    val renderHandler: ObjectWrapper = ObjectWrapper(this)

    /**
     * Remembers the last direction used for pre-caching, so getPage can reuse it when called with
     * direction 2.
     */
    var preloadMode = 3
    /**
     * One-shot page handed from setViewSize to the next getPage call; -1 means there is none.
     */
    var rotation = -1

    override fun fillPosition(position: PagePosition?): Int {
        if (position != null) {
            // Start, end and current all get the same page, even in dual-page mode where the
            // spread shows two.
            position.total = getPageCount()
            val page = currentPage
            position.start = page
            position.end = page
            position.current = page
        }
        return 0
    }

    override fun findPageIndex(arrayList: ArrayList<*>?): Int {
        return -1
    }

    override fun getSelectionRegion(): DualLockCounter? {
        return null
    }

    override fun getBookmarkTree(z: Boolean): Bounds? {
        return null
    }

    override fun setMode(newMode: Int): Int {
        return 1
    }

    override fun getLinks(): ArrayList<Any>? {
        return null
    }

    override fun getPageLinks(page: Int, rotate: Int, mode: Int): LinkInfo? {
        return null
    }

    override fun getTextLayer(): Bounds? = null

    /** Page count, or 1 if not loaded. */
    fun getPageCount(): Int {
        // With no document it reports 1, so page-range checks still accept page 1.
        return breaker?.countPages() ?: 1
    }

    override fun getPageLabel(z: Boolean): String? = null

    /** Always single column. */
    override fun getColumnCountSetting(): Int = 1

    override fun findNamedDest(name: String): Int = -1

    override fun getLinkAt(x: Int, y: Int): Int = -1

    override fun getCaption(any: String): String? = null

    override fun getSearchResults(query: String?): SearchResult? = null

    override fun detach() {
        callback = null
        context = null
    }

    /**
     * Tells whether the page, or its spread, is the first, last or a middle page.
     */
    fun computeDirection(ua: ScaleData, targetPage: Int): PageLocation {
        val loc: PageLocation
        val doc = breaker
        // Compares against the cached pageCount field, which openDocument and scheduleRender set
        // from countPages.
        if (doc != null && targetPage == doc.pageCount) {
            loc = PageLocation.LAST
        } else {
            if (doc != null) {
                val tocList = ua.spread
                val totalPages = doc.pageCount
                val tocIndex = tocList?.left
                // For a spread, either side showing the final page makes it LAST. Example: 9 pages
                // in dual mode with target 8 and a right page of 9 gives LAST.
                if (tocList != null && tocIndex != null && tocIndex.pageNumber == totalPages) {
                    return PageLocation.LAST
                }
                if (tocList != null) {
                    val lastEntry = tocList.right
                    if (lastEntry != null && lastEntry.pageNumber == totalPages) {
                        return PageLocation.LAST
                    }
                }
            }
            // A null document always gives MIDDLE, because both the LAST and the FIRST checks need
            // a document.
            loc = if (doc != null && targetPage == 1) {
                PageLocation.FIRST
            } else {
                PageLocation.MIDDLE
            }
        }
        return loc
    }

    /**
     * Clamp a page number to the current document bounds.
     * When the document is open: odd pages after 1 step back in dual-page mode,
     * then the page is clamped to [1, getPageCount()].
     * When no document is open the page is returned unchanged.
     */
    fun clampPage(page: Int): Int {
        var result = page
        val r = breaker
        if (r != null && r.isOpen.get()) {
            // Spreads start at even pages after the cover, so odd pages step back. Example: page 5
            // becomes 4, while page 1 stays 1.
            if (renderParams.dualPage && result > 1 && result % 2 != 0) {
                result -= 1
            }
            val pageA = getPageCount()
            // Example: with 10 pages, 12 becomes 10 and 0 becomes 1. In dual mode 11 first becomes
            // 10 and then passes the bound check.
            if (result > pageA) {
                return pageA
            }
            return if (result < 1) 1 else result
        }
        return result
    }

    /**
     * Steps [page] back or forward by the current step; other directions keep the page.
     * In dual-page mode page 2 steps back to 1 and page 1 steps forward to 2.
     */
    fun stepPage(page: Int, direction: Int): Int {
        val result: Int
        // Direction ordinal 0 moves back and ordinal 2 moves forward. The result is not clamped
        // here, so callers check it against the page count.
        when (Enums.ordinalOf(direction)) {
            0 -> {
                result = page - step
                // With step 2, page 2 moving back would reach 0, so it lands on the cover page 1
                // instead.
                if (renderParams.dualPage && page == 2 && result < 1) {
                    return 1
                }
            }
            2 -> {
                result = step + page
                // Page 1 moving forward by 2 would reach 3 and skip the first spread, so it lands
                // on 2 instead.
                if (renderParams.dualPage && page == 1 && result == 3) {
                    return 2
                }
            }
            else -> {
                return page
            }
        }
        return result
    }

    /**
     * Read the first page's dimensions from the document.
     * If no document is open, the fields retain their current values.
     */
    fun updatePageSize() {
        val r = breaker ?: return
        // Page 1 must be open before pageWidth and pageHeight can be read from the document.
        r.openPage(1)
        val p = renderParams
        p.pageWidth = r.pageWidth()
        p.pageHeight = r.pageHeight()
    }

    /**
     * Recreate the reusable page bitmap when forced or when the view size changed;
     * call repeatedly with the same size is a no-op.
     */
    fun prepareBitmap(force: Boolean) {
        val p = renderParams
        // Does nothing until setViewSize has given both dimensions positive values.
        if (p.viewWidth > 0 && p.viewHeight > 0) {
            val dest = Rect(0, 0, p.viewWidth, p.viewHeight)
            val needsUpdate: Boolean = if (!force) {
                pageBitmap == null || pageBitmap?.isRecycled!! || pageBitmap?.width != dest.width() || pageBitmap?.height != dest.height()
            } else {
                true
            }
            if (needsUpdate) {
                dest.width()
                // The old bitmap is recycled before it is replaced. Any PageBitmap2 entry still
                // pointing at it through getOrLoadPage would then hold a recycled bitmap.
                pageBitmap?.recycle()
                pageBitmap = null
                // The new bitmap has the fitted page or spread size from createBlankBitmap, not
                // the raw view size.
                val createBlankBitmap = createBlankBitmap(p)
                pageBitmap = createBlankBitmap
            }
        }
    }

    fun recordError(e: Exception, methodName: String) {
        e.message
        // Only the first error since the last clear is kept; openDocument clears it after a
        // successful thumbnail.
        if (errorMessage.isEmpty()) {
            errorMessage = methodName
        }
    }

    /**
     * Cancel outstanding renders and reset queue / pending state.
     *
     * @param fullReset `true` also closes the document.
     */
    fun reset(fullReset: Boolean) {
        if (fullReset) {
            // Only a full reset closes the document; resizes use a partial reset and keep it open.
            breaker?.close()
        }
        pageCache.clear()
        pageQueue.clear()
        // Cancels every running subscription and installs a new bag, so renders started afterwards
        // have somewhere to register. A bag that is already disposed is left in place.
        if (!disposables.isDisposed) {
            disposables.dispose()
            disposables.clear()
            disposables = DisposableBag()
        }
        // Cleared last so that the next scheduleRender can start even if a cancelled render never
        // finishes.
        busy.set(false)
    }

    /**
     * Moves by one page whatever the step is, and with no document the limit is 1.
     */
    override fun hasNextPage(): Boolean = currentPage + 1 <= (breaker?.countPages() ?: 1)

    override fun hasPreviousPage(): Boolean = currentPage - 1 >= 1

    /**
     * Update current page from a directionType and clamp to bounds:
     * 0=forward, 1=backward, 2=last, 3=first, 4=default(set page)
     */
    fun applyNavigation(directionType: Int, pageNumber: Int) {
        // Only the jump cases set dirty. The result is clamped afterwards, so forward from the
        // last page stays on the last page.
        when (Enums.ordinalOf(directionType)) {
            0 -> {
                currentPage += (step)
            }
            1 -> {
                currentPage -= (step)
            }
            2 -> {
                dirty = true
                currentPage = getPageCount()
            }
            3 -> {
                dirty = true
                currentPage = 1
            }
            4 -> {
                dirty = true
                currentPage = pageNumber
            }
        }
        // Clamping also snaps odd pages to spreads in dual-page mode. With no open document, the
        // value is left unchanged.
        currentPage = clampPage(currentPage)

    }

    /**
     * Switches dual-page mode and notifies the listener.
     */
    fun setDualPage(isDual: Boolean) {
        val p = renderParams
        if (p.dualPage != isDual) {
            p.dualPage = isDual
            // step changes together with the flag so that navigation and pre-caching move by whole
            // spreads.
            step = if (isDual) 2 else 1
            callback?.refresh(1, 1)
        }
    }

    override fun navigate(directionType: Int, pageNumber: Int): Int {
        // For direction 5 a page below 1 becomes 1; other directions pass the number through
        // unchanged.
        val pageNumberSafe = if (pageNumber < 1 && directionType == 5) 1 else pageNumber
        var status = -1
        try {
            applyNavigation(directionType, pageNumberSafe)
            // Once clamped, the page is below 1 only when no document is open and the raw value
            // was already below 1. In that case the listener is not refreshed and -1 is returned.
            if (currentPage >= 1) {
                callback?.refresh(1, 1)
                status = 0
            }
        } catch (e: Exception) {
            // navigation failures leave the status at -1
        }
        return status
    }

    /**
     * Reads document info and, when asked, renders a PNG thumbnail of the first page.
     */
    override fun openDocument(fName: String, f: FileListSource): PageInfo {
        val docInfo = PageInfo()
        docInfo.path = fName
        // The title is the file name including its extension, unlike getDocumentInfo, which
        // removes it.
        val tempFile = File(docInfo.path as String)
        docInfo.title = tempFile.name
        if (f.withThumbnail) {
            val resolver = pathResolver
            var bytes: ByteArray? = null
            if (resolver != null) {
                val r = breaker
                val cachedData = cachedBytes

                // Bytes are reused only when the open document's path matches the resolved name
                // and a thumbnail already exists.
                val isValidCache = r != null && r.isOpen.get() && filePath == pathResolver?.resolvePath(fName) && cachedData != null

                if (isValidCache) {
                    bytes = cachedData
                } else {
                    // Archives are opened only when their first extracted entry exists
                    val canOpen = if (ZipUtils.isArchive(fName)) {
                        val archiverA = ZipUtils.listEntries(fName, resolver.options)
                        // Opening goes ahead only when the listing is non-empty and its first
                        // entry exists in the extraction directory.
                        archiverA != null && !archiverA.isEmpty() && IoUtils.fileExists("${ZipUtils.extractDir}${File.separator}${archiverA[0]}")
                    } else true

                    if (canOpen) {
                        // Synchronized on this, so that thumbnail opens on this object do not
                        // overlap.
                        synchronized(this) {
                            pathResolver?.let {
                                var doc: Breaker? = null
                                try {
                                    val path = it.resolvePath(fName)
                                    val pfd = IoUtils.getFileDescriptor(path ?: "")
                                    // A separate Breaker is built for the thumbnail and closed
                                    // right after rendering; the reader's own document in breaker
                                    // is not touched.
                                    val opened = Breaker(pfd)
                                    doc = opened
                                    // isOpen must be true before renderPngBytes, because
                                    // renderPage draws only on an open document.
                                    opened.pdfRenderer = PdfRenderer(opened.descriptor)
                                    opened.isOpen.set(true)
                                    opened.pageCount = opened.countPages()
                                    val rendered = renderPngBytes(opened)
                                    opened.close()
                                    errorMessage = ""
                                    bytes = rendered
                                } catch (ioEx: IOException) {
                                    recordError(ioEx, fName)
                                    // doc is set only after the Breaker is built, so a failure
                                    // inside IoUtils.getFileDescriptor has nothing to close.
                                    doc?.close()
                                } catch (ex: Exception) {
                                    recordError(ex, fName)
                                    doc?.close()
                                }
                            }
                        }
                    }
                }
            }
            docInfo.thumbnail = bytes
        }
        return docInfo
    }

    /**
     * Opens the document in the background.
     *
     * @param filePath path of the document.
     * @return 0 once the open has been started.
     */
    override fun openAsync(filePath: String, f: FileListSource): Int {
        // Closes the current document and cancels pending work first, so results from a previous
        // document cannot land after the new one starts loading.
        reset(true)
        // The load runs on the load scheduler, and its result is observed on the main thread.
        val task = ObservableWrapper(BookTask(this, filePath, f, 5)).subscribeOn(SchedulerHolder.load).observeOn(SchedulerHolder2.mainThread())
        val subscriber = ActionSubscriber(ConsumerAdapter(19, AsyncTaskRunner(this, 23)), Logger2.errorHandler)
        task.subscribe(subscriber)
        // Added to the bag, so a later reset or openAsync cancels this load.
        disposables.add(subscriber)
        return 0
    }

    /**
     * Starts the next render unless one is running: reopens the document after a
     * low-RAM request, else renders the pending page or the next queued one.
     */
    fun scheduleRender(bmpW: Int, bmpH: Int) {

        // Only one render runs at a time. Calls made while busy do nothing, so the next start
        // depends on another call to this method once busy is cleared.
        if (!busy.get()) {
            if (reopenPending) {
                reopenPending = false
                if (filePath != null) {
                    val r = breaker
                    if (r != null) {
                        val sfd = IoUtils.getFileDescriptor(filePath ?: "")
                        // The new renderer is opened before the old one is closed, so the document
                        // stays available if opening fails.
                        val nr = PdfRenderer(sfd)
                        val oldRenderer = r.pdfRenderer
                        r.pdfRenderer = nr

                        var pageNumToRestore = 1
                        val currentPageNum = r.openedPage.get()
                        if (currentPageNum != null) {
                            pageNumToRestore = currentPageNum.index
                        }
                        // PdfRenderer refuses to close while a page is open, so the page is closed
                        // first; the old page index is read before that.
                        r.closePage()
                        oldRenderer.close()
                        r.descriptor.close()
                        r.descriptor = sfd
                        r.pageCount = r.countPages()
                        if (pageNumToRestore >= 0) {
                            r.openPage(pageNumToRestore)
                        }
                    }
                }
                // A reopen uses up this call and nothing is rendered. The next call goes on with
                // pending or queued pages.
                return
            }

            // getAndSet takes the pending page atomically, so a renderNow request is consumed
            // exactly once and is served before the queue.
            val pageBitmap2 = pendingPage.getAndSet(null)
            when {
                pageBitmap2 != null -> {
                    busy.set(true)
                    disposables.add(SingleWrapper(AnimationSourceTask(this, pageBitmap2, bmpW, bmpH, 1), 2).subscribeOn(SchedulerHolder.render).subscribe(ConsumerAdapter(22, RenderErrorHandler(this, bmpW, bmpH, 0)), ConsumerAdapter(23, RenderErrorHandler(this, bmpW, bmpH, 1))))
                }
                else -> {
                    // Normal queue flow
                    val queuedPage = pageQueue.pollAndTrim()

                    if (queuedPage != null) {
                        val r = breaker
                        // A queued page is rendered only when the document is open or absent. When
                        // it is closed the page is still removed from the queue but not rendered.
                        if (r == null || r.isOpen.get()) {
                            busy.set(true)
                            queuedPage.bitmap?.width
                            val task = ObservableWrapper(AnimationSourceTask(this, queuedPage, bmpW, bmpH, 0)).subscribeOn(SchedulerHolder.render)
                            val subscriber = ActionSubscriber(ConsumerAdapter(20, RenderErrorHandler(this, bmpW, bmpH, 2)), ConsumerAdapter(21, RenderErrorHandler(this, bmpW, bmpH, 3)))
                            task.subscribe(subscriber)
                            disposables.add(subscriber)
                        }
                    }
                }
            }
        }
    }

    /**
     * Get or render a single page into the cache.
     * The cache keeps 10 pages, evicting from the end farther from the new page.
     */
    fun getOrLoadPage(pageNum: Int, bmpW: Int, bmpH: Int): PageBitmap2? {
        var bmpW2 = bmpW
        var bmpH2 = bmpH
        val totalPages = getPageCount()
        var ua: PageBitmap2? = null
        // Pages outside 1..count return null, and nothing is queued for them.
        if (pageNum in 1..totalPages) {
            val cache = pageCache
            val index = cache.pages.indexOfKey(pageNum)
            if (index >= 0) {
                val existing = cache.pages.valueAt(index)
                val ts = existing.pageNumber
            }
            val cacheCount = cache.pages.size()
            if (index >= 0) {
                ua = cache.pages.valueAt(index)
            }

            val queue = pageQueue
            when {
                ua != null -> {
                    // A cached entry is queued again only when its state is not 2 and the queue is
                    // empty, so a pending page is not added twice.
                    if (ua.state != 2 && queue.isEmpty()) {
                        queue.offerLast(ua)
                        scheduleRender(bmpW2, bmpH2)
                    }
                }
                else -> {
                    val data = PageBitmap2()
                    val r = renderParams
                    data.width = r.pageWidth
                    data.height = r.pageHeight
                    data.pageNumber = pageNum
                    // Every new entry starts out pointing at the shared pageBitmap.
                    data.bitmap = pageBitmap
                    data.state = 1
                    data.flags = 0
                    val scale = ScaleData(pageNum, bmpW2, bmpH2, data.width, data.height)
                    data.scale = scale
                    scale.location = computeDirection(scale, data.pageNumber)

                    // Add the new entry, then evict excess pages away from it.
                    val pages = cache.pages
                    pages.put(data.pageNumber, data)
                    val center = pages.indexOfKey(data.pageNumber)
                    // Eviction happens only after more than ten entries. Only the overflow is
                    // removed, taken from the end farther from the new entry.
                    val removeCount = pages.size() - 10
                    if (removeCount > 0 && center >= 0) {
                        val evictStart: Int
                        // Example: with 11 entries and the new one at index 2, index 2 is below 5,
                        // so evictStart is 10 and only the last entry goes. If the new entry sits
                        // at index 9, the entry at index 0 goes instead.
                        if (center < pages.size() / 2) {
                            evictStart = pages.size() - removeCount
                        } else {
                            evictStart = 0
                        }
                        for (i in evictStart until evictStart + removeCount) {
                            // Each entry is passed to evict before removeAtRange takes it out of
                            // the map.
                            pageCache.evict(pages.valueAt(i))
                        }
                        pages.removeAtRange(evictStart, removeCount)

                    }
                    queue.offerLast(data)
                    scheduleRender(bmpW2, bmpH2)
                    ua = data
                }
            }

        }
        return ua
    }

    /**
     * Loads up to three pages stepping from the current page in the given direction.
     */
    override fun preparePages(direction: Int, bmpW: Int, bmpH: Int): FormatTable {
        // The low-RAM check happens only until initialized is set, so early calls make the next
        // scheduleRender reopen the document.
        if (!initialized) {
            context?.let {
                if (isLowRamDevice(it)) {
                    reopenPending = true
                }
            }
        }
        val result = FormatTable(3)

        // currentPage is clamped first, so stepping starts from a valid page or spread.
        var pNum = clampPage(currentPage)
        this.currentPage = pNum
        for (i in 1..3) {
            pNum = stepPage(pNum, direction)
            // Stops at the first page out of range. Example: step 2 from page 4 forward in a
            // 9-page document loads 6 and 8, then stops at 10.
            if (pNum > getPageCount() || pNum < 1) break
            result.put(pNum, getOrLoadPage(pNum, bmpW, bmpH))
        }
        return result
    }

    override fun renderNow(alBitmap: PageBitmap2, bmpW: Int, bmpH: Int) {
        // The new page replaces any pending request that has not started, so only the latest one
        // is rendered.
        pendingPage.getAndSet(alBitmap)
        scheduleRender(bmpW, bmpH)
    }

    override fun computeRange(bmpW: Boolean, index: Int, mStartPage: DualLockCounter, complexityScore: DualLockCounter) {
        // The flag picks the direction value passed to stepPage. The stepped and clamped page is
        // written to complexityScore, and the other parameters are ignored.
        val step = (if (bmpW) 3 else 1).toInt()
        complexityScore.value = clampPage(stepPage(currentPage, step))
    }

    override fun getDocumentInfo(): PageInfo {
        val docInfo = PageInfo()

        filePath?.let {
            docInfo.path = it

            val file = File(it)
            val fullName = file.name

            // Strip the extension
            val lastDotIdx = fullName.lastIndexOf('.')
            // Example: "book.pdf" gives "book", and ".hidden" gives an empty title because the dot
            // is at index 0.
            docInfo.title = if (lastDotIdx != -1) {
                fullName.substring(0, lastDotIdx)
            } else {
                fullName
            }

        }

        docInfo.pageCount = getPageCount()
        docInfo.thumbnail = cachedBytes
        return docInfo
    }

    /**
     * Returns the page one step from the current page in the given direction
     * and pre-caches further pages in that direction.
     */
    override fun getPage(pageNum: Int, bmpW: Int, bmpH: Int): PageBitmap2? {
        if (!initialized) {
            context?.let {
                if (isLowRamDevice(it)) {
                    reopenPending = true
                }
            }
        }

        // A page stored by setViewSize is used once as the current page and then cleared to -1.
        if (rotation < 1) {
            rotation = currentPage
        }
        currentPage = rotation
        rotation = -1
        currentPage = clampPage(currentPage)
        // pageNum is a direction here, not a page number. The page one step away from the current
        // page is the one returned.
        val requestedPage = stepPage(currentPage, pageNum)

        when {
            requestedPage > getPageCount() || requestedPage < 1 -> {
                when (pageNum) {
                    // Out-of-range targets give null for directions 1 to 3.
                    1, 2, 3 -> {
                        return null
                    }
                    else -> throw NullPointerException()
                }
            }
            else -> {
                val res = getOrLoadPage(requestedPage, bmpW, bmpH)
                // Pre-cache ahead in the current direction
                var preCache = step
                var siblingMode = pageNum
                // Direction 2 reuses the remembered preload direction; any other direction becomes
                // the new one.
                if (siblingMode == 2) siblingMode = preloadMode
                preloadMode = siblingMode
                val preCacheEnd = when (siblingMode) {
                    // The loop runs from step to preCacheEnd by step, so it pre-caches three pages
                    // or spreads, or four in direction 1. Example: step 2 and direction 1 give the
                    // values 2, 4, 6 and 8, which is four steps ahead.
                    1 -> step * 3 + step
                    else -> step * 3
                }
                var curDup = currentPage.also { currentPage = it }

                while (preCache <= preCacheEnd) {
                    val next = stepPage(curDup, preloadMode)
                    curDup = next
                    // Pages below 1, or pages that clamping would change (past the end, or odd in
                    // dual mode), are skipped, but stepping carries on from them.
                    if (next >= 1) {
                        val clamped = clampPage(next)
                        if (clamped == next) {
                            getOrLoadPage(next, bmpW, bmpH)
                        }
                    }
                    preCache += step
                }
                return res
            }
        }
    }

    /**
     * Sets the view size; on a change it resizes the shared bitmap and restarts rendering.
     */
    override fun setViewSize(page: Int, width: Int, height: Int) {
        if (width > 0 && height > 0) {
            val p = renderParams
            // Repeating the same size does nothing, so the cache and any running render survive
            // redundant layout calls.
            if (p.viewWidth != width || p.viewHeight != height) {
                p.viewWidth = width
                p.viewHeight = height
                rotation = page

                // A portrait view drops dual-page mode and empties the cache, because cached
                // entries were laid out for spreads.
                if (height > width && p.dualPage) {
                    setDualPage(false)
                    pageCache.clear()
                }
                prepareBitmap(false)
                // reset(false) cancels renders started at the old size and clears busy, and the
                // document stays open; scheduleRender then starts at the new size.
                if (!disposables.isDisposed) {
                    reset(false)
                    scheduleRender(width, height)
                }
            }
        }
    }

    /** Releases the document and the cached pages. */
    override fun close2(): Int {
        var result = 0
        this.pageBitmap = null
        this.cachedBytes = null
        // Sizes are set to 0 before the try block and to -1 only if closing succeeds, so a failure
        // leaves them at 0 and returns -1.
        this.renderParams.pageHeight = 0
        this.renderParams.pageWidth = 0
        try {
            pageCache.clear()
            breaker?.close()
            breaker = null
            filePath = null
            renderParams.pageWidth = -1
            renderParams.pageHeight = -1

        } catch (e: Exception) {
            e.message
            result = -1
        }

        return result
    }

}
