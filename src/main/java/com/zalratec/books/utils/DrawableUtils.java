/*
 * Builds drawables whose colour follows a ColorStateList, so one icon resource can change tint
 * with the view's state.
 */
package com.zalratec.books.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    public Drawable prepareTintedDrawableSelector(@NonNull Context context,
                                                   @DrawableRes int drawableRes,
                                                   @ColorRes int colorRes) {
        // When the drawable resource cannot be loaded, null is returned rather than passed on to
        // the overload.
        Drawable iconDrawable = ContextCompat.getDrawable(context, drawableRes);
        if (iconDrawable != null) {
            return prepareTintedDrawableSelector(iconDrawable, ContextCompat.getColorStateList(context, colorRes));
        } else {
            return null;
        }
    }

    public Drawable prepareTintedDrawableSelector(@NonNull Drawable drawable,
                                                  ColorStateList colorStateList) {

        // Wrapping through DrawableCompat lets tint lists work on older platform versions. SRC_IN
        // keeps the icon's alpha as a mask and replaces its colour with the tint.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, colorStateList);
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

}
