/*
 * Consumer that reacts to one step of opening a book, with kind choosing how the received value is
 * read. Kind 0 reads a permission request result and either opens the book through the presenter's
 * opener or shows a denial message. Kind 1 reads a Boolean: true opens the book and false reports
 * the book's file path to the view as not existing. Any other kind treats the value as an error
 * and reports the same missing file. Kinds other than 0 hide the reader splash screen first.
 */
package unnamed;

import com.zalratec.books.R;
import com.zalratec.books.common.rxpermissions.PermissionsRequestResult;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;
import com.zalratec.books.mvp.views.IBookOpenSupportingView;

import io.reactivex.functions.Consumer;

/**
 * Kind 0 handles a permission request result, kind 1 a Boolean, and any other kind an error.
 */
public final class BookOpenCallback implements Consumer<Object> {
    public final int kind;
    public final BookOpenPresenter presenter;
    public final BookInfo book;

    public BookOpenCallback(BookOpenPresenter bookOpenPresenter, BookInfo bookInfo, int kind) {
        this.kind = kind;
        this.presenter = bookOpenPresenter;
        this.book = bookInfo;
    }

    @Override
    public final void accept(Object obj) {
        if (this.kind == 0) {
            if (((PermissionsRequestResult) obj).isAllPermissionsGranted()) {
                // Every permission must be granted; partial grants fall through to the denial
                // message.
                this.presenter.bookOpener.openBook(this.book, false);
            } else {
                this.presenter.showMessage(R.string.msg_request_read_sd_denied_book_open, true);
            }
        } else if (this.kind == 1) {
            BookOpenPresenter bookOpenPresenter = this.presenter;
            // The splash is hidden before either outcome, so it is gone whether the book opens or
            // the missing-file view appears.
            bookOpenPresenter.changeReaderSplashScreenVisibility(false);
            if (((Boolean) obj).booleanValue()) {
                bookOpenPresenter.bookOpener.openBook(this.book, false);
            } else {
                ((IBookOpenSupportingView) bookOpenPresenter.getViewState()).onOpeningBookFileNotExist(this.book.getFilePath());
            }
        } else {
            // The cast means any kind other than 0 and 1 must receive a Throwable, or it throws
            // ClassCastException; the error is not inspected and always ends in the missing-file
            // report.
            Throwable error = (Throwable) obj;
            BookOpenPresenter bookOpenPresenter = this.presenter;
            bookOpenPresenter.changeReaderSplashScreenVisibility(false);
            ((IBookOpenSupportingView) bookOpenPresenter.getViewState()).onOpeningBookFileNotExist(this.book.getFilePath());
        }
    }
}
