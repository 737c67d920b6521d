/*
 * Runs one view-state update for a shelf-details presenter, with mode choosing which one. Mode 0
 * shows books with available updates, and any other mode shows download items.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter;

public final class ViewStateRunnable implements Runnable {
    public final int mode;
    public final BaseShelfDetailsPresenter presenter;
    public final ShelfStateEvent stateMessageWrapper;

    public ViewStateRunnable(BaseShelfDetailsPresenter baseShelfDetailsPresenter, ShelfStateEvent stateMessageWrapper, int i) {
        this.mode = i;
        this.presenter = baseShelfDetailsPresenter;
        this.stateMessageWrapper = stateMessageWrapper;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The event is cast to the type the mode expects, so a mismatched event raises
                // ClassCastException.
                this.presenter.getViewState().showBooksWithUpdate(((BooksUpdateEvent) this.stateMessageWrapper).booksWithUpdate);
                return;
            default:
                this.presenter.getViewState().showDownload(((DownloadEvent) this.stateMessageWrapper).items);
                return;
        }
    }
}
