package unnamed;

import android.database.DataSetObservable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base class for adapters that supply {@link Fragment} pages.
 */
public abstract class PageAdapter {
    /**
     * Observers registered for changes to the contents of this PageAdapter.
     */
    public final DataSetObservable observable = new DataSetObservable();

    /**
     * Return the number of pages available.
     */
    public abstract int getCount();

    /**
     * Declared without a body here. The observers to inform are the ones registered in observable.
     */
    public abstract void notifyDataSetChanged();

    /**
     * @param container The containing View which is displaying this PageAdapter's pages.
     */
    public abstract void startUpdate(final ViewGroup container);

    /**
     * Create the fragment for the given position.
     * @param   container    The containing View in which the page will be shown.
     * @param   position     The page position to be instantiated.
     * @return  Returns a Fragment which represents the given page.
     */
    public abstract Fragment instantiateItem(final ViewGroup container, final int position);

    /**
     * Remove the page for the given position.
     * @param position The page position to be removed.
     * @param object The page object.
     */
    public abstract void destroyItem(final int position, final Object object);

    /**
     * Return a title representing the page at the given position.
     */
    public abstract String getPageTitle(final int position);

    /**
     * Reverses the effects of {@link #saveState}.
     */
    public abstract void restoreState(final Parcelable state, final ClassLoader loader);

    /**
     * @return  Returns a Bundle representing the current state of this adapter.
     */
    public abstract Bundle saveState();

    /**
     * Only acquires and releases this adapter's lock.
     */
    public final void flushUpdates() {
        // The block is empty on purpose. The caller waits here until any thread holding this
        // adapter's monitor leaves its synchronized section. No state is read or written.
        synchronized (this) {
        }
    }
}
