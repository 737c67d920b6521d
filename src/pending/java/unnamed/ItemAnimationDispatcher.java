/*
 * Turns a RecyclerView item's before and after SpanRange into work for the view's DefaultAnimator.
 * A changed range becomes a move animation; otherwise the holder is queued as a pending addition
 * or removal. Both methods call rv.U() only when the animator reports that something was
 * scheduled.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemAnimationDispatcher
{
    public final RecyclerView recyclerView;

    public ItemAnimationDispatcher(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    
    public void animateAppearance(final androidx.recyclerview.widget.n holder, final SpanRange spanRange, final SpanRange spanRange2) {
        final RecyclerView rv = this.recyclerView;
        rv.getClass();
        holder.p(false);
        final DefaultAnimator animator = (DefaultAnimator)rv.K;
        boolean b2;
        decide: {
            // A null pre-range, or an unchanged one, queues the holder as an addition with its
            // view fully transparent; when spanRange is non-null, spanRange2 must be non-null too.
            if (spanRange != null) {
                animator.getClass();
                final int position = spanRange.position;
                final int position2 = spanRange2.position;
                if (position != position2 || spanRange.length != spanRange2.length) {
                    b2 = animator.animateMove(holder, position, spanRange.length, position2, spanRange2.length);
                    break decide;
                }
            }
            animator.resetAnimation(holder);
            holder.a.setAlpha(0.0f);
            animator.pendingAdditions.add(holder);
            b2 = true;
        }
        if (b2) {
            rv.U();
        }
    }

    public void animatePersistence(final androidx.recyclerview.widget.n holder, final SpanRange spanRange, final SpanRange spanRange2) {
        final RecyclerView rv = this.recyclerView;
        rv.b.j(holder);
        rv.g(holder);
        holder.p(false);
        final DefaultAnimator animator = (DefaultAnimator)rv.K;
        animator.getClass();
        final int position = spanRange.position;
        final int length = spanRange.length;
        final View view = holder.a;
        // Position and length act as left and top coordinates; without a post-range, the view's
        // current left and top become the target.
        final int toLeft = (spanRange2 == null) ? view.getLeft() : spanRange2.position;
        final int toTop = (spanRange2 == null) ? view.getTop() : spanRange2.length;
        boolean b;
        if (holder.j() || (position == toLeft && length == toTop)) {
            animator.resetAnimation(holder);
            animator.pendingRemovals.add(holder);
            b = true;
        }
        else {
            // The view is laid out at its final spot with unchanged size before animateMove starts
            // from the old coordinates, so a move from top 100 to 250 lays it out at 250 and
            // animates from 100.
            view.layout(toLeft, toTop, view.getWidth() + toLeft, view.getHeight() + toTop);
            b = animator.animateMove(holder, position, length, toLeft, toTop);
        }
        if (b) {
            rv.U();
        }
    }
}
