/*
 * Value holder for three banner click listeners, with equality, hashing and text form based on
 * those three listeners.
 */
package unnamed;

import android.view.View;

import com.zalratec.books.gui.fragments.BookListClickListener;

public final class MissingBooksBannerInitializer {

    public final View.OnClickListener onMoreClickListener;

    public final View.OnClickListener onDeleteAllClickListener;

    public final View.OnClickListener onHideBannerClickListener;

    /**
     * The arguments must be View.OnClickListener instances to be stored in these fields.
     */
    public MissingBooksBannerInitializer(BookListClickListener onMoreClickListener, BookListClickListener onDeleteAllClickListener, BookListClickListener onHideBannerClickListener) {
        this.onMoreClickListener = onMoreClickListener;
        this.onDeleteAllClickListener = onDeleteAllClickListener;
        this.onHideBannerClickListener = onHideBannerClickListener;
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance is equal at once. Otherwise the listeners are compared in field order,
        // and the first mismatch returns false.
        if (this == other) {
            return true;
        }
        if (!(other instanceof MissingBooksBannerInitializer)) {
            return false;
        }
        MissingBooksBannerInitializer initializer = (MissingBooksBannerInitializer) other;
        View.OnClickListener a = initializer.onMoreClickListener;
        if (!Preconditions.areEqual(this.onMoreClickListener, a)) {
            return false;
        }
        if (!Preconditions.areEqual(this.onDeleteAllClickListener, initializer.onDeleteAllClickListener)) {
            return false;
        }
        if (!Preconditions.areEqual(this.onHideBannerClickListener, initializer.onHideBannerClickListener)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash folds each listener with the factor 31. For example, listener hashes 1, 2 and 3
        // give (1 * 31 + 2) * 31 + 3 = 1026. A null listener throws here.
        int i = this.onMoreClickListener.hashCode() * 31;
        int j = (this.onDeleteAllClickListener.hashCode() + i) * 31;
        int k = this.onHideBannerClickListener.hashCode() + j;
        return k;
    }

    @Override
    public final String toString() {
        // The form lists each listener with its field name.
        return "MissingBooksBannerInitializer(onMoreClickListener=" + this.onMoreClickListener + ", onDeleteAllClickListener=" + this.onDeleteAllClickListener + ", onHideBannerClickListener=" + this.onHideBannerClickListener + ")";
    }
}
