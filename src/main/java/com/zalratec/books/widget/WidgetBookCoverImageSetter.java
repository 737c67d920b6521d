/*
 * Loads a book's cover as a bitmap through Glide and places it into one view of an app widget's
 * RemoteViews. The source is chosen in order: the book's cover page value, then its non-empty
 * cover image path, then a default drawable picked by whether the book is for the PDF app. The
 * bitmap is sized to the widget item dimensions, center-cropped, then given rounded corners. The
 * default cover shows as placeholder and on error, and AppWidgetTarget pushes the result to the
 * widget identified by appWidgetId.
 */
package com.zalratec.books.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;

@MainThread
public class WidgetBookCoverImageSetter {

    @IdRes
    public final Integer viewId;

    @NonNull
    public final RemoteViews remoteViews;

    public final int appWidgetId;

    public WidgetBookCoverImageSetter(int appWidgetId,
                                      @NonNull RemoteViews remoteViews,
                                      @IdRes int viewId) {
        this.viewId = viewId;
        this.remoteViews = remoteViews;
        this.appWidgetId = appWidgetId;
    }

    public void setCoverFromBookTarget(@NonNull Context context,
                                       @NonNull BookInfo currentBook) {
        // A view id of 0 means there is no target view, so nothing is loaded; viewId is boxed but
        // always set from an int, so unboxing it here cannot fail.
        if (viewId != 0) {
            RequestBuilder<Bitmap> coverImageRequestBuilder;
            if (currentBook.getCoverPage() != null) {
                coverImageRequestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(currentBook.getCoverPage());

            } else if (!TextUtils.isEmpty(currentBook.getCoverPageImagePath())) {
                coverImageRequestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(currentBook.getCoverPageImagePath());
            } else {
                int bookCoverId = currentBook.isForPdfApp()
                        ? R.drawable.cover_page_default_pdf
                        : R.drawable.cover_page_default;
                coverImageRequestBuilder = Glide.with(context)
                        .asBitmap()
                        .error(R.drawable.cover_page_default)
                        .load(bookCoverId);
            }

            // getDimension returns a float pixel size for the current density, truncated here to
            // whole pixels for the target size.
            int itemWidth = (int) context.getResources().getDimension(R.dimen.widget_item_width);
            int itemHeight = (int) context.getResources().getDimension(R.dimen.widget_item_height);

            AppWidgetTarget appWidgetTarget = new AppWidgetTarget(context, itemWidth, itemHeight,
                    viewId, remoteViews, appWidgetId) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                                            @Nullable Transition<? super Bitmap> transition) {
                    super.onResourceReady(resource, transition);
                }
            };

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.cover_page_default)
                    .error(R.drawable.cover_page_default);
            // The order of the transforms matters: CenterCrop fills the item size first, then
            // RoundedCorners rounds the cropped bitmap using the radius from dimens.
            coverImageRequestBuilder.apply(requestOptions.transform(
                    new CenterCrop(),
                    new RoundedCorners((int) context.getResources().getDimension(R.dimen.widget_book_corner_radius))))
                    .into(appWidgetTarget);
        }
    }
}
