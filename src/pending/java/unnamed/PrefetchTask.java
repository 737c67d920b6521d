/*
 * Runs RecyclerView item prefetch between frames. setDistance stores a view's latest scroll delta
 * and posts this runnable only when no run is pending. run turns the latest drawing time of the
 * visible views into a deadline. prefetchRecyclers collects position-and-distance pairs into
 * reusable entries, sorts them and prefetches each one, including positions inside a nested
 * RecyclerView.
 */
package unnamed;

import android.os.Trace;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class PrefetchTask implements Runnable {

    public long frameIntervalNanos;

    /**
     * Nonzero while a run is posted and pending; run clears it in its finally block.
     */
    public long deadlineNanos;

    public ArrayList<RecyclerView> recyclerViews;

    /**
     * The entries are reused across runs. Only the entries filled during a run hold a view.
     */
    public ArrayList<PrefetchEntry> tasks;

    public static final ThreadLocal sThreadLocal = new ThreadLocal();

    public static final MultiComparator prefetchComparator = new MultiComparator(22);

    public final void setDistance(RecyclerView view, int xPixelDiff, int yPixelDiff) {
        // A post happens only when the view's q flag is set and no run is pending. The delta is
        // stored on every call, so the latest scroll wins.
        if (view.q && this.deadlineNanos == 0L) {
            this.deadlineNanos = view.getNanoTime();
            view.post(this);
        }
        CharBuffer2 state = view.e0;
        state.dx = xPixelDiff;
        state.dy = yPixelDiff;
    }

    public final void prefetchRecyclers(long deadlineNs) {
        MultiComparator multiComparator;
        int totalTaskCount;
        int totalPrefetchCount;
        int viewCount;
        ArrayList<RecyclerView> views;
        ArrayList<PrefetchEntry> tasks;
        int i;
        boolean prefetchPosFound;
        RecyclerView view;
        int viewVelocity;
        int distance;
        PrefetchEntry task;
        views = this.recyclerViews;

        int viewIndex = 0;
        viewCount = views.size();
        totalPrefetchCount = 0;
        // The first pass collects the positions of each view whose window visibility is 0
        // (View.VISIBLE) and sums their counts to presize the task list.
        while (true) {
            if (viewIndex >= viewCount) break;
            view = views.get(viewIndex);
            if (view.getWindowVisibility() == 0) {
                CharBuffer2 state = view.e0;
                state.collect(view, false);
                totalPrefetchCount += state.count;
            }
            ++viewIndex;
        }
        tasks = this.tasks;
        totalTaskCount = 0;
        tasks.ensureCapacity(totalPrefetchCount);
        for (i = 0; i < viewCount; ++i) {
            view = views.get(i);
            if (view.getWindowVisibility() != 0)
                continue;
            CharBuffer2 prefetchRegObj = view.e0;
            int absDx = Math.abs(prefetchRegObj.dx);
            totalPrefetchCount = prefetchRegObj.dy;
            int dy = Math.abs(totalPrefetchCount);
            // The velocity is |dx| + |dy|. For example, dx -30 and dy 50 give 80.
            int viewVelocity2 = absDx + dy;
            // data holds pairs, with the position at an even index and its distance just after, so
            // count pairs span count * 2 ints.
            for (totalPrefetchCount = 0; totalPrefetchCount < prefetchRegObj.count * 2; totalPrefetchCount += 2) {
                if (totalTaskCount >= tasks.size()) {
                    task = new PrefetchEntry();
                    tasks.add(task);
                } else {
                    task = (PrefetchEntry) tasks.get(totalTaskCount);
                }
                int[] prefetchArray = (int[]) prefetchRegObj.data;
                distance = prefetchArray[(totalPrefetchCount + 1)];
                viewVelocity = viewVelocity2;
                // An item no farther than the velocity is immediate and is fetched with no
                // deadline. For example, a distance of 60 against a velocity of 80 is immediate.
                if (distance <= viewVelocity2) {
                    prefetchPosFound = true;
                } else {
                    prefetchPosFound = false;
                }
                task.immediate = prefetchPosFound;
                task.viewVelocity = viewVelocity;
                task.distance = distance;
                task.view = view;
                task.position = prefetchArray[(totalPrefetchCount + 0)];
                ++totalTaskCount;
            }
        }
        multiComparator = prefetchComparator;
        // The loop below stops at the first entry without a view, so cleared entries must sort
        // after the live ones.
        Collections.sort(tasks, multiComparator);
        for (totalTaskCount = 0; totalTaskCount < tasks.size(); ++totalTaskCount) {
            long justError;
            RecyclerView viewHolderEntry;
            androidx.recyclerview.widget.n holder;
            task = (PrefetchEntry) tasks.get(totalTaskCount);
            view = task.view;
            if (view == null) {
                break;
            }
            if (task.immediate) {
                justError = Long.MAX_VALUE;
            } else {
                justError = deadlineNs;
            }
            holder = PrefetchTask.prefetchPositionOf(view, task.position, justError);
            // A nested prefetch runs only when the returned holder passes g() and not h(), and its
            // b reference yields a RecyclerView.
            if (holder != null && holder.b != null && holder.g() && !holder.h() && (viewHolderEntry = (RecyclerView) holder.b.get()) != null) {
                // When the nested view's B flag is set and it has children, its animations are
                // ended and its layout and recycler are reset first.
                if (viewHolderEntry.B && viewHolderEntry.e.A() != 0) {
                    RecyclerAnimator animator = viewHolderEntry.K;
                    if (animator != null) {
                        animator.endAll();
                    }
                    androidx.recyclerview.widget.k layout = viewHolderEntry.m;
                    androidx.recyclerview.widget.l recycler = viewHolderEntry.b;
                    if (layout != null) {
                        layout.f0(recycler);
                        viewHolderEntry.m.g0(recycler);
                    }
                    recycler.a.clear();
                    recycler.d();
                }
                CharBuffer2 recyclerView$LayoutManager = viewHolderEntry.e0;
                // Here collect gets true, while top-level views get false. Nested positions always
                // use the real deadline.
                recyclerView$LayoutManager.collect(viewHolderEntry, true);
                if (recyclerView$LayoutManager.count != 0) {
                    try {
                        Trace.beginSection("RV Nested Prefetch");
                        RecyclerViewState recyclerView$State = viewHolderEntry.m0;
                        androidx.recyclerview.widget.g adapter2 = viewHolderEntry.l;
                        recyclerView$State.layoutStep = 1;
                        recyclerView$State.itemCount = adapter2.a();
                        recyclerView$State.inPreLayout = false;
                        recyclerView$State.trackOldChanges = false;
                        recyclerView$State.measuring = false;
                        viewIndex = 0;
                        while (viewIndex < recyclerView$LayoutManager.count * 2) {
                            int[] positions = (int[]) recyclerView$LayoutManager.data;
                            PrefetchTask.prefetchPositionOf(viewHolderEntry, positions[viewIndex], deadlineNs);
                            viewIndex += 2;
                        }
                    } finally {
                        Trace.endSection();
                    }
                }
            }
            // Clearing the entry drops its view reference and marks it unused for the next sort.
            task.immediate = false;
            task.viewVelocity = 0;
            task.distance = 0;
            task.view = null;
            task.position = 0;
        }
    }

    @Override
    public final void run() {
        try {
            Trace.beginSection("RV Prefetch");
            ArrayList<RecyclerView> views = this.recyclerViews;
            if (views.isEmpty()) {
                return;
            }
            int size = views.size();
            long latestFrameVsyncMs = 0L;
            for (int i = 0; i < size; i++) {
                View view = views.get(i);
                if (view.getWindowVisibility() == 0) {
                    latestFrameVsyncMs = Math.max(view.getDrawingTime(), latestFrameVsyncMs);
                }
            }
            // If no view is visible, the time stays 0 and nothing is prefetched.
            if (latestFrameVsyncMs == 0L) {
                return;
            }
            // Drawing time is in milliseconds. For example, 1000 ms plus a 16666666 ns interval
            // gives 1016666666 ns.
            prefetchRecyclers(TimeUnit.MILLISECONDS.toNanos(latestFrameVsyncMs) + this.frameIntervalNanos);
        } finally {
            // This runs even after an early return or a failure, so the next setDistance can post
            // again.
            this.deadlineNanos = 0L;
            Trace.endSection();
        }
    }

    // Returns null when the position is already bound to an attached child.
    public static androidx.recyclerview.widget.n prefetchPositionOf(RecyclerView recyclerView, int position, long deadlineNs) {
        int count = recyclerView.e.A();
        for (int i = 0; i < count; i++) {
            androidx.recyclerview.widget.n holder = RecyclerView.K(recyclerView.e.z(i));
            // An attached child already showing this position, and not marked by h(), needs no
            // prefetch.
            if (holder.c == position && !holder.h()) {
                return null;
            }
        }
        androidx.recyclerview.widget.l recycler = recyclerView.b;
        androidx.recyclerview.widget.n holder;
        try {
            // R() and S(false) bracket the recycler call. S(false) also runs when the call throws,
            // and the throwable is then rethrown.
            recyclerView.R();
            holder = recycler.i(position, deadlineNs);
            if (holder != null) {
                // A holder that passes g() and not h() goes to recycler.f with its a field; any
                // other holder goes back through recycler.a.
                if (holder.g() && !holder.h()) {
                    recycler.f(holder.a);
                } else {
                    recycler.a(holder, false);
                }
            }
            recyclerView.S(false);
            return holder;
        } catch (Throwable th) {
            recyclerView.S(false);
            throw th;
        }
    }
}
