package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zalratec.books.gui.fragments.ProblemBooksList;
import com.zalratec.books.gui.views.CommonSnackBarManager;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * View for the cloud synchronization screen. Methods with AddToEndSingleStrategy describe current
 * state: the sync state, the last sync time and the problem book counter. Only the latest call of
 * each is kept and replayed when a view attaches, so a recreated screen shows the last known
 * state. Methods with OneExecutionStateStrategy are events: the permission results, failed
 * authorization and the turn-off dialog. Each call is delivered once and then dropped, so the
 * confirmation dialog is not shown again after recreation. The snack bar methods carry no strategy
 * annotation here, but their commands use OneExecutionStateStrategy as well. setLastSyncTime takes
 * null to mean no sync has happened, and that null is kept and replayed like any other value.
 */
public interface ISynchronizationView extends MvpView {
    /**
     * States of the synchronization manager.
     */
    enum SyncManagerState {
        /**
         * Sync is disabled by user.
         */
        STATE_DISABLED,

        /**
         * Sync is enabled by user and just waits for additional command.
         */
        STATE_ENABLED,

        /**
         * Sync is enabling.
         */
        STATE_ENABLING,

        /**
         * Sync is disabling.
         */
        STATE_DISABLING,

        /**
         * Sync is working and uploading files from local device to cloud.
         */
        STATE_SYNCHRONIZING,

        /**
         * Sync is working and downloading files from cloud to local device.
         */
        STATE_AUTO_DOWNLOADING,

        /**
         * Perfect synchronization.
         */
        STATE_SYNC_SUCCESS,

        /**
         * Sync ended up with error during upload or download.
         */
        STATE_SYNC_ERROR_UPLOAD_OR_DOWNLOAD,

        /**
         * Unknown error type. Possible when we received an exception but it's type wasn't recognized.
         */
        STATE_SYNC_ERROR,

        /**
         * Network issue during sync.
         */
        STATE_SYNC_ERROR_NETWORK,

        /**
         * Not enough space in the cloud storage.
         */
        STATE_SYNC_ERROR_SPACE_EXCEED
    }

    /**
     * Updates UI on sync manager state change.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onStateUpdated(@NonNull SyncManagerState syncState);

    /**
     * Called when fine cloud-sync permissions granted.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onCloudPermissionsGranted(int requestCode);

    /**
     * Called when fine cloud-sync permissions granted and we should proceed with sync enabling.
     * To use when we need to relaunch cloud sync after permission request.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onPermissionGrantedToEnableCloudSync();

    /**
     * Executes processing of unsuccessful cloud authorization.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void processUnsuccessfulCloudAuthorize(int resultCode);

    /**
     * Sets last sync time. Pass null to set 'We don't sync'.
     *
     * @param lastSyncTimestamp Timestamp of the last synchronization.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setLastSyncTime(@Nullable Long lastSyncTimestamp);

    /**
     * Shows confirmation dialog to turn off synchronization.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showTurnOffSyncConfirmationDialog();

    /**
     * Updates counter of problem files.
     *
     * @param problemBooksList Updated list of problem book files.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void updateProblemBookCounter(@NonNull ProblemBooksList problemBooksList);

    /**
     * Shows snack bar message.
     *
     * @param msgResourceId   Resource id of the message text.
     * @param isShortDuration Indicates that the toast should be displayed for a long or short period
     *                        of time.
     * @param type            Type of the message.
     */
    void showSnackBarMessage(@StringRes int msgResourceId, boolean isShortDuration, @NonNull CommonSnackBarManager.SnackBarType type);

    /**
     * Shows snack bar message.
     *
     * @param msgResourceId   Resource id of the message text.
     * @param isShortDuration Indicates that the toast should be displayed for a long or short period
     *                        of time.
     * @param type            Type of the message.
     */
    void showSnackBarQuantityMessage(@NonNull int msgResourceId, int quantity, boolean isShortDuration, @NonNull CommonSnackBarManager.SnackBarType type, Object... formatArgs);

    /**
     * Shows snack bar message.
     *
     * @param msg             String containing message.
     * @param isShortDuration Indicates that the toast should be displayed for a long or short period
     *                        of time.
     * @param type            Type of the message.
     */
    void showSnackBarMessage(@NonNull String msg, boolean isShortDuration, @NonNull CommonSnackBarManager.SnackBarType type);

    /**
     * Shows snack bar message.
     *
     * @param msgResourceId   Resource id of the message text.
     * @param isShortDuration Indicates that the toast should be displayed for a long or short period
     *                        of time.
     * @param type            Type of the message.
     * @param formatArgs      Parameters that will be sent for arguments formatting.
     */
    void showSnackBarMessage(@NonNull int msgResourceId, boolean isShortDuration, @NonNull CommonSnackBarManager.SnackBarType type, Object... formatArgs);
}
