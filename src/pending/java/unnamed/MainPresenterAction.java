/*
 * Performs one view-state update of a presenter chosen by an action code, as a Runnable that can
 * be posted for later execution. Most codes switch the progress indicator or the loading overlay;
 * the rest show a message or notification, open a book, the file picker or the library.
 */
package unnamed;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.MainPresenter;

public final class MainPresenterAction implements Runnable {
    public final int action;
    public final MainPresenter presenter;

    public MainPresenterAction(MainPresenter mainPresenter, int i) {
        this.action = i;
        this.presenter = mainPresenter;
    }

    @Override
    public final void run() {
        // Copies the fields into locals; case 5 builds a new action from the same presenter.
        final int i = this.action;
        final MainPresenter mainPresenter = this.presenter;
        switch (i) {
            // Codes 0, 4, 7, 9, 16 and 20 all hide the progress indicator, and 12 and 13 show it.
            case 0:
                ((CustomToastView) mainPresenter.getViewState()).setProgressVisible(false);
                return;
            case 1:
                ((CustomToastView) mainPresenter.getViewState()).refreshView();
                return;
            case 2:
                ((CustomToastView) mainPresenter.getViewState()).dismissDialog();
                return;
            // Code 3 hides the loading overlay and code 6 shows it.
            case 3:
                ((CustomToastView) mainPresenter.getViewState()).setLoadingOverlayVisible(false);
                return;
            case 4:
                ((CustomToastView) mainPresenter.getViewState()).setProgressVisible(false);
                return;
            case 5:
                // Instead of calling showLibrary here, hands a new action with code 14 to the
                // presenter's runOnUiThread, then records the screen with Analytics right away.
                mainPresenter.runOnUiThread(new MainPresenterAction(mainPresenter, 14));
                Analytics.rememberScreen("Книги");
                return;
            case 6:
                ((CustomToastView) mainPresenter.getViewState()).setLoadingOverlayVisible(true);
                return;
            case 7:
                ((CustomToastView) mainPresenter.getViewState()).setProgressVisible(false);
                return;
            case 8:
                ((CustomToastView) mainPresenter.getViewState()).showMessage(R.string.msg_request_read_sd_denied_book_open, true);
                return;
            case 9:
                ((CustomToastView) mainPresenter.getViewState()).setProgressVisible(false);
                return;
            // Codes 10 and 11 each open a newly built Book with the same arguments.
            case 10:
                ((CustomToastView) mainPresenter.getViewState()).openBook(new Book(true, null, null, null, null, 30));
                return;
            case 11:
                ((CustomToastView) mainPresenter.getViewState()).openBook(new Book(true, null, null, null, null, 30));
                return;
            case 12:
                ((CustomToastView) mainPresenter.getViewState()).setProgressVisible(true);
                return;
            case 13:
                ((CustomToastView) mainPresenter.getViewState()).setProgressVisible(true);
                return;
            // Reached directly or through the action posted by code 5.
            case 14:
                ((CustomToastView) mainPresenter.getViewState()).showLibrary();
                return;
            case 15:
                ((CustomToastView) mainPresenter.getViewState()).showNotification(R.string.err_failed_to_add_to_library_downloaded_file, 2, false);
                return;
            case 16:
                ((CustomToastView) mainPresenter.getViewState()).setProgressVisible(false);
                return;
            case 17:
                ((CustomToastView) mainPresenter.getViewState()).openFilePicker();
                return;
            case 18:
                ((CustomToastView) mainPresenter.getViewState()).showMessage(R.string.success_add_user_font, false);
                return;
            case 19:
                ((CustomToastView) mainPresenter.getViewState()).showMessage(R.string.err_failed_to_add_user_font, true);
                return;
            case 20:
                ((CustomToastView) mainPresenter.getViewState()).setProgressVisible(false);
                return;
            // Any other code, including negative ones and those above 20, shows the message asking
            // to choose the downloaded file manually.
            default:
                ((CustomToastView) mainPresenter.getViewState()).showMessage(R.string.msg_choose_downloaded_file_manually, false);
                return;
        }
    }
}
