/*
 * Runs one of many small UI or coordination tasks, chosen by kind, against a target and an
 * argument captured at construction. Each case casts both values to the types it expects, so a
 * mismatched kind, target or argument fails with ClassCastException when run. Many cases forward
 * the argument to a presenter's view state. Others run a wrapped Runnable and then call the
 * executor's b(), pass an AppBarLayout a listener, set up a contents panel, or refresh a
 * BookListCoordinator. Any kind outside 0 to 28 reaches the default case, where the roles are
 * swapped: the t51 result is the target and the coordinator is the argument.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.HashSet;
import java.util.Map;

import moxy.MvpPresenter;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int i = kind;

        // coroutineSingletons starts null, and only kinds 25 and 26 set it, to tl3.a, as a marker
        // that the updated book is the book manager's current book.
        tl3 coroutineSingletons = null;
        Object receiver = target;
        Object payload = argument;

        switch (i) {
            // Kinds 0 to 2 target an AboutBookPresenter and forward to its AboutBookView. Kind 0
            // shows a MessageEvent's message with the flag true, 1 shows a BookExistence as is,
            // and 2 derives the existence from a BookInfo.
            case 0:
                AboutBookPresenter aboutBookPresenter = (AboutBookPresenter) receiver;
                MessageEvent messageEvent = (MessageEvent) payload;
                ((AboutBookView) ((MvpPresenter) aboutBookPresenter).getViewState()).showMessage(messageEvent.message, true);
                return;
            case 1:
                AboutBookPresenter aboutBookPresenter2 = (AboutBookPresenter) receiver;
                BookExistence bookExistence = (BookExistence) payload;
                ((AboutBookView) ((MvpPresenter) aboutBookPresenter2).getViewState()).showBookExistence(bookExistence);
                return;
            case 2:
                AboutBookPresenter aboutBookPresenter3 = (AboutBookPresenter) receiver;
                // fileExists maps to EXIST or NOT_EXIST, and the call takes the path second, null
                // third and the file name last. For example, a missing file yields
                // showBookFile(NOT_EXIST, path, null, name).
                BookInfo bookInfo = (BookInfo) payload;
                ((AboutBookView) ((MvpPresenter) aboutBookPresenter3).getViewState()).showBookFile(bookInfo.fileExists ? BookExistence.EXIST : BookExistence.NOT_EXIST, bookInfo.filePath, null, bookInfo.fileName);
                return;
            case 3:
                ck executor = (ck) receiver;
                Runnable runnable = (Runnable) payload;
                // On a null executor, getClass() throws before the runnable starts. Once the
                // runnable starts, the finally block calls executor.b() whether run() returns or
                // throws, and any exception still reaches the caller of this run().
                executor.getClass();
                try {
                    runnable.run();
                    return;
                } finally {
                    executor.b();
                }
            case 4:
                eq offsetListener = (eq) receiver;
                AppBarLayout appBarLayout = (AppBarLayout) payload;
                // The listener is passed to appBarLayout.e, then field c of the listener's a is
                // set to null.
                appBarLayout.e(offsetListener);
                offsetListener.a.c = null;
                return;
            case 5:
                // Kinds 5 to 10 target a BaseShelfDetailsPresenter. Kinds 5, 6, 7, 8 and 10
                // forward a title, authors, a message, a count map or a cover style to its
                // ShelfDetailsView, and kind 9 may reload the shelf.
                MvpPresenter aboutBookPresenter4 = (BaseShelfDetailsPresenter) receiver;
                TitleUpdateEvent titleUpdateEvent = (TitleUpdateEvent) payload;
                ((ShelfDetailsView) aboutBookPresenter4.getViewState()).showBookTitle(titleUpdateEvent.bookId, titleUpdateEvent.title);
                return;
            case 6:
                MvpPresenter aboutBookPresenter5 = (BaseShelfDetailsPresenter) receiver;
                AuthorUpdateEvent authorUpdateEvent = (AuthorUpdateEvent) payload;
                ((ShelfDetailsView) aboutBookPresenter5.getViewState()).showBooksForShelf(authorUpdateEvent.bookId, authorUpdateEvent.authors);
                return;
            case 7:
                MvpPresenter aboutBookPresenter6 = (BaseShelfDetailsPresenter) receiver;
                MessageEvent messageEvent2 = (MessageEvent) payload;
                ((ShelfDetailsView) aboutBookPresenter6.getViewState()).showMessage(messageEvent2.message, true);
                return;
            case 8:
                MvpPresenter aboutBookPresenter7 = (BaseShelfDetailsPresenter) receiver;
                Map map = (Map) payload;
                ((ShelfDetailsView) aboutBookPresenter7.getViewState()).showCounts(map);
                return;
            case 9:
                BaseShelfDetailsPresenter baseShelfDetailsPresenter = (BaseShelfDetailsPresenter) receiver;
                // Only a t51 whose flag a is true triggers reloadShelf; otherwise the task does
                // nothing.
                if (((t51) payload).a) {
                    baseShelfDetailsPresenter.reloadShelf();
                    return;
                }
                return;
            case 10:
                MvpPresenter aboutBookPresenter8 = (BaseShelfDetailsPresenter) receiver;
                CoverStyleEvent coverStyleEvent = (CoverStyleEvent) payload;
                ((ShelfDetailsView) aboutBookPresenter8.getViewState()).showCoverImage(coverStyleEvent);
                return;
            case 11:
                BookOpener bookOpener = (BookOpener) receiver;
                String text = (String) payload;
                // Kind 11 hands the text to the presenter held by the BookOpener.
                bookOpener.presenter.handleText(text);
                return;
            case 12:
                MvpPresenter bookShopListPresJava = (BookShopListPresenter) receiver;
                Throwable error = (Throwable) payload;
                ((BookShopListView) bookShopListPresJava.getViewState()).showError(new ErrorMessage(error.getMessage(), false, true));
                ((BookShopListView) bookShopListPresJava.getViewState()).showProgress(false);
                return;
            case 13:
                ContentsBaseFragment contentsBaseFragment = (ContentsBaseFragment) receiver;
                ContentsPanel panel = (ContentsPanel) payload;
                Context context = contentsBaseFragment.getContext();
                // A fragment with no context leaves the panel untouched. Otherwise the panel gets
                // a close listener, is made visible (0 is View.VISIBLE), takes the fragment's
                // title if it has a title view, is collapsed, and is then passed to configurePanel
                // with that context.
                if (context == null) {
                    return;
                }
                panel.setCloseListener(new ColorProgressCloseListener(contentsBaseFragment, 6));
                panel.root.setVisibility(0);
                String title = contentsBaseFragment.getTitle();
                TextView titleView = panel.titleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
                panel.setExpanded(false);
                contentsBaseFragment.configurePanel(panel, context);
                return;
            case 14:
                // Kinds 14 and 15 delegate to static FileManagerPresenter helpers, passing the
                // presenter explicitly with either the selected-items map or the searched text.
                FileManagerPresenter.invokeSelectedItemCountChange((FileManagerPresenter) receiver, (Map) payload);
                return;
            case 15:
                FileManagerPresenter.invokeTextSearched((FileManagerPresenter) receiver, (String) payload);
                return;
            case 16:
                FilePickerFileListPresenter filePickerFileListPresenter = (FilePickerFileListPresenter) receiver;
                File file = (File) payload;
                File file2 = FilePickerFileListPresenter.rootDirectory;
                ri1.k(filePickerFileListPresenter, "this$0");
                ri1.k(file, "$newCurrentPath");
                // The view state is used as a ReaderViewCallback and gets the new path's absolute
                // form as a message, so a relative path is shown resolved.
                ReaderViewCallback readerViewCallback = (ReaderViewCallback) filePickerFileListPresenter.getViewState();
                String absolutePath = file.getAbsolutePath();
                ri1.j(absolutePath, "getAbsolutePath(...)");
                readerViewCallback.showMessage(absolutePath);
                return;
            case 17:
                FilePickerFileListPresenter filePickerFileListPresenter2 = (FilePickerFileListPresenter) receiver;
                Map map2 = (Map) payload;
                File file3 = FilePickerFileListPresenter.rootDirectory;
                ri1.k(filePickerFileListPresenter2, "this$0");
                ri1.k(map2, "$selectedItems");
                ((ReaderViewCallback) filePickerFileListPresenter2.getViewState()).setProgress(map2.size());
                return;
            case 18:
                MvpPresenter fileScannerDialogPresenter = (FileScannerDialogPresenter) receiver;
                HashSet hashMap = (HashSet) payload;
                ((FileScannerDialogView) fileScannerDialogPresenter.getViewState()).setScanAvailable(!hashMap.isEmpty());
                return;
            case 19:
                MvpPresenter folderManagerPresenter = (FolderManagerPresenter) receiver;
                String recognizedText = (String) payload;
                ri1.k(recognizedText, "$text");
                LibraryView libraryView = (LibraryView) folderManagerPresenter.getViewState();
                // The recognized text is passed to showBook in an EngineHolder with
                // BrowseMode.SEARCH, and null, 3 and false fill the other positions as they stand.
                libraryView.showBook(new EngineHolder(BrowseMode.SEARCH, null, recognizedText, 3, false));
                return;
            case 20:
                FolderShelfDetailsPresenter folderShelfDetailsPresenter = (FolderShelfDetailsPresenter) receiver;
                Resources res = (Resources) payload;
                int count = folderShelfDetailsPresenter.selectedCount;
                // The ShelfViewState carries the presenter's selectedCount. The view renders it
                // first, and showShelfContent then receives the same state object along with the
                // resources.
                ShelfViewState shelfState = new ShelfViewState(true, null, count, null, null, 26);
                folderShelfDetailsPresenter.getViewState().renderState(shelfState);
                folderShelfDetailsPresenter.showShelfContent(shelfState, res);
                return;
            case 21:
                // Kinds 21 and 22 show an image on the ImageViewerView, either by file path or as
                // a ready Bitmap.
                MvpPresenter imageViewerPresenter = (ImageViewerPresenter) receiver;
                String imagePath = (String) payload;
                ((ImageViewerView) imageViewerPresenter.getViewState()).showImage(imagePath);
                return;
            case 22:
                MvpPresenter imageViewerPresenter2 = (ImageViewerPresenter) receiver;
                Bitmap bitmap = (Bitmap) payload;
                ((ImageViewerView) imageViewerPresenter2.getViewState()).showBitmap(bitmap);
                return;
            case 23:
                LibraryFragment libraryFragment = (LibraryFragment) receiver;
                ImageView imageView = (ImageView) payload;
                // Binds the fragment's snowmanController to the given ImageView.
                libraryFragment.snowmanController.bind(imageView);
                return;
            case 24:
                BookListCoordinator bookListCoordinator = (BookListCoordinator) receiver;
                MessageEvent messageEvent3 = (MessageEvent) payload;
                ri1.k(messageEvent3, "$messageEvent");
                // Kinds 24, 27 and 28 reach a view only when both the presenter lookup and its
                // view state are non-null; otherwise the message, screen name or wallet state is
                // dropped without error.
                MvpPresenter findLibraryPresenter = bookListCoordinator.findLibraryPresenter();
                if (findLibraryPresenter != null) {
                    LibraryScreenView libraryScreenView = (LibraryScreenView) findLibraryPresenter.getViewState();
                    if (libraryScreenView != null) {
                        libraryScreenView.showMessage(messageEvent3.message, true);
                    }
                }
                return;
            case 25:
                BookListCoordinator bookListCoordinator2 = (BookListCoordinator) receiver;
                TitleUpdateEvent titleUpdateEvent2 = (TitleUpdateEvent) payload;
                ri1.k(titleUpdateEvent2, "$titleUpdateEvent");
                long bookId = titleUpdateEvent2.bookId;
                MvpPresenter findBookListPresenter = bookListCoordinator2.findBookListPresenter();
                if (findBookListPresenter != null) {
                    BookListView bookListView = (BookListView) findBookListPresenter.getViewState();
                    if (bookListView != null) {
                        bookListView.updateBookTitle(bookId, titleUpdateEvent2.title);
                    }
                }
                // The list row is updated first. The toolbar, a CoordinatorTask for the current
                // book and the action state are then refreshed, in that order, only when the
                // renamed book is the current one. For example, current id 7 and event id 7 set
                // coroutineSingletons to tl3.a and trigger all three; event id 8 leaves it null
                // and the task ends.
                BookInfo currentBook = bookListCoordinator2.getBookManager().getCurrentBook();
                if (currentBook != null && currentBook.id == bookId) {
                    coroutineSingletons = tl3.a;
                }
                if (coroutineSingletons != null) {
                    bookListCoordinator2.updateToolbarState();
                    bookListCoordinator2.postAction(new CoordinatorTask(bookListCoordinator2, currentBook, 1));
                    bookListCoordinator2.updateActionState();
                    return;
                }
                return;
            case 26:
                BookListCoordinator bookListCoordinator3 = (BookListCoordinator) receiver;
                AuthorUpdateEvent authorUpdateEvent2 = (AuthorUpdateEvent) payload;
                ri1.k(authorUpdateEvent2, "$authorUpdateEvent");
                // Kind 26 follows kind 25 for author changes: the list row gets the new authors,
                // and the same current-book check decides whether the toolbar, task and action
                // state are refreshed.
                long bookId2 = authorUpdateEvent2.bookId;
                MvpPresenter findBookListPresenter2 = bookListCoordinator3.findBookListPresenter();
                if (findBookListPresenter2 != null) {
                    BookListView bookListView2 = (BookListView) findBookListPresenter2.getViewState();
                    if (bookListView2 != null) {
                        bookListView2.updateBookAuthors(bookId2, authorUpdateEvent2.authors);
                    }
                }
                BookInfo currentBook2 = bookListCoordinator3.getBookManager().getCurrentBook();
                if (currentBook2 != null && currentBook2.id == bookId2) {
                    coroutineSingletons = tl3.a;
                }
                if (coroutineSingletons != null) {
                    bookListCoordinator3.updateToolbarState();
                    bookListCoordinator3.postAction(new CoordinatorTask(bookListCoordinator3, currentBook2, 1));
                    bookListCoordinator3.updateActionState();
                    return;
                }
                return;
            case 27:
                BookListCoordinator bookListCoordinator4 = (BookListCoordinator) receiver;
                String screenTitle = (String) payload;
                ri1.k(bookListCoordinator4, "this$0");
                ri1.k(screenTitle, "$screenName");
                MvpPresenter findLibraryPresenter2 = bookListCoordinator4.findLibraryPresenter();
                if (findLibraryPresenter2 != null) {
                    LibraryScreenView libraryScreenView2 = (LibraryScreenView) findLibraryPresenter2.getViewState();
                    if (libraryScreenView2 != null) {
                        libraryScreenView2.showScreenName(screenTitle);
                    }
                }
                return;
            case 28:
                BookListCoordinator bookListCoordinator5 = (BookListCoordinator) receiver;
                WalletStateInfo walletStateInfo = (WalletStateInfo) payload;
                ri1.k(bookListCoordinator5, "this$0");
                MvpPresenter findBookListPresenter3 = bookListCoordinator5.findBookListPresenter();
                if (findBookListPresenter3 != null) {
                    BookListView bookListView3 = (BookListView) findBookListPresenter3.getViewState();
                    if (bookListView3 != null) {
                        bookListView3.showWalletState(walletStateInfo);
                    }
                }
                return;

            default:
                // Here the target is the t51 result and the argument is the coordinator; books
                // reload only when the result's flag a is true.
                t51 syncResult = (t51) receiver;
                BookListCoordinator bookListCoordinator6 = (BookListCoordinator) payload;
                ri1.k(syncResult, "$result");
                if (syncResult.a) {
                    bookListCoordinator6.reloadBooks();
                    return;
                }
                return;
        }
    }
}
