/*
 * Holds the scaling state for one page: a high-resolution container, a middle point built from the
 * page and screen sizes, optional double-page data and a position type. free() releases only the
 * high-resolution container.
 */
package com.zalratec.books.pdf.engine

import com.obrovex.engbook.forpublic.IExtData

class ScaleData(
    pageNum: Int,
    screenWidth: Int,
    screenHeight: Int,
    pageWidth: Int,
    pageHeight: Int
) : IExtData {

    val highRes = HighResolutionContainer()
    val pageMiddlePoint =
        PageMiddlePoint(pageNum, screenWidth, screenHeight, pageWidth, pageHeight)
    var doublePageData: DoublePageData? = null
    var pagePositionType = PagePositionType.MIDDLE

    fun free() {
        highRes.free()
    }
}
