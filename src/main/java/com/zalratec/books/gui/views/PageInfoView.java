/*
 * Renders one line of page info for a Book into a single TextView: a "current / total" counter, a
 * read percentage, or, in NONE mode, the percentage or an off label depending on two flags.
 * updateDisplay builds the text from the book and the public flags and is reached through
 * setDisplayMode, both from the constructor and from cycleDisplayMode. setBook only stores the
 * book and its long-book flag, so the text changes only on the next setDisplayMode or
 * updateDisplay call. Subclasses swap the layout through getLayoutId and inflateLayout; the
 * constructor calls them before any subclass field initializers run.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;

import java.util.Locale;

/**
 * The text view which shows the current page
 * inside some book, or, alternatively,
 * the reading progress. Also has some custom settings.
 *
 * @see PageInfoDisplayMode
 */
public class PageInfoView extends ConstraintLayout {
    /**
     * What the view shows: the page counter, the read percentage or nothing. Stored by ordinal.
     * The default is not the first constant.
     */
    public enum PageInfoDisplayMode {
        CURRENT_AND_TOTAL_PAGES,
        PERCENT_OF_READ_POSITION,
        NONE;

        public static PageInfoDisplayMode getDefaultMode() {
            return PERCENT_OF_READ_POSITION;
        }
    }

    public Book book;
    /**
     * In updateDisplay, CURRENT_AND_TOTAL_PAGES shows "current / total", PERCENT_OF_READ_POSITION
     * shows percent, NONE shows percent only when readingProgressEnabled.
     */
    public PageInfoDisplayMode displayMode = PageInfoDisplayMode.getDefaultMode();

    public TextView pageNumberView;
    public View rootView;

    public int textColor = Color.BLACK;
    /**
     * Used instead of textColor only in PageInfoDisplayMode.NONE. null falls back to textColor.
     */
    public Integer highlightColor = Color.BLACK;

    /**
     * Set by setBook to true when the book has more than 199 pages; formatPercent then adds one
     * decimal below 10 %.
     */
    public boolean isLongBook = false;
    public boolean showPageNumber = true;
    public boolean showOffLabel = false;
    public boolean readingProgressEnabled = false;

    public PageInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflateLayout(context, attrs, defStyle);

        // No book is set yet, so this call only applies the visibility rule in updateDisplay.
        setDisplayMode(displayMode);
    }

    public Book getBook() {
        return book;
    }

    /**
     * The default locale picks the decimal separator. E.g. 7.4 gives "7 %" normally, but "7.4 %"
     * for a long book; 12.5 always gives a whole number.
     */
    public final String formatPercent(float percent) {
        String template = "%.0f %%";

        if (book != null && isLongBook && percent < 10) {
            template = "%.1f %%";
        }

        return String.format(Locale.getDefault(), template, percent);
    }

    public int getLayoutId() {
        return R.layout.layout_page_info_view;
    }

    public void inflateLayout(Context context, AttributeSet attrs, int defStyle) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        pageNumberView = rootView.findViewById(R.id.pageNumberText);
        pageNumberView.setTextColor(textColor);
    }

    /**
     * Stores the mode even with no book. With applyText false, only the colour and visibility
     * change and the shown text stays the same.
     */
    public final void updateDisplay(PageInfoDisplayMode displayMode, boolean applyText) {
        this.displayMode = displayMode;

        if (book != null) {
            pageNumberView.setTextColor(
                    displayMode == PageInfoDisplayMode.NONE && highlightColor != null ? highlightColor : textColor);

            String text;

            switch (displayMode) {
                case NONE:
                    if (readingProgressEnabled) {
                        if (book.getDocumentPagesCount() > 0) {
                            text = formatPercent(book.getReadPercentage());
                            book.getDocumentPageNumber();
                        } else {
                            text = "";
                        }
                    } else {
                        if (showOffLabel) {
                            text = getResources().getString(R.string.tvOffState);
                        } else {
                            text = "";
                        }
                    }
                    break;

                case PERCENT_OF_READ_POSITION:
                    // With no page count yet, the text is empty rather than a percentage of
                    // nothing.
                    if (book.getDocumentPagesCount() > 0) {
                        text = formatPercent(book.getReadPercentage());
                        book.getDocumentPageNumber();
                    } else {
                        text = "";
                    }
                    break;

                case CURRENT_AND_TOTAL_PAGES:
                    // current page / total pages
                    text = book.getActualPageNumber() + " / " + book.getDocumentPagesCount();
                    break;

                default:
                    text = "";
                    break;
            }

            if (applyText) {
                // Html.fromHtml parses the text as HTML, so markup characters in it are
                // interpreted rather than shown. Legacy mode is used from API 24, and the older
                // single-argument form below that.
                Spanned styledText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                        : Html.fromHtml(text);
                setText(styledText);
            }
        }

        // Hidden only in PageInfoDisplayMode.NONE with both readingProgressEnabled and showOffLabel off.
        // INVISIBLE keeps the view's space.
        pageNumberView.setVisibility(
                readingProgressEnabled || showOffLabel || this.displayMode != PageInfoDisplayMode.NONE ?
                        View.VISIBLE : View.INVISIBLE
        );
    }

    public void cycleDisplayMode() {
        // Wraps by ordinal: CURRENT_AND_TOTAL_PAGES to PERCENT_OF_READ_POSITION to NONE and back;
        // from NONE, (2 + 1) % 3 gives 0.
        PageInfoDisplayMode mode = PageInfoDisplayMode.values()[(displayMode.ordinal() + 1) %
                PageInfoDisplayMode.values().length];

        setDisplayMode(mode);
    }

    public void setBook(Book book) {
        this.book = book;

        // Reset first so a null book or a negative page count never keeps the previous book's
        // flag.
        isLongBook = false;
        if (book != null && book.getDocumentPagesCount() >= 0) {
            isLongBook = book.getDocumentPagesCount() > 199;
        }
    }

    public void setDisplayMode(PageInfoDisplayMode mode) {
        updateDisplay(mode, true);
    }

    public PageInfoDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setText(String text) {
        pageNumberView.setText(text);
    }

    public void setText(Spanned text) {
        pageNumberView.setText(text);
    }
}
