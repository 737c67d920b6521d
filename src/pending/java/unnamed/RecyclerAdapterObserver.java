/*
 * Adapter data observer that turns change notices into pending updates on its RecyclerView. b, c
 * and d each add one entry to the adapter helper's list and OR 4, 1 or 2 into its c field. Only
 * the entry that brings the list to size 1 calls triggerUpdate, so later entries of a batch only
 * queue. triggerUpdate either posts the view's h task through AnimationPostCompat or sets y and
 * requests a layout.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class RecyclerAdapterObserver extends AdapterDataObserver {

    public final RecyclerView recyclerView;

    public final void triggerUpdate() {
        final RecyclerView recyclerView = this.recyclerView;
        // The post path needs the static F0 switch and both r and q set on the view. In every
        // other case y is set and a layout is requested.
        if (RecyclerView.F0 && recyclerView.r && recyclerView.q) {
            final PrefetchTask task = recyclerView.h;
            final WeakHashMap<?, ?> animators = ViewCompat.a;
            AnimationPostCompat.postOnAnimation(recyclerView, task);
        } else {
            recyclerView.y = true;
            recyclerView.requestLayout();
        }
    }

    @Override
    public final void a() {
        final RecyclerView recyclerView = this.recyclerView;
        recyclerView.j(null);
        recyclerView.n0.f = true;
        recyclerView.W(true);
        // A layout is requested only when k on the helper returns false.
        if (recyclerView.d.k()) {
            return;
        }
        recyclerView.requestLayout();
    }

    @Override
    public final void b(final int startPosition, final Object data, final int lengthChanged) {
        final RecyclerView recyclerView = this.recyclerView;
        recyclerView.j(null);
        final AdapterHelper adapterHelper = recyclerView.d;
        final ArrayList internalArrayList = (ArrayList) adapterHelper.a;
        // A length of zero or less adds no entry and schedules nothing.
        if (lengthChanged >= 1) {
            internalArrayList.add(adapterHelper.m(data, 4, startPosition, lengthChanged));
            adapterHelper.c |= 4;
            // Example: three changes before the list is emptied give sizes 1, 2 and 3, and only
            // the first calls triggerUpdate.
            if (internalArrayList.size() == 1) {
                triggerUpdate();
            }
        }
    }

    @Override
    public final void c(final int startPosition, final int lengthChanged) {
        final RecyclerView recyclerView = this.recyclerView;
        recyclerView.j(null);
        final AdapterHelper adapterHelper = recyclerView.d;
        final ArrayList internalArrayList = (ArrayList) adapterHelper.a;
        if (lengthChanged >= 1) {
            internalArrayList.add(adapterHelper.m(null, 1, startPosition, lengthChanged));
            adapterHelper.c |= 1;
            if (internalArrayList.size() == 1) {
                triggerUpdate();
            }
        }
    }

    @Override
    public final void d(final int startPosition) {
        final RecyclerView recyclerView = this.recyclerView;
        recyclerView.j(null);
        final AdapterHelper adapterHelper = recyclerView.d;
        final ArrayList internalArrayList = (ArrayList) adapterHelper.a;
        // d always records exactly one item, with no length check.
        internalArrayList.add(adapterHelper.m(null, 2, startPosition, 1));
        adapterHelper.c |= 2;
        if (internalArrayList.size() == 1) {
            triggerUpdate();
        }
    }

    public RecyclerAdapterObserver(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
