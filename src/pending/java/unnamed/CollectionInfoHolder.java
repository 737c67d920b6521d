/*
 * Wraps an object and returns it unchanged from both get() and s(), while e() does nothing. obtain
 * builds one around an AccessibilityNodeInfo.CollectionInfo.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionInfoHolder implements of0, eu0 {
    public final Object info;

    public CollectionInfoHolder(Object info) {
        this.info = info;
    }

    public static CollectionInfoHolder obtain(int rowCount, int columnCount, int selectionMode) {
        // The fixed false is the hierarchical flag of CollectionInfo.obtain.
        return new CollectionInfoHolder(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));
    }

    @Override
    public void e() {
        // noop
    }

    @Override
    public Object get() {
        return info;
    }

    @Override
    public Object s() {
        return info;
    }
}
