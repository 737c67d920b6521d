/*
 * Base for MVP activities that open books. It starts ReaderActivity or an external PDF app for a
 * result and routes engine notifications and activity results to the presenter from getPresenter.
 * It also shows or closes the reader splash through the screen manager from getScreenManager.
 * openReader gives the book to the presenter for a permission-checked open. The
 * IBookOpenSupportingView methods here, such as openReaderScreen, openBookInPdfApp and
 * changeReaderSplashScreenVisibility, carry out the resulting screen changes.
 */
package com.zalratec.books.gui.activities.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.activities.IBookOpenSupportingActivity;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.mvp.presenters.IBookOpenSupportingPresenter;
import com.zalratec.books.mvp.views.IBookOpenSupportingView;
import com.zalratec.books.utils.SystemUtils;

public abstract class BookOpenSupportingMvpActivity extends FullScreenSupportMvpActivity implements IBookOpenSupportingActivity,
        IBookOpenSupportingView, EngBookListener {

    /**
     * onActivityResult tells the two launches apart by these codes, so they must stay distinct
     * from any request codes used by subclasses.
     */
    public static final int REQUEST_CODE_OPEN_READER_ACTIVITY = 114;
    public static final int REQUEST_CODE_OPEN_PDF_READER_APP = 115;

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.background_status_bar_window);
    }

    /**
     * Handles the return from the reader activity and from the PDF reader app.
     */
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the reader, the splash is closed with isAfterReaderActivity false before
        // the presenter is told. Any other request code is ignored here.
        switch (requestCode) {
            case REQUEST_CODE_OPEN_PDF_READER_APP:
                getPresenter().onReturnFromPdfReader(getApplicationContext(), resultCode, data);
                break;
            case REQUEST_CODE_OPEN_READER_ACTIVITY:
                getScreenManager().closeReaderSplashFragment(false);
                getPresenter().onReturnFromReader(false);
                break;
        }
    }

    /**
     * Every engine notification is passed unchanged to the presenter. Overrides must call super,
     * as CallSuper marks, or events stop reaching it.
     */
    @CallSuper
    @Override
    public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result) {
        getPresenter().processBookEngineEvent(id, result);
    }

    @Deprecated
    @Override
    public void onBookOpened() {
        // Turned into an OPENBOOK/OK notification so that it takes the same presenter path as
        // engine messages.
        engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK, EngBookMyType.TAL_NOTIFY_RESULT.OK);
    }

    @Override
    public void openReader(@NonNull BookInfo bookInfo, @NonNull final String bookSourceStatsTag) {
        IBookOpenSupportingPresenter presenter = getPresenter();
        presenter.setOpenBookFromStatsTag(bookSourceStatsTag);
        presenter.openBookWithPermissionCheck(this, bookInfo);
    }

    @Override
    public void openReaderScreen(@NonNull String previousScreenTag) {
        final Intent intent = new Intent(BookOpenSupportingMvpActivity.this, ReaderActivity.class);
        intent.putExtra("previous_screen_tag", previousScreenTag);

        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(this, 0, R.anim.fade_out);
        ActivityCompat.startActivityForResult(BookOpenSupportingMvpActivity.this, intent, REQUEST_CODE_OPEN_READER_ACTIVITY, compat.toBundle());
    }

    @Override
    public void openBookInPdfApp(@NonNull BookInfo bookInfo) {
        getPresenter().openPdfReader(this, REQUEST_CODE_OPEN_PDF_READER_APP, bookInfo);
    }

    @NonNull
    public abstract IBookOpenSupportingPresenter getPresenter();

    @NonNull
    public abstract IBookOpenSupportingScreenManager getScreenManager();

    @Override
    public void changeReaderSplashScreenVisibility(boolean isToShow) {
        if (isToShow) {
            getScreenManager().showReaderSplashScreen();
        } else {
            getScreenManager().closeReaderSplashFragment(true);
        }
    }

    @Override
    public void showSendEngineErrorDialog(int errorCode, @Nullable String errorMessage, @NonNull String bookPath) {
        // Skipped while the activity is finishing, so no error report is started from a closing
        // activity.
        if (!isFinishing()) {
            getPresenter().reportEngineError(this, errorCode, errorMessage, bookPath);
        }
    }

    @Override
    public void showDialogForRestartApp(@StringRes int title, @StringRes int errorMsg) {
        // The dialog is not cancelable, so OK is the only way out, and it restarts the app through
        // SystemUtils.doRestartApp.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DayNightDialogStyle);
        AlertDialog myDialog = builder.setCancelable(false)
                .setTitle(title)
                .setMessage(errorMsg)
                .setPositiveButton(R.string.btnOk, (dialog, which) -> SystemUtils.doRestartApp(BookOpenSupportingMvpActivity.this))
                .create();
        myDialog.show();
    }

    /**
     * The three overloads take a literal string, a formatted string resource or a plain string
     * resource, and isMsgShort picks LENGTH_SHORT or LENGTH_LONG.
     */
    @Override
    public void showMessage(@NonNull String msg, boolean isMsgShort) {
        Toast.makeText(this, msg, isMsgShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(@NonNull int msg, boolean isMsgShort, Object... formatArgs) {
        Toast.makeText(this, getString(msg, formatArgs), isMsgShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(@StringRes int msgId, boolean isMsgShort) {
        Toast.makeText(this, msgId, isMsgShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
