/*
 * Pairs a SeekBar that takes touch input with a ProgressBar that draws the progress. A listener on
 * the seek bar copies each progress change into the progress bar and forwards every event to an
 * outside listener. setMax and setProgress turn page numbers into bar positions, shifting them by
 * one when pages start from zero and pinning the bar full for a one-page book. bindPresenter sets
 * the zero-start mode before calling setMax and setProgress, because both read it. setPageMarks
 * swaps in a coloured drawable, and resetProgressDrawable restores the one read from the XML
 * attributes.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.List;


public class ReadProgressSeekBar extends ConstraintLayout {
    /**
     * Fallback for the dimension attributes, where 0 means keep the layout's size, and the
     * progress used when no book is open.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * The source of the book data the bar is set up from (the reader presenter, or the coloured
     * progress advice).
     */
    public interface ReadProgressSeekBarDataInitializer {
        boolean isPdfBook();
    }

    public final SeekBar seekBar;
    public final ProgressBar progressBar;

    /**
     * Outside listener; may be null, and every forward checks for that.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * The drawable resetProgressDrawable restores; it stays null when the view is built without
     * attributes.
     */
    public Drawable defaultDrawable;

    /**
     * The progress bar height for the default drawable; 0 leaves the layout height.
     */
    public int progressBarHeight;
    /**
     * Used as the progress bar's height while page marks are shown; 0 leaves it unchanged.
     */
    public int seekBarHeight;

    /**
     * Set by setMax only when max is 1.
     */
    public boolean singlePage;

    /**
     * Set through setStartPageFromZeroMode; it only affects later setMax and setProgress calls.
     */
    public boolean startPageFromZero = false;

    public ReadProgressSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ConstantConditions")
    public ReadProgressSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View rootLayout = LayoutInflater
                .from(context)
                .inflate(R.layout.layout_read_progress_seek_bar, this);
        seekBar = rootLayout.findViewById(R.id.seekBar);
        progressBar = rootLayout.findViewById(R.id.readProgressBar);

        // Installed before the attrs check, so it is present even when built without attributes.
        // The drawn bar follows the seek bar, and every event also goes to seekBarListener.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateProgressBars(progress);
                if (seekBarListener != null) {
                    seekBarListener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (seekBarListener != null) {
                    seekBarListener.onStopTrackingTouch(bar);
                }
            }
        });

        // Without attributes, no drawable, thumb, heights or padding are read.
        if (attrs == null) {
            return;
        }

        TypedArray att = getContext().obtainStyledAttributes(
                attrs, R.styleable.ReadProgressSeekBar, defStyle, 0);

        // With no drawable attribute, the progress bar's own drawable is kept as the default.
        Drawable d = att.getDrawable(R.styleable.ReadProgressSeekBar_android_progressDrawable);

        if (d != null) {
            progressBar.setProgressDrawable(d);
        } else {
            d = progressBar.getProgressDrawable();
        }

        defaultDrawable = d;

        Drawable seekBarThumb = att.getDrawable(R.styleable.ReadProgressSeekBar_android_thumb);

        if (seekBarThumb != null) {
            seekBar.setThumb(seekBarThumb);
        }

        progressBarHeight = att.getDimensionPixelSize(R.styleable.ReadProgressSeekBar_progressBarHeight, DEFAULT_VALUE);

        if (progressBarHeight > 0) {
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.height = progressBarHeight;
        }

        seekBarHeight = att.getDimensionPixelSize(R.styleable.ReadProgressSeekBar_seekBarHeight, DEFAULT_VALUE);

        int horizontalPadding = att.getDimensionPixelSize(R.styleable.ReadProgressSeekBar_progressHorizontalPadding, DEFAULT_VALUE);

        if (horizontalPadding > 0) {
            progressBar.setPadding(
                    horizontalPadding,
                    0,
                    horizontalPadding,
                    0);
        }

        // A TypedArray must be recycled once read.
        att.recycle();
    }

    /**
     * After the drawable swap, both progress values are copied again from the seek bar so the new
     * drawable shows the current position.
     */
    private void setProgressDrawable(Drawable progressDrawable) {
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.setProgress(seekBar.getProgress());
        progressBar.setSecondaryProgress(seekBar.getProgress());
    }

    /**
     * In single-page mode the seek bar max was raised by one in setMax, so one is taken off here.
     * E.g. a one-page book gives 1, or 0 when pages start from zero.
     */
    public int getMax() {
        if (singlePage) {
            return seekBar.getMax() - 1;
        } else {
            return seekBar.getMax();
        }
    }

    public int getProgress() {
        if (singlePage) {
            return seekBar.getMax() - 1;
        } else {
            return seekBar.getProgress();
        }
    }

    public final void setPageMarks(
            List pageMarks, boolean isTouchEnabled, @Nullable Integer pageMarksColor) {
        Resources res = getResources();

        // pageMarksColor is used as a colour value directly; only when it is null is the gray
        // resource resolved.
        final int colorId = pageMarksColor != null
                ? pageMarksColor
                : res.getColor(R.color.gray);

        Drawable drawable = new ReadProgressColouredDrawable(
                this,
                pageMarks,
                colorId,
                res.getDimensionPixelOffset(R.dimen.radius_coloured_read_progress_bar));

        setProgressDrawable(drawable);

        // Alpha 0 only hides the seek bar's thumb and track; it does not disable it.
        seekBar.setAlpha(isTouchEnabled ? 1.0f : 0.0f);

        if (seekBarHeight > 0) {
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.height = seekBarHeight;
            progressBar.requestLayout();
        }
    }

    /**
     * Brings back the default drawable and height after setPageMarks; isTouchEnabled works as it
     * does there.
     */
    public final void resetProgressDrawable(boolean isTouchEnabled) {
        setProgressDrawable(defaultDrawable);

        seekBar.setAlpha(isTouchEnabled ? 1.0f : 0.0f);

        if (progressBarHeight > 0) {
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.height = progressBarHeight;
            progressBar.requestLayout();
        }
    }

    public final void bindPresenter(ReaderPresenter presenter) {
        setStartPageFromZeroMode(presenter.isPdfBook());

        Book pageInfo = presenter.bookManager.getCurrentBook();
        // -1 when no book is open, clamped to 0 before it reaches setMax.
        int maxPages = pageInfo != null ? pageInfo.getSizeForProgress() : -1;

        setMax(Math.max(maxPages, 0));

        pageInfo = presenter.bookManager.getCurrentBook();

        int progress;

        // On the book's last page, the page count is used as the position, which is the end of
        // the bar.
        if (pageInfo != null && pageInfo.isOnTheLastPage()) {
            progress = Math.max(maxPages, 0);
        } else {
            pageInfo = presenter.bookManager.getCurrentBook();

            progress = pageInfo == null ? DEFAULT_VALUE : pageInfo.getReadPosition();
        }

        setProgress(progress);
    }

    /**
     * In single-page mode the bar is always drawn full and 0 is returned; otherwise both primary
     * and secondary progress follow the given value.
     */
    public final int updateProgressBars(int progress) {
        if (singlePage) {
            progress = 0;

            progressBar.setProgress(progressBar.getMax());
            progressBar.setSecondaryProgress(progressBar.getMax());
        } else {
            progressBar.setProgress(progress);
            progressBar.setSecondaryProgress(progress);
        }

        return progress;
    }

    /**
     * For a one-page book, e.g. not zero-based: the seek bar gets max 2, is moved to 2 and
     * disabled, and the bar is drawn full. Otherwise e.g. 250 pages zero-based give a max of 249
     * on both bars.
     */
    public void setMax(int max) {
        if (max == 1) {
            singlePage = true;

            int progress = startPageFromZero ? max - 1 : max;
            seekBar.setMax(progress + 1);
            seekBar.setProgress(seekBar.getMax());
            seekBar.setEnabled(false);

            progress = startPageFromZero ? max - 1 : max;
            progressBar.setMax(progress + 1);
            progressBar.setProgress(progressBar.getMax());
        } else {
            int progress;

            singlePage = false;
            seekBar.setEnabled(true);

            progress = startPageFromZero ? max - 1 : max;
            seekBar.setMax(progress);

            progress = startPageFromZero ? max - 1 : max;
            progressBar.setMax(progress);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    /**
     * Page numbers become bar positions: zero-based books go down by one, so page 1 becomes 0. In
     * single-page mode the seek bar is pinned to its max.
     */
    public void setProgress(int progress) {
        if (startPageFromZero) {
            progress--;
        }

        if (singlePage) {
            seekBar.setProgress(seekBar.getMax());
        } else {
            seekBar.setProgress(progress);
        }

        // Called directly because the seek bar reports a change only when its value actually
        // moves, so an unchanged value would otherwise leave the drawn bar out of date.
        updateProgressBars(progress);
    }

    /**
     * The bar then only shows progress and can't be dragged (as in the coloured progress advice).
     */
    public final void disableSeeking() {
        seekBar.setEnabled(false);
    }

    public void setStartPageFromZeroMode(boolean startPageFromZero) {
        this.startPageFromZero = startPageFromZero;
    }
}
