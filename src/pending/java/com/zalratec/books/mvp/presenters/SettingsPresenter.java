/*
 * Drives the cloud sync controls of the settings screen. It reads the saved sync flag and forwards
 * user actions to CloudSyncManager. It also checks and requests the account and storage
 * permissions that sync needs, and pushes ISettingsView states such as enabling, disabling or
 * synchronizing. The constructor registers a sync progress listener, which onDestroy removes. init
 * runs at most once and installs a sync state listener, which onDestroy clears. userSettings stays
 * null until init is called.
 */
package com.zalratec.books.mvp.presenters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.CloudSyncRequestResult;
import com.zalratec.books.cloud.ICloudSyncProgressListener;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.mvp.views.ISettingsView;
import com.zalratec.books.utils.DynamicPermissionsHelper;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.SystemUtils;

import javax.inject.Inject;

import unnamed.SyncCompleteRunnable;
import unnamed.SyncStartedRunnable;
import unnamed.SyncStateListener;
import unnamed.SyncStateUpdateRunnable;

/**
 * Presenter for the settings screen.
 */
@InjectViewState
public class SettingsPresenter extends MvpPresenter<ISettingsView> {
  private static final String TAG = SettingsPresenter.class.getSimpleName();

  private final ICloudSyncProgressListener syncProgressListener;
  private final SystemUtils systemUtils = new SystemUtils();
  @Inject
  Context appContext;
  @Inject
  CloudSyncManager cloudSyncManager;
  @Inject
  StatisticsHelper statisticsHelper;
  public UserSettings userSettings;
  /**
   * Mirrors the stored flag as set by init. onSyncNowClicked starts a sync directly only when both
   * this flag and the manager's isEnabled are true.
   */
  public boolean syncEnabled = false;
  /**
   * Turns repeated init calls into no-ops and tells onDestroy whether a state listener was
   * installed.
   */
  private boolean initialized = false;

  public SettingsPresenter() {
    // Must come first, because the lines below call cloudSyncManager, which is null until
    // injection fills it.
    App.getAppComponent().inject(this);
    // Each callback hands its work to systemUtils.executeInMainThread rather than calling the view
    // directly. The result passed to onSyncRequestComplete is not forwarded to the runnable.
    syncProgressListener = new ICloudSyncProgressListener() {
      @Override
      public void onSyncStarted() {
        systemUtils.executeInMainThread(new SyncStartedRunnable(SettingsPresenter.this));
      }

      @Override
      public void onSyncRequestComplete(@Nullable CloudSyncRequestResult result) {
        systemUtils.executeInMainThread(new SyncCompleteRunnable(SettingsPresenter.this));
      }
    };
    cloudSyncManager.addSyncProgressListener(syncProgressListener);
  }

  @Override
  public void onDestroy() {
    // Removing the listener stops later progress callbacks from posting runnables for this
    // presenter.
    cloudSyncManager.removeSyncProgressListener(syncProgressListener);
    // Only init installs a state listener, so it is cleared only when init has run.
    if (initialized) {
      cloudSyncManager.setSyncStateListener(null);
    }
    super.onDestroy();
  }

  public void init(@NonNull UserSettings userSettings) {
    if (!initialized) {
      this.userSettings = userSettings;
      Boolean enabled = userSettings.loadIsSyncEnabled();
      // Guards the unboxing: a null from loadIsSyncEnabled counts as disabled.
      syncEnabled = enabled != null && enabled;
      cloudSyncManager.setSyncStateListener(new SyncStateListener(this));
      // When sync is on, the view is refreshed and, if a sync is already running, shown as
      // synchronizing; when sync is off, nothing is pushed here.
      if (syncEnabled) {
        updateSyncState(syncEnabled);
        if (cloudSyncManager.isSyncInProgress()) {
          getViewState().onStateUpdated(ISettingsView.SyncManagerState.STATE_SYNCHRONIZING);
        }
      }
      initialized = true;
    }
  }

  public void onDisableSyncClicked() {
    getViewState().showTurnOffSyncConfirmationDialog();
  }

  /**
   * The positive button shows the disabling state, turns the manager off and logs the change. The
   * negative button returns the view to the enabled state without touching the manager.
   */
  public void onSyncTurnOffConfirmationDialogButtonClicked(boolean isPositiveButton) {
    if (isPositiveButton) {
      getViewState().onStateUpdated(ISettingsView.SyncManagerState.STATE_DISABLING);
      cloudSyncManager.disable();
      statisticsHelper.logCloudEnabledModeChange(false);
    } else {
      getViewState().onStateUpdated(ISettingsView.SyncManagerState.STATE_ENABLED);
    }
  }

  /**
   * Does nothing without an activity. When the manager and the saved flag both report enabled, a
   * sync is started, subject to permissions. Otherwise the view shows the enabling state, and the
   * manager is enabled if the permissions are already granted; if not, they are requested.
   */
  public void onSyncNowClicked(@Nullable Activity activity) {
    if (activity != null) {
      if (cloudSyncManager.isEnabled() && syncEnabled) {
        startSyncWithPermissions(activity);
      } else {
        getViewState().onStateUpdated(ISettingsView.SyncManagerState.STATE_ENABLING);

        DynamicPermissionsHelper permissionsHelper = createPermissionsHelper(activity);
        if (permissionsHelper.checkPermissionsAreGranted(activity)) {
          cloudSyncManager.enable(activity);
        } else {
          // A grant only notifies the view, since enable is not called in this callback. A denial
          // shows a message and reverts the view to the disabled state.
          permissionsHelper.requestMissingPermissions(activity, 51,
              new DynamicPermissionsHelper.IPermissionRequestResultListener() {
                @Override
                public void onAllPermissionsGranted() {
                  getViewState().onPermissionGrantedToEnableCloudSync();
                }

                @Override
                public void onAnyPermissionDenied() {
                  getViewState().showMessage(R.string.msg_request_cloud_sync_permissions_denied, true);
                  getViewState().onStateUpdated(ISettingsView.SyncManagerState.STATE_DISABLED);
                }
              });
        }
      }
    }
  }

  @NonNull
  public Context getAppContext() {
    return appContext;
  }

  /**
   * Starts cloud sync if the necessary permissions are granted, otherwise requests them.
   */
  private synchronized void startSyncWithPermissions(@NonNull Activity activity) {
    DynamicPermissionsHelper permissionsHelper = createPermissionsHelper(activity);
    if (permissionsHelper.checkPermissionsAreGranted(activity)) {
      cloudSyncManager.startSync();
    } else {
      // Unlike the enable path, a denial here shows the message but leaves the view state
      // unchanged.
      permissionsHelper.requestMissingPermissions(activity, 51,
          new DynamicPermissionsHelper.IPermissionRequestResultListener() {
            @Override
            public void onAllPermissionsGranted() {
              getViewState().onPermissionGrantedToSyncData();
            }

            @Override
            public void onAnyPermissionDenied() {
              getViewState().showMessage(R.string.msg_request_cloud_sync_permissions_denied, true);
            }
          });
    }
  }

  /**
   * Builds a new helper on each call for GET_ACCOUNTS and READ_EXTERNAL_STORAGE, with the
   * explanation text resolved from the given activity's resources.
   */
  @NonNull
  private static DynamicPermissionsHelper createPermissionsHelper(@NonNull Activity activity) {
    return new DynamicPermissionsHelper(activity,
        new String[]{
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_EXTERNAL_STORAGE},
        activity.getString(R.string.msg_request_cloud_sync_permissions_explanation),
        true);
  }

  public final void updateSyncState(boolean isEnabled) {
    systemUtils.executeInMainThread(new SyncStateUpdateRunnable(this, isEnabled));
  }

  @NonNull
  public String getCloudId() {
    String cloudId = cloudSyncManager.getCloudAccountId();
    // A null account id becomes an empty string, so callers need no null check.
    return (cloudId == null ? "" : cloudId);
  }
}
