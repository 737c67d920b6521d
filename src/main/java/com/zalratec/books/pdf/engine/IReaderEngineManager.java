/*
 * Sets up the engine a book is read with: appearance (font, sizes, line spacing, margins, colours,
 * word wrap), decryption, page-switch and two-column modes, and then opening the book.
 * getBookEngine exposes the IBookEngine that renders pages. prepareReaderEngine takes every
 * appearance setting in one call, while the single setters change them one at a time.
 */
package com.zalratec.books.pdf.engine;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlFileDecrypt;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.misc.QuoteBackgroundColors;

public interface IReaderEngineManager {
    void prepareReaderEngine(@NonNull String fontName, int defaultFontSize, int fontSize,
                             int extraInterlineHeight, int horizontalMargin, int topMargin, int bottomMargin,
                             @ColorInt int textColor, @ColorInt int searchResultColor, @ColorInt int backgroundColor,
                             @ColorInt int selectionColor, QuoteBackgroundColors quoteColors,
                             boolean wordWrap);

    void setColors(@ColorInt int normalTextColor, @ColorInt int backgroundColor, @ColorInt int linkColor,
                   @ColorInt int quoteBackgroundColor, QuoteBackgroundColors quoteColors);

    void setFont(@NonNull String fontName);

    void reloadFontsList();

    void setExtraInterlineHeight(int extraInterlineHeight);

    void setPageMarginsVertical(int top, int bottom);

    void setPageMarginHorizontal(int margin);

    void setDecrypter(@Nullable AlFileDecrypt decrypter);

    IBookEngine getBookEngine();

    void setPageSwitchModeSettings(boolean isPageSwitchModeScroll);

    boolean isPageSwitchModeScroll();

    void setTwoColumnsMode(boolean twoPageScreen);

    /**
     * Takes the Android Context and user settings; the PDF implementation leaves it empty.
     */
    void initEngine(@NonNull Context context, @NonNull UserSettings userSettings);

    /**
     * Returns whether the book was opened.
     */
    boolean openBook(@NonNull Book book);

    void updateFontSize(int newSize);

    void setWordWrapEnabled(boolean enableWordWrap);
}
