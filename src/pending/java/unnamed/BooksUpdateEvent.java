package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BooksUpdateEvent implements Event2 {
    public final List booksWithUpdate;

    public BooksUpdateEvent(List booksWithUpdate) {
        // A null list is rejected at construction.
        Intrinsics.checkNotNullParameter(booksWithUpdate, "booksWithUpdate");
        this.booksWithUpdate = booksWithUpdate;
    }

    @Override
    public final EventType getType() {
        // Travels as a DOWNLOAD_PROGRESS_UPDATE event.
        return EventType.DOWNLOAD_PROGRESS_UPDATE;
    }
}
