package unnamed

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class FileInfoDividerDecoration(@JvmField val topSpacing: Int, @JvmField val startIndent: Int, @JvmField val divider: Drawable?) : androidx.recyclerview.widget.h() {
    // Adds top spacing to a file item that directly follows a header item.
    override fun a(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerViewState) {
        super.a(outRect, view, parent, state)
        val pos = RecyclerView.K(view)?.b() ?: -1
        val items = (parent.adapter as ImportFileInfoAdapter).items
        // This is always assigned, so it replaces any top offset left by the superclass. The pos >
        // 0 check also skips the -1 fallback and the first item.
        outRect.top = if (pos > 0 && items[pos - 1] is HeaderItem && items[pos] is FileItem2) topSpacing else 0
    }

    // Draws the divider below each header item; it spans the full width when the item ends a group.
    override fun c(canvas: Canvas, parent: RecyclerView, state: RecyclerViewState) {
        divider?.let { divider ->
            val items = (parent.adapter as ImportFileInfoAdapter).items
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val pos = RecyclerView.K(child)?.b() ?: -1
                if (pos < 0 || items[pos] !is HeaderItem) continue
                // A group's final header gets a full-width divider; other headers are inset by
                // startIndent on both sides.
                val l = if (isLastInGroup(pos, items)) parent.paddingLeft else parent.paddingLeft + startIndent
                val r = if (isLastInGroup(pos, items)) parent.width - parent.paddingRight else parent.width - parent.paddingRight - startIndent
                val t = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
                val b = t + divider.intrinsicHeight
                divider.setBounds(l, t, r, b)
                divider.draw(canvas)
            }
        }
    }

    companion object {
        /** True for the last item, or for a header item directly followed by a file item. */
        @JvmStatic
        fun isLastInGroup(pos: Int, items: ArrayList<*>): Boolean {
            // The lastIndex test runs first, so items[pos + 1] is never read past the end. With 5
            // items, pos 4 returns true without touching index 5.
            return pos == items.lastIndex || items[pos + 1] is FileItem2 && items[pos] is HeaderItem
        }
    }
}
