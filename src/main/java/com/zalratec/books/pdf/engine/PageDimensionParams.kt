/*
 * Holds a page's number and pixel size. From a null Bitmap, number, width and height are all
 * NON_VALUE and notNull is false.
 */
package com.zalratec.books.pdf.engine

import android.graphics.Bitmap

data class PageDimensionParams(
    val number: Int,
    val width: Int,
    val height: Int,
    val notNull: Boolean = true,
) {

    constructor(pageNumber: Int, page: Bitmap?) : this(
        if (page == null) NON_VALUE else pageNumber,
        if (page == null) NON_VALUE else page.width,
        if (page == null) NON_VALUE else page.height,
        page != null
    )

    companion object {
        const val NON_VALUE = -1
    }
}
