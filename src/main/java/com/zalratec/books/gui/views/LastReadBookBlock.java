/*
 * Shows the most recently read book as a card with cover, title, authors, read percentage and
 * download controls. setBook stores the book, loads its cover and picks a BlockState from the
 * book's local file, cloud id, download progress and last sync status. setState then switches the
 * child views and the block's own click handler to match that state. setDownloadProgress and
 * setReadProgress update the card later from the shared book and state fields, and
 * onDetachedFromWindow frees the decoded cover. The constructor starts in NO_BOOK, so content
 * stays hidden until setBook gets a non-null book.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.ViewCompat;

import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.utils.BitmapUtils;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.utils.ViewUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.AlertDialogFragment;
import unnamed.BlockState;
import unnamed.LastReadBookClickListener;

public class LastReadBookBlock extends ConstraintLayout {
    /**
     * The block's three actions: download the book, cancel its download, continue reading it.
     */
    public interface LastReadBlockClickListener {
        void onDownloadBookClick();

        void onCancelDownloadClick();

        void onContinueReadingClick();
    }

    public final TextView titleText;
    public final TextView authorsText;
    public final ProgressBar readProgressBar;
    public final View readProgressLayout;
    public final TextView progressPercentText;
    public final ImageView coverImage;
    public final View rootView;
    public final ImageView splashMountainsImage;

    public final Group contentGroup;
    public final ImageView downloadButton;
    public final ImageView missingBookIcon;
    public final ImageView cancelDownloadButton;
    public final ProgressBar downloadProgressBar;
    public final TextView downloadProgressText;
    public final ImageView continueReadingIcon;
    public final TextView continueReadingText;


    /**
     * null means no book is shown; hasBookDetails, getCurrentBookId and setReadProgressVisibility
     * all branch on it.
     */
    public BookInfo book;
    /**
     * Weak so this field alone doesn't keep the decoded cover alive; onDetachedFromWindow recycles
     * the bitmap only if it is still reachable.
     */
    public WeakReference<Bitmap> coverBitmapRef;


    /**
     * Stored for outside use through this block; no method in this class calls it.
     */
    public LastReadBlockClickListener clickListener;

    /**
     * The constructor overwrites this with NO_BOOK, so the EXISTING_BOOK default is never the
     * state a new block starts in. setReadProgress reads it to decide whether to show the bar.
     */
    public BlockState state = BlockState.EXISTING_BOOK;

    public AlertDialogFragment helper;

    public LastReadBookBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastReadBookBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates into this layout itself, so the findViewById lookups below find the inflated
        // children directly.
        inflate(getContext(), R.layout.layout_last_read_book_block, this);
        coverImage = findViewById(R.id.imgBookCover);
        titleText = findViewById(R.id.tvTitle);
        authorsText = findViewById(R.id.tvAuthors);
        readProgressBar = findViewById(R.id.prgReadProgress);
        readProgressLayout = findViewById(R.id.layoutReadProgress);
        rootView = findViewById(R.id.rootLastReadBlock);
        progressPercentText = findViewById(R.id.tvProgressPercent);
        splashMountainsImage = findViewById(R.id.imgSplashMountainsLastRead);

        contentGroup = findViewById(R.id.grContent);
        downloadButton = findViewById(R.id.btnDownloadBook);
        missingBookIcon = findViewById(R.id.ivMissingBook);
        cancelDownloadButton = findViewById(R.id.btnCancelDownload);
        downloadProgressBar = findViewById(R.id.prgBookDownloadProgress);
        downloadProgressText = findViewById(R.id.tvDownloadProgressPercent);
        continueReadingIcon = findViewById(R.id.ivContinueReading);
        continueReadingText = findViewById(R.id.tvContinueReading);

        // Hides all nine state-dependent children before any book is set, and clears the block's
        // own click handler.
        setState(BlockState.NO_BOOK);

        // Installed after setState(NO_BOOK) has cleared it, so a new block answers whole-block
        // clicks with code 2 until the next setState. The two buttons keep their handlers (codes 0
        // and 1) for the block's life, because setState only replaces the block's own handler.
        setOnClickListener(new LastReadBookClickListener(this, 2));
        cancelDownloadButton.setOnClickListener(new LastReadBookClickListener(this, 0));
        downloadButton.setOnClickListener(new LastReadBookClickListener(this, 1));

        // The mountain art is swapped only in the new-year period; otherwise the image from the
        // layout stays. One of eight drawables is chosen by device type, orientation and night
        // mode, e.g. a phone in landscape by day gets ic_mountain_new_year_phone_landscape.
        if (HolidayFeaturesManager.isNewYearTimeNow()) {
            Resources res = getResources();
            boolean isLandscape = res.getBoolean(R.bool.is_landscape);
            boolean isNightMode = ViewUtils.isNightModeActive(res);
            int drawableResourceId;

            if (res.getBoolean(R.bool.is_tablet)) {
                if (isLandscape) {
                    if (isNightMode) {
                        drawableResourceId = R.drawable.ic_mountain_new_year_tablet_landscape_night;
                    } else {
                        drawableResourceId = R.drawable.ic_mountain_new_year_tablet_landscape;
                    }
                } else {
                    if (isNightMode) {
                        drawableResourceId = R.drawable.ic_mountain_new_year_tablet_portrait_night;
                    } else {
                        drawableResourceId = R.drawable.ic_mountain_new_year_tablet_portrait;
                    }
                }
            } else {
                if (isLandscape) {
                    if (isNightMode) {
                        drawableResourceId = R.drawable.ic_mountain_new_year_phone_landscape_night;
                    } else {
                        drawableResourceId = R.drawable.ic_mountain_new_year_phone_landscape;
                    }
                } else {
                    if (isNightMode) {
                        drawableResourceId = R.drawable.ic_mountain_new_year_phone_portrait_night;
                    } else {
                        drawableResourceId = R.drawable.ic_mountain_new_year_phone_portrait;
                    }
                }
            }

            splashMountainsImage.setImageResource(drawableResourceId);
        }

        setBackgroundColor(Color.TRANSPARENT);

        // Read progress is passed as a percentage, so a value of 37 from setReadProgress fills 37
        // of the 100 steps.
        readProgressBar.setMax(100);
    }

    public BookInfo getBook() {
        return book;
    }

    public boolean hasBookDetails() {
        return book != null;
    }

    /**
     * Refreshes the texts for the same book without rebuilding the card.
     */
    public void updateBookTitleAndAuthors(BookInfo book) {
        titleText.setText(book.getTitle());
        authorsText.setText(book.getAuthorsInfo());
    }

    /**
     * Returns null, not 0, when no book is set, so callers must unbox with care.
     */
    public Long getCurrentBookId() {
        return book == null ? null : book.getId();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (coverBitmapRef != null && coverBitmapRef.get() != null) {
            coverBitmapRef.get().recycle();
            coverBitmapRef = null;
        }

        ViewCompat.setBackground(this, null);

        coverImage.setImageResource(0);
    }

    /**
     * With no book the progress row is GONE and takes no space. With a book whose file is missing
     * it is INVISIBLE whatever the flag says, so it keeps its space. Only a book with a local file
     * follows the flag.
     */
    public final void setReadProgressVisibility(boolean isVisible) {
        if (book == null) {
            readProgressLayout.setVisibility(View.GONE);
        } else {
            if (book.isBookFileExists()) {
                int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
                readProgressLayout.setVisibility(visibility);
                visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
                readProgressBar.setVisibility(visibility);
            } else {
                readProgressLayout.setVisibility(View.INVISIBLE);
                readProgressBar.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Fills texts and cover, sizes the block and chooses its state. Passing null resets the block
     * to NO_BOOK with a wrap-content height.
     */
    public void setBook(BookInfo newBook) {
        if (newBook != null) {
            newBook.toString();
        }

        book = newBook;

        // Empty defaults clear the title and authors when the book is null.
        String title = "";
        String authors = "";
        Bitmap coverImageBitmap = null;

        if (newBook != null) {
            title = book.getTitle();
            authors = book.getAuthorsInfo();
        }

        titleText.setText(title);
        authorsText.setText(authors);

        View root = rootView;
        ImageView coverView = coverImage;

        if (newBook != null) {
            // Fallback cover: the PDF variant for PDF-app books, the general one otherwise.
            int preDefinedCoverResource = R.drawable.cover_page_default;

            if (newBook.isForPdfApp()) {
                preDefinedCoverResource = R.drawable.cover_page_default_pdf;
            }

            File coverImageFile = newBook.getCoverPage();

            try {
                // A cover path that is set but missing on disk leaves the bitmap null, which falls
                // through to setImageResource below. Only a book with no cover path decodes the
                // default drawable here.
                if (coverImageFile != null) {
                    if (coverImageFile.exists()) {
                        coverImageBitmap = BitmapFactory.decodeFile(
                                coverImageFile.getPath());
                    }
                } else {
                    coverImageBitmap = BitmapFactory.decodeResource(
                            getResources(), preDefinedCoverResource);
                }

                // Only file-based covers are checked. A 2000×1200 cover exceeds on width and goes
                // through getDownscaledBitmapFromFile; exactly 1600×1600 does not.
                if (coverImageFile != null
                        && coverImageBitmap != null
                        && (coverImageBitmap.getWidth() > 1600
                        || coverImageBitmap.getHeight() > 1600)) {
                    coverImageBitmap = new BitmapUtils().getDownscaledBitmapFromFile(
                            coverImageFile, 1600, 1600);
                }
            } catch (OutOfMemoryError ex) {
                ex.getMessage();

                // After OutOfMemoryError only a file cover gets a second, downscaled decode. If
                // the default-resource decode failed, the bitmap stays null and the resource is
                // shown through setImageResource instead.
                if (coverImageFile != null) {
                    coverImageBitmap = new BitmapUtils().getDownscaledBitmapFromFile(
                            coverImageFile, 1600, 1600);
                }
            }

            if (coverImageBitmap != null) {
                // Only decoded bitmaps are tracked for recycling; the resource fallback sets no
                // reference.
                coverBitmapRef = new WeakReference<>(coverImageBitmap);
                coverView.setImageBitmap(coverImageBitmap);
            } else {
                coverView.setImageResource(preDefinedCoverResource);
            }

            // Runs before setState below, so setReadProgress still sees the state left by the
            // previous book when it decides whether to show the bar.
            setReadProgress(newBook.getReadProgressInPercent());

            // A fixed card height while a book is shown; the null branch goes back to wrap
            // content.
            root.getLayoutParams().height = (int)getResources().getDimension(
                    R.dimen.height_last_read_book_block);

            // Checked in order: a local file wins over everything, a book with no cloud id is
            // MISSING_BOOK, and a non-null download progress is DOWNLOADING_BOOK. E.g. no local
            // file, a cloud id, no download and a last sync status of NOT_EXIST give CLOUD_ERROR;
            // any status other than UNKNOWN or NOT_EXIST gives DOWNLOADABLE_BOOK.
            if (newBook.isBookFileExists()) {
                setState(BlockState.EXISTING_BOOK);
            } else if (newBook.getCloudId() == null) {
                setState(BlockState.MISSING_BOOK);
            } else if (newBook.getDownloadProgress() != null) {
                setState(BlockState.DOWNLOADING_BOOK);
            } else {
                if (newBook.getLastFileSyncStatus() == BookCloudFileStatus.UNKNOWN
                        || newBook.getLastFileSyncStatus() == BookCloudFileStatus.NOT_EXIST) {
                    setState(BlockState.CLOUD_ERROR);
                } else {
                    setState(BlockState.DOWNLOADABLE_BOOK);
                }
            }
        } else {
            // Clears the cover and read progress so nothing from the previous book stays visible.
            coverView.setImageResource(0);
            readProgressBar.setProgress(0);

            ViewCompat.setBackground(this, null);

            root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            setState(BlockState.NO_BOOK);
        }
    }

    /**
     * Every branch sets the same nine children and the block's own click handler, so the result
     * never depends on the previous state. EXISTING_BOOK and MISSING_BOOK use code 2, CLOUD_ERROR
     * uses code 3, and the other states use no handler.
     */
    private void setState(BlockState state) {
        this.state = state;

        switch (state) {
            case DOWNLOADING_BOOK:
                setOnClickListener(null);
                contentGroup.setVisibility(View.VISIBLE);
                readProgressLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.VISIBLE);
                continueReadingIcon.setVisibility(View.GONE);
                continueReadingText.setVisibility(View.GONE);
                cancelDownloadButton.setVisibility(View.VISIBLE);
                downloadProgressText.setVisibility(View.VISIBLE);
                missingBookIcon.setVisibility(View.GONE);
                break;

            case EXISTING_BOOK:
                setOnClickListener(new LastReadBookClickListener(this, 2));
                contentGroup.setVisibility(View.VISIBLE);
                cancelDownloadButton.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                readProgressLayout.setVisibility(View.VISIBLE);
                continueReadingIcon.setVisibility(View.VISIBLE);
                continueReadingText.setVisibility(View.VISIBLE);
                missingBookIcon.setVisibility(View.GONE);
                break;

            case DOWNLOADABLE_BOOK:
                setOnClickListener(null);
                contentGroup.setVisibility(View.VISIBLE);
                readProgressLayout.setVisibility(View.GONE);
                cancelDownloadButton.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.GONE);
                continueReadingIcon.setVisibility(View.GONE);
                continueReadingText.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                missingBookIcon.setVisibility(View.GONE);
                // The same download button serves DOWNLOADABLE_BOOK and CLOUD_ERROR. Only its icon
                // differs, and it keeps the code 1 handler from the constructor.
                downloadButton.setImageResource(R.drawable.ic_cloud_download);
                break;

            case MISSING_BOOK:
                setOnClickListener(new LastReadBookClickListener(this, 2));
                contentGroup.setVisibility(View.VISIBLE);
                readProgressLayout.setVisibility(View.GONE);
                cancelDownloadButton.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.GONE);
                continueReadingIcon.setVisibility(View.GONE);
                continueReadingText.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                missingBookIcon.setVisibility(View.VISIBLE);
                break;

            case CLOUD_ERROR:
                setOnClickListener(new LastReadBookClickListener(this, 3));
                contentGroup.setVisibility(View.VISIBLE);
                readProgressLayout.setVisibility(View.GONE);
                cancelDownloadButton.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.GONE);
                continueReadingIcon.setVisibility(View.GONE);
                continueReadingText.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                missingBookIcon.setVisibility(View.GONE);
                downloadButton.setImageResource(R.drawable.ic_cloud_sync_problem_black);
                break;

            // Reached by NO_BOOK: everything is hidden and the block takes no clicks.
            default:
                setOnClickListener(null);
                contentGroup.setVisibility(View.GONE);
                readProgressLayout.setVisibility(View.GONE);
                cancelDownloadButton.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.GONE);
                continueReadingIcon.setVisibility(View.GONE);
                continueReadingText.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                missingBookIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * null means no download is running: the block becomes EXISTING_BOOK if the file is now
     * present, or DOWNLOADABLE_BOOK otherwise, including when no book is set. A number updates the
     * text and bar and switches to DOWNLOADING_BOOK.
     */
    public void setDownloadProgress(@Nullable Integer downloadProgressPercentage) {
        if (downloadProgressPercentage == null) {
            if (book != null && book.isBookFileExists()) {
                setState(BlockState.EXISTING_BOOK);
            } else {
                setState(BlockState.DOWNLOADABLE_BOOK);
            }
        } else {
            // The percentage is passed as a string into the tvProgressPercent format, e.g. 42 goes
            // in as "42".
            String text = getContext().getString(
                    R.string.tvProgressPercent, downloadProgressPercentage.toString());
            downloadProgressText.setText(text);
            downloadProgressBar.setProgress(downloadProgressPercentage);
            setState(BlockState.DOWNLOADING_BOOK);
        }
    }

    public void setLastReadBlockClickListener(LastReadBlockClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * null hides the progress row through setReadProgressVisibility. A number always updates the
     * bar and text, but the row is made visible only in EXISTING_BOOK.
     */
    public void setReadProgress(Integer readProgress) {
        if (readProgress == null) {
            setReadProgressVisibility(false);
        } else {
            readProgressBar.setProgress(readProgress);
            if (state == BlockState.EXISTING_BOOK) {
                setReadProgressVisibility(true);
            }
            String formatted = getContext().getString(R.string.tvProgressPercent, readProgress.toString());
            progressPercentText.setText(formatted);
        }
    }
}
