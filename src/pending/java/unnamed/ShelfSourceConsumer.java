/*
 * A three-way function whose kind picks the branch. Kind 0 turns a set of BookRecord into an
 * EventTask built on ShelfBooksCallable for this shelf. Kind 1 ignores its input and scans the
 * shelf's chained folder for allowed file formats. Any other kind adds the books from a
 * FileImportSummaryResult to this shelf. All branches share the repository and shelf record fixed
 * at construction.
 */
package unnamed;

import com.zalratec.books.R;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.ShelfRecord;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ShelfSourceConsumer implements Consumer {
    public final int kind;
    public final LibraryBooksRepository repository;
    public final ShelfRecord shelfRecord;

    public ShelfSourceConsumer(LibraryBooksRepository repository, ShelfRecord shelfRecord, int i) {
        this.kind = i;
        this.repository = repository;
        this.shelfRecord = shelfRecord;
    }


    @Override
    public final Object apply(Object booksSet) {
        switch (this.kind) {
            case 0: {
                Set<BookRecord> keptBooksSet = (Set<BookRecord>) booksSet;
                LibraryBooksRepository repository = this.repository;
                // getClass() is called only for its implicit null check: a null repository throws
                // NullPointerException here.
                repository.getClass();
                ShelfRecord shelfRecord = this.shelfRecord;
                boolean hidden = shelfRecord.getHidden();
                ShelfDataSource shelfDataSource = repository.shelfDataSource;
                shelfDataSource.getClass();
                // Only non-negative ids are kept, and the set drops duplicates; for example, books
                // with ids 4, -1 and 4 give {4}.
                HashSet<Long> set = new HashSet<>(keptBooksSet.size());
                for (BookRecord book : keptBooksSet) {
                    if (book.getId() >= 0) {
                        set.add(book.getId());
                    }
                }
                long recordId = shelfRecord.getRecordId();
                ShelfStorage storage = shelfDataSource.storage;
                // The shelf's hidden flag, read from the record, goes to the callable together
                // with the filtered ids, false and the shelf's record id.
                ShelfBooksCallable callable = new ShelfBooksCallable(storage, set, false, recordId, hidden);
                FileListSource source = new FileListSource(callable, 2);
                ShelfRecordMapper mapper = new ShelfRecordMapper(shelfDataSource, recordId);
                return new EventTask(source, mapper, 1);
            }
            case 1: {
                ResultSource folderFilesCountOb;
                LibraryBooksRepository repository2 = this.repository;
                // Allowed formats come from a string-array resource, read through the repository's
                // context on every call.
                String[] allowedFileFormatsArray = repository2.context.getResources().getStringArray(R.array.file_formats_search_filter_folder_shelf);
                ShelfRecord shelfRecord2 = this.shelfRecord;
                String chainedFolderPath = shelfRecord2.getChainedFolderPath();
                // Without a chained folder no scan runs, and the result is an empty summary with a
                // count of 0, the same type the default branch consumes.
                if (chainedFolderPath == null) {
                    folderFilesCountOb = ResultSource.of(new FileImportSummaryResult(Collections.emptySet(), 0));
                } else {
                    HashSet books = new HashSet<>();
                    Set<String> allowedFileFormats = new HashSet<>(Arrays.asList(allowedFileFormatsArray));
                    String dirToScan = chainedFolderPath;
                    long shelfId = shelfRecord2.getRecordId();
                    SelectedFileScanner selectedFileScanner = repository2.fileScanner;
                    selectedFileScanner.getClass();
                    BookLibrary bookManager = repository2.bookManager;
                    Preconditions.checkNotNull(bookManager, "bookManager");
                    Preconditions.checkNotNull(dirToScan, "dirToScan");
                    // Clearing processorsByType first keeps processors left in the scanner's map
                    // by an earlier call out of this pipeline.
                    selectedFileScanner.processorsByType.clear();
                    Set<String> dirsToScan = Collections.singleton(dirToScan);
                    Preconditions.checkResultNotNull(dirsToScan, "singleton(...)");
                    // The single folder is scanned as ScanType.FOLDERSHELF, tagged with this
                    // shelf's id and given a fixed label string.
                    folderFilesCountOb = selectedFileScanner.buildPipeline(books, dirsToScan, false, bookManager, allowedFileFormats, "Сканирование полки-папки", ScanType.FOLDERSHELF, shelfId);
                }
                return folderFilesCountOb;
            }
            default: {
                FileImportSummaryResult summaryResult = (FileImportSummaryResult) booksSet;
                LibraryBooksRepository repository3 = this.repository;
                repository3.getClass();
                ResultSource items;
                // Counters are visited in the set's iteration order, and only the first non-null
                // successful BOOKS counter is handled before returning.
                for (ImportCounter folderImport : (Set<ImportCounter>) summaryResult.counters) {
                    if (folderImport != null && folderImport.isSuccessful()) {
                        if (ImportType.BOOKS == folderImport.type) {
                            BooksImportCounter folderImportCount = (BooksImportCounter) folderImport;
                            // Its books are added to exactly one shelf, this record's, and the add
                            // result is wrapped with an ActionDispatcher holding the summary.
                            Set<Long> shelfIds = Collections.singleton(this.shelfRecord.getRecordId());
                            FileListSource addFilesSource = repository3.shelfDataSource.addBooksToShelves(folderImportCount.books, shelfIds);
                            ActionDispatcher dispatcher = new ActionDispatcher(summaryResult, 18);
                            EventTask addFilesTask = new EventTask(addFilesSource, dispatcher, 1);
                            if ((Object) addFilesTask instanceof ConstantSource) {
                                ConstantSource constantSource = (ConstantSource) (Object) addFilesTask;
                                items = new EventDispatchTask(constantSource.source, constantSource.mapper, null);
                            } else {
                                items = new WrappedSource(addFilesTask, 3);
                            }
                            return items;
                        }
                    }
                }
                // When no counter qualifies, including when the counter set is empty, the summary
                // passes through unchanged.
                items = ResultSource.of(summaryResult);
                return items;
            }
        }
    }
}
