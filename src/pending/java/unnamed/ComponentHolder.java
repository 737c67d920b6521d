/*
 * Serves as a general-purpose holder whose four untyped slots (primary, secondary, tertiary,
 * auxiliary) and kind code mean different things depending on the constructor that filled them.
 * Each method casts those slots back to the types that constructor stored. Roles include importing
 * a JSON database, scanning books and saving covers, a serialized task chain, a reference-based
 * resource cache, a registry of loader factories, annotation argument collectors, a table-driven
 * bit decoder, builders for report values and a codepoint index over a metadata table. Only
 * decompressBlock, get and finishCollect read kind, to pick a branch; elsewhere it just records
 * which constructor ran.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.AuthorBookLink;
import com.zalratec.books.data.db.BaseRecord;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.exportimport.DatabaseData;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class ComponentHolder implements AnnotationSourceVisitor, ArgumentVisitor, ArrayArgumentVisitor, ProgressCallback, FrameRenderer, ParameterAnnotationVisitor, ClassDataLookup {
    /**
     * Default factory that the EngineHolder constructor puts in primary; findModelLoader only
     * null-checks it before building a MultiLoader from several matches.
     */
    public static final LineSpacing ALLOCATOR = new LineSpacing(28);
    /**
     * Shared result that findModelLoader returns when nothing was built but at least one
     * registered entry was skipped because it was already being built.
     */
    public static final EmptyLoader EMPTY_LOADER = new EmptyLoader(2);
    /**
     * Set by every constructor; decompressBlock, get and finishCollect switch on it to choose the
     * branch that matches the slots filled for that kind.
     */
    public int kind;
    /**
     * primary through auxiliary carry unrelated objects per kind, and each method casts them back.
     * A method called on a holder of another kind fails at a cast or on a null slot.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object auxiliary;

    /**
     * Leaves all four slots null, so whoever builds a holder this way must assign every slot that
     * a later method reads.
     */
    public ComponentHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Walks the set bits of mask above bit 0 and, for each, reads one value backward from the
     * position reached so far, adding it to the result. Bit 0 then adds a short extra span. The
     * result is a distance counted back from end.
     */
    public static int readVarint(byte[] data, int end, int mask) {
        int result = 0;

        // bit is mask shifted right, so testing bit & 1 visits mask's bits from bit 1 upward; each
        // set bit means one more value to read backward from end - result.
        for (int bit = mask >> 1; bit != 0; bit >>= 1) {
            if ((bit & 1) != 0 && result < end) {
                int pos = end - result;
                int sum = 0;
                int shift = 0;
                byte b;
                // Holds seven payload bits per byte, lowest group first, moving toward the array
                // start. A byte with its high bit set ends the value, and so does reaching four
                // bytes (shift 28) or index 0. Example: data {0x05, 0x83}, end 2, mask 2 reads
                // only byte 0x83, so sum is 3 and the method returns 3.
                do {
                    b = data[pos - 1];
                    sum |= (b & 0x7f) << shift;
                    shift += 7;
                    pos--;
                } while ((b & 0x80) == 0 && shift < 28 && pos != 0);
                result += sum;
            }
        }

        // Bit 0 of mask adds a span of 1 to 4, taken from the low two bits of the byte just before
        // the distance counted so far. It is skipped when that byte would sit at index 0 or
        // before.
        if ((mask & 1) != 0) {
            int index = end - result - 1;
            if (index > 0) {
                result += (data[index] & 3) + 1;
            }
        }

        return result;
    }

    /**
     * Same body as readVarint, so both return the same value for every input.
     */
    public static int readVarintAlt(byte[] data, int end, int mask) {
        int result = 0;
        for (int bit = mask >> 1; bit != 0; bit >>= 1) {
            if ((bit & 1) != 0 && result < end) {
                int pos = end - result;
                int sum = 0;
                int shift = 0;
                byte b;
                do {
                    b = data[pos - 1];
                    sum |= (b & 0x7f) << shift;
                    shift += 7;
                    pos--;
                } while ((b & 0x80) == 0 && shift < 28 && pos != 0);
                result += sum;
            }
        }

        if ((mask & 1) != 0) {
            int index = end - result - 1;
            if (index > 0) {
                result += (data[index] & 3) + 1;
            }
        }

        return result;
    }

    /**
     * Packs eight bytes from offset into a long, most significant first. Positions at or past
     * length add zero bytes, so a short tail is padded with zeros at the low end. Example: {0x12,
     * 0x34}, length 2, offset 0 gives 0x1234000000000000.
     */
    public static final long getBigEndianLong(byte[] data, int length, int offset) {
        long result = 0L;

        for (int i = 0; i < 8; i++) {
            result <<= 8;
            if (offset + i < length) {
                result |= data[offset + i] & 0xffL;
            }
        }

        return result;
    }

    /**
     * Same body as getBigEndianLong; the default branch of decompressBlock reads its window
     * through this copy.
     */
    public static final long getBigEndianLongAlt(byte[] data, int length, int offset) {
        long result = 0L;

        for (int i = 0; i < 8; i++) {
            result <<= 8;
            if (offset + i < length) {
                result |= data[offset + i] & 0xffL;
            }
        }

        return result;
    }

    /**
     * Forwards to the collector in primary. In a kind 6 holder this is the same collector that
     * finishCollect reaches through secondary.
     */
    @Override
    public void forwardVisitAnnotation(DeclarationScope declarationScope, ClassLiteralRef visitor) {
        ((BookMergeCallback) this.primary).forwardVisitAnnotation(declarationScope, visitor);
    }

    /**
     * Needs a kind 9 holder, where secondary parses and tertiary is the BookDao. It inserts parsed
     * rows in dependency order (files, books, authors, author links, bookmarks, quotes), first
     * re-pointing each reference from the parsed stub to the row just inserted so stored links
     * carry new ids. Null or empty json returns a fresh ImportResult without touching the DAO.
     * Files to copy are gathered only when the import succeeded and covers were not skipped.
     */
    public ImportResult importDatabase(String json, boolean skipCovers) {
        BookDao bookDao = (BookDao) this.tertiary;
        ImportResult result = new ImportResult();
        if (json != null && json.length() > 0) {
            DatabaseData data = null;
            try {
                data = (DatabaseData) ((GsonInstance) this.secondary).fromJson(DatabaseData.class, json);
            } catch (JsonParseError ignored) {}
            if (data != null) {
                // Throws NullPointerException when tertiary holds no DAO, before any insert.
                bookDao.getClass();
                ImportMapping mapping = new ImportMapping(2);
                // When the DAO is not available, nothing is inserted. onImportFinished still runs,
                // and result.success copies the flag of the fresh mapping, which this method does
                // not set on that path.
                if (bookDao.isAvailable()) {
                    ORMLiteHelper helper = (ORMLiteHelper) bookDao.ormHelper;
                    mapping = new ImportMapping(2);
                    List<FileRecord> fileRecords = data.getFileRecords();
                    // insertAll returns a map keyed by the ids that referencing records carry.
                    // Each value is the inserted record, whose getId is the new database id.
                    LongIdMap insertedFiles = new DispatchHolder(helper, 6, FileRecord.class).insertAll(fileRecords);
                    int bookIndex = 0;
                    // fileIdMap pairs each referenced id with the inserted file's id, and
                    // collectFileRecord reads it later. Inserted files that came back without an
                    // id are left out.
                    for (int fileIndex = 0; fileIndex < insertedFiles.size(); fileIndex++) {
                        long oldId = insertedFiles.keyAt(fileIndex);
                        Long key = oldId;
                        FileRecord record = (FileRecord) insertedFiles.get(oldId, null);
                        if (record != null && record.getId() != null) {
                            ((LongIdMap) mapping.fileIdMap).put(key, record.getId());
                        }
                    }
                    // Files are inserted and books re-pointed before the books themselves go in. A
                    // reference with no inserted counterpart keeps the parsed object as it is.
                    for (BookRecord record : data.getBooks()) {
                        if (record != null) {
                            BaseRecord coverPageFile = record.getCoverPageFile();
                            FileRecord coverRecord = (FileRecord) (coverPageFile != null
                                    ? (BaseRecord) insertedFiles.get(coverPageFile.getRecordId(), null) : null);
                            if (coverRecord != null) {
                                record.setCoverPageFile(coverRecord);
                            }
                            BaseRecord file = record.getFile();
                            FileRecord fileRecord = (FileRecord) (file != null
                                    ? (BaseRecord) insertedFiles.get(file.getRecordId(), null) : null);
                            if (fileRecord != null) {
                                record.setFile(fileRecord);
                            }
                        }
                    }
                    // Runs after the rewrite, so every book ends up with no cover link, whether or
                    // not its cover file was found.
                    if (skipCovers) {
                        for (BookRecord record : data.getBooks()) {
                            if (record != null) {
                                record.setCoverPageFile(null);
                            }
                        }
                    }
                    LongIdMap insertedBooks = new DispatchHolder(helper, 6, BookRecord.class).insertAll(data.getBooks());
                    // Unlike fileIdMap, bookIdMap is keyed by the new book id and holds the id the
                    // book had in the JSON.
                    for (; bookIndex < insertedBooks.size(); bookIndex++) {
                        long oldId = insertedBooks.keyAt(bookIndex);
                        BookRecord record = (BookRecord) insertedBooks.get(oldId, null);
                        if (record != null) {
                            Long id = record.getId();
                            // Throws NullPointerException if an inserted book came back without an
                            // id.
                            id.getClass();
                            ((LongIdMap) mapping.bookIdMap).put(id, oldId);
                        }
                    }
                    // Authors are inserted as parsed. Each link is then pointed at both the
                    // inserted book and the inserted author before the links themselves are
                    // inserted.
                    LongIdMap insertedAuthors = new DispatchHolder(helper, 6, Author.class).insertAll(data.getAuthors());
                    for (AuthorBookLink link : data.getAuthorBookLinks()) {
                        if (link != null) {
                            BaseRecord book = link.getBook();
                            BookRecord bookRecord = (BookRecord) (book != null
                                    ? (BaseRecord) insertedBooks.get(book.getRecordId(), null) : null);
                            if (bookRecord != null) {
                                link.setBook(bookRecord);
                            }
                            BaseRecord author = link.getAuthor();
                            Author authorRecord = (Author) (author != null
                                    ? (BaseRecord) insertedAuthors.get(author.getRecordId(), null) : null);
                            if (authorRecord != null) {
                                link.setAuthor(authorRecord);
                            }
                        }
                    }
                    new DispatchHolder(helper, 6, AuthorBookLink.class).insertAll(data.getAuthorBookLinks());
                    // Quotes and bookmarks may be absent from the JSON, and a null list skips the
                    // rewrite. Both lists are handled through their shared getBook and setBook.
                    List<Quote> quotes = data.getQuotes();
                    if (quotes != null) {
                        for (BookItem item : quotes) {
                            if (item != null) {
                                BaseRecord book = item.getBook();
                                BookRecord bookRecord = (BookRecord) (book != null
                                        ? (BaseRecord) insertedBooks.get(book.getRecordId(), null) : null);
                                if (bookRecord != null) {
                                    item.setBook(bookRecord);
                                }
                            }
                        }
                    }
                    List<Bookmark> bookmarks = data.getBookmarks();
                    if (bookmarks != null) {
                        for (BookItem item : bookmarks) {
                            if (item != null) {
                                BaseRecord book = item.getBook();
                                BookRecord bookRecord = (BookRecord) (book != null
                                        ? (BaseRecord) insertedBooks.get(book.getRecordId(), null) : null);
                                if (bookRecord != null) {
                                    item.setBook(bookRecord);
                                }
                            }
                        }
                    }
                    new DispatchHolder(helper, 6, Bookmark.class).insertAll(data.getBookmarks());
                    new DispatchHolder(helper, 6, Quote.class).insertAll(data.getQuotes());
                    // Reached only after every insertAll above has returned; an exception from any
                    // of them leaves the method without a result.
                    mapping.success = true;
                }
                bookDao.onImportFinished();
                // Assigns result.success and tests it in one step. Example: a successful import
                // with skipCovers false queries all books and collects each book's file and cover
                // record; with skipCovers true, filesToCopy stays empty.
                if ((result.success = mapping.success) && !skipCovers) {
                    List list;
                    synchronized (bookDao) {
                        list = bookDao.bookQuery.findBooks(0, 0, null, null, true, null, true);
                    }
                    if (list != null) {
                        for (BookRecord record : (List<BookRecord>) list) {
                            collectFileRecord(result, mapping, record.getFile());
                            collectFileRecord(result, mapping, record.getCoverPageFile());
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reports whether str was passed before: false the first time, true for a repeat. The first
     * two distinct strings live in primary and auxiliary without any allocation. A third distinct
     * string creates the HashSet in secondary, seeded with both. Example: "a" false, "b" false,
     * "a" true, "c" false (set now a, b, c), "c" true. Once a value is stored, str must be
     * non-null because equals is called on it.
     */
    public boolean markSeen(String str) {
        Object obj = this.primary;
        if (obj == null) {
            this.primary = str;
            return false;
        } else if (str.equals((String) obj)) {
            return true;
        } else {
            Object obj2 = this.auxiliary;
            if (obj2 == null) {
                this.auxiliary = str;
                return false;
            } else if (str.equals((String) obj2)) {
                return true;
            } else {
                if (((HashSet) this.secondary) == null) {
                    this.secondary = new HashSet(16);
                    ((HashSet) this.secondary).add((String) this.primary);
                    ((HashSet) this.secondary).add((String) this.auxiliary);
                }
                // HashSet.add returns false for an element already present, so XOR with true turns
                // that into the repeat answer.
                return true ^ ((HashSet) this.secondary).add(str);
            }
        }
    }

    /**
     * Like the other forwarding methods, passes the call straight to the collector in primary and
     * returns its answer unchanged.
     */
    @Override
    public ArrayArgumentVisitor findDelegate(DeclarationScope declarationScope) {
        return ((BookMergeCallback) this.primary).findDelegate(declarationScope);
    }

    /**
     * Needs a kind 12 holder. Under the monitor of the object in secondary, it builds the
     * callable's task from the current tail in primary, using the executor in tertiary. It then
     * stores a further continuation of that task as the new tail, so the next call chains behind
     * this one. The caller gets the callable's own task, not the new tail.
     */
    public ChainedTask runSerialized(Callable callable) {
        synchronized (this.secondary) {
            ChainedTask task = ((ChainedTask) this.primary).continueWithTask((Executor) this.tertiary, new DelegatingHandler(callable));
            this.primary = task.continueWithTask((Executor) this.tertiary, new BaseInterpolator(13));
            return task;
        }
    }

    /**
     * Builds the same chain as runSerialized by hand. A fresh ChainedTask is attached to the
     * tail's listener queue through a ContinuationEntry, notifyIfComplete is called on the tail
     * only after the entry is queued, and primary is replaced by a continuation of the new task.
     */
    public ChainedTask runSerializedNow(Callable callable) {
        synchronized (this.secondary) {
            ChainedTask task = (ChainedTask) this.primary;
            Executor executor = (Executor) this.tertiary;
            DelegatingHandler handler = new DelegatingHandler(callable);
            // Throws NullPointerException if no tail is held.
            task.getClass();
            ChainedTask next = new ChainedTask();
            task.listeners.enqueue(new ContinuationEntry(executor, handler, next, 1));
            task.notifyIfComplete();
            this.primary = next.continueWithTask((Executor) this.tertiary, new BaseInterpolator(13));
            return next;
        }
    }

    @Override
    public void forwardVisitMember(DeclarationScope declarationScope, TypeIdentifier typeIdentifier, DeclarationScope declarationScope2) {
        ((BookMergeCallback) this.primary).forwardVisitMember(declarationScope, typeIdentifier, declarationScope2);
    }

    /**
     * Wraps the class literal in a constant and appends it to the value list in tertiary.
     */
    @Override
    public void addClassLiteral(ClassLiteralRef value) {
        ((ArrayList) this.tertiary).add(new KClassConstant(new NormalClassRef(value)));
    }

    /**
     * Needs a kind 28 holder. An unknown class id returns null without invoking the callback. A
     * known id first notifies the callback in secondary, then pairs the class message with the
     * checker and version under the NO_SOURCE marker.
     */
    @Override
    public ClassDataRecord findClassData(TypeIdentifier classId) {
        GbkDecoder.checkParameter(classId, "classId");
        ClassMessage classMessage = (ClassMessage) ((LinkedHashMap) this.auxiliary).get(classId);
        if (classMessage == null) {
            return null;
        }
        BookInfoChecker checker = (BookInfoChecker) this.tertiary;
        BinaryVersion version = (BinaryVersion) this.primary;
        ((ClassIdCallback) this.secondary).invoke(classId);
        SourceElementRef source = ResourceHelper.NO_SOURCE;
        return new ClassDataRecord(checker, classMessage, version, source);
    }

    /**
     * Needs a kind 18 or 19 holder whose tables are filled. It decodes a prefix-coded bit stream.
     * primary maps the top 8 bits of the window to a code entry, while secondary and auxiliary
     * hold per-length lower limits and base values for codes that the 8-bit table cannot resolve.
     * Each decoded symbol indexes the block list in tertiary, and that block's bytes are appended
     * to the output. Decoding stops once the codes consumed exceed length * 8 bits.
     */
    public byte[] decompressBlock(byte[] compressed, int length, int offset) {
        switch (this.kind) {
            case 18: {
                ArrayList savedBlocks = (ArrayList) this.tertiary;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Bit budget for the loop. Example: length 3 gives 24 bits, so codes totalling
                // more than 24 bits end decoding.
                int remaining = length * 8;
                int sourcePos = 0;

                // Первое значение 8 байт
                long shiftedValue = getBigEndianLong(compressed, length, 0);
                // shift is how far the 32-bit view sits above the bottom of the 64-bit window.
                // Starting at 32 means the view covers the first four bytes.
                int shift = 32;

                while (true) {
                    // When the view reaches the bottom half, the window is reloaded four bytes
                    // further on and shift gains 32. Example: a shift of -3 after a code becomes
                    // 29, meaning the first three bits of the new view were already consumed.
                    if (shift <= 0) {
                        sourcePos += 4;
                        shiftedValue = getBigEndianLong(compressed, length, sourcePos);
                        shift += 32;
                    }

                    // The next 32 input bits, left-aligned, with earlier codes already shifted
                    // out.
                    long remainingBits = shiftedValue >> shift & 0xffffffffL;

                    // взяли первые 8 бит
                    int countOfBits = (int) (remainingBits >> 24);
                    CodeEntry codeInfo = ((CodeEntry[]) this.primary)[countOfBits];
                    int currentShift = codeInfo.length;
                    int currentType = codeInfo.type;
                    long currentValue = codeInfo.value;

                    // Type 0 marks a code longer than the table resolves. Its length grows from
                    // the entry's starting length until the view reaches that length's lower
                    // limit, and the base value comes from auxiliary at the same index.
                    if (currentType == 0) {
                        int indexValue;
                        while (true) {
                            long[] limits = (long[]) this.secondary;
                            indexValue = currentShift - 1;
                            if (remainingBits >= limits[indexValue]) {
                                break;
                            }
                            currentShift++;
                        }
                        currentValue = ((long[]) this.auxiliary)[indexValue];
                    }

                    shift -= currentShift;
                    remaining -= currentShift;

                    // Checked after the budget is charged, so a code that runs past the end of the
                    // input is dropped rather than emitted.
                    if (remaining < 0) {
                        return output.toByteArray();
                    }

                    // Turns the code into a symbol by taking value minus view and keeping the top
                    // currentShift bits. Example: length 8, value 0x05000000 and view 0x02FFFFFF
                    // give 0x02000001, which shifted right by 24 is symbol 2.
                    long valueToShift = currentValue - remainingBits;
                    long sd = 32L - (long) currentShift;
                    int p1ToReadFromCache = (int) (valueToShift >> sd);

                    // A null slot writes nothing for that symbol.
                    CachedBlock bufferedBuffer = (CachedBlock) savedBlocks.get(p1ToReadFromCache);
                    if (bufferedBuffer != null) {
                        // распаковываем этот блок из кэша
                        if (bufferedBuffer.unpacked == 0) {
                            // The slot is emptied while its block is decoded with the same tables,
                            // so a nested reference to the same symbol finds null instead of
                            // recursing again. The decoded bytes then replace the packed ones, and
                            // unpacked is set so later uses copy them directly.
                            savedBlocks.set(p1ToReadFromCache, null);
                            byte[] packed = bufferedBuffer.data;
                            bufferedBuffer.data = this.decompressBlock(packed, packed.length, offset + 1);
                            bufferedBuffer.unpacked = 1;
                            savedBlocks.set(p1ToReadFromCache, bufferedBuffer);
                        }
                        try {
                            // The catch exists because OutputStream.write(byte[]) declares
                            // IOException; the in-memory stream does not raise it.
                            output.write(bufferedBuffer.data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            default: {
                // Same decoding as case 18, reading the window through getBigEndianLongAlt and
                // treating the blocks as PackedBlock.
                ArrayList savedBlocks = (ArrayList) this.tertiary;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int remaining = length * 8;
                int sourcePos = 0;

                // Первое значение 8 байт
                long shiftedValue = getBigEndianLongAlt(compressed, length, 0);
                int shift = 32;

                while (true) {
                    if (shift <= 0) {
                        sourcePos += 4;
                        shiftedValue = getBigEndianLongAlt(compressed, length, sourcePos);
                        shift += 32;
                    }

                    long remainingBits = shiftedValue >> shift & 0xffffffffL;

                    // взяли первые 8 бит
                    int countOfBits = (int) (remainingBits >> 24);
                    CodeEntry codeInfo = ((CodeEntry[]) this.primary)[countOfBits];
                    int currentShift = codeInfo.length;
                    int currentType = codeInfo.type;
                    long currentValue = codeInfo.value;

                    if (currentType == 0) {
                        int indexValue;
                        while (true) {
                            long[] limits = (long[]) this.secondary;
                            indexValue = currentShift - 1;
                            if (remainingBits >= limits[indexValue]) {
                                break;
                            }
                            currentShift++;
                        }
                        currentValue = ((long[]) this.auxiliary)[indexValue];
                    }

                    shift -= currentShift;
                    remaining -= currentShift;

                    if (remaining < 0) {
                        return output.toByteArray();
                    }

                    long valueToShift = currentValue - remainingBits;
                    long sd = 32L - (long) currentShift;
                    int p1ToReadFromCache = (int) (valueToShift >> sd);

                    PackedBlock bufferedBuffer = (PackedBlock) savedBlocks.get(p1ToReadFromCache);
                    if (bufferedBuffer != null) {
                        // распаковываем этот блок из кэша
                        if (bufferedBuffer.unpacked == 0) {
                            savedBlocks.set(p1ToReadFromCache, null);
                            byte[] packed = bufferedBuffer.data;
                            bufferedBuffer.data = this.decompressBlock(packed, packed.length, offset + 1);
                            bufferedBuffer.unpacked = 1;
                            savedBlocks.set(p1ToReadFromCache, bufferedBuffer);
                        }
                        try {
                            output.write(bufferedBuffer.data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a kind 8 holder. It writes the scanned cover first. Title and authors are copied only
     * when autoMetadata is set and the scan produced a non-empty value. Everything is then saved
     * through updateBook. Being synchronized, it cannot overlap scanAndApply on the same holder
     * from another thread.
     */
    public synchronized void applyScanResult(BookInfo bookInfo, DocumentInfo documentInfo) {
        bookInfo.prepare();
        File file = saveThumbnail(bookInfo, documentInfo);
        // Read after saveThumbnail, which does not change it; its negation is passed to
        // updateBook.
        boolean coverFixed = bookInfo.coverFixed;
        String title = (String) documentInfo.title;
        if (title != null && title.length() > 0 && bookInfo.autoMetadata) {
            bookInfo.title = (String) documentInfo.title;
        }
        // The scanned cover replaces the current one only when the book opts in and a file was
        // written. Any remote cover is then detached in the DAO and dropped from memory.
        if (bookInfo.useScannedCover && file != null) {
            bookInfo.setCoverPath(file.getPath());
            if (bookInfo.remoteCover != null) {
                ((BookDao) this.tertiary).clearBookAttachment(bookInfo.id, null);
                bookInfo.remoteCover = null;
            }
        }
        ArrayList authors = (ArrayList) documentInfo.authors;
        if (authors != null && authors.size() > 0 && bookInfo.autoMetadata) {
            ArrayList scannedAuthors = (ArrayList) documentInfo.authors;
            GbkDecoder.checkParameter(scannedAuthors, "<this>");
            // Duplicate authors are removed by passing the scanned list through a set before
            // turning it back into a list.
            bookInfo.authors = FirstOfList.toList(FirstOfList.toMutableSet(scannedAuthors));
        }
        // The page count is applied even when autoMetadata is off. Authors go to updateBook only
        // when autoMetadata is on; otherwise updateBook receives null.
        int pageCount = documentInfo.pageCount;
        bookInfo.setPageCount(pageCount);
        ((BookDao) this.tertiary)
                .updateBook(bookInfo.id, bookInfo.title, bookInfo.autoMetadata ? bookInfo.authors : null, file, pageCount,
                        false, false, !coverFixed, true, bookInfo.state < 3, bookInfo.source);
    }

    @Override
    public ArgumentVisitor forwardVisitNestedAnnotation(TypeIdentifier typeIdentifier, DeclarationScope declarationScope) {
        return ((BookMergeCallback) this.primary).forwardVisitNestedAnnotation(typeIdentifier, declarationScope);
    }

    /**
     * Needs a kind 8 holder. It scans only when the book lacks authors or a cover file, and
     * returns true only when a scan produced a document that was applied. A caller-supplied cover
     * fills in when the scan found none. Unless silent, a book still without a cover is queued for
     * the cover loader, if an event bus is present.
     */
    public synchronized boolean scanAndApply(BookScanner scanner, BookInfo bookInfo, byte[] cover, boolean silent) {
        ScanOptions options = new ScanOptions();
        boolean applied = true;
        options.extractCover = true;
        List authors = bookInfo.authors;
        boolean coverMissing = false;
        if (authors == null || authors.size() == 0 || bookInfo.coverFile == null) {
            DocumentInfo documentInfo = null;
            try {
                documentInfo = scanner.scan(bookInfo.path, options);
                // Four cases. A null document counts as missing; a document with its own cover
                // does not; a document without a cover and a null supplied cover counts as
                // missing; otherwise the supplied bytes become the cover. Example: a scan
                // returning null, with silent false and an event bus present, returns false and
                // queues the book id.
                if (documentInfo == null || (byte[]) documentInfo.coverBytes != null || cover == null) {
                    coverMissing = !(documentInfo != null && (byte[]) documentInfo.coverBytes != null);
                } else {
                    documentInfo.coverBytes = cover;
                    coverMissing = false;
                }
            } catch (Exception e) {
                // A failed scan is reported and counts as not missing, so nothing is queued. The
                // method returns false because no document was obtained.
                ErrorReporter.report("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0441\u043a\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0438 \u0434\u043e\u0431\u0430\u0432\u043b\u044f\u0435\u043c\u043e\u0439 \u043a\u043d\u0438\u0433\u0438",
                        bookInfo, e);
                coverMissing = false;
            }
            if (documentInfo != null) {
                applyScanResult(bookInfo, documentInfo);
            } else {
                applied = false;
            }
        } else {
            // A book that already has authors and a cover file is never scanned.
            applied = false;
        }
        if (coverMissing && !silent) {
            long bookId = bookInfo.id;
            EventBus eventBus = (EventBus) this.auxiliary;
            if (eventBus != null) {
                eventBus.coverLoader.enqueue(bookId);
            }
        }
        return applied;
    }

    /**
     * For a kind 2 holder: builds a per-position key by appending "@" and depth to the signature,
     * so signature "sig" with depth 1 gives "sig@1". The list under that key in the helper's
     * entries is created on first use and shared by later calls with the same key, and the new
     * argument collector writes into it.
     */
    public BookMergeCallback getOrCreateProvider(int depth, TypeIdentifier typeIdentifier, AnnotationHolder annotationHolder) {
        SignatureKey signatureKey = (SignatureKey) this.primary;
        SignatureKey indexedKey = new SignatureKey(signatureKey.signature + "@" + depth);
        CoverSyncHelper helper = (CoverSyncHelper) this.auxiliary;
        HashMap map = (HashMap) helper.entries;
        List result = (List) map.get(indexedKey);
        if (result == null) {
            result = new ArrayList<>();
            map.put(indexedKey, result);
        }
        return ((QuoteHolder) helper.loader).createArgumentCollector(typeIdentifier, annotationHolder, result);
    }

    @Override
    public void describeTarget() {
        Objects.toString((BookInfo) this.tertiary);
    }

    /**
     * Converts the raw value through the owner in primary, using the scope in secondary, and
     * appends the result to tertiary.
     */
    @Override
    public void addValue(Object o) {
        ((ArrayList) this.tertiary).add(QuoteHolder.createConstant((QuoteHolder) this.primary, (DeclarationScope) this.secondary, o));
    }

    /**
     * The progress field is written without a lock. queue.current is read and passed to the
     * callback while holding the queue's monitor.
     */
    @Override
    public void setProgress(double progress) {
        ((BookInfo) this.tertiary).progress = progress;
        SyncQueue queue = (SyncQueue) this.auxiliary;
        MultiRoleHolder syncContext = (MultiRoleHolder) this.primary;
        synchronized (queue) {
            syncContext.onProgress(queue.current);
        }
    }

    /**
     * The new collector appends its results to the list in tertiary.
     */
    @Override
    public ArgumentVisitor resolveTypes(TypeIdentifier id, AnnotationHolder holder) {
        return ((QuoteHolder) ((CoverSyncHelper) this.secondary).loader).createArgumentCollector(id, holder, (ArrayList) this.tertiary);
    }

    /**
     * Sets the shared cancel flag no matter which error is passed.
     */
    @Override
    public void markCancelled(QuotaError quotaError) {
        ((AtomicBoolean) this.secondary).set(true);
    }

    @Override
    public void addPair(TypeIdentifier typeIdentifier, DeclarationScope type) {
        ((ArrayList) this.tertiary).add(new EnumConstant(typeIdentifier, type));
    }

    /**
     * For a holder built by the int constructor's default branch: each entry is wrapped in a
     * reference tied to the queue in secondary. A displaced reference for the same key has its
     * resource dropped and is cleared, so it no longer holds the old resource.
     */
    public synchronized void cacheEntry(ResourceKey key, CachedResource resource) {
        ResourceRef refVar = new ResourceRef(key, resource, (ReferenceQueue) this.secondary);
        ResourceRef refVar2 = (ResourceRef) ((HashMap) this.primary).put(key, refVar);
        if (refVar2 != null) {
            refVar2.resource = null;
            refVar2.clear();
        }
    }

    /**
     * Collects only records whose location contains the fixed substring, each paired with the new
     * file id found through its old id. Records without a mapping are skipped.
     */
    public void collectFileRecord(ImportResult result, ImportMapping mapping, FileRecord record) {
        if (record != null && record.getLocation().contains("com.example.books")) {
            long recordId = record.getRecordId();
            Long newId = (Long) ((LongIdMap) mapping.fileIdMap).get(recordId, null);
            if (newId != null) {
                long longValue = newId;
                result.filesToCopy.add(record, longValue);
            }
        }
    }

    /**
     * Appends at the end, so the lookups try loaders in registration order.
     */
    public synchronized void registerLoader(Class cls, Class cls2, ResponseMapper mapper) {
        LoaderEntry entry = new LoaderEntry(cls, cls2, mapper);
        ArrayList arrayList = (ArrayList) this.tertiary;
        arrayList.add(arrayList.size(), entry);
    }

    /**
     * Each call fetches fresh values from the providers in primary, secondary and auxiliary, in
     * that order. Kind 16 builds an import interactor with the event bus from the adapter in
     * tertiary. Every other kind builds a ReaderFactory with the settings of the module in
     * tertiary.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 16: {
                OptionalJsonAdapter optionalJsonAdapter = (OptionalJsonAdapter) this.tertiary;
                ReaderBookManager bookManager = (ReaderBookManager) ((Provider) this.primary).get();
                PageNavigator userSettings = (PageNavigator) ((Provider) this.secondary).get();
                ImportSummaryRepository fileImportSummaryRepository = (ImportSummaryRepository) ((ValueProvider) this.auxiliary).get();
                GbkDecoder.checkParameter(bookManager, "bookManager");
                GbkDecoder.checkParameter(userSettings, "userSettings");
                GbkDecoder.checkParameter(fileImportSummaryRepository, "fileImportSummaryRepository");
                return new BookImportInteractor((EventBus) optionalJsonAdapter.eventBus, bookManager, userSettings, fileImportSummaryRepository);
            }
            default: {
                AppModule module = (AppModule) this.tertiary;
                Context context = (Context) ((Provider) this.primary).get();
                ReaderBookManager bookManager = (ReaderBookManager) ((Provider) this.secondary).get();
                ReadingStatusChecker statusChecker = (ReadingStatusChecker) ((Provider) this.auxiliary).get();
                return new ReaderFactory(context, bookManager, statusChecker, module.settings);
            }
        }
    }

    /**
     * Needs a kind 24 holder. It saves the book's position as read progress and flushes pending
     * records when any exist. It then starts a job that hands the import records and the pending
     * list to a DatabaseTask running on a new kind 10 holder.
     */
    public void startImport() {
        ReaderSession session = (ReaderSession) this.tertiary;
        BookInfo bookInfo = (BookInfo) this.secondary;

        session.applyProgress(new ReadProgressInfo(bookInfo.position), false, false);
        // Captured before flushPending, so the new holder gets this list object even if the flush
        // replaces the session's field.
        ArrayList arrayList = session.pendingRecords;

        if (arrayList.size() > 0) {
            session.flushPending();
        }

        BookDao bookDao = (BookDao) this.primary;

        ComponentHolder copyHolder = new ComponentHolder(bookDao, bookInfo);

        ArrayList importRecords = session.importRecords;

        copyHolder.tertiary = arrayList;
        copyHolder.auxiliary = new ModeRunnable(this, 0);

        // Null lists are replaced by empty ones, so the task never receives null.
        ArrayList list = importRecords == null ? new ArrayList<>() : importRecords;
        ArrayList copyRecords = (ArrayList) copyHolder.tertiary;
        ArrayList list1 = copyRecords == null ? new ArrayList<>() : copyRecords;

        DatabaseTask databaseTask = new DatabaseTask(copyHolder, list, list1, 0);

        AsyncJob job = new CallableJob(databaseTask, 1);

        // The observer is given two separate DisposeAction instances over the same holder.
        DisposeAction firstAction = new DisposeAction(copyHolder);
        DisposeAction secondAction = new DisposeAction(copyHolder);

        job.subscribe(new JobObserver(secondAction, firstAction));
    }

    /**
     * Collects the name of every null property, in the order threads, exception, signal, binaries,
     * before failing. Example: with threads and signal missing, the message is "Missing required
     * properties: threads signal". With all four present, the report is built.
     */
    public ExecutionReport buildCrashReport() {
        String missingProperties;
        if (((ReportList) this.tertiary) == null) {
            missingProperties = " threads";
        } else {
            missingProperties = "";
        }
        if (((ExceptionInfo) this.primary) == null) {
            missingProperties = missingProperties.concat(" exception");
        }
        if (((SignalInfo) this.secondary) == null) {
            missingProperties = StringUtil.concat(missingProperties, " signal");
        }
        if (((ReportList) this.auxiliary) == null) {
            missingProperties = StringUtil.concat(missingProperties, " binaries");
        }
        if (!missingProperties.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missingProperties));
        }
        return new ExecutionReport((ReportList) this.tertiary, (ExceptionInfo) this.primary, (SignalInfo) this.secondary, (ReportList) this.auxiliary);
    }

    @Override
    public boolean isCancelled() {
        return ((SyncQueue) this.auxiliary).isCancelled(((BookInfo) this.tertiary).id);
    }

    /**
     * Same pattern as buildCrashReport, for platform, version, buildVersion and jailbroken. With
     * all four missing, the prefix is followed by " platform version buildVersion jailbroken".
     */
    public OsInfo buildPlatformInfo() {
        String missingProperties;
        if (((Integer) this.tertiary) == null) {
            missingProperties = " platform";
        } else {
            missingProperties = "";
        }
        if (((String) this.primary) == null) {
            missingProperties = missingProperties.concat(" version");
        }
        if (((String) this.secondary) == null) {
            missingProperties = StringUtil.concat(missingProperties, " buildVersion");
        }
        if (((Boolean) this.auxiliary) == null) {
            missingProperties = StringUtil.concat(missingProperties, " jailbroken");
        }
        if (!missingProperties.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missingProperties));
        }
        return new OsInfo((Integer) this.tertiary, (String) this.primary, (String) this.secondary, (Boolean) this.auxiliary);
    }

    /**
     * Registry lookup for a kind 0 holder. Entries are tried in registration order; a match needs
     * the model class to accept cls and the data class to accept cls2. While an entry's factory
     * builds, the entry sits in the in-progress set in secondary, so a nested lookup that build
     * makes through this holder skips it instead of recursing. The monitor is reentrant, so that
     * nested call does not block. Several results are merged into a MultiLoader, and a single one
     * is returned as is.
     */
    public synchronized ResponseAdapter findModelLoader(Class cls, Class cls2) {
        try {
            ArrayList arrayList = new ArrayList<>();
            Iterator it = ((ArrayList) this.tertiary).iterator();
            boolean skippedEntry = false;
            while (it.hasNext()) {
                LoaderEntry entry = (LoaderEntry) it.next();
                if (((HashSet) this.secondary).contains(entry)) {
                    // Any in-progress entry sets the flag, even one that would not match these
                    // classes.
                    skippedEntry = true;
                    continue;
                }
                if (entry.modelClass.isAssignableFrom(cls) && entry.dataClass.isAssignableFrom(cls2)) {
                    ((HashSet) this.secondary).add(entry);
                    arrayList.add(entry.factory.build(this));
                    ((HashSet) this.secondary).remove(entry);
                }
            }
            if (arrayList.size() > 1) {
                LineSpacing factory = (LineSpacing) this.primary;
                EngineHolder engineHolder = (EngineHolder) this.auxiliary;
                factory.getClass();
                return new MultiLoader(arrayList, 1, engineHolder);
            }
            if (arrayList.size() == 1) {
                return (ResponseAdapter) arrayList.get(0);
            }
            // No result and nothing skipped means no registration fits. When the results are empty
            // only because of skipping, EMPTY_LOADER is returned instead.
            if (!skippedEntry) {
                throw new NoLoaderException("Failed to find any ModelLoaders for model: " + cls + " and data: " + cls2);
            }
            return EMPTY_LOADER;
        } catch (Throwable th) {
            ((HashSet) this.secondary).clear();
            throw th;
        }
    }

    /**
     * Kind 2 stores the collected list under the signature key, but only when something was
     * collected. Kind 6 finishes the nested collector and appends its single annotation to the
     * parent holder's list. Every other kind turns the collected array into an argument of the
     * annotation collector in auxiliary.
     */
    @Override
    public void finishCollect() {
        switch (this.kind) {
            case 2: {
                Collection values = (ArrayList) this.tertiary;
                if (!values.isEmpty()) {
                    ((HashMap) ((CoverSyncHelper) this.secondary).entries).put((SignatureKey) this.primary, values);
                }
                return;
            }
            case 6: {
                ((BookMergeCallback) this.secondary).finishCollect();
                ((ArrayList) ((ComponentHolder) this.auxiliary).tertiary)
                        .add(new AnnotationConstant((AnnotationData) FirstOfList.single((ArrayList) this.tertiary)));
                return;
            }
            default: {
                BookMergeCallback collector = (BookMergeCallback) this.auxiliary;
                DeclarationScope name = (DeclarationScope) this.secondary;
                ArrayList elements = (ArrayList) this.tertiary;
                collector.getClass();
                GbkDecoder.checkParameter(elements, "elements");
                // A null name stores nothing. A name matching a parameter of the annotation class
                // stores an array constant typed by that parameter. Otherwise, for a container
                // annotation's "value" argument, the nested annotations are unwrapped into the
                // collector's collected list and non-annotation elements are dropped.
                if (name != null) {
                    ParameterRef parameter = Big5Decoder.findParameter(name, (ClassDescriptorRef) collector.annotationClass);
                    if (parameter != null) {
                        HashMap arguments = (HashMap) collector.arguments;
                        List trimmed = Big5Decoder2.trimmed(elements);
                        TypeDescriptor type = ((DeclarationContainerMetadata) parameter).getType();
                        GbkDecoder.checkExpression(type, "getType(...)");
                        arguments.put(name, new ArrayConstant(trimmed, type));
                    } else if (((QuoteHolder) collector.owner).isContainerAnnotation((TypeIdentifier) collector.classId)
                            && Intrinsics.areEqual(name.asString(), "value")) {
                        ArrayList annotationValues = new ArrayList<>();
                        for (Object element : elements) {
                            if (element instanceof AnnotationConstant) {
                                annotationValues.add(element);
                            }
                        }
                        Collection collected = (Collection) (List) collector.collected;
                        for (AnnotationConstant value : (ArrayList<AnnotationConstant>) annotationValues) {
                            collected.add((AnnotationData) value.value);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void forwardPut(DeclarationScope declarationScope, Object value) {
        ((BookMergeCallback) this.primary).forwardPut(declarationScope, value);
    }

    /**
     * Works like findModelLoader but matches on the model class only. It returns every built
     * loader, possibly none, without throwing for an empty result, and uses the same in-progress
     * guard, which is cleared on failure.
     */
    public synchronized ArrayList collectMatching(Class cls) {
        try {
            ArrayList list = new ArrayList<>();
            for (LoaderEntry entry : (ArrayList<LoaderEntry>) this.tertiary) {
                if (((HashSet) this.secondary).contains(entry) || !entry.modelClass.isAssignableFrom(cls)) {
                    continue;
                }
                ((HashSet) this.secondary).add(entry);
                list.add(entry.factory.build(this));
                ((HashSet) this.secondary).remove(entry);
            }
            return list;
        } catch (Throwable th) {
            ((HashSet) this.secondary).clear();
            throw th;
        }
    }

    /**
     * Takes the listener's monitor before this holder's, so code that needs both must keep that
     * order. The key's map entry is removed. When the reference is cacheable and still holds its
     * resource, the resource is rewrapped and handed back to the listener as released.
     */
    public void cleanupRef(ResourceRef ref) {
        synchronized ((ResourceListener) this.auxiliary) {
            synchronized (this) {
                ((HashMap) this.primary).remove(ref.key);
                if (ref.cacheable) {
                    ResourceData data = ref.resource;
                    if (data != null) {
                        CachedResource resource = new CachedResource(data, true, false);
                        resource.setListener(ref.key, (ResourceListener) this.auxiliary);
                        ((ResourceListener) this.auxiliary).onResourceReleased(ref.key, resource);
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Unlike cleanupRef, drops the resource without notifying the listener.
     */
    public synchronized void removeRef(ResourceKey key) {
        ResourceRef refVar = (ResourceRef) ((HashMap) this.primary).remove(key);
        if (refVar != null) {
            refVar.resource = null;
            refVar.clear();
        }
    }

    /**
     * Depth-first post-order: arrayList collects finished nodes, and hashSet holds the current
     * path. Dependencies from the map in auxiliary are added before the node itself. Example: if A
     * depends on B and B on nothing, visiting A yields [B, A]. With A to B to A, the second visit
     * of A finds A on the path and throws.
     */
    public void visitTopological(Object obj, ArrayList arrayList, HashSet hashSet) {
        if (arrayList.contains(obj)) {
            return;
        }
        // Reached only for nodes not yet finished, so a node already on the current path means a
        // cycle.
        if (hashSet.contains(obj)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(obj);
        ArrayList additionalNodes = (ArrayList) ((DependencyMap) this.auxiliary).getOrDefault(obj, null);
        if (additionalNodes != null) {
            for (int i = 0, size = additionalNodes.size(); i < size; i++) {
                visitTopological(additionalNodes.get(i), arrayList, hashSet);
            }
        }
        // Removed from the path before being appended, so a later visit from another branch
        // returns early at the contains check.
        hashSet.remove(obj);
        arrayList.add(obj);
    }

    /**
     * Returns null when the cover is fixed, the scan gave no bytes, or the bytes do not decode.
     * Otherwise the old cover file is deleted first, and the bitmap is written by the writer in
     * primary using the book path and the string in secondary.
     */
    public File saveThumbnail(BookInfo bookInfo, DocumentInfo documentInfo) {
        if (!bookInfo.coverFixed) {
            String str = bookInfo.path;
            byte[] coverBytes = (byte[]) documentInfo.coverBytes;
            Bitmap bitmap;
            if (coverBytes != null && coverBytes.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.length);
            } else {
                bitmap = null;
            }

            if (bitmap != null) {
                File file = bookInfo.coverFile;
                if (file != null && file.exists()) {
                    file.delete();
                }
                return ((CoverFileWriter) this.primary).save(str, bitmap, (String) this.secondary);
            }
        }
        return null;
    }

    /**
     * Gives the nested annotation its own list. In finishCollect, the returned kind 6 holder
     * appends the finished annotation to this holder's tertiary list.
     */
    @Override
    public ArgumentVisitor addAnnotation(TypeIdentifier typeIdentifier) {
        ArrayList list = new ArrayList<>();
        BookMergeCallback collector = ((QuoteHolder) this.primary).createAnnotationCollector(typeIdentifier, ResourceHelper.NO_SOURCE, list);
        return new ComponentHolder(collector, this, list);
    }

    /**
     * Delegates to the function in auxiliary, with the id and list bundled in one request.
     */
    public ClassDescriptorRef resolveAnnotation(TypeIdentifier typeIdentifier, List list) {
        GbkDecoder.checkParameter(typeIdentifier, "classId");
        return (ClassDescriptorRef) ((PackageFragmentCache) this.auxiliary).invoke(new ClassRequest(typeIdentifier, list));
    }

    /**
     * Returns each distinct data class once, in registration order, for entries whose model class
     * accepts cls. Unlike the loader lookups, it ignores the in-progress set and builds nothing.
     */
    public synchronized ArrayList getDataClasses(Class cls) {
        ArrayList list = new ArrayList<>();
        for (LoaderEntry entry : (ArrayList<LoaderEntry>) this.tertiary) {
            if (!list.contains(entry.dataClass) && entry.modelClass.isAssignableFrom(cls)) {
                list.add(entry.dataClass);
            }
        }
        return list;
    }

    /**
     * Returns null after applying the settings; a failure is logged and rethrown unchanged.
     */
    @Override
    public Task applyAutoConfig(Object arg) {
        AppSettings settings = (AppSettings) arg;

        try {
            SettingsController.applyConfig((SettingsController) this.auxiliary, settings, (String) this.tertiary, (SettingsStore) this.primary, (Executor) this.secondary);
            return null;
        } catch (Exception e2) {
            Log.e("FirebaseCrashlytics", "Error performing auto configuration.", e2);
            throw e2;
        }
    }

    /**
     * The argument order differs from the slot order: aux goes to auxiliary, payload to tertiary,
     * then first and second.
     */
    public ComponentHolder(Object aux, Serializable payload, Object first, Object second, int kind) {
        this.kind = kind;
        this.auxiliary = aux;
        this.tertiary = payload;
        this.primary = first;
        this.secondary = second;
    }

    /**
     * Fills the same slots as the other five-argument constructor, but takes the tertiary value
     * first.
     */
    public ComponentHolder(Object third, Object first, Object second, Object aux, int kind) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
        this.auxiliary = aux;
        this.tertiary = third;
    }

    /**
     * Always kind 29, whatever the arguments; the four ints only go into the TagSpec.
     */
    public ComponentHolder(int i, int i2, int i3, int i4) {
        this.kind = 29;
        this.tertiary = new BookInfoChecker();
        this.primary = new TagSpec(i, i2, i3, i4);
        this.secondary = PagePosition.MIDDLE;
    }

    /**
     * Kind 23. secondary and auxiliary hold values made by the context's lazyValue from lookups
     * over this holder.
     */
    public ComponentHolder(ModuleContext moduleContext, ModuleRef module) {
        this.kind = 23;
        GbkDecoder.checkParameter(module, "module");
        this.tertiary = moduleContext;
        this.primary = module;
        this.secondary = moduleContext.lazyValue(new LazyLookup(this, 1));
        this.auxiliary = moduleContext.lazyValue(new LazyLookup(this, 0));
    }

    /**
     * Kind 28: indexes the package's classes by class id for findClassData. tertiary is assigned
     * before the loop because classIdOf reads the checker from it. The map's capacity is at least
     * 16, and a class id seen twice keeps the later message.
     */
    public ComponentHolder(PackageMessage packageMessage, BookInfoChecker checker, BinaryVersion classLookup, ClassIdCallback callback) {
        this.kind = 28;
        this.tertiary = checker;
        this.primary = classLookup;
        this.secondary = callback;
        List classes = packageMessage.classes;
        GbkDecoder.checkExpression(classes, "getClass_List(...)");
        Iterable iterable = (Iterable) classes;
        int expectedSize = MapUtils.capacityFor(CollectionsUtil.sizeOrDefault(iterable));
        int capacity = expectedSize < 16 ? 16 : expectedSize;
        Map map = new LinkedHashMap<>(capacity);
        for (Object item : iterable) {
            ClassMessage classMessage = (ClassMessage) item;
            map.put(CharsetProber.classIdOf((BookInfoChecker) this.tertiary, classMessage.fqNameIndex), item);
        }
        this.auxiliary = map;
    }

    /**
     * Kind 14 fills auxiliary with the DependencyMap that visitTopological reads. Kinds 18 and 19
     * allocate empty decoder tables (256 entries, 33 limits and 33 bases) that must be filled
     * before decompressBlock. Any other kind becomes a reference cache.
     */
    public ComponentHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 14:
                this.primary = new ObjectPool(10);
                this.auxiliary = new DependencyMap();
                this.tertiary = new ArrayList<>();
                this.secondary = new HashSet<>();
                return;
            case 18:
                this.primary = new CodeEntry[256];
                this.secondary = new long[33];
                this.auxiliary = new long[33];
                this.tertiary = new ArrayList<>();
                return;
            case 19:
                this.primary = new CodeEntry[256];
                this.secondary = new long[33];
                this.auxiliary = new long[33];
                this.tertiary = new ArrayList<>();
                return;
            default: {
                // The slots are filled before the background task is submitted, so that task sees
                // the map and queue already in place.
                Executor executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(0));
                this.primary = new HashMap<>();
                this.secondary = new ReferenceQueue<>();
                this.tertiary = executor;
                executor.execute(new LongPressRunnable(this, 0));
                return;
            }
        }
    }

    /**
     * Kind 24 for startImport; secondary takes the session's current book at construction time.
     */
    public ComponentHolder(ReaderSession session, BookDao bookDao, CoverSyncHelper coverSyncHelper) {
        this.kind = 24;
        this.tertiary = session;
        this.secondary = session.book;
        this.primary = bookDao;
    }

    public ComponentHolder(Closeable closeable) {
        this.kind = 15;
        this.tertiary = (Closeable) closeable;
    }

    /**
     * Kind 0 loader registry, holding the list of entries, the in-progress set, the engine and the
     * default factory.
     */
    public ComponentHolder(EngineHolder engine) {
        this.kind = 0;
        this.tertiary = new ArrayList<>();
        this.secondary = new HashSet<>();
        this.auxiliary = engine;
        this.primary = ALLOCATOR;
    }

    public ComponentHolder(BookDao bookDao, BookInfo bookInfo) {
        this.kind = 10;
        this.tertiary = null;
        this.primary = bookDao;
        this.secondary = bookInfo;
    }

    /**
     * Kind 9 for importDatabase.
     */
    public ComponentHolder(Context context, BookDao dao, FileHelper fileHelper, GsonInstance gsonInstance) {
        this.kind = 9;
        this.auxiliary = new DispatchHolder(context, 23, fileHelper);
        this.tertiary = dao;
        this.primary = fileHelper;
        this.secondary = gsonInstance;
    }

    /**
     * Kind 8 for scanning: holds the cover writer and the string passed with each save.
     */
    public ComponentHolder(BookDao dao, String str, EventBus eventBus) {
        this.kind = 8;
        this.primary = new CoverFileWriter();
        this.tertiary = dao;
        this.secondary = str;
        this.auxiliary = eventBus;
    }

    /**
     * Kind 12: the chain tail starts as a completed task so the first runSerialized has something
     * to chain on. secondary is a new Object that the runSerialized methods lock on.
     */
    public ComponentHolder(ExecutorService executorService) {
        this.kind = 12;
        this.primary = TaskFactory.completed(null);
        this.secondary = new Object();
        this.auxiliary = new ThreadLocal<>();
        this.tertiary = executorService;
        executorService.execute(new LongPressRunnable(this, 4));
    }

    /**
     * Kind 22: builds a codepoint index from a metadata table. A field offset of 0 means the
     * vector is absent and counts as empty. Otherwise the int at the field is a relative offset to
     * a vector that starts with its length. Example: tablePos 100 and field offset 8 give fieldPos
     * 108, and an int of 20 there puts the vector at 128.
     */
    public ComponentHolder(Typeface typeface, FontMetadataTable table) {
        this.kind = 22;
        this.auxiliary = typeface;
        this.tertiary = table;
        this.secondary = new GlyphNode(1024);
        int listOffset = table.fieldOffset(6);
        int listSize;
        if (listOffset != 0) {
            int fieldPos = listOffset + table.tablePos;
            int vectorPos = ((ByteBuffer) table.buffer).getInt(fieldPos) + fieldPos;
            listSize = ((ByteBuffer) table.buffer).getInt(vectorPos);
        } else {
            listSize = 0;
        }
        // Two chars per entry, because Character.toChars writes one char for a BMP codepoint and
        // two for a supplementary one.
        this.primary = new char[listSize * 2];
        int countOffset = table.fieldOffset(6);
        int count;
        if (countOffset != 0) {
            int fieldPos = countOffset + table.tablePos;
            int vectorPos = ((ByteBuffer) table.buffer).getInt(fieldPos) + fieldPos;
            count = ((ByteBuffer) table.buffer).getInt(vectorPos);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            GlyphMetadata metadata = new GlyphMetadata(this, index);
            MetadataEntry entry = metadata.entry();
            int idOffset = entry.fieldOffset(4);
            // An absent id field writes codepoint 0 at slot index * 2.
            Character.toChars(idOffset != 0 ? ((ByteBuffer) entry.buffer).getInt(idOffset + entry.tablePos) : 0, (char[]) this.primary, index * 2);
            MetadataEntry lengthEntry = metadata.entry();
            int lengthOffset = lengthEntry.fieldOffset(16);
            int codepointsLength;
            if (lengthOffset != 0) {
                int fieldPos = lengthOffset + lengthEntry.tablePos;
                int vectorPos = ((ByteBuffer) lengthEntry.buffer).getInt(fieldPos) + fieldPos;
                codepointsLength = ((ByteBuffer) lengthEntry.buffer).getInt(vectorPos);
            } else {
                codepointsLength = 0;
            }
            // A positive length is required because insert below receives the last index, length -
            // 1.
            GbkDecoder.checkArgument("invalid metadata codepoint length", codepointsLength > 0);
            GlyphNode root = (GlyphNode) this.secondary;
            MetadataEntry endEntry = metadata.entry();
            int endOffset = endEntry.fieldOffset(16);
            int endLength;
            if (endOffset != 0) {
                int fieldPos = endOffset + endEntry.tablePos;
                int vectorPos = ((ByteBuffer) endEntry.buffer).getInt(fieldPos) + fieldPos;
                endLength = ((ByteBuffer) endEntry.buffer).getInt(vectorPos);
            } else {
                endLength = 0;
            }
            root.insert(metadata, 0, endLength - 1);
        }
    }

    /**
     * Kind 2: the helper sits in both auxiliary and secondary. finishCollect reads secondary, and
     * getOrCreateProvider reads auxiliary.
     */
    public ComponentHolder(CoverSyncHelper coverSyncHelper, SignatureKey signatureKey) {
        this.kind = 2;
        this.auxiliary = coverSyncHelper;
        this.kind = 2;
        this.secondary = coverSyncHelper;
        this.primary = signatureKey;
        this.tertiary = new ArrayList<>();
    }

    public ComponentHolder(QuoteHolder quoteHolder, DeclarationScope declarationScope, BookMergeCallback bookMergeCallback) {
        this.kind = 7;
        this.primary = quoteHolder;
        this.secondary = declarationScope;
        this.auxiliary = bookMergeCallback;
        this.tertiary = new ArrayList<>();
    }

    /**
     * Kind 6: the collector is in both primary and secondary. The forwarding methods use primary,
     * and finishCollect uses secondary.
     */
    public ComponentHolder(BookMergeCallback collector, ComponentHolder merge, ArrayList arrayList) {
        this.kind = 6;
        this.secondary = collector;
        this.auxiliary = merge;
        this.tertiary = arrayList;
        this.primary = collector;
    }

    /**
     * Kind 13: maps enum entry names to their messages. primary is a memoized function over this
     * holder, and secondary is a lazy value built from the names provider.
     */
    public ComponentHolder(DeserializedEnumClass enumClass) {
        this.kind = 13;
        this.auxiliary = enumClass;
        List entries = enumClass.proto.enumEntries;
        GbkDecoder.checkExpression(entries, "getEnumEntryList(...)");
        Iterable iterable = (Iterable) entries;
        int expectedSize = MapUtils.capacityFor(CollectionsUtil.sizeOrDefault(iterable));
        int capacity = expectedSize < 16 ? 16 : expectedSize;
        Map map = new LinkedHashMap<>(capacity);
        for (Object item : iterable) {
            EnumEntryMessage entry = (EnumEntryMessage) item;
            map.put(CharsetProber.nameOf((NameTable) enumClass.context.nameResolver, entry.nameIndex), item);
        }
        this.tertiary = map;
        DeserializedEnumClass owner = (DeserializedEnumClass) this.auxiliary;
        this.primary = ((DeserializationParts) owner.context.components).storage.memoized(new ImportInfoMapper(this, 2, owner));
        ModuleContext moduleContext = ((DeserializationParts) ((DeserializedEnumClass) this.auxiliary).context.components).storage;
        NamesProvider provider = new NamesProvider(this, 8);
        moduleContext.getClass();
        this.secondary = new LazyHolder(moduleContext, provider);
    }
}
