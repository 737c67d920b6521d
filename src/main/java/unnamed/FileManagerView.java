/*
 * Contract for a file-manager screen's view: a loading flag, an empty state, and a file list with
 * its sort mode.
 */
package unnamed;

import com.zalratec.books.data.book.BookListSortMode;

import java.util.List;

import moxy.MvpView;

public interface FileManagerView extends MvpView {
    void setLoading(boolean loading);

    void showEmpty();

    void showFiles(List list, BookListSortMode state, boolean refresh);
}
