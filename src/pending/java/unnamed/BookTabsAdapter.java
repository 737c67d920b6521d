/*
 * Supplies the library tab pager with its titles and pages. Titles come from a string array
 * resource, and the page count from the length of AdviceUtils.enumValues(2). Each position maps
 * through that array's ordinal to a book list or a shelf list fragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BookListFragment;
import com.zalratec.books.gui.fragments.ShelfListFragment;

public final class BookTabsAdapter extends androidx.fragment.app.r {
    public final int tabCount;
    public final String[] tabTitles;

    public BookTabsAdapter(androidx.fragment.app.j activity, androidx.fragment.app.o fragmentManager) {
        super(fragmentManager);
        this.tabTitles = activity.getResources().getStringArray(R.array.tabs_library);
        this.tabCount = AdviceUtils.enumValues(2).length;
    }

    // page count
    @Override
    public final int c() {
        return this.tabCount;
    }

    // page title
    @Override
    public final String d(int position) {
        String[] titles = this.tabTitles;
        // Titles and page count come from different sources, so an index outside the title array
        // yields no title.
        if (position >= 0 && position < titles.length) {
            return titles[position];
        }
        return null;
    }

    // page fragment
    @Override
    public final Fragment j(int position) {
        int tab;
        if (position >= 0 && position < this.tabCount) {
            tab = AdviceUtils.enumValues(2)[position];
        } else {
            tab = 0;
        }
        // Out-of-range positions and unmatched ordinals return null instead of a fragment.
        if (tab == 0) {
            return null;
        }
        int ordinal = AdviceUtils.ordinal(tab);
        if (ordinal == 0) {
            return new BookListFragment();
        }
        if (ordinal != 1) {
            return null;
        }
        return new ShelfListFragment();
    }
}
