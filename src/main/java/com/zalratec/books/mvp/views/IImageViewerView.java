/*
 * Declares the image viewer's view calls. Each annotation tells Moxy whether the call is kept for
 * replay on reattach or delivered once.
 */
package com.zalratec.books.mvp.views;

import android.graphics.Bitmap;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IImageViewerView extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeScreen();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setImageBitmap(@NonNull Bitmap bitmap);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setImageByImageFilePath(@NonNull String imagePath);

    /**
     * backgroundColor is a packed colour int, as marked by ColorInt, not a resource id.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setScreenParameters(float brightness, @ColorInt int backgroundColor);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void shareImage();

}
