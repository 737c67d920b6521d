/*
 * Routes a CompoundButton's checked change to one of six behaviours chosen by kind, with target
 * cast to the type that kind expects. The behaviours are chip group bookkeeping, selecting or
 * clearing every file in a picker, adding or removing the current URL as a favourite for an OPDS
 * list, an OPDS publication or a web browser screen, and closing comment editing in the reader.
 * The three favourite cases share one pipeline: a storage task runs on the IO scheduler, its
 * result is delivered on the scheduler from SchedulerProvider, and the subscription is kept in the
 * presenter's disposable container.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.zalratec.books.gui.fragments.OpdsListFragment;
import com.zalratec.books.gui.fragments.OpdsPublicationFragment;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.gui.fragments.filemanager.FileListBaseFragment;
import com.zalratec.books.gui.fragments.filemanager.FilePickerFileListFragment;
import com.zalratec.books.mvp.presenters.OpdsListPresenter;
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checked change listener whose behaviour is selected by {@code kind}.
 */
public final class OnCheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 is chip, 1 file picker, 2 OPDS list, 3 OPDS publication and 4 reader; any other value is
     * treated as the web browser, so a target of the wrong type throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public OnCheckedChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (kind) {
            case 0: {
                Chip chip = (Chip) target;
                ChipCheckedListener chipGroup = chip.j;
                // When chip.j is set, its value is cast to ChipCheckGroup; checking calls check,
                // unchecking calls uncheck with the group's selectionRequired, and
                // notifyCheckedStateChanged runs only if that call returned true.
                if (chipGroup != null) {
                    ChipCheckGroup invoker = (ChipCheckGroup) ((LinkDestination) chipGroup).value;
                    boolean shouldBeChecked = z
                            ? invoker.check(chip)
                            : invoker.uncheck(chip, invoker.selectionRequired);
                    if (shouldBeChecked) {
                        invoker.notifyCheckedStateChanged();
                    }
                }
                // chip.i, if set, receives the same event after the group step, whether or not the
                // group changed.
                CompoundButton.OnCheckedChangeListener delegate = chip.i;
                if (delegate != null) {
                    delegate.onCheckedChanged(compoundButton, z);
                }
                return;
            }
            case 1: {
                // The target is cast to FilePickerFileListFragment but used only through its file
                // list adapter, which is cast to FilePickerFileListAdapter for the select-all
                // path.
                FileListBaseFragment fragment = (FilePickerFileListFragment) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
                // Checking selects every FileListItem in the adapter, keyed by path; other
                // FileManagerListItem types are skipped, and entries already in the map are
                // overwritten rather than duplicated.
                if (z) {
                    FilePickerFileListAdapter adapter = (FilePickerFileListAdapter) fragment.getFileListAdapter();
                    HashMap checkedItems = adapter.checkedItems;
                    for (FileManagerListItem item : (ArrayList<FileManagerListItem>) adapter.items) {
                        if (item instanceof FileListItem) {
                            FileListItem fileItem = (FileListItem) item;
                            checkedItems.put(fileItem.path, fileItem.file);
                        }
                    }
                    // The listener sees the full checked map before the list is refreshed.
                    adapter.selectionListener.onSelectedItemCountChange(checkedItems);
                    adapter.refreshItems();
                } else {
                    // Unchecking drops the whole selection through the adapter.
                    fragment.getFileListAdapter().clearSelection();
                }
                return;
            }
            case 2: {
                OpdsListFragment fragment = (OpdsListFragment) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
                if (z) {
                    OpdsListPresenter presenter = fragment.getPresenter();
                    String url = presenter.sourceUrl;
                    // With no sourceUrl, nothing is stored or subscribed.
                    if (url != null) {
                        DisposableContainer subscriptions = presenter.subscriptions;
                        FavoriteUrlStorage favoriteStorage = presenter.favoriteUrlStorage;
                        // getClass() here throws NullPointerException if the presenter has no
                        // storage, before any task is built.
                        favoriteStorage.getClass();
                        FavoriteStorageTask addTask = new FavoriteStorageTask(favoriteStorage, url, 1);
                        // The add task runs on IoScheduler.io and its result is delivered on the
                        // scheduler returned by SchedulerProvider; success and failure go to two
                        // distinct OpdsListPresenterAction variants.
                        MappedSingle background = new CachedLoader(addTask, 5).subscribeOn(IoScheduler.io);
                        Scheduler mainThread = SchedulerProvider.getScheduler();
                        Observable subscribed = new MappedSingle(background, 2, mainThread);
                        OpdsListPresenterAction successLambda = new OpdsListPresenterAction(presenter, 8);
                        ActionHandler successAction = new ActionHandler(successLambda, 2);
                        OpdsListPresenterAction errorLambda = new OpdsListPresenterAction(presenter, 9);
                        // The Disposable from subscribe goes into the presenter's subscriptions,
                        // the same container the remove branch uses.
                        subscriptions.add(subscribed.subscribe(successAction, new ActionHandler(errorLambda, 3)));
                    }
                } else {
                    OpdsListPresenter presenter = fragment.getPresenter();
                    String url = presenter.sourceUrl;
                    if (url != null) {
                        DisposableContainer subscriptions = presenter.subscriptions;
                        // Removal uses the storage's own removeUrl source, then takes the same
                        // scheduler hops as adding.
                        MappedSingle background = presenter.favoriteUrlStorage.removeUrl(url).subscribeOn(IoScheduler.io);
                        Scheduler mainThread = SchedulerProvider.getScheduler();
                        Observable subscribed = new MappedSingle(background, 2, mainThread);
                        OpdsListPresenterAction successLambda = new OpdsListPresenterAction(presenter, 6);
                        ActionHandler successAction = new ActionHandler(successLambda, 4);
                        OpdsListPresenterAction errorLambda = new OpdsListPresenterAction(presenter, 7);
                        subscriptions.add(subscribed.subscribe(successAction, new ActionHandler(errorLambda, 5)));
                    }
                }
                return;
            }
            case 3: {
                // Same add or remove flow as the OPDS list, keyed by the presenter's parentUrl;
                // failures go to a NoOpConsumer rather than to a presenter action.
                OpdsPublicationFragment fragment = (OpdsPublicationFragment) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
                if (z) {
                    OpdsPublicationPresenter presenter = fragment.getPresenter();
                    String parentUrl = presenter.parentUrl;
                    if (parentUrl != null) {
                        DisposableContainer disposables = presenter.disposables;
                        FavoriteUrlStorage favoriteStorage = presenter.favoriteUrlStorage;
                        favoriteStorage.getClass();
                        FavoriteStorageTask addTask = new FavoriteStorageTask(favoriteStorage, parentUrl, 1);
                        MappedSingle background = new CachedLoader(addTask, 5).subscribeOn(IoScheduler.io);
                        Scheduler mainThread = SchedulerProvider.getScheduler();
                        Observable subscribed = new MappedSingle(background, 2, mainThread);
                        OpdsPublicationPresenterAction successLambda = new OpdsPublicationPresenterAction(presenter, 2);
                        disposables.add(subscribed.subscribe(new ActionHandler(successLambda, 13), new NoOpConsumer(24)));
                    }
                } else {
                    OpdsPublicationPresenter presenter = fragment.getPresenter();
                    String parentUrl = presenter.parentUrl;
                    if (parentUrl != null) {
                        DisposableContainer disposables = presenter.disposables;
                        MappedSingle background = presenter.favoriteUrlStorage.removeUrl(parentUrl).subscribeOn(IoScheduler.io);
                        Scheduler mainThread = SchedulerProvider.getScheduler();
                        Observable subscribed = new MappedSingle(background, 2, mainThread);
                        OpdsPublicationPresenterAction successLambda = new OpdsPublicationPresenterAction(presenter, 1);
                        disposables.add(subscribed.subscribe(new ActionHandler(successLambda, 14), new NoOpConsumer(25)));
                    }
                }
                return;
            }
            case 4: {
                ReaderFragment fragment = (ReaderFragment) target;
                // Ignores the checked value and acts only while bottomPanel is VISIBLE (0) and
                // commentPanelOpened is false; it then dismisses comment editing, restores reading
                // mode, re-enables all tap interaction on the viewer and resets the selection, in
                // that order.
                if (fragment.bottomPanel.getVisibility() == 0) {
                    if (!fragment.commentPanelOpened) {
                        fragment.dismissCommentEdit(false);
                        fragment.commentPanelOpened = false;
                        fragment.restoreReadingMode();
                        fragment.bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
                        fragment.resetSelectionState();
                    }
                }
                return;
            }
            default: {
                // Web browser flow keyed by lastUrl; unlike the OPDS cases, the add success
                // handler also receives the URL, and failures go to BookResponseHandler instances.
                WebBrowserFragment fragment = (WebBrowserFragment) target;
                Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
                if (z) {
                    WebBrowserPresenter presenter = fragment.getPresenter();
                    String currentUrl = presenter.lastUrl;
                    if (currentUrl != null) {
                        DisposableContainer compositeDisposable = presenter.compositeDisposable;
                        FavoriteUrlStorage favoriteStorage = presenter.favoriteUrlStorage;
                        favoriteStorage.getClass();
                        FavoriteStorageTask addTask = new FavoriteStorageTask(favoriteStorage, currentUrl, 1);
                        MappedSingle background = new CachedLoader(addTask, 5).subscribeOn(IoScheduler.io);
                        Scheduler mainThread = SchedulerProvider.getScheduler();
                        Observable addResult = new MappedSingle(background, 2, mainThread);
                        WebBrowserUrlAction successLambda = new WebBrowserUrlAction(presenter, currentUrl, 1);
                        DelegatingCallback successListener = new DelegatingCallback(successLambda, 7);
                        BookResponseHandler errorHandler = new BookResponseHandler(17);
                        compositeDisposable.add(addResult.subscribe(successListener, errorHandler));
                    }
                } else {
                    WebBrowserPresenter presenter = fragment.getPresenter();
                    String currentUrl = presenter.lastUrl;
                    if (currentUrl != null) {
                        DisposableContainer compositeDisposable = presenter.compositeDisposable;
                        MappedSingle background = presenter.favoriteUrlStorage.removeUrl(currentUrl).subscribeOn(IoScheduler.io);
                        Scheduler mainThread = SchedulerProvider.getScheduler();
                        Observable removeResult = new MappedSingle(background, 2, mainThread);
                        WebBrowserPresenterAction successLambda = new WebBrowserPresenterAction(presenter, 1);
                        DelegatingCallback successListener = new DelegatingCallback(successLambda, 9);
                        BookResponseHandler errorHandler = new BookResponseHandler(15);
                        compositeDisposable.add(removeResult.subscribe(successListener, errorHandler));
                    }
                }
                return;
            }
        }
    }
}
