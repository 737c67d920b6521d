package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.SyncEventType;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.common.rxpermissions.ApplicationPermissions;
import com.zalratec.books.common.rxpermissions.RxPermissionHelper;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.synchronization.FullSyncResult;
import com.zalratec.books.gui.fragments.ProblemBooksList;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.mvp.views.ISynchronizationView;
import com.zalratec.books.mvp.views.ISynchronizationView.SyncManagerState;
import com.zalratec.books.utils.StatisticsHelper;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;
import moxy.MvpPresenter;

/**
 * Drives the cloud synchronization screen. View actions are queued through post rather than run
 * directly.
 */
@InjectViewState
public class SynchronizationPresenter extends MvpPresenter<ISynchronizationView> {
    @Inject
    public UserSettings userSettings;
    @Inject
    public Context appContext;
    @Inject
    public StatisticsHelper statisticsHelper;
    @Inject
    public IAsyncEventPublisher asyncEventPublisher;
    @Inject
    public CloudSyncManager syncManager;
    public final CompositeDisposable disposables = new CompositeDisposable();
    @Inject
    public BookManager bookManager;
    /**
     * The stored sync flag, read by the view once per presenter (settingsLoaded) and kept by the
     * ENABLED and DISABLED events.
     */
    public boolean syncEnabled = false;
    public boolean settingsLoaded = false;
    /**
     * Whether the sync info section is expanded.
     */
    public boolean isSyncInfoExpanded = false;
    public final Handler actionQueue = new Handler(Looper.getMainLooper());

    /**
     * The component fills the @Inject fields (SynchronizationPresenter_MembersInjector).
     */
    public SynchronizationPresenter() {
        App.components.inject(this);
    }

    public final void ensureSyncAllowed(FragmentActivity activity, Fragment fragment) {
        if (activity == null) return;
        // Fast path: syncing starts without touching the view only when both the manager and the
        // stored flag report sync enabled.
        if (this.syncManager.isEnabled() && this.syncEnabled) {
            this.syncManager.startSync();
            return;
        }
        // The view switches to the enabling state before the permission check, on every path
        // below.
        getViewState().onStateUpdated(SyncManagerState.STATE_ENABLING);
        ApplicationPermissions[] permissions = {ApplicationPermissions.WriteStorage.INSTANCE, ApplicationPermissions.GetAccounts.INSTANCE};
        if (RxPermissionHelper.getInstance(activity).isAllGranted(permissions)) {
            // Without sync, the manager signs in at once with a credential and a connected
            // client, or connects first; with sync on it only publishes its state again.
            this.syncManager.enable(activity, fragment);
        } else {
            // If either permission is missing, both are requested with an explanation, and the
            // view hears the outcome.
            this.disposables.add(RxPermissionHelper.getInstance(activity)
                    .requestEachWithSingleResult(true, activity.getString(R.string.msg_request_cloud_sync_permissions_explanation), permissions)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isAllPermissionsGranted()) {
                            getViewState().onPermissionGrantedToEnableCloudSync();
                        } else {
                            getViewState().showSnackBarMessage(R.string.msg_request_cloud_sync_permissions_denied, true, CommonSnackBarManager.SnackBarType.ALERT);
                            getViewState().onStateUpdated(SyncManagerState.STATE_DISABLED);
                        }
                    }, error -> { }));
        }
    }

    /**
     * True clears the stored sync state and sends the analytics event. False only changes the view
     * state.
     */
    public final void onLoginStateChanged(boolean loggedIn) {
        if (loggedIn) {
            getViewState().onStateUpdated(SyncManagerState.STATE_DISABLING);
            this.syncManager.disable();
            this.statisticsHelper.logCloudEnabledModeChange(false);
        } else {
            getViewState().onStateUpdated(SyncManagerState.STATE_ENABLED);
        }
    }

    public final void applySyncStatus(FullSyncResult result, SyncEventType status) {
        switch (status) {
            case READ_PROGRESS_STARTED:
                post(() -> getViewState().onStateUpdated(SyncManagerState.STATE_SYNCHRONIZING));
                break;
            case READ_PROGRESS_FINISHED:
                // The status held in memory, else the stored one (UNKNOWN when missing or empty),
                // is fed back through this method.
                applySyncStatus(null, this.syncManager.getLastSyncStatus());
                break;
            // The follow-up action is posted only when a result reports books still to download.
            // Calls with a null result, such as the recursive one above, never post it.
            case AUTO_DOWNLOAD_STARTED:
            case AUTO_DOWNLOAD_BOOK_DOWNLOADED:
                post(() -> getViewState().onStateUpdated(SyncManagerState.STATE_AUTO_DOWNLOADING));
                if (result != null && result.getCountBooksToDownloadRemaining() > 0) {
                    post(this::loadSyncStatus);
                }
                break;
            case AUTO_DOWNLOAD_FINISHED:
            case SUCCESS:
                post(() -> getViewState().onStateUpdated(SyncManagerState.STATE_SYNC_SUCCESS));
                post(() -> getViewState().setLastSyncTime(this.userSettings.loadSyncDBTimestamp()));
                break;
            case STARTED:
                post(() -> getViewState().onStateUpdated(SyncManagerState.STATE_SYNCHRONIZING));
                break;
            case ENABLED:
                // The flag is persisted before the state update is queued.
                this.userSettings.saveIsDataSyncEnabled(true);
                this.syncEnabled = true;
                post(() -> getViewState().onStateUpdated(SyncManagerState.STATE_ENABLED));
                break;
            case DISABLED:
                this.userSettings.saveIsDataSyncEnabled(false);
                this.syncEnabled = false;
                post(() -> getViewState().onStateUpdated(SyncManagerState.STATE_DISABLED));
                break;
            case ERROR:
            case NETWORK_ERROR:
            case DRIVE_SPACE_EXCEED_ERROR:
            case FILE_UPLOAD_OR_DOWNLOAD_ERROR:
                getViewState().showSnackBarMessage(status.getDescriptionTextId(), false, CommonSnackBarManager.SnackBarType.ALERT);
                // Queued after the message is shown: each error has its state, any other one the
                // plain sync error.
                post(() -> getViewState().onStateUpdated(
                        status == SyncEventType.NETWORK_ERROR ? SyncManagerState.STATE_SYNC_ERROR_NETWORK
                                : status == SyncEventType.DRIVE_SPACE_EXCEED_ERROR ? SyncManagerState.STATE_SYNC_ERROR_SPACE_EXCEED
                                : status == SyncEventType.FILE_UPLOAD_OR_DOWNLOAD_ERROR ? SyncManagerState.STATE_SYNC_ERROR_UPLOAD_OR_DOWNLOAD
                                : SyncManagerState.STATE_SYNC_ERROR));
                break;
            case UNKNOWN:
                // No sync has happened.
                post(() -> getViewState().setLastSyncTime(null));
                break;
        }
    }

    /**
     * Combines the books awaiting upload, the books missing on the cloud and the books awaiting
     * download. All three load on the IO scheduler, and the view receives the combined result.
     */
    public final void loadSyncStatus() {
        Single<List<BookRecord>> downloadLoader = Single.fromCallable(() -> this.syncManager.getRemainingBookToAutoDownload());
        Disposable subscription = Single.zip(
                this.bookManager.getBooksWaitingForUpload(),
                this.bookManager.getBooksNotExistingInCloud(),
                downloadLoader,
                (awaitingUpload, missingOnCloud, awaitingDownload) -> new ProblemBooksList(awaitingUpload, awaitingDownload, missingOnCloud))
                .subscribeOn(Schedulers.io())
                .subscribe(list -> post(() -> getViewState().updateProblemBookCounter(list)), error -> { });
        this.disposables.add(subscription);
    }

    public final void post(Runnable runnable) {
        this.actionQueue.post(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.disposables.dispose();
        this.actionQueue.removeCallbacksAndMessages(null);
    }

    /**
     * Resolves the status as READ_PROGRESS_FINISHED does in applySyncStatus, then posts an extra
     * action when the status is SUCCESS.
     */
    public final void refreshSyncState() {
        SyncEventType lastStatus = this.syncManager.getLastSyncStatus();
        applySyncStatus(null, lastStatus);
        if (lastStatus == SyncEventType.SUCCESS) {
            post(this::loadSyncStatus);
        }
        // Each call adds another subscription to sync changes, and each one is held in the
        // container.
        this.disposables.add(this.asyncEventPublisher.getSyncEventPublisher()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(syncResult -> applySyncStatus(syncResult, syncResult.getSyncEventType()), error -> { }));
    }
}
