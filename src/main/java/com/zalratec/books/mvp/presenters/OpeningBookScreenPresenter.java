/*
 * Lays out the book cover on the opening-book screen and schedules its loading indicator.
 * setInitialParams stores the cover and its starting rectangle. initView then does one of three
 * things: it shows the cover stretched, centres a filled copy through layoutCover, or asks the
 * view state to animate the cover from that rectangle to a centred fill. computeScale gives the
 * fill factor in both of the last two cases.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.mvp.views.IOpeningBookScreenMVPView;

import javax.inject.Inject;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class OpeningBookScreenPresenter extends MvpPresenter<IOpeningBookScreenMVPView> {

    @Inject public UserSettings userSettings;
    @Inject public Context context;

    /**
     * Set by the first initView, so only that call delays the loading indicator.
     */
    public boolean initialized = false;

    public @Nullable Drawable coverImage;
    public @Nullable String coverPath;

    public int coverX;
    public int coverY;
    public int coverWidth;
    public int coverHeight;

    /**
     * Injection must run here, before initView or layoutCover reads userSettings or context.
     */
    public OpeningBookScreenPresenter() {
        App.components.inject(this);
    }

    public void setInitialParams(@Nullable Drawable coverImage, @Nullable String coverPath,
                                 int coverX, int coverY, int coverWidth, int coverHeight)
    {
        this.coverImage = coverImage;
        this.coverPath = coverPath;

        this.coverX = coverX;
        this.coverY = coverY;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    public void initView(@NonNull Resources res, boolean isStretchedCover,
                         int renderWidth, int renderHeight)
    {
        final int animationDuration = 500;
        boolean isAnimationRequested = false;

        // With no positive render size nothing can be measured, so the cover is shown stretched
        // and no geometry is computed.
        if (renderWidth <= 0 || renderHeight <= 0) {
            getViewState().setStretchedCoverImage(coverImage, coverPath, userSettings.loadBackgroundColor(res));
        }
        else {
            if (isStretchedCover) {
                layoutCover(res, renderWidth, renderHeight);
            }
            else if (coverWidth != 0 && coverHeight != 0) {
                // A known starting rectangle lets the cover grow from its current place, and the
                // indicator delay below adds the animation length.
                isAnimationRequested = true;

                getViewState().initViews(coverImage, coverPath, coverX, coverY,
                        coverWidth, coverHeight, userSettings.loadBackgroundColor(res));

                final float scale = computeScale(renderWidth, renderHeight, coverWidth, coverHeight);
                if (scale > 0) {
                    // translate the central point of the scaled image to the renderView's center
                    float pivotXRatio = 0.5f;
                    float pivotYRatio = 0.5f;
                    // At scale 1 the division by scale-1 would be by zero, so the central pivot is
                    // kept.
                    if (scale == 1 || coverWidth <= 0 || coverHeight <= 0) {}
                    else {
                        final int imageTrimX = (int) ((renderWidth - scale * coverWidth) / 2);
                        final int imageTrimY = (int) ((renderHeight - scale * coverHeight) / 2);

                        // Scaling about absolute point p moves the left edge to
                        // scale*coverX-(scale-1)*p. Setting that edge to imageTrimX and solving
                        // gives p, which is stored relative to the cover. Example: render 400x600
                        // and cover 100x150 at (100,100) give scale 4 and trim 0. Then
                        // p=400/3≈133.3, pivotXAbs≈33.3 and the ratio ≈0.33.
                        final float pivotXAbs = ((scale * coverX - imageTrimX) / (scale - 1) - coverX);
                        final float pivotYAbs = ((scale * coverY - imageTrimY) / (scale - 1) - coverY);

                        pivotXRatio = pivotXAbs / coverWidth;
                        pivotYRatio = pivotYAbs / coverHeight;
                    }

                    getViewState().startCoverImageScaleAnimation(scale, pivotXRatio, pivotYRatio, animationDuration);
                }
            }
            else {
                layoutCover(res, renderWidth, renderHeight);
            }
        }

        // loading indicator of the opening book
        if (!initialized) {
            initialized = true;

            // The first call waits 1500, or 2000 when the animation of length 500 was started.
            int indicatorDelay = 1500;
            if (isAnimationRequested) {
                indicatorDelay += animationDuration;
            }

            getViewState().showLoadingIndicator(indicatorDelay);
        }
        else {
            getViewState().showLoadingIndicator(0);
        }
    }

    /***
     * Return a scale value for the bitmap size to make it to fill the Viewport
     */
    public float computeScale(int viewportW, int viewportH, int bitmapW, int bitmapH) {
        // Takes the larger ratio, so the bitmap covers the whole viewport and may overflow one
        // axis. For example, viewport 1080x1920 with bitmap 200x300 gives max(5.4, 6.4)=6.4. Any
        // non-positive size gives 1, which avoids division by zero.
        return
            bitmapW > 0 && bitmapH > 0 && viewportW > 0 && viewportH > 0
                ? Math.max(1f * viewportW / bitmapW, 1f * viewportH / bitmapH)
                : 1
                ;
    }

    public void layoutCover(@NonNull Resources res, int renderWidth, int renderHeight) {
        // A zero dimension is replaced by the dimension resources and the rectangle is centred.
        // These fields persist, so a later non-stretched initView with a positive render size sees
        // a nonzero size and takes the animation branch.
        if (coverWidth == 0 || coverHeight == 0) {
            coverWidth = context.getResources().getDimensionPixelSize(R.dimen.width_opening_book_cover_image);
            coverHeight = context.getResources().getDimensionPixelSize(R.dimen.height_opening_book_cover_image);

            coverX = renderWidth / 2 - coverWidth / 2;
            coverY = renderHeight / 2 - coverHeight / 2;
        }

        final float scale = computeScale(renderWidth, renderHeight, coverWidth, coverHeight);

        // place the fit cover image in the center of the screen
        final int imageW = (int) (coverWidth * scale);
        final int imageH = (int) (coverHeight * scale);
        // Offsets turn negative when the filled image overflows: render 1080x1920 with cover
        // 200x300 gives a 1280x1920 image at (-100, 0).
        final int imageX = (renderWidth - imageW) / 2;
        final int imageY = (renderHeight - imageH) / 2;

        getViewState().initViews(coverImage, coverPath, imageX, imageY, imageW, imageH, userSettings.loadBackgroundColor(res));
    }
}
