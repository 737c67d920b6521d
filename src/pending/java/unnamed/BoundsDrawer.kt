/*
 * BoundsDrawer is an adapter whose integer mode picks one of several behaviours behind two entry
 * points. invoke passes its two arguments to onInvoke, which either draws one edge of a PageMatrix
 * on a Canvas or, for any other mode, builds a BillingWrapper around a purchase. cropAndScale
 * places a copy of a page's matrix against one side of a neighbouring matrix, draws it in some
 * cases, and reports the outcome as a RenderResult. Both paths cast the wrapped target b to the
 * type they need: PageRenderer for drawing, DonateProductsManager for billing.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import com.android.billingclient.api.Purchase
import com.zalratec.books.data.donate.DonateProductsManager

/**
 * Modes 0 to 3 each cast p1 to Canvas and p2 to PageMatrix, so wrong argument types throw
 * ClassCastException. Every other mode, including 4 to 6, reaches the billing branch.
 */
private fun BoundsDrawer.onInvoke(p1: Any?, p2: Any?): Any? = when (mode) {
    BoundsDrawer.MODE_DRAW_TOP_BOUND -> {
        p1 as Canvas
        p2 as PageMatrix
        // The top edge is a horizontal line from (left, top) to (right, top), drawn with the
        // renderer config's linePaint.
        p1.drawLine(
            p2.left.toFloat(), p2.top.toFloat(), p2.right.toFloat(),
            p2.top.toFloat(), (b as PageRenderer).config.linePaint
        )
    }
    BoundsDrawer.MODE_DRAW_RIGHT_BOUND -> {
        p1 as Canvas
        p2 as PageMatrix
        // The right edge is a vertical line at x = right, running from top to bottom.
        p1.drawLine(
            p2.right.toFloat(), p2.top.toFloat(), p2.right.toFloat(),
            p2.bottom.toFloat(), (b as PageRenderer).config.linePaint
        )
    }
    BoundsDrawer.MODE_DRAW_BOTTOM_BOUND -> {
        p1 as Canvas
        p2 as PageMatrix
        p1.drawLine(
            p2.left.toFloat(), p2.bottom.toFloat(), p2.right.toFloat(),
            p2.bottom.toFloat(), (b as PageRenderer).config.linePaint
        )
    }
    BoundsDrawer.MODE_DRAW_LEFT_BOUND -> {
        p1 as Canvas
        p2 as PageMatrix
        p1.drawLine(
            p2.left.toFloat(), p2.top.toFloat(), p2.left.toFloat(),
            p2.bottom.toFloat(), (b as PageRenderer).config.linePaint
        )
    }
    else -> {
        // p1 is cast as nullable but asserted with !! below, so a null client throws
        // NullPointerException.
        p1 as BillingClient?
        p2 as Purchase
        BillingWrapper(CallbackDispatcher(p2, p1!!, b as DonateProductsManager, 6), 0)
    }
}

/**
 * Function-reference adapter; [mode] selects whether it draws one bound of a page matrix,
 * places the neighbouring page on one side, or handles a purchase.
 */
class BoundsDrawer(arity: Int, target: Any?, c: Class<*>?, functionName: String?, signature: String?, flags: Int, @JvmField val mode: Int) : CC(arity, target, c, functionName, signature, flags),
    FunctionInterface, AdjacentPageFunction {

    /**
     * Delegating here lets one mode value drive invoke and cropAndScale alike.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = onInvoke(p1, p2)

    /**
     * All four branches follow one pattern. If p3 is not hidden and the neighbour p4 is valid for
     * that side, the result is RenderResult(null, false). Otherwise, tileState 2 yields the placed
     * matrix with true, and any other tileState yields null with true.
     */
    override fun cropAndScale(p1: Any?, p2: Paint?, p3: PageBitmap2?, p4: Any?, p5: Point?, p6: Boolean): Any? = when (mode) {
        MODE_CROP_TOP -> {
            val canvas = p1 as Canvas
            val p4aux = p4 as PageMatrix?
            val p6aux = p6
            val renderer = b as PageRenderer
            // The top side counts as valid only when p4.top > 0; for example, top 0 makes it
            // invalid.
            val p4Valid = p4aux != null && p4aux.top > 0
            val p3Hidden = PageRenderer.isHidden(p3)
            if (p3Hidden || !p4Valid) {
                run p3Visible@{
                    if (p3!!.tileState == 2) {
                        val tempPageMatrix = PageRenderer.cropTop(p4aux, p3, p5, p6aux)
                        if (tempPageMatrix != null && p4Valid) {
                            // Drawing also needs p4Valid, so a page is drawn only when p3 is
                            // hidden and p4 is valid.
                            PageRenderer.drawPage(canvas, p2, p3, tempPageMatrix)
                        }
                        RenderResult(tempPageMatrix, true)
                    } else {
                        RenderResult(null, true)
                    }
                }
            } else {
                RenderResult(null, false)
            }
        }
        MODE_CROP_RIGHT -> {
            val canvas = p1 as Canvas
            val p4aux = p4 as PageMatrix?
            val p6aux = p6
            val renderer = b as PageRenderer
            // The right side is valid while p4.right < maxWidth. With maxWidth 1080 and right
            // 1080, it is invalid, so the matrix is still computed and returned but not drawn.
            val p4Valid = p4aux != null && p4aux.right < renderer.config.maxWidth
            val p3Hidden = PageRenderer.isHidden(p3)
            if (p3Hidden || !p4Valid) {
                run p3Visible@{
                    if (p3!!.tileState == 2) {
                        var tempPageMatrix: PageMatrix? = null
                        if (p4aux != null) {
                            tempPageMatrix = p4aux.copyFor(p3)
                            // When p6 is true, the copy's height is rescaled to p5.y before it is
                            // shifted, so p5 must then be non-null.
                            if (p6aux) {
                                val y = p5!!.y
                                (p3.scaleData as? ScaleData)?.scaler?.scaleHeight(tempPageMatrix, y)
                            }
                            // The copy is offset by p4's width along x; a width of 500 moves it
                            // 500 in x and 0 in y.
                            tempPageMatrix.translate(p4aux.width, 0)
                        }
                        if (tempPageMatrix != null && p4Valid) {
                            PageRenderer.drawPage(canvas, p2, p3, tempPageMatrix)
                        }
                        RenderResult(tempPageMatrix, true)
                    } else {
                        RenderResult(null, true)
                    }
                }
            } else {
                RenderResult(null, false)
            }
        }
        MODE_CROP_LEFT -> {
            val canvas = p1 as Canvas
            val p4aux = p4 as PageMatrix?
            val p6aux = p6
            val renderer = b as PageRenderer
            // The left side is valid only when p4.left > 0.
            val p4Valid = p4aux != null && p4aux.left > 0
            val p3Hidden = PageRenderer.isHidden(p3)
            if (p3Hidden || !p4Valid) {
                run p3Visible@{
                    if (p3!!.tileState == 2) {
                        val tempPageMatrix = PageRenderer.cropLeft(p4aux, p3, p5, p6aux)
                        if (tempPageMatrix != null && p4Valid) {
                            PageRenderer.drawPage(canvas, p2, p3, tempPageMatrix)
                        }
                        RenderResult(tempPageMatrix, true)
                    } else {
                        RenderResult(null, true)
                    }
                }
            } else {
                RenderResult(null, false)
            }
        }
        else -> {
            // Any mode outside 4 to 6, including 0 to 3, lands here and is handled as bottom
            // placement.
            val canvas = p1 as Canvas
            val p4aux = p4 as PageMatrix?
            val p6aux = p6
            val renderer = b as PageRenderer
            // The bottom side is valid while p4.bottom < maxHeight.
            val p4Valid = p4aux != null && p4aux.bottom < renderer.config.maxHeight
            val p3Hidden = PageRenderer.isHidden(p3)
            if (p3Hidden || !p4Valid) {
                run p3Visible@{
                    if (p3!!.tileState == 2) {
                        var tempPageMatrix: PageMatrix? = null
                        if (p4aux != null) {
                            tempPageMatrix = p4aux.copyFor(p3)
                            if (p6aux) {
                                // When p6 is true, the copy's width is rescaled to p5.x, so p5
                                // must be non-null in that case.
                                val x = p5!!.x
                                (p3.scaleData as? ScaleData)?.scaler?.scaleWidth(tempPageMatrix, x)
                            }
                            // The copy is offset by p4's height along y and 0 along x.
                            tempPageMatrix.translate(0, p4aux.height)
                        }
                        if (tempPageMatrix != null && p4Valid) {
                            PageRenderer.drawPage(canvas, p2, p3, tempPageMatrix)
                        }
                        RenderResult(tempPageMatrix, true)
                    } else {
                        RenderResult(null, true)
                    }
                }
            } else {
                RenderResult(null, false)
            }
        }
    }

    /**
     * The draw modes (0 to 3) and the crop modes (4 to 6) use disjoint values.
     */
    companion object {
        internal const val MODE_DRAW_TOP_BOUND = 3
        internal const val MODE_DRAW_RIGHT_BOUND = 0
        internal const val MODE_DRAW_BOTTOM_BOUND = 2
        internal const val MODE_DRAW_LEFT_BOUND = 1
        private const val MODE_CROP_LEFT = 4
        private const val MODE_CROP_RIGHT = 5
        private const val MODE_CROP_TOP = 6
    }
}
