/*
 * Combines two lists that arrive together into one list of file items, and mode picks how. Mode 0
 * takes the listed files and the library's books, collects the file paths of local books, and
 * flags each file item whose title matches one of those paths or the user's exclusion rules. It
 * then returns the input list itself. Any other mode copies the internal-memory items and then the
 * SD-card items into a new list, tagging the SD-card ones. The presenter is read only for its user
 * settings.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.BaseFileListPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class BaseFileListCombiner implements PairFunction {
    public final int mode;
    public final BaseFileListPresenter presenter;

    public BaseFileListCombiner(BaseFileListPresenter baseFileListPresenter, int i) {
        this.mode = i;
        this.presenter = baseFileListPresenter;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        // mode is fixed at construction, so an instance always runs the same branch: 0 marks files
        // already in the library, and any other value merges two storage lists.
        switch (this.mode) {
            case 0:
                BaseFileListPresenter baseFileListPresenter = this.presenter;
                List<FileListItem> fileManagerListItems = (List) obj;
                List existingBooks = (List) obj2;
                NullChecks.checkParameter(baseFileListPresenter, "this$0");
                NullChecks.checkParameter(fileManagerListItems, "fileManagerListItems");
                NullChecks.checkParameter(existingBooks, "existingBooks");
                ReaderPreferences readerPreferences = baseFileListPresenter.userSettings;
                if (readerPreferences != null) {
                    ThemeListener fileNamesExcluder = new ThemeListener(readerPreferences);
                    // A HashSet makes each title lookup constant time, and duplicate book paths
                    // collapse into one entry.
                    HashSet booksFileNames = new HashSet();
                    Iterator it = existingBooks.iterator();
                    while (it.hasNext()) {
                        BookInfo bookInfo = (BookInfo) it.next();
                        if (bookInfo.isLocal) {
                            String path = bookInfo.filePath;
                            NullChecks.checkValue(path, "getFilePath(...)");
                            // Empty paths are skipped, so a book without a stored file never
                            // matches a title.
                            if (path.length() > 0) {
                                String filePath = bookInfo.filePath;
                                NullChecks.checkValue(filePath, "getFilePath(...)");
                                booksFileNames.add(filePath);
                            }
                        }
                    }
                    Iterator it2 = fileManagerListItems.iterator();
                    while (it2.hasNext()) {
                        Object next = it2.next();
                        // Matches are marked as already in the library rather than removed, so the
                        // same list instance comes back with the same size. A title marks the item if
                        // its normalized form is a book path or if the exclusion rules match it.
                        if ((next instanceof FileItem) && (booksFileNames.contains(IoUtils.normalizeExtension(((FileItem) next).title)) || fileNamesExcluder.isExcluded(((FileItem) next).title))) {
                            ((FileItem) next).highlighted = true;
                        }
                    }
                    return fileManagerListItems;
                }
                // No list is produced without user settings: this branch ends in a throw instead
                // of a return.
                NullChecks.throwUninitialized("userSettings");
                throw null;
            default:
                BaseFileListPresenter presenter = this.presenter;
                NullChecks.checkParameter(presenter, "this$0");
                NullChecks.checkParameter(obj, "internalMemoryFiles");
                NullChecks.checkParameter(obj2, "sdCardFiles");
                // Order is kept: all internal-memory items come first in source order, then the
                // SD-card items. For example, internal [a, b] and SD [c] give [a, b, c], with only
                // c tagged.
                List filteredList = new ArrayList();
                Iterator it3 = ((List) obj).iterator();
                while (it3.hasNext()) {
                    filteredList.add((FileListItem) it3.next());
                }
                Iterator it4 = ((List) obj2).iterator();
                while (it4.hasNext()) {
                    FileListItem next2 = (FileListItem) it4.next();
                    // The item is tagged in place before it is added, so the same object in the
                    // SD-card source list is changed too.
                    next2.markFromSdCard();
                    filteredList.add(next2);
                }
                return filteredList;
        }
    }
}
