/*
 * Searches a view tree for a view to handle an unhandled key event. Only views recorded in
 * trackedViews are considered, and children are checked before the view's own listener list.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class KeyEventDispatcher2 {

    public static final ArrayList globalListeners = new ArrayList<>();

    public WeakReference lastEventRef;

    public WeakHashMap trackedViews;

    public SparseArray capturedViews;

    /**
     * Returns null when trackedViews is unset or lacks the view. This also cuts off the whole
     * subtree, even if some of its children are tracked.
     */
    public final View findHandlingView(View view) {
        WeakHashMap views = this.trackedViews;
        if (views == null || !views.containsKey(view)) {
            return null;
        }
        // Children get the first chance to handle the key
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are scanned from the highest index down, so the child drawn last, which is
            // on top, is asked first.
            for (int childIndex = viewGroup.getChildCount() - 1; childIndex >= 0; childIndex--) {
                View handlingView = findHandlingView(viewGroup.getChildAt(childIndex));
                if (handlingView != null) {
                    return handlingView;
                }
            }
        }
        // Listeners are read from the view's tag, and a view without that tag yields null.
        ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
        if (listeners != null) {
            for (int index = listeners.size() - 1; index >= 0; index--) {
                FragmentHelper.assertNullObject(listeners.get(index));
                throw null;
            }
            return null;
        }
        return null;
    }
}
