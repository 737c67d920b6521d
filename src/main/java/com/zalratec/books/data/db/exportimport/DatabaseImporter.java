/*
 * Loads exported data into the database in dependency order, so each referenced record gets its
 * new id before any record that points to it is written. Files are imported first, then book
 * references to files are redirected to the stored file records. Books follow, then authors, then
 * author–book links re-pointed at both. Quotes and bookmarks are re-pointed at the new books and
 * imported last. Id mappings for files and books are collected in the returned result.
 */
package com.zalratec.books.data.db.exportimport;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;

import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.AuthorBookLink;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.BaseRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;

import java.util.List;

import unnamed.RecordsImporter;

/**
 * Imports data into ORMLiteHelper database.
 */
public class DatabaseImporter
{
    // TODO: error notifying

    public final ORMLiteHelper dbHelper;

    public DatabaseImporter(@NonNull ORMLiteHelper dbHelper)
    {
        this.dbHelper = dbHelper;
    }

    /**
     * Replaces all current data of the database with specified one.
     * During the replacement, IDs of the records in the database will change.
     *
     * @param data New data.
     * @return Object containing import result and ID mapping between imported records and existing
     * records (which new IDs are generated during adding these records to the Database) for
     * further needs.
     */
    @WorkerThread
    @NonNull
    public DatabaseImportResult replaceDatabaseContentsWithData(@NonNull DatabaseData data,
                                                                boolean forRestoreFromBackup)
    {
        // `success` stays false until every step below has run.
        final DatabaseImportResult result = new DatabaseImportResult();

        // Step 1: files
        List<FileRecord> newFileRecords = data.getFileRecords();

        // The loop below reads each key as a record's old id and `getId()` of each value as the id
        // assigned when it was stored.
        final LongSparseArray<FileRecord> oldToNewIdFiles = new RecordsImporter<>(dbHelper,
                FileRecord.class).importRecords(newFileRecords);

        // Entries with no stored record or no assigned id are skipped, so they are missing from
        // the file id map.
        for (int idx = 0; idx < oldToNewIdFiles.size(); ++idx)
        {
            final long oldId = oldToNewIdFiles.keyAt(idx);
            final FileRecord currentNewFileRecord = oldToNewIdFiles.get(oldId);

            if (currentNewFileRecord == null || currentNewFileRecord.getId() == null)
            {
                continue;
            }

            final long newId = currentNewFileRecord.getId();

            // Stored new→old, e.g. file old id 7 stored as 12 gives entry 12→7; this is the
            // reverse of the book map.
            result.fileRecordOldIds.append(newId, oldId);
        }

        // Step 2: set fixed file IDs for the imported Book records
        for (BookRecord bookRecord: data.getBooks())
        {
            if (bookRecord == null)
            {
                continue;
            }

            // A book pointing to old file id 7 is re-pointed to the stored file record with id 12.
            // When no mapping exists, the reference is left unchanged.
            BaseRecord coverPageFile = bookRecord.getCoverPageFile();
            Long oldId = coverPageFile != null ? coverPageFile.getRecordId() : null;
            FileRecord newCoverPageFileRecord = oldId != null ? oldToNewIdFiles.get(oldId) : null;

            if (newCoverPageFileRecord != null)
            {
                bookRecord.setCoverPageFile(newCoverPageFileRecord);
            }

            BaseRecord bookFile = bookRecord.getFile();
            oldId = bookFile != null ? bookFile.getRecordId() : null;
            FileRecord newFileRecord = oldId != null ? oldToNewIdFiles.get(oldId) : null;

            if (newFileRecord != null)
            {
                bookRecord.setFile(newFileRecord);
            }
        }

        // Step 2.5: if restoring backups, nullify cover page files.
        if (forRestoreFromBackup)
        {
            // Runs after the remapping above, so in restore mode every book is imported with no
            // cover page file even if one was remapped.
            for (BookRecord bookRecord: data.getBooks())
            {
                if (bookRecord == null)
                {
                    continue;
                }

                bookRecord.setCoverPageFile(null);
            }
        }

        // Step 3: books
        List<BookRecord> newBooks = data.getBooks();
        // Books are imported only after their file references were rewritten, so the stored rows
        // point to the new file ids.
        LongSparseArray<BookRecord> oldToNewIdBooks = new RecordsImporter<>(dbHelper, BookRecord.class).importRecords(newBooks);

        for (int idx = 0; idx < oldToNewIdBooks.size(); ++idx)
        {
            final long oldId = oldToNewIdBooks.keyAt(idx);
            final BookRecord currentNewBookRecord = oldToNewIdBooks.get(oldId);

            if (currentNewBookRecord == null)
            {
                continue;
            }

            long newId = currentNewBookRecord.getId();

            // Stored old→new, e.g. book old id 3 stored as 15 gives entry 3→15.
            result.oldToNewBookIds.append(oldId, newId);
        }

        // Step 4: authors
        List<Author> newAuthors = data.getAuthors();
        // Authors reference no other imported records, so they are imported as they are; this map
        // is used only to re-point the links below.
        LongSparseArray<Author> oldToNewIdAuthors = new RecordsImporter<>(dbHelper, Author.class).importRecords(newAuthors);

        // Step 5: set fixed Author and Book IDs for the imported AuthorBookLink records
        List<AuthorBookLink> authorBookLinks = data.getAuthorBookLinks();
        // Each link's book and author are swapped for the stored records with new ids; references
        // without a mapping are kept unchanged.
        for (AuthorBookLink authorBookLink: authorBookLinks)
        {
            if (authorBookLink == null)
            {
                continue;
            }

            BaseRecord book = authorBookLink.getBook();
            Long oldId = book != null ? book.getRecordId() : null;
            BookRecord newBook = oldId != null ? oldToNewIdBooks.get(oldId) : null;

            if (newBook != null)
            {
                authorBookLink.setBook(newBook);
            }

            BaseRecord author = authorBookLink.getAuthor();
            oldId = author != null ? author.getRecordId() : null;
            Author newAuthor = oldId != null ? oldToNewIdAuthors.get(oldId) : null;

            if (newAuthor != null)
            {
                authorBookLink.setAuthor(newAuthor);
            }
        }

        // Step 6: AuthorBookLink records
        new RecordsImporter<>(dbHelper, AuthorBookLink.class).importRecords(data.getAuthorBookLinks());

        // Step 7: set fixed Book IDs for the imported Quote records
        List<Quote> quotes = data.getQuotes();

        // Quotes may be absent; a null list skips the remapping.
        if (quotes != null)
        {
            for (Quote quote : quotes)
            {
                if (quote == null)
                {
                    continue;
                }

                BaseRecord book = quote.getBook();
                Long oldId = book != null ? book.getRecordId() : null;
                BookRecord newBook = oldId != null ? oldToNewIdBooks.get(oldId) : null;

                if (newBook != null)
                {
                    quote.setBook(newBook);
                }
            }
        }

        // Step 8: set fixed Book IDs for the imported Bookmark records
        List<Bookmark> bookmarks = data.getBookmarks();

        // Bookmarks may be absent; a null list skips the remapping, as for quotes.
        if (bookmarks != null)
        {
            for (Bookmark bookmark : bookmarks)
            {
                if (bookmark == null)
                {
                    continue;
                }

                BaseRecord book = bookmark.getBook();
                Long oldId = book != null ? book.getRecordId() : null;
                BookRecord newBook = oldId != null ? oldToNewIdBooks.get(oldId) : null;

                if (newBook != null)
                {
                    bookmark.setBook(newBook);
                }
            }
        }

        // Step 9: Bookmark records
        new RecordsImporter<>(dbHelper, Bookmark.class).importRecords(data.getBookmarks());

        // Step 10: Quote records
        new RecordsImporter<>(dbHelper, Quote.class).importRecords(data.getQuotes());

        // Reached only after every step has completed without an exception.
        result.success = true;

        return result;
    }
}
