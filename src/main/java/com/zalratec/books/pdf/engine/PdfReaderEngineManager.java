/*
 * Engine manager for PDF books: it creates one PdfBookEngine itself and returns it from
 * getBookEngine. Colour settings and two-page mode go straight to that engine, and only the
 * background colour is used. Font, spacing, margin, decrypter, page-switch and font-size calls are
 * delegated to ReaderEngineManagerKt with this manager as argument. Books are opened through
 * Book.open with options that ask for cover data when the stored cover file is missing, and
 * initEngine does nothing, so no setup call has to come first.
 */
package com.zalratec.books.pdf.engine;

import android.content.Context;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlFileDecrypt;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.misc.QuoteBackgroundColors;

import unnamed.ReaderEngineManagerKt;

/**
 * Usable only from API level 21 on, which lint checks at call sites.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PdfReaderEngineManager implements IReaderEngineManager {
    /**
     * Final and created in the constructor, so every getBookEngine call returns this same engine.
     */
    @NonNull
    public final PdfBookEngine bookEngine;

    public PdfReaderEngineManager() {
        bookEngine = new PdfBookEngine();
    }

    @Override
    public void prepareReaderEngine(@NonNull String fontName, int defaultFontSize, int fontSize,
                                    int extraInterlineHeight, int horizontalMargin, int topMargin, int bottomMargin,
                                    @ColorInt int textColor, @ColorInt int searchResultColor, @ColorInt int backgroundColor,
                                    @ColorInt int selectionColor, QuoteBackgroundColors quoteColors,
                                    boolean wordWrap) {
        // Only the background colour reaches the engine. Font, sizes, margins, the other colours
        // and word wrap are not used by this method.
        bookEngine.setBackgroundColor(backgroundColor);
    }

    @Override
    public void setColors(@ColorInt int normalTextColor, @ColorInt int backgroundColor, @ColorInt int linkColor,
                          @ColorInt int quoteBackgroundColor, QuoteBackgroundColors quoteColors) {
        // Text, link and quote colours are dropped; only the background reaches the engine.
        bookEngine.setBackgroundColor(backgroundColor);
    }

    @Override
    public void setFont(@NonNull String fontName) {
        ReaderEngineManagerKt.setFont(this, fontName);
    }

    @Override
    public void reloadFontsList() {
        ReaderEngineManagerKt.reloadFontsList(this);
    }

    @Override
    public void setExtraInterlineHeight(int extraInterlineHeight) {
        ReaderEngineManagerKt.setExtraInterlineHeight(this, extraInterlineHeight);
    }

    @Override
    public void setPageMarginsVertical(int top, int bottom) {
        ReaderEngineManagerKt.setPageMarginsVertical(this, top, bottom);
    }

    @Override
    public void setPageMarginHorizontal(int margin) {
        ReaderEngineManagerKt.setPageMarginHorizontal(this, margin);
    }

    @Override
    public void setDecrypter(@Nullable AlFileDecrypt decrypter) {
        ReaderEngineManagerKt.setDecrypter(this, decrypter);
    }

    @Override
    public IBookEngine getBookEngine() {
        return bookEngine;
    }

    @Override
    public void setPageSwitchModeSettings(boolean isPageSwitchModeScroll) {
        ReaderEngineManagerKt.setPageSwitchModeSettings(this, isPageSwitchModeScroll);
    }

    @Override
    public boolean isPageSwitchModeScroll() {
        return ReaderEngineManagerKt.isPageSwitchModeScroll(this);
    }

    @Override
    public void setTwoColumnsMode(boolean twoPageScreen) {
        // Two-page mode is set on the engine directly rather than through ReaderEngineManagerKt.
        bookEngine.updateTwoPageMode(twoPageScreen);
    }

    @Override
    public void initEngine(@NonNull Context context, @NonNull UserSettings userSettings) {
    }

    @Override
    public boolean openBook(@NonNull Book book) {
        final AlBookOptions options = new AlBookOptions();

        // Cover data is requested only when the book's original cover file is missing; otherwise
        // the option keeps its AlBookOptions default.
        if (book.getBookInfo().isOriginCoverFileMissing()) {
            options.needCoverData = true;
        }

        // Opening is left to Book.open and its result is returned as is; bookEngine is not passed
        // in here.
        return book.open(options);
    }

    @Override
    public void updateFontSize(int newSize) {
        ReaderEngineManagerKt.updateFontSize(this, newSize);
    }

    @Override
    public void setWordWrapEnabled(boolean enableWordWrap) {
        ReaderEngineManagerKt.setWordWrapEnabled(this, enableWordWrap);
    }
}
