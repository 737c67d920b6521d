/*
 * Handles an activity resume (mode 0) or pause (any other mode) at a given time. On resume it
 * cancels pending lookup work and restarts engagement timing. It then clears the background flag
 * when sessions are off and updates the output file. On pause it posts a delayed pause task 2000
 * ms ahead, stops the engagement timer and sets the background flag when sessions are off. Both
 * paths require the main thread and an initialized presenter.
 */
package unnamed;

public final class ResumePauseTask implements Runnable {
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainThreadPresenter mainThreadPresenter = this.owner;
                mainThreadPresenter.checkMainThread();
                mainThreadPresenter.checkInitialized();
                long j = this.time;
                mainThreadPresenter.getLog().verbose.log(Long.valueOf(j), "Activity resumed, time");
                // With the session flag on, the tracker restarts if tracking is enabled or an
                // earlier pause set the background flag. Pending work is cancelled after that
                // restart, whereas the other branch cancels it first.
                if (((ActivityState) mainThreadPresenter.state).config.isFlagEnabled(null, ConfigRegistry.sessionFlag)) {
                    if (((ActivityState) mainThreadPresenter.state).config.isTrackingEnabled() || mainThreadPresenter.getPrefs().backgroundFlag.get()) {
                        EngagementTracker engagementTracker = mainThreadPresenter.engagementTracker;
                        engagementTracker.owner.checkMainThread();
                        // Cancelling the timer and setting both times to j makes engagement count
                        // from the resume moment.
                        engagementTracker.timer.cancel();
                        engagementTracker.startTime = j;
                        engagementTracker.lastTime = j;
                    }
                    mainThreadPresenter.providerLookup.cancelPending();
                } else {
                    mainThreadPresenter.providerLookup.cancelPending();
                    if (((ActivityState) mainThreadPresenter.state).config.isTrackingEnabled()) {
                        EngagementTracker engagementTracker2 = mainThreadPresenter.engagementTracker;
                        engagementTracker2.owner.checkMainThread();
                        engagementTracker2.timer.cancel();
                        engagementTracker2.startTime = j;
                        engagementTracker2.lastTime = j;
                    }
                }
                OutputFile outputFile = mainThreadPresenter.outputFile;
                ((MainThreadPresenter) outputFile.owner).checkMainThread();
                MainThreadPresenter mainThreadPresenter2 = (MainThreadPresenter) outputFile.owner;
                if (((ActivityState) mainThreadPresenter2.state).isEnabled()) {
                    // The background flag is cleared only when the session flag is off, which
                    // mirrors the pause branch that sets it only then.
                    if (!((ActivityState) mainThreadPresenter2.state).config.isFlagEnabled(null, ConfigRegistry.sessionFlag)) {
                        mainThreadPresenter2.getPrefs().backgroundFlag.set(false);
                    }
                    ((ActivityState) mainThreadPresenter2.state).clock.getClass();
                    outputFile.update(System.currentTimeMillis(), false);
                    return;
                }
                return;
            default:
                MainThreadPresenter mainThreadPresenter3 = this.owner;
                mainThreadPresenter3.checkMainThread();
                mainThreadPresenter3.checkInitialized();
                long j2 = this.time;
                mainThreadPresenter3.getLog().verbose.log(Long.valueOf(j2), "Activity paused, time");
                ProviderLookup providerLookup = mainThreadPresenter3.providerLookup;
                MainThreadPresenter mainThreadPresenter4 = (MainThreadPresenter) providerLookup.key;
                ((ActivityState) mainThreadPresenter4.state).clock.getClass();
                // The delayed task receives both the current wall-clock time and the event time
                // j2.
                DelayedPauseRunnable delayedPauseRunnable = new DelayedPauseRunnable(providerLookup, System.currentTimeMillis(), j2);
                // The task is stored on providerLookup as well as posted, so it stays reachable
                // after posting.
                providerLookup.holder = delayedPauseRunnable;
                mainThreadPresenter4.mainHandler.postDelayed(delayedPauseRunnable, 2000);
                if (((ActivityState) mainThreadPresenter3.state).config.isTrackingEnabled()) {
                    mainThreadPresenter3.engagementTracker.timer.cancel();
                }
                OutputFile outputFile2 = mainThreadPresenter3.outputFile;
                if (!((ActivityState) ((MainThreadPresenter) outputFile2.owner).state).config.isFlagEnabled(null, ConfigRegistry.sessionFlag)) {
                    ((MainThreadPresenter) outputFile2.owner).getPrefs().backgroundFlag.set(true);
                    return;
                }
                return;
        }
    }

    /**
     * mode picks the branch run() takes, and j is the event time that is logged and used by the
     * tracker.
     */
    public ResumePauseTask(MainThreadPresenter mainThreadPresenter, long j, int i) {
        this.mode = i;
        this.owner = mainThreadPresenter;
        this.time = j;
    }

    public final MainThreadPresenter owner;

    public final long time;
    public final int mode;
}
