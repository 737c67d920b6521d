/*
 * Keeps one AlBookEng and its options, stores the reading settings in fields and pushes them into
 * the engine, and opens each book with a fresh options object that holds the current decrypter.
 * initEngine must run first: it keeps the context and settings, builds the font list, initialises
 * the engine and sets the selection markers. Every margin or page-mode change ends in
 * applyMargins, which rebuilds all margins from the stored fields. The column count is recomputed
 * from both the two-column flag and the scroll mode.
 */
package com.zalratec.books.data.book;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.bookobj.AlBookEng;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlEngineOptions;
import com.obrovex.engbook.forpublic.AlFileDecrypt;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.fonts.AssetsFontsManager;
import com.zalratec.books.data.fonts.UserFontsManager;
import com.zalratec.books.gui.misc.QuoteBackgroundColors;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.pdf.engine.IReaderEngineManager;
import com.zalratec.books.pdf.view.reader.BookEngineEpubWrapper;
import com.zalratec.books.utils.files.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Manager of the text engine (AlBookEng): hands it the reading settings (font, size, colours,
 * margins, interline) and opens books with it.
 */
public class ReaderEngineManager implements IReaderEngineManager {
    /**
     * Extension used both when listing the asset fonts for the engine and when looking up an asset
     * typeface by name.
     */
    private static final String FONT_EXTENSION = "ttf";

    @NonNull
    public final AlBookEng bookEngine = new AlBookEng();
    /**
     * getBookEngine always hands out this wrapper around bookEngine, so settings applied here
     * reach the engine that callers use.
     */
    @NonNull
    private final BookEngineEpubWrapper engineWrapper = new BookEngineEpubWrapper(bookEngine);
    @NonNull
    public final AlEngineOptions engineOptions = new AlEngineOptions();
    @Nullable
    private Context context;
    @Nullable
    private UserSettings userSettings;
    /**
     * Read only in openBook, so a new decrypter affects only books opened after it is set.
     */
    @Nullable
    private AlFileDecrypt decrypter;

    /**
     * Last requested font, kept so reloadFontsList can apply it again after the engine is
     * reinitialised; null until setFont first runs.
     */
    private String fontName;
    private int fontSize;
    private int horizontalMargin;
    private int topMargin;
    private int bottomMargin;
    private boolean pageSwitchModeScroll;
    private boolean twoColumnsMode;
    private boolean wordWrapEnabled = true;

    /**
     * Arguments as UserSettings.initReadingProfile passes them: font name, default font size, font
     * size, extra interline, horizontal margin, top and bottom margins, text, search result,
     * background and selection colours, quote colours and word wrap.
     */
    @Override
    public void prepareReaderEngine(@NonNull String fontName, int defaultFontSize, int fontSize,
                                    int extraInterlineHeight, int horizontalMargin, int topMargin, int bottomMargin,
                                    @ColorInt int textColor, @ColorInt int searchResultColor, @ColorInt int backgroundColor,
                                    @ColorInt int selectionColor, QuoteBackgroundColors quoteColors,
                                    boolean wordWrap) {
        this.horizontalMargin = horizontalMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        wordWrapEnabled = wordWrap;
        bookEngine.setWordWrap(wordWrap);
        this.fontSize = fontSize;
        bookEngine.setFontSize(fontSize);
        bookEngine.setExtraInterline(extraInterlineHeight);
        applyMargins();
        bookEngine.setColors(textColor, backgroundColor, selectionColor);
        // A null quoteColors leaves the engine's quote colours as they were set before.
        if (quoteColors != null)
            bookEngine.setQuoteColors(quoteColors.yellow, quoteColors.purple, quoteColors.blue);
        // The font goes last. Before initEngine no user font list is read and no asset lookup can
        // happen, so only a font given as a file path is loaded.
        setFont(fontName);
    }

    @Override
    public void setColors(@ColorInt int normalTextColor, @ColorInt int backgroundColor, @ColorInt int linkColor,
                          @ColorInt int quoteBackgroundColor, QuoteBackgroundColors quoteColors) {
        bookEngine.setColors(normalTextColor, backgroundColor, linkColor);
        if (quoteColors != null)
            bookEngine.setQuoteColors(quoteColors.yellow, quoteColors.purple, quoteColors.blue);
    }

    /**
     * fontName is a font file of the user's or its name, or the name of a font in the app's assets.
     */
    @Override
    public void setFont(@NonNull String fontName) {
        this.fontName = fontName;
        Typeface typeface = null;
        // Starts as the given name, so a value that is already a file path is used as is. A
        // matching user font below replaces it, and with several matches the last one in the list
        // wins.
        String path = fontName;
        // A user font's tab hands over its file's name without extension; the stored list holds the path.
        if (userSettings != null)
            for (String userFont : userSettings.loadUserFontList())
                if (fontName.equals(FileUtils.trimFileExtension(new File(userFont).getName())))
                    path = userFont;
        // An existing file goes through UserFontsManager; otherwise the asset lookup uses
        // fontName, not path.
        if (new File(path).isFile()) {
            typeface = UserFontsManager.Companion.getFontFromFile(path);
        } else if (context != null) {
            typeface = AssetsFontsManager.getTypeface(context, fontName, Typeface.NORMAL, FONT_EXTENSION);
        }
        // When neither source yields a typeface, the engine gets Typeface.DEFAULT rather than
        // null.
        bookEngine.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
    }

    /**
     * Lists the fonts of the assets and the user's font folders for the engine again.
     */
    @Override
    public void reloadFontsList() {
        if (context == null || userSettings == null)
            return;
        try {
            String[] files = context.getAssets().list("fonts");
            // A null listing counts as empty. Each name gets the folder prefix, so "Lora.ttf"
            // becomes "fonts/Lora.ttf", a path from the assets root.
            String[] paths = new String[files == null ? 0 : files.length];
            for (int i = 0; i < paths.length; i++)
                paths[i] = "fonts/" + files[i];
            new AssetsFontsManager().addFontsFromAssets(paths, FONT_EXTENSION, engineOptions);
        } catch (IOException e) {
            // If the assets can't be listed, the engine gets an empty asset font list; user fonts
            // are still added below.
            engineOptions.font_resource = new com.obrovex.engbook.forpublic.AlResourceFont[0];
        }
        new UserFontsManager(userSettings).addUserFontPaths(engineOptions);
        // Both font sources must be in engineOptions before the engine is initialised with them.
        bookEngine.initializeBookEngine(engineOptions);
        // Applies the last chosen font again once the engine holds the new list; skipped if
        // setFont has never run.
        if (fontName != null)
            setFont(fontName);
    }

    @Override
    public void setExtraInterlineHeight(int extraInterlineHeight) {
        bookEngine.setExtraInterline(extraInterlineHeight);
    }

    @Override
    public void setPageMarginsVertical(int top, int bottom) {
        topMargin = top;
        bottomMargin = bottom;
        applyMargins();
    }

    @Override
    public void setPageMarginHorizontal(int margin) {
        horizontalMargin = margin;
        applyMargins();
    }

    @Override
    public void setDecrypter(@Nullable AlFileDecrypt decrypter) {
        this.decrypter = decrypter;
    }

    @Override
    public IBookEngine getBookEngine() {
        return engineWrapper;
    }

    @Override
    public void setPageSwitchModeSettings(boolean isPageSwitchModeScroll) {
        // Example: with two columns on and scroll on, the engine shows one column. Turning scroll
        // off restores two columns, because twoColumnsMode is kept separately.
        pageSwitchModeScroll = isPageSwitchModeScroll;
        // Vertical scroll shows one column.
        bookEngine.setTwoColumns(twoColumnsMode && !pageSwitchModeScroll);
        applyMargins();
    }

    private void applyMargins() {
        // The vertical scroll's viewer ends above the page info, so there the text needs no bottom margin.
        bookEngine.setMargins(horizontalMargin, topMargin, horizontalMargin, pageSwitchModeScroll ? 0 : bottomMargin);
    }

    @Override
    public boolean isPageSwitchModeScroll() {
        return pageSwitchModeScroll;
    }

    @Override
    public void setTwoColumnsMode(boolean twoPageScreen) {
        twoColumnsMode = twoPageScreen;
        bookEngine.setTwoColumns(twoColumnsMode && !pageSwitchModeScroll);
    }

    @Override
    public void initEngine(@NonNull Context context, @NonNull UserSettings userSettings) {
        // userSettings must be set before reloadFontsList, which returns early without it. The
        // application context is kept, not the one passed in.
        this.context = context.getApplicationContext();
        this.userSettings = userSettings;
        reloadFontsList();
        bookEngine.setSelectionMarkers(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_text_selection_marker_start),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_text_selection_marker_end));
    }

    @Override
    public boolean openBook(@NonNull Book book) {
        final AlBookOptions options = new AlBookOptions();
        options.decryptObj = decrypter;
        if (book.getBookInfo().isOriginCoverFileMissing()) {
            options.needCoverData = true;
        }
        return book.open(options);
    }

    /**
     * Sets the font size in pixels (the pinch gesture passes the new size).
     */
    @Override
    public void updateFontSize(int newSize) {
        fontSize = newSize;
        bookEngine.setFontSize(fontSize);
    }

    @Override
    public void setWordWrapEnabled(boolean enableWordWrap) {
        wordWrapEnabled = enableWordWrap;
        bookEngine.setWordWrap(wordWrapEnabled);
    }
}
