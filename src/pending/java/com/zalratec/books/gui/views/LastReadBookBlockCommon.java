/*
 * Card view for the last-read book: it inflates its own layout, shows the book's title, authors,
 * cover and read progress, and leaves it to subclasses to turn the cover into a background bitmap.
 * setBook drives everything. It decodes the cover from a file or a default drawable, hands it to
 * the subclass, and keeps weak references to both bitmaps so onDetachedFromWindow can recycle
 * them. A null book resets the view to an empty state.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class LastReadBookBlockCommon extends ConstraintLayout {

    private static final String TAG = "LastReadBookBlockCommon";

    protected static final double COVER_PART_KOEF = 0.35d;
    /**
     * Weak references to the decoded cover and its transformed copy, kept so they can be recycled
     * on detach; either may already be cleared.
     */
    protected WeakReference<Bitmap> coverPartRef;
    protected WeakReference<Bitmap> coverRef;
    protected ImageView imgBookCover;
    private TextView titleView;
    private TextView authorsView;
    private ProgressBar progressBar;
    private View readProgressLayout;
    private View shadeView;
    @Nullable
    private BookInfo book;

    public LastReadBookBlockCommon(Context context) {
        this(context, null);
    }

    public LastReadBookBlockCommon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastReadBookBlockCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor funnels here, so the child views are bound before any setter can run.
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.layout_last_read_book_block, this);
        imgBookCover = findViewById(R.id.imgBookCover);
        titleView = findViewById(R.id.tvTitle);
        authorsView = findViewById(R.id.tvAuthors);
        progressBar = findViewById(R.id.prgReadProgress);
        readProgressLayout = findViewById(R.id.layoutReadProgress);
        shadeView = findViewById(R.id.viewShade);
        if (App.isDebug()) {
            findViewById(R.id.imgLastReadBookPanelTopDecoration).setVisibility(View.VISIBLE);
        }
        // A max of 100 lets setProgress take a percentage directly, e.g. 42 fills 42 percent of
        // the bar.
        setBackgroundColor(Color.TRANSPARENT);
        progressBar.setMax(100);
    }

    @NonNull
    protected String getCoverImageCacheId(@Nullable File coverPageFile, boolean forPdfApp) {
        String idForEmptyFile = forPdfApp
                ? "cover_page_default_pdf"
                : "cover_page_default";

        return (coverPageFile != null ? coverPageFile.toString() : idForEmptyFile);
    }

    public void setBook(@Nullable BookInfo book) {
        this.book = book;

        updateBookTitleAndAuthors(book);

        if (book != null) {
            boolean isPdfApp = book.isForPdfApp();

            @DrawableRes int defaultCoverResId = isPdfApp
                    ? R.drawable.cover_page_default_pdf
                    : R.drawable.cover_page_default;

            File coverPage = book.getCoverPage();

            Bitmap coverPageBm = null;

            // A cover file that is set but missing leaves the bitmap null and falls to the
            // drawable branch below, as does a file that fails to decode. Only a book with no
            // cover file at all decodes the default drawable into a bitmap.
            if (coverPage != null) {
                if (coverPage.exists()) {
                    coverPageBm = BitmapFactory.decodeFile(coverPage.getPath());
                }
            } else {
                coverPageBm = BitmapFactory.decodeResource(getResources(), defaultCoverResId);
            }

            if (coverPageBm != null) {
                coverRef = new WeakReference<>(coverPageBm);

                imgBookCover.setImageBitmap(coverPageBm);

                // The subclass gets the bitmap and an id from getCoverImageCacheId; only a weak
                // reference to its result is kept, and a null result is wrapped as is.
                Bitmap coverPartBm = applyTransformationToCoverImageAsBackground(
                        coverPageBm, getCoverImageCacheId(coverPage, isPdfApp));

                coverPartRef = new WeakReference<>(coverPartBm);
            } else {
                imgBookCover.setImageResource(defaultCoverResId);
                // Without a bitmap no background is derived, so any earlier background is removed.
                ViewCompat.setBackground(this, null);
            }

            // A null percentage hides the progress row via setProgress.
            setProgress(book.getReadProgressInPercent());

            shadeView.setVisibility(View.VISIBLE);
        } else {
            // Resource id 0 clears the image; progress is reset and the progress row and shade are
            // hidden for the empty state.
            imgBookCover.setImageResource(0);
            progressBar.setProgress(0);
            ViewCompat.setBackground(this, null);

            readProgressLayout.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
        }
    }

    /**
     * Transforms the book cover image for use as the background of this view.
     *
     * @param originalBitmap    Book cover image as Bitmap
     * @param coverImageCacheId Identifier of the cover image
     * @return transformed Bitmap, or null
     */
    @Nullable
    protected abstract Bitmap applyTransformationToCoverImageAsBackground(
            @NonNull Bitmap originalBitmap, @NonNull String coverImageCacheId);

    public void updateBookTitleAndAuthors(@Nullable BookInfo book) {
        // A null book blanks both text fields instead of leaving the previous book's text.
        String title = book != null ? book.getTitle() : "";
        String authorsInfo = book != null ? book.getAuthorsInfo() : "";

        titleView.setText(title);

        authorsView.setText(authorsInfo);
    }

    public void setProgress(@Nullable Integer progress) {
        if (progress == null) {
            readProgressLayout.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(progress);
            readProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    public BookInfo getBook() {
        return book;
    }

    public boolean hasBookDetails() {
        return book != null;
    }

    @Nullable
    public Long getCurrentBookId() {
        // Null when no book is set, so callers must not unbox it blindly.
        return book == null ? null : book.getId();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycles each bitmap that is still reachable, then clears the background and the cover
        // image so this view holds no bitmap after detach.
        if (coverRef != null) {
            if (coverRef.get() != null) {
                coverRef.get().recycle();
                coverRef = null;
            }
        }

        if (coverPartRef != null) {
            if (coverPartRef.get() != null) {
                coverPartRef.get().recycle();
                coverPartRef = null;
            }
        }

        ViewCompat.setBackground(this, null);
        imgBookCover.setImageResource(0);
    }
}
