/*
 * Handles results for the book shop list presenter, with kind choosing what accept does. Accept
 * reloads the list on a status event, re-subscribes to settings after a settings error, or clears
 * the search and passes a load error to the view. receive takes a downloaded file path, reports
 * the selected book to analytics, stores the path on that book and reloads the list.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.BookShopListPresenter;
import com.zalratec.books.mvp.presenters.MainPresenter;

import moxy.MvpFacade;

public final class BookShopListCallbacks implements Acceptor, ValueReceiver {
    public final int kind;
    public final BookShopListPresenter presenter;

    public BookShopListCallbacks(BookShopListPresenter bookShopListPresenter, int i) {
        this.kind = i;
        this.presenter = bookShopListPresenter;
    }

    @Override
    public void accept(Object obj) {
        // Kind 0 expects a StatusEvent, while kind 2 and every other kind expect a Throwable. A
        // value of the wrong type fails with a ClassCastException.
        switch (this.kind) {
            case 0:
                StatusEvent event = (StatusEvent) obj;
                BookShopListPresenter shopPresenter = this.presenter;
                // Only status code 6 triggers a reload of the current query; other codes are
                // ignored.
                if (event.getCode() == 6) {
                    shopPresenter.loadBooks(shopPresenter.searchQuery, true);
                }
                return;
            case 2:
                Throwable error = (Throwable) obj;
                this.presenter.observeSettings();
                return;
            default:
                Throwable it = (Throwable) obj;
                final BookShopListPresenter listPresenter = this.presenter;
                listPresenter.disposeSearch();

                // The running search is disposed first, then the error is posted for the view to
                // show instead of being handled here.
                listPresenter.postToUi(new ViewStateRunnable3(listPresenter, 12, it));
                return;
        }
    }

    @Override
    public void receive(Object obj) {
        String it = (String) obj;
        BookShopListPresenter presenter = this.presenter;

        // Nothing happens unless a book is selected and the received path has text.
        if (presenter.shelfRepository == null || ResourceUtil.isEmptyText(it)) {
            return;
        }

        BookInfo book = presenter.shelfRepository;
        String title = book.title;
        String author = book.getAuthor();
        BookInfo book3 = presenter.shelfRepository;
        // A missing id or format is reported as an empty string rather than null.
        String id = book3.litresId != null ? book3.litresId : "";
        String formatName = book3.format == null ? "" : book3.format.toString();
        AnalyticsEvents.reportEvent("Загрузка из магазина Литрес", "Название", title + " - " + author);
        AnalyticsEvents.reportEvent("Загрузка из магазина Литрес", "Litres_id ", id);
        AnalyticsEvents.reportEvent("Загрузка из магазина Литрес", "Формат", formatName);

        // The main presenter is looked up in the shared presenter store and may be absent. Its
        // download listener is cleared only when it is present.
        MainPresenter mainPresenter = (MainPresenter) MvpFacade.getInstance().getPresenterStore().get("MainPresenter");
        if (mainPresenter != null) {
            mainPresenter.downloadLinkListener = null;
        }
        presenter.shelfRepository.filePath = it;
        presenter.loadBooks(presenter.searchQuery, true);
    }
}
