/*
 * Deletes books through reactive chains built around the selected-id set, DeleteBooksTask or
 * BookDeleteTask, and CachedLoader and MappedFlow stages, and sends analytics events about the
 * deletions. Before a new deletion starts, any live pendingDeletion is disposed so that at most
 * one scheduled deletion stays active. buildDeleteCompletable takes a snapshot of selectedBookIds
 * and clears it, so each selection is used by one batch only. buildDeleteSingle calls it while the
 * chain is being built, not when the chain is subscribed. scheduleDeletion subscribes that chain
 * and stores the subscription for later cancellation.
 */
package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class BookDeletionController {
    public final ReaderAnalytics notifier;
    public ConsumerSubscription pendingDeletion;
    public final Context context;
    public final ReaderBookManager bookRepository;

    public Set selectedBookIds = new HashSet<>();
    public boolean showDeleteToast = false;
    public String notificationTitle;

    public static final int NO_ACTION = 0;
    public final DisposableContainer compositeDisposable = new DisposableContainer();
    public final CachedLoader ioScheduler;

    /**
     * Only the scheduler ends up in ioScheduler; both arguments are null-checked first, so a
     * missing scheduler fails during construction.
     */
    public BookDeletionController(Context context, ReaderBookManager bookRepository, ReaderAnalytics notifier) {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        v03 scheduler = d13.c;
        GbkDecoder.requireNonNull(timeUnit, "unit is null");
        GbkDecoder.requireNonNull(scheduler, "scheduler is null");
        this.ioScheduler = new CachedLoader(scheduler);

        this.bookRepository = bookRepository;
        this.notifier = notifier;
        this.context = context;

    }


    /**
     * Cancels the live scheduled deletion, then deletes the current selection unless it is empty.
     * The subscription is added to compositeDisposable.
     */
    public final void deleteSelectedBooks() {
        if (this.pendingDeletion != null && !pendingDeletion.isDisposed()) {
            ul0.a(this.pendingDeletion);
        }
        if (!this.selectedBookIds.isEmpty()) {
            Set ids = this.selectedBookIds;

            // The live selectedBookIds set is passed here without a copy, and the selection is not
            // cleared afterwards.
            DeleteBooksTask task = new DeleteBooksTask(this.bookRepository, false, ids, null, true, true, false);
            CachedLoader single = new CachedLoader(task, 5);
            BookSetFunction bookSetFunction = new BookSetFunction(this, 3);
            MappedFlow subscribeOn = new MappedFlow(single, bookSetFunction, 1).subscribeOn(d13.c);
            ActionConsumer consumer = new ActionConsumer(16);
            ActionConsumer action = new ActionConsumer(14);
            ja0 subscribe = subscribeOn.subscribe(consumer, action);
            this.compositeDisposable.add(subscribe);
        }
    }

    /**
     * Builds the delete chain and subscribes it at once. The subscription is stored afterwards so
     * that later calls can dispose it.
     */
    public final void scheduleDeletion(Set bookIds, boolean ignoreLimit, boolean notify, boolean hasUpdateChecker, boolean showSearchDialog, Long delay, String uuid) {
        wb2 single = this.buildDeleteSingle(bookIds, ignoreLimit, notify, hasUpdateChecker, showSearchDialog, delay, uuid).h(d13.c);
        ActionConsumer consumer = new ActionConsumer(16);
        ActionConsumer action = new ActionConsumer(14);
        MultiTypeHandler action2 = wh1.r0;
        ConsumerSubscription observable = new ConsumerSubscription(consumer, action, action2);
        single.f(observable);
        this.pendingDeletion = observable;
    }

    /**
     * When ids are selected, cancels the pending deletion and logs a multi-delete event with the
     * batch size. For example, three ids send "3". It then returns a chain that runs
     * BookDeleteTask on a snapshot of the ids.
     */
    public final y63 buildDeleteCompletable() {
        if (!this.selectedBookIds.isEmpty()) {
            if (this.pendingDeletion != null && !pendingDeletion.isDisposed()) {
                ul0.a(this.pendingDeletion);
            }
            Set copy = new HashSet(this.selectedBookIds);
            // The selection is cleared before the task runs, so ids selected while it is working
            // go into the next batch.
            this.selectedBookIds.clear();
            int count = copy.size();
            ReaderAnalytics notifier = this.notifier;
            notifier.sendEvent("Удаление книг", "Мультиудаление", String.valueOf(count));
            BookDeleteTask task = new BookDeleteTask(this.bookRepository, this.context, copy, notifier);
            CachedLoader maybe = new CachedLoader(task, 5);
            BookSetFunction bookSetFunction = new BookSetFunction(this, 4);
            return  new MappedFlow(maybe, bookSetFunction, 1);
        } else {
            // With an empty selection, nothing is cancelled or logged, and the chain is built from
            // an empty set.
            return y63.b( new HashSet());
        }
    }

    /**
     * The caller's ids are copied before chaining. Calling this method has side effects right
     * away, because buildDeleteCompletable cancels the pending deletion and empties the selection.
     */
    public final wb2 buildDeleteSingle(Set bookIds, boolean ignoreLimit, boolean notify, boolean hasUpdateChecker, boolean showSearchDialog, Long delay, String uuid) {
        Set copy = new HashSet(bookIds);
        y63 single1 = this.buildDeleteCompletable();
        DeleteFilterFunction deleteFilter = new DeleteFilterFunction(this, ignoreLimit, copy, delay, hasUpdateChecker, showSearchDialog);
        MappedFlow filtered = new MappedFlow(single1, deleteFilter, 0);
        NotifyFunction notifyFunction = new NotifyFunction(this, uuid, notify);
        MappedFlow notified = new MappedFlow(filtered, notifyFunction, 1);
        BookSetFunction bookSetFunction = new BookSetFunction(this, 0);
        MappedFlow single = new MappedFlow(notified, bookSetFunction, 0);
        // A ConvertibleFlow result is converted directly; anything else is wrapped in
        // ErrorObservable.
        wb2 ignoreElement = ( (single instanceof ConvertibleFlow) ? ((ConvertibleFlow)single).toCompletable() : new ErrorObservable(single, 5));
        BookSetFunction bookSetFunction1 = new BookSetFunction(this, 1);
        return  ignoreElement.d(bookSetFunction1, Integer.MAX_VALUE);
    }

    /**
     * The two reports are independent, so one call may send both, either one, or neither.
     */
    public final void showDeleteNotifications() {
        if (this.showDeleteToast) {
            // The count is read from the current selection. After buildDeleteCompletable has run,
            // that selection is empty and the count is "0".
            int itemCount = this.selectedBookIds.size();

            ReaderAnalytics notifier = this.notifier;
            notifier.sendEvent("Удаление книг", "Мультиудаление", String.valueOf(itemCount));
        }

        String title = this.notificationTitle;
        if (title != null && title.length() > 0) {


            ReaderAnalytics notifier = this.notifier;
            notifier.reportSearchAction("Удаление");
        }


    }
}
