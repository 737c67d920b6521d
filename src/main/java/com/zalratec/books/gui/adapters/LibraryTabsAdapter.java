/*
 * Supplies the library screen's two tabs, book list and shelf list, to a fragment state pager. The
 * tab count comes from the enum and each position maps to the enum constant with that ordinal,
 * while titles come from a string array resource, so enum order, array order and page order must
 * agree.
 */
package com.zalratec.books.gui.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BookListFragment;
import com.zalratec.books.gui.fragments.ShelfListFragment;

import moxy.MvpAppCompatFragment;

public class LibraryTabsAdapter extends FragmentStatePagerAdapter {
    public final String[] tabTitles;
    /**
     * Fixed at construction from the number of enum constants, which is two.
     */
    public final int tabCount;

    public enum LibraryTab {
        TabBooks,
        TabShelves
    }

    public LibraryTabsAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager) {
        super(fragmentManager);
        tabTitles = context.getResources().getStringArray(R.array.tabs_library);
        tabCount = LibraryTab.values().length;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        MvpAppCompatFragment fragment = null;

        LibraryTab libraryTab;
        // Positions outside 0 to tabCount-1 leave no tab, so getItem then returns null.
        if (position >= 0 && position < tabCount) {
            libraryTab = LibraryTab.values()[position];
        } else {
            libraryTab = null;
        }

        if (libraryTab != null) {
            switch (libraryTab) {
                case TabBooks:
                    fragment = new BookListFragment();
                    break;
                case TabShelves:
                    fragment = new ShelfListFragment();
                    break;
            }
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Bounded by the array's length rather than by tabCount, so a shorter title array yields
        // null titles for the remaining tabs.
        if (position >= 0 && position < tabTitles.length) {
            return tabTitles[position];
        } else {
            return null;
        }
    }
}
