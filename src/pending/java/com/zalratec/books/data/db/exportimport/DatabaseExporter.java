/*
 * Serializes the whole local database to one JSON string. getDatabaseData loads every row of six
 * entity types through AllRecordsSelector with the shared ORMLite helper and places each list in a
 * DatabaseData container, which Gson then converts. Tables are read in a fixed order: books,
 * bookmarks, authors, author-book links, quotes, then files.
 */
package com.zalratec.books.data.db.exportimport;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.AuthorBookLink;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;

import java.util.List;

public class DatabaseExporter {

    private static final String TAG = "DatabaseExporter";

    private final ORMLiteHelper ormLiteHelper;
    private final Gson gson;

    public DatabaseExporter(@NonNull ORMLiteHelper ormLiteHelper, @NonNull Gson gson) {
        this.ormLiteHelper = ormLiteHelper;
        this.gson = gson;
    }

    /**
     * Meant for a worker thread because every table is read synchronously before serialization
     * starts. The returned string holds full rows of all six tables, so its size grows with the
     * database.
     */
    @WorkerThread
    @NonNull
    public String getExportedDatabaseJson() {
        final DatabaseData databaseData = getDatabaseData();
        return gson.toJson(databaseData);
    }

    @NonNull
    private DatabaseData getDatabaseData() {
        final DatabaseData databaseData = new DatabaseData();

        {
            final AllRecordsSelector<BookRecord> allRecordsSelector = new AllRecordsSelector<>(ormLiteHelper, BookRecord.class);
            final List<BookRecord> books = allRecordsSelector.getAllRecords();
            databaseData.setBooks(books);
        }

        {
            final AllRecordsSelector<Bookmark> allRecordsSelector = new AllRecordsSelector<>(ormLiteHelper, Bookmark.class);
            final List<Bookmark> bookmarks = allRecordsSelector.getAllRecords();
            databaseData.setBookmarks(bookmarks);
        }

        {
            final AllRecordsSelector<Author> allRecordsSelector = new AllRecordsSelector<>(ormLiteHelper, Author.class);
            final List<Author> authors = allRecordsSelector.getAllRecords();
            databaseData.setAuthors(authors);
        }

        {
            final AllRecordsSelector<AuthorBookLink> allRecordsSelector = new AllRecordsSelector<>(ormLiteHelper, AuthorBookLink.class);
            final List<AuthorBookLink> authorBookLinks = allRecordsSelector.getAllRecords();
            databaseData.setAuthorBookLinks(authorBookLinks);
        }

        {
            final AllRecordsSelector<Quote> allRecordsSelector = new AllRecordsSelector<>(ormLiteHelper, Quote.class);
            final List<Quote> quotes = allRecordsSelector.getAllRecords();
            databaseData.setQuotes(quotes);
        }

        {
            final AllRecordsSelector<FileRecord> allRecordsSelector = new AllRecordsSelector<>(ormLiteHelper, FileRecord.class);
            final List<FileRecord> files = allRecordsSelector.getAllRecords();
            databaseData.setFiles(files);
        }

        return databaseData;
    }

}
