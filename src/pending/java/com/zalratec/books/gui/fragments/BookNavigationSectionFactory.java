/*
 * Creates the section fragment class that matches a section type and gives it an arguments bundle
 * holding only the book's id. The tabs adapter calls this from getItem for each page it needs.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

/**
 * Factory for initializing different sections in BookNavigationScreenFragment
 */
public class BookNavigationSectionFactory {

    @NonNull
    public BookNavigationSectionFragment createFragment(
            @NonNull final BookNavigationSectionFragment.SectionType sectionType,
            @NonNull final BookInfo bookInfo) {
        BookNavigationSectionFragment section = null;

        switch (sectionType) {
            case ST_CHAPTERS:
                section = new ChapterListFragment();
                break;

            case ST_BOOKMARKS:
                section = new BookmarkListFragment();
                break;

            case ST_QUOTES:
                section = new QuoteListFragment();
                break;

            default:
                break;
        }

        // Only the id is stored, under the same "book_id" key that the navigation screen uses for
        // its own arguments.
        Bundle arguments = new Bundle();
        arguments.putLong("book_id", bookInfo.getId());
        section.setArguments(arguments);

        return section;
    }
}
