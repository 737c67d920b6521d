/*
 * Updates one stored quote's position, length, selected text and comment by id, runs as a
 * Callable, and returns the reloaded quote or null. The repository's readiness decides whether the
 * update runs at all. After that the repository is released and a refresh event is posted, whether
 * the update ran, succeeded or hit an SQLException.
 */
package unnamed;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class QuoteUpdateTask implements Callable {
    public final BookRepository session;
    public final long quoteId;
    public final int position;
    public final int length;
    public final String selectedText;
    public final String userComment;

    public QuoteUpdateTask(BookRepository session, long quoteId, int position, int length, String selectedText, String userComment) {
        this.session = session;
        this.quoteId = quoteId;
        this.position = position;
        this.length = length;
        this.selectedText = selectedText;
        this.userComment = userComment;
    }

    @Override
    public final Object call() {
        long quoteId = this.quoteId;
        int position = this.position;
        int length = this.length;
        String selectedText = this.selectedText;
        String userComment = this.userComment;
        BookRepository session = this.session;
        boolean ready = session.isReady();
        Quote quote = null;
        try {
            if (ready) {
                // The where clause that follows limits the update to the row carrying this quote
                // id.
                DelegatingHandler updateBuilder = ((ORMLiteHelper) session.helper).getQuoteIdHelper().updateBuilder();
                ((UpdateBuilder) updateBuilder.delegate).where().idEq(Long.valueOf(quoteId));
                updateBuilder.setColumn(position, "position");
                updateBuilder.setColumn(length, "length");
                updateBuilder.setColumn(selectedText, "selected_text");
                updateBuilder.setColumn(userComment, "user_comment");
                // position_web is reset to 0 on every update through this task.
                updateBuilder.setColumn(0, "position_web");
                // The quote is reloaded only when the update call returns 1; any other count
                // leaves the result null.
                if (updateBuilder.updateLastUpdateColumn() == 1) {
                    quote = (Quote) ((ORMLiteHelper) session.helper).getQuoteIdHelper().findById(quoteId);
                }
            }
        } catch (SQLException ignored) {
            // a failed update leaves the result as null
        }
        // This runs even when the repository was not ready or an SQLException was caught.
        session.release();
        session.postRefreshEvent();
        return quote;
    }
}
