/*
 * Combines book storage queries with the reading engine behind one object. Book and file records
 * are read and written through the repository's ORMLite DAOs, with the direct queries here wrapped
 * in acquire and release, and each record becomes a BookInfo through buildBookInfo. buildBookInfo
 * also flags books that must open in the secondary engine. engineState holds the engines: tertiary
 * is the default theme engine, secondary an optional alternative, and primary the one in use,
 * chosen by openDocument and read through getEngineCore. initEngine prepares fonts, styles and
 * display options before documents open, attachActivity and detachActivity bind the presenter to
 * one activity at a time, and engine key events drive the current session.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Facade over the book repository that also manages the reading engine.
public final class BookLibrary implements BookEngineListener {

    public static final int NO_FLAGS = 0;

    public final String datePattern;
    public final String coverPagesPath;
    /**
     * Decides per book whether it needs the secondary engine; buildBookInfo and loadBookList set
     * needsSync whenever canHandle returns true.
     */
    public final MultiTypeHolder bookInfoChecker;
    public final AppDelegate deletionTask;
    public final ReaderRepository eventBus;
    public final ShelfHelper coverPageHelper;
    public final BookRepository bookStore;
    /**
     * Built over the same repository, cover directory and event bus that this library holds.
     */
    public final TaggedHolder coverPageStore;
    public final ShelfRepositoryHolder readingStats;

    /**
     * Shared engine slots: primary is the active engine, secondary the optional alternative and
     * tertiary the default ThemeColors engine. The constructor fills tertiary at once, so
     * getEngineCore has a fallback before initEngine runs.
     */
    public final ShelfHelper engineState = new ShelfHelper(18, false);
    /**
     * Session of the last document opened successfully, or null; it is reused while the same book
     * at the same path is reopened.
     */
    public ReaderSession currentDocument;
    /**
     * Hash code of the attached activity, with -1 meaning none; volatile so readers outside the
     * synchronized attach and detach methods see the latest value.
     */
    public volatile int activityHash = -1;

    /**
     * When true, an active key event of type 1 refreshes the page state of a ready session.
     */
    public boolean resumeOnReady = false;

    public BookLibrary(
            Context context,
            ObjectWrapper fileSource,
            BookRepository bookStorage,
            ReaderRepository eventBus,
            ShelfRepositoryHolder readingStatisticsStorage
    ) {
        this.engineState.tertiary = new ThemeColors();
        this.bookStore = bookStorage;
        // Covers are stored in a "coverpages" folder under the app's private files directory, and
        // the folder is created when it is missing or unreadable.
        File directory = context.getFilesDir();
        File coverPagesPath = new File(directory, "coverpages");

        this.datePattern = context.getResources().getString(R.string.default_date_format_pattern);
        this.coverPagesPath = coverPagesPath.getPath();
        this.bookInfoChecker = new MultiTypeHolder(context, 13);
        this.eventBus = eventBus;
        this.coverPageStore = new TaggedHolder(bookStorage, this.coverPagesPath, eventBus);
        this.readingStats = readingStatisticsStorage;
        if (!(coverPagesPath.exists() && coverPagesPath.canRead()) && !coverPagesPath.mkdirs()) {
            coverPagesPath.getPath();
        }

        this.coverPageHelper = new ShelfHelper(this, fileSource);
        this.deletionTask = new AppDelegate(bookStorage, 11);
    }

    /**
     * Reapplies the engine settings and reloads fonts into the line breaker's cache from the font
     * map, families and entries in callback2. It does nothing while the default engine has no
     * listener, which initEngine assigns, so it is meant to run after initEngine.
     */
    public final void reloadSettings() {
        ThemeColors theme = (ThemeColors) this.engineState.tertiary;
        ThemeListener settingsListener = theme.listener;
        if (settingsListener != null) {
            settingsListener.attachListener(theme.callback2);
            Callback2 cfg = theme.callback2;

            LineBreaker lineBreaker = theme.lineBreaker;
            String fontMap = cfg.fontMap;

            String[] families = cfg.fontFamilies;

            ValueBox[] fontEntries = cfg.fonts;
            lineBreaker.cache.loadFonts(fontMap, families, fontEntries, true);
        }
    }

    /**
     * Opens a book and returns its session, or null when the engine refuses it. The engine is
     * chosen before the session is built, because the new ReaderSession takes its presenter from
     * getEngineCore.
     */
    public final ReaderSession openDocument(BookInfo book) throws FileNotFoundException {
        ShelfHelper state = this.engineState;
        // Books that need the alternative engine are opened through the secondary one
        if (book.needsSync) {
            // Books flagged by bookInfoChecker go to the secondary engine and all others to the
            // default one.
            state.primary = (ThemeListener) state.secondary;
        } else {
            state.primary = (ThemeColors) state.tertiary;
        }
        File file = new File(book.path);

        if (!file.exists() && !file.canRead()) {
            throw new FileNotFoundException();
        }

        ReaderSession session = this.currentDocument;
        // A new session is built when none exists, when the book differs, or when the same book
        // now lives at another path; otherwise the open session is reused.
        if (session == null || !session.settings.isSameBook(book) || !this.currentDocument.settings.path.equals(book.path)) {
            if (book.needsSync) {
                state.primary = (ThemeListener) state.secondary;
            } else {
                state.primary = (ThemeColors) state.tertiary;
            }
            this.currentDocument = new ReaderSession(book, this.getEngineCore().getPresenter());
        }
        // On failure the session's settings are closed and currentDocument is cleared, so the next
        // call builds a fresh session.
        if (!this.getEngineCore().openSession(this.currentDocument)) {
            this.currentDocument.settings.close();
            this.currentDocument = null;
        }
        ReaderSession result = this.currentDocument;
        if (result != null) {
            // Marks the returned session as opened; a null result means the engine did not open
            // the book.
            result.opened = true;
        }
        return result;
    }

    /**
     * Builds the engine configuration and applies it to the default engine's line breaker, then
     * registers both engines with the preferences object. Missing engines are created first, so
     * openDocument and reloadSettings find both slots set.
     */
    public final void initEngine(Context context, ReaderPreferences lcr) {
        ShelfHelper state = this.engineState;
        if ((ThemeColors) state.tertiary == null) {
            state.tertiary = new ThemeColors();
        }
        if ((ThemeListener) state.secondary == null) {
            state.secondary = new ThemeListener(10);
        }
        ThemeColors theme = (ThemeColors) state.tertiary;

        // The new config replaces any earlier callback2, so a second call resets all values set by
        // hand.
        Callback2 cfg = new Callback2();
        cfg.density = 1.0F;
        cfg.fontFamilies = null;
        cfg.fonts = null;
        theme.callback2 = cfg;

        cfg.context = context;
        cfg.fontMap = null;
        cfg.columnCount = 4;
        cfg.dpiMode = 1;
        cfg.maxImageSize = 500;
        // Style sheets are plain CSS strings; further down the non-null ones are copied into
        // static holders shared by every engine in the process.
        cfg.bodyCss = "body {text-indent:2em; text-align:justify;}body.reader-notes {font-size:0.83rem; text-indent:0em; margin-left:2em;}body.reader-left {text-indent:0em; text-align:left; margin-left:0; margin-right:0;}body.reader-right {text-indent:0em; text-align:right; margin-left:0; margin-right:0;}body.reader-center {text-indent:0em; text-align:center; margin-left:0; margin-right:0;}title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-top:2%; margin-bottom:3%; margin-left:10%; margin-right:10%; hyphens:none;}subtitle {font-weight:bold; font-size:1.2rem; text-align:center; text-indent:0; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}body.reader-sup {font-size:70%;}body.reader-first-letter {font-family:fantasy; font-size:1.44rem; font-weight:bold}image {text-indent:0;}";
        cfg.titleCss = "title, book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.22rem; text-align:center; margin-top:1%; margin-bottom:1%; margin-left:10%; margin-right:10%; hyphens:none;}subtitle {font-weight:bold; font-size:1.2rem; text-align:center; text-indent:0; margin-top:2%; margin-bottom:2%; margin-left:10%; margin-right:10%;}cite {font-size:0.92rem; text-align:justify; margin-top:1%; margin-bottom:1%; margin-left:5%; margin-right:5%;}pre {font-family:monospace; font-size:0.83rem; text-indent:0; text-align:left; white-space:pre; margin-top:2%; margin-bottom:2%; hyphens:none;}code {font-family:monospace; font-size:0.83rem; white-space:pre; hyphens:none;}date, author, text-author {font-size:69%; letter-spacing:1; font-style:italic; text-indent:0; text-align:right; margin-top:1%; margin-bottom:1%; margin-right:5%;}annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}epigraph {font-size:0.83rem; text-indent:0; text-align:justify; margin-top:1%; margin-bottom:1%; margin-left:24%; margin-right:2%;}poem {font-size:1rem; text-indent:0; margin-top:1%; margin-bottom:1%; text-align:left; white-space:pre; --alreader-align-poem:1;}stanza {margin-bottom:2%; white-space:pre; text-indent:0;}v {font-size:1rem; margin-top:0; white-space:pre; text-indent:0;}table, tr {text-align:justify;}sequence {font-size:0.83rem; margin-top:2%; letter-spacing:1; margin-bottom:2%; margin-left:35%; margin-right:2%; text-indent:0; text-align:right;}image {font-size:0.83rem; text-align:center; letter-spacing:1; margin-bottom:1%; text-indent:0;}";
        cfg.subtitleCss = "title, book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-left:10%; margin-right:10%; hyphens:none;}subtitle {font-weight:bold; font-family:fantasy; font-size:1.2rem; text-indent:0; text-align:center; margin-left:10%; margin-right:10%;}h3, h4, h5, h6 {font-size:1.1rem; text-align:center; text-indent:0; margin-left:5%; margin-right:5%;}cite {font-size:0.92rem; text-align:justify; margin-left:5%; margin-right:5%;}pre, code {font-family:monospace; text-indent:0; font-size:0.83rem; text-align:left; white-space:pre; hyphens:none;}subscription, author, text-author {font-size:69%; text-align:right; margin-right:10%; text-indent:0;}annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}epigraph {font-size:0.83rem; text-align:right; margin-left:55%; text-indent:0;}stanza {margin-bottom:2%; white-space:pre; text-indent:0;}poem {font-size:1rem; text-align:left; text-indent:0; --alreader-align-poem:1; white-space:pre;}table, tr {text-align:justify;}";
        cfg.headingCss = "h1, title, .title, .book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-left:10%; margin-right:10%; hyphens:none;}h2, .subtitle {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.2rem; text-align:center; margin-left:10%; margin-right:10%;}h3, h4, h5, h6 {font-size:1.1rem; text-indent:0; text-align:center; margin-left:5%; margin-right:5%;}q, blockquote, cite, .cite {font-size:0.92rem; text-align:justify; margin-left:5%; margin-right:5%;}pre, code, tt {font-family:monospace; text-indent:0; font-size:0.83rem; text-align:left; white-space:pre; hyphens:none;}annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}.epigraph, .epigraf {font-size:0.83rem; text-align:right; text-indent:0; margin-left:55%;}.poem, .stanza, .v {font-size:1rem; text-align:left; text-indent:0; --alreader-align-poem:1;}table, tr {text-align:justify;}";
        cfg.listCss = "h1, title, .title, .book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-left:10%; margin-right:10%; hyphens:none;}h2, .subtitle {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.2rem; text-align:center; margin-left:10%; margin-right:10%;}h3, h4, h5, h6 {font-size:1.1rem; text-indent:0; text-align:center; margin-left:5%; margin-right:5%;}q, blockquote, cite, .cite {font-size:0.92rem; text-align:justify; margin-left:5%; margin-right:5%;}pre, code, tt {font-family:monospace; text-indent:0; font-size:0.83rem; text-align:left; white-space:pre; hyphens:none;}annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}.epigraph, .epigraf {font-size:0.83rem; text-align:right; text-indent:0; margin-left:55%;}.poem, .stanza, .v {font-size:1rem; text-align:left; text-indent:0; --alreader-align-poem:1;}table, tr {text-align:justify;}";
        cfg.defaultCss = "h1, title, .title, .book-title {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.44rem; text-align:center; margin-left:10%; margin-right:10%; hyphens:none;}h2, .subtitle {font-weight:bold; font-family:fantasy; text-indent:0; font-size:1.2rem; text-align:center; margin-left:10%; margin-right:10%;}h3, h4, h5, h6 {font-size:1.1rem; text-indent:0; text-align:center; margin-left:5%; margin-right:5%;}q, blockquote, cite, .cite {font-size:0.92rem; text-align:justify; margin-left:5%; margin-right:5%;}pre, code, tt {font-family:monospace; text-indent:0; font-size:0.83rem; text-align:left; white-space:pre; hyphens:none;}annotation {font-size:0.83rem; font-style:italic; text-align:justify; margin-top:2%; margin-bottom:2%; margin-left:6%; margin-right:6%;}.epigraph, .epigraf {font-size:0.83rem; text-align:right; text-indent:0; margin-left:55%;}.poem, .stanza, .v {font-size:1rem; text-align:left; text-indent:0; --alreader-align-poem:1;}table, tr {text-align:justify;}";
        cfg.invertColors = false;
        cfg.lineHeight = 0;
        String extension = context.getString(R.string.assets_font_file_extension);
        String[] availableFonts = context.getResources().getStringArray(R.array.font_file_names);
        Callback2 fontCfg = theme.callback2;

        ArrayList<String> valid = new ArrayList<>();
        int count = 0;
        String fontFile;
        String fontName;
        // Only asset names ending with the font extension count; count and valid stay aligned, so
        // fonts has exactly one slot per match.
        for (String availableFont : availableFonts) {
            if (availableFont.endsWith(extension)) {
                count++;
                valid.add(availableFont);
            }
        }
        fontCfg.fonts = new ValueBox[count];

        String baseName;
        for (int i = 0; i < count; i++) {
            fontFile = valid.get(i);
            // Strips the extension plus the character before it: for a name "Serif.ttf" with
            // extension "ttf", lastIndexOf gives 6, minus 1 is 5, and the name becomes "Serif".
            fontName = fontFile.substring(0, fontFile.lastIndexOf(extension) - 1);
            baseName = FontNames.normalizeName(fontName);
            // Each entry holds the normalized family name and four file names built from the base
            // name with the suffixes for indexes 0 to 3 and the extension.
            String regularFile = TextBuilders.newBuilder(fontName).append(FontNames.indexedSuffix(0)).append(".").append(extension).toString();
            String boldFile = TextBuilders.newBuilder(fontName).append(FontNames.indexedSuffix(1)).append(".").append(extension).toString();
            String italicFile = TextBuilders.newBuilder(fontName).append(FontNames.indexedSuffix(2)).append(".").append(extension).toString();
            String boldItalicFile = TextBuilders.newBuilder(fontName).append(FontNames.indexedSuffix(3)).append(".").append(extension).toString();
            fontCfg.fonts[i] = new ValueBox(baseName, regularFile, boldFile, italicFile, boldItalicFile);
        }

        // The listener is created only now, which is why reloadSettings does nothing before this
        // point.
        theme.listener = new ThemeListener(lcr);
        theme.listener.attachListener(theme.callback2);

        // Density is stored on the theme and the config; further down it becomes the zoom scale.
        float density = theme.density = context.getResources().getDisplayMetrics().density;
        cfg.density = density;

        LineBreaker lineBreaker = theme.lineBreaker;

        // The line breaker is locked while its options, caches and painter are rebuilt, so no
        // other thread sees a half-configured state.
        synchronized (lineBreaker) {
            lineBreaker.callback = cfg;
            lineBreaker.reset();
            DisplayOptions opts = lineBreaker.options;
            opts.marginStyle = cfg.lineHeight;
            opts.showBookmarks = false;
            opts.showNotes = false;
            lineBreaker.cursor2 = 0L;
            opts.layoutMode = 2;
            opts.useReaderCss = true;
            opts.smoothing = false;
            opts.antiAlias = true;
            opts.dither = true;
            opts.colorMode = false;
            opts.colorSetting = true;
            opts.pageMode = 1;
            // Palette and state are refreshed after the options above are set, and before the
            // style sheets and caches that follow.
            lineBreaker.initPalette();
            lineBreaker.refreshState();

            if (cfg.titleCss != null) {
                StyleSheetHolder.title = cfg.titleCss;
            }
            if (cfg.subtitleCss != null) {
                StyleSheetHolder.subtitle = cfg.subtitleCss;
            }

            if (cfg.listCss != null) {
                StyleSheetHolder.heading = cfg.listCss;
            }

            if (cfg.defaultCss != null) {
                StyleSheetHolder.table = cfg.defaultCss;
            }

            if (cfg.headingCss != null) {
                StyleSheetHolder.list = cfg.headingCss;
            }

            if (cfg.bodyCss != null) {
                ReaderStyleSheetBase.state = cfg.bodyCss;
            }

            // Caches are rebuilt only after the static style sheets are replaced, so they pick up
            // the new CSS.
            lineBreaker.rebuildCaches();

            CanvasDrawer painter = lineBreaker.painter;
            painter.metrics = lineBreaker.metrics;
            painter.enabled = true;

            // The main paint has dithering and anti-aliasing off and a one pixel stroke.
            Paint paint = painter.paint;

            paint.setDither(false);
            paint.setAntiAlias(false);
            paint.setStrokeWidth(1.0F);

            // Inverts the RGB channels and keeps alpha
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    -1.0F, 0.0F, 0.0F, 0.0F, 255.0F,
                    0.0F, -1.0F, 0.0F, 0.0F, 255.0F,
                    0.0F, 0.0F, -1.0F, 0.0F, 255.0F,
                    0.0F, 0.0F, 0.0F, 1.0F, 0.0F
            }));
            // The invert filter goes on a separate paint, so normal drawing keeps the plain paint.
            painter.invertPaint.setColorFilter(filter);
            lineBreaker.cache.configure(cfg, lineBreaker.painter, lineBreaker.metrics, lineBreaker.options.tileConfig.scale);
            // Decoded images use 32-bit ARGB with dithering; the purgeable and shareable flags are
            // older BitmapFactory options.
            BitmapFactory.Options bmopt = ((BitmapFactory.Options) lineBreaker.bitmapCache.decodeOptions);
            bmopt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmopt.inDither = true;
            bmopt.inInputShareable = false;
            bmopt.inPurgeable = true;
            bmopt.inPreferQualityOverSpeed = false;

            GlyphWriter dotCalc = lineBreaker.bounds2;
            dotCalc.mode = 1;
            dotCalc.config = cfg;
            dotCalc.setColumns(cfg.columnCount);

            if (cfg.invertColors != null) {
                lineBreaker.options.colorSetting = cfg.invertColors;
            }

            DisplayOptions opts2 = lineBreaker.options;
            // Zoom follows screen density clamped to 1..6: a density of 0.75 becomes 1.0, while
            // 2.625 stays as it is.
            if ((opts2.zoomScale = cfg.density) < 1.0F) {
                opts2.zoomScale = 1.0F;
            }
            if (opts2.zoomScale > 6.0F) {
                opts2.zoomScale = 6.0F;
            }
            opts2.zoomLimit = 3;
            // A mode of 2 falls back to page mode 1; with dpiMode set to 1 above, the page mode
            // stays 1.
            int defaultMode = cfg.dpiMode;
            opts2.pageMode = defaultMode;

            if (defaultMode == 2) {
                opts2.pageMode = 1;
            } else {
                opts2.pageMode = defaultMode;
            }
            opts2.tileWidth = 1024;
            opts2.fitWidth = false;
            opts2.fitHeight = false;
            // A maxImageSize of 0 keeps a tile width of 1024, -1 turns on fit to width and height,
            // and any positive value becomes the tile width; with 500 set above, tileWidth is 500.
            int newWidth = cfg.maxImageSize;
            if (newWidth == 0) {
                opts2.tileWidth = 1024;
            } else if (newWidth == -1) {
                opts2.fitWidth = true;
                opts2.fitHeight = true;
            } else if (newWidth > 0) {
                opts2.tileWidth = newWidth;
            }
            opts2.fallbackMode = opts2.layoutMode;
            int pageMode = opts2.pageMode;
            // Any page mode other than 1 turns anti-aliasing off and forces fallback mode 1.
            if (pageMode != 1) {
                opts2.antiAlias = false;
                opts2.fallbackMode = 1;
            }
            opts2.forceRedraw = false;
            // Only the first color slot is given the line breaker's counter; the other two get
            // null.
            ContextColors.apply(lineBreaker.slots[0], 0, 0, lineBreaker.counter);
            ContextColors.apply(lineBreaker.slots[1], 0, 0, null);
            ContextColors.apply(lineBreaker.slots[2], 0, 0, null);
        }

        // Each of the three tiles stays null when its resource cannot be decoded, and
        // setHighlights receives them in order: the wait image, the start marker, then the end
        // marker.
        Tile start = null;
        Bitmap wait = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_engine_wait);
        if (wait != null) {
            start = new Tile();
            start.bitmap = wait;
            start.width = wait.getWidth();
            start.height = wait.getHeight();
        }

        Tile end = null;
        Drawable startDrawable = ContextDrawables.getDrawable(context, R.drawable.ic_text_selection_marker_start);
        if (startDrawable != null) {
            Bitmap endBitmap = BitmapUtil.toBitmap(startDrawable);
            end = new Tile();
            end.bitmap = endBitmap;
            end.width = endBitmap.getWidth();
            end.height = endBitmap.getHeight();
        }

        Tile crop = null;
        Drawable cropDrawable = ContextDrawables.getDrawable(context, R.drawable.ic_text_selection_marker_end);
        if (cropDrawable != null) {
            Bitmap cropBitmap = BitmapUtil.toBitmap(cropDrawable);
            crop = new Tile();
            crop.bitmap = cropBitmap;
            crop.width = cropBitmap.getWidth();
            crop.height = cropBitmap.getHeight();
        }

        theme.lineBreaker.setHighlights(start, end, crop);
        ParserState parser = theme.parserState;

        AppComponent services = App.services;
        // Resets the parser to a finished state with no position and zero offset.
        parser.finished = true;
        parser.position = -1;
        parser.codePage = 1251;
        parser.offset = 0;
        // The search highlight color comes from the bright-theme resource, and the style is
        // applied using the config's column count.
        theme.style.selectionColor = ColorResources.getColor(context, R.color.text_search_result_selection_bright_theme);
        theme.lineBreaker.applyStyle(theme.style, theme.callback2.columnCount);
        // The default engine is always registered; the secondary one only when it exists.
        lcr.register(context, (ThemeColors) this.engineState.tertiary);
        ThemeListener secondary = (ThemeListener) this.engineState.secondary;
        if (secondary != null) {
            lcr.register(context, secondary);
        }
    }

    /**
     * Binds the engine's presenter to an activity that must implement BookEngineListener. Calling
     * it again with the same activity does nothing, since activities are matched by hash code.
     */
    public final synchronized void attachActivity(Activity activity) {
        if (activity.hashCode() != this.activityHash) {
            activity.toString();
            this.activityHash = activity.hashCode();
            if (!(activity instanceof BookEngineListener)) {
                throw new RuntimeException("Activity MUST implement EngBookListener!");
            } else {
                ShelfHelper state = this.engineState;
                // The binding carries the application context, not the activity, together with the
                // activity as listener.
                ValueBox binding = new ValueBox(5, false);
                binding.first = activity.getApplicationContext();
                binding.second = (BookEngineListener) activity;
                ((ReaderViewBridge) ((ThemeColors) state.tertiary).getPresenter()).attach(binding);
                ThemeListener listener = (ThemeListener) state.secondary;
                if (listener != null) {
                    // The secondary engine gets the same listener and context directly; display
                    // info and the context helper are built only when the context is not null.
                    DocumentEngine engine = (DocumentEngine) listener.engine;
                    engine.listener = (BookEngineListener) binding.second;
                    Context appContext = (Context) binding.first;
                    engine.context = appContext;
                    if (appContext != null) {
                        engine.displayInfo = DocumentEngine.readDisplayInfo(appContext);
                        engine.helper = new ContextHelper(appContext);
                    }
                }
            }
        }
    }

    /**
     * Only the activity that was attached can detach the presenter; any other activity is ignored,
     * and activityHash goes back to -1.
     */
    public final synchronized void detachActivity(Activity activity) {
        if (activity.hashCode() == this.activityHash) {
            this.getEngineCore().getPresenter().detach();
            this.activityHash = -1;
        }
    }

    @Override
    public final synchronized void onEngineKey(int flag1, int flag2) {
        if (this.currentDocument == null) {
            return;
        }

        boolean active = flag2 == 1;

        // Type 4 sets the session's active state; on activation a book with a positive id jumps to
        // its stored reading progress.
        if (flag1 == 4) {
            currentDocument.setActive(active);

            if (active) {
                int bookId = currentDocument.settings.bookId;
                if (bookId > 0) {
                    currentDocument.goTo(new ReadProgressInfo(bookId, InteractionType.BY_OTHER_REASON), false, false);
                }
            }

        } else if (flag1 == 1) {
            // Type 1 refreshes the page state only when the event is active, the session is ready
            // and resumeOnReady is set.
            if (active && this.currentDocument.isReady() && this.resumeOnReady) {
                this.currentDocument.updatePageState();
            }
        }
    }

    /**
     * Deletes the given ids that are not already deleted: it reports two analytics events per
     * book, removes files and records through deleteBooks, posts a RemovedIdsEvent and returns the
     * ids it removed. A failed lookup or an empty match returns an empty set and posts nothing.
     */
    public final HashSet markBooksDeleted(Context context, Set ids, AnalyticsEvents analytics) {
        BookRepository b = bookStore;
        List bookList;
        if (b.acquire()) {
            try {
                // Ids already flagged deleted are left out, so repeated calls do not report or
                // post them again.
                bookList = ((Dao) ((ORMLiteHelper) b.helper).getBookDao().dao).queryBuilder().where().in("id", ids).and().not()
                        .eq("deleted", Boolean.TRUE).query();
            } catch (SQLException sqlException) {
                bookList = null;
            }
        } else {
            bookList = null;
        }
        b.release();

        if (bookList == null || bookList.isEmpty()) {
            bookList = new ArrayList<>();
        }

        if (bookList.isEmpty()) {
            return new HashSet<>();
        }

        HashSet<BookInfo> markedBooks = new HashSet<>();
        HashSet<Long> bookIds = new HashSet<>();

        for (BookRecord record : (List<BookRecord>) bookList) {
            BookInfo bookInfo = this.buildBookInfo(record);
            markedBooks.add(bookInfo);
            // The returned set holds book ids of type Long, not BookInfo objects.
            bookIds.add(bookInfo.id);

            // Two events per book: one carries the title, the other the file format.
            String eventCategory = "Удаление книг";
            String eventAction = "Книга";
            String eventValue = bookInfo.getTitle();
            AnalyticsEvents.reportEvent(eventCategory, eventAction, eventValue);

            eventCategory = "Удаление книг";
            eventAction = "Формат";
            eventValue = bookInfo.getFormat();
            AnalyticsEvents.reportEvent(eventCategory, eventAction, eventValue);
        }

        this.deleteBooks(context, markedBooks);
        RemovedIdsEvent event = new RemovedIdsEvent(bookIds);
        eventBus.bus.post(event);
        return bookIds;
    }

    /**
     * Removes each book's cover file and, when a context is given and the file lies in the app's
     * books directory, the book file too; files elsewhere are kept. The database rows are then
     * deleted in one DAO batch, and failures are swallowed, so a failed file delete still lets the
     * records go.
     */
    public final void deleteBooks(Context context, HashSet<BookInfo> books) {
        try {
            for (BookInfo book : books) {
                if (book != null) {
                    deleteCoverFile(book);
                    if (context != null) {
                        if (ShelfHelper.isInBooksDirectory(context, book)) {
                            File file = new File(book.path);
                            if (!file.delete()) {
                                file.getPath();
                            }
                        }
                    }
                }
            }

            BookRepository b = this.bookStore;
            if (b.acquire()) {
                try {
                    BookRecordDao dao = ((ORMLiteHelper) b.helper).getBookDao();
                    BookDeleteBatch deleteBatch = new BookDeleteBatch(b, 9, books);
                    ((Dao) dao.dao).callBatchTasks(deleteBatch);
                } catch (Exception exception) {
                    exception.toString();
                }
            }
            b.release();
        } catch (Exception ignored) {

        }
    }

    /**
     * Removes the cover file and its database reference from a book and then clears
     * book.coverFile. publishDeleted sends a cover-removed event only when the database change
     * succeeded or the record had no cover reference; a book with no cover file is left untouched.
     */
    public final void deleteCover(BookInfo book, boolean publishDeleted) {
        if (book.coverFile != null) {
            deleteCoverFile(book);
            long bookId = book.id;
            BookRepository b = this.bookStore;

            if (b.acquire()) {
                BookRecord bytes = b.getBookRecord(bookId);
                boolean deletedInDb = false;
                if (bytes != null) {
                    // The file record is deleted before the book's reference to it is cleared and
                    // saved; success needs exactly one updated row.
                    if (bytes.getCoverPageFile() != null) {
                        b.deleteFileRecord(bytes.getCoverPageFile());
                        bytes.setCoverPageFile(null);
                        try {
                            if (((ORMLiteHelper) b.helper).getBookDao().update(bytes) == 1) {
                                deletedInDb = true;
                            }
                        } catch (SQLException e) {
                        }
                    } else {
                        deletedInDb = true;
                    }
                }

                b.release();
                if (deletedInDb && publishDeleted) {
                    b.eventBus.publisher.removeCover(bookId);
                }
            }

            book.coverFile = null;
        }
    }

    /**
     * hasCoverFile is cleared only when the file is actually deleted; a failed delete leaves both
     * the file and the flag as they were.
     */
    public static void deleteCoverFile(BookInfo book) {
        File file = book.coverFile;
        if (file != null) {
            if (!file.delete()) {
                file.getPath();
            } else {
                book.hasCoverFile = false;
            }
        }
    }

    /**
     * Stores a cloud id on one file record and resets its last_sync_status to 0. It returns true
     * only when exactly one row changed, and false when the repository cannot be acquired, the id
     * matches nothing or the update fails.
     */
    public final boolean updateCloudId(Long fileId, String cloudId) {
        BookRepository b = this.bookStore;
        boolean opened = b.acquire();
        boolean updated = false;
        if (opened) {
            try {
                ORMLiteHelper helper = (ORMLiteHelper) b.helper;
                // The file DAO is created on first use and cached on the helper.
                if (helper.fileDao == null) {
                    helper.fileDao = helper.getDao(FileRecord.class);
                }
                UpdateBuilder builder = helper.fileDao.updateBuilder();
                builder.where().idEq(fileId);
                builder.updateColumnValue("cloud_id", cloudId).updateColumnValue("last_sync_status", 0);
                if (builder.update() == 1) {
                    updated = true;
                }
            } catch (SQLException e) {
            }
            b.release();
        }
        return updated;
    }

    /**
     * Returns the most recently used book that is neither deleted nor marked as deleted, with
     * authors filled in, or null. A book whose last action date is 0 or less counts as never used,
     * so null comes back.
     */
    public final BookInfo getLastActionBook() {
        BookRepository b = this.bookStore;
        BookRecord bookRecord;
        if (b.acquire()) {
            try {
                QueryBuilder builder = ((Dao) ((ORMLiteHelper) b.helper).getBookDao().dao).queryBuilder();
                Where where = builder.where().not();
                Boolean bool = Boolean.TRUE;
                where.eq("deleted", bool).and().not().eq("mark_as_deleted", bool);
                builder.orderBy("last_action_date", false);
                bookRecord = (BookRecord) builder.queryForFirst();
            } catch (SQLException e) {
                bookRecord = null;
            }
        } else {
            bookRecord = null;
        }
        b.release();

        if (bookRecord != null && bookRecord.getLastActionDate() > 0L) {
            return createBookInfo(bookRecord);
        }
        return null;
    }

    /**
     * detailed adds author names through createBookInfo; otherwise only the record's own fields
     * are copied. Unknown ids give null.
     */
    public final BookInfo getBookById(long bookId, boolean detailed) {
        BookRecord bytes = bookStore.getBookRecord(bookId);
        if (bytes == null) {
            return null;
        }

        if (detailed) {
            return createBookInfo(bytes);
        }

        return buildBookInfo(bytes);
    }

    /**
     * Finds the live book for a file by matching name and size. The name comes from the file
     * itself, or, when given, from the name argument passed through extractReferenceTarget.
     */
    public final BookInfo findBookByPath(String path, String name) {
        BookRepository b = this.bookStore;

        FileRecord fileInfo = BookRepository.createFileRecord(new File(path));
        String fileName = name == null ? fileInfo.getName() : MultiRoleHelper2.extractReferenceTarget(name);
        long fileSize = fileInfo.getSize();
        FileRecord fileRec = b.findFileRecord(fileName, null, fileSize, false);

        BookRecord bookRecord;
        if (fileRec != null) {
            String fullFilePath = fileRec.getFullFilePath();
            // The match is checked again using the stored record's full path, so the file now at
            // that path must have the same name and size.
            FileRecord storedInfo = BookRepository.createFileRecord(new File(fullFilePath));
            FileRecord storedRec = b.findFileRecord(storedInfo.getName(), null, storedInfo.getSize(), false);

            if (storedRec != null) {
                if (b.acquire()) {
                    try {
                        BookRecordDao dao = ((ORMLiteHelper) b.helper).getBookDao();
                        Long id = storedRec.getId();
                        List bookRecords = ((Dao) dao.dao).queryForEq("file", id);
                        // Only a single book per file record counts; none or several give null.
                        if (bookRecords != null && bookRecords.size() == 1) {
                            bookRecord = (BookRecord) bookRecords.get(0);
                        } else {
                            bookRecord = null;
                        }
                    } catch (SQLException sqlException) {
                        bookRecord = null;
                    }
                } else {
                    bookRecord = null;
                }
                b.release();
            } else {
                bookRecord = null;
            }

            // Deleted or marked-as-deleted books are treated as unknown.
            if (bookRecord == null || bookRecord.getDeleted() || bookRecord.getMarkAsDeleted()) {
                bookRecord = null;
            }
        } else {
            bookRecord = null;
        }

        return bookRecord != null ? this.buildBookInfo(bookRecord) : null;
    }

    /**
     * Adds author names to buildBookInfo's result with one extra repository query per book; with a
     * null author list, authorNames keeps the value the BookInfo constructor gave it.
     */
    public final BookInfo createBookInfo(BookRecord bookRecord) {
        long recordId = bookRecord.getId();
        List<Author> authorList = bookStore.getAuthors(recordId);

        BookInfo book = this.buildBookInfo(bookRecord);

        if (authorList != null) {
            ArrayList<String> authorNames = new ArrayList<>();

            for (Author author : authorList) {
                authorNames.add(author.getName());
            }

            book.authorNames = authorNames;
        }

        return book;
    }

    /**
     * Copies a record into a BookInfo and sets the flags the reader needs: needsSync, which sends
     * the book to the secondary engine, and the cloud ids of the file and, when present, of the
     * cover.
     */
    public final BookInfo buildBookInfo(BookRecord bookRecord) {
        BookInfo info = new BookInfo(bookRecord);
        info.useBookInfoFromFile = bookRecord.isUseBookInfoFromFile();

        if (bookInfoChecker.canHandle(info)) {
            info.needsSync = true;
        }

        info.cloudFileId = bookRecord.getCloudFileId();
        if (bookRecord.getCoverPageFile() != null) {
            info.coverCloudFileId = bookRecord.getCoverPageFile().getCloudFileId();
        }

        return info;
    }

    /**
     * Loads up to limit books in the given order. It returns null when the query or conversion
     * throws; an exception later in the flag loop returns the list as it stands.
     */
    public final ArrayList loadBookList(BookSortOrder sortOrder, boolean isLibrary, int limit) {
        ArrayList bookList = null;
        try {
            bookList = this.convertToInfos(bookStore.bookQueries.queryBooks(limit, 0, sortOrder, null, true, null, isLibrary));
            for (BookInfo info : (ArrayList<BookInfo>) bookList) {
                if (bookInfoChecker.canHandle(info)) {
                    info.needsSync = true;
                }
            }
        } catch (Exception exception) {
        }
        return bookList;
    }

    /**
     * Converts query rows that already carry their authors, so no extra author query runs; null
     * input gives an empty list.
     */
    public final ArrayList convertToInfos(List records) {
        ArrayList<BookInfo> bookList = new ArrayList<>();

        if (records != null) {
            for (BookRecordData record : (List<BookRecordData>) records) {
                BookInfo book = this.buildBookInfo(record);
                if (record.authors != null) {
                    ArrayList<String> authorNames = new ArrayList<>();

                    for (Author author : (List<Author>) record.authors) {
                        authorNames.add(author.getName());
                    }

                    book.authorNames = authorNames;
                }

                bookList.add(book);
            }
        }

        return bookList;
    }

    /**
     * Lists live books whose cover must be produced, each wrapped in a BookListItem with the
     * default cover parameters as subtitle. A book qualifies when it has no usable cover record,
     * or when it has cover parameters but the cover file is missing from disk.
     */
    public final List getBooksNeedingCovers() {
        BookRepository b = this.bookStore;
        ArrayList books = new ArrayList<>();

        if (b.acquire()) {
            try {
                Where where = ((Dao) ((ORMLiteHelper) b.helper).getBookDao().dao).queryBuilder().where().not();
                Boolean bool = Boolean.TRUE;
                List list = where.eq("deleted", bool).and().not().eq("mark_as_deleted", bool).query();

                if (list != null && !list.isEmpty()) {
                    for (BookRecord bookRecord : (List<BookRecord>) list) {
                        // A cover record that exists and is not deleted is skipped when it has no
                        // default parameters, or when its file is still on disk.
                        if (bookRecord.getCoverPageFile() != null && !bookRecord.getCoverPageFile().getDeleted()) {
                            // A cover without default parameters is kept as it is
                            if (bookRecord.getDefaultCoverParameters() == null
                                    || bookRecord.getDefaultCoverParameters().isEmpty() || bookRecord.getCoverPageFile() == null) {
                                continue;
                            }
                            String coverFullPath = bookRecord.getCoverPageFile().getFullFilePath();
                            if (new File(coverFullPath).exists()) {
                                continue;
                            }
                        }
                        books.add(bookRecord);
                    }
                }
            } catch (SQLException e) {
            }
            b.release();
        }

        if (books.isEmpty()) {
            return Collections.emptyList();
        }

        ArrayList items = new ArrayList<>();
        for (BookRecord bookRecord : (ArrayList<BookRecord>) books) {
            BookListItem item = new BookListItem(bookRecord);
            item.subtitle = bookRecord.getDefaultCoverParameters();
            items.add(item);
        }

        return items;
    }

    /**
     * Builds a paged source of books filtered by tags and starting after the given value; the
     * query is set up here and run by the returned source.
     */
    public final FileListSource createBookPager(Set tags, Long after) {
        BookRepository b = this.bookStore;
        BookTask2 bookTask2 = new BookTask2(b, tags, after, 2);
        return new FileListSource(bookTask2, 2);
    }

    /**
     * Returns the active engine and falls back to the default one when none is chosen; since the
     * constructor fills tertiary, the result is not null.
     */
    public final ThemeFactory getEngineCore() {
        ShelfHelper state = this.engineState;

        if ((ThemeFactory) state.primary == null) {
            state.primary = (ThemeColors) state.tertiary;
        }
        return (ThemeFactory) state.primary;
    }

    /**
     * Lists the preloaded guide assets by name up to the first dot: "guide.v2.pdf" gives "guide".
     * Names with no dot or a leading dot are skipped, and a listing error returns what has been
     * gathered so far.
     */
    public static ArrayList listPreloadedGuideNames(Context context) {
        ArrayList names = new ArrayList<>();

        try {
            String assetsPath = context.getString(R.string.preloaded_guide_assets_folder);
            String[] files = context.getAssets().list(assetsPath);
            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    int dotIndex = fileName.indexOf(".", -1);

                    if (dotIndex > 0) {
                        names.add(fileName.substring(0, dotIndex));
                    }
                }
            }
        } catch (IOException ignored) {

        }
        return names;
    }

    // Returns the already known book for the file, or registers the file as a new book.
    public final ActivityHolder resolveBookFile(String path, boolean published, BookScope platformType, String cachePath,
                                                Long timeCrc, Set processedPublications, String checkFile) {
        // The lookup depends on the scope's ordinal: ordinal 1 needs timeCrc and a shelf check,
        // and every other scope looks the book up by path.
        int ordinal = platformType.ordinal();
        boolean bookKnown = true;
        BookInfo bookInfo;
        if (ordinal != 1) {
            // A file saved under another name replaces itself with an identical file of the expected name
            if (checkFile != null && !MultiRoleHelper2.getLastPathSegment(path).equals(checkFile)) {
                new PathHelper();
                int slashIndex = path.lastIndexOf("/");
                // The expected path is the same directory plus checkFile, or path joined with
                // checkFile when path has no directory part before a slash.
                String checkPath = PathStrings.joinPath(slashIndex > 0 ? path.substring(0, slashIndex) : path, "/", checkFile);
                if ((new File(checkPath)).exists() && (new File(path)).length() == (new File(checkPath)).length()) {
                    File f = new File(path);
                    if (f.exists() && f.canWrite()) {
                        f.delete();
                    }
                    path = checkPath;
                }
            }

            bookInfo = this.findBookByPath(path, checkFile);
            if (bookInfo != null) {
                long bookId = bookInfo.id;
                // A known book is marked as existing, both in the database and on the returned
                // object.
                this.bookStore.setBookFileExists(bookId, true);
                bookInfo.exists = true;
            } else {
                bookKnown = false;
            }
        } else {
            bookInfo = null;
            if (timeCrc != null) {
                bookInfo = this.findBookByPath(path, null);
                if (bookInfo != null) {
                    try {
                        long shelfIdValue = timeCrc;
                        long bookId = bookInfo.id;
                        // Under ordinal 1 a found book counts as known only when it is on the
                        // shelf with id timeCrc or its uuid is already in processedPublications.
                        boolean onShelf = this.readingStats.storage.containsBook(shelfIdValue, bookId);
                        boolean processed = processedPublications.contains(bookInfo.uuid);
                        if (!onShelf && !processed) {
                            bookKnown = false;
                        }
                    } catch (SQLException e) {
                        bookKnown = false;
                    }
                } else {
                    bookKnown = false;
                }
            } else {
                bookKnown = false;
            }
        }

        if (bookKnown) {
            // For a known book the incoming copy is removed, and its cache folder is deleted as
            // well once it holds no files.
            if (cachePath != null) {
                File tempSourceFile = new File(path);
                File tempCacheDir = new File(cachePath);
                if (tempSourceFile.exists() && tempSourceFile.canWrite()) {
                    tempSourceFile.delete();
                }

                if (MultiRoleHelper2.listFilesRecursive(tempCacheDir).isEmpty() && tempCacheDir.canWrite()) {
                    FileTools.deleteRecursively(tempCacheDir);
                }
            }

            return new BookInfoWrapper(bookInfo);
        }

        long fileSize = (new File(path)).length();
        EmptyValue dataStore = EmptyValue.EMPTY;

        if (fileSize == 0L) {
            return dataStore;
        }

        // Registers the file, reusing or restoring an earlier record with the same name and size
        // when there is one.
        BookRecord bookRecord = this.findBookRecord(path);
        if (bookRecord == null) {
            return dataStore;
        }
        if (bookRecord.getFile() != null) {
            // For FOLDERSHELF scope the uuid is added to processedPublications, so later calls in
            // that pass treat the book as known.
            if (BookScope.FOLDERSHELF.equals(platformType)) {
                processedPublications.add(bookRecord.getUuid());
            }

            // An IntValueProvider(0) event is posted only when published is false.
            if (!published) {
                eventBus.bus.post(new IntValueProvider(0));
            }

            return new ContentHolder2(this.buildBookInfo(bookRecord));
        }
        return dataStore;
    }

    /**
     * Returns the book record for a readable regular file, creating one when no file record
     * matches by name and size. A match has its location updated and is marked as existing; a
     * deleted file record and a deleted or marked book are restored. Any failure returns null, and
     * the repository is flushed in every case for a readable file.
     */
    public final BookRecord findBookRecord(String path) {
        File file = new File(path);
        boolean exists = file.exists();
        BookRecord bookRecord = null;
        if (exists && file.canRead() && file.isFile()) {
            String fileName = file.getName();
            BookRepository b = this.bookStore;
            FileRecord fileInfo = BookRepository.createFileRecord(file);
            BookRecord newRecord = new BookRecord(BookRepository.titleFromFileName(fileName), fileInfo, null);
            FileRecord fileRecord = newRecord.getFile();
            if (fileRecord != null) {
                if (b.acquire()) {
                    try {
                        BookRecordDao dao = ((ORMLiteHelper) b.helper).getBookDao();
                        FileRecord existingFile = b.findFileRecord(fileRecord.getName(), null, fileRecord.getSize(), true);

                        if (existingFile != null) {
                            existingFile.setLocation(fileRecord.getLocation());
                            existingFile.setExists(Boolean.TRUE);
                            // The location update must touch exactly one row; anything else throws
                            // and is caught below, so the method returns null.
                            if (((ORMLiteHelper) b.helper).getFileRecordDao().update(existingFile) != 1) {
                                throw new SQLException("Failed to update file location");
                            }
                            if (existingFile.getDeleted()) {
                                existingFile = b.restoreFileRecord(existingFile, fileRecord);
                            }
                            if (existingFile != null) {
                                Long id = existingFile.getId();
                                List bookRecords = ((Dao) dao.dao).queryForEq("file", id);
                                BookRecord existingRecord;
                                // An existing file linked to no book or to several gives null
                                // rather than a new record.
                                if (bookRecords != null && bookRecords.size() == 1) {
                                    existingRecord = (BookRecord) bookRecords.get(0);
                                } else {
                                    existingRecord = null;
                                }
                                if (existingRecord != null && (existingRecord.getDeleted() || existingRecord.getMarkAsDeleted())) {
                                    b.restoreBookRecord(existingRecord, newRecord);
                                }
                                bookRecord = existingRecord;
                            }
                        } else {
                            // A new record is built from the file name and file info and saved
                            // only when no matching file record exists.
                            dao.create(newRecord);
                            bookRecord = newRecord;
                        }
                    } catch (SQLException sqlException) {
                    }
                }
                b.release();
            }
            b.flush();
            if (bookRecord == null) {
                file.getPath();
            }
        }
        return bookRecord;
    }
}
