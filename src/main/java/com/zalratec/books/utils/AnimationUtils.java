/*
 * Loads an animated vector drawable into an image view and starts it in one call, with an optional
 * callback.
 */
package com.zalratec.books.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public class AnimationUtils {

  public static void setAndStartAnimatedVectorDrawable(
      @Nullable Context context, @Nullable ImageView imageView, @DrawableRes int imageResId,
      @Nullable Animatable2Compat.AnimationCallback animCallback
  ) {
    // A null context or view, or a resource that cannot be loaded as an animated vector, makes the
    // call do nothing.
    if (context != null && imageView != null) {
      AnimatedVectorDrawableCompat animation =
          AnimatedVectorDrawableCompat.create(context, imageResId);
      if (animation != null) {
        imageView.setImageDrawable(animation);
        if (animCallback != null) {
          // Registered before start so the callback observes the whole run from its beginning.
          animation.registerAnimationCallback(animCallback);
        }
        animation.start();
      }
    }
  }
}
