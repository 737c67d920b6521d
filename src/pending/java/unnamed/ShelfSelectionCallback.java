/*
 * Forwards the outcome of loading shelves to the presenter, together with the shelves already
 * selected.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ShelfSelectionCallback implements Acceptor {
    public final int mode;
    public final SelectShelvesForBooksPresenter presenter;
    public final Set selectedShelves;

    public ShelfSelectionCallback(SelectShelvesForBooksPresenter selectShelvesForBooksPresenter, HashSet hashSet, int i) {
        this.mode = i;
        this.presenter = selectShelvesForBooksPresenter;
        this.selectedShelves = hashSet;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            // Mode 0 treats the accepted value as the loaded shelf list. Any other mode ignores
            // the value and passes null instead of a list.
            case 0:
                List list = (List) obj;
                // The cast holds because the constructor only accepts a HashSet.
                HashSet hashSet = (HashSet) this.selectedShelves;
                this.presenter.onShelvesLoaded(hashSet, list);
                return;
            default:
                HashSet shelves = (HashSet) this.selectedShelves;
                this.presenter.onShelvesLoaded(shelves, null);
                return;
        }
    }
}
