/*
 * Wraps the list of books that have updates as a book download event whose type is always
 * DOWNLOAD_PROGRESS_UPDATE; the constructor rejects a null list.
 */
package unnamed;

import com.zalratec.books.interactors.actions.BookDownloadEvent;
import com.zalratec.books.interactors.actions.BookDownloadEventType;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BooksUpdateEvent implements BookDownloadEvent {
    public final List booksWithUpdate;

    public BooksUpdateEvent(List booksWithUpdate) {
        Intrinsics.checkNotNullParameter(booksWithUpdate, "booksWithUpdate");
        this.booksWithUpdate = booksWithUpdate;
    }

    @Override
    public final BookDownloadEventType getEventType() {
        return BookDownloadEventType.DOWNLOAD_PROGRESS_UPDATE;
    }
}
