/*
 * Adapts menu clicks to the library fragment by passing each clicked item to its
 * onOptionsItemSelected and returning that handled flag.
 */
package unnamed;

import android.view.MenuItem;

import com.zalratec.books.gui.fragments.LibraryFragment;

public final class LibraryMenuListener implements MenuClickListener {

    public final LibraryFragment fragment;

    public LibraryMenuListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return fragment.onOptionsItemSelected(item);
    }
}
