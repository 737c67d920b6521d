/*
 * Forwards item clicks from a shelf list to its fragment's presenter. In mode 0 the clicked object
 * is shown as a book status, and every other mode ignores the click.
 */
package com.zalratec.books.gui.fragments;

import unnamed.ActionItemClickListener;
import unnamed.ShelfItem;

public final class ShelfCallback implements ActionItemClickListener {
    public final int mode;
    public final ShelfListFragment fragment;

    public ShelfCallback(ShelfListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int id, Object object) {
        // The cast runs before the switch, so an object that is not a ShelfItem throws
        // ClassCastException even in modes that ignore it.
        ShelfItem item = (ShelfItem) object;
        switch (mode) {
            case 0:
                fragment.presenter.getViewState().showBookStatus(item, false);
                return;
            default:
                return;
        }
    }
}
