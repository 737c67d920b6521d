/*
 * Abstract activity base that opens books and reports loading, errors and results to the user.
 * Subclasses supply the loading controller and the presenter. onBookOpenFailed, showEmptyState and
 * setProgressVisible drive them, while the Toast and AlertDialog helpers show messages. showStatus
 * starts ReaderActivity with request code 114. When that code comes back, onActivityResult hides
 * the splash and tells the presenter the reader closed. Results for code 115 go to
 * handleFileResult instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.fragments.ReaderSplashFragment;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;

/**
 * Base activity that opens books through {@link BookOpenPresenter} and shows their loading state and errors.
 */
public abstract class BaseReaderActivity extends ReaderHostView implements BookOpenView, ImportView, ContentFragment {

    /**
     * The object that is used to show "loading"-state of the Activity.
     *
     * @return The loading controller.
     */
    public abstract LoadingStateHolder getLoadingController();

    /**
     * The presenter that runs the book open logic.
     *
     * @return The presenter.
     */
    public abstract BookOpenPresenter getBookOpenPresenter();

    /**
     * Handles an error reported while opening a book.
     *
     * @param errorReason    The reason of an error.
     * @param exceptionClass The kind of the error that occurred.
     */
    @Override
    public void onBookOpenFailed(int errorReason, int exceptionClass) {
        final BookOpener opener = getBookOpenPresenter().bookOpener;
        final BookOpenPresenter presenter = opener.presenter;
        final ReaderBookManager host = opener.host;
        // The host is told of every failure first. Only reason 4 gets further handling below, and
        // every other reason ends here.
        host.onMediaControl(errorReason, exceptionClass);
        if (errorReason == 4) {
            // Class 1 retries in the background. A CachedLoader wraps a BookOpenCallback and
            // subscribes on the background scheduler, and its outcome is handed to
            // BookOpenResultHandler modes 0 and 1.
            if (exceptionClass == 1) {
                final BookOpenCallback callback = new BookOpenCallback(host, 0);
                final MappedSingle single = new CachedLoader(callback, 5).subscribeOn(AppSchedulers.backgroundScheduler);

                final ResultScheduler scheduler = SchedulerProvider.getScheduler();

                new MappedSingle(single, 2, scheduler).subscribe(new BookOpenResultHandler(opener, 0), new BookOpenResultHandler(opener, 1));
            } else if (exceptionClass == 2) {
                presenter.setLoading(false);
                final ReaderSession session = host.activeSession;
                // PDF books on SDK 27 or lower get the restart dialog instead of the generic
                // engine error. A null session falls through to the generic error.
                if (session != null && session.book.isPdf && Build.VERSION.SDK_INT <= 27) {
                    presenter.showRestartDialog(R.string.titleRestartAppOnOpenPdfError, R.string.msgRestartAppOnOpenPdfError);
                } else {
                    presenter.showError(R.string.err_failed_to_open_book_engine_error, false);
                }
            } else if (exceptionClass == 3) {
                presenter.setLoading(false);
                final int id = R.string.err_failed_to_open_book_book_engine_exception;
                presenter.showError(id, false);
                // The document is closed after the error is shown. This needs getEngine and
                // getDocument to be non-null here.
                host.getEngine().getDocument().close();
            }
        }
    }

    @Override
    public final void showStatus(final String previousScreenTag) {
        final Intent status = new Intent(this, ReaderActivity.class);
        status.putExtra("previous_screen_tag", previousScreenTag);
        // Request code 114 is matched in onActivityResult. The exit animation fades this activity
        // out, and no enter animation is set.
        ActivityLauncher.startForResult(this, status, 114, TransitionOptions.makeCustomAnimation(this, 0, R.anim.fade_out).toBundle());
    }

    @Override
    public void hideDialog() {
        // Hiding the dialog is treated as a failure with reason 4 and class 1, which starts the
        // background retry path above.
        onBookOpenFailed(4, 1);
    }

    @Override
    public void showToastResource(final int msgResId, boolean shortDuration) {
        Toast.makeText(this, msgResId, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public final void showMessage(final int error, final String address, final String subject) {
        if (isFinishing()) {
            return;
        }
        final BookOpenPresenter presenter = getBookOpenPresenter();
        final PositionTracker tracker = presenter.logTracker;
        final LogMailCallback listener = new LogMailCallback(presenter, this, error, address);
        // the dialog is shown only once for the same error and log
        if (!TextUtils.isEmpty(tracker.lastLog) && tracker.lastErrorCode == error && tracker.lastLog.equals(subject)) {
            return;
        }
        // The error and subject are recorded before the dialog shows, so a repeat is suppressed
        // even if the user cancels without sending.
        tracker.lastErrorCode = error;
        tracker.lastLog = subject;
        final Context applicationContext = getApplicationContext();
        final AlertDialog.Builder dialog =
                new AlertDialog.Builder(this, R.style.DayNightDialogStyle);
        dialog.setMessage(R.string.logmail_dlg_text)
                .setPositiveButton(R.string.logmail_dlg_btn_send,
                        new LogMailClickListener(applicationContext, subject, listener))
                .setNegativeButton(R.string.logmail_dlg_btn_cancel, null);
        dialog.create().show();
    }

    @Override
    public final void showMessage(final int messageResId, final Object... formatArgs) {
        Toast.makeText(this, getString(messageResId, formatArgs), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showProgress(final int titleResId, final int messageResId) {
        // The dialog cannot be cancelled, so the OK button with DialogCloseListener is its only
        // button to leave it.
        new AlertDialog.Builder(this, R.style.DayNightDialogStyle)
                .setCancelable(false)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.btnOk, new DialogCloseListener(this, 0))
                .create()
                .show();
    }

    @Override
    public final void showEmptyState() {
        final BookOpenPresenter presenter = this.getBookOpenPresenter().bookOpener.presenter;
        presenter.setLoading(false);
    }

    @Override
    public final void setProgressVisible(final boolean visible) {
        if (visible) {
            LoadingStateHolder loadingController = this.getLoadingController();
            // The loading state is reset to two false flags before the splash is looked up and
            // added.
            loadingController.state = new FlagPair(false, false);
            final androidx.fragment.app.o manager = (androidx.fragment.app.o) loadingController.fragmentManager;
            ReaderSplashFragment splashFragment = (ReaderSplashFragment) manager.w("ReaderSplashFragment");

            // A non-null lookup for the splash tag stops here, so a new splash fragment is built
            // only when the lookup found none.
            if (splashFragment != null) {
                return;
            }

            splashFragment = new ReaderSplashFragment();

            final androidx.fragment.app.a transaction = new androidx.fragment.app.a(manager);
            transaction.d(R.id.viewLoading, splashFragment, "ReaderSplashFragment", 1);
            transaction.h(true);

        } else {
            LoadingStateHolder loadingController = this.getLoadingController();
            // Hiding passes true here, while the return from the reader in onActivityResult passes
            // false.
            loadingController.hideSplash(true);
        }
    }

    @Override
    public final void showToast(final String msg, boolean shortDuration) {
        Toast.makeText(this, msg, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 114) {
            getLoadingController().hideSplash(false);
            // Hiding the splash comes before onReaderClosed, so the presenter resumes with the
            // splash already gone.
            getBookOpenPresenter().onReaderClosed(false);

        } else if (requestCode == 115) {
            getBookOpenPresenter().handleFileResult(getApplicationContext(), resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().setBackgroundDrawableResource(R.drawable.background_status_bar_window);
    }
}
