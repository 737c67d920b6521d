/*
 * Runnable that, when run, passes an event's data to the AboutBookPresenter view state, choosing
 * the view method by kind.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.AboutBookPresenter;

// AboutBookPresenter callback
public final class PresenterCallback implements Runnable {

    public final int kind;
    public final AboutBookPresenter presenter;
    public final Event2 payload;

    public PresenterCallback(AboutBookPresenter presenter, Event2 payload, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Kind 0 expects a BooksUpdateEvent and every other kind a DownloadEvent; a payload of the
        // other type throws ClassCastException.
        switch (kind) {
            case 0:
                presenter.getViewState().showBooksWithUpdate(((BooksUpdateEvent) payload).booksWithUpdate);
                return;
            default:
                presenter.getViewState().showDownloadInfo(((DownloadEvent) payload).downloadInfo);
                return;
        }
    }
}
