/*
 * Comparator in which kind selects the element type it orders and how. extra supplies a selector
 * function for kind 5 and the parent toggle group for the fallback kind, and is unused otherwise.
 * Elements must be of the type the kind expects, or compare throws ClassCastException.
 */
package unnamed;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object extra;

    public SortComparator(Object object, int n) {
        this.kind = n;
        this.extra = object;
    }

    @Override
    public final int compare(Object object, Object object2) {
        switch (this.kind) {
            // Kinds 0 and 1 order ascending, by sortKey and by name.
            case 0:
                return ((FileSortKey) object).sortKey.compareTo(((FileSortKey) object2).sortKey);
            case 1:
                return ((ImageEntry) object).name.compareTo(((ImageEntry) object2).name);
            // Higher order sorts first: comparing orders 5 and 2 returns -1, which puts 5 ahead.
            case 2: {
                TocEntry2 tocEntry2 = (TocEntry2)object;
                TocEntry2 tocEntry22 = (TocEntry2)object2;
                int n = tocEntry2.order;
                int n2 = tocEntry22.order;
                if (n > n2) {
                    return -1;
                }
                return n < n2 ? 1 : 0;
            }
            case 3: {
                // The arguments are swapped so newer timestamps come first; kind 4 does the same
                // for TimestampedValue.
                return Long.compare(((TimedSourceRef)object2).timestamp, ((TimedSourceRef)object).timestamp);
            }
            case 4: {
                return Long.compare(((TimestampedValue)object2).timestamp, ((TimestampedValue)object).timestamp);
            }
            // Both elements must be non-null. The selector's results are compared by their
            // toString text, not by their own ordering.
            case 5: {
                KotlinType2 first = (KotlinType2) object;
                Preconditions.checkNotNull(first);
                Callback5 selector = (Callback5) this.extra;
                String firstKey = selector.invoke(first).toString();
                KotlinType2 second = (KotlinType2) object2;
                Preconditions.checkNotNull(second);
                return ComparisonUtil.compareValues(firstKey, selector.invoke(second).toString());
            }
            default: {
                MaterialButton materialButton = (MaterialButton) object;
                MaterialButton materialButton2 = (MaterialButton) object2;
                // Buttons whose m is false come before those where it is true, since Boolean
                // orders false first. Ties go to unpressed before pressed, then to the lower child
                // index in the group held in extra.
                int comparison = Boolean.valueOf(materialButton.m).compareTo(Boolean.valueOf(materialButton2.m));
                if (comparison == 0) {
                    comparison = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
                    if (comparison == 0) {
                        ViewGroup group = (MaterialButtonToggleGroup) this.extra;
                        comparison = Integer.valueOf(group.indexOfChild(materialButton))
                                .compareTo(Integer.valueOf(group.indexOfChild(materialButton2)));
                    }
                }
                return comparison;
            }
        }
    }
}
