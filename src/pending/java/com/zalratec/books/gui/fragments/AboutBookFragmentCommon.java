/*
 * Runs the details screen for one book: sharp and blurred cover, title, authors, reading progress,
 * file path and size, and an open/download button. Clicks go to an AboutBookPresenter, and the
 * presenter drives the screen back through the IAboutBookView methods, which fill the views, load
 * covers with Glide and show dialogs or child fragments. The book id comes from the fragment
 * arguments and is passed to the presenter only on a first creation. Once a cover bitmap is known,
 * adjustCoverSize works out the cover size and the content's top margin, animates the content to
 * it and stores the margin in the presenter, and onCreateView reads it back after recreation.
 * openBook casts the host activity to IBookOpenSupportingActivity, the type onAttach hands to a
 * ClassChecker.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookInfoWithUserData;
import com.zalratec.books.gui.activities.IBookOpenSupportingActivity;
import com.zalratec.books.gui.views.CircularInfinitePreloader;
import com.zalratec.books.interactors.alertdialogs.LibraryDialogsCreator;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;
import com.zalratec.books.mvp.views.IAboutBookView;
import com.zalratec.books.utils.AboutBookFullScreenAnimationHelper;
import com.zalratec.books.utils.ClassChecker;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.ViewUtils;

import java.io.File;

public abstract class AboutBookFragmentCommon extends BaseBackPressSupportFragment
        implements ICallbackResultListener<BookInfo>, IAboutBookView {
    /**
     * Assigned through AboutBookFragmentCommon$$PresentersBinder, which creates a new
     * AboutBookPresenter and writes it here, so the field must stay non-private.
     */
    @InjectPresenter
    AboutBookPresenter presenter;

    private final InterAppUtils interAppUtils = new InterAppUtils();
    protected final LibraryDialogsCreator alertDialogsCreator = new LibraryDialogsCreator();

    /**
     * These five views are package-private rather than private, so other classes in this package
     * can reach them.
     */
    View fullscreenCoverButton;
    TextView openBookButton;
    ImageView filePathIcon;
    TextView filePathText;
    TextView fileSizeText;

    private TextView titleText;
    private TextView authorsText;
    private TextView showQuotesText;
    private TextView showBookmarksText;
    private TextView progressPercentText;
    private ProgressBar readProgressBar;
    private CircularInfinitePreloader downloadPreloader;
    private View coverLayout;
    private View contentLayout;

    private ImageView coverImage;
    private ImageView blurredCoverImage;

    private AboutBookFullScreenAnimationHelper animationHelper;

    /** Scaled size of cover image */
    private Float scaledWidth;
    /**
     * Both are null until adjustCoverSize runs in portrait, which sets them and then reads them
     * within the same call.
     */
    private Float scaledHeight;

    /**
     * Returns the concrete AboutBookFragment subclass, with the id stored under "book_id", the key
     * onCreate reads back.
     */
    public static AboutBookFragment newInstance(long bookId) {
        Bundle bundle = new Bundle();
        bundle.putLong("book_id", bookId);

        AboutBookFragment fragment = new AboutBookFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a restore the id is not passed again, so the presenter is not re-initialised.
        if (savedInstanceState == null) {
            final long bookId;

            if (getArguments() != null)
                bookId = getArguments().getLong("book_id", -1);
            else
                bookId = -1;

            // A missing arguments bundle and a missing key both give -1. Example: newInstance(42)
            // leads to initViewForBookId(42), while a fragment with no arguments ends in
            // closeScreen, which finishes the activity.
            if (bookId != -1)
                presenter.initViewForBookId(bookId);
            else
                closeScreen();

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about_book, container, false);

        // The helper is built from this inflated root, so a new one is made for each view
        // creation.
        animationHelper = new AboutBookFullScreenAnimationHelper(view);

        coverImage = view.findViewById(R.id.imgBookCover);
        blurredCoverImage = view.findViewById(R.id.imgBookCoverBlurred);
        titleText = view.findViewById(R.id.tvBookTitle);
        authorsText = view.findViewById(R.id.tvAuthors);
        progressPercentText = view.findViewById(R.id.tvProgressPercent);
        readProgressBar = view.findViewById(R.id.prgReadProgress);
        filePathText = view.findViewById(R.id.tvBookFilePath);
        fileSizeText = view.findViewById(R.id.tvBookFileSize);
        showQuotesText = view.findViewById(R.id.tvShowQuotes);
        showBookmarksText = view.findViewById(R.id.tvShowBookmarks);
        openBookButton = view.findViewById(R.id.tvOpenBook);
        downloadPreloader = view.findViewById(R.id.downloadPreloader);
        filePathIcon = view.findViewById(R.id.imgBookFilePath);
        final View valueDivider = view.findViewById(R.id.divider2);
        final View toShelfButton = view.findViewById(R.id.tvAddToShelf);
        final View toShelfButtonImage = view.findViewById(R.id.imgAddToShelf);
        fullscreenCoverButton = view.findViewById(R.id.imgOpenFullscreenCover);
        final View deleteBookButton = view.findViewById(R.id.tvDeleteBook);
        contentLayout = view.findViewById(R.id.layout_content);
        coverLayout = view.findViewById(R.id.layout_cover);

        // Most clicks go straight to the presenter; quotes and bookmarks use static handlers that
        // only show a short toast.
        fullscreenCoverButton.setOnClickListener(this::onFullscreenCoverClicked);
        toShelfButton.setOnClickListener(this::onAddToShelfClicked);
        // The shelf text and its icon trigger the same action, as do the path icon and path text
        // below.
        toShelfButtonImage.setOnClickListener(this::onAddToShelfClicked);
        openBookButton.setOnClickListener(this::onOpenBookClicked);
        view.findViewById(R.id.imgEditBookInfo).setOnClickListener(this::onEditBookInfoClicked);
        deleteBookButton.setOnClickListener(this::onDeleteBookClicked);
        showQuotesText.setOnClickListener(AboutBookFragmentCommon::onQuotesClicked);
        showBookmarksText.setOnClickListener(AboutBookFragmentCommon::onBookmarksClicked);
        filePathIcon.setOnClickListener(this::onFilePathClicked);
        filePathText.setOnClickListener(this::onFilePathClicked);
        downloadPreloader.setOnClickListener(this::onCancelDownloadClicked);

        // In debug builds, the shelf, delete, quotes and bookmarks controls and the divider are
        // forced visible; otherwise the layout decides their visibility.
        if (App.isDebug()) {
            toShelfButton.setVisibility(View.VISIBLE);
            toShelfButtonImage.setVisibility(View.VISIBLE);
            deleteBookButton.setVisibility(View.VISIBLE);
            showQuotesText.setVisibility(View.VISIBLE);
            showBookmarksText.setVisibility(View.VISIBLE);
            valueDivider.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.imgClose)
                .setOnClickListener(this::onCloseClicked);

        // After recreation, the presenter still holds the margin saved by adjustCoverSize, so the
        // content is placed at once without waiting for the cover bitmap. This is skipped in
        // landscape, where adjustCoverSize also leaves the layout alone.
        if (!isLandscape() && presenter.getCoverHeight() != null) {
            animationHelper.setAboutBookContentTopMarginAnimated(presenter.getCoverHeight(),
                    presenter.needCoverAnimation());
        }

        return view;
    }

    private void onFullscreenCoverClicked(View view) {
        // The helper's answer depends on orientation, so isLandscape is checked when the click
        // happens.
        final boolean isFullScreen = animationHelper.isFullScreen(isLandscape());

        presenter.onOpenCoverFullscreenClicked(isFullScreen);
    }

    private void onAddToShelfClicked(View view) {
        presenter.onAddBookToShelfClicked();
    }

    private void onOpenBookClicked(View view) {
        presenter.onOpenBookClicked(getActivity());
    }

    private void onEditBookInfoClicked(View view) {
        presenter.onEditBookInfoClicked();
    }

    private void onDeleteBookClicked(View view) {
        presenter.onDeleteBookClicked();
    }

    private static void onQuotesClicked(View view) {
        Toast.makeText(view.getContext(), "TODO", Toast.LENGTH_SHORT).show();
    }

    private static void onBookmarksClicked(View view) {
        Toast.makeText(view.getContext(), "TODO", Toast.LENGTH_SHORT).show();
    }

    private void onFilePathClicked(View view) {
        presenter.onBookFilePathClicked();
    }

    private void onCancelDownloadClicked(View view) {
        presenter.onCancelDownloadClick();
    }

    private void onCloseClicked(View view) {
        presenter.onCloseScreenClicked();
    }

    @Override
    public void initFullScreen(boolean initFullScreen) {
        // Does nothing unless asked to, or when the fragment has no activity.
        if (initFullScreen && getActivity() != null)
            animationHelper.openFullScreenCover(getActivity(), isLandscape());
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        new ClassChecker(context)
                .insureExtendsOrImplements(IBookOpenSupportingActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter is told about every resume, not just the first.
        presenter.onViewResumed();
    }

    @Override
    public void openCreateFirstShelfScreen() {
        final AboutBookCreateFirstShelfFragment confirmationFragment
                = new AboutBookCreateFirstShelfFragment();

        // The confirmation fragment fills layout_additional_content and goes on the back stack
        // under its TAG, so Back removes it. commitAllowingStateLoss lets the commit happen even
        // after state was saved, though the change may then be lost on restore.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_additional_content, confirmationFragment, null)
                .addToBackStack(AboutBookCreateFirstShelfFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void showCreateFirstShelfConfirmationDialog() {
        // The agree and cancel callbacks map back to the two presenter handlers below.
        alertDialogsCreator.showCreateFirstShelfConfirmationDialog(
                getActivity(), this::onCreateFirstShelfAgreed, this::onCreateFirstShelfCancelled
        );
    }

    private void onCreateFirstShelfAgreed() {
        presenter.onCreateFirstShelfDialogAgreed();
    }

    private void onCreateFirstShelfCancelled() {
        presenter.onFirstShelfCreationCancelled();
    }

    @Override
    public void showSelectShelvesDialogForSingleBook(@NonNull BookInfo bookInfo,
                                                     boolean isAllowCreateShelf,
                                                     @Nullable ICallbackResultListener<Boolean> callback) {
        // newInstance gets null as its third argument, and the callback is passed on unchanged.
        final SelectShelvesForBooksFragment selectShelvesDialog = SelectShelvesForBooksFragment
                .newInstance(bookInfo, isAllowCreateShelf, null, callback);

        selectShelvesDialog.show(getChildFragmentManager(),
                SelectShelvesForBooksFragment.class.getSimpleName());
    }

    @Override
    public void updateBookSyncState(@Nullable BookInfo currentBookInfo) {
        // Three outcomes: a cloud-only book at progress 0 shows the download label with no
        // preloader; a cloud-only book above 0 (e.g. 35) clears the button text and shows the
        // preloader, which cancels on click; anything else shows the plain open label. That last
        // case covers null info, a local book, null progress or a negative value.
        if (currentBookInfo != null
                && currentBookInfo.isCloudOnly()
                && currentBookInfo.getDownloadProgress() != null
                && currentBookInfo.getDownloadProgress() == 0) {
            downloadPreloader.setVisibility(View.GONE);
            openBookButton.setText(R.string.tvOpenDownloadBook);
        } else {
            if (currentBookInfo != null
                    && currentBookInfo.isCloudOnly()
                    && currentBookInfo.getDownloadProgress() != null
                    && currentBookInfo.getDownloadProgress() > 0) {
                openBookButton.setText("");
                downloadPreloader.setVisibility(View.VISIBLE);
            } else {
                downloadPreloader.setVisibility(View.GONE);
                openBookButton.setText(R.string.tvOpenBook);
            }
        }
    }

    /**
     * Public so that objects holding this fragment can pass a shelf name to the presenter.
     */
    public void createShelf(String shelfName) {
        presenter.createNewShelf(shelfName);
    }

    /**
     * Once Glide delivers the drawable, the listener resizes the cover layout from its bitmap.
     * Both callbacks return false, so Glide still puts the result or error into coverImage itself.
     */
    private void loadCoverImage(@NonNull RequestBuilder<Drawable> requestBuilder) {
        requestBuilder
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Only bitmap-backed results have a size to measure; other drawables are
                        // shown without changing the layout.
                        if (resource instanceof BitmapDrawable) {
                            final BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;

                            adjustCoverSize(bitmapDrawable);
                        }

                        return false;
                    }
                })
                .into(coverImage);
    }

    /**
     * In portrait, sizes the cover against the screen width and derives the content's top margin
     * from it, then animates to that margin and saves it in the presenter.
     */
    private void adjustCoverSize(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable.getBitmap() == null)
            return;

        final int height = bitmapDrawable.getBitmap().getHeight();
        final int width = bitmapDrawable.getBitmap().getWidth();

        // Landscape leaves the layout untouched, and no margin is saved.
        if (isLandscape())
            return;

        final int screenWidth;
        final Display display = getDisplay();

        if (display != null) {
            final DisplayMetrics metrics = new DisplayMetrics();

            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;

        } else {
            screenWidth = 0;
        }

        // Covers wider than 80% of the screen take the full width but keep their own pixel height;
        // narrower ones are widened to 80%, with height scaled by the same factor. Example on a
        // 1080-wide screen: a 600x900 bitmap becomes 864x1296, and a 1000x1200 bitmap becomes
        // 1080x1200.
        if (width > 0.8f * screenWidth) {
            scaledWidth = (float)(screenWidth);
            scaledHeight = (float)height;
        } else {
            scaledWidth = 0.8f * screenWidth;
            scaledHeight = height * (scaledWidth / width);
        }

        // The header is the sum of three dimensions (top margin, button size, gap), in pixels from
        // getDimension, truncated to int.
        final int header = (int) (getResources().getDimension(R.dimen.top_margin_buttons_imgBookCover_AboutBook) +
                getResources().getDimension(R.dimen.about_book_top_button_size) +
                getResources().getDimension(R.dimen.about_book_top_button_divide_range));

        final int topMargin;

        // If cover plus header reaches the screen width, the content starts exactly one screen
        // width down. Otherwise the cover sits below the header and the content starts under the
        // cover. Example: 1296 + 200 >= 1080 gives 1080, while a cover scaled to 400 high with a
        // 200 header gives 600.
        if (scaledHeight + header >= screenWidth) {
            topMargin = screenWidth;

            animationHelper.setAboutBookContentTopMarginAnimated(topMargin, presenter.needCoverAnimation());

            // The cover is cropped to fill the computed width only when it was enlarged.
            if (scaledWidth > width) {
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                coverImage.getLayoutParams().width = scaledWidth.intValue();
            }

            // Before the first layout pass the content height can still be 0 or 1, so the scaled
            // cover height is used instead.
            int contentHeight = contentLayout.getHeight();

            if (contentHeight <= 1)
                contentHeight = Math.round(scaledHeight);

            // Both images get the same height cap, so the blurred backdrop and sharp cover can
            // reach the same extent.
            coverImage.setMaxHeight(contentHeight + screenWidth);
            blurredCoverImage.setMaxHeight(contentHeight + screenWidth);
        } else {
            ((ConstraintLayout.LayoutParams) coverImage.getLayoutParams()).topMargin = header;
            coverImage.requestLayout();

            topMargin = header + scaledHeight.intValue();

            animationHelper.setAboutBookContentTopMarginAnimated(topMargin, presenter.needCoverAnimation());
        }

        // Saved so onCreateView and closeFullscreenImage can read it back through getCoverHeight.
        presenter.saveCoverHeight(topMargin);

        ((ConstraintLayout.LayoutParams) coverLayout.getLayoutParams()).topMargin = 0;
        // The cover container's margin was reset just above, and all three views are re-laid out
        // to apply the new sizes.
        coverLayout.requestLayout();
        coverImage.requestLayout();
        contentLayout.requestLayout();
    }

    /**
     * Compares the default display's pixel width and height; a square or unavailable display
     * counts as portrait.
     */
    private boolean isLandscape() {
        final Display display = getDisplay();

        if (display != null) {
            final DisplayMetrics metrics = new DisplayMetrics();

            display.getMetrics(metrics);

            return metrics.widthPixels > metrics.heightPixels;
        } else {
            return false;
        }
    }

    @Nullable
    private Display getDisplay() {
        // Returns null when the fragment has no context, or when no window service or default
        // display is available.
        if (getContext() != null) {
            final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null && windowManager.getDefaultDisplay() != null) {
                return windowManager.getDefaultDisplay();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onResult(@NonNull BookInfo bookInfo) {
        // An updated BookInfo delivered through ICallbackResultListener is passed on to the
        // presenter.
        presenter.onBookInfoUpdated(bookInfo);
    }

    @Override
    public void setBookDetails(@NonNull String bookTitle, @NonNull String authorsTitle,
                @NonNull String bookFilePath, @NonNull String bookSize,
                @Nullable Integer progressPercent, final int bookmarksCount,
                final int quotesCount) {
        titleText.setText(bookTitle);
        authorsText.setText(authorsTitle);
        // The underline span covers the whole path, from index 0 to its length; the path text and
        // its icon both respond to clicks.
        final SpannableString content = new SpannableString(bookFilePath);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        filePathText.setText(content);
        fileSizeText.setText(getString(R.string.tvBookFileSize_formatted, bookSize));

        final int currentProgressPercent;
        // A null progress shows as 0 in both the label and the bar.
        if (progressPercent != null)
            currentProgressPercent = progressPercent;
        else
            currentProgressPercent = 0;

        progressPercentText.setText(getString(R.string.tvProgressPercent,
                String.valueOf(currentProgressPercent)));
        readProgressBar.setProgress(currentProgressPercent);
        showBookmarksText.setText(String.valueOf(bookmarksCount));
        showQuotesText.setText(String.valueOf(quotesCount));
    }

    @Override
    public void setBookCoverImageFromFile(@Nullable String filePath) {
        // The sharp cover goes through loadCoverImage so its size can adjust the layout, while the
        // blurred copy loads the same file with a plain request. A null path leaves both images
        // unchanged.
        if (filePath != null) {
            loadCoverImage(Glide.with(coverImage)
                    .load(new File(filePath)));

            Glide.with(blurredCoverImage)
                    .load(new File(filePath))
                    .into(blurredCoverImage);
        }
    }

    @Override
    public void setBookCoverImageFromUrl(@Nullable String imagePath) {
        if (imagePath != null) {
            // Same as the file case, but loaded from a string path with a cross-fade on both
            // images.
            loadCoverImage(Glide.with(coverImage)
                    .load(imagePath)
                    .transition(DrawableTransitionOptions.withCrossFade())
            );

            Glide.with(blurredCoverImage)
                    .load(imagePath)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(blurredCoverImage);
        }
    }

    @Override
    public void setBookCoverImageByResourceId(int coverImageLocalDrawableId) {
        // Resource covers are set synchronously, so the layout is adjusted at once instead of from
        // a Glide callback; the cast requires the resource to be a BitmapDrawable.
        coverImage.setImageResource(coverImageLocalDrawableId);
        blurredCoverImage.setImageResource(coverImageLocalDrawableId);

        adjustCoverSize((BitmapDrawable) getResources().getDrawable(coverImageLocalDrawableId));
    }

    @Override
    public void copyTextToClipboard(@NonNull String textToCopy) {
        final Context context = getContext();

        // Nothing is copied while the fragment is detached.
        if (context != null)
            interAppUtils.copyTextToClipboard(context, textToCopy);
    }

    @Override
    public void showUserMessage(@NonNull String userMessage) {
        final FragmentActivity activity = getActivity();
        final View view = getView();

        // The snackbar needs both the activity and the root view; without either, the message is
        // dropped.
        if (activity != null && view != null) {
            ViewUtils.showFloatingSnackBar(userMessage, activity, view, true);
        }
    }

    @Override
    public void closeScreen() {
        // Closing finishes the whole host activity, not just this fragment.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void openBook(@NonNull BookInfoWithUserData bookInfo, @NonNull String openBookRequestId) {
        // The activity is cast to the same type onAttach passes to ClassChecker.
        final IBookOpenSupportingActivity clazz
                = (IBookOpenSupportingActivity) getActivity();

        if (clazz != null) {
            // The cover view's location is cached before the reader is opened.
            clazz.cacheClickedCoverImageLocation(coverImage);
            clazz.openReader(bookInfo, openBookRequestId);
        }
    }

    @Override
    public void openEditBookInfoScreen(@NonNull BookInfo bookInfo) {
        final EditBookDetailsFragment editBookDetailsFragment
                = EditBookDetailsFragment.newInstance(bookInfo);

        editBookDetailsFragment.show(getChildFragmentManager(),
                EditBookDetailsFragment.class.getSimpleName());
    }

    @Override
    public void setOpenFullscreenCoverButtonVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden button takes up no space.
        fullscreenCoverButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openFullscreenImage() {
        if (getActivity() != null) {
            animationHelper.openFullScreenCover(getActivity(), isLandscape());
        }
    }

    @Override
    public void closeFullscreenImage() {
        // Passes the saved cover height so the content returns to the margin from adjustCoverSize;
        // it can be null if no cover has been measured yet.
        if (getActivity() != null)
            animationHelper.closeFullScreenCover(getActivity(), presenter.getCoverHeight(), isLandscape());
    }

    @Override
    public void showDeleteBookConfirmation(@NonNull BookInfo bookInfo) {
        // Confirming calls onDeleteBookConfirmed; no cancel callback is given.
        if (getActivity() != null)
            alertDialogsCreator.showDeleteBookConfirmationDialog(getActivity(),
                    bookInfo, this::onDeleteBookConfirmed);
    }

    private void onDeleteBookConfirmed() {
        presenter.onDeleteBookConfirmClicked();
    }

}
