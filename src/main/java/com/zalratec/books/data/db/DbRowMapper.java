/*
 * Turns each row of a raw ORMLite query into an entity, with the row type fixed by the kind chosen
 * at construction. mapRow dispatches to one of two private builders, and each builder looks up
 * every column by name through findColumn and fills a fresh object. The two static helpers give a
 * fallback value when a column reports NULL, and the book builder uses them. A null results
 * argument yields null instead of an object.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;


/**
 * Mapper for hand-written raw queries. kind 0 yields AuthorBookLink rows, and any other value
 * yields BookRecord. Nested objects are placeholders carrying only their ids, plus the author
 * name.
 */
public final class DbRowMapper
        implements DatabaseResultsMapper {

    /**
     * Public and final and set once by the constructor, so a mapper instance cannot switch row
     * type between rows.
     */
    public final int kind;


    public DbRowMapper(int kind) {
        this.kind = kind;
    }

    /**
     * Resolves the column index by name, then returns defaultValue when wasNull reports NULL for
     * that index; the book builder passes true for has_full_sized_cover and
     * use_book_info_from_file and false for the deletion flags.
     */
    public static boolean readBooleanOrDefault(
            DatabaseResults results, String columnName, boolean defaultValue)
            throws SQLException {

        final int columnIndex = results.findColumn(columnName);
        return results.wasNull(columnIndex) ? defaultValue : results.getBoolean(columnIndex);
    }

    /**
     * Same lookup as readBooleanOrDefault but for ints, with 0 as the fallback; used for the
     * read-position counters.
     */
    public static int readIntOrZero(
            DatabaseResults results, String columnName)
            throws SQLException {

        final int index = results.findColumn(columnName);
        return results.wasNull(index) ? 0 : results.getInt(index);
    }

    @Override
    public final Object mapRow(final DatabaseResults results)
            throws SQLException {

        // Only 0 is matched, so kind 1, 7 or -1 all fall through to the BookRecord builder.
        switch (kind) {
            case 0:
                return this.mapAuthorBookLinkRow(results);
            default:
                return this.mapBookRecordRow(results);
        }
    }

    /**
     * Needs the columns id, author_id, name and book_id in the query; the Author gets both id and
     * name, while the BookRecord gets only its id.
     */
    private AuthorBookLink mapAuthorBookLinkRow(final DatabaseResults results)
            throws SQLException {

        AuthorBookLink authorBookLink = null;

        // When results is null the method skips all reads and returns the initial null.
        if (results != null) {
            authorBookLink = new AuthorBookLink();

            authorBookLink.id = results.getLong(results.findColumn("id"));

            final Author author = new Author();
            author.setId(results.getLong(results.findColumn("author_id")));
            author.setName(results.getString(results.findColumn("name")));

            final BookRecord book = new BookRecord();
            book.id = results.getLong(results.findColumn("book_id"));

            authorBookLink.setBook(book);
            authorBookLink.setAuthor(author);
        }

        return authorBookLink;
    }

    /**
     * Reads the inherited sync columns through the SyncDBRecord constants, then the book's own
     * columns by literal name, so the raw query must select every one of these columns.
     */
    private BookRecord mapBookRecordRow(DatabaseResults results)
            throws SQLException {

        BookRecord bookRecord = null;

        if (results != null) {
            bookRecord = new BookRecord();
            bookRecord.setId(results.getLong(results.findColumn("id")));
            bookRecord.setUuid(results.getString(results.findColumn(SyncDBRecord.COLUMN_UUID)));
            bookRecord.setCreationDate(results.getLong(results.findColumn(SyncDBRecord.COLUMN_CREATION_DATE)));
            bookRecord.setLastUpdate(results.getLong(results.findColumn(SyncDBRecord.COLUMN_LAST_UPDATE)));

            bookRecord.deleted = readBooleanOrDefault(results, SyncDBRecord.COLUMN_DELETED, false);
            bookRecord.setMarkAsDeleted(readBooleanOrDefault(results, "mark_as_deleted", false));
            bookRecord.setHasFullSizedCover(readBooleanOrDefault(results, "has_full_sized_cover", true));

            // Wraps the store id in a new BookFromStore whose only set field is id.
            final long bookFromStoreId = results.getLong(results.findColumn("book_from_store_id"));
            final BookFromStore bookFromStore = new BookFromStore();
            bookFromStore.id = bookFromStoreId;
            bookRecord.setBookFromStore(bookFromStore);

            bookRecord.setReadPosition(readIntOrZero(results, "position"));

            // last_action_date is a long, so it gets an inline NULL check with 0 as the fallback
            // because readIntOrZero only reads ints.
            final int actionDateIndex = results.findColumn("last_action_date");
            bookRecord.setLastActionDate(results.wasNull(actionDateIndex) ? 0 : results.getLong(actionDateIndex));

            bookRecord.setTitle(results.getString(results.findColumn("title")));
            final long recordId = results.getLong(results.findColumn("file"));
            final FileRecord fileRecord = new FileRecord();
            fileRecord.id = recordId;
            bookRecord.setFile(fileRecord);

            // The cover page follows the same pattern as file: a new FileRecord carrying only the
            // id read from cover_page.
            final long coverPageFileId = results.getLong(results.findColumn("cover_page"));
            final FileRecord coverPageFile = new FileRecord();
            coverPageFile.id = coverPageFileId;
            bookRecord.setCoverPageFile(coverPageFile);

            bookRecord.setMaxReadPosition(readIntOrZero(results, "max_read_position"));
            bookRecord.setMaxPositionWeb(readIntOrZero(results, "max_position_web"));


            bookRecord.setUseBookInfoFromFile(
                    readBooleanOrDefault(results, "use_book_info_from_file", true));

            bookRecord.metadataVersion = results.getInt(results.findColumn("metadata_version"));

            bookRecord.setPositionForEndOfLastReadPage(readIntOrZero(results, "last_read_page_end_position"));

            bookRecord.setPositionForEndOfLastReadPage(results.getInt(results.findColumn("last_read_page_end_position")));

            // Set only when not NULL, so otherwise BookRecord keeps its own default.
            final int columnIndex = results.findColumn("on_finished_shelf_start_date");
            // Example: with a NULL on_finished_shelf_start_date no setter runs, unlike
            // last_action_date, which is forced to 0.
            if (!results.wasNull(columnIndex)) {
                bookRecord.setOnFinishedShelfStartDate(results.getLong(columnIndex));
            }

            // Passed to the setter as the raw column string.
            final String coverParametersString = results.getString(results.findColumn("default_cover_parameters"));
            bookRecord.setDefaultCoverParameters(coverParametersString);
        }
        return bookRecord;
    }
}
