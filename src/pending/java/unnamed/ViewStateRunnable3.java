/*
 * Carries one deferred UI action as an opcode, a target object and an argument, and performs it
 * when run. run casts the target and argument to the types its opcode expects. In most branches it
 * forwards the argument to a presenter's view state, a view or a helper. Opcodes 0 to 28 are
 * listed explicitly, and every other value takes the default branch, which shows book records.
 * Nothing is kept between runs, but whoever creates an instance must pair each opcode with
 * matching target and argument types, or the casts throw ClassCastException.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.appbar.AppBarLayout;
import com.zalratec.books.gui.fragments.ContentsBaseFragment;
import com.zalratec.books.gui.fragments.LibraryFragment;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.FileManagerPresenter;
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;
import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter;
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter;
import com.zalratec.books.mvp.presenters.ImageViewerPresenter;

import java.io.File;
import java.util.Map;
import java.util.Set;

import moxy.MvpPresenter;

// Runs one of several posted UI actions, selected by the opcode, on the target with the argument.
public final class ViewStateRunnable3 implements Runnable {
    /**
     * Selects the branch in run; every value outside 0 to 28 reaches the default branch.
     */
    public final int opcode;
    /**
     * Cast in run to a presenter, fragment, service or helper type, depending on the opcode.
     */
    public final Object target;
    public final Object argument;

    public ViewStateRunnable3(Object target, int opcode, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Used only by opcodes 26 and 27, as a flag: it stays non-null unless there is no current
        // book.
        Unit result = Unit.INSTANCE;
        Object argument = this.argument;
        Object target = this.target;
        switch (opcode) {
            case  0: {
                AboutBookPresenter outerThis = ((AboutBookPresenter) target);
                outerThis.getViewState().setMessageRead(((MessageEvent) argument).messageId, true);
                return;
            }
            case  1: {
                AboutBookPresenter outerThis = ((AboutBookPresenter) target);
                outerThis.getViewState().showItems((Existence) argument);
                return;
            }
            case  2: {
                AboutBookPresenter outerThis = ((AboutBookPresenter) target);
                BookInfo bookInfo = (BookInfo) argument;
                boolean exists = bookInfo.exists;
                FormatInfo currentFormat = bookInfo.format;
                boolean demoBook = bookInfo.progress;
                // Existence comes from the book's exists flag, the progress field is passed as the
                // demo flag, and the third argument is null.
                outerThis.getViewState().showOrder((exists ? Existence.EXIST : Existence.NOT_EXIST), currentFormat, null, demoBook);
                return;
            }
            case  3: {
                WakeLockGuard outerThis = (WakeLockGuard) target;
                Runnable runnable = (Runnable) argument;
                try {
                    // The finally block releases the guard even when the wrapped runnable throws,
                    // and the exception still propagates.
                    runnable.run();
                } finally {
                    outerThis.release();
                }
                return;
            }
            case  4: {
                AppBarListener outerThis = ((AppBarListener) target);
                AppBarLayout appBarLayout = (AppBarLayout) argument;
                appBarLayout.d(outerThis);
                // Cleared after the layout call, so the owner holds no listener afterwards.
                outerThis.owner.listener = null;
                return;
            }
            case  5: {
                BaseShelfDetailsPresenter outerThis = ((BaseShelfDetailsPresenter) target);
                TitleUpdateEvent event = (TitleUpdateEvent) argument;
                outerThis.getViewState().showBookTitle(event.id, event.title);
                return;
            }
            case  6: {
                BaseShelfDetailsPresenter outerThis = ((BaseShelfDetailsPresenter) target);
                AuthorUpdateEvent event = (AuthorUpdateEvent) argument;
                outerThis.getViewState().setShelfBooks(event.id, event.author);
                return;
            }
            case  7: {
                BaseShelfDetailsPresenter outerThis = ((BaseShelfDetailsPresenter) target);
                outerThis.getViewState().setMessageRead(((MessageEvent) argument).messageId, true);
                return;
            }
            case  8: {
                BaseShelfDetailsPresenter outerThis = ((BaseShelfDetailsPresenter) target);
                outerThis.getViewState().showBookCounts((Map) argument);
                return;
            }
            case  9: {
                BaseShelfDetailsPresenter outerThis = ((BaseShelfDetailsPresenter) target);
                ShelfToggleEvent event = (ShelfToggleEvent) argument;
                if (event.enabled) {
                    // Only an enabled toggle refreshes the shelf; a disabled one does nothing.
                    outerThis.refreshShelf();
                }
                return;
            }
            case 10: {
                BaseShelfDetailsPresenter outerThis = ((BaseShelfDetailsPresenter) target);
                outerThis.getViewState().showSortOptions((ShelfStatistic) argument);
                return;
            }
            case 11: {
                ShopSearchHolder outerThis = ((ShopSearchHolder) target);
                String it = (String) argument;
                outerThis.searchView.setQuery(it);
                return;
            }
            case 12: {
                BookShopListPresenter outerThis = ((BookShopListPresenter) target);
                // Shows the throwable's message, which may be null, and then hides progress.
                outerThis.getViewState().showShopMessage(new ShopMessage(((Throwable) argument).getMessage(), false, true));
                outerThis.getViewState().setProgressVisible(false);
                return;
            }
            case 13: {
                ContentsBaseFragment outerThis = (ContentsBaseFragment) target;
                Context context = outerThis.getContext();
                // When getContext returns null nothing is bound, and the holder stays as it was.
                if (context == null) return;
                FragmentContentsHolder holder = (FragmentContentsHolder) argument;
                // Order: click listener, root shown, header text set only if the holder has a
                // header view, then the holder's own visibility cleared, and last the reader bound
                // with the non-null context.
                holder.setClickListener(new ClickDispatcher(outerThis, 3));
                holder.root.setVisibility(View.VISIBLE);
                String title = outerThis.getHeaderTitle();
                TextView header = holder.header;
                if (header != null) {
                    header.setText(title);
                }
                holder.setVisible(false);
                outerThis.bindReader(holder, context);
                return;
            }
            case 14: {
                FileManagerPresenter outerThis = ((FileManagerPresenter) target);
                Map<String, File> it = (Map<String, File>) argument;
                // Both file manager cases delegate to static helpers that take the presenter
                // explicitly.
                FileManagerPresenter.forwardSelectedItemCountChange(outerThis, it);
                return;
            }
            case 15: {
                FileManagerPresenter outerThis = ((FileManagerPresenter) target);
                String it = (String) argument;
                FileManagerPresenter.forwardTextSearched(outerThis, it);
                return;
            }
            case 16: {
                FilePickerFileListPresenter outerThis = ((FilePickerFileListPresenter) target);
                File newCurrentPath = (File) argument;
                String absolutePath = newCurrentPath.getAbsolutePath();
                outerThis.getViewState().showCurrentPath(absolutePath);
                return;
            }
            case 17: {
                FilePickerFileListPresenter outerThis = ((FilePickerFileListPresenter) target);
                Map<?, ?> selectedItems = (Map<?, ?>) argument;
                // Only the number of selected entries is passed on, not the map itself.
                outerThis.getViewState().setSelectedCount(selectedItems.size());
                return;
            }
            case 18: {
                FileScannerDialogPresenter outerThis = ((FileScannerDialogPresenter) target);
                Set selectedFiltersList = (Set) argument;
                // Approve is enabled exactly when at least one filter is selected; an empty set
                // disables it.
                outerThis.getViewState().setApproveEnabled(!selectedFiltersList.isEmpty());
                return;
            }
            case 19: {
                FolderManagerPresenter outerThis = ((FolderManagerPresenter) target);
                String text = (String) argument;
                // The search text goes into a ShelfHelper of type SEARCH; the other constructor
                // arguments are fixed.
                outerThis.getViewState().showStatistics(new ShelfHelper(SearchType.SEARCH, null, text, 4));
                return;
            }
            case 20: {
                FolderShelfDetailsPresenter outerThis = ((FolderShelfDetailsPresenter) target);
                Resources resources = (Resources) argument;
                int pageIndex = outerThis.pageIndex;
                // The book is built from the presenter's current page index, shown first and only
                // then attached with the resources.
                Book book = new Book(true, null, pageIndex, null, null, 26);
                outerThis.getViewState().showBookDetails(book);
                outerThis.attachBook(book, resources);
                return;
            }
            case 21: {
                ImageViewerPresenter outerThis = ((ImageViewerPresenter) target);
                outerThis.getViewState().showImage((String) argument);
                return;
            }
            case 22: {
                ImageViewerPresenter outerThis = ((ImageViewerPresenter) target);
                Bitmap bitmap = (Bitmap) argument;
                outerThis.getViewState().showBitmap(bitmap);
                return;
            }
            case 23: {
                JobInfoSchedulerService outerThis = ((JobInfoSchedulerService) target);
                JobParameters jobParameters = (JobParameters) argument;
                // false tells the job scheduler that the job finished without asking for a
                // reschedule.
                outerThis.jobFinished(jobParameters, false);
                return;
            }
            case 24: {
                LibraryFragment outerThis = (LibraryFragment) target;
                ImageView snowman = (ImageView) argument;
                outerThis.snowmanDecor.setImage(snowman);
                return;
            }
            case 25: {
                BookListScreenPresenter outerThis = ((BookListScreenPresenter) target);
                MessageEvent messageEvent = (MessageEvent) argument;
                MvpPresenter presenter = outerThis.getLibraryPresenter();
                // Either the library presenter or its view state may be null; in that case the
                // message stays unmarked and nothing is thrown.
                if (presenter != null) {
                    MainMenuView viewState = (MainMenuView) presenter.getViewState();
                    if (viewState != null) {
                        viewState.setMessageRead(messageEvent.messageId, true);
                    }
                }
                return;
            }
            case 26: {
                BookListScreenPresenter outerThis = ((BookListScreenPresenter) target);
                TitleUpdateEvent titleUpdateEvent = (TitleUpdateEvent) argument;
                BookInfo currentBook;
                long bookId;
                MvpPresenter presenter = outerThis.getBookListPresenter();
                // The title reaches the list view whenever both presenter and view state exist,
                // whether or not this book is the current one.
                bookId = titleUpdateEvent.id;
                if (presenter != null) {
                    BookListLoadingView viewState = (BookListLoadingView) presenter.getViewState();
                    if (viewState != null) {
                        viewState.showBookTitle(bookId, titleUpdateEvent.title);
                    }
                }
                // The current book decides the rest. With no current book, result becomes null and
                // the refresh is skipped. A current book with another id returns early. Only a
                // matching id refreshes the search UI, posts a reselect task and updates search
                // visibility. Example: event id 42 refreshes when the current book id is 42 and
                // returns when it is 7.
                currentBook = outerThis.getBookManager().getCurrentBook();
                if (currentBook != null) {
                    if (currentBook.id != bookId) {
                        return;
                    }
                } else {
                    result = null;
                }
                if (result != null) {
                    outerThis.updateSearchUi();
                    outerThis.postUiTask(new ReselectAction(outerThis, currentBook, 1));
                    outerThis.updateSearchVisibility();
                }
                return;
            }
            case 27: {
                BookListScreenPresenter outerThis = ((BookListScreenPresenter) target);
                AuthorUpdateEvent authorUpdateEvent = (AuthorUpdateEvent) argument;
                BookInfo currentBook;
                long bookId;
                MvpPresenter presenter = outerThis.getBookListPresenter();
                bookId = authorUpdateEvent.id;
                if (presenter != null) {
                    BookListLoadingView viewState = (BookListLoadingView) presenter.getViewState();
                    if (viewState != null) {
                        viewState.setAuthor(bookId, authorUpdateEvent.author);
                    }
                }
                // Same decision as for a title change, driven by the author event's id.
                currentBook = outerThis.getBookManager().getCurrentBook();
                if (currentBook != null) {
                    if (currentBook.id != bookId) {
                        return;
                    }
                } else {
                    result = null;
                }
                if (result != null) {
                    outerThis.updateSearchUi();
                    outerThis.postUiTask(new ReselectAction(outerThis, currentBook, 1));
                    outerThis.updateSearchVisibility();
                }
                return;
            }
            case 28: {
                BookListScreenPresenter outerThis = ((BookListScreenPresenter) target);
                String screenName = (String) argument;
                MvpPresenter presenter = outerThis.getLibraryPresenter();
                if (presenter != null) {
                    MainMenuView viewState = (MainMenuView) presenter.getViewState();
                    if (viewState != null) {
                        viewState.setScreenName(screenName);
                    }
                }
                return;
            }
            default: {
                BookListScreenPresenter outerThis = ((BookListScreenPresenter) target);
                // Every opcode not listed above lands here, so its target must be a
                // BookListScreenPresenter and its argument a LongKeySparseArray.
                MvpPresenter presenter = outerThis.getBookListPresenter();
                if (presenter != null) {
                    BookListLoadingView viewState = (BookListLoadingView) presenter.getViewState();
                    if (viewState != null) {
                        viewState.showRecords((LongKeySparseArray) argument);
                    }
                }
            }
        }
    }
}
