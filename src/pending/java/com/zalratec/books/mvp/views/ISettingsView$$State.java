/*
 * Sits between a presenter and its attached settings views. Each view method wraps its arguments
 * in a ViewCommand, records it in mViewCommands, and then calls the same method on every attached
 * view. The strategy chosen in each command's constructor decides what stays recorded. The latest
 * onStateUpdated state is kept and replayed whenever a view attaches, while dialogs, permission
 * callbacks and messages are kept only until they are delivered once. Replay follows the order in
 * which the calls were recorded.
 */
package com.zalratec.books.mvp.views;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * View state of {@link ISettingsView}: keeps view commands and forwards them to attached views.
 */
public class ISettingsView$$State extends MvpViewState<ISettingsView> implements ISettingsView {

    /**
     * Carries the sync state so it can be reapplied later. Under AddToEndSingleStrategy a new call
     * drops the earlier queued one, so only the newest state survives: calling with STATE_ENABLING
     * and then STATE_ENABLED leaves only STATE_ENABLED queued.
     */
    public class OnStateUpdatedCommand extends ViewCommand<ISettingsView> {
        public final ISettingsView.SyncManagerState state;

        OnStateUpdatedCommand(ISettingsView.SyncManagerState currentState) {
            super("onStateUpdated", AddToEndSingleStrategy.class);
            this.state = currentState;
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.onStateUpdated(state);
        }
    }

    @Override
    public void onStateUpdated(ISettingsView.SyncManagerState currentState) {
        OnStateUpdatedCommand onStateUpdatedCommand = new OnStateUpdatedCommand(currentState);
        // Recording comes before the attach check, so the command is queued even when no view can
        // take it yet.
        mViewCommands.beforeApply(onStateUpdatedCommand);

        // With no views, the method returns before afterApply, which leaves the command queued so
        // the library applies it when a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.onStateUpdated(currentState);
        }

        // For AddToEndSingleStrategy, afterApply leaves the command in the queue, so views that
        // attach later still receive the current state.
        mViewCommands.afterApply(onStateUpdatedCommand);
    }

    /**
     * Takes no arguments, and under OneExecutionStateStrategy it is kept only until one delivery,
     * so a later reattach does not show the dialog a second time.
     */
    public class ShowTurnOffSyncConfirmationDialogCommand extends ViewCommand<ISettingsView> {
        ShowTurnOffSyncConfirmationDialogCommand() {
            super("showTurnOffSyncConfirmationDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.showTurnOffSyncConfirmationDialog();
        }
    }

    @Override
    public void showTurnOffSyncConfirmationDialog() {
        ShowTurnOffSyncConfirmationDialogCommand showTurnOffSyncConfirmationDialogCommand =
                new ShowTurnOffSyncConfirmationDialogCommand();
        mViewCommands.beforeApply(showTurnOffSyncConfirmationDialogCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.showTurnOffSyncConfirmationDialog();
        }

        // Reached only after the attached views got the call, so the strategy can now remove the
        // command from the queue.
        mViewCommands.afterApply(showTurnOffSyncConfirmationDialogCommand);
    }

    /**
     * One-shot callback: if it is issued while detached, it waits in the queue and fires once on
     * the next attach.
     */
    public class OnPermissionGrantedToSyncDataCommand extends ViewCommand<ISettingsView> {
        OnPermissionGrantedToSyncDataCommand() {
            super("onPermissionGrantedToSyncData", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.onPermissionGrantedToSyncData();
        }
    }

    @Override
    public void onPermissionGrantedToSyncData() {
        OnPermissionGrantedToSyncDataCommand onPermissionGrantedToSyncDataCommand =
                new OnPermissionGrantedToSyncDataCommand();
        mViewCommands.beforeApply(onPermissionGrantedToSyncDataCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.onPermissionGrantedToSyncData();
        }

        mViewCommands.afterApply(onPermissionGrantedToSyncDataCommand);
    }

    /**
     * Same one-shot handling as the sync-data permission callback, kept as a separate command
     * class so that apply calls the matching view method.
     */
    public class OnPermissionGrantedToEnableCloudSyncCommand extends ViewCommand<ISettingsView> {
        OnPermissionGrantedToEnableCloudSyncCommand() {
            super("onPermissionGrantedToEnableCloudSync", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.onPermissionGrantedToEnableCloudSync();
        }
    }

    @Override
    public void onPermissionGrantedToEnableCloudSync() {
        OnPermissionGrantedToEnableCloudSyncCommand onPermissionGrantedToEnableCloudSyncCommand =
                new OnPermissionGrantedToEnableCloudSyncCommand();
        mViewCommands.beforeApply(onPermissionGrantedToEnableCloudSyncCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.onPermissionGrantedToEnableCloudSync();
        }

        mViewCommands.afterApply(onPermissionGrantedToEnableCloudSyncCommand);
    }

    /**
     * Resource-id form of showMessage, shown once; the String form uses ShowMessage1Command with
     * the same "showMessage" tag.
     */
    public class ShowMessageCommand extends ViewCommand<ISettingsView> {
        public final int msgResourceId;
        public final boolean isShortDuration;

        ShowMessageCommand(int msgResourceId, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {
        // The resource id and duration flag are copied into the command, so a queued message shows
        // with the same values when it is replayed.
        ShowMessageCommand showMessageCommand = new ShowMessageCommand(msgResourceId, isShortDuration);
        mViewCommands.beforeApply(showMessageCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.showMessage(msgResourceId, isShortDuration);
        }

        mViewCommands.afterApply(showMessageCommand);
    }

    /**
     * The String overload gets its own class so that apply can call the right showMessage overload
     * on replay.
     */
    public class ShowMessage1Command extends ViewCommand<ISettingsView> {
        public final String message;
        public final boolean isShortDuration;

        ShowMessage1Command(String message, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.showMessage(message, isShortDuration);
        }
    }

    @Override
    public void showMessage(String message, boolean isShortDuration) {
        ShowMessage1Command showMessage1Command = new ShowMessage1Command(message, isShortDuration);
        mViewCommands.beforeApply(showMessage1Command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.showMessage(message, isShortDuration);
        }

        // Removes the delivered message from the queue, so a reattached view does not repeat it.
        mViewCommands.afterApply(showMessage1Command);
    }
}
