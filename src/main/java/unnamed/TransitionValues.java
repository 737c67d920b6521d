/*
 * Holds a mutable map of captured values for one View, plus a listener list. Equality and hashing
 * depend only on the view and the map, and toString prints every map entry for debugging.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class TransitionValues {

    public final HashMap values = new HashMap();

    public final ArrayList listeners = new ArrayList();

    public final View view;

    public TransitionValues(View view) {
        this.view = view;
    }

    /**
     * Views are compared by reference, so two holders for equal but distinct View objects are
     * unequal; the listeners list plays no part in equality.
     */
    public final boolean equals(Object o) {
        if ((o instanceof TransitionValues)) {
            TransitionValues transitionValues = (TransitionValues) o;
            return this.view == transitionValues.view && this.values.equals(transitionValues.values);
        }
        return false;
    }

    /**
     * Uses only the same two fields as equals, so equal holders always hash alike.
     */
    public final int hashCode() {
        return values.hashCode() + (view.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder str = new StringBuilder("TransitionValues@");

        str.append(Integer.toHexString(hashCode()));
        str.append(":\n");
        str.append("    view = ");
        str.append(view);
        str.append("\n");
        str.append("    values:");

        // Each key is cast to String, so any non-String key put in the map makes toString throw
        // ClassCastException.
        for (String key : (Set<String>) values.keySet()) {
            str.append("    ");
            str.append(key);
            str.append(": ");
            str.append(values.get(key));
            str.append("\n");
        }
        return str.toString();
    }
}
