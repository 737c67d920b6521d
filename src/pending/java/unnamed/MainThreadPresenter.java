/*
 * Builds a module on an activity state and gives its collaborators a reference back to the module.
 * It also creates a handler on the main looper on demand. isEnabled always returns false.
 */
package unnamed;

import android.os.Looper;

public final class MainThreadPresenter extends BaseModule {

    public final DownloadListenerAdapter pendingAction = new DownloadListenerAdapter(this, 13);
    public final EngagementTracker helper = new EngagementTracker(this);

    public final ProviderLookup parentHolder;

    public MainThreadPresenter(ActivityState activityState) {
        super(activityState);

        this.parentHolder = new ProviderLookup();
        this.parentHolder.key = this;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    public LoaderHandler mainHandler;

    /**
     * The checkInitialized call runs first. The handler is created only on the first call, and
     * later calls keep the stored one.
     */
    public final void ensureMainHandler() {
        checkInitialized();
        if (mainHandler == null) {
            mainHandler = new LoaderHandler(
                Looper.getMainLooper(),
                4,
                false
            );
        }
    }
}
