/*
 * Marks an initialization stage complete on the owner's tracker, then completes the downstream.
 * kind chooses the stage: 0 records PRELOADED_BOOKS_DEPLOYED, and every other value records
 * DEFAULT_SHELVES_CREATED. Both branches first check owner and downstream for null, and the
 * tracker must be an InitStageTracker for the cast to succeed.
 */
package unnamed;

public final class DeploymentListener implements CompletionTask {
    public final SpinnerEventsListener owner;
    public final int kind;

    public DeploymentListener(SpinnerEventsListener spinnerEventsListener, int i) {
        this.kind = i;
        this.owner = spinnerEventsListener;
    }

    @Override
    public final void onComplete(Downstream downstream) {
        switch (this.kind) {
            case 0:
                SpinnerEventsListener spinnerEventsListener = this.owner;
                NullGuard.checkParameter(spinnerEventsListener, "this$0");
                NullGuard.checkParameter(downstream, "it");
                ((InitStageTracker) spinnerEventsListener.tracker).stages.markCompleted(InitStage.PRELOADED_BOOKS_DEPLOYED);
                // The stage is marked before the downstream is released.
                downstream.complete();
                return;
            default:
                SpinnerEventsListener spinnerEventsListener2 = this.owner;
                NullGuard.checkParameter(spinnerEventsListener2, "this$0");
                NullGuard.checkParameter(downstream, "it");
                ((InitStageTracker) spinnerEventsListener2.tracker).stages.markCompleted(InitStage.DEFAULT_SHELVES_CREATED);
                downstream.complete();
                return;
        }
    }
}
