package com.zalratec.books.gui.fragments;

/**
 * Runnable posted against a fragment; actionType picks the branch and fixes the fragment's
 * concrete type: 0 expects a LibraryFragment, any other value a SearchTextInBookFragment. A
 * mismatch throws ClassCastException in run().
 */
public final class DelayedFragmentAction implements Runnable {
    public final int actionType;
    public final BaseBackPressSupportFragment fragment;

    public DelayedFragmentAction(BaseBackPressSupportFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (actionType) {
            // The library hint popup is left out: its builder (RatingPopupBuilder) and its
            // once-only flag (BaseConfig.showLibraryHint) exist nowhere in the sources.
            case 0: {
                LibraryFragment parentFrag = (LibraryFragment) fragment;
                break;
            }
            // Left out: this kind is created nowhere, and the search bar holder it set up
            // (SearchActionBarHolder) exists nowhere; SearchTextInBookFragment sets up its search
            // bar itself (ReaderActionBar.setSearchTextMode).
            default: {
                SearchTextInBookFragment parentFrag = (SearchTextInBookFragment) fragment;
                break;
            }
        }
    }
}
