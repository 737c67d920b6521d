/*
 * Activity base that reacts to book engine results, opens the reader screen and shows toasts,
 * dialogs and the splash. Subclasses supply the book open presenter and the loading helper, which
 * most methods reach through. Engine result 4 drives the open flow: extra 1 reruns a library task,
 * while extras 2 and 3 end loading with an error. The reader is started with request code 114, and
 * its return hides the splash and tells the presenter the reader closed; results for code 115 are
 * forwarded to the presenter.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.fragments.ReaderSplashFragment;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;

/**
 * Base class for the activities that additionally implement {@link
 * BookEngineListener} interface and want to support all
 * the book engine related events.
 */
public abstract class ReaderBaseActivity extends BaseActivity implements
        MessageView,
        BookOpenView,
        BookEngineListener {

    public abstract BookOpenPresenter getBookOpenPresenter();

    public abstract ShelfHelper getLoadingHelper();

    @Override
    public void onBookEngineResult(int result, int extra) {
        // The library is told about every result first; only result 4 gets further handling here.
        BookOpenInteractor interactor = getBookOpenPresenter().interactor;
        BookLibrary library = interactor.bookLibrary;
        library.handleBookEngineResult(result, extra);
        if (result == 4) {
            if (extra == 1) {
                // Extra 1 wraps a library task in a single, chains it through two scheduler steps
                // and subscribes two interactor callbacks, built with 0 and 1.
                BookLibraryTask task = new BookLibraryTask(library, 1);
                Qd0 single = new Ed0(task, 2).f(Ta0.c);
                CE mainScheduler = V6.a();
                new Qd0(single, mainScheduler, 0).c(new InteractorCallback(interactor, 0),
                        new InteractorCallback(interactor, 1));
            } else {
                BookOpenPresenter presenter = interactor.presenter;
                if (extra == 2) {
                    presenter.setLoading(false);
                    ReaderSession readerSession = library.readerSession;
                    // PDFs on API level 27 or lower get the dedicated restart dialog instead of
                    // the generic engine error toast.
                    if (readerSession != null && readerSession.document.isPdf
                            && Build.VERSION.SDK_INT <= 27) {
                        presenter.showErrorDialog(R.string.titleRestartAppOnOpenPdfError,
                                R.string.msgRestartAppOnOpenPdfError);
                    } else {
                        presenter.showError(R.string.err_failed_to_open_book_engine_error, false);
                    }
                } else if (extra == 3) {
                    presenter.setLoading(false);
                    presenter.showError(R.string.err_failed_to_open_book_book_engine_exception, false);
                    // Only the exception case also resets the engine; extra 2 leaves it as it is.
                    library.getEngineHolder().getEngine().reset();
                }
            }
        }
    }

    @Override
    public final void showSplash(boolean finishIfEmbedded) {
        // When true, the splash fragment is added to the loading container unless one with the
        // same tag is already present, so repeated calls add it only once.
        if (finishIfEmbedded) {
            ShelfHelper loadingHelper = getLoadingHelper();
            loadingHelper.settings = new SplashState(false, false);
            FragmentManager fragmentManager = (FragmentManager) loadingHelper.manager;
            if ((ReaderSplashFragment) fragmentManager.findFragmentByTag("ReaderSplashFragment") == null) {
                ReaderSplashFragment fragment = new ReaderSplashFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.viewLoading, fragment, "ReaderSplashFragment");
                // commitAllowingStateLoss lets the add go through even after the activity state
                // was saved, at the cost of the change possibly being lost on restore.
                transaction.commitAllowingStateLoss();
            }
        } else {
            getLoadingHelper().setSplashShown(true);
        }
    }

    @Override
    public final void showFormattedToast(int stringResId, Object... parameters) {
        // Formats the string resource with the parameters and always shows a long toast, since
        // false is passed for the short flag.
        showToast(getString(stringResId, parameters), false);
    }

    @Override
    public void showResToast(int msgResId, boolean shortToast) {
        Toast.makeText(this, msgResId, shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public final void openReader(String previousScreenTag) {
        Intent intent = new Intent(this, ReaderActivity.class);
        intent.putExtra("previous_screen_tag", previousScreenTag);

        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(this, 0,
                R.anim.fade_out);
        // Request code 114 is matched in onActivityResult to clean up after the reader returns;
        // the custom animation has no enter animation and fades this screen out.
        startActivityForResult(intent, 114, activityOptions.toBundle());
    }

    @Override
    public final void showOpenBookError(int errorLevel, String errorMessage, String logMessage) {
        // No error UI is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        BookOpenPresenter bookOpenPresenter = getBookOpenPresenter();
        bookOpenPresenter.errorHandler.showOpenBookError(this, errorLevel, logMessage,
                new OpenBookErrorCallback(bookOpenPresenter, this, errorLevel, errorMessage));
    }

    @Override
    public void retryOpenBook() {
        // Retrying replays engine result 4 with extra 1, the same path that reruns the library
        // task.
        onBookEngineResult(4, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 114:
                getLoadingHelper().setSplashShown(false);
                getBookOpenPresenter().onReaderClosed(false);
                break;
            // Results for code 115 go to the presenter together with the application context.
            case 115:
                getBookOpenPresenter().handleActivityResult(getApplicationContext(),
                        resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.drawable.background_status_bar_window);
    }

    @Override
    public final void showToast(String message, boolean shortDuration) {
        Toast.makeText(this, message, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showErrorDialog(int titleId, int messageId) {
        // The dialog cannot be dismissed by back or outside taps, so the OK button with its click
        // listener is the way to close it.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DayNightDialogStyle)
                .setCancelable(false)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(R.string.btnOk, new ErrorDialogClickListener(this, 0))
                .create();

        dialog.show();
    }
}
