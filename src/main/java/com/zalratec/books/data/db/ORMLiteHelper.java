/*
 * Builds on ORMLiteHelperCommon to define the app's SQLite schema through ORMLite: cached Dao
 * objects for the book-store, shelf and shelf-link tables, table creation in onCreate, and a
 * series of migrateToN overrides that change existing tables in place. Most migrations first ask
 * the inherited columnExists whether a column is absent and only then run ALTER TABLE, so a step
 * tolerates a column that is already there. Several steps also backfill data, such as random UUID
 * strings or sync flags. migrateTo24 copies cloud ids from cloud_book_data into files and then
 * drops that table.
 */
package com.zalratec.books.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalratec.books.App;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.zalratec.books.data.db.dao.DaoSyncWrapper;

public class ORMLiteHelper extends ORMLiteHelperCommon {
    /**
     * Wraps shelfRecordDao and is handed out by getDaoShelf; it stays null until getDaoShelf first
     * runs.
     */
    public DaoSyncWrapper<ShelfRecord> shelfRecordIdHelper;
    /**
     * Raw Dao fields stay null until their getter first fills them through the inherited getDao,
     * and are then reused on later calls.
     */
    public Dao shelfRecordDao;
    public Dao shelfBookLinkDao;
    public Dao bookFromStoreDao;

    public Dao reserveDao1;
    public Dao reserveDao2;
    public Dao reserveDao3;
    public Dao reserveDao4;


    public ORMLiteHelper(Context context) {
        super(context);
    }

    /**
     * Returns the cached Dao, creating it on the first call; the raw field is returned as a typed
     * Dao, so the generic types are not checked here.
     */
    public final Dao<BookFromStore, Long> getDaoBookFromStore() throws SQLException {
        if (bookFromStoreDao == null) {
            bookFromStoreDao = getDao(BookFromStore.class);
        }
        return bookFromStoreDao;
    }

    /**
     * The shelf record Dao must exist before the wrapper is built from it. Both are created
     * once and then reused.
     */
    public final DaoSyncWrapper<ShelfRecord> getDaoShelf() throws SQLException {
        if (shelfRecordDao == null) {
            shelfRecordDao = getDao(ShelfRecord.class);
        }
        if (shelfRecordIdHelper == null) {
            shelfRecordIdHelper = new DaoSyncWrapper<ShelfRecord>(shelfRecordDao);
        }
        return shelfRecordIdHelper;
    }

    /**
     * Uses the same create-once-then-reuse pattern as getDaoBookFromStore.
     */
    public final Dao<ShelfBookLink, Long> getDaoShelfBookLink() throws SQLException {
        if (shelfBookLinkDao == null) {
            shelfBookLinkDao = getDao(ShelfBookLink.class);
        }
        return shelfBookLinkDao;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // The three tables are created before super.onCreate runs, and createTableIfNotExists
        // makes any table that already exists a no-op.
        try {
            TableUtils.createTableIfNotExists(connectionSource, ShelfBookLink.class);
            TableUtils.createTableIfNotExists(connectionSource, ShelfRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, BookFromStore.class);

            super.onCreate(sqLiteDatabase, connectionSource);

        } catch (SQLException e) {
            // The SQLException is logged and not rethrown, so a failure here does not reach the
            // caller of onCreate.
            Log.e("ORMLiteHelper", "Failed to create database", e);
        }
    }

    @Override
    public final void migrateTo10(ConnectionSource connectionSource) throws SQLException {
        // createTableIfNotExists lets this step run against a database that already has these
        // tables without raising an error.
        TableUtils.createTableIfNotExists(connectionSource, ShelfBookLink.class);
        TableUtils.createTableIfNotExists(connectionSource, ShelfRecord.class);
    }

    @Override
    public final void migrateTo12(SQLiteDatabase db) {
        // Each column is checked and added on its own, so a database missing only one of the two
        // columns gets just that one.
        if (!columnExists(db, "books", "book_file_status")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'book_file_status' INT DEFAULT 0");
        }
        if (!columnExists(db, "books", "count_of_search_for_missing_file")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'count_of_search_for_missing_file' INT DEFAULT 0");
        }
    }

    @Override
    public final void migrateTo13(SQLiteDatabase db) {
        if (!columnExists(db, "books", "count_as_missing_book")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'count_as_missing_book' INT DEFAULT 0");
        }
    }

    @Override
    public final void migrateTo14(SQLiteDatabase db) {
        if (!columnExists(db, "books", "mark_as_deleted")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'mark_as_deleted' INT DEFAULT 0");
            // server_id is added only inside the mark_as_deleted branch, so it depends on that
            // column being absent rather than on its own check.
            db.execSQL("ALTER TABLE books ADD COLUMN 'server_id' BIGINT");
        }
        if (!columnExists(db, "books", "book_from_store_id")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'book_from_store_id' INT");
        }
    }

    @Override
    public final void migrateTo15(SQLiteDatabase db) {
        // Adds hidden with a default of 0, then the UPDATE writes 0 into every existing shelf row.
        if (!columnExists(db, "shelves", "hidden")) {
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'hidden' INT DEFAULT 0");
            db.execSQL("UPDATE shelves SET hidden=0");
        }
    }

    @Override
    public final void migrateTo19(SQLiteDatabase db) {
        //Books
        if (!columnExists(db, "books", "uuid")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'uuid' VARCHAR");
        }
        // Builds a 36-character, version-4-style UUID string in SQL: 8 hex, 4 hex, '4' plus 3 hex,
        // one of A, B, 8 or 9 plus 3 hex, then 12 hex. For example, when abs(random()) % 4 is 2,
        // substr picks position 3 of 'AB89', which is '8'. With no WHERE clause, every books row
        // receives a new value, including rows that already had one.
        db.execSQL("UPDATE books SET uuid=hex( randomblob(4)) || '-' || hex( randomblob(2))\n" +
                "             || '-' || '4' || substr( hex( randomblob(2)), 2) || '-'\n" +
                "             || substr('AB89', 1 + (abs(random()) % 4) , 1)  ||\n" +
                "             substr(hex(randomblob(2)), 2) || '-' || hex(randomblob(6))");
        if (!columnExists(db, "books", "last_update")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'last_update' INT DEFAULT 0");
        }
        if (!columnExists(db, "books", "creation_date")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'creation_date' INT DEFAULT 0");
        }
        if (!columnExists(db, "books", "deleted")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'deleted' INT DEFAULT 0");
        }
        if (!columnExists(db, "books", "book_sync_status")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'book_sync_status' INT DEFAULT 0");
        }
        // Marks books with a non-null cloud_book_data as status 1; this runs on every call and
        // needs that column to exist in books.
        db.execSQL("UPDATE books SET book_sync_status=1 WHERE cloud_book_data IS NOT NULL");

        //Quotes
        if (!columnExists(db, "quotes", "uuid")) {
            db.execSQL("ALTER TABLE quotes ADD COLUMN 'uuid' VARCHAR");
        }
        // Applies the same UUID expression as for books to every quotes row.
        db.execSQL("UPDATE quotes SET uuid=hex( randomblob(4)) || '-' || hex( randomblob(2))\n" +
                "             || '-' || '4' || substr( hex( randomblob(2)), 2) || '-'\n" +
                "             || substr('AB89', 1 + (abs(random()) % 4) , 1)  ||\n" +
                "             substr(hex(randomblob(2)), 2) || '-' || hex(randomblob(6))");
        if (!columnExists(db, "quotes", "last_update")) {
            db.execSQL("ALTER TABLE quotes ADD COLUMN 'last_update' INT DEFAULT 0");
        }
        if (!columnExists(db, "quotes", "creation_date")) {
            db.execSQL("ALTER TABLE quotes ADD COLUMN 'creation_date' INT DEFAULT 0");
        }
        if (!columnExists(db, "quotes", "deleted")) {
            db.execSQL("ALTER TABLE quotes ADD COLUMN 'deleted' INT DEFAULT 0");
        }

        //Bookmarks
        if (!columnExists(db, "bookmarks", "uuid")) {
            db.execSQL("ALTER TABLE bookmarks ADD COLUMN 'uuid' VARCHAR");
        }
        // Applies the same UUID expression to every bookmarks row.
        db.execSQL("UPDATE bookmarks SET uuid=hex( randomblob(4)) || '-' || hex( randomblob(2))\n" +
                "             || '-' || '4' || substr( hex( randomblob(2)), 2) || '-'\n" +
                "             || substr('AB89', 1 + (abs(random()) % 4) , 1)  ||\n" +
                "             substr(hex(randomblob(2)), 2) || '-' || hex(randomblob(6))");
        if (!columnExists(db, "bookmarks", "last_update")) {
            db.execSQL("ALTER TABLE bookmarks ADD COLUMN 'last_update' INT DEFAULT 0");
        }
        if (!columnExists(db, "bookmarks", "creation_date")) {
            db.execSQL("ALTER TABLE bookmarks ADD COLUMN 'creation_date' INT DEFAULT 0");
        }
        if (!columnExists(db, "bookmarks", "deleted")) {
            db.execSQL("ALTER TABLE bookmarks ADD COLUMN 'deleted' INT DEFAULT 0");
        }

        //Files
        if (!columnExists(db, "files", "uuid")) {
            db.execSQL("ALTER TABLE files ADD COLUMN 'uuid' VARCHAR");
        }
        // Applies the same UUID expression to every files row.
        db.execSQL("UPDATE files SET uuid=hex( randomblob(4)) || '-' || hex( randomblob(2))\n" +
                "             || '-' || '4' || substr( hex( randomblob(2)), 2) || '-'\n" +
                "             || substr('AB89', 1 + (abs(random()) % 4) , 1)  ||\n" +
                "             substr(hex(randomblob(2)), 2) || '-' || hex(randomblob(6))");
        if (!columnExists(db, "files", "last_update")) {
            db.execSQL("ALTER TABLE files ADD COLUMN 'last_update' INT DEFAULT 0");
        }
        if (!columnExists(db, "files", "creation_date")) {
            db.execSQL("ALTER TABLE files ADD COLUMN 'creation_date' INT DEFAULT 0");
        }
        if (!columnExists(db, "files", "deleted")) {
            db.execSQL("ALTER TABLE files ADD COLUMN 'deleted' INT DEFAULT 0");
        }
    }

    @Override
    public final void migrateTo20(SQLiteDatabase db) {
        //Shelves
        if (!columnExists(db, "shelves", "uuid")) {
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'uuid' VARCHAR");
        }
        // Shelves get the same UUID backfill, which overwrites any existing values; the sync
        // columns added below mirror the ones migrateTo19 gave to books, quotes, bookmarks and
        // files.
        db.execSQL("UPDATE shelves SET uuid=hex( randomblob(4)) || '-' || hex( randomblob(2))\n" +
                "             || '-' || '4' || substr( hex( randomblob(2)), 2) || '-'\n" +
                "             || substr('AB89', 1 + (abs(random()) % 4) , 1)  ||\n" +
                "             substr(hex(randomblob(2)), 2) || '-' || hex(randomblob(6))");
        if (!columnExists(db, "shelves", "creation_date")) {
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'creation_date' INT DEFAULT 0");
        }
        if (!columnExists(db, "shelves", "deleted")) {
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'deleted' INT DEFAULT 0");
        }
        if (!columnExists(db, "shelves", "last_update")) {
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'last_update' INT DEFAULT 0");
        }
    }

    @Override
    public final void migrateTo21(SQLiteDatabase db) {
        //Shelves
        if (!columnExists(db, "shelves", "shelf_type")) {
            // New shelves columns default to type 0; the on_finished_shelf_start_date column on
            // books has no default, so existing rows read NULL.
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'shelf_type' INT DEFAULT 0");
        }

        //Books
        if (!columnExists(db, "books", "on_finished_shelf_start_date")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'on_finished_shelf_start_date' INT");
        }
    }

    @Override
    public final void migrateTo22(SQLiteDatabase db) {
        if (!columnExists(db, "shelves", "chained_folder_path")) {
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'chained_folder_path' VARCHAR");
        }

        // Runs on every call, not only when the column was just added, and needs the shelf_type
        // column from migrateTo21 to exist already.
        db.execSQL("UPDATE shelves SET shelf_type=2 WHERE chained_folder_path IS NOT NULL");
    }

    /**
     * Uses the ConnectionSource to create the BookSearchHistory table through ORMLite, and uses
     * raw ALTER TABLE statements for the new bookmark and quote columns.
     */
    @Override
    public final void migrateTo23(SQLiteDatabase db,
                                         ConnectionSource connectionSource) throws SQLException {

        //BookSearchHistory
        TableUtils.createTableIfNotExists(connectionSource, BookSearchHistory.class);

        //Bookmarks
        if (!columnExists(db, "bookmarks", "name")) {
            db.execSQL("ALTER TABLE bookmarks ADD COLUMN 'name' VARCHAR");
        }

        //quotes
        if (!columnExists(db, "quotes", "quote_color")) {
            db.execSQL("ALTER TABLE quotes ADD COLUMN 'quote_color' VARCHAR");
        }
    }

    @Override
    public final void migrateTo24(SQLiteDatabase db) {
        //files table
        if (!columnExists(db, "files", "cloud_id")) {
            db.execSQL("ALTER TABLE files ADD COLUMN 'cloud_id' VARCHAR");
        }
        if (!columnExists(db, "files", "exists")) {
            // exists defaults to 1, so every existing file row reads as present after the column
            // is added.
            db.execSQL("ALTER TABLE files ADD COLUMN 'exists' INT DEFAULT 1");

            //Set flag for check files
            if (context instanceof App) {
                App app = ((App) context);
                app.userSettings.prefs.setLongValue("last_check_missing_book_files_time", 0L);
            }
        }

        //books table
        if (!columnExists(db, "books", "has_full_sized_cover")) {
            // The default of 1 applies to rows inserted later, while the UPDATE below sets every
            // existing book to 0.
            db.execSQL("ALTER TABLE books ADD COLUMN 'has_full_sized_cover' INT DEFAULT 1");
            db.execSQL("UPDATE books SET has_full_sized_cover=0");
        }

        // Maps the file id of each book to its cloud_book_data id, skipping rows where that id
        // reads as 0. If two books share a file id, the later row read wins.
        Map<Integer, Integer> fileId2CloudDataIdMap = new HashMap<>();
        try (Cursor cursor = db.query("books", new String[]{"file", "cloud_book_data"},
                null, null,
                null, null, null)) {
            // moveToFirst returns false on an empty table, which skips the loop and leaves the map
            // empty.
            if (cursor != null && cursor.moveToFirst()) {
                int idxFileId = cursor.getColumnIndex("file");
                int idxCloudBookDataId = cursor.getColumnIndex("cloud_book_data");
                do {
                    int fileId = cursor.getInt(idxFileId);
                    int cloudDataId = cursor.getInt(idxCloudBookDataId);
                    if (cloudDataId != 0) {
                        fileId2CloudDataIdMap.put(fileId, cloudDataId);
                    }
                } while (cursor.moveToNext());
            }
        }

        //Read all cloud_book_data
        Map<Integer, String> id2CloudIdMap = new HashMap<>();
        try (Cursor cursor = db.query("cloud_book_data", new String[]{"id", "cloud_id"},
                null, null,
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int idxId = cursor.getColumnIndex("id");
                int idxCloudId = cursor.getColumnIndex("cloud_id");
                do {
                    int id = cursor.getInt(idxId);
                    String cloudId = cursor.getString(idxCloudId);
                    if (id != 0) {
                        id2CloudIdMap.put(id, cloudId);
                    }
                } while (cursor.moveToNext());
            }
        }

        // Joins the two maps. For example, a book with file 5 and cloud_book_data 3, plus a
        // cloud_book_data row with id 3 and cloud_id "abc", writes "abc" into files row 5. File
        // ids with no matching cloud_id, or whose cloud_id is null, are left unchanged.
        for (int fileId : fileId2CloudDataIdMap.keySet()) {
            int cloudDataId = fileId2CloudDataIdMap.get(fileId);
            String cloudId = id2CloudIdMap.get(cloudDataId);

            if (cloudId != null) {
                ContentValues values = new ContentValues();
                values.put("cloud_id", cloudId);

                // All reads from cloud_book_data must finish before the DROP below; after the drop
                // this data can no longer be read.
                db.update("files", values, "id=?",
                        new String[]{Integer.toString(fileId)});
            }
        }

        //Delete old table
        db.execSQL("DROP TABLE IF EXISTS cloud_book_data");
    }

    @Override
    public final void migrateTo26(SQLiteDatabase db) {
        // Repeats the DROP with IF EXISTS, so it does nothing when migrateTo24 has already removed
        // the table.
        if (!columnExists(db, "bookmarks", "ancient")) {
            db.execSQL("ALTER TABLE bookmarks ADD COLUMN 'ancient' INT DEFAULT 0");
        }

        //Delete old table
        db.execSQL("DROP TABLE IF EXISTS cloud_book_data");
    }

    @Override
    public final void migrateTo27(SQLiteDatabase db) {
        //Reset last action date of books never read past the start
        db.execSQL("UPDATE books SET last_action_date = 0 WHERE last_action_date > 0 AND max_read_position = 0");
    }

    /**
     * Repeats the reset from migrateTo27. Rows reset there already have last_action_date 0 and no
     * longer match, so running both changes nothing extra.
     */
    @Override
    public final void migrateTo28(SQLiteDatabase db) {
        //Reset last action date of books never read past the start
        db.execSQL("UPDATE books SET last_action_date = 0 WHERE last_action_date > 0 AND max_read_position = 0");

        //Shelves
        if (!columnExists(db, "shelves", "update_books_date")) {
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'update_books_date' INT DEFAULT 0");
        }

    }

    /**
     * Only shelves that are both of type 1 and flagged deleted go back to type 0; other type-1
     * shelves keep their type.
     */
    @Override
    public final void migrateTo29(SQLiteDatabase db) {
        //Reset type of deleted shelves of type 1
        db.execSQL("UPDATE shelves SET shelf_type = 0 WHERE shelf_type = 1 AND deleted = 1");
    }

    @Override
    public final void migrateTo30(SQLiteDatabase db) {
        //Files
        if (!columnExists(db, "files", "last_sync_status")) {
            // Existing file rows read the default of 0 for the new column.
            db.execSQL("ALTER TABLE files ADD COLUMN 'last_sync_status' INT DEFAULT 0");
        }

    }

    @Override
    public final void migrateTo31(SQLiteDatabase db) {
        //Books
        if (!columnExists(db, "books", "default_cover_parameters")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'default_cover_parameters' VARCHAR");
        }
    }

    @Override
    public final void migrateTo32(ConnectionSource connectionSource) throws SQLException {
        // The FavoriteUrl table is created only if it is missing, so the step can run again
        // without error.
        TableUtils.createTableIfNotExists(connectionSource, FavoriteUrl.class);
    }

    @Override
    public final void migrateTo33(ConnectionSource connectionSource) throws SQLException {
        // BookFromStore is also created in onCreate; createTableIfNotExists keeps both paths from
        // clashing on the same database.
        TableUtils.createTableIfNotExists(connectionSource, BookFromStore.class);
    }

    @Override
    public final void migrateTo34(SQLiteDatabase db) {
        final String FIELD_TABLE_FILES = "files";

        // The constant is used only in the columnExists check; the ALTER statement spells out the
        // table name itself.
        if (!columnExists(db, FIELD_TABLE_FILES, "parent")) {
            db.execSQL("ALTER TABLE files ADD COLUMN 'parent' INT");
        }

        // All four author columns are added only when uuid is missing, and the UUID backfill then
        // fills only rows whose uuid is NULL.
        if (!columnExists(db, "authors", "uuid")) {
            db.execSQL("ALTER TABLE authors ADD COLUMN 'uuid' VARCHAR");
            db.execSQL("ALTER TABLE authors ADD COLUMN 'creation_date' INT DEFAULT 0");
            db.execSQL("ALTER TABLE authors ADD COLUMN 'last_update' INT DEFAULT 0");
            db.execSQL("ALTER TABLE authors ADD COLUMN 'deleted' INT DEFAULT 0");
            db.execSQL("UPDATE authors SET uuid = hex( randomblob(4)) || '-' || hex( randomblob(2))\n" +
                    "             || '-' || '4' || substr( hex( randomblob(2)), 2) || '-'\n" +
                    "             || substr('AB89', 1 + (abs(random()) % 4) , 1)  ||\n" +
                    "             substr(hex(randomblob(2)), 2) || '-' || hex(randomblob(6)) WHERE uuid IS NULL");
        }

        // The web position columns on quotes and books have no default, so existing rows read
        // NULL.
        if (!columnExists(db, "quotes", "position_web")) {
            db.execSQL("ALTER TABLE quotes ADD COLUMN 'position_web' INT");
        }

        if (!columnExists(db, "books", "max_position_web")) {
            db.execSQL("ALTER TABLE books ADD COLUMN 'max_position_web' INT");
        }
    }

    @Override
    public final void migrateTo35(SQLiteDatabase db) {
        final String FIELD_TABLE_SHELVES = "shelves";

        // books_sort defaults to 0 for every existing shelf row.
        if (!columnExists(db, FIELD_TABLE_SHELVES, "books_sort")) {
            db.execSQL("ALTER TABLE shelves ADD COLUMN 'books_sort' INT DEFAULT 0");
        }
    }
}
