/*
 * Queries book records not flagged deleted and collects either their book files or their
 * cover-page files. Only records whose file has a cloud file id are kept. The database helper is
 * opened before the query and released afterwards, whether or not opening succeeded.
 */
package unnamed;

import com.zalratec.books.data.db.BookRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class CloudFileLister {
    public final DatabaseManager dbHelper;

    public CloudFileLister(final DatabaseManager dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Returns null when the helper cannot be opened or the query throws SQLException, and
     * otherwise a possibly empty list. An argument of 1 selects cover pages, and any other value
     * selects book files.
     */
    public final ArrayList listCloudFiles(final int n) {
        final boolean wantCovers = n == 1;
        final DatabaseManager dbHelper = this.dbHelper;
        ArrayList query = null;
        if (dbHelper.openHelper()) {
            try {
                // not().eq keeps rows whose deleted column is anything other than TRUE.
                List<BookRecord> records = dbHelper.helper.getDao(BookRecord.class).queryBuilder().where().not().eq("deleted", Boolean.TRUE).query();
                query = new ArrayList();
                for (BookRecord bookRecord : records) {
                    // A record with no file, or whose file has no cloud id, is skipped even when
                    // covers are requested.
                    if (bookRecord.getFile() == null) {
                        continue;
                    }
                    if (bookRecord.getFile().getCloudFileId() == null) {
                        continue;
                    }
                    if (wantCovers) {
                        query.add(bookRecord.getCoverPageFile());
                    }
                    else {
                        query.add(bookRecord.getFile());
                    }
                }
            }
            catch (SQLException ex) {
            }
        }
        dbHelper.releaseHelper();
        return query;
    }
}
