/*
 * Renders the pages of a PDF with Android's PdfRenderer for a reader host view and keeps a small
 * cache of page slots that are rendered in the background. openDocument starts an asynchronous
 * load. The navigation methods move currentPage by step, which is 1 for single pages and 2 in
 * two-page mode, and then clamp it to the page count. prefetchPage and preloadPages request slots
 * through getOrLoadPage, which caches each new slot and queues it. startRender then starts one
 * render task at a time, guarded by the rendering flag, and the single pendingPage takes priority
 * over the queue. renderParams holds the view size, page size and two-page flag shared by these
 * methods and by createBitmap2, and resetState and close2 recycle cached pages and cancel
 * subscriptions.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class PdfPageProvider : PageRenderer {
    var context: Context? = null
    var callback: ReaderHostView? = null
    var document: PdfDocumentHandle? = null
    var filePath: String? = null
    var pageBitmap: Bitmap? = null
    var memoryChecked = false
    /**
     * Set from isLowRamDevice when pages are requested; startRender consumes it once, clearing it
     * and reopening the renderer.
     */
    var lowRamDevice = false
    /**
     * Set by applyDirection only for absolute jumps (first page, last page or an explicit page),
     * not for relative steps.
     */
    var pendingChange = false
    var pathResolver: PathResolver? = null
    /**
     * Reused by readFileData when the same resolved path is already open and ready, and returned
     * by getDocumentInfo.
     */
    var cachedBytes: ByteArray? = null
    /**
     * Holds the first file name that failed in readFileData; later failures keep it, and a
     * successful render resets it to empty.
     */
    var errorMessage = ""
    val renderQueue = PageQueue()
    /**
     * Holds at most one slot; getAndSet replaces any slot still waiting, and startRender takes it
     * ahead of renderQueue.
     */
    val pendingPage = AtomicReference<PageSlot?>()
    /**
     * Gate for startRender, which begins a new task only while this is false and sets it when a
     * task starts; resetState clears it.
     */
    val rendering = AtomicBoolean(false)
    /**
     * Maps page numbers to slots, and getOrLoadPage trims it to ten entries after each insert.
     */
    val pageCache = DispatchHolder2(19)
    var disposables = DisposableContainer()
    /**
     * One-based page number; clampPage keeps it within 1..page count once the document is ready.
     */
    var currentPage = 1
    val paint = Paint()
    /**
     * Distance of one navigation step; setTwoPageMode switches it between 1 and 2.
     */
    var step = 1
    /**
     * Shared view size, page size and the fitWidth flag, which the code uses as its two-page
     * switch.
     */
    val renderParams = CellStack(2)
    val reloadTask = OptionalJsonAdapter(this, 16)
    /**
     * Direction reused by prefetchPage when it is called with index 2.
     */
    var lastDirection = 3
    /**
     * Page remembered by setViewSize for the next prefetchPage to adopt; -1 means none is waiting.
     */
    var pendingTarget = -1

    /**
     * Writes only target.end, as the clamped page one step from currentPage; forward maps to
     * direction 3 and backward to 1, and stepPage resolves these through AdviceUtils.ordinal.
     */
    override fun computePageRange(forward: Boolean, index: Int, range: ByteRange, target: ByteRange) {
        val direction = if (forward) 3 else 1
        target.end = clampPage(stepPage(currentPage, direction))
    }

    /**
     * After the argument check this returns 1 whatever mode is passed.
     */
    override fun setDisplayMode(mode: Int): Int {
        Args.checkNotNull(mode, "newMode")
        return 1
    }

    /**
     * Ignores step, so in two-page mode page 2 still reports a previous page, which is page 1.
     */
    override fun hasPreviousPage(): Boolean {
        return currentPage - 1 >= 1
    }

    override fun getDestination(name: String?): LinkDestination? {
        return null
    }

    override fun indexOfName(name: String?): Int {
        return -1
    }

    override fun getTitle(flag: Boolean): String? {
        return null
    }

    override fun getSelection(): ByteRange? {
        return null
    }

    /**
     * A slot that was still waiting is dropped in favour of this one; if a render is already
     * running, the new slot waits for the next startRender call.
     */
    override fun setPendingPage(alBitmap: PageSlot, width: Int, height: Int) {
        pendingPage.getAndSet(alBitmap)
        startRender(width, height)
    }

    override fun getAnnotations(): Position? {
        return null
    }

    override fun getScrollMode(): Int {
        return 1
    }

    /**
     * Non-positive sizes and unchanged sizes are ignored, so repeated layout passes with the same
     * size do no work.
     */
    override fun setViewSize(target: Int, width: Int, height: Int) {
        if (width > 0 && height > 0) {
            val params = renderParams
            if (params.viewWidth != width || params.viewHeight != height) {
                params.viewWidth = width
                params.viewHeight = height
                pendingTarget = target
                // A portrait view turns two-page mode off, and the cached slots are recycled
                // because they were sized for page pairs.
                if (height > width && params.fitWidth) {
                    setTwoPageMode(false)
                    pageCache.recycleAllPages()
                }
                // Reallocates the shared bitmap only when its size no longer matches;
                // resetState(false) then cancels queued work but keeps the document open.
                updateBitmap(false)
                if (!disposables.disposed) {
                    resetState(false)
                    startRender(width, height)
                }
            }
        }
    }

    /**
     * Returns up to three pages reached by stepping repeatedly from the clamped current page in
     * direction index, and stops early at either end of the document. With currentPage 5, step 1,
     * a forward direction and at least 8 pages, it holds 6, 7 and 8. A direction that stepPage
     * does not move leaves the page unchanged, so the same page is added on each pass.
     */
    override fun preloadPages(index: Int, width: Int, height: Int): PageRange {
        Args.checkNotNull(index, "index")
        if (!memoryChecked) {
            val ctx = context
            if (ctx != null && isLowRamDevice(context = ctx)) {
                lowRamDevice = true
            }
        }
        val range = PageRange(3)
        var page = clampPage(currentPage)
        // clampPage may move currentPage itself, for example from an odd page to the even page
        // before it in two-page mode.
        currentPage = page
        var attempt = 1
        while (attempt < 4) {
            page = stepPage(page, index)
            if (page > getPageCount()) break
            if (page < 1) break
            range.add(page, getOrLoadPage(page, width, height))
            attempt++
        }
        return range
    }

    /**
     * Returns 0 after moving and notifying the host, or -1 when the resulting page is below 1 or
     * any step throws, including the cast of the host. Direction 5 with a page below 1 is treated
     * as page 1.
     */
    override fun navigate(direction: Int, page: Int): Int {
        var target = page
        Args.checkNotNull(direction, "directionType")
        if (target < 1) if (direction == 5) target = 1
        return try {
            applyDirection(direction, target)
            if (currentPage < 1) {
                -1
            } else {
                val host = callback
                if (host != null) {
                    (host as ContentFragment).onPagesChanged(1, 1)
                }
                0
            }
        } catch (e: Exception) {
            -1
        }
    }

    override fun hasNextPage(): Boolean {
        val next = currentPage + 1
        val doc = document
        // Without a document the count is taken as 1, so this is false for any currentPage of 1 or
        // more.
        val count = doc?.countPages() ?: 1
        return next <= count
    }

    /**
     * Adopts pendingTarget once and then clears it, clamps the page, and returns the slot one step
     * away in direction index. Before returning, it also loads pages further ahead in
     * lastDirection.
     */
    override fun prefetchPage(index: Int, width: Int, height: Int): PageSlot? {
        Args.checkNotNull(index, "index")
        if (!memoryChecked) {
            val ctx = context
            if (ctx != null) {
                if (isLowRamDevice(context = ctx)) {
                    lowRamDevice = true
                }
            }
        }
        var target = pendingTarget
        if (target < 1) {
            target = currentPage
        }
        currentPage = target
        pendingTarget = -1
        currentPage = clampPage(target)
        val nextPage = stepPage(currentPage, index)
        if (nextPage <= getPageCount() && nextPage >= 1) {
            val pageSlot = getOrLoadPage(nextPage, width, height)
            var offset = step
            // Index 2 reuses the previous direction instead of storing a new one.
            val direction = if (index == 2) lastDirection else index
            lastDirection = direction
            // offset starts at step and grows by step while offset <= limit, so four pages are
            // loaded ahead for direction 1 and three otherwise. With step 2 and direction 3 the
            // offsets are 2, 4 and 6.
            val limit = if (direction == 1) {
                offset * 3 + offset
            } else {
                offset * 3
            }
            var ahead = currentPage
            while (offset <= limit) {
                ahead = stepPage(ahead, lastDirection)
                // Comparing with clampPage skips pages beyond the count and, once the document is
                // ready, odd pages in two-page mode; already cached pages come back from
                // getOrLoadPage without a new slot.
                if (ahead >= 1 && clampPage(ahead) == ahead) {
                    getOrLoadPage(ahead, width, height)
                }
                offset += step
            }
            return pageSlot
        }
        // Past either end, indices 1, 2 and 3 return null, and any other index throws.
        if (index != 1 && index != 2) {
            if (index == 3) {
                return null
            }
            throw NullPointerException()
        }
        return null
    }

    /**
     * Builds a DocumentInfo whose title is the file name. When bytes are requested, it fills them
     * with a PNG of the first page, and the bytes stay null when there is no resolver, the file is
     * unavailable or rendering fails.
     */
    @Throws(IOException::class)
    override fun readFileData(fName: String, o: LoadOptions?): DocumentInfo? {
        val s = DocumentInfo()
        s.filePath = fName
        s.title = File(s.filePath as String).name
        // o must not be null; a null LoadOptions throws here.
        if (o!!.loadBytes) {
            var bs: ByteArray?
            bs = null
            val resolver = pathResolver
            if (resolver != null) {
                var cached: ByteArray? = null
                val doc = document
                // The cached bytes are reused only when the open document is ready and its path
                // equals the resolved name.
                if (doc != null && doc.ready.get() && filePath == pathResolver?.resolve(fName)) {
                    cached = cachedBytes
                }
                if (cached != null) {
                    bs = cached
                } else {
                    val available: Boolean
                    // For a format ZipUnpacker accepts, the first file with the resolver's
                    // extension under ZipUnpacker.directory must pass FileHelper.isVisibleFile;
                    // otherwise no bytes are produced.
                    if (ZipUnpacker.isSupportedFormat(fName)) {
                        val list = ZipUnpacker.findFilesWithExtension(fName, resolver.extension)
                        available = if (list != null && !list.isEmpty()) {
                            FileHelper.isVisibleFile(ZipUnpacker.directory + File.separator + list[0])
                        } else {
                            false
                        }
                    } else {
                        available = true
                    }
                    if (available) {
                        // Synchronised on this provider, so concurrent calls open their temporary
                        // renderers one after another.
                        synchronized(this) {
                            val currentResolver = pathResolver
                            if (currentResolver != null) {
                                var handle: PdfDocumentHandle? = null
                                try {
                                    val path = currentResolver.resolve(fName)
                                    FileHelper.KIND_DEFAULT
                                    val descriptor: ParcelFileDescriptor = FileHelper.getFileDescriptor(path ?: "")
                                    // A separate handle is opened, rendered and closed here,
                                    // leaving the provider's own document untouched.
                                    handle = PdfDocumentHandle(descriptor)
                                    val c = handle.descriptor
                                    handle.renderer = PdfRenderer(c)
                                    handle.ready.set(true)
                                    handle.pageCount = handle.countPages()
                                    val bytes = renderToPng(handle)
                                    handle.close()
                                    errorMessage = ""
                                    bs = bytes
                                } catch (e: IOException) {
                                    recordError(e, fName)
                                    handle?.close()
                                } catch (e: Exception) {
                                    recordError(e, fName)
                                    handle?.close()
                                }
                            }
                        }
                    }
                }
            }
            s.bytes = bs
        }
        return s
    }

    /**
     * With callback null, later navigation and mode changes skip their host notification.
     */
    override fun detach() {
        callback = null
        context = null
    }

    override fun getLinks(): ArrayList<Any>? {
        return null
    }

    override fun getThumbnails(flag: Boolean): Position? {
        return null
    }

    /**
     * Closes the current document and cancels pending work before starting the load, then returns
     * 0 at once, before loading finishes. The load runs DatabaseTask on a background scheduler,
     * delivers the result through SchedulerProvider's scheduler to ResetTask, and adds the
     * observer to disposables so resetState can cancel it.
     */
    override fun openDocument(filePath: String, o: LoadOptions?): Int {
        resetState(true)
        val container = disposables
        val loadTask = DatabaseTask(this, filePath, o, 4)
        val source = DeferredObservable(loadTask).subscribeOn(d13.c)
            .observeOn(SchedulerProvider.getScheduler())
        val onSuccess = ActionHandler(ResetTask(this, 25), 15)
        val onError = wh1.t0
        val onComplete = wh1.r0
        val observer = ConsumerObserver(onSuccess, onError, onComplete)
        source.subscribe(observer)
        container.add(observer)
        return 0
    }

    override fun getDocumentInfo(): DocumentInfo {
        val s = DocumentInfo()
        val str = filePath
        if (str != null) {
            s.filePath = str
            val name = File(str).name
            // The title drops the path and everything from the last occurrence of this character;
            // a name without it is kept whole.
            val lastIndexOf = name.lastIndexOf(46.toChar())
            s.title = if (lastIndexOf != -1) name.substring(0, lastIndexOf) else name
        }
        s.pageCount = getPageCount()
        s.bytes = cachedBytes
        return s
    }

    override fun getTileAt(index: Int, width: Int, height: Int): TileData? {
        return null
    }

    override fun getPageIndexOf(x: Int, y: Int): Int {
        return -1
    }

    /**
     * Returns LAST when the page is the last one or when either of the holder's neighbours is the
     * last page, FIRST for page 1, and MIDDLE otherwise. LAST is checked first, so a one-page
     * document gets LAST, and without a document the result is always MIDDLE.
     */
    fun getPagePosition(holder: ComponentHolder, pageNumber: Int): PagePosition {
        val doc = document
        if (doc != null && pageNumber == doc.pageCount) {
            return PagePosition.LAST
        }
        if (doc != null) {
            val neighbors = holder.auxiliary as PageNeighbors?
            val count = doc.pageCount
            val previous = neighbors?.previous
            if (previous != null && previous.number == count) {
                return PagePosition.LAST
            }
            if (neighbors != null) {
                val next = neighbors.next
                if (next != null && next.number == count) {
                    return PagePosition.LAST
                }
            }
        }
        return if (doc != null && pageNumber == 1) PagePosition.FIRST else PagePosition.MIDDLE
    }

    override fun getPageOfItem(list: ArrayList<*>?): Int {
        return -1
    }

    /**
     * Without a document this reports 1, so range checks elsewhere still accept page 1.
     */
    fun getPageCount(): Int {
        val doc = document
        return if (doc != null) doc.countPages() else 1
    }

    override fun getPageInfo(info: PageInfoHolder?): Int {
        if (info != null) {
            info.pageCount = getPageCount()
            // First, last and current pages are all set to currentPage, even in two-page mode.
            info.firstPage = currentPage
            info.lastPage = currentPage
            info.currentPage = currentPage
        }
        return 0
    }

    override fun getPassword(str: String?): String? {
        return null
    }

    /**
     * Does nothing when the mode is unchanged; otherwise it sets step to 2 for pairs or 1 for
     * single pages and notifies the host.
     */
    fun setTwoPageMode(enabled: Boolean) {
        val params = renderParams
        if (params.fitWidth != enabled) {
            params.fitWidth = enabled
            step = if (enabled) 2 else 1
            val host = callback
            if (host != null) {
                (host as ContentFragment).onPagesChanged(1, 1)
            }
        }
    }

    /**
     * Ordinal 0 moves forward by step, 1 moves back by step, 2 jumps to the last page, 3 to the
     * first and 4 to page; other ordinals leave the page as it is. The result is then clamped: in
     * two-page mode, page 2 with ordinal 0 becomes 4, and page 7 with ordinal 4 becomes 6.
     */
    fun applyDirection(direction: Int, page: Int) {
        val ordinal = AdviceUtils.ordinal(direction)
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            pendingChange = true
                            currentPage = page
                        }
                    } else {
                        pendingChange = true
                        currentPage = 1
                    }
                } else {
                    pendingChange = true
                    currentPage = getPageCount()
                }
            } else {
                currentPage -= step
            }
        } else {
            currentPage += step
        }
        currentPage = clampPage(currentPage)
    }

    /**
     * Returns 0 after releasing the bitmap, bytes, cached pages and document, or -1 if any of
     * these steps throws. The page size ends at -1 only on success and stays 0 after a failure;
     * disposables and the rendering flag are not touched here.
     */
    override fun close2(): Int {
        pageBitmap = null
        cachedBytes = null
        val params = renderParams
        params.pageHeight = 0
        params.pageWidth = 0
        try {
            pageCache.recycleAllPages()
            val doc = document
            if (doc != null) {
                doc.close()
            }
            document = null
            filePath = null
            params.pageWidth = -1
            params.pageHeight = -1
            return 0
        } catch (e: Exception) {
            e.message
            return -1
        }
    }

    /**
     * The container is disposed only once and then replaced with a fresh one, so later
     * subscriptions can still be added. Clearing rendering lets the next startRender begin a task.
     */
    fun resetState(closeDocument: Boolean) {
        if (closeDocument) {
            val doc = document
            if (doc != null) {
                doc.close()
            }
        }
        pageCache.recycleAllPages()
        renderQueue.clear()
        val container = disposables
        if (!container.disposed) {
            container.dispose()
            container.clear()
            disposables = DisposableContainer()
        }
        rendering.set(false)
    }

    /**
     * Returns null for pages outside 1..page count. A cached slot is returned as it is, while a
     * new slot takes the current page size and the shared pageBitmap, is cached with its position,
     * and is queued for rendering.
     */
    fun getOrLoadPage(pageNumber: Int, width: Int, height: Int): PageSlot? {
        val pageSlot: PageSlot?
        return if (pageNumber <= getPageCount() && pageNumber >= 1) {
            val cache = pageCache
            val pages = cache.target
            val indexOfKey = pages.indexOfKey(pageNumber)
            if (indexOfKey >= 0) {
                val cachedNumber = pages.valueAt(indexOfKey).pageNumber
            }
            pages.size()
            pageSlot = if (indexOfKey >= 0) pages.valueAt(indexOfKey) else null
            val queue = renderQueue
            if (pageSlot == null) {
                val newSlot = PageSlot()
                val params = renderParams
                newSlot.width = params.pageWidth
                newSlot.height = params.pageHeight
                newSlot.pageNumber = pageNumber
                // Every new slot refers to the provider's current pageBitmap instead of getting
                // its own.
                newSlot.bitmap = pageBitmap
                newSlot.renderState = 1
                newSlot.dirty = 0
                val holder = ComponentHolder(width, height, newSlot.width, newSlot.height)
                newSlot.holder = holder
                holder.secondary = getPagePosition(holder, newSlot.pageNumber)
                val cachedPages = cache.target
                cachedPages.put(newSlot.pageNumber, newSlot)
                val newIndex = cachedPages.indexOfKey(newSlot.pageNumber)
                val excess = cachedPages.size() - 10
                // Keeps at most ten pages cached, dropping entries from the end farther from the new page
                if (excess > 0 && newIndex >= 0) {
                    // With 11 entries and the new page at index 2, which is below 11 / 2, excess
                    // is 1 and start is 10, so the last entry is recycled and removed. With the
                    // new page at index 8, start is 0 and the first entry goes instead.
                    val start = if (newIndex < cachedPages.size() / 2) cachedPages.size() - excess else 0
                    val iterator = ByteReader.intRange(start, excess).iterator()
                    while (iterator.hasNext()) {
                        cache.recyclePage(cachedPages.valueAt(iterator.nextInt()))
                    }
                    cachedPages.removeAtRange(start, excess)
                }
                queue.offerLast(newSlot)
                startRender(width, height)
                newSlot
            } else {
                // A cached slot is queued again only when its renderState is not 2 and the queue
                // is empty, so repeated requests do not pile up copies.
                if (pageSlot.renderState != 2 && queue.isEmpty()) {
                    queue.offerLast(pageSlot)
                    startRender(width, height)
                }
                pageSlot
            }
        } else {
            null
        }
    }

    fun recordError(e: Exception, fileName: String) {
        e.message
        if (errorMessage.length == 0) {
            errorMessage = fileName
        }
    }

    /**
     * Does nothing until the view size is positive. Unless forced, it keeps an unrecycled bitmap
     * whose size equals the view size; otherwise it recycles the old bitmap and allocates a new
     * one from renderParams.
     */
    fun updateBitmap(force: Boolean) {
        val params = renderParams
        if (params.viewWidth > 0) {
            if (params.viewHeight > 0) {
                val rect = Rect(0, 0, params.viewWidth, params.viewHeight)
                if (!force) {
                    val current = pageBitmap
                    if (current != null) {
                        if (!current.isRecycled) {
                            val widthCheck = pageBitmap
                            if (widthCheck != null && widthCheck.width == rect.width()) {
                                val heightCheck = pageBitmap
                                if (heightCheck != null && heightCheck.height == rect.height()) {
                                    return
                                }
                            }
                        }
                    }
                }
                val old = pageBitmap
                rect.width()
                if (old != null) {
                    old.recycle()
                }
                pageBitmap = null
                pageBitmap = createBitmap2(bmpParams = params)
            }
        }
    }

    /**
     * Page 1's dimensions are used as the size for every page, and page 1 is left open on the
     * handle.
     */
    fun updateDocumentSize() {
        val doc = document
        if (doc != null) {
            doc.openPage(1)
            val width = doc.pageWidth()
            val params = renderParams
            params.pageWidth = width
            params.pageHeight = doc.pageHeight()
        }
    }

    /**
     * Only adjusts pages once the document is ready; before that, any value, including 0 or a
     * negative number, is returned unchanged. In two-page mode with 10 pages, 7 becomes 6 and 12
     * becomes 10.
     */
    fun clampPage(page: Int): Int {
        var result = page
        val doc = document
        if (doc != null && doc.ready.get()) {
            val count = getPageCount()
            // In two-page mode an odd page above the first moves back to the even page before it
            if (renderParams.fitWidth && result > 1 && result % 2 != 0) {
                result--
            }
            if (result > count) {
                return count
            }
            if (result < 1) {
                return 1
            }
        }
        return result
    }

    /**
     * Ordinal 0 steps back by step, 2 steps forward, and other ordinals return page unchanged. In
     * two-page mode page 1 stands alone, so forward from 1 gives 2 instead of 3 and back from 2
     * gives 1 instead of 0; from 4 the steps give 6 and 2.
     */
    fun stepPage(page: Int, direction: Int): Int {
        val ordinal = AdviceUtils.ordinal(direction)
        val params = renderParams
        if (ordinal != 0) {
            if (ordinal != 2) return page
            val next = step + page
            return if (params.fitWidth) {
                if (page == 1 && next == 3) 2
                else next
            }
            else next
        }
        val previous = page - step
        return if (params.fitWidth && page == 2 && previous < 1) 1
        else previous
    }

    /**
     * Starts nothing while a render is running; otherwise the low-RAM branch, the pending page or
     * the queue head is handled, in that order.
     */
    fun startRender(viewWidth: Int, viewHeight: Int) {
        if (!rendering.get()) {
            var pageIndex = 1
            if (lowRamDevice) {
                // On low-RAM devices the renderer is reopened once before rendering continues
                lowRamDevice = false
                if (filePath != null) {
                    val doc = document
                    if (doc != null) {
                        FileHelper.KIND_DEFAULT
                        val path = filePath
                        val descriptor: ParcelFileDescriptor = FileHelper.getFileDescriptor(path ?: "")
                        val renderer = PdfRenderer(descriptor)
                        val oldRenderer = doc.renderer
                        doc.renderer = renderer
                        val page = doc.pageRef.get()
                        if (page != null) {
                            pageIndex = page.index
                        }
                        doc.closeRenderer()
                        oldRenderer.close()
                        doc.descriptor.close()
                        doc.descriptor = descriptor
                        doc.pageCount = doc.countPages()
                        if (pageIndex >= 0) {
                            doc.openPage(pageIndex)
                            return
                        }
                    }
                }
            } else {
                // The single pending slot is rendered ahead of anything queued.
                val andSet = pendingPage.getAndSet(null)
                if (andSet != null) {
                    rendering.set(true)
                    val container = disposables
                    val task = RenderTask(this, andSet, viewWidth, viewHeight, 1)
                    val single = DeferredSingle(task, 5).subscribeOn(d13.a)
                    val onSuccess = ActionHandler(ErrorHandler(this, viewWidth, viewHeight, 0), 18)
                    val errorHandler = ErrorHandler(this, viewWidth, viewHeight, 1)
                    container.add(single.subscribe(onSuccess, ActionHandler(errorHandler, 19)))
                    return
                }
                // A queued slot is rendered only when there is no document or the document is
                // ready; rendering stays set until it is cleared, for example by resetState.
                val pageSlot = renderQueue.poll()
                if (pageSlot != null) {
                    val doc = document
                    if (doc == null || doc.ready.get()) {
                        rendering.set(true)
                        val bitmap = pageSlot.bitmap
                        if (bitmap != null) bitmap.width
                        val container = disposables
                        val task = RenderTask(this, pageSlot, viewWidth, viewHeight, 0)
                        val source = DeferredObservable(task).subscribeOn(d13.a)
                        val onSuccess = ActionHandler(ErrorHandler(this, viewWidth, viewHeight, 2), 16)
                        val onError = ActionHandler(ErrorHandler(this, viewWidth, viewHeight, 3), 17)
                        val onComplete = wh1.r0
                        val observer = ConsumerObserver(onSuccess, onError, onComplete)
                        source.subscribe(observer)
                        container.add(observer)
                    }
                }
            }
        }
    }

    companion object {
        const val NONE = 0

        @JvmStatic
        fun renderToPng(handle: PdfDocumentHandle?): ByteArray? {
            var bs: ByteArray?
            bs = null
            try {
                e@ do {
                    val bitmap = renderPage(handle, 1, -1, -1)
                    if (bitmap != null) {
                        if (bitmap.height > 0) {
                            if (bitmap.width > 0) {
                                val scaled = BaseInterpolator.scaleDown(bitmap, 2000)
                                val stream = ByteArrayOutputStream()
                                scaled.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                bs = stream.toByteArray()
                                scaled.recycle()
                                break@e
                            }
                        }
                    }
                    bs = null
                } while (false)
            } catch (e: Exception) {
                e.message
            }
            return bs
        }

        @JvmStatic
        fun renderPage(handle: PdfDocumentHandle?, pageIndex: Int, width: Int, height: Int): Bitmap? {
            var targetWidth = width
            var targetHeight = height
            if (handle != null) {
                handle.openPage(pageIndex)
                if (targetWidth < 0 || targetHeight < 0) {
                    targetWidth = handle.pageWidth()
                    targetHeight = handle.pageHeight()
                }
                val bmpParams =
                    CellStack(handle.pageWidth(), handle.pageHeight(), targetWidth, targetHeight, -1, false)
                val bitmap =
                    createBitmap2(bmpParams)
                if (handle.ready.get()) {
                    val page = handle.pageRef.get()
                    if (page != null) {
                        page.render(bitmap, null, null, 1)
                    }
                }
                return bitmap
            } else {
                return null
            }
        }

        @JvmStatic
        fun createBitmap2(bmpParams: CellStack): Bitmap {
            val rect = Rect()
            val viewHeight = bmpParams.viewHeight.toFloat()
            val pageHeight = bmpParams.pageHeight
            var scale = viewHeight / pageHeight
            val widthScale = bmpParams.viewWidth.toFloat() / bmpParams.pageWidth
            if (scale > widthScale) {
                scale = widthScale
            }
            val scaledHeight = pageHeight * scale
            bmpParams.toString()
            rect.toString()
            rect.bottom = MathUtils.roundToInt(scaledHeight)
            val scaledWidth = MathUtils.roundToInt(bmpParams.pageWidth * scale)
            rect.right = scaledWidth
            rect.right = if (bmpParams.fitWidth) scaledWidth * 2 else scaledWidth
            bmpParams.toString()
            rect.toString()
            val bitmap =
                Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
            val background = bmpParams.background as Int?
            if (background != null) bitmap.eraseColor(background)
            return bitmap
        }

        @JvmStatic
        fun isLowRamDevice(context: Context): Boolean {
            return try {
                val info = ActivityManager.MemoryInfo()
                val manager = context.getSystemService("activity") as ActivityManager
                manager.getMemoryInfo(info)
                manager.isLowRamDevice
            } catch (e: Exception) {
                e.message
                false
            }
        }
    }
}
