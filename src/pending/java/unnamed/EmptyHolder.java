/*
 * Holds shared static implementations and hides or shows a list of views in one call.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public abstract class EmptyHolder {

    public static final BuiltInImpl emptyHolder = new BuiltInImpl();

    public static final LoadableImpl impl;

    // The optional implementation is created reflectively and stays null when that fails.
    static {
        // Any exception during creation leaves impl null, including a ClassCastException if the
        // created object is not a LoadableImpl.
        LoadableImpl loaded;
        try {
            loaded = (LoadableImpl) LoadableImplDefault.class.getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {
            loaded = null;
        }
        impl = loaded;
    }

    public static void setVisibilityAll(int visibility, ArrayList<View> views) {
        // The views are visited from last to first. An empty list does nothing, and a null element
        // throws.
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            v.setVisibility(visibility);
        }
    }

}
