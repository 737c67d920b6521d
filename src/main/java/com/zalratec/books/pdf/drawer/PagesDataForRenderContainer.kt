package com.zalratec.books.pdf.drawer

import androidx.collection.SparseArrayCompat
import com.obrovex.engbook.forpublic.AlBitmap
import com.zalratec.books.pdf.engine.MatrixController

/**
 * Container that stores the pages data used for rendering.
 */
data class PagesDataForRenderContainer(
        val matrixController: MatrixController,
        val currentPage: AlBitmap,
        val leftPages: SparseArrayCompat<AlBitmap>?,
        val rightPages: SparseArrayCompat<AlBitmap>?,
        val topPages: SparseArrayCompat<AlBitmap>?,
        val bottomPages: SparseArrayCompat<AlBitmap>?,
        val centering: Boolean,
        val isHorizontalScrolling: Boolean,
        val isFirstDrawing: Boolean
)
