/*
 * Saves a bookmark for one book and position when run, and returns the saved Bookmark or null. It
 * opens the DAO and looks the book up by id. It then either updates the stored bookmark at the
 * same book and position or creates a new one. Finally it closes the DAO and notifies its
 * listeners.
 */
package unnamed;

import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Saves a bookmark for the book.
 */
public final class BookmarkSaveTask implements Callable {

    public final BookDao bookDatabase;
    public final long bookId;
    public final int position;
    public final String chapterName;
    public final String text;

    public BookmarkSaveTask(
            BookDao bookDatabase,
            long bookId,
            int position,
            String chapterName,
            String text
    ) {
        this.bookDatabase = bookDatabase;
        this.bookId = bookId;
        this.position = position;
        this.chapterName = chapterName;
        this.text = text;
    }

    @Override
    public final Object call() {
        final int finalPosition = position;
        final String finalChapterName = chapterName;
        final String finalText = text;
        final BookDao dao = bookDatabase;
        Bookmark bookmark = null;
        // A failed open or an unknown book id leaves the result null, and the close and notify at
        // the end still run.
        if (dao.open()) {
            final BookRecord record = dao.getBookById(bookId);
            if (record != null) {
                try {
                    final Bookmark newBookmark = new Bookmark(record, finalPosition, finalChapterName, finalText);
                    // Matches on book id and position, so saving twice at one position updates
                    // rather than duplicates; here the new object only supplies values.
                    final Bookmark existing = (Bookmark) ((ORMLiteHelper) dao.helper).getDao(Bookmark.class)
                            .queryBuilder().where().eq("book_id", record.getId()).and()
                            .eq("position", newBookmark.getPosition()).queryForFirst();
                    // Only the chapter name and the ancient flag are copied; the stored text stays
                    // as it was.
                    if (existing != null) {
                        existing.setChapterName(newBookmark.getChapterName());
                        existing.setAncient(newBookmark.isAncient());
                        ((ORMLiteHelper) dao.helper).getBookmarkDao().update(existing);
                        bookmark = existing;
                    } else {
                        ((ORMLiteHelper) dao.helper).getBookmarkDao().create(newBookmark);
                        bookmark = newBookmark;
                    }
                } catch (SQLException ignored) {
                }
            }
        }
        dao.close();
        dao.notifyChanged();
        return bookmark;
    }
}
