/*
 * Declares the calls a presenter makes on the book-opening screen: set up the cover at a starting
 * position and size, swap in a stretched cover, scale the cover, and show a loading indicator.
 * Each call runs once, either at once or when a view next attaches.
 */
package com.zalratec.books.mvp.views;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IOpeningBookScreenMVPView extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void initViews(Drawable bookCoverDrawable,
                   String bookCoverUrl,
                   int imageStartOffsetLeft,
                   int imageStartOffsetTop,
                   int imageStartWidth,
                   int imageStartHeight,
                   @ColorInt int backgroundColor);

    /**
     * The drawable and the URL may each be null; the colour is a packed ARGB int.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void setStretchedCoverImage(@Nullable Drawable drawable,
                                @Nullable String bookCoverUrl,
                                @ColorInt int backgroundColor);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startCoverImageScaleAnimation(float endScale, float pivotXRelative, float pivotYRelative, int duration);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showLoadingIndicator(int duration);
}
