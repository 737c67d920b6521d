/*
 * Callback reporting whether selection is on, the current selection set and an all-selected flag.
 */
package unnamed;

import java.util.HashSet;

public interface SelectionCallback {
    void onSelectionChanged(boolean enabled, HashSet selection, boolean allSelected);
}
