/*
 * Wraps an Android PdfRenderer opened on a file descriptor and keeps at most one page open in
 * currentPage, which render, pageWidth and pageHeight read. Call open() first. Until then, and
 * after close(), readyToWork is false: render does nothing, no page opens and getPageCount returns
 * 0. Page numbers passed in are 1-based and become 0-based renderer indexes. reOpen swaps in a new
 * descriptor and renderer, then reopens the page that was showing.
 */
package com.zalratec.books.pdf.engine

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.annotation.RequiresApi
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PdfRenderManager(private var fileDescriptor: ParcelFileDescriptor) {

    private lateinit var pdfRenderer: PdfRenderer
    private val currentPage = AtomicReference<PdfRenderer.Page?>(null)
    /**
     * Gates each use of the renderer. open() sets it, and close() clears it first.
     */
    private val readyToWork = AtomicBoolean(false)

    @JvmField
    var pageCount: Int = 0

    private fun closeCurrentPage() {
        currentPage.get()?.close()
        currentPage.set(null)
    }

    /**
     * Both sizes read 0 while no page is open.
     */
    val pageHeight: Int
        get() = currentPage.get()?.height ?: 0
    val pageWidth: Int
        get() = currentPage.get()?.width ?: 0
    val isReadyToWork: Boolean
        get() = readyToWork.get()

    val isNotReadyToWork: Boolean
        get() = !isReadyToWork

    fun render(
        destination: Bitmap,
        destClip: Rect?,
        transform: Matrix?,
        renderMode: Int
    ) {
        if (isReadyToWork) {
            currentPage.get()?.render(destination, destClip, transform, renderMode)
        }
    }

    fun open() {
        pdfRenderer = PdfRenderer(fileDescriptor)
        // This must be set before getPageCount runs, because getPageCount returns 0 while the flag
        // is false.
        readyToWork.set(true)
        pageCount = getPageCount()
    }

    /**
     * Clearing the flag first keeps render and page opening away from the renderer during
     * teardown. Exceptions from closing are swallowed.
     */
    fun close() {
        readyToWork.set(false)
        closeCurrentPage()
        if (this::pdfRenderer.isInitialized) {
            try {
                pdfRenderer.close()
            } catch (e: IllegalStateException) {
                // The renderer is already closed
            }
        }
        try {
            fileDescriptor.close()
        } catch (e: IOException) {
            // Nothing to do if the descriptor can't be closed
        }
    }

    fun reOpen(fileDescriptor: ParcelFileDescriptor) {
        // The new renderer is built before any state changes, so if its constructor throws, the
        // old renderer, page and descriptor stay as they were.
        val newRenderer = PdfRenderer(fileDescriptor)

        val oldRenderer = pdfRenderer
        pdfRenderer = newRenderer

        // External (1-based) number of the page to open again
        val pageNumber = currentPage.get()?.let { it.index + 1 } ?: 1
        // The open page belongs to the old renderer, so it is closed before that renderer.
        closeCurrentPage()

        oldRenderer.close()

        this.fileDescriptor.close()
        this.fileDescriptor = fileDescriptor

        // The count and the reopened page only take effect while readyToWork is still set.
        pageCount = getPageCount()
        if (pageNumber >= 0)
            openPageIfNotCurrent(pageNumber)
    }

    fun getPageCount(): Int {
        return if (isReadyToWork && this::pdfRenderer.isInitialized) {
            pdfRenderer.pageCount
        } else 0
    }

    /**
     * For example, externalPageNum 3 maps to index 2. If index 2 is already open, nothing happens.
     * Otherwise the open page is closed first, because the renderer holds one page at a time. Any
     * exception leaves currentPage null.
     */
    fun openPageIfNotCurrent(externalPageNum: Int) {
        val pageNum = externalPageNum - 1

        if (currentPage.get()?.index == pageNum) {
            return
        }

        closeCurrentPage()

        try {
            if (isReadyToWork) {
                currentPage.set(pdfRenderer.openPage(pageNum))
            }

        } catch (e: IllegalStateException) {
            // No page stays open
        } catch (e: java.lang.Exception) {
            // No page stays open
        }
    }

    fun isLastPage(doublePageData: DoublePageData?): Boolean {
        // If doublePageData is null, both comparisons are false, so the result is false.
        val isLeftLastPage = doublePageData?.leftPage?.number == pageCount
        val isRightLastPage = doublePageData?.rightPage?.number == pageCount
        return isLeftLastPage || isRightLastPage
    }

    fun isLastPage(externalPageNum: Int): Boolean {
        return externalPageNum == pageCount
    }

    fun isFirstPage(externalPageNum: Int): Boolean {
        return externalPageNum == 1
    }

    companion object {
        private val TAG = PdfRenderManager::class.java.simpleName
    }
}
