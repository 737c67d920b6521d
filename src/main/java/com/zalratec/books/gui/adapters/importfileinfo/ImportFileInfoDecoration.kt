/*
 * Groups the import file list visually: it adds a vertical gap above each Title that follows a
 * File, and draws a divider under each File row. Both hooks read row kinds straight from
 * ImportFileInfoAdapter.data, so the RecyclerView's adapter must be that class. Dividers are inset
 * by dividerHorizontalMargin on both sides, except at the end of a group, where they span the full
 * padded width.
 */
package com.zalratec.books.gui.adapters.importfileinfo

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ImportFileInfoDecoration(
    private val separationGap: Int = 0,
    private val dividerHorizontalMargin: Int = 0,
    private val dividerDrawable: Drawable?
) : RecyclerView.ItemDecoration() {

    /**
     * True for the last row or for a File right before a Title; checking lastIndex first keeps
     * position + 1 in range. For [Title, File, File, Title, File], positions 2 and 4 are group
     * ends.
     */
    private fun isGroupEnd(
        data: List<ImportFileInfoItem>,
        position: Int
    ): Boolean {
        return position == data.lastIndex || (data[position + 1] is ImportFileInfoItem.Title && data[position] is ImportFileInfoItem.File)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val data = (parent.adapter as ImportFileInfoAdapter).data

        // Only a Title that starts a new group after files gets the gap; position 0 and
        // NO_POSITION (-1) get none.
        outRect.top = if (position > 0
            && data[position - 1] is ImportFileInfoItem.File
            && data[position] is ImportFileInfoItem.Title
        ) separationGap else 0

    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        dividerDrawable?.let { divider ->
            val data = (parent.adapter as ImportFileInfoAdapter).data

            val childCount = parent.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {

                    val child = parent.getChildAt(i)
                    val position = parent.getChildAdapterPosition(child)

                    if (position != RecyclerView.NO_POSITION && data[position] is ImportFileInfoItem.File) {
                        val left = if (isGroupEnd(data, position)) {
                            parent.paddingLeft
                        } else {
                            parent.paddingLeft + dividerHorizontalMargin
                        }

                        val right = if (isGroupEnd(data, position)) {
                            parent.width - parent.paddingRight
                        } else {
                            parent.width - parent.paddingRight - dividerHorizontalMargin
                        }

                        val childLayoutParams: RecyclerView.LayoutParams =
                            child.layoutParams as RecyclerView.LayoutParams
                        // The divider starts below the child's bottom margin and is as tall as the
                        // drawable's intrinsic height.
                        val childBottom =
                            child.bottom +
                                    childLayoutParams.bottomMargin
                        divider.setBounds(left, childBottom, right, childBottom + divider.intrinsicHeight)

                        divider.draw(c)
                    }
                }
            }
        }
    }
}
