/*
 * Shows the details screen for one book. AboutBookPresenter fills it through the IAboutBookView
 * methods below: title, authors, progress, cover, file path, and local and cloud file state. User
 * taps are sent back to the presenter. onCreate reads the book id from the arguments and asks the
 * presenter to load that book. onCreateView binds every view, so most view calls expect it to have
 * run. Covers are loaded with Glide, and a loaded bitmap is passed to layoutCover, which sizes the
 * cover from the display width and records the presenter's pageNumber once.
 */
package com.zalratec.books.gui.fragments;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.internal.functions.ObjectHelper;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import moxy.presenter.InjectPresenter;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import dev.chrisbanes.insetter.Insetter;

import unnamed.AboutBookInsetsListener;
import unnamed.ResultCallback;
import com.zalratec.books.gui.activities.ShelfSelectorActivity;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.book.BookInfoWithUserData;
import com.zalratec.books.gui.activities.IBookOpenSupportingActivity;
import com.zalratec.books.mvp.views.IAboutBookView;
import com.zalratec.books.utils.AboutBookFullScreenAnimationHelper;
import com.zalratec.books.utils.InterAppUtils;
import com.google.android.material.snackbar.Snackbar;
import io.reactivex.Observable;
import com.zalratec.books.utils.ViewUtils;
import unnamed.AlertDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.graphics.drawable.Drawable;
import com.zalratec.books.data.book.BookInfo;
import unnamed.TodoClickListener;

public class AboutBookFragment extends BaseBackPressSupportFragment implements IAboutBookView {

    /**
     * Caps the laid-out cover width at this fraction of the display width. On a 1080 px wide
     * display the cap is 864 px.
     */
    private static final Float COVER_TO_SCREEN_WIDTH_MULTIPLIER = 0.8f;

    @InjectPresenter
    AboutBookPresenter presenter;

    /**
     * In the shown code it is used only by copyTextToClipboard.
     */
    public final InterAppUtils utils = new InterAppUtils();
    public final AlertDialogFragment actionHelper = new AlertDialogFragment();

    /**
     * Built in onCreateView from the root view. The fullscreen open and close calls go through it,
     * so they need onCreateView to have run first.
     */
    public AboutBookFullScreenAnimationHelper viewHolder;

    /**
     * Cover size in pixels, computed by layoutCover. Both stay null until a bitmap cover has been
     * laid out in portrait.
     */
    public Float coverWidth, coverHeight;

    public View bookActionsBackground;
    public TextView openBookButton;
    public ProgressBar downloadProgress;
    public TextView cloudStatusText;
    public ImageView cloudStatusIcon;
    public ImageView actionIcon;
    public View fileStatusDivider;

    public BlurView addToShelfBlur;
    public BlurView finishedBookBlur;
    public ImageView finishedIcon;
    public TextView fileSizeText;
    public TextView filePathText;
    public ImageView filePathIcon;
    public TextView progressPercentText;
    public ProgressBar readProgress;
    public TextView titleText;
    public TextView authorsText;
    public ImageView coverImage;
    public ImageView coverBlurred;
    public View deleteBookButton;
    public TextView showQuotesButton;
    public TextView showBookmarksButton;
    public View openFullscreenButton;
    public View closeButton;
    public ViewGroup coverLayout;
    public View contentLayout;
    /**
     * Set by setBookDetails and read by updateBookLocalFileStatus. While it is null, no path is
     * shown.
     */
    public String filePath;
    /**
     * Only setPdfMode sets this, and no shown code sets it back to false. It picks the size format
     * and the text of the open button.
     */
    public boolean isPdf;

    /**
     * Created in onCreateView. It spins the cloud status icon while a sync runs and is cancelled
     * when the sync ends.
     */
    public RotateAnimation syncAnimation;

    /**
     * Holds the throttled tap subscriptions of the current view. They are cleared in
     * onDestroyView.
     */
    private final CompositeDisposable viewDisposables = new CompositeDisposable();

    /**
     * Lays the cover out once a bitmap cover is loaded. Returning false lets Glide still place the
     * result into the target.
     */
    public final RequestListener<Drawable> coverLoadListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Only BitmapDrawable results resize the cover. Other drawable types are still shown
            // but skip layoutCover.
            if (resource instanceof BitmapDrawable) {
                layoutCover((BitmapDrawable) resource);
            }
            return false;
        }
    };

    @Override
    public final void openFullscreenImage() {
        if (getActivity() == null) return;
        // The is_landscape resource tells the helper whether the current configuration is
        // landscape. Nothing happens once the fragment is detached.
        viewHolder.openFullScreenCover(getActivity(), getResources().getBoolean(R.bool.is_landscape));
    }

    @Override
    public final void initFullScreen(boolean isFullScreenMode) {
        // With isFullScreenMode false, this call leaves the layout as it is.
        if (isFullScreenMode && getActivity() != null) {
            viewHolder.openFullScreenCover(getActivity(), getResources().getBoolean(R.bool.is_landscape));
        }
    }

    @Override
    public final void closeFullscreenImage() {
        if (getActivity() == null) return;
        viewHolder.closeFullScreenCover(getActivity(), getResources().getBoolean(R.bool.is_landscape));
    }

    @Override
    public final void closeScreen() {
        // Finishes the whole host activity, not only this fragment. Nothing happens once the
        // fragment is detached.
        if (getActivity() == null) return;
        getActivity().finish();
    }

    @Override
    public final void onCloudBookFilePropertiesUpdated(BookInfo bookInfo) {
        // A null book is ignored. Unlike the download-progress callback, there is no id check
        // here, so any non-null book is passed to the presenter.
        AboutBookPresenter presenter = this.presenter;
        if (bookInfo != null) {
            presenter.onBookChanged(bookInfo);
        }
    }

    @Override
    public final void onBookDownloadsProgressUpdated(final List<BookInfo> bookInfos) {
        // Forwards only the entry whose id equals the presenter's current book, and stops at the
        // first match. Example: with entries for ids 5 and 7 and current book 7, only the second
        // is forwarded. An empty list, or no current book, forwards nothing.
        AboutBookPresenter presenter = this.presenter;
        BookInfo changedBook = null;
        for (BookInfo bookInfo : bookInfos) {
            BookInfo currentBook = presenter.book;
            if (currentBook != null && bookInfo.getId() == currentBook.getId()) {
                changedBook = bookInfo;
                break;
            }
        }
        if (changedBook != null) {
            presenter.onBookChanged(changedBook);
        }
    }

    @Override
    public final void openEditBookInfoScreen(BookInfo book) {
        List authorsEntities = book.getAuthors();
        // Strips the square brackets from the list's string form, so a list that prints as [X, Y]
        // becomes X, Y. A null list gives an empty string.
        String authors = authorsEntities != null ? authorsEntities.toString().replace("[", "").replace("]", "") : "";

        Bundle args = new Bundle();
        args.putSerializable("book_info", book);
        args.putString("book_authors", authors);
        EditBookDetailsFragment fragment = new EditBookDetailsFragment();
        fragment.setArguments(args);

        // Hosted by this fragment's child fragment manager under a fixed tag.
        fragment.show(getChildFragmentManager(), "EditBookDetailsFragment");
    }

    @Override
    public final void showSelectShelvesDialogForSingleBook(BookInfo bookInfo, boolean autoSelectIfSingleShelf, ICallbackResultListener<Boolean> addedBookOnShelfListener) {
        // The same extras the shelf selector reads for a single book. The selector reports a saved
        // selection through the activity's shared callback, which passes it on to the listener.
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", bookInfo);
        bundle.putBoolean("auto_select_if_single_shelf", autoSelectIfSingleShelf);
        bundle.putString("call_from", "О книге");
        // A null listener clears the shared config to null. Errors from the selector are ignored.
        // onSuccess casts the result to Boolean, so the selector has to report a Boolean.
        ShelfSelectorActivity.Companion.setSharedConfig(addedBookOnShelfListener == null ? null : new ResultCallback() {
            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onSuccess(Object result) {
                addedBookOnShelfListener.onResult((Boolean) result);
            }
        });
        startActivity(new Intent(getActivity(), ShelfSelectorActivity.class).putExtras(bundle));
    }

    @Override
    public final void setOpenFullscreenCoverButtonVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        openFullscreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setBookCoverImageByResourceId(@DrawableRes int coverResId) {
        coverImage.setImageResource(coverResId);
        coverBlurred.setImageResource(coverResId);

        // The drawable is cast to BitmapDrawable so layoutCover can read its pixel size. Here
        // layout runs right away instead of waiting for a Glide callback.
        layoutCover((BitmapDrawable) getResources().getDrawable(coverResId));
    }

    @Override
    public final void setBookCoverImageFromUrl(@Nullable String coverUrl) {
        // A null URL leaves both images unchanged. The sharp image and the blurred copy load as
        // two separate requests.
        if (coverUrl != null) {
            // The request reports only to this fragment's cover listener. The blurred copy loads
            // without a listener.
            Glide.with(coverImage).load(coverUrl).transition(DrawableTransitionOptions.withCrossFade())
                    .listener(coverLoadListener).into(coverImage);

            Glide.with(coverBlurred).load(coverUrl).transition(DrawableTransitionOptions.withCrossFade()).into(coverBlurred);
        }
    }

    @Override
    public final void setBookCoverImageFromFile(@Nullable String filePath) {
        if (filePath != null) {
            // Same as the URL path but without the cross-fade. A null path leaves both images
            // unchanged.
            Glide.with(coverImage).load(new File(filePath)).listener(coverLoadListener).into(coverImage);

            Glide.with(coverBlurred).load(new File(filePath)).into(coverBlurred);
        }
    }

    @Override
    public final void updateBookCloudFileStatus(BookLocalFileStatus fileExistState, BookCloudFileStatus cloudFileState,
                   Boolean inCloudSync, @Nullable Double progress) {
        // These three status views are made visible on every call, whatever the state.
        cloudStatusIcon.setVisibility(View.VISIBLE);
        cloudStatusText.setVisibility(View.VISIBLE);

        fileStatusDivider.setVisibility(View.VISIBLE);

        //определяем иконку(состояние) и текст для него
        // sync states: 1 - ready to download, 2 - downloading, 3 - file on device, 4 and 5 - download errors
        @DrawableRes int stateIconResId;
        @StringRes int stateStringResId;
        int syncState;
        // The local and cloud pairs map as follows. Both present gives state 3. Local only, with
        // the cloud missing, gives 3 with the error icon. Neither present gives 5. Cloud only
        // gives 1. Local present with the cloud unknown gives 3. Local missing with the cloud
        // unknown gives 4. Any other combination, such as a null status, gives state 3 with the
        // in-cloud icon.
        if (fileExistState == BookLocalFileStatus.EXIST
                && cloudFileState == BookCloudFileStatus.EXIST) {
            stateIconResId = R.drawable.ic_sync_gray;
            stateStringResId = R.string.tvCloudStatusExistInCloud;
            syncState = 3;
        } else if (fileExistState == BookLocalFileStatus.EXIST
                && cloudFileState == BookCloudFileStatus.NOT_EXIST) {
            stateIconResId = R.drawable.ic_sync_error_gray;
            stateStringResId = R.string.tvCloudStatusNotExistInCloud;
            syncState = 3;
        } else if (fileExistState == BookLocalFileStatus.NOT_EXIST
                && cloudFileState == BookCloudFileStatus.NOT_EXIST) {
            stateIconResId = R.drawable.ic_sync_error_gray;
            stateStringResId = R.string.tvCloudStatusNotExistInCloud;
            syncState = 5;
        } else if (fileExistState == BookLocalFileStatus.NOT_EXIST
                && cloudFileState == BookCloudFileStatus.EXIST) {
            stateIconResId = R.drawable.ic_sync_gray;
            stateStringResId = R.string.tvCloudStatusExistInCloud;
            syncState = 1;
        } else if (fileExistState == BookLocalFileStatus.EXIST
                && cloudFileState == BookCloudFileStatus.UNKNOWN) {
            stateIconResId = R.drawable.ic_sync_error_gray;
            stateStringResId = R.string.tvCloudStatusUnknown;
            syncState = 3;
        } else if (fileExistState == BookLocalFileStatus.NOT_EXIST
                && cloudFileState == BookCloudFileStatus.UNKNOWN) {
            stateIconResId = R.drawable.ic_sync_error_gray;
            stateStringResId = R.string.tvCloudStatusUnknown;
            syncState = 4;
        } else {
            stateIconResId = R.drawable.ic_sync_gray;
            stateStringResId = R.string.tvCloudStatusExistInCloud;
            syncState = 3;
        }

        cloudStatusText.setText(stateStringResId);
        // Only the icon needs an attached context here. The text above is set in every case.
        if (getContext() != null) {
            cloudStatusIcon.setImageResource(stateIconResId);
        }

        //при обновлении скачиваемости книги перезапускаем
        //сброс состояния кнопки открыть/скачать
        if (progress != null) {
            // Any non-null progress overrides the mapping above and selects the downloading
            // branch. This is the only way state 2 is reached.
            syncState = 2;
        }

        //логика перехода состояний загрузки книги
        if (getContext() != null) {
            // The case labels are syncState - 1 (1 downloading, 2 on device, 3 and 4 errors); state 1
            // falls to default.
            switch (syncState - 1) {
                case 1: {
                    downloadProgress.setVisibility(View.VISIBLE);
                    if (progress != null) {
                        // Example: progress 0.375 gives (int) 37.5, which is 37. The value is
                        // truncated, not rounded, and 1.0 gives 100.
                        int downloadPercent = (int) (progress * 100.0);
                        downloadProgress.setProgress(downloadPercent);
                        openBookButton.setText(String.format(
                                getResources().getString(R.string.tvDownloadProgress), downloadPercent));
                        actionIcon.setImageResource(R.drawable.ic_cancel_white);
                        // Cancelling only hides the bar. The button returns to another state on
                        // the next updateBookCloudFileStatus call.
                        setOpenButtonClickListener(v -> {
                            presenter.cancelFileDownloading();

                            downloadProgress.setVisibility(View.GONE);
                        });
                        openBookButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 2: {
                    // Reached for state 3, the file on the device. The button shows the open text,
                    // with the PDF suffix when isPdf is set, and taps go to downloadBook.
                    downloadProgress.setVisibility(View.GONE);
                    openBookButton.setText(getOpenButtonText());
                    openBookButton.setVisibility(View.VISIBLE);
                    actionIcon.setImageResource(R.drawable.ic_forward);
                    setOpenButtonClickListener(v -> presenter.downloadBook(getActivity()));
                }
                break;
                // States 4 and 5 draw the same error text and icon. They differ only in the toast
                // message shown on tap.
                case 3: {
                    setOpenButtonClickListener(v ->
                        Toast.makeText(getContext(), "Ошибка скачивания, пр", Toast.LENGTH_LONG).show());
                    downloadProgress.setVisibility(View.GONE);
                    openBookButton.setText(R.string.tvError);
                    openBookButton.setVisibility(View.VISIBLE);
                    actionIcon.setImageResource(R.drawable.ic_cloud_sync_problem);
                }
                    break;
                case 4: {
                    setOpenButtonClickListener(v ->
                        Toast.makeText(getContext(), "Ошибка скачивания", Toast.LENGTH_LONG).show());
                    downloadProgress.setVisibility(View.GONE);
                    openBookButton.setText(R.string.tvError);
                    openBookButton.setVisibility(View.VISIBLE);
                    actionIcon.setImageResource(R.drawable.ic_cloud_sync_problem);
                }
                    break;
                default: {
                    // Reached for state 1, a book that is only in the cloud. The progress bar
                    // stays hidden until the user taps, and is shown just before the download is
                    // requested.
                    downloadProgress.setVisibility(View.GONE);
                    openBookButton.setText(R.string.tvOpenDownloadBook);
                    openBookButton.setVisibility(View.VISIBLE);
                    actionIcon.setImageResource(R.drawable.ic_cloud_download_white);

                    setOpenButtonClickListener(v -> {
                        downloadProgress.setVisibility(View.VISIBLE);
                        presenter.downloadBook(getActivity());
                    });
                }
                break;
            }
        }

        // A null flag leaves the animation as it is, so a status update can skip touching a
        // running spin.
        if (inCloudSync != null) {
            if (inCloudSync) {
                cloudStatusIcon.startAnimation(syncAnimation);
            } else {
                syncAnimation.cancel();
            }
        }
    }

    @Override
    public final void copyTextToClipboard(String path) {
        Context context = getContext();
        if (context != null) {
            // Nothing happens once the fragment is detached.
            utils.copyTextToClipboard(context, path);
        }
    }

    @Override
    public final void updateBookLocalFileStatus(BookLocalFileStatus fileExistState) {
        // The path is shown only when the file exists locally and setBookDetails has stored a path.
        // Otherwise the path views lose their click handlers.
        boolean isBookFileExist = fileExistState == BookLocalFileStatus.EXIST && filePath != null;

        if (isBookFileExist) {
            String fileName = filePath;
            filePathText.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString(fileName);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            filePathText.setText(content);
            // The icon and the text share one listener, so tapping either one calls
            // onBookFilePathClicked.
            View.OnClickListener onFilePathClicked =
                    v -> presenter.onBookFilePathClicked();
            filePathIcon.setOnClickListener(onFilePathClicked);
            filePathText.setOnClickListener(onFilePathClicked);
        } else {
            // The path text stays visible in this case and shows the not-exist message instead of
            // a path.
            filePathText.setText(R.string.tvFileStatusNotExist);

            filePathIcon.setOnClickListener(null);
            filePathText.setOnClickListener(null);
        }

        // The size text appears only together with a shown path. It hides when the file is missing
        // or when no path was stored.
        fileSizeText.setVisibility(isBookFileExist ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setBookDetails(String title, String authors, String filePath, String fileSize, Integer progressPercent
            , int bookmarksCount, int notesCount, boolean finished) {
        titleText.setText(title);
        authorsText.setText(authors);
        // filePath is stored here and read by updateBookLocalFileStatus, so this call should come first for
        // the path to be shown.
        this.filePath = filePath;
        // isPdf picks the size format, so setPdfMode must run before this call for PDF books to
        // get the PDF format.
        fileSizeText.setText(getString(isPdf ? R.string.bookSizeMBprefix : R.string.tvBookFileSize_formatted, fileSize));

        // A null percent is shown and drawn as 0, both in the label and on the bar.
        int percent = progressPercent != null ? progressPercent : 0;
        progressPercentText.setText(getString(R.string.tvProgressPercent, String.valueOf(percent)));
        readProgress.setProgress(percent);

        // The counts are shown as plain numbers on the two buttons.
        showBookmarksButton.setText(String.valueOf(bookmarksCount));
        showQuotesButton.setText(String.valueOf(notesCount));

        // The same flag that setFinishBookFlag sets. Here finished false switches it back to the
        // empty flag.
        int finishedIconId = !finished ?
                R.drawable.ic_finished_flag_white_empty
                : R.drawable.ic_about_book_finished_flag_white;

        if (getContext() != null) {
            finishedIcon.setImageResource(finishedIconId);
        }
    }

    /**
     * For a PDF the plain open label gets a space and the upper-cased pdf_logo string appended.
     * Otherwise the label is returned unchanged.
     */
    public final String getOpenButtonText() {
        if (isPdf) {
            return getResources().getString(R.string.tvOpenBook) + " " + getResources().getString(R.string.pdf_logo).toUpperCase();
        } else {
            return getResources().getString(R.string.tvOpenBook);
        }
    }

    @Override
    public final void setFinishBookFlag() {
        //определяем иконку завершенности книги
        int finishedIconId = R.drawable.ic_about_book_finished_flag_white;

        // Sets the flag in one direction only. Only setBookDetails with finished false brings back
        // the empty flag.
        if (getContext() != null) {
            finishedIcon.setImageResource(finishedIconId);
        }
    }

    @Override
    public final void showUserMessage(int resId) {
        // A Snackbar needs an attached view, so calls made before onCreateView or after the view
        // is gone are dropped.
        if (getActivity() == null || getView() == null) return;
        Snackbar.make(getView(), getResources().getString(resId), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void showUserMessage(int resId, int days) {
        if (getActivity() == null || getView() == null) return;
        // The days value selects which plural form of the resource is used.
        String str = getResources().getQuantityString(resId, days);
        Snackbar.make(getView(), str, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void showUserMessage(String text) {
        if (getActivity() == null || getView() == null) return;
        Snackbar.make(getView(), text, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void showMessage(int resId, boolean isShortTime) {
        if (getContext() == null) return;
        // Uses a Toast rather than a Snackbar, so it works without this fragment's view as long as
        // a context is attached.
        Toast.makeText(getContext(), resId, isShortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is read only on a fresh creation. When the state is being restored, nothing is
        // requested here.
        if (savedInstanceState == null) {
            long bookId = -1L;
            Bundle arguments = getArguments();
            if (arguments != null) {
                bookId = arguments.getLong("book_id", -1L);
            }

            // A missing argument or an id of -1 closes the screen. Otherwise the id is kept on the
            // presenter, where onResume reuses it. The book is refreshed with cloud sync only when
            // the sync manager is enabled.
            if (bookId != -1L) {
                presenter.lastBookId = bookId;
                presenter.refreshBook(bookId, presenter.cloudSyncManager.isEnabled());
            } else closeScreen();
        }
    }

    @Override
    public final void setPdfMode() {//pdf OPEN
        // Before onCreateView has bound the views this call does nothing, and isPdf is not set
        // either.
        if (bookActionsBackground != null) {
            isPdf = true;
            // Night mode picks the night PDF color. The same color tints the bar and fills the
            // actions background.
            int colorId = ViewUtils.isNightModeActive(getResources()) ? R.color.pdf_main_night : R.color.pdf_main;

            ((LayerDrawable) readProgress.getProgressDrawable()).getDrawable(1)
                    .setColorFilter(getResources().getColor(colorId), PorterDuff.Mode.SRC_IN);

            bookActionsBackground.setBackgroundColor(getResources().getColor(colorId));
            openBookButton.setText(getOpenButtonText());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement IBookOpenSupportingActivity, as openBook casts the activity to it.
        if (!IBookOpenSupportingActivity.class.isAssignableFrom(context.getClass())) {
            throw new RuntimeException(context.toString() + " must implement " + IBookOpenSupportingActivity.class.getSimpleName());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here. The fragment manager adds the returned view itself.
        final View rootView = inflater.inflate(R.layout.fragment_about_book, container, false);

        androidx.fragment.app.FragmentActivity activity = getActivity();
        viewHolder = new AboutBookFullScreenAnimationHelper(activity, rootView);
        coverImage = rootView.findViewById(R.id.imgBookCover);
        coverBlurred = rootView.findViewById(R.id.imgBookCoverBlurred);
        titleText = rootView.findViewById(R.id.tvBookTitle);
        authorsText = rootView.findViewById(R.id.tvAuthors);
        progressPercentText = rootView.findViewById(R.id.tvProgressPercent);
        readProgress = rootView.findViewById(R.id.prgReadProgress);
        filePathText = rootView.findViewById(R.id.tvBookFilePath);
        fileSizeText = rootView.findViewById(R.id.tvBookFileSize);
        showQuotesButton = rootView.findViewById(R.id.tvShowQuotes);
        showBookmarksButton = rootView.findViewById(R.id.tvShowBookmarks);
        openBookButton = rootView.findViewById(R.id.tvOpenBook);
        downloadProgress = rootView.findViewById(R.id.downloadProgress);
        filePathIcon = rootView.findViewById(R.id.imgBookFilePath);
        rootView.findViewById(R.id.deleteBookDivider);
        openFullscreenButton = rootView.findViewById(R.id.imgOpenFullscreenCover);
        closeButton = rootView.findViewById(R.id.imgClose);
        deleteBookButton = rootView.findViewById(R.id.tvDeleteBook);
        contentLayout = rootView.findViewById(R.id.layout_content);
        coverLayout = rootView.findViewById(R.id.layout_cover);

        actionIcon = rootView.findViewById(R.id.ivActionIcon);
        fileStatusDivider = rootView.findViewById(R.id.fileStatusDivider);
        cloudStatusIcon = rootView.findViewById(R.id.ivCloudStatusIcon);
        cloudStatusText = rootView.findViewById(R.id.tvCloudStatusText);
        finishedIcon = rootView.findViewById(R.id.ivFinishedIcon);
        addToShelfBlur = rootView.findViewById(R.id.bvAddToShelfBlur);
        finishedBookBlur = rootView.findViewById(R.id.bvFinishedBookBlur);


        bookActionsBackground = rootView.findViewById(R.id.vBookActionsBackground);

        // This first handler opens the book only while the cover is visible. updateBookCloudFileStatus
        // replaces it for both the button and the icon.
        openFullscreenButton.setOnClickListener(v -> presenter.toggleFullScreenCover());
        setOpenButtonClickListener(v -> {
            if (coverImage.getVisibility() == View.VISIBLE) {
                presenter.downloadBook(getActivity());
            }
        });
        View bookEditButton = rootView.findViewById(R.id.imgEditBookInfo);
        bookEditButton.setOnClickListener(v -> presenter.editBook());
        deleteBookButton.setOnClickListener(v -> presenter.deleteBook());
        showQuotesButton.setOnClickListener(new TodoClickListener(0));
        showBookmarksButton.setOnClickListener(new TodoClickListener(1));
        closeButton.setOnClickListener(v -> presenter.finish());
        if (closeButton != null && openFullscreenButton != null && deleteBookButton != null) {
            // Records the margins and paddings from the inflated layout before any insets arrive.
            // The listener can then add insets to these base values on each pass instead of
            // stacking them.
            ViewGroup.MarginLayoutParams closeButtonMargins = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
            int closeButtonMarginLeft = closeButtonMargins.getMarginStart();
            int closeButtonMarginTop = closeButtonMargins.topMargin;
            int closeButtonMarginRight = closeButtonMargins.getMarginEnd();
            int closeButtonMarginBottom = closeButtonMargins.bottomMargin;

            ViewGroup.MarginLayoutParams openFullscreenButtonMargins = (ViewGroup.MarginLayoutParams) openFullscreenButton.getLayoutParams();
            int openFullscreenButtonMarginLeft = openFullscreenButtonMargins.getMarginStart();
            int openFullscreenButtonMarginTop = openFullscreenButtonMargins.topMargin;
            int openFullscreenButtonMarginRight = openFullscreenButtonMargins.getMarginEnd();
            int openFullscreenButtonMarginBottom = openFullscreenButtonMargins.bottomMargin;

            int deleteBookButtonPaddingLeft = deleteBookButton.getPaddingStart();
            int deleteBookButtonPaddingTop = deleteBookButton.getPaddingTop();
            int deleteBookButtonPaddingRight = deleteBookButton.getPaddingEnd();
            int deleteBookButtonPaddingBottom = deleteBookButton.getPaddingBottom();

            // Re-applies the initial margins and paddings plus the window insets
            AboutBookInsetsListener insetsListener = new AboutBookInsetsListener(this,
                    closeButtonMarginLeft, closeButtonMarginTop, closeButtonMarginRight, closeButtonMarginBottom,
                    openFullscreenButtonMarginLeft, openFullscreenButtonMarginTop,
                    openFullscreenButtonMarginRight, openFullscreenButtonMarginBottom,
                    deleteBookButtonPaddingLeft, deleteBookButtonPaddingTop,
                    deleteBookButtonPaddingRight, deleteBookButtonPaddingBottom, 0);
            // CONSUME_NONE leaves the insets for child views after this listener has run.
            Insetter.builder()
                    .setOnApplyInsetsListener(insetsListener)
                    .consume(Insetter.CONSUME_NONE)
                    .applyToView(rootView);
        }

        final androidx.fragment.app.FragmentActivity parentActivity = getActivity();
        if (parentActivity != null) {
            // Both blur overlays sample coverLayout with the same radius of 25.
            final float radius = 25f;

            addToShelfBlur.setupWith(coverLayout)
                    .setBlurAlgorithm(new SupportRenderScriptBlur(parentActivity))
                    .setBlurRadius(radius)
                    .setBlurAutoUpdate(false);

            finishedBookBlur.setupWith(coverLayout)
                    .setBlurAlgorithm(new SupportRenderScriptBlur(parentActivity))
                    .setBlurRadius(radius)
                    .setBlurAutoUpdate(false);

            // A local copy, so the subscriptions below use the presenter that is set at this
            // point.
            AboutBookPresenter presenter = this.presenter;
            // Taps within 500 ms after an accepted tap are dropped, so a double tap triggers the
            // action once. The subscriptions are tied to this view and released when it is
            // destroyed.
            viewDisposables.add(Observable.<View>create(emitter -> addToShelfBlur.setOnClickListener(emitter::onNext))
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(v -> presenter.addBookToShelf(), Throwable::printStackTrace));
            viewDisposables.add(Observable.<View>create(emitter -> finishedBookBlur.setOnClickListener(emitter::onNext))
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(v -> presenter.markBookFinished(), Throwable::printStackTrace));
        }

        // The pivot sits at half the icon size in absolute pixels, which is the icon's middle. A
        // 48 px icon turns about (24, 24).
        float halfAnimatedIconSize = getResources().getDimensionPixelSize(R.dimen.size_imgSyncStatusIconAboutBook) / 2f;
        // Going from 0 to -360 degrees is one full counterclockwise turn.
        syncAnimation = new RotateAnimation(
            0f, -360f,
            RotateAnimation.ABSOLUTE, halfAnimatedIconSize,
            RotateAnimation.ABSOLUTE, halfAnimatedIconSize
        );

        // Repeats at one turn per second at a steady speed until it is cancelled.
        syncAnimation.setRepeatCount(RotateAnimation.INFINITE);
        syncAnimation.setDuration(1000);
        syncAnimation.setInterpolator(new LinearInterpolator());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose, so the composite stays usable and the next onCreateView can add new
        // subscriptions to it.
        viewDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // After the book was handed to the reader, returning to the screen reloads the last book
        // once, with the sync flag off, and clears the flag.
        if (presenter.bookOpenedInReader && presenter.lastBookId >= 0) {
            presenter.bookOpenedInReader = false;
            presenter.refreshBook(presenter.lastBookId, false);
        }

        // The cover goes back to fullscreen at once only while the presenter has it full screen.
        presenter.getViewState().initFullScreen(presenter.isCoverFullScreen);
    }

    public final void layoutCover(final BitmapDrawable bitmapDrawable) {
        // In landscape, or when the drawable has no bitmap, the cover keeps its layout from the
        // XML.
        if (bitmapDrawable.getBitmap() == null || getResources().getBoolean(R.bool.is_landscape)) {
            return;
        }
        final int bitmapHeight = bitmapDrawable.getBitmap().getHeight(), bitmapWidth = bitmapDrawable.getBitmap().getWidth();
        boolean shouldScaleQuietly;

        Display display = null;
        if (getContext() != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && windowManager.getDefaultDisplay() != null) {
                display = windowManager.getDefaultDisplay();
            }
        }
        // With no context or no display the width stays 0, which also makes maxCoverWidth 0.
        int displayWidthInPixels = 0;
        if (display != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            displayWidthInPixels = metrics.widthPixels;
        }

        float maxCoverWidth = displayWidthInPixels * COVER_TO_SCREEN_WIDTH_MULTIPLIER;
        // A bitmap wider than the cap takes the full display width and keeps its own pixel height.
        // A narrower one is scaled to the cap and keeps its aspect ratio. On a 1080 px display, a
        // 600x900 bitmap becomes 864 by 864/600*900 = 1296, and a 1000x500 bitmap becomes 1080 by
        // 500.
        shouldScaleQuietly = bitmapWidth > maxCoverWidth;
        if (shouldScaleQuietly) {
            coverWidth = (float) displayWidthInPixels;
            coverHeight = (float) bitmapHeight;
        } else {
            coverWidth = maxCoverWidth;
            coverHeight = maxCoverWidth / bitmapWidth * bitmapHeight;
        }

        float topMarginButtonsCover = getResources().getDimension(R.dimen.top_margin_buttons_imgBookCover_AboutBook)
                , topButtonsBottom = getResources().getDimension(R.dimen.about_book_top_button_size) + topMarginButtonsCover;
        // The visible top offset is the top buttons' margin, their size and the divide range added
        // together, then truncated to an int.
        int bookImageVisibleTopOffset = (int) (getResources().getDimension(R.dimen.about_book_top_button_divide_range) + topButtonsBottom);

        int pageNumberY = displayWidthInPixels;
        // The cover height plus the offset is compared with the display width. If it reaches that
        // width, the cover may grow. If not, the cover is pushed down by the offset and
        // pageNumberY marks its bottom. Example: 1000x500 with an offset of 200 gives 700, which
        // is below 1080, so the top margin is 200 and pageNumberY is 700.
        if (coverHeight + bookImageVisibleTopOffset >= displayWidthInPixels) {
            // CENTER_CROP and a fixed width apply only when the cover is shown wider than the
            // bitmap, for example 864 against a 600 px bitmap.
            if (coverWidth > bitmapWidth) {
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                coverImage.getLayoutParams().width = coverWidth.intValue();
            }

            // A height of 0 or 1 counts as not measured yet, and the rounded cover height is used
            // instead.
            int contentHeight = contentLayout.getHeight() <= 1 ? Math.round(coverHeight) : contentLayout.getHeight();
            coverImage.setMaxHeight(contentHeight + displayWidthInPixels);
        } else {
            ((ConstraintLayout.LayoutParams) coverImage.getLayoutParams()).topMargin = bookImageVisibleTopOffset;
            coverImage.requestLayout();

            pageNumberY = coverHeight.intValue() + bookImageVisibleTopOffset;
        }

        // Only the first layout sets pageNumber. Later covers leave the stored value as it is.
        if (presenter.pageNumber == null)
            presenter.pageNumber = pageNumberY;

        ((ConstraintLayout.LayoutParams) coverLayout.getLayoutParams()).topMargin = 0;
        coverLayout.requestLayout();

        coverImage.requestLayout();
        contentLayout.requestLayout();
    }

    /**
     * Keeps the button and the action icon on the same listener. Each call replaces the previous
     * listener on both.
     */
    public final void setOpenButtonClickListener(View.OnClickListener listener) {
        openBookButton.setOnClickListener(listener);
        actionIcon.setOnClickListener(listener);
    }

    @Override
    public final void setupViewsForCloudOnlyBook() {
        // The icon needs an attached context. The button text is set in every case.
        if (getContext() != null) {
            actionIcon.setImageResource(R.drawable.ic_cloud_download_white);
        }
        openBookButton.setText(R.string.tvOpenDownloadBook);
    }

    @Override
    public final void openBook(BookInfoWithUserData data, String bookSourceStatsTag) {
        //открываем книгу на устройстве
        IBookOpenSupportingActivity host = (IBookOpenSupportingActivity) getActivity();
        // After detaching there is no host and the call is dropped. onAttach has already checked
        // that the host supports the cast.
        if (host == null) return;

        host.openReader(data, bookSourceStatsTag);
    }
}
