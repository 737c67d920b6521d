/*
 * Opens the books.db SQLite database at schema version 35 through ORMLite, creating every entity
 * table on first install and walking an ordered chain of version-gated migration hooks on upgrade.
 * The hooks are empty here and a subclass may override them, while the single column addition for
 * version 11 runs inline. Once the database is open, callers reach data through the getDao*
 * methods, which lazily create each ORMLite DAO once and, for most entities, wrap it in a sync
 * wrapper; both objects are then cached in public fields and reused. A static flag records whether
 * an upgrade started below version 35.
 */
package com.zalratec.books.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import com.zalratec.books.data.db.dao.BookDaoSyncWrapper;
import com.zalratec.books.data.db.dao.DaoSyncWrapper;
import com.zalratec.books.data.db.dao.FileDaoSyncWrapper;

import unnamed.ReaderAnalytics;

/**
 * Класс, который вызывается ORMLite для инициализации БД
 */
public abstract class ORMLiteHelperCommon extends OrmLiteSqliteOpenHelper {

    // set when the database is upgraded from a version older than 35
    public static boolean upgradedBelow35;

    public final Context context;

    /**
     * Raw ORMLite DAOs, each null until its getter first runs; the getters both fill and read
     * these fields.
     */
    public Dao quoteDao;
    public Dao authorBookLinkDao;
    public Dao bookDao;
    public Dao fileRecordDao;
    public Dao authorDao;
    public Dao bookmarkDao;
    public Dao bookStatisticDao;
    public Dao bookSearchHistoryDao;
    public Dao favoriteUrlDao;

    /**
     * Sync wrappers, each built by its getter over the matching DAO field, so the DAO is always
     * created before its wrapper.
     */
    public BookDaoSyncWrapper bookRecordRepo;
    public FileDaoSyncWrapper fileRecordRepo;

    public DaoSyncWrapper<Author> authorRepo;
    public DaoSyncWrapper<Bookmark> bookmarkRepo;
    public DaoSyncWrapper<Quote> quoteRepo;
    public DaoSyncWrapper<BookStatisticRecord> bookStatisticRepo;
    public DaoSyncWrapper<FavoriteUrl> favoriteUrlRepo;

    /**
     * The file name and version passed up decide whether the platform calls onCreate (no file yet)
     * or onUpgrade (stored version lower than 35); the null argument selects the default cursor
     * factory.
     */
    public ORMLiteHelperCommon(Context context) {
        super(context, "books.db", null, 35);
        this.context = context;
    }

    /**
     * Detects a column by selecting every row of the table and asking the cursor for the column's
     * index, where -1 means absent. Any exception, such as a missing table, is swallowed and
     * yields false. The table name is concatenated into the SQL, so it must be a plain identifier.
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnToCheck) {
        boolean hasColumn = false;
        try {
            Cursor cursor = db.rawQuery("select * from " + tableName, null);
            int columnIndex = cursor.getColumnIndex(columnToCheck);
            hasColumn = columnIndex != -1;
            cursor.close();
        } catch (Exception e) {
            // Something went wrong. Missing the database? The table?

        }
        return hasColumn;
    }

    /**
     * Unlike most getters this returns the bare DAO with no wrapper; it is created on the first
     * call and cached.
     */
    public final Dao<BookSearchHistory, Long> getDaoBookSearchHistory() throws SQLException {
        if (bookSearchHistoryDao == null) {
            bookSearchHistoryDao = getDao(BookSearchHistory.class);
        }
        return bookSearchHistoryDao;
    }

    /**
     * Runs only for a fresh database file, creating all nine tables in order. An SQLException is
     * logged and not rethrown, so tables after the failing one stay uncreated while onCreate still
     * returns normally.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, BookRecord.class);
            TableUtils.createTable(connectionSource, FileRecord.class);
            TableUtils.createTable(connectionSource, Author.class);
            TableUtils.createTable(connectionSource, AuthorBookLink.class);
            TableUtils.createTable(connectionSource, Quote.class);
            TableUtils.createTable(connectionSource, Bookmark.class);
            TableUtils.createTable(connectionSource, BookSearchHistory.class);
            // These last two use the if-not-exists form, so an existing table of the same name
            // raises no error here.
            TableUtils.createTableIfNotExists(connectionSource, BookStatisticRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, FavoriteUrl.class);
        } catch (SQLException e) {
            Log.e(ORMLiteHelperCommon.class.getSimpleName(), "Failed to create tables", e);
        }
    }

    /**
     * Each step runs when the stored version is below its target, in ascending order, so an old
     * database passes through every later step; for example an upgrade from 20 runs the steps for
     * 21 through 35 in turn, and one from 35 or above runs none. There are no steps for 16 to 18
     * or for 25.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                int oldVersion, int newVersion) {
        // Set before the try block, so the flag is raised even if a step later fails; it is static
        // and nothing in this class resets it.
        if (oldVersion < 35) {
            upgradedBelow35 = true;
        }

        try {
            if (oldVersion < 10) {
                migrateTo10(connectionSource);
            }

            if (oldVersion < 11) {
                // Checked first because SQLite rejects adding a column that already exists, which
                // would abort every later step.
                if (!columnExists(database, "books", "last_read_page_end_position")) {
                    // Existing rows get 0 in the new column through the default.
                    database.execSQL("ALTER TABLE books ADD COLUMN '"
                            + "last_read_page_end_position" + "' INT DEFAULT 0");
                }
            }

            if (oldVersion < 12) {
                migrateTo12(database);
            }

            if (oldVersion < 13) {
                migrateTo13(database);
            }

            if (oldVersion < 14) {
                migrateTo14(database);
            }

            if (oldVersion < 15) {
                migrateTo15(database);
            }

            if (oldVersion < 19) {
                migrateTo19(database);
            }

            if (oldVersion < 20) {
                migrateTo20(database);
            }

            if (oldVersion < 21) {
                migrateTo21(database);
            }

            if (oldVersion < 22) {
                migrateTo22(database);
            }

            if (oldVersion < 23) {
                migrateTo23(database, connectionSource);
            }

            if (oldVersion < 24) {
                migrateTo24(database);
            }

            if (oldVersion < 26) {
                migrateTo26(database);
            }

            if (oldVersion < 27) {
                migrateTo27(database);
            }

            if (oldVersion < 28) {
                migrateTo28(database);
            }

            if (oldVersion < 29) {
                migrateTo29(database);
            }

            if (oldVersion < 30) {
                migrateTo30(database);
            }

            if (oldVersion < 31) {
                migrateTo31(database);
            }

            if (oldVersion < 32) {
                migrateTo32(connectionSource);
            }

            if (oldVersion < 33) {
                migrateTo33(connectionSource);
            }

            if (oldVersion < 34) {
                migrateTo34(database);
            }

            if (oldVersion < 35) {
                migrateTo35(database);
            }


        } catch (Exception e) {
            // Any failure stops the remaining steps; it is logged and reported to analytics with
            // the version pair but not rethrown, so onUpgrade returns normally.
            final String message = "Failed to upgrade: from " + oldVersion +
                    " to " + newVersion;
            Log.e(ORMLiteHelperCommon.class.getSimpleName(), message, e);
            ReaderAnalytics.reportErrorEvent("Ошибка обновления структуры базы данных",
                    message + ": " + e.toString());
        }
    }

    /**
     * Every migration hook is empty in this class; onUpgrade decides which of them run and a
     * subclass may override any of them.
     */
    public void migrateTo10(ConnectionSource connectionSource) throws SQLException {
    }

    public void migrateTo12(SQLiteDatabase database) {
    }

    public void migrateTo13(SQLiteDatabase database) {
    }

    public void migrateTo14(SQLiteDatabase database) {
    }

    public void migrateTo15(SQLiteDatabase db) {
    }

    public void migrateTo19(SQLiteDatabase database) {
    }

    public void migrateTo20(SQLiteDatabase database) {
    }

    public void migrateTo21(SQLiteDatabase database) {
    }

    public void migrateTo22(SQLiteDatabase database) {
    }

    /**
     * The only hook handed both the raw database and the ORMLite connection source.
     */
    public void migrateTo23(SQLiteDatabase database, ConnectionSource connectionSource)
            throws SQLException {
    }

    public void migrateTo24(SQLiteDatabase db) {
    }

    public void migrateTo26(SQLiteDatabase db) {
    }

    public void migrateTo27(SQLiteDatabase db) {
    }

    public void migrateTo28(SQLiteDatabase db) {
    }

    public void migrateTo29(SQLiteDatabase db) {
    }

    public void migrateTo30(SQLiteDatabase db) {
    }

    public void migrateTo31(SQLiteDatabase db) {
    }

    public void migrateTo32(ConnectionSource connectionSource) throws SQLException {
    }

    public void migrateTo33(ConnectionSource connectionSource) throws SQLException {
    }

    public void migrateTo34(SQLiteDatabase db) {

    }

    public void migrateTo35(SQLiteDatabase db) {
    }

    /**
     * The DAO and its wrapper are each built once and cached in public fields, so every call
     * returns the same wrapper.
     */
    public final DaoSyncWrapper<Author> getDaoAuthor() throws SQLException {
        if (authorDao == null) {
            authorDao = getDao(Author.class);
        }
        if (authorRepo == null) {
            authorRepo = new DaoSyncWrapper<Author>(authorDao);
        }
        return authorRepo;
    }

    /**
     * Returns the bare cached DAO with no wrapper, like the search history getter.
     */
    public final Dao<AuthorBookLink, Long> getDaoAuthorBookLink() throws SQLException {
        if (authorBookLinkDao == null) {
            authorBookLinkDao = getDao(AuthorBookLink.class);
        }
        return authorBookLinkDao;
    }

    /**
     * Book records use a dedicated wrapper type rather than the generic one; the DAO is created
     * first because the wrapper is built from it.
     */
    public final BookDaoSyncWrapper getDaoBook() throws SQLException {
        if (bookDao == null) {
            bookDao = getDao(BookRecord.class);
        }
        if (bookRecordRepo == null) {
            bookRecordRepo = new BookDaoSyncWrapper(bookDao);
        }
        return bookRecordRepo;
    }

    /**
     * Like getDaoBook, but over the FileRecord DAO with the file wrapper.
     */
    public final FileDaoSyncWrapper getDaoFile() throws SQLException {
        if (fileRecordDao == null) {
            fileRecordDao = getDao(FileRecord.class);
        }
        if (fileRecordRepo == null) {
            fileRecordRepo = new FileDaoSyncWrapper(fileRecordDao);
        }
        return fileRecordRepo;
    }

    /**
     * Same lazy, cached pattern as getDaoAuthor, applied to quotes.
     */
    public final DaoSyncWrapper<Quote> getDaoQuote() throws SQLException {
        if (quoteDao == null) {
            quoteDao = getDao(Quote.class);
        }
        if (quoteRepo == null) {
            quoteRepo = new DaoSyncWrapper<Quote>(quoteDao);
        }
        return quoteRepo;
    }

    public final DaoSyncWrapper<Bookmark> getDaoBookmark() throws SQLException {
        if (bookmarkDao == null) {
            bookmarkDao = getDao(Bookmark.class);
        }
        if (bookmarkRepo == null) {
            bookmarkRepo = new DaoSyncWrapper<Bookmark>(bookmarkDao);
        }
        return bookmarkRepo;
    }

    public final DaoSyncWrapper<BookStatisticRecord> getDaoBookStatistic() throws SQLException {
        if (bookStatisticDao == null) {
            bookStatisticDao = getDao(BookStatisticRecord.class);
        }
        if (bookStatisticRepo == null) {
            bookStatisticRepo = new DaoSyncWrapper<BookStatisticRecord>(bookStatisticDao);
        }
        return bookStatisticRepo;
    }

    public final DaoSyncWrapper<FavoriteUrl> getDaoFavoriteUrl() throws SQLException {
        if (favoriteUrlDao == null) {
            favoriteUrlDao = getDao(FavoriteUrl.class);
        }
        if (favoriteUrlRepo == null) {
            favoriteUrlRepo = new DaoSyncWrapper<FavoriteUrl>(favoriteUrlDao);
        }
        return favoriteUrlRepo;
    }

}
