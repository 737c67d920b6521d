package com.zalratec.books.gui.fragments;

import android.support.annotation.NonNull;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.zalratec.books.data.book.Book;

/**
 * Base class for fragments with common functions
 */
public abstract class BaseFragment extends MvpAppCompatFragment {

    /**
     * Checks whether an action on the book should be blocked; the base implementation blocks nothing
     * @param book Book for which check is being performed
     * @param action Action code
     * @return True if action should be blocked, false otherwise
     */
    public boolean blockActionForNonSubscribed(@NonNull final Book book,
                                               final int action) {
        // The base implementation lets every action through; subclasses override this to block.
        return false;
    }

    /**
     * Called on authorization error; does nothing by default
     * @param message Error message
     */
    public void onAuthError(@NonNull final String message) {
    }
}
