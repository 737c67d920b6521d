/*
 * Pushes shelf details to a folder-shelf presenter's view in two steps. The first step always
 * renders a state built from the stored position and count. Only when showDetails is set does the
 * second step render a state holding the selected folders and their books, show that content, and
 * refresh the shelf when details exist.
 */
package unnamed;

import android.content.res.Resources;

import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;

import java.util.ArrayList;
import java.util.Set;

public final class FolderShelfUpdater implements Runnable {
    public final FolderShelfDetailsPresenter presenter;
    public final int position;
    public final int count;
    public final boolean showDetails;
    public final FolderSelection selection;
    public final Resources resources;

    public FolderShelfUpdater(FolderShelfDetailsPresenter folderShelfDetailsPresenter, int position, int count, boolean showDetails, FolderSelection selection, Resources resources) {
        this.presenter = folderShelfDetailsPresenter;
        this.position = position;
        this.count = count;
        this.showDetails = showDetails;
        this.selection = selection;
        this.resources = resources;
    }

    @Override
    public final void run() {
        FolderShelfDetailsPresenter folderShelfDetailsPresenter = presenter;
        folderShelfDetailsPresenter.getViewState().render(new ShelfDetailsState(false, position, count, null, null, 24));
        if (showDetails) {
            ArrayList items = new ArrayList<>();
            ArrayList books = new ArrayList<>();
            // Each selected folder becomes one FolderItem, and its book ids are appended in the
            // set's iteration order. Books is a list, so an id shared by two folders appears
            // twice.
            for (FolderEntry entry : (Set<FolderEntry>) selection.folders) {
                items.add(new FolderItem(entry.path, entry.title, entry.id));
                books.addAll(entry.bookIds);
            }
            // The second state uses the presenter's current selectedCount rather than the count
            // stored in this runnable.
            int selectedCount = folderShelfDetailsPresenter.selectedCount;
            ShelfDetailsState state = new ShelfDetailsState(true, null, selectedCount, null, new ShelfContent(items, books), 10);
            folderShelfDetailsPresenter.getViewState().render(state);
            folderShelfDetailsPresenter.showShelfContent(state, resources);
            // The refresh runs only when the presenter already has shelf details.
            if (folderShelfDetailsPresenter.shelfDetails != null) {
                folderShelfDetailsPresenter.refreshShelf();
            }
        }
    }
}
