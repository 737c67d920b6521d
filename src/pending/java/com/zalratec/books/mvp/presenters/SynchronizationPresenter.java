package com.zalratec.books.mvp.presenters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.j;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookDao;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.AdviceUtils;
import unnamed.ApiClient;
import unnamed.AppComponent;
import unnamed.AsyncSource;
import unnamed.BookDaoCall;
import unnamed.CachedLoader;
import unnamed.CloudPermissions;
import unnamed.CloudSyncManager;
import unnamed.CompletionAction;
import unnamed.ConsumerObserver;
import unnamed.DispatchHolder2;
import unnamed.DisplayUtils;
import unnamed.DisposableContainer;
import unnamed.EngineHolder;
import unnamed.EventBus;
import unnamed.EventStream;
import unnamed.FavoriteUrlLoader;
import unnamed.GoogleDriveStorage;
import unnamed.HandlerHolder;
import unnamed.IndexedConsumer;
import unnamed.IoScheduler;
import unnamed.MappedSingle;
import unnamed.MessageView;
import unnamed.NoOpConsumer;
import unnamed.PageNavigator;
import unnamed.PermissionRequester;
import unnamed.PermissionSpec;
import unnamed.PresenterRunnable;
import unnamed.ReaderAnalytics;
import unnamed.ReaderBookManager;
import unnamed.SchedulerProvider;
import unnamed.SliderTask;
import unnamed.SortOptions;
import unnamed.StringConcat;
import unnamed.StringUtils;
import unnamed.SubscriptionHandle;
import unnamed.SyncAction;
import unnamed.SyncCallback;
import unnamed.SyncResult;
import unnamed.SynchronizationView;

/**
 * Drives the cloud synchronization screen. View actions are queued through post rather than run
 * directly.
 */
@InjectViewState
public class SynchronizationPresenter extends MvpPresenter<SynchronizationView> {
    public final PageNavigator preferences;
    public final ReaderAnalytics analytics;
    public final EventBus dataChanges;
    public final CloudSyncManager syncManager;
    public final DisposableContainer disposables = new DisposableContainer();
    public final ReaderBookManager dbProvider;
    public boolean permissionsAsked = false;
    public boolean pendingSync = false;
    public boolean syncing = false;
    public final HandlerHolder actionQueue = new HandlerHolder();

    public SynchronizationPresenter() {
        AppComponent appComponent = App.components;
        this.preferences = (PageNavigator) appComponent.pageNavigatorProvider.get();
        Context context = (Context) appComponent.contextProvider.get();
        SortOptions sortOptions = (SortOptions) appComponent.sortOptionsProvider.get();
        this.analytics = (ReaderAnalytics) appComponent.analyticsProvider.get();
        this.dataChanges = (EventBus) appComponent.eventBusProvider.get();
        this.syncManager = (CloudSyncManager) appComponent.syncManagerProvider.get();
        this.dbProvider = (ReaderBookManager) appComponent.bookManagerProvider.get();
    }

    public final void ensureSyncAllowed(j activity, Fragment fragment) {
        if (activity == null) return;
        // Fast path: syncing starts without touching the view only when sync is enabled and
        // permissions were already asked.
        if (this.syncManager.syncEnabled && this.permissionsAsked) {
            this.syncManager.startSync();
            return;
        }
        // The view switches to state 3 before the permission check, on every path below.
        getViewState().showState(3);
        PermissionSpec[] permissions = {CloudPermissions.FILE_PERMISSION, CloudPermissions.ACCOUNT_PERMISSION};
        if (PermissionRequester.from(activity).hasAll(permissions)) {
            if (!this.syncManager.syncEnabled) {
                GoogleDriveStorage googleDriveStorage = (GoogleDriveStorage) this.syncManager.driveService;
                boolean connected = false;
                if (googleDriveStorage.credential != null) {
                    ApiClient apiClient = googleDriveStorage.apiClient;
                    if (apiClient != null && apiClient.isConnected()) {
                        connected = true;
                    }
                }
                // With a credential and a connected client, sign-in starts at once. Otherwise the
                // storage connects first and sync is marked disabled.
                if (connected) {
                    googleDriveStorage.startSignIn(activity, fragment);
                } else {
                    googleDriveStorage.connect(new EngineHolder(googleDriveStorage, activity, fragment, 4), false);
                    this.syncManager.syncEnabled = false;
                    this.syncManager.clearPendingErrors();
                }
            } else {
                this.syncManager.clearPendingErrors();
            }
        } else {
            // If either permission is missing, both are requested with an explanation, and
            // SyncCallback 0 receives the outcome.
            EventStream flow = PermissionRequester.from(activity)
                    .request(true, activity.getString(R.string.msg_request_cloud_sync_permissions_explanation), permissions)
                    .subscribeOn(SchedulerProvider.mainThread());
            SyncCallback consumer = new SyncCallback(this, 0);
            NoOpConsumer consumerThrowable = new NoOpConsumer(26);
            CompletionAction logger = DisplayUtils.emptyAction;
            ConsumerObserver subscription = new ConsumerObserver(consumer, consumerThrowable, logger);
            flow.subscribe(subscription);
            this.disposables.add(subscription);
        }
    }

    /**
     * True clears the stored sync state and sends the analytics event. False only changes the view
     * state.
     */
    public final void onLoginStateChanged(boolean loggedIn) {
        if (loggedIn) {
            getViewState().showState(4);
            this.syncManager.clearSyncState();
            ReaderAnalytics analytics = this.analytics;
            analytics.sendEvent("Синхронизация", "Авторизация", "Log out");
        } else {
            getViewState().showState(2);
        }
    }

    public final void applySyncStatus(SyncResult result, int status) {
        // Branches on the mapped ordinal, while the message switch below uses the raw status
        // value.
        int u = AdviceUtils.ordinalOf(status);
        switch (u) {
            case 0:
                post(new SyncAction(this, 6));
                break;
            case 1:
                // 0 means no status is held in memory, so the stored preference is used, and a
                // missing or empty one becomes 13. The resolved value is fed back through this
                // method.
                int lastStatus = this.syncManager.lastStatus;
                if (lastStatus == 0) {
                    String lastSyncStatus = this.syncManager.preferenceStore.store.getString("last_sync_status", null);
                    if (StringUtils.isEmpty(lastSyncStatus)) {
                        lastStatus = 13;
                    } else {
                        lastStatus = StringConcat.parseSyncStatus(lastSyncStatus);
                    }
                }
                applySyncStatus(null, lastStatus);
                break;
            // The follow-up action is posted only when a result reports at least one change. Calls
            // with a null result, such as the recursive one above, never post it.
            case 2:
                post(new SyncAction(this, 2));
                if (result != null && result.changedCount > 0) {
                    post(new SyncAction(this, 3));
                    break;
                }
                break;
            case 3:
                post(new SyncAction(this, 2));
                if (result != null && result.changedCount > 0) {
                    post(new SyncAction(this, 3));
                    break;
                }
                break;
            case 4:
                post(new SyncAction(this, 0));
                post(new SyncAction(this, 1));
                break;
            case 5:
                post(new SyncAction(this, 6));
                break;
            case 6:
                // The flag is persisted (1 on, 0 off) before the slider update is queued.
                PageNavigator preferenceStore = this.preferences;
                preferenceStore.store.putInt(1, "is_sync_enabled");
                post(new SliderTask(this, true, 5));
                break;
            case 7:
                PageNavigator preferenceStore2 = this.preferences;
                preferenceStore2.store.putInt(0, "is_sync_enabled");
                post(new SliderTask(this, false, 5));
                break;
            case 8:
                post(new SyncAction(this, 0));
                post(new SyncAction(this, 1));
                break;
            case 9:
            case 10:
            case 11:
            case 13:
                MessageView viewState = getViewState();
                int value = R.string.msg_sync_successful;
                // Picks the message from the raw status. Statuses 2, 5 and 9 keep the success
                // text.
                switch (status) {
                    case 1:
                    case 3:
                    case 4:
                    case 6:
                        value = R.string.msg_sync_in_process;
                        break;
                    case 2:
                    case 5:
                    case 9:
                        break;
                    case 7:
                        value = R.string.msg_sync_enabled;
                        break;
                    case 8:
                        value = R.string.msg_sync_disabled;
                        break;
                    case 10:
                        value = R.string.msg_sync_error;
                        break;
                    case 11:
                        value = R.string.msg_sync_network_error;
                        break;
                    case 12:
                        value = R.string.msg_sync_space_exceed_error;
                        break;
                    case 13:
                        value = R.string.msg_sync_status_unknown;
                        break;
                    case 14:
                        value = R.string.tvFileUploadProblems;
                        break;
                    // Raw statuses outside 1 to 14 throw a NullPointerException here.
                    default:
                        throw null;
                }
                viewState.showMessage(value, 2, false);
                // Queued after the message is shown and carries the raw status.
                post(new PresenterRunnable(status, this, 7));
                break;
            case 12:
                post(new SyncAction(this, 5));
                break;
        }
    }

    /**
     * Combines local books, drive books and the favorites list. All three load on the IO
     * scheduler, and SyncCallback 1 receives the combined result.
     */
    public final void loadSyncStatus() {
        FavoriteUrlLoader favoriteLoader = new FavoriteUrlLoader(this, 3);
        CachedLoader favListLoader = new CachedLoader(favoriteLoader, 5);
        ReaderBookManager bookManager = this.dbProvider;
        BookDao localBookDao = bookManager.bookDao;
        // Both book loaders read through the same DAO. Call index 0 or 1 selects the query.
        CachedLoader localBooksLoader = new CachedLoader(new BookDaoCall(localBookDao, 0), 5);
        BookDao driveBookDao = bookManager.bookDao;
        CachedLoader driveBooksLoader = new CachedLoader(new BookDaoCall(driveBookDao, 1), 5);
        SubscriptionHandle subscription = new MappedSingle(
                new AsyncSource[]{localBooksLoader, driveBooksLoader, favListLoader},
                4,
                new DispatchHolder2(new IndexedConsumer(10), 6)
        )
                .subscribeOn(IoScheduler.io)
                .subscribe(new SyncCallback(this, 1), new NoOpConsumer(26));
        this.disposables.add(subscription);
    }

    public final void post(Runnable runnable) {
        this.actionQueue.enqueue(runnable);
    }

    /**
     * Resolves the status as case 1 of applySyncStatus does, then posts an extra action when the
     * status is 9.
     */
    public final void refreshSyncState() {
        int lastStatus = this.syncManager.lastStatus;
        if (lastStatus == 0) {
            String lastSyncStatus = this.syncManager.preferenceStore.store.getString("last_sync_status", null);
            if (StringUtils.isEmpty(lastSyncStatus)) {
                lastStatus = 13;
            } else {
                lastStatus = StringConcat.parseSyncStatus(lastSyncStatus);
            }
        }
        applySyncStatus(null, lastStatus);
        if (lastStatus == 9) {
            post(new SyncAction(this, 4));
        }
        // Each call adds another subscription to sync changes, and each one is held in the
        // container.
        EventStream sub = this.dataChanges.syncChanges
                .subscribeOn(IoScheduler.io)
                .observeOn(SchedulerProvider.mainThread());
        SyncCallback trigger = new SyncCallback(this, 2);
        SyncCallback handler = new SyncCallback(this, 3);
        CompletionAction complete = DisplayUtils.emptyAction;
        ConsumerObserver dis = new ConsumerObserver(trigger, handler, complete);
        sub.subscribe(dis);
        this.disposables.add(dis);
    }
}
