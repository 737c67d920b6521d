package com.zalratec.books.mvp.presenters;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import android.content.res.Resources;

import com.zalratec.books.App;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;
import com.zalratec.books.utils.files.importdto.FileImportCounter;

import moxy.InjectViewState;

import com.zalratec.books.data.book.BookInfo;

/**
 * Folder-backed shelf details. Every dependency comes from the application component when the
 * presenter is built.
 */
@InjectViewState
public class FolderShelfDetailsPresenter extends BaseShelfDetailsPresenter

{

    /**
     * Set by the component (FolderShelfDetailsPresenter_MembersInjector).
     */
    public FolderShelvesInteractor folderShelvesInteractor;
    public int selectedCount = 0;
    /**
     * The running folder sync; null when none runs.
     */
    public Disposable folderSync;

    public FolderShelfDetailsPresenter() {
        super();

        App.components.inject(this);
    }

    @Override
    public void openBook(final BookInfo book) {
        getViewState().openBook(book);
    }

    /**
     * Syncs the shelf with its folder on the io scheduler and shows the import progress on the
     * main thread; the end (or a failure) shows the finished state and reloads the books. Does
     * nothing when no shelf is selected.
     */
    public final void syncFolderShelf(final Resources appResources) {
        if (shelfRecord == null)
            return;

        // Posted before the load starts, so this UI update comes ahead of the results.
        runOnUiThread(() -> getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.started()));

        folderSync = folderShelvesInteractor.syncFolderShelf(shelfRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    int processed = 0;
                    for (FileImportCounter counter : result.getCounters()) {
                        processed += counter.getFilesProcessed();
                    }
                    getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.inProcess(result.getTotalFiles(), processed));
                }, error -> onSyncFinished(), this::onSyncFinished);
        // Tracked so the pending sync is disposed together with the presenter's other tasks.
        disposables.add(folderSync);
    }

    /**
     * Deletes the shelf, with its books when removeBooks is set; a deletion closes the screen.
     */
    public final void deleteFolderShelf(Boolean removeBooks) {
        if (shelfRecord == null)
            return;

        disposables.add(folderShelvesInteractor.deleteFolderShelf(shelfRecord, removeBooks)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onShelfDeleted, error -> { }));
    }

    public final void onSyncFinished() {
        folderSync = null;
        getViewState().onFileImportStateChanged(FileImportLayoutState.Companion.finished());
        refreshList();
    }

}
