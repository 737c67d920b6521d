/*
 * Pairs a rendered bitmap with its main page matrix, optional side-page matrices and a
 * ready-to-draw flag. free() recycles the bitmap and drops the reference. The other members build
 * log text and a cheap check for whether two parts match.
 */
package com.zalratec.books.pdf.engine

import android.graphics.Bitmap

data class ScaledPartOfPage(
    var bitmap: Bitmap?,
    val mainPageMatrix: MatrixController,
    val sidePagesMatrix: List<MatrixController>?,
    var isReadyForDraw: Boolean = false
) {
    fun free() {
        bitmap?.recycle()
        bitmap = null
    }

    /**
     * Writes one line for the main matrix, then one line for each side matrix. A null list gives
     * only the main line.
     */
    fun getSidePagesMatrixString(): String {
        var str = StringBuilder("\n main num = ").append(mainPageMatrix.pageNumber).append(" w:h = ")
            .append(mainPageMatrix.width).append(":").append(mainPageMatrix.height)
            .append(" p w:h = ").append(mainPageMatrix.originWidth).append(":")
            .append(mainPageMatrix.originHeight).append("| l:t = ").append(mainPageMatrix.left)
            .append(":").append(mainPageMatrix.top).append(" sf = ")
            .append(mainPageMatrix.scaleFactor).toString()
        sidePagesMatrix?.forEach {
            str = StringBuilder(str).append("      \nnum = ").append(it.pageNumber).append(" w:h = ")
                .append(it.width).append(":").append(it.height).append(" p w:h = ")
                .append(it.originWidth).append(":")
                .append(it.originHeight).append("| l:t = ").append(it.left)
                .append(":").append(it.top).append(" sf = ").append(it.scaleFactor).toString()
        }
        return str
    }

    /**
     * Compares only the main matrix's page and scale factor, ignoring the bitmap, the side
     * matrices and the ready flag. A null argument gives false.
     */
    fun isTheSameExceptBitmap(other: ScaledPartOfPage?): Boolean {
        return other != null
                && other.mainPageMatrix.pageNum == this.mainPageMatrix.pageNum
                && other.mainPageMatrix.scaleFactor == this.mainPageMatrix.scaleFactor
    }

    /**
     * This replaces the data class's generated text with a short form prefixed by the hash code.
     */
    override fun toString(): String {
        return "${hashCode()}) pageNum = ${mainPageMatrix.pageNum} scaleFactor = ${mainPageMatrix.scaleFactor}"
    }
}
