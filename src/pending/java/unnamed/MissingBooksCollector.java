/*
 * A two-mode function over library books, chosen by kind. Kind 0 scans a list of BookRecord and
 * returns a HashSet of records whose file is not found on disk. Any other kind takes such a set,
 * copies it, and hands it to the owner's bookStore with the owner's source, then returns TRUE.
 */
package unnamed;

import com.zalratec.books.data.db.BookRecord;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MissingBooksCollector implements Consumer {

    public final int kind;

    public final LibraryBooksRepository owner;

    public MissingBooksCollector(LibraryBooksRepository owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                List books = (List) obj;

                HashSet set = new HashSet();

                Iterator iterator = books.iterator();

                while (iterator.hasNext()) {
                    BookRecord bookRecord = (BookRecord) iterator.next();
                    // Records with no file entry are never reported missing.
                    if (bookRecord.getFile() != null) {
                        String cloudFileId = bookRecord.getCloudFileId();
                        boolean hasCloudId = cloudFileId != null;
                        boolean fileMarkedExisting = false;

                        if (bookRecord.getFile() != null) {
                            fileMarkedExisting = bookRecord.getFile().getExists().booleanValue();
                        }

                        // Cloud books whose file is not marked as present are skipped
                        if (!(hasCloudId && !fileMarkedExisting)) {
                            boolean fileExists = false;
                            String bookfullPath = bookRecord.getFullFilePath();
                            // A null full path leaves fileExists false, so that record counts as
                            // missing. Example: a local book whose file was deleted is added; a
                            // cloud book marked not existing is skipped; a cloud book marked
                            // existing but absent locally is added.
                            if (bookfullPath != null) {
                                fileExists = new File(bookfullPath).exists();
                            }
                            if (!fileExists) {
                                set.add(bookRecord);
                            }
                        }
                    }
                }
                return set;
            default:
                Set set2 = (Set) obj;
                LibraryBooksRepository self1 = owner;

                HashSet missingBooks = new HashSet(set2);
                self1.bookStore.updateMissingBooks(self1.source, missingBooks);
                return Boolean.TRUE;

        }
    }
}
