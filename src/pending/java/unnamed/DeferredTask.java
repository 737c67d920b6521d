/*
 * One Runnable carries two unrelated jobs, and the kind each constructor fixes picks between them.
 * Kind 0, built from a MainPresenter, sends a number and two strings to the presenter's view as a
 * status. Kind 1 runs an event for a TaskContext. It first queues a settings job on the local
 * store, then hands the event over directly when online, or queues a fetch when offline. A store
 * failure schedules a retry.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.Objects;

public final class DeferredTask implements Runnable {
    /**
     * 0 selects the presenter status job and 1 the event job; run treats any non-zero value as the
     * event job.
     */
    public final int kind;
    public final Object owner;
    public final Object request;
    public final int retries;
    public final Object onDone;

    public DeferredTask(TaskContext owner, Event request, int retries, Runnable onDone) {
        this.kind = 1;
        this.owner = owner;
        this.request = request;
        this.retries = retries;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((CustomToastView) ((MainPresenter) owner).getViewState()).showStatus(retries, (String) request, (String) onDone);
                return;
            default:
                Event event = (Event) request;
                int i = retries;
                Runnable runnable = (Runnable) onDone;
                TaskContext owner = (TaskContext) this.owner;
                QueryTarget store = owner.store;
                try {
                    Reporter reporter = owner.reporter;
                    // A null reporter throws here, inside the try, so onDone still runs.
                    Objects.requireNonNull(reporter);
                    ((LocalEventStore) store).execute(new InvertTapZonesSettings(reporter, 9));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) owner.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // No active network, or one that is not connected, counts as offline.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        ((LocalEventStore) store).execute(new FetchRunnable(owner, event, i));
                        return;
                    } else {
                        owner.execute(event, i);
                        return;
                    }
                } catch (StoreException e) {
                    // The retry goes out with the attempt count raised by one, so 2 becomes 3.
                    owner.retryScheduler.schedule(event, i + 1, false);
                    return;
                } finally {
                    // Runs on every exit from the event job, including both early returns and the
                    // catch.
                    runnable.run();
                }
        }
    }

    public DeferredTask(MainPresenter presenter, int i, String str, String str2) {
        this.kind = 0;
        this.owner = presenter;
        this.retries = i;
        this.request = str;
        this.onDone = str2;
    }
}
