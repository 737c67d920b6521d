/*
 * Keeps rendered pages in a SparseArray keyed by page position, so keys stay sorted, and holds at
 * most ten of them. The methods carry @MainThread. Whenever put pushes the size past the limit, it
 * trims the end of the key range farther from the page just added. Before dropping an entry it
 * recycles that entry's bitmap and frees its high-resolution ScaleData. Pages that are not in the
 * array can be released through freePageIfNotInCache.
 */
package com.zalratec.books.pdf.engine

import android.os.Build
import android.util.SparseArray

import androidx.annotation.MainThread
import androidx.annotation.RequiresApi

import com.obrovex.engbook.forpublic.AlBitmap
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_PAGE_INDEX

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal class PagesCache {
    private val pages = SparseArray<AlBitmap>()
    val cache: SparseArray<AlBitmap>
        get() = pages

    @MainThread
    fun recyclePage(page: AlBitmap?) {
        if (page != null) {
            page.bmp?.recycle()
            page.bmp = null
            val extData = page.extData
            if (extData is ScaleData) {
                extData.highRes.freeData()
            }

            cache.size()

        }
    }

    @MainThread
    fun clear() {
        for (i in 0 until pages.size()) {
            try {
                val callback: AlBitmap? = cache.valueAt(i)
                if (callback != null) {
                    recyclePage(callback)
                } else {
                    "clear() what does it mean!? class = ${callback}"
                }
            } catch (exxx: Exception) {
                exxx.message
            }
        }

        pages.clear()
    }

    @MainThread
    fun freePageIfNotInCache(page: AlBitmap?): Boolean {
        if (page != null && cache.indexOfKey(page.position) < 0) {
            recyclePage(page)
            return true
        }
        return false
    }

    @MainThread
    fun get(pageNum: Int): AlBitmap? {
        val cachedIndex = pages.indexOfKey(pageNum)
        "get pageNum = $pageNum cachedIndex = $cachedIndex result = ${
            if (cachedIndex >= 0) pages.valueAt(cachedIndex)
                .position else null
        }  size =${pages.size()}"

        return if (cachedIndex >= 0) pages.valueAt(cachedIndex) else null
    }

    @MainThread
    fun getPageNumForPrerender(
        index: TAL_PAGE_INDEX,
        anchorPageNum: Int,
        step: Int
    ): Int? {
        val result: Int?
        val idx = if (index != TAL_PAGE_INDEX.PREV) {
            TAL_PAGE_INDEX.NEXT
        } else {
            TAL_PAGE_INDEX.PREV
        }
        result = when (idx) {
            TAL_PAGE_INDEX.PREV -> {
                val newPageNum = anchorPageNum - step
                if (pages.get(newPageNum) != null && newPageNum >= pages.keyAt(0))
                    newPageNum
                else -1
            }
            TAL_PAGE_INDEX.NEXT -> {
                val newPageNum = anchorPageNum + step
                if (pages.get(newPageNum) != null && newPageNum <= pages.keyAt(pages.size() - 1)
                )
                    newPageNum
                else -1
            }
            else -> {
                0
            }
        }
        return result
    }

    @MainThread
    fun put(page: AlBitmap) {
        // A page at an existing position replaces the previous entry for that key.
        pages.put(page.position, page)

        val bitmapIndex = pages.indexOfKey(page.position)
        val needFreePages = pages.size() - MAX_PAGES_COUNT_IN_CACHE

        // Keys are sorted, so the new page's index shows which side it is on. With 11 entries and
        // the new page at index 2 (below 11/2 = 5), one entry is dropped from index 10, the
        // highest page. At index 8, index 0 is dropped instead.
        if (needFreePages > 0 && bitmapIndex >= 0) {
            val startFreePages: Int = if (bitmapIndex < pages.size() / 2) {
                pages.size() - needFreePages
            } else {
                0
            }
            // Bitmaps are recycled before removeAtRange because the array drops its references and
            // nothing else would free them.
            for (i in startFreePages until startFreePages + needFreePages) {
                cache.valueAt(i)?.let { recyclePage(it) }
            }
            pages.removeAtRange(startFreePages, needFreePages)
        }
    }

    fun size(): Int {
        return pages.size()
    }

    /**
     * Lists the cached positions in ascending order, e.g. "| 3| 4| 5".
     */
    override fun toString(): String {
        var out = ""

        val size = pages.size()
        if (size > 0) {
            for (i in 0 until size) {
                out += "| " + pages.keyAt(i)
            }
        }
        return out
    }

    companion object {
        private val TAG = PagesCache::class.java.simpleName
        private const val MAX_PAGES_COUNT_IN_CACHE = 10
    }
}
