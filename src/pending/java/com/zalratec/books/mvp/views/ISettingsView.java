package com.zalratec.books.mvp.views;

import android.support.annotation.NonNull;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

/**
 * A view in MVP to show settings for synchronization.
 */
public interface ISettingsView extends IInfoMessageSupportingMvpView {

    enum SyncManagerState {
        STATE_DISABLED,
        STATE_ENABLED,
        STATE_ENABLING,
        STATE_DISABLING,
        STATE_SYNCHRONIZING
    }

    /**
     * Only the latest state is kept and replayed, so a view that attaches again shows the current
     * sync state without a new call.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onStateUpdated(@NonNull SyncManagerState currentState);

    /**
     * Runs once; if no view is attached it waits for the next one and is then dropped.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showTurnOffSyncConfirmationDialog();

    /**
     * Calling this method means that permission to sync data was granted.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onPermissionGrantedToSyncData();

    /**
     * Calling this method means that permission to enable cloud sync was granted.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onPermissionGrantedToEnableCloudSync();

}
