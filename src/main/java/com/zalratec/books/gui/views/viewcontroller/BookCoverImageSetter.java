/*
 * Loads a book's cover into one ImageView through Glide. It tries the cover page object first,
 * then the cover image path, then a default drawable that differs for PDF-app books. The view's
 * content description doubles as a tag naming the chosen source, so a repeat call with the same
 * source skips a new load.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;

@MainThread
public class BookCoverImageSetter {
    public final ImageView imageView;

    public BookCoverImageSetter(ImageView imageView) {
        this.imageView = imageView;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void setCoverFromBook(@NonNull final BookInfo bookInfo) {
        // With a null view or a null context, the call does nothing.
        if (imageView != null) {
            final Context context = imageView.getContext();
            if (context != null) {
                RequestBuilder<Drawable> imageRequest;
                String newTag;
                if (bookInfo.getCoverPage() != null) {
                    imageRequest = Glide.with(context)
                            .load(bookInfo.getCoverPage());
                    newTag = bookInfo.getCoverPage().getPath();
                } else if (!TextUtils.isEmpty(bookInfo.getCoverPageImagePath())) {
                    imageRequest = Glide.with(context)
                            .load(bookInfo.getCoverPageImagePath());
                    newTag = bookInfo.getCoverPageImagePath();
                } else {
                    // The tag for a default cover is a fixed string, so two books without covers
                    // and with the same PDF flag share one tag.
                    boolean pdfAppDistribution = bookInfo.isForPdfApp();
                    imageRequest = Glide.with(context)
                            .load(pdfAppDistribution
                                    ? R.drawable.cover_page_default_pdf
                                    : R.drawable.cover_page_default);
                    newTag = pdfAppDistribution
                            ? "R.drawable.cover_page_default_pdf"
                            : "R.drawable.cover_page_default";
                }

                // For example, two calls for a book whose image path is the same string start only
                // one load, because the second call finds that path already stored as the
                // description.
                if (!imageView.getContentDescription().toString().equals(newTag)) {
                    imageView.setContentDescription(newTag);

                    // Placeholder and error image are always the generic default, even for PDF-app
                    // books.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.cover_page_default)
                            .error(R.drawable.cover_page_default);

                    imageRequest.apply(options.centerCrop()).into(imageView);
                    imageView.setContentDescription(newTag);
                }
            }
        }
    }
}
