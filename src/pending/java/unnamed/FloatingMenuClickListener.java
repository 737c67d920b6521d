/*
 * Click listener for the library's floating actions menu; the mode picks the action. Mode 0 hides
 * the menu, sets menu state 2 and restores the library state. Mode 1 closes the menu. Any other
 * mode creates a shelf from the typed name and then hides the menu the same way as mode 0.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.FragmentRunnable;
import com.zalratec.books.gui.fragments.LibraryFloatingActionsMenuFragment;
import com.zalratec.books.gui.fragments.LibraryFragment;

public final class FloatingMenuClickListener implements View.OnClickListener {

    public final int mode;
    public final LibraryFloatingActionsMenuFragment fragment;

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0: {
                    final LibraryFloatingActionsMenuFragment fragment = this.fragment;
                    fragment.setMenuShown(false);
                    fragment.setMenuState(2);
                    fragment.restoreLibraryState();
                }
                break;
            case 1: {
                    fragment.closeMenu();
                }
                break;
            default: {
                    final LibraryFloatingActionsMenuFragment fragment = this.fragment;
                    // When the trimmed input is blank, the default shelf name resource is used.
                    // Otherwise the trimmed text is used, so "  Poems " becomes "Poems".
                    final String shelfName = TextChecks.isBlank(fragment.shelfNameInput.getText().toString().trim())
                            ? fragment.getResources().getString(R.string.default_shelf_name)
                            : fragment.shelfNameInput.getText().toString().trim();
                    final Fragment parent = fragment.getParentFragment();
                    if (parent instanceof LibraryFragment) {
                        // The shelf work runs on a new thread as FragmentRunnable mode 1, and only
                        // when the parent is a LibraryFragment. The menu is closed in either case.
                        new Thread(new FragmentRunnable((LibraryFragment) parent, shelfName, 1)).start();
                    }
                    fragment.setMenuShown(false);
                    fragment.setMenuState(2);
                    fragment.restoreLibraryState();
                }
                break;
        }
    }

    public FloatingMenuClickListener(final LibraryFloatingActionsMenuFragment fragment, int value) {
        mode = value;
        this.fragment = fragment;
    }
}
