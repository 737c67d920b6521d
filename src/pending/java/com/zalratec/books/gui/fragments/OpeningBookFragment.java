/*
 * Shows a book cover at a given position and size, grows it toward the full screen while its
 * background fades in, and can show a looping loading indicator. newInstance packs the book and
 * the starting rectangle into arguments. onCreate reads them back and hands them to the presenter,
 * and onCreateView gives the presenter the size of the area to fill. The view-interface methods
 * then place the cover, stretch it, animate it and show the indicator. The cover comes from a
 * usable Drawable, otherwise from the book's image path through Glide, otherwise from a default
 * picture.
 */
package com.zalratec.books.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.mvp.presenters.OpeningBookScreenPresenter;
import com.zalratec.books.mvp.views.IOpeningBookScreenMVPView;
import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.utils.files.AnimationSetExecutor;

import java.io.Serializable;

/**
 * Реализует экран "открытие книги". Нужно передавать в аргументах класс книги, которую нужно открыть.
 * После этого будет отображено изображение обложки книги, которое будет проиграна анимация увеличения
 * на весь экран.
 */
public class OpeningBookFragment extends MvpAppCompatFragment implements IOpeningBookScreenMVPView {
    private static final String TAG = "OpeningBookFragment";
    /**
     * Argument keys; onCreate reads all of them back and passes the cover path and the four
     * integers (left and top offset, width and height in pixels) to the presenter.
     */
    public static final String ARG_SERIALIZABLE_BOOK = "book";
    public static final String ARG_INT_OFFSET_LEFT = "offset_left";
    public static final String ARG_INT_OFFSET_TOP = "offset_top";
    public static final String ARG_INT_WIDTH = "width";
    public static final String ARG_INT_HEIGHT = "height";

    @InjectPresenter
    OpeningBookScreenPresenter presenter;

    private ImageView coverImageView;
    private View backgroundView;
    private ImageView loadingImageView;

    /**
     * Created by startLoadingAnimation and cleared in onStop, so every start after a stop builds a
     * new executor.
     */
    private AnimationSetExecutor loadingAnimator;
    private ScaleAnimation coverScaleAnimation;
    private AlphaAnimation coverFadeAnimation;

    /**
     * Area the cover expands into: first the screen size found in onAttach, then replaced in
     * onCreateView by the container's size once the container has been laid out with a positive
     * size.
     */
    private int containerWidth;
    private int containerHeight;

    /**
     * Holds a drawable given through setBookCoverDrawable before onCreate, which passes it to the
     * presenter; setCoverImage later overwrites it with the image it receives, or with null when
     * that bitmap is missing or recycled.
     */
    private Drawable bookCoverDrawable;
    /**
     * Remembers that loading was asked for even without a view, so onCreateView shows the
     * indicator again and onStart restarts its animation after recreation or a stop.
     */
    private boolean loadingRequested = false;

    /**
     * Создание фрагмента. Нужно передать обязательно книгу (для доступа к файлу изображения обложки).
     * Также рекомендуется указать положение и размер изображения обложки, стартуя с которого будет
     * начинаться анимация расширения изображения на весь экран.
     */
    @NonNull
    public static OpeningBookFragment newInstance(
            @NonNull final BookInfo book, final int offsetLeftPx, final int offsetTopPx,
            final int widthPx, final int heightPx) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_SERIALIZABLE_BOOK, book);
        args.putSerializable(ARG_INT_OFFSET_LEFT, offsetLeftPx);
        args.putSerializable(ARG_INT_OFFSET_TOP, offsetTopPx);
        args.putSerializable(ARG_INT_WIDTH, widthPx);
        args.putSerializable(ARG_INT_HEIGHT, heightPx);
        final OpeningBookFragment fragment = new OpeningBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments nothing reaches the presenter and the delegate's onAttach is not
        // called here.
        if (args != null) {
            final Serializable bookArg = args.getSerializable(ARG_SERIALIZABLE_BOOK);
            // A missing book leaves the preview path null instead of failing.
            final BookInfo book = (bookArg != null) ? (BookInfo) bookArg : null;
            final String bookArgPreview = book != null ? book.getCoverPageImagePath() : null;
            // Keys that are absent read as 0.
            final int offsetLeftPx = args.getInt(ARG_INT_OFFSET_LEFT);
            final int offsetTopPx = args.getInt(ARG_INT_OFFSET_TOP);
            final int widthPx = args.getInt(ARG_INT_WIDTH);
            final int heightPx = args.getInt(ARG_INT_HEIGHT);

            // bookCoverDrawable is whatever setBookCoverDrawable stored before this point; calling
            // the setter later does not reach the presenter through this call.
            presenter.setInitialParams(
                    bookCoverDrawable, bookArgPreview, offsetLeftPx, offsetTopPx,
                    widthPx, heightPx);

            getMvpDelegate().onAttach();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_opening_book,
                container, false);

        coverImageView = layout.findViewById(R.id.imgBookCoverAnimated);
        loadingImageView = layout.findViewById(R.id.imgLoading);
        backgroundView = layout.findViewById(R.id.vBackground);

        final boolean restored = savedInstanceState != null;
        // Only a laid-out container replaces the screen size from onAttach; an unmeasured
        // container reports 0 and is ignored.
        if (container != null && container.getWidth() > 0 && container.getHeight() > 0) {
            containerWidth = container.getWidth();
            containerHeight = container.getHeight();
        }

        presenter.initView(getResources(), restored, containerWidth, containerHeight);

        // The indicator starts hidden and is shown again only if it was requested before this view
        // existed.
        loadingImageView.setVisibility(View.GONE);
        if (loadingRequested) {
            showLoading();
        }

        return layout;
    }

    @Override
    public void onAttach(final Context context) {
        // onAttach runs before onCreate and onCreateView, so a screen size is available even when
        // the container is not yet measured.
        super.onAttach(context);
        if (context instanceof Activity) {
            final Rect screenSize =
                    ViewUtils.calculateScreenSizeExcludingDecorations((Activity) context);
            if (screenSize != null) {
                // With top forced to 0 the height runs from the screen's top edge: a rectangle
                // with top 63 and bottom 1920 yields 1920 instead of 1857.
                screenSize.top = 0; // чтобы не вычитать верхний "статус-бар"
                containerWidth = screenSize.width();
                containerHeight = screenSize.height();
            }
        }
    }

    @Override
    public void onDetach() {
        // Both cover animations are cancelled and dropped before the fragment leaves its activity,
        // so a later call builds fresh ones.
        if (coverScaleAnimation != null) {
            coverScaleAnimation.cancel();
            coverScaleAnimation = null;
        }
        if (coverFadeAnimation != null) {
            coverFadeAnimation.cancel();
            coverFadeAnimation = null;
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the loop stopped in onStop; onCreateView has already run by now, so the loading
        // view exists.
        if (loadingRequested) {
            startLoadingAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping and nulling makes startLoadingAnimation create a new executor on the next
        // start.
        if (loadingAnimator != null) {
            loadingAnimator.stop();
            loadingAnimator = null;
        }
    }

    /**
     * Задать изображение обложки книги и установить цвет фона.
     *
     * @param image           изображение обложки
     * @param imagePreviewUri альтернатива параметру image, в данном параметре ссылка на
     *                        изображение, которое будет загружено через Glide
     * @param backgroundColor цвет фона
     */
    @UiThread
    private void setCoverImage(@Nullable final Drawable image,
                               @Nullable final String imagePreviewUri, @ColorInt final int backgroundColor) {
        // Stored before the bitmap check, so a recycled bitmap below also clears the field.
        bookCoverDrawable = image;

        // The background colour is applied even when the cover view is missing.
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(backgroundColor);
        }

        // A BitmapDrawable whose bitmap is null or recycled cannot be drawn, so it is treated as
        // absent and the URI or the default cover is used instead.
        if (bookCoverDrawable instanceof BitmapDrawable) {
            final Bitmap bookCoverBitmap = ((BitmapDrawable) bookCoverDrawable).getBitmap();
            if (bookCoverBitmap == null || bookCoverBitmap.isRecycled()) {
                bookCoverDrawable = null;
            }
        }

        if (coverImageView != null) {
            // The cover is made visible whichever source is chosen.
            coverImageView.setVisibility(View.VISIBLE);

            if (bookCoverDrawable != null) {
                coverImageView.setImageDrawable(bookCoverDrawable);
            } else {
                if (imagePreviewUri != null) {
                    // Glide fits the image inside the view and shows the default cover both while
                    // loading and when loading fails.
                    Glide.with(coverImageView)
                            .load(imagePreviewUri)
                            .apply(new RequestOptions()
                                    .fitCenter()
                                    .placeholder(R.drawable.cover_page_default)
                                    .error(R.drawable.cover_page_default))
                            .into(coverImageView);
                } else {
                    coverImageView.setImageResource(R.drawable.cover_page_default);
                }
            }
        }
    }

    /**
     * Must be called before onCreate for the drawable to reach the presenter.
     */
    public void setBookCoverDrawable(@Nullable final Drawable bookCoverDrawable) {
        this.bookCoverDrawable = bookCoverDrawable;
    }

    /**
     * Records the request first, so that if the view or context is missing now, onCreateView and
     * onStart can show and animate it later.
     */
    private void showLoading() {
        loadingRequested = true;
        // getContext is null once the fragment is detached, for example when a delayed post from
        // showLoadingIndicator fires late.
        if (loadingImageView != null && getContext() != null) {
            loadingImageView.setVisibility(View.VISIBLE);

            startLoadingAnimation();
        }
    }

    private void startLoadingAnimation() {
        // A running executor is left alone, so calls from both showLoading and onStart do not
        // start the loop twice.
        if (loadingAnimator == null || !loadingAnimator.isRunning()) {
            final Drawable loadingDrawable = loadingImageView.getDrawable();
            // Only an Animatable drawable is driven; any other drawable is shown without
            // animation.
            if (loadingDrawable instanceof Animatable) {
                // The total run time comes from an integer resource and goes to the executor
                // together with a Handler bound to the calling thread's looper.
                final int totalDuration = getResources().getInteger(
                        R.integer.duration_total_book_loading_animation_ms);

                loadingAnimator = new AnimationSetExecutor((Animatable) loadingDrawable,
                        new Handler(), totalDuration);
                loadingAnimator.start();
            }
        }
    }

    @Override
    public void setStretchedCoverImage(@Nullable final Drawable image,
                                       @Nullable final String imagePreviewUri, @ColorInt final int backgroundColor) {
        // Makes the cover fill its parent, then sets the image; margins set earlier by initViews
        // are left unchanged.
        if (coverImageView != null) {
            // Assumes the cover's parent is a FrameLayout; with any other parent the cast throws.
            final FrameLayout.LayoutParams containerParams =
                    (FrameLayout.LayoutParams) coverImageView.getLayoutParams();
            containerParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            containerParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            coverImageView.setLayoutParams(containerParams);

            setCoverImage(image, imagePreviewUri, backgroundColor);
        }
    }

    @Override
    public void initViews(@Nullable final Drawable image, @Nullable final String imagePreviewUri,
                          final int offsetLeft, final int offsetTop, final int width,
                          final int height, @ColorInt final int backgroundColor) {
        // Places the cover at the given margins and size before the image is set, so it first
        // appears inside the caller's rectangle.
        if (coverImageView != null) {
            final FrameLayout.LayoutParams containerParams =
                    (FrameLayout.LayoutParams) coverImageView.getLayoutParams();
            containerParams.leftMargin = offsetLeft;
            containerParams.topMargin = offsetTop;
            containerParams.width = width;
            containerParams.height = height;
            coverImageView.setLayoutParams(containerParams);

            new StringBuilder("img = ").append(image).append("; uri = ").append(imagePreviewUri)
                    .append("; l= ").append(containerParams.leftMargin)
                    .append("; t= ").append(containerParams.topMargin)
                    .append("; w= ").append(containerParams.width)
                    .append("; h= ").append(containerParams.height);

            setCoverImage(image, imagePreviewUri, backgroundColor);
        }
    }

    @Override
    public void showLoadingIndicator(final int delayMs) {
        // With a positive delay the indicator appears later through a Handler on the current
        // thread; zero or a negative delay shows it at once.
        if (delayMs > 0) {
            new Handler().postDelayed(this::showLoading, delayMs);
        } else {
            showLoading();
        }
    }

    @Override
    public void startCoverImageScaleAnimation(final float endScale, final float pivotX,
                                              final float pivotY, final int durationMs) {
        if (coverImageView != null) {
            // The background fades in from transparent while the cover scales; both use the same
            // duration, so they finish together.
            coverFadeAnimation = new AlphaAnimation(0.f, 1.f);
            backgroundView.setAnimation(coverFadeAnimation);
            coverFadeAnimation.setDuration(durationMs);
            // Fill before and fill after hold the start values until the animation begins and the
            // end values after it ends, so the enlarged cover does not snap back.
            coverFadeAnimation.setFillBefore(true);
            coverFadeAnimation.setFillAfter(true);
            coverFadeAnimation.start();

            // Scales from 1 to endScale on both axes around a pivot given as a fraction of the
            // cover's own size; pivotX 0.5 with pivotY 0 grows it from the middle of its top edge.
            coverScaleAnimation = new ScaleAnimation(1, endScale, 1, endScale,
                    Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
            coverImageView.setAnimation(coverScaleAnimation);
            coverScaleAnimation.setDuration(durationMs);
            coverScaleAnimation.setFillBefore(true);
            coverScaleAnimation.setFillAfter(true);
            coverScaleAnimation.start();
        }
    }
}
