/*
 * Carries an int message id as a BookDownloadEvent whose getEventType returns MESSAGE_EVENT for
 * every instance; the id is fixed at construction.
 */
package unnamed;

import com.zalratec.books.interactors.actions.BookDownloadEvent;
import com.zalratec.books.interactors.actions.BookDownloadEventType;

public final class MessageEvent implements BookDownloadEvent {

    public final int messageId;

    public MessageEvent(int messageId) {
        this.messageId = messageId;
    }

    @Override public final BookDownloadEventType getEventType() {
        return BookDownloadEventType.MESSAGE_EVENT;
    }

}
