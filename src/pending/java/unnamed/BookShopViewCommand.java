/*
 * Runnable that, when run, casts the presenter's view state to BookProgressView and shows the
 * item: action 0 calls showBook and any other value calls showBookDetails.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.BookShopListPresenter;

public final class BookShopViewCommand implements Runnable {
    public final int action;
    public final BookInfo item;
    public final BookShopListPresenter presenter;

    public BookShopViewCommand(BookShopListPresenter presenter, BookInfo item, int action) {
        this.action = action;
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (action){
            case 0:
                ((BookProgressView)presenter.getViewState()).showBook(item);
                break;
            default:
                ((BookProgressView)presenter.getViewState()).showBookDetails(item);
                break;
        }
    }
}
