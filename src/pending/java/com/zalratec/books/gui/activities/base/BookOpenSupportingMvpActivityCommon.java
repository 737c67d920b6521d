/*
 * Base activity that routes the steps of opening a book between a presenter and a screen manager,
 * both supplied by subclasses. User actions such as openReader and cacheClickedCoverImageLocation
 * are passed to the presenter. The presenter then calls back through the view methods to show the
 * loading screen or the opening fragment, request storage permission, launch the reader activity
 * or a PDF app, and show messages. Results of those launches and of the permission request come
 * back through onActivityResult and onRequestPermissionsResult and are handed back to the
 * presenter by request code. Engine notifications arrive in engBookGetMessage and also go to the
 * presenter.
 */
package com.zalratec.books.gui.activities.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.activities.IBookOpenSupportingActivity;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.views.ViewLocation;
import com.zalratec.books.mvp.presenters.IBookOpenSupportingPresenter;
import com.zalratec.books.mvp.views.IBookOpenSupportingView;
import com.zalratec.books.utils.DynamicPermissionsHelper;
import com.zalratec.books.utils.ViewUtils;

/**
 * Activity for providing common reader opening functions (permissions checking, opening page, etc.)
 */
public abstract class BookOpenSupportingMvpActivityCommon extends BaseMvpAppCompatActivity
        implements EngBookListener, IBookOpenSupportingActivity, IBookOpenSupportingView {

    /**
     * Request codes for the two launches started here. onActivityResult tells the results apart
     * only by these values, so they must differ from each other and from any other request code
     * the activity uses.
     */
    public static final int REQUEST_CODE_OPEN_READER_ACTIVITY = 114;
    public static final int REQUEST_CODE_OPEN_PDF_READER_APP = 115;

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen manager must already be usable when onCreate runs, because the loading screen
        // is set up straight after the superclass initialization.
        getScreenManager().initializeLoadingScreen();
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The reader's result is reported without its result code or data, while the PDF app's
        // result code and data are passed on in full. Any other request code is ignored here.
        if (requestCode == REQUEST_CODE_OPEN_READER_ACTIVITY) {
            getPresenter().onReturnFromReader(false);
        } else if (requestCode == REQUEST_CODE_OPEN_PDF_READER_APP) {
            getPresenter().onReturnFromPdfReader(getApplicationContext(), resultCode, data);
        }
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Every permission result goes to the presenter with its request code, so the presenter
        // can match it against the code it gave to requestReadExternalStoragePermissions.
        getPresenter().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @NonNull
    protected abstract IBookOpenSupportingScreenManager getScreenManager();

    @NonNull
    protected abstract IBookOpenSupportingPresenter getPresenter();

    protected void openReaderForBook(@NonNull final BookInfo bookInfo) {
        // Opening goes through the presenter so that storage permission can be checked first. The
        // presenter then drives the loading screen and the reader launch through the view methods
        // below.
        getPresenter().openBookWithPermissionCheck(bookInfo);
    }

    // region MvpView implementation

    @Override
    public void setLoadingScreenVisibility(final boolean visible,
                                           final boolean animate) {
        getScreenManager().setLoadingScreenVisibility(visible, animate);
    }

    @Override
    public void showOpeningBookFragment(@NonNull final BookInfo bookInfo,
                                        @Nullable final ViewLocation coverImageLocation,
                                        @Nullable final Drawable coverImageDrawable) {
        getScreenManager().showOpeningBookFragment(bookInfo, coverImageLocation, coverImageDrawable);
    }

    @Override
    public void hideOpeningBookFragment() {
        getScreenManager().closeOpeningBookFragment();
    }

    @Override
    public void openBookInPdfApp(@NonNull final BookInfo bookInfo) {
        getPresenter().openPdfReader(this, REQUEST_CODE_OPEN_PDF_READER_APP, bookInfo);
    }

    @Override
    public void showSendEngineErrorDialog(final int errorCode,
                                          @Nullable final String errorMessage,
                                          @NonNull final String errorScreen) {
        // We won't need to report error when view is not available
        if (!isFinishing()) {
            getPresenter().reportEngineError(this, errorCode, errorMessage, errorScreen);
        }
    }

    /**
     * Goes through engBookGetMessage with an OK open result, so it reaches the presenter the same
     * way an engine notification does.
     */
    @Override
    @Deprecated
    public void onBookOpened() {
        // Forward the book opened notification as an engine event
        engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK, EngBookMyType.TAL_NOTIFY_RESULT.OK);
    }

    @Override
    public void openReaderScreen(@NonNull final String openBookFromScreenTag) {
        Intent intent = new Intent(this, ReaderActivity.class);
        // The tag of the screen the book was opened from is handed to the reader as an extra.
        intent.putExtra("previous_screen_tag", openBookFromScreenTag);
        Bundle animation = ActivityOptionsCompat.makeCustomAnimation(this,
                R.anim.fade_in_very_long, R.anim.slide_out_scale_in_right_to_left).toBundle();
        // Started for result with REQUEST_CODE_OPEN_READER_ACTIVITY, so closing the reader lands
        // in onActivityResult and reaches onReturnFromReader. The bundle applies the custom enter
        // and exit animations.
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_OPEN_READER_ACTIVITY, animation);
    }

    @Override
    public void requestReadExternalStoragePermissions(final int requestCode,
                                                      @NonNull final String actionWithMissingPermission) {
        DynamicPermissionsHelper permissionsHelper = new DynamicPermissionsHelper(
                this, Manifest.permission.READ_EXTERNAL_STORAGE, actionWithMissingPermission);

        // The outcome arrives in onRequestPermissionsResult under the same requestCode. The action
        // text is given to the helper together with the permission.
        permissionsHelper.requestMissingPermissions(this, requestCode);
    }

    @Override
    public void showMessage(@StringRes int messageResId, boolean shortDuration) {
        // shortDuration selects Toast.LENGTH_SHORT, otherwise LENGTH_LONG; the string overload
        // below follows the same rule.
        Toast.makeText(this, messageResId, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(@NonNull String message, boolean shortDuration) {
        Toast.makeText(this, message, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    // endregion

    // region Custom functions

    @Override
    @CallSuper
    public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID idMessage,
                                  EngBookMyType.TAL_NOTIFY_RESULT result) {
        // Notify presenter about events from the engine
        getPresenter().processBookEngineEvent(idMessage, result);
    }

    @Override
    public void cacheClickedCoverImageLocation(@Nullable final ImageView coverImage) {
        // Stays null when no image view is given, and in that case the presenter is not called at
        // all.
        ViewLocation coverImageLocation = null;

        if (coverImage != null) {
            // Filled by ViewUtils with the view's absolute x and y on screen. Together with the
            // view's current width and height it describes where the cover sits, for example a
            // 120x180 image at (40, 300).
            int[] location = {0, 0};
            ViewUtils.getAbsoluteLocationOnScreen(this, coverImage, location);
            coverImageLocation = new ViewLocation(
                    coverImage.getWidth(),
                    coverImage.getHeight(),
                    location[0],
                    location[1]);

            // The cover drawable is cached together with its location. showOpeningBookFragment
            // accepts the same pair of values.
            getPresenter().cacheClickedCoverImageParameters(coverImage.getDrawable(), coverImageLocation);
        }
    }

    @Override
    public void openReader(@NonNull final BookInfo bookInfo,
                           @NonNull final String openBookFromScreenTag) {
        // The tag is stored before opening starts, so it is already set by the time the presenter
        // goes on to open the reader.
        getPresenter().setOpenBookFromStatsTag(openBookFromScreenTag);
        openReaderForBook(bookInfo);
    }

    // endregion

}
