/*
 * Runs one of two render jobs, chosen by taskType. Type 0 draws the target's page, or in
 * double-page mode that page beside the next one, through PdfPageLoader. It then stores the bitmap
 * and its size on the target, refreshes the target's scale data and returns the target. Any other
 * type works under the loader's render-queue lock: it renders a fresh copy of a holder's pending
 * page bitmap and returns whether that copy was stored.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import java.util.concurrent.Callable

class PageRenderTask(val renderer: PdfPageLoader, val target: PageBitmap2, val width: Int, val height: Int, val taskType: Int) : Callable<Any?> {
    override fun call(): Any? {
        var currentTarget: Bitmap? = null
        var rendered: Bitmap? = null
        when (this.taskType) {
            0 -> {
                var ret = this.target
                var rendered1 = ret.page
                var doublePage = this.renderer.renderParams.doublePage
                var pageData = if (doublePage) {
                    // In double-page mode each page gets half the width, so a width of 1000
                    // renders each half 500 wide at full height.
                    val leftPage = PdfPageLoader.renderPage(this.renderer.document, rendered1, width / 2, this.height, -1, -1, null)
                    val rightPage = rendered1 + 1
                    // A right page is drawn only if it exists and the left page is past page 1.
                    // Page 1 stands alone, page 4 of 10 pairs with 5, and page 10 of 10 gets none
                    // because 11 exceeds the count.
                    currentTarget = if (rightPage <= this.renderer.getPageCount() && rightPage >= 1 && rendered1 > 1 && rightPage > rendered1) {
                        PdfPageLoader.renderPage(this.renderer.document, rightPage, width / 2, this.height, -1, -1, null)
                    } else {
                        null as Bitmap?
                    }
                    rendered = if (leftPage != null) {
                        if (currentTarget == null) {
                            leftPage
                        } else {
                            // The halves sit side by side: a 600x800 left and a 600x780 right give
                            // a 1200x800 bitmap, with the right half drawn at x=600.
                            val angle = Bitmap.createBitmap(leftPage.getWidth() + currentTarget!!.getWidth(), Math.max(leftPage.getHeight(), currentTarget!!.getHeight()), Bitmap.Config.ARGB_8888)
                            val page = Canvas(angle)
                            page.drawBitmap(leftPage, 0.0f, 0.0f, this.renderer.paint)
                            page.drawBitmap(currentTarget!!, leftPage.getWidth().toFloat(), 0.0f, this.renderer.paint)
                            angle
                        }
                    } else {
                        null as Bitmap?
                    }
                    val pages = BitmapPair()
                    pages.left = PageDimensions(leftPage, rendered1)
                    // The right entry keeps its page number even when no right bitmap was
                    // rendered.
                    pages.right = PageDimensions(currentTarget, rightPage)
                    val result = RenderResult2(rendered, pages)
                    // Only the combined bitmap is kept; the separately rendered halves are freed
                    if (leftPage != rendered && leftPage != null) {
                        leftPage.recycle()
                    }
                    if (currentTarget != null) {
                        currentTarget!!.recycle()
                    }
                    result
                } else {
                    currentTarget = PdfPageLoader.renderPage(this.renderer.document, rendered1, width, this.height, -1, -1, null)
                    RenderResult2(currentTarget, null as BitmapPair?)
                }
                ret = this.target
                currentTarget = pageData.bitmap
                ret.bitmap = currentTarget
                // A null bitmap leaves the target with zero width and height.
                ret.height = if (currentTarget != null) currentTarget!!.getHeight() else 0
                ret.width = if (currentTarget != null) currentTarget!!.getWidth() else 0
                val scaleData = ret.scaleData
                if (scaleData != null) {
                    // If the bitmap is null or already recycled, the size just stored on the
                    // target is used instead.
                    scaleData.scale.bitmapWidth = if (currentTarget == null) ret.width else if ((currentTarget as Bitmap).isRecycled()) ret.width else (currentTarget as Bitmap).getWidth()
                    scaleData.scale.bitmapHeight = if (currentTarget == null) ret.height else if ((currentTarget as Bitmap).isRecycled()) ret.height else (currentTarget as Bitmap).getHeight()
                    scaleData.scale.update(this.width, this.height, scaleData.scale.bitmapWidth, scaleData.scale.bitmapHeight)
                    scaleData.pages = pageData.pages
                    // Direction is computed last because computeDirection receives scaleData after
                    // its scale and pages are filled in.
                    scaleData.direction = this.renderer.computeDirection(scaleData, ret.page)
                }
                return ret
            }
            else -> {
                var pdfDoc = this.renderer
                val renderTask = this.target
                var sync = pdfDoc.renderQueue
                var success = false
                val doublePage = this.renderer.renderParams.doublePage
                // The check and the store on the holder both happen under the queue's lock, so
                // other code synchronizing on that queue can't interleave with them.
                synchronized(sync) {
                    val newId = renderTask.scaleData
                    if (newId != null) {
                        val current = newId.bitmapHolder.value as PageBitmap?
                        if (current != null && current.bitmap == null && !current.rendered) {
                            val source = newId.bitmapHolder.value as PageBitmap?
                            if (source != null) {
                                // Rendering goes into a copy, so the holder's value changes only
                                // through trySet.
                                val bitmap = PageBitmap(source.bitmap, source.matrix, source.regions, source.rendered)
                                val task = RenderTask()
                                task.queue = sync
                                task.page = bitmap
                                task.firstIndex = -1
                                task.lastIndex = -1
                                val matrix = bitmap.matrix
                                task.matrix = matrix
                                task.applyMatrix(matrix)
                                val ownerDoublePage = (sync.owner as PdfPageLoader).renderParams.doublePage
                                // The copy is drawn into a blank bitmap sized to this task's full
                                // width and height.
                                bitmap.bitmap = PdfPageLoader.createBlankBitmap(ElementStack(this.width, this.height, this.width, this.height, 0, ownerDoublePage))
                                success = sync.render(task, this.width, this.height, doublePage)
                                if (success) {
                                    bitmap.rendered = true
                                    // If trySet refuses the copy, the copy is recycled so its
                                    // bitmap is freed.
                                    success = newId.bitmapHolder.trySet(bitmap)
                                    if (!success) {
                                        bitmap.recycle()
                                    }
                                } else {
                                    bitmap.recycle()
                                }
                            }
                        }
                    }
                }
                return java.lang.Boolean.valueOf(success)
            }
        }
    }
}
