/*
 * Stands between the sync presenter and its views, keeping calls that must survive until a view is
 * attached or recreated. Every interface method builds a command holding its arguments, lets
 * viewCommands.beforeApply queue it by the command's strategy, calls the same method on each
 * attached view, and finishes with viewCommands.afterApply. Lasting screen state, namely the sync
 * state, the last sync time and the problem book list, uses AddToEndSingleStrategy so only the
 * newest of each is replayed. Permission results, authorization failures, the turn-off dialog and
 * snack bars use OneExecutionStateStrategy, so each runs once and is then dropped.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.gui.fragments.ProblemBooksList;
import com.zalratec.books.gui.views.CommonSnackBarManager;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Callers treat this object as the view; MvpViewState supplies the views set and the viewCommands
 * queue that every method below reads and updates.
 */
public class ISynchronizationView$$State extends MvpViewState<ISynchronizationView> implements ISynchronizationView {

    @Override
    public void onCloudPermissionsGranted(int requestCode) {
        OnCloudPermissionsGrantedCommand onCloudPermissionsGrantedCommand = new OnCloudPermissionsGrantedCommand(requestCode);
        // Queued before the view check, so a permission result that arrives while no view is
        // attached is not lost.
        viewCommands.beforeApply(onCloudPermissionsGrantedCommand);

        // Returning here skips afterApply: the one-execution command remains queued and runs when
        // a view next attaches, after which it is removed.
        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.onCloudPermissionsGranted(requestCode);
        }

        // Once every attached view has handled the call, the strategy removes this command, so
        // recreating a view does not deliver the permission result a second time.
        viewCommands.afterApply(onCloudPermissionsGrantedCommand);
    }

    @Override
    public void onPermissionGrantedToEnableCloudSync() {
        // The command carries no data; its class alone says what to replay.
        OnPermissionGrantedToEnableCloudSyncCommand onPermissionGrantedToEnableCloudSyncCommand = new OnPermissionGrantedToEnableCloudSyncCommand();
        viewCommands.beforeApply(onPermissionGrantedToEnableCloudSyncCommand);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.onPermissionGrantedToEnableCloudSync();
        }

        viewCommands.afterApply(onPermissionGrantedToEnableCloudSyncCommand);
    }

    @Override
    public void onStateUpdated(ISynchronizationView.SyncManagerState syncState) {
        OnStateUpdatedCommand onStateUpdatedCommand = new OnStateUpdatedCommand(syncState);
        // Replaces any queued OnStateUpdatedCommand, so a view attaching during a long sync sees
        // only the latest state, for example STATE_SYNC_ERROR_NETWORK after STATE_SYNCHRONIZING,
        // rather than the whole sequence.
        viewCommands.beforeApply(onStateUpdatedCommand);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.onStateUpdated(syncState);
        }

        viewCommands.afterApply(onStateUpdatedCommand);
    }

    @Override
    public void processUnsuccessfulCloudAuthorize(int resultCode) {
        ProcessUnsuccessfulCloudAuthorizeCommand processUnsuccessfulCloudAuthorizeCommand = new ProcessUnsuccessfulCloudAuthorizeCommand(resultCode);
        // A failed authorization is reported once; if no view is attached it waits in the queue
        // for the next one.
        viewCommands.beforeApply(processUnsuccessfulCloudAuthorizeCommand);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.processUnsuccessfulCloudAuthorize(resultCode);
        }

        viewCommands.afterApply(processUnsuccessfulCloudAuthorizeCommand);
    }

    @Override
    public void setLastSyncTime(Long lastSyncTimestamp) {
        // A null lastSyncTimestamp is queued and replayed like any other value, because the
        // command keeps the boxed Long as given.
        SetLastSyncTimeCommand setLastSyncTimeCommand = new SetLastSyncTimeCommand(lastSyncTimestamp);
        viewCommands.beforeApply(setLastSyncTimeCommand);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.setLastSyncTime(lastSyncTimestamp);
        }

        viewCommands.afterApply(setLastSyncTimeCommand);
    }

    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        ShowSnackBarMessageCommand showSnackBarMessageCommand = new ShowSnackBarMessageCommand(msgResourceId, isShortDuration, type);
        viewCommands.beforeApply(showSnackBarMessageCommand);

        // Same flow as the other snack bar overloads: held while detached, shown once, then
        // dropped by afterApply.
        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }

        viewCommands.afterApply(showSnackBarMessageCommand);
    }

    @Override
    public void showSnackBarQuantityMessage(int msgResourceId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        ShowSnackBarQuantityMessageCommand showSnackBarQuantityMessageCommand = new ShowSnackBarQuantityMessageCommand(msgResourceId, quantity, isShortDuration, type, formatArgs);
        // The command keeps the formatArgs array itself, so changes the caller makes to its
        // elements before a replay show up in the replayed message.
        viewCommands.beforeApply(showSnackBarQuantityMessageCommand);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.showSnackBarQuantityMessage(msgResourceId, quantity, isShortDuration, type, formatArgs);
        }

        viewCommands.afterApply(showSnackBarQuantityMessageCommand);
    }

    @Override
    public void showTurnOffSyncConfirmationDialog() {
        ShowTurnOffSyncConfirmationDialogCommand showTurnOffSyncConfirmationDialogCommand = new ShowTurnOffSyncConfirmationDialogCommand();
        // If no view is attached, the dialog request waits in the queue and a view that attaches
        // later opens it once.
        viewCommands.beforeApply(showTurnOffSyncConfirmationDialogCommand);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.showTurnOffSyncConfirmationDialog();
        }

        viewCommands.afterApply(showTurnOffSyncConfirmationDialogCommand);
    }

    @Override
    public void updateProblemBookCounter(ProblemBooksList problemBooksList) {
        UpdateProblemBookCounterCommand updateProblemBookCounterCommand = new UpdateProblemBookCounterCommand(problemBooksList);
        // Only the newest problem list stays queued, so on replay a later counter value always
        // wins over an earlier one.
        viewCommands.beforeApply(updateProblemBookCounterCommand);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.updateProblemBookCounter(problemBooksList);
        }

        viewCommands.afterApply(updateProblemBookCounterCommand);
    }

    @Override
    public void showSnackBarMessage(String msg, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        ShowSnackBarMessage1Command showSnackBarMessageCommand1 = new ShowSnackBarMessage1Command(msg, isShortDuration, type);
        // This String overload gets its own command class, separate from the two resource-id snack
        // bar commands.
        viewCommands.beforeApply(showSnackBarMessageCommand1);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.showSnackBarMessage(msg, isShortDuration, type);
        }

        viewCommands.afterApply(showSnackBarMessageCommand1);
    }

    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        ShowSnackBarMessage2Command showSnackBarMessageCommand2 = new ShowSnackBarMessage2Command(msgResourceId, isShortDuration, type, formatArgs);
        viewCommands.beforeApply(showSnackBarMessageCommand2);

        if (hasNotView()) return;

        for (ISynchronizationView view : views) {
            view.showSnackBarMessage(msgResourceId, isShortDuration, type, formatArgs);
        }

        viewCommands.afterApply(showSnackBarMessageCommand2);
    }

    /**
     * Holds one permission result so apply can deliver it to a view that was not attached when it
     * arrived.
     */
    public class OnCloudPermissionsGrantedCommand extends ViewCommand<ISynchronizationView> {
        public final int requestCode;

        public OnCloudPermissionsGrantedCommand(int requestCode) {
            // The request code is delivered once and is not replayed after a view has handled it.
            super("onCloudPermissionsGranted", OneExecutionStateStrategy.class);
            this.requestCode = requestCode;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.onCloudPermissionsGranted(requestCode);
        }
    }

    public class OnPermissionGrantedToEnableCloudSyncCommand extends ViewCommand<ISynchronizationView> {
        public OnPermissionGrantedToEnableCloudSyncCommand() {
            // Each call appends a new entry under this strategy, so two calls queued while
            // detached replay as two separate calls.
            super("onPermissionGrantedToEnableCloudSync", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.onPermissionGrantedToEnableCloudSync();
        }
    }

    public class OnStateUpdatedCommand extends ViewCommand<ISynchronizationView> {
        /**
         * Kept as given, so replay shows exactly the state passed in the latest call.
         */
        public final SyncManagerState state;

        public OnStateUpdatedCommand(SyncManagerState state) {
            // Replacement matches by command class, so it only displaces other
            // OnStateUpdatedCommand entries, never the last-sync-time or problem-list commands.
            super("onStateUpdated", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.onStateUpdated(state);
        }
    }

    public class ProcessUnsuccessfulCloudAuthorizeCommand extends ViewCommand<ISynchronizationView> {
        public final int resultCode;

        public ProcessUnsuccessfulCloudAuthorizeCommand(int resultCode) {
            // One-shot like the permission commands; the result code is handled by one round of
            // attached views and then removed.
            super("processUnsuccessfulCloudAuthorize", OneExecutionStateStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.processUnsuccessfulCloudAuthorize(resultCode);
        }
    }

    public class SetLastSyncTimeCommand extends ViewCommand<ISynchronizationView> {
        public final Long lastSyncTimestamp;

        public SetLastSyncTimeCommand(Long lastSyncTimestamp) {
            // Like the sync state, only the latest timestamp, or null, stays queued for views that
            // attach later.
            super("setLastSyncTime", AddToEndSingleStrategy.class);
            this.lastSyncTimestamp = lastSyncTimestamp;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.setLastSyncTime(lastSyncTimestamp);
        }
    }

    public class ShowTurnOffSyncConfirmationDialogCommand extends ViewCommand<ISynchronizationView> {
        public ShowTurnOffSyncConfirmationDialogCommand() {
            // Dropped after one run, so rotating or recreating the screen does not reopen the
            // confirmation dialog.
            super("showTurnOffSyncConfirmationDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.showTurnOffSyncConfirmationDialog();
        }
    }

    public class UpdateProblemBookCounterCommand extends ViewCommand<ISynchronizationView> {
        public final ProblemBooksList problemBooksList;

        public UpdateProblemBookCounterCommand(ProblemBooksList problemBooksList) {
            // Lasting state, replayed to each newly attached view until a newer problem list
            // replaces it.
            super("updateProblemBookCounter", AddToEndSingleStrategy.class);
            this.problemBooksList = problemBooksList;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.updateProblemBookCounter(problemBooksList);
        }
    }

    public class ShowSnackBarMessageCommand extends ViewCommand<ISynchronizationView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessageCommand(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
            // All three snack bar overloads share the tag showSnackBarMessage but are matched and
            // removed as separate commands.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }
    }

    public class ShowSnackBarQuantityMessageCommand extends ViewCommand<ISynchronizationView> {
        /**
         * Receives the msgResourceId argument under a different name; apply passes it back in the
         * same position.
         */
        public final int messageId;
        public final int quantity;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;

        public ShowSnackBarQuantityMessageCommand(int messageId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs) {
            super("showSnackBarQuantityMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.quantity = quantity;
            this.isShortDuration = isShortDuration;
            this.type = type;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.showSnackBarQuantityMessage(messageId, quantity, isShortDuration, type, formatArgs);
        }
    }

    public class ShowSnackBarMessage1Command extends ViewCommand<ISynchronizationView> {
        public final String message;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessage1Command(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
            // Stores the text itself rather than a resource id, so replay shows the same string
            // the presenter built.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.showSnackBarMessage(message, isShortDuration, type);
        }
    }

    public class ShowSnackBarMessage2Command extends ViewCommand<ISynchronizationView> {
        public final int messageId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;

        public ShowSnackBarMessage2Command(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs) {
            // The only snack bar command that takes both a resource id and formatArgs without a
            // quantity; apply restores that exact overload.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.isShortDuration = isShortDuration;
            this.type = type;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(ISynchronizationView mvpView) {
            mvpView.showSnackBarMessage(messageId, isShortDuration, type, formatArgs);
        }
    }
}
