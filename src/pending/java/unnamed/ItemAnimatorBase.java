/*
 * Abstract base for RecyclerView item animators: subclasses implement the add, change and
 * pending-run animations and report whether any are running, while the base supplies two helpers.
 * removeAnimatedView works through the host dispatcher to take an animated item's view out of the
 * RecyclerView's child helper and hand its holder to the recycler; it does nothing until host is
 * set.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ItemAnimatorBase {
    public long changeDuration, moveDuration, addDuration, removeDuration;
    /**
     * Raw list that subclasses use as they see fit; this base never reads it.
     */
    public ArrayList pending;
    /**
     * Link back to the RecyclerView side; removeAnimatedView returns immediately while this is
     * null.
     */
    public ItemAnimationDispatcher host;

    public abstract void runPendingAnimations();

    public abstract boolean isRunning();

    public abstract void animateAdd(androidx.recyclerview.widget.n holder);

    public abstract boolean animateChange(androidx.recyclerview.widget.n oldHolder, androidx.recyclerview.widget.n newHolder, SpanRange preInfo, SpanRange postInfo);

    public static void endIfRecycled(androidx.recyclerview.widget.n holder) {
        // The flags are read before h() is called, so b() sees the value as it was on entry.
        int flags = holder.j;
        if (holder.h()) {
            return;
        }
        // b() runs only when h() is false and bit 4 of the flags is clear.
        if ((flags & 4) == 0) {
            holder.b();
        }
    }

    public final void removeAnimatedView(androidx.recyclerview.widget.n holder) {
        ItemAnimationDispatcher dispatcher = host;
        if (dispatcher != null) {
            boolean removed = true;
            holder.p(true);
            if (holder.h != null && holder.i == null) holder.h = null;
            holder.i = null;
            // All removal work is skipped when bit 16 of the holder's flags is set.
            if ((16 & holder.j) == 0) {
                RecyclerView recyclerView = dispatcher.recyclerView;
                recyclerView.h0();
                ChildViewHelper childHelper = recyclerView.e;
                ThemeListener callback = (ThemeListener) childHelper.callback;
                ViewGroup parent = (RecyclerView) callback.owner;
                View view = holder.a;
                int index = parent.indexOfChild(view);
                // A view that is not a child of the parent is only unhidden; it still counts as
                // removed and goes on to the recycler.
                if (index == -1) {
                    childHelper.unhideView(view);
                } else {
                    ChildBucket bucket = (ChildBucket) childHelper.hiddenBucket;
                    // A child that is not marked in the hidden bucket is left in place, and
                    // removed becomes false.
                    if (bucket.get(index)) {
                        bucket.remove(index);
                        childHelper.unhideView(view);
                        callback.removeViewAt(index);
                    } else {
                        removed = false;
                    }
                }
                if (removed) {
                    androidx.recyclerview.widget.n removedHolder = RecyclerView.K(view);
                    androidx.recyclerview.widget.l recycler = recyclerView.b;
                    recycler.j(removedHolder);
                    recycler.g(removedHolder);
                }
                // Receives the inverse of removed, so it learns whether the view was kept.
                recyclerView.i0(!removed);
                if (!removed && holder.l()) {
                    recyclerView.removeDetachedView(view, false);
                }
            }
        }
    }
}
