/*
 * Deletes a selection of books through reactive chains. buildDeletion takes the current selection,
 * marks those books deleted in the library and passes the result through numbered DeletionStep
 * stages. createDeletionFlow extends that chain with per-book deletion, tagging and a final
 * flatMap. startDeletion subscribes to the flow and keeps the subscriber in pendingSubscription.
 * resubscribe, and buildDeletion when books are selected, dispose that subscriber and any
 * pendingResubscription before starting new work.
 */
package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class BookRemover {
    public static final int INIT_STATE = 0;

    public final Context context;
    public final BookLibrary library;
    public final AnalyticsEvents notifier;
    public String deletionTag;
    public final DelayObservable delayPolicy;
    public boolean showProgress;
    /**
     * Books chosen for deletion; buildDeletion copies and then clears it, while resubscribe reads
     * it without clearing.
     */
    public Set selectedBooks;
    public ActionSubscriber pendingSubscription;
    /**
     * Subscription made by resubscribe; it is also held in subscriptions, so disposing the
     * composite cancels it.
     */
    private CallbackObserver pendingResubscription;
    public final CompositeDisposable subscriptions;

    public BookRemover(Context context, BookLibrary library, AnalyticsEvents notifier) {
        TimeUnit unit = TimeUnit.SECONDS;
        WorkScheduler scheduler = SchedulerHolder.mainScheduler;
        NullChecks.requireNonNull(unit, "unit is null");
        NullChecks.requireNonNull(scheduler, "scheduler is null");
        // Delay policy measured in seconds on the main scheduler; both arguments are null-checked
        // first.
        this.delayPolicy = new DelayObservable(unit, scheduler);
        this.subscriptions = new CompositeDisposable();
        this.selectedBooks = new HashSet();
        this.showProgress = false;
        this.library = library;
        this.notifier = notifier;
        this.context = context;
    }

    /**
     * Cancels any live deletion subscriber and the previous resubscription. Then, if books are
     * still selected, it starts a library update over them through DeletionStep stage 2. The
     * selection is not cleared here, so a second call builds the same update again after disposing
     * the first.
     */
    public final void resubscribe() {
        ActionSubscriber pending = pendingSubscription;
        if (pending != null && !pending.isDisposed()) {
            ActionSubscriber current = pendingSubscription;
            current.getClass();
            Disposables.dispose(current);
        }
        if (pendingResubscription != null) {
            pendingResubscription.dispose();
        }
        if (!selectedBooks.isEmpty()) {
            Set books = selectedBooks;
            BookLibrary lib = library;
            lib.getClass();
            LibraryUpdateTask task = new LibraryUpdateTask(lib, Boolean.FALSE, books, null, true, true, false);
            MappedSource chain = new MappedSource(new FileListSource(task, 2), new DeletionStep(this, 2), 1);
            CallbackObserver subscriber = chain.subscribeOn(SchedulerHolder.mainScheduler)
                    .subscribe(new ResultHandler(19), new ResultHandler(17));
            this.subscriptions.add(subscriber);
            this.pendingResubscription = subscriber;
        }
    }

    /**
     * Building the flow calls buildDeletion, which disposes the previous pendingSubscription when
     * books are selected; startDeletionNotification then stores the new subscriber in its place.
     */
    public final void startDeletion(Set books, boolean b1, boolean b2, boolean b3, boolean b4, Long shelfId, String deletionTag) {
        Observable flow = createDeletionFlow(books, b1, b2, b3, b4, shelfId, deletionTag);
        startDeletionNotification(flow);
    }

    private void startDeletionNotification(Observable flow) {
        Observable observed = flow.observeOn(SchedulerHolder.mainScheduler);
        ActionSubscriber subscriber = new ActionSubscriber(new ResultHandler(19), new ResultHandler(17));
        observed.subscribe(subscriber);
        this.pendingSubscription = subscriber;
    }

    public final ObservableChain buildDeletion() {
        if (!selectedBooks.isEmpty()) {
            ActionSubscriber pending = pendingSubscription;
            if (pending != null && !pending.isDisposed()) {
                ActionSubscriber current = pendingSubscription;
                current.getClass();
                Disposables.dispose(current);
            }

            if (pendingResubscription != null) {
                pendingResubscription.dispose();
            }

            // The task captures the copy, so clearing the shared set lets new selections gather
            // without changing the running task. For example, three selected books give a copy of
            // three, an empty selectedBooks, and an event reporting "3".
            Set booksCopy = new HashSet(selectedBooks);
            Set booksForTask = booksCopy;
            selectedBooks.clear();

            int size = booksCopy.size();
            AnalyticsEvents _notifier = notifier;
            _notifier.getClass();
            AnalyticsEvents.reportEvent("Удаление книг", "Мультиудаление", String.valueOf(size));
            BookLibrary lib = library;
            lib.getClass();
            Context context = this.context;

            Callable task = () -> {
                return lib.markBooksDeleted(context, booksForTask, _notifier);
            };

            return new MappedSource(new FileListSource(task, 2), new DeletionStep(this, 3), 1);
        }
        // With nothing selected, pending work is left running and the chain emits one empty set.
        return ObservableChain.just(new HashSet());
    }

    /**
     * Copies the caller's set so that later changes to it do not reach DeletionFunction. The
     * stages run in order: marked books, DeletionFunction, TagFunction, then DeletionStep stage 5.
     * The result is used directly if it can convert itself to an Observable; otherwise it is
     * wrapped in ErrorObservable.
     */
    public final Observable createDeletionFlow(Set books, boolean b1, boolean b2, boolean b3, boolean b4, Long shelfId, String tag) {
        Set booksCopy = new HashSet(books);
        ObservableChain markedBooks = buildDeletion();
        DeletionFunction fun1 = new DeletionFunction(this, b1, booksCopy, shelfId, b3, b4);
        MappedSource deletionSource = new MappedSource(markedBooks, fun1, 0);
        TagFunction tagAction = new TagFunction(this, tag, b2);
        MappedSource tagged = new MappedSource(deletionSource, tagAction, 1);

        DeletionStep action = new DeletionStep(this, 5);
        MappedSource intermediate2 = new MappedSource(tagged, action, 0);
        Observable flow = (Object) intermediate2 instanceof ObservableConverter
                ? ((ObservableConverter) (Object) intermediate2).toObservable()
                : new ErrorObservable(intermediate2, 5);

        DeletionStep singular = new DeletionStep(this, 0);
        // Expands each emitted item with DeletionStep stage 0, with no limit on how many inner
        // sources run at once.
        return flow.flatMap(singular, Integer.MAX_VALUE);
    }

    public final void notifyDeletionStatus() {
        AnalyticsEvents events = notifier;
        // Reports the selection size only when progress display is on; a null or empty deletionTag
        // skips the search action tracking.
        if (showProgress) {
            int size = selectedBooks.size();
            events.getClass();
            AnalyticsEvents.reportEvent("Удаление книг", "Мультиудаление", String.valueOf(size));
        }

        String tag = deletionTag;
        if (tag != null && tag.length() > 0) {
            events.getClass();
            AnalyticsEvents.trackSearchResultAction("Удаление");
        }
    }
}
