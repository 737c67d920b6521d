/*
 * Computes the blank margin left on one side when a page is centred on a larger screen, clamped to
 * zero when the page is as large or larger.
 */
package com.zalratec.books.pdf.engine

/**
 * дополнительная пустота страницы
 * (остается, потому что экран больше, чем изображение страницы)
 */
fun getTopXShiftForBitmapCentering(pageWidth: Int, screenWidth: Int): Int {
    // Screen 1080, page 800 gives 140; page 1200 gives -60, clamped to 0. Integer division drops
    // an odd leftover pixel.
    var topXShiftForBitmapCenter = (screenWidth - pageWidth) / 2
    if (topXShiftForBitmapCenter < 0)topXShiftForBitmapCenter = 0

    return topXShiftForBitmapCenter
}

fun getTopYShiftForBitmapCentering(pageHeight: Int, height: Int): Int {
    var topYShiftForBitmapCenter = (height - pageHeight) / 2
    if (topYShiftForBitmapCenter < 0)topYShiftForBitmapCenter = 0

    return topYShiftForBitmapCenter
}
