/*
 * Maps values for book-deletion steps, with kind choosing the step and owner supplying the
 * scheduler, selection, notifier, repository and context. Kind 1 creates an instance of kind 2,
 * which has no case of its own, so that instance runs the default branch that builds the delete
 * task.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

public final class BookSetFunction implements ResultMapper2 {

    /**
     * Kind 2, and any value other than 0, 1, 3, 4 and 5, reaches the default branch.
     */
    public final int kind;
    public final BookDeletionController owner;

    public BookSetFunction(BookDeletionController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object item) {

        switch (this.kind) {
            case 0: {
                Boolean bool = (Boolean) item;
                // The Boolean is ignored, and every input maps to the owner's I/O scheduler.
                return this.owner.ioScheduler;
            }
            case 1: {
                Long it = (Long) item;
                // The Long is ignored, and the kind 2 instance wrapped in the ErrorObservable runs
                // the default branch.
                BookSetFunction instance = new BookSetFunction(this.owner, 2);
                return new ErrorObservable(instance, 1);
            }
            case 3: {
                Set ids = (Set) item;
                // Clears the owner's selection and passes the same set on unchanged.
                this.owner.selectedBookIds.clear();
                return ids;
            }
            case 4: {
                Set ids = (Set) item;
                this.owner.showDeleteNotifications();
                return ids;
            }
            case 5: {
                Set ids = (Set) item;
                // The flags are fixed, and the set itself is the only varying input to
                // buildDeleteSingle.
                return this.owner.buildDeleteSingle(ids, false, false, true, true, null, null);
            }
            default: {
                Set ids = (Set) item;
                BookDeletionController owner = this.owner;
                NotificationPanelController notificationPanelManager = owner.notifier;
                // The set size goes with the event as a string, so three ids send "3".
                int size = ids.size();
                NotificationPanelController.sendEvent("\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u043a\u043d\u0438\u0433",
                        "\u041c\u0443\u043b\u044c\u0442\u0438\u0443\u0434\u0430\u043b\u0435\u043d\u0438\u0435",
                        String.valueOf(size));
                ReaderBookManager bookRepository = owner.bookRepository;
                Context localContext = owner.context;

                // The task gets the owner's repository, context and notifier together with the
                // chosen ids.
                BookDeleteTask deleteTask = new BookDeleteTask(bookRepository, localContext, ids, notificationPanelManager);
                return new CachedLoader(deleteTask, 5);
            }
        }
    }
}
