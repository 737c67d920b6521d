/*
 * Turns a raw ORMLite result row into an entity object, choosing its shape by the kind fixed at
 * construction. Kind 0 builds an author-book link carrying a minimal Author (id and name) and a
 * book holding only its id; any other kind fills a BookInfo2 from the books columns. Related
 * objects such as the store entry, the file and the cover page are created as stubs holding only
 * their ids. Both branches return null when given null results, and the readBoolean and readInt
 * helpers supply fallbacks for null columns.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

import unnamed.BookInfo2;

public final class EntityRowMapper implements DatabaseResultsMapper {

    // 0 maps author-book links, anything else maps book rows
    public final int kind;

    /**
     * The kind is fixed for the mapper's lifetime; mapRow distinguishes only 0 from every other
     * value.
     */
    public EntityRowMapper(int i) {
        kind = i;
    }

    /**
     * Returns the column's boolean unless wasNull reports null for it, in which case the supplied
     * default z is returned; for example a null has_full_sized_cover reads as true.
     */
    public static boolean readBoolean(DatabaseResults databaseResults, String str, boolean z)
            throws SQLException {
        int findColumn = databaseResults.findColumn(str);
        return !databaseResults.wasNull(findColumn) ? databaseResults
                .getBoolean(findColumn) : z;
    }

    /**
     * Like readBoolean but with a fixed fallback of 0 for a null column.
     */
    public static int readInt(DatabaseResults resultSet, String column) throws SQLException {
        int columnNumber = resultSet.findColumn(column);
        return resultSet.wasNull(columnNumber) ? 0 : resultSet.getInt(columnNumber);
    }

    @Override
    public final Object mapRow(DatabaseResults databaseResults) throws SQLException {
        switch (kind) {
            case 0:
                AuthorBookLink authorBookLink;
                if (databaseResults == null) {
                    authorBookLink = null;
                } else {
                    authorBookLink = new AuthorBookLink();
                    // Columns are looked up by name, so the query must expose id, author_id, name
                    // and book_id under exactly these labels.
                    authorBookLink.id = databaseResults.getLong(databaseResults
                            .findColumn("id"));

                    Author author = new Author();
                    author.setId(databaseResults.getLong(databaseResults
                            .findColumn("author_id")));
                    author.setName(databaseResults.getString(databaseResults
                            .findColumn("name")));

                    // Only the book id is set; every other book field keeps its default.
                    BookRecord bookRecord = new BookRecord();
                    bookRecord.id = databaseResults.getLong(databaseResults
                            .findColumn("book_id"));

                    authorBookLink.setBook(bookRecord);
                    authorBookLink.setAuthor(author);
                }
                return authorBookLink;
            default:
                BookInfo2 bookRecord;
                if (databaseResults == null) {
                    bookRecord = null;
                } else {
                    bookRecord = new BookInfo2();

                    bookRecord.setId(
                            databaseResults.getLong(databaseResults.findColumn("id")));
                    bookRecord.setUuid(databaseResults.getString(databaseResults.findColumn("uuid")));

                    bookRecord.setCreationDate(
                            databaseResults.getLong(
                                    databaseResults.findColumn("creation_date")
                            )
                    );

                    bookRecord.setLastUpdate(
                            databaseResults.getLong(
                                    databaseResults.findColumn("last_update")
                            )
                    );

                    // Flag defaults differ: deleted and mark_as_deleted fall back to false, while
                    // has_full_sized_cover falls back to true.
                    bookRecord.deleted = readBoolean(databaseResults, "deleted", false);
                    bookRecord.setMarkAsDeleted(readBoolean(databaseResults, "mark_as_deleted",
                            false));
                    bookRecord.setHasFullSizedCover(readBoolean(databaseResults,
                            "has_full_sized_cover", true));

                    // The store entry is a stub object carrying just this id.
                    long id = databaseResults.getLong(
                            databaseResults.findColumn("book_from_store_id"));
                    BookFromStore bookFromStore = new BookFromStore();
                    bookFromStore.id = id;

                    bookRecord.setBookFromStore(bookFromStore);

                    bookRecord.setReadPosition(
                            readInt(databaseResults, "position")
                    );

                    int colNumLastActionDate = databaseResults
                            .findColumn("last_action_date");
                    // A null last action date becomes 0 rather than leaving the field untouched.
                    bookRecord.setLastActionDate(databaseResults.wasNull(colNumLastActionDate) ? 0 :
                            databaseResults.getLong(colNumLastActionDate));

                    bookRecord.setTitle(
                            databaseResults.getString(databaseResults.findColumn("title"))
                    );

                    id = databaseResults.getLong(
                            databaseResults.findColumn("file")
                    );
                    FileRecord fileRecord = new FileRecord();
                    fileRecord.id = id;

                    bookRecord.setFile(fileRecord);

                    id = databaseResults.getLong(
                            databaseResults.findColumn("cover_page")
                    );
                    // A second, separate FileRecord is made for the cover page, so the file and
                    // the cover never share an instance even when their ids match.
                    fileRecord = new FileRecord();
                    fileRecord.id = id;

                    bookRecord.setCoverPageFile(fileRecord);

                    bookRecord.setMaxReadPosition(
                             readInt(databaseResults, "max_read_position")
                    );

                    bookRecord.setMaxPositionWeb(
                            readInt(databaseResults, "max_position_web")
                    );

                    // Falls back to true when the column is null.
                    bookRecord.setUseBookInfoFromFile(readBoolean(
                            databaseResults, "use_book_info_from_file", true));

                    bookRecord.metadataVersion =
                            databaseResults.getInt(
                                    databaseResults.findColumn("metadata_version")
                            );

                    bookRecord.setPositionForEndOfLastReadPage(
                             readInt(databaseResults, "last_read_page_end_position")
                    );

                    bookRecord.setPositionForEndOfLastReadPage(
                            databaseResults.getInt(
                                    databaseResults.findColumn("last_read_page_end_position")
                            )
                    );

                    // Unlike last_action_date, a null start date leaves the setter uncalled, so
                    // the BookInfo2 keeps whatever value it was constructed with.
                    int colNumOnFinishedShelfStartDate = databaseResults
                            .findColumn("on_finished_shelf_start_date");
                    if (!databaseResults.wasNull(colNumOnFinishedShelfStartDate)) {
                        bookRecord.setOnFinishedShelfStartDate(
                                databaseResults.getLong(colNumOnFinishedShelfStartDate)
                        );
                    }

                    int colNumDefaultCoverParameters = databaseResults
                            .findColumn("default_cover_parameters");
                    bookRecord.setDefaultCoverParameters(
                            databaseResults.getString(colNumDefaultCoverParameters));
                }
                return bookRecord;
        }
    }
}
