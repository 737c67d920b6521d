/*
 * Pager adapter that builds one navigation section fragment for each entry in a list of section
 * types, in that list's order. Pages that can report item-count changes are tracked by position as
 * they are instantiated, and each receives the adapter's current observer. Destroyed pages are
 * dropped from tracking and detached from the observer. Replacing the observer updates the live
 * pages as well as later ones. Tab titles come from a title array indexed by section type rather
 * than by position.
 */
package com.zalratec.books.gui.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.BookNavigationSectionFactory;
import com.zalratec.books.gui.fragments.BookNavigationSectionFragment;
import com.zalratec.books.gui.fragments.IItemCountChangeObservable;
import com.zalratec.books.gui.fragments.IItemCountChangeObserver;

import java.util.ArrayList;

/**
 * Adapter for dynamic tabs switching (depending on book's content)
 */
public class BookNavigationTabsAdapter extends FragmentStatePagerAdapter
        implements IItemCountChangeObservable {

    /**
     * Sets both the page count and the page order: position i shows sectionTypes.get(i).
     */
    @NonNull
    private final ArrayList<BookNavigationSectionFragment.SectionType> sectionTypes;
    /**
     * Indexed by SectionType ordinal, not by page position.
     */
    @NonNull
    private final String[] pageTitles;
    @NonNull
    private final BookInfo bookInfo;

    /**
     * Live pages that report item counts, keyed by pager position. They are kept so that a newly
     * set observer can be pushed to them.
     */
    @NonNull
    private final SparseArrayCompat<IItemCountChangeObservable> observables = new SparseArrayCompat<>();

    private final BookNavigationSectionFactory sectionFactory = new BookNavigationSectionFactory();

    @Nullable
    private IItemCountChangeObserver itemsCountChangeObserver;

    public BookNavigationTabsAdapter(@NonNull final FragmentManager fragmentManager,
                                     @NonNull final ArrayList<BookNavigationSectionFragment.SectionType> sectionTypes,
                                     @NonNull final String[] pageTitles,
                                     @NonNull final BookInfo bookInfo) {
        super(fragmentManager);
        this.sectionTypes = sectionTypes;
        this.pageTitles = pageTitles;
        this.bookInfo = bookInfo;
    }

    @Override
    public Fragment getItem(final int position) {
        BookNavigationSectionFragment.SectionType sectionType = sectionTypes.get(position);
        if (sectionType != null) {
            // The factory builds a new fragment from the type and the book.
            // FragmentStatePagerAdapter calls getItem only when it holds no fragment for the
            // position.
            return sectionFactory.createFragment(sectionType, bookInfo);
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(final ViewGroup container,
                                  final int position) {
        // The superclass may return a fragment that already exists. The observer is therefore
        // attached here rather than in getItem, so both new and reused pages get it.
        Object item = super.instantiateItem(container, position);

        if (item instanceof IItemCountChangeObservable) {
            observables.put(position, (IItemCountChangeObservable) item);
            ((IItemCountChangeObservable) item).setItemsCountChangeObserver(itemsCountChangeObserver);
        }

        return item;
    }

    @Override
    public void destroyItem(final ViewGroup container,
                            final int position,
                            final Object object) {
        if (object instanceof IItemCountChangeObservable) {
            ((IItemCountChangeObservable) object).setItemsCountChangeObserver(null);
        }
        // Removed whatever the page's type, so the map only ever holds pages that are currently
        // instantiated.
        observables.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BookNavigationSectionFragment.SectionType sectionType = sectionTypes.get(position);
        if (sectionType != null) {
            // Using the ordinal keeps each title tied to its type when a section is left out. For
            // example, without chapters, position 0 is bookmarks and still gets the title at the
            // bookmarks ordinal. A type whose ordinal is past the end of the array gets a null
            // title.
            int typeIndex = sectionType.ordinal();
            if (typeIndex < pageTitles.length) {
                return pageTitles[typeIndex];
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return sectionTypes.size();
    }

    @Override
    public void setItemsCountChangeObserver(@Nullable final IItemCountChangeObserver itemCountChangeObserver) {
        this.itemsCountChangeObserver = itemCountChangeObserver;

        // Positions with no live observable page are skipped; those pages receive the observer
        // later, in instantiateItem.
        for (int i = 0; i < getCount(); i++) {
            IItemCountChangeObservable observable = observables.get(i);
            if (observable != null) {
                observable.setItemsCountChangeObserver(itemsCountChangeObserver);
            }
        }
    }
}
