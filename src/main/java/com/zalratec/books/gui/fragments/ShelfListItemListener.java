/*
 * Opens the screen of a clicked shelf through the shelf list presenter's view state when mode is
 * 0; any other mode takes no action.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.adapters.OnItemClickListener;

/** Listener of clicks on shelf list items used for further call of corresponding presenter method. */
public final class ShelfListItemListener implements OnItemClickListener<Shelf>
{
    public final int mode;
    public final ShelfListFragment fragment;

    public ShelfListItemListener(ShelfListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(Shelf shelf, int position)
    {
        switch (mode)
        {
            case 0:
                // False is passed as the second argument for every shelf opened from this list.
                fragment.presenter.getViewState().openShelfScreen(shelf, false);
                return;
            default:
                fragment.presenter.getClass();
                return;
        }
    }
}
