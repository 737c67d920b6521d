package com.zalratec.books.mvp.presenters;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.content.res.Resources;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;

import java.util.ArrayList;

import moxy.InjectViewState;

import unnamed.ActionAdapter;
import unnamed.ActionConsumer;
import com.zalratec.books.di.AppComponent;
import unnamed.BackgroundSchedulers;
import unnamed.BookDeletionController;
import com.zalratec.books.data.book.BookInfo;
import unnamed.ByteReader;
import unnamed.ChainedSingle;
import unnamed.Checks;
import unnamed.ContentLoadedConsumer;
import unnamed.ErrorConsumer;
import unnamed.FolderContentHolder;
import unnamed.FolderContentSource;
import unnamed.FolderEntry;
import unnamed.FolderListing;
import unnamed.FolderShelfAction;
import unnamed.FolderShelfCallback;
import unnamed.LibraryService;
import unnamed.MappedFlow;
import unnamed.MappedSingle;
import unnamed.PageLoader;
import unnamed.PageNavigator;
import unnamed.ReaderAnalytics;
import unnamed.ReaderBookManager;
import unnamed.ReaderFactory;
import unnamed.ReaderSettings;
import unnamed.ShelfContent;
import unnamed.ShelfDao;
import unnamed.ShelfDaoCall;
import unnamed.ShelfDataSource;
import unnamed.ShelfEventTracker;
import unnamed.ShelfListFunction;
import unnamed.ShelfRepository;
import unnamed.ShelfSourceFunction;
import unnamed.SingleTask;
import unnamed.SubscribeOnSource;
import unnamed.SyncController;
import unnamed.TaskHandle;
import unnamed.UiScheduler;
import unnamed.WrappedSingle;

/**
 * Folder-backed shelf details. Every dependency comes from the application component when the
 * presenter is built.
 */
@InjectViewState
public class FolderShelfDetailsPresenter extends BaseShelfDetailsPresenter

{

    public final ShelfDataSource shelfDataSource;
    /**
     * Set by the component (FolderShelfDetailsPresenter_MembersInjector).
     */
    public FolderShelvesInteractor folderShelvesInteractor;
    public int selectedCount = 0;
    public PageLoader pageLoader;

    public FolderShelfDetailsPresenter() {
        super();

        AppComponent component = App.component;
        context = (Context) component.contextProvider.get();
        bookManager = (ReaderBookManager) component.bookManagerProvider.get();
        preferences = (PageNavigator) component.preferencesProvider.get();
        analytics = (ReaderAnalytics) component.analyticsProvider.get();
        shelfRepository = (ShelfRepository) component.shelfRepositoryProvider.get();
        libraryService = (LibraryService) component.libraryServiceProvider.get();
        SyncController syncController = (SyncController) component.syncControllerProvider.get();
        readerFactory = (ReaderFactory) component.readerFactoryProvider.get();
        readerSettings = (ReaderSettings) component.readerSettingsProvider.get();
        bookDeletionController = (BookDeletionController) component.bookDeletionControllerProvider.get();
        shelfEventTracker = (ShelfEventTracker) component.shelfEventTrackerProvider.get();
        shelfDataSource = (ShelfDataSource) component.shelfDataSourceProvider.get();
    }

    @Override
    public final void onShelfRefreshRequested() {
    }

    @Override
    public final void onBookChanged(final BookInfo book) {
    }

    /**
     * Does nothing when totalCount is null. If the top level has no files, shows the empty-folder
     * message when subfolders hold at least one file, or the no-files message when nothing is
     * anywhere. Otherwise it publishes the listing and reports the counts.
     */
    public final void showShelfContent(ShelfContent contentOfShelf, Resources appResources){

        Integer totalCount = contentOfShelf.totalCount;

        FolderListing content = contentOfShelf.listing;

        // A null total returns before any view update, even though the listing was already read.
        if (totalCount == null) {
            return;
        }

        int pointsCount = content.files.size();


        int totalSize = 0;
        // This cast assumes folders is an ArrayList. Any other List type throws ClassCastException
        // here.
        ArrayList<FolderEntry> groups = (ArrayList<FolderEntry>) content.folders;
        for(FolderEntry nextGroup : groups){
            // Counts only the files inside subfolders. For example, subfolders with 3 and 4 files
            // give 7.
            totalSize += nextGroup.fileCount;
        }

        boolean isEmptyList = pointsCount == 0;

        if ((isEmptyList)) {

            String emptyMessage = null;
            if (totalSize >= 1) {
                emptyMessage = ByteReader.getEmptyFolderMessage(appResources,  content);
            } else {
                getViewState().showNoFilesMessage(
                        appResources.getString(R.string.msg_no_files_have_been_added),
                        true);
            }

            // Only shown when the helper returned a message.
            if (emptyMessage != null) {
                getViewState().showEmptyMessage(1, emptyMessage, true);
            }
        }
        else{
            FolderContentHolder adapter = shelfDataSource.contentHolder;
            adapter.subject.publish(content);
            // The second argument adds top-level and nested files. For example, 2 files and 7
            // nested give (7, 9).
            getViewState().showFilesCount(totalSize, pointsCount + totalSize);
        }
    }

    /**
     * Loads the selected shelf's folder content on the worker scheduler and delivers it on the
     * main thread. Does nothing when no shelf is selected.
     */
    public final void loadShelfRecords(final Resources appResources) {
        if (selectedShelf == null)
            return;

        // Posted before the load starts, so this UI update comes ahead of the results.
        runOnUiThread(new FolderShelfAction(this, 0));

        FolderContentSource singleNew = shelfDataSource.loadFolderContent(selectedShelf);

        Scheduler scheduler = BackgroundSchedulers.worker;
        // Fails at once if the worker scheduler has not been set.
        Checks.requireNonNull(scheduler, "scheduler is null");

        new SubscribeOnSource(singleNew, scheduler, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContentLoadedConsumer(25, this, appResources, false));
    }

    /**
     * With usingCache, builds a chain over the record's query. Otherwise it asks the DAO for the
     * record's books directly. Either way the work runs on the worker, the result arrives on main,
     * and the handle is tracked.
     */
    @Override
    public final void loadBooksForRecord(boolean usingCache) {
        ShelfRecord shelfRecord = this.selectedShelf;
        if (shelfRecord == null) {
            return;
        }

        SingleTask loadRecordContentSingle;


        ShelfDataSource source = this.shelfDataSource;


        ShelfDao checker = source.shelfDao;
        if (usingCache) {

            // Shared list. contentMapper fills it and the later ShelfListFunction step reads it,
            // so both must get this same instance.
            ArrayList loadedShelfContents = new ArrayList<>();


            long recordId = shelfRecord.getRecordId();

            ShelfDaoCall shelfQuery = new ShelfDaoCall(checker, recordId, 2);
            WrappedSingle shelfSingle = new WrappedSingle(shelfQuery, 5);
            ActionAdapter contentMapper = new ActionAdapter(source, loadedShelfContents, shelfRecord, 2);
            MappedFlow shelfContents = new MappedFlow(shelfSingle, contentMapper, 0);

            // Each step wraps the previous one, so they run in the order built.
            ChainedSingle firstStep = new ChainedSingle(shelfContents, 0, new ActionConsumer(26));
            ChainedSingle secondStep = new ChainedSingle(firstStep, 1, new ShelfListFunction(source, 10, loadedShelfContents));
            ChainedSingle thirdStep = new ChainedSingle(secondStep, 1, new ShelfSourceFunction(source, 1));

            loadRecordContentSingle = new WrappedSingle(thirdStep, 0);
        } else {
            loadRecordContentSingle = checker.loadShelfBooks(shelfRecord);
        }

        MappedSingle subscribedSingle = loadRecordContentSingle.subscribeOn(BackgroundSchedulers.worker);
        UiScheduler mainScheduler = AndroidSchedulers.mainThread();

        TaskHandle loadingShelvesDisposable = new MappedSingle(subscribedSingle, 2, mainScheduler)
                .subscribe(new FolderShelfCallback(this, 6), new ErrorConsumer(26));

        // Tracked so the pending load is disposed together with the presenter's other tasks.
        disposables.add(loadingShelvesDisposable);
    }

}
