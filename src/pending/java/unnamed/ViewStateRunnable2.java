/*
 * Task that forwards a book-list event to two presenters' view states.
 */
package unnamed;

import moxy.MvpPresenter;

public final class ViewStateRunnable2 implements Runnable {

    public final int kind;
    public final BookListScreenPresenter presenter;
    public final Event2 event;

    public ViewStateRunnable2(BookListScreenPresenter presenter, Event2 event, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.event = event;
    }

    @Override
    public final void run() {
        // Kind 0 casts the event to BooksUpdateEvent and passes booksWithUpdate to
        // showBooksWithUpdate. Any other kind casts it to DownloadEvent and passes its download to
        // showDownload. An event of the other type throws ClassCastException.
        switch(this.kind) {
            case 0: {
                BookListScreenPresenter bookListScreenPresenter = this.presenter;
                Preconditions.checkParameterNotNull(bookListScreenPresenter, "this$0");
                Event2 event = this.event;
                Preconditions.checkParameterNotNull(event, "$event");
                MvpPresenter libraryPresenter = bookListScreenPresenter.getLibraryPresenter();
                // The library presenter's view is served first and then the book-list presenter's
                // view. A missing presenter or view state is skipped without affecting the other.
                if (libraryPresenter != null) {
                    MainMenuView mainMenuView = (MainMenuView) libraryPresenter.getViewState();
                    if (mainMenuView != null) {
                        mainMenuView.showBooksWithUpdate(((BooksUpdateEvent) event).booksWithUpdate);
                    }
                }

                MvpPresenter bookListPresenter = bookListScreenPresenter.getBookListPresenter();
                if (bookListPresenter != null) {
                    BookListLoadingView bookListLoadingView = (BookListLoadingView) bookListPresenter.getViewState();
                    if (bookListLoadingView != null) {
                        bookListLoadingView.showBooksWithUpdate(((BooksUpdateEvent) event).booksWithUpdate);
                    }
                }

                return;
            } default: {
                BookListScreenPresenter bookListScreenPresenter = this.presenter;
                Preconditions.checkParameterNotNull(bookListScreenPresenter, "this$0");
                Event2 event = this.event;
                Preconditions.checkParameterNotNull(event, "$event");
                MvpPresenter libraryPresenter = bookListScreenPresenter.getLibraryPresenter();
                if (libraryPresenter != null) {
                    MainMenuView mainMenuView = (MainMenuView) libraryPresenter.getViewState();
                    if (mainMenuView != null) {
                        mainMenuView.showDownload(((DownloadEvent) event).download);
                    }
                }

                MvpPresenter bookListPresenter = bookListScreenPresenter.getBookListPresenter();
                if (bookListPresenter != null) {
                    BookListLoadingView bookListLoadingView = (BookListLoadingView) bookListPresenter.getViewState();
                    if (bookListLoadingView != null) {
                        bookListLoadingView.showDownload(((DownloadEvent) event).download);
                    }
                }

                return;
            }

        }
    }
}
