/*
 * Loads a book file, keeps its parsed paragraphs in a format object, and cuts them into an ordered
 * list of screen lines grouped into pages. openBook runs loadFormat on a worker thread, then,
 * under the instance lock, stores the format, calls layout (which paginates) and picks the page
 * holding the saved read position. Every setting that changes line width or height calls
 * relayoutKeepingPosition, which repeats layout and re-anchors pagination on the old page's first
 * position. Drawing, scrolling, tap lookup and selection all read the same lines, pages, rows and
 * currentPage fields, and nearly every public method is synchronized on the engine so they never
 * see a half-built layout.
 */
package com.obrovex.engbook.bookobj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.AlEngineOptions;
import com.obrovex.engbook.forpublic.AlIntHolder;
import com.obrovex.engbook.forpublic.AlOneBookmark;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesDOC;
import com.obrovex.engbook.level1.AlFilesDOCKt;
import com.obrovex.engbook.level1.AlFilesEPUB;
import com.obrovex.engbook.level1.AlFilesFB3;
import com.obrovex.engbook.level1.AlFilesMOBI;
import com.obrovex.engbook.level1.AlFilesODT;
import com.obrovex.engbook.level1.AlFilesRAR;
import com.obrovex.engbook.level1.AlFilesZIPRecord;
import com.obrovex.engbook.level2.AlFormat;
import com.obrovex.engbook.level2.AlFormatCOMICS;
import com.obrovex.engbook.level2.AlFormatDOCX;
import com.obrovex.engbook.level2.AlFormatEPUB;
import com.obrovex.engbook.level2.AlFormatFB2;
import com.obrovex.engbook.level2.AlFormatFB3;
import com.obrovex.engbook.level2.AlFormatHTML;
import com.obrovex.engbook.level2.AlFormatMOBI;
import com.obrovex.engbook.level2.AlFormatODT;
import com.obrovex.engbook.level2.AlFormatRTF;
import com.obrovex.engbook.level2.AlFormatTXT;
import com.obrovex.engbook.level2.AlOneParagraph;
import com.obrovex.engbook.util.AlBookState;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The text engine: opens a book file, has its format parse it into paragraphs, breaks them into
 * lines and pages for the screen size, draws pages into bitmaps, moves between pages and searches.
 * Positions are char offsets in the parsed text. The book opens in a thread; the result comes to
 * the owner's listener as OPENBOOK on the main thread.
 */
public class AlBookEng {
    /**
     * openBook calls incState on this before the loader thread starts; it is set to OPEN when a
     * book loads and cleared on failure or closeBook.
     */
    public final AlBookState openState = new AlBookState();

    /**
     * Its hWND listener receives every notification; after freeOwner it is null and notifications
     * are dropped.
     */
    private AlEngineNotifyForUI notifyUI = null;
    private AlEngineOptions engineOptions = null;
    /**
     * Passed to each format's initState in loadFormat, so every parsed book shares the same
     * preference object.
     */
    private final AlPreferenceOptions preferenceOptions = new AlPreferenceOptions();

    /**
     * Null means no book is open; most public methods check it first and answer -1, null or an
     * empty string.
     */
    private AlFormat format = null;
    private String fileName = null;

    /**
     * Default size in pixels until setNewScreenSize or getPageBitmap supplies the real one.
     */
    private int screenWidth = 600;
    private int screenHeight = 800;
    private int marginLeft = 16, marginTop = 16, marginRight = 16, marginBottom = 16;
    /**
     * Added to the font spacing in lineHeight; lineHeight clamps the result to at least 1 pixel,
     * so a negative value cannot make it zero.
     */
    private int extraInterline = 0;
    private boolean twoColumns = false;
    private boolean wordWrap = true;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private int colorText = Color.BLACK;
    private int colorBack = Color.WHITE;
    /**
     * These colours carry an alpha of 0x80, about half opacity; they are painted under the text,
     * so the page background still shows through them.
     */
    private int colorSelect = 0x8000A0FF;
    private int colorQuoteYellow = 0x80FFEB3B;
    private int colorQuotePurple = 0x80CE93D8;
    private int colorQuoteBlue = 0x8090CAF9;

    /** Each line: start position, end position, paragraph index, first char, end char, 1 when it ends with a hyphen. */
    private final ArrayList<int[]> lines = new ArrayList<>();
    /** Index in lines of each page's first line; a page's lines fill its first column, then the second. */
    private final ArrayList<Integer> pages = new ArrayList<>();
    /**
     * Lines per column, recomputed by paginate from the usable height; never below 1 because it
     * divides positions in lineX and lineY.
     */
    private int rows = 1;
    /**
     * Zero-based index into pages; the public page numbers returned by getPageCount and
     * getPositionOfPage are this plus 1.
     */
    private int currentPage = 0;
    /**
     * closeBook increments it; a loader thread compares the value it captured with the current one
     * and drops its result, without notifying, when a newer open or a close happened meanwhile.
     */
    private int openGeneration = 0;

    /**
     * Null when no search has run or the last search text was empty; otherwise the list from the
     * most recent findText.
     */
    private ArrayList<AlOneSearchResult> findResult = null;
    private ArrayList<AlOneBookmark> bookmarks = new ArrayList<>();
    /**
     * Only stored and returned by getSelectionMode and setSelectionMode; getInfoByTap acts on the
     * mode passed to it instead.
     */
    private EngBookMyType.TAL_SCREEN_SELECTION_MODE selectionMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE;
    /**
     * Inclusive char positions of the selection; -1 in selectionStart means there is none, and
     * getSelectedText therefore reads up to selectionEnd + 1.
     */
    private int selectionStart = -1;
    private int selectionEnd = -1;
    /**
     * Null markers are simply not drawn by getPageBitmap.
     */
    private Bitmap markerStart = null, markerEnd = null;

    public AlBookEng() {
        // 24 pixels is the default text size until setFontSize is called.
        paint.setTextSize(24);
        paint.setColor(colorText);
    }

    public void initializeBookEngine(AlEngineOptions options) {
        engineOptions = options;
    }

    public void initializeOwner(AlEngineNotifyForUI notify) {
        notifyUI = notify;
    }

    public void freeOwner() {
        notifyUI = null;
    }

    /**
     * May run on the loader thread, so the message is always posted to the main looper; the
     * listener is captured now, so a message already posted is still delivered after freeOwner.
     */
    private void notifyOwner(final EngBookMyType.TAL_NOTIFY_ID id, final EngBookMyType.TAL_NOTIFY_RESULT result) {
        final EngBookListener listener = notifyUI == null ? null : notifyUI.hWND;
        if (listener == null)
            return;
        new Handler(Looper.getMainLooper()).post(() -> listener.engBookGetMessage(id, result));
    }

    /**
     * Starts opening the book in a thread and returns 0; the result is sent as OPENBOOK.
     */
    public synchronized int openBook(final String path, final AlBookOptions options) {
        // closeBook is reentrant here under the same lock and bumps openGeneration, so any earlier
        // loader thread still running will discard its format.
        closeBook();
        openState.incState();
        // Captured after closeBook's increment, so it identifies exactly this open request.
        final int generation = openGeneration;
        final AlBookOptions bookOptions = options != null ? options : new AlBookOptions();
        new Thread(() -> {
            AlFormat f = null;
            try {
                // Parsing runs outside the lock, so UI calls keep working while a large book
                // loads; any exception counts as a failed open.
                f = loadFormat(path, bookOptions);
            } catch (Exception e) {
                f = null;
            }
            // Taken only to publish the result, so layout and the page choice happen atomically
            // with respect to every synchronized reader.
            synchronized (AlBookEng.this) {
                if (generation != openGeneration)
                    return;
                if (f == null) {
                    openState.clearState();
                } else {
                    format = f;
                    fileName = path;
                    openState.state = AlBookState.OPEN;
                    layout();
                    currentPage = findPageByPosition(bookOptions.readPosition);
                }
            }
            // Sent outside the lock; ERROR when loadFormat returned null or threw.
            notifyOwner(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK,
                    f == null ? EngBookMyType.TAL_NOTIFY_RESULT.ERROR : EngBookMyType.TAL_NOTIFY_RESULT.OK);
        }).start();
        return 0;
    }

    /**
     * Reads and parses the file; null when it cannot be read, is of a format the engine lacks, or
     * holds no text.
     */
    private AlFormat loadFormat(String path, AlBookOptions options) {
        // Opens the raw file, picks a container reader and a parser from the lowercase extension,
        // parses, and refuses books without paragraphs.
        if (path == null)
            return null;
        AlFiles files = new AlFiles();
        if (files.initState(path, null, null) != 0)
            return null;
        // The extension is taken from the last dot, e.g. "/books/A.Tale.FB2" gives ".fb2"; a path
        // with no dot gives "" and ends in the final else, returning null.
        String ext = path.lastIndexOf('.') >= 0 ? path.substring(path.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
        if (ext.equals(".rar")) {
            // A book packed in a RAR is read out of it: its first file of a format read below.
            AlFilesRAR rar = new AlFilesRAR();
            rar.initState(path, files, null);
            for (AlFileZipEntry entry : rar.listEntries()) {
                String name = entry.name.toLowerCase(Locale.ROOT);
                // matches needs the whole lowercased entry name to end in one of the listed
                // extensions; only an entry whose addFilesToRecord returns 0 is taken.
                if (name.matches(".*\\.(txt|html?|xhtml|docx?|rtf|fb[23]|epub|mobi|azw|prc|odt)") && rar.addFilesToRecord(entry.name, 0) == 0) {
                    files = rar;
                    // From here on the RAR reader is the source and the entry's own extension
                    // selects the parser below; with no matching entry ext stays ".rar" and the
                    // method returns null.
                    ext = name.substring(name.lastIndexOf('.'));
                    break;
                }
            }
        }
        AlFormat f;
        // Each branch may replace files with a container reader for that format; the parser
        // created last reads through whatever files ends up being.
        if (ext.equals(".txt")) {
            f = new AlFormatTXT();
        } else if (ext.equals(".html") || ext.equals(".htm") || ext.equals(".xhtml")) {
            f = new AlFormatHTML();
        } else if (ext.equals(".doc")) {
            // A .doc that is no Word file (e.g. plain text) is read as text.
            if (AlFilesDOCKt.isDOC(files, path, null, ext) == EngBookMyType.TAL_FILE_TYPE.DOC) {
                AlFiles record = new AlFilesDOC();
                // A Word file whose record cannot be initialised makes the whole open fail.
                if (record.initState(path, files, null) != 0)
                    return null;
                files = record;
            }
            f = new AlFormatTXT();
        } else if (ext.equals(".rtf")) {
            f = new AlFormatRTF();
        } else if (ext.equals(".fb2")) {
            f = new AlFormatFB2();
        } else if (ext.equals(".epub")) {
            AlFiles record = new AlFilesEPUB();
            record.initState(path, files, null);
            files = record;
            f = new AlFormatEPUB();
        } else if (ext.equals(".docx")) {
            // The record is given the package's core properties part and the main document body,
            // the two parts read for a .docx.
            AlFilesZIPRecord record = new AlFilesZIPRecord();
            record.initState(path, files, null);
            record.addFilesToRecord("/docProps/core.xml", 2);
            record.addFilesToRecord("/word/document.xml", 0);
            files = record;
            f = new AlFormatDOCX();
        } else if (ext.equals(".mobi") || ext.equals(".azw") || ext.equals(".prc")) {
            AlFiles record = new AlFilesMOBI();
            if (record.initState(path, files, null) != 0)
                return null;
            files = record;
            f = new AlFormatMOBI();
        } else if (ext.equals(".cbz") || ext.equals(".cbr")) {
            // A .cbr is read through the RAR reader, a .cbz through the plain ZIP record reader;
            // both feed the same comics parser.
            AlFilesZIPRecord record = ext.equals(".cbr") ? new AlFilesRAR() : new AlFilesZIPRecord();
            record.initState(path, files, null);
            files = record;
            f = new AlFormatCOMICS();
        } else if (ext.equals(".fb3")) {
            AlFiles record = new AlFilesFB3();
            record.initState(path, files, null);
            files = record;
            f = new AlFormatFB3();
        } else if (ext.equals(".odt")) {
            AlFiles record = new AlFilesODT();
            record.initState(path, files, null);
            files = record;
            f = new AlFormatODT();
        } else {
            return null;
        }
        // Parsing happens inside initState; a result with zero paragraphs is treated as
        // unreadable, so every open format has at least one paragraph.
        f.initState(options, files, preferenceOptions);
        if (f.mainPartition.getParCount() == 0)
            return null;
        return f;
    }

    public synchronized int closeBook() {
        // Invalidates any loader thread still running; bookmarks, colours, markers and screen
        // settings are kept for the next book.
        openGeneration++;
        format = null;
        fileName = null;
        lines.clear();
        pages.clear();
        currentPage = 0;
        findResult = null;
        selectionStart = selectionEnd = -1;
        selectionMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE;
        openState.clearState();
        return 0;
    }

    /**
     * Parses a file separately from the open book and leaves the engine's state untouched, but
     * runs under the lock, so other calls wait for the parse.
     */
    public synchronized AlBookProperties scanMetaData(String path, AlBookOptions options) {
        AlFormat f = loadFormat(path, options != null ? options : new AlBookOptions());
        if (f == null)
            return null;
        AlBookProperties p = propertiesOf(f);
        // A comic's first picture (in name order) is its cover.
        if (options != null && options.needCoverData && f instanceof AlFormatCOMICS)
            p.coverImageData = ((AlFormatCOMICS) f).getImage(0);
        return p;
    }

    /**
     * Built anew on each call from the open format; null when no book is open.
     */
    public synchronized AlBookProperties getBookProperties(boolean nullIfSlow) {
        return format == null ? null : propertiesOf(format);
    }

    private AlBookProperties propertiesOf(AlFormat f) {
        AlBookProperties p = new AlBookProperties();
        // The author and content lists are new ArrayList copies, but the AlOneContent objects are
        // shared, so pageNum values set by later paginations show through in properties returned
        // earlier.
        p.size = f.mainPartition.size;
        p.title = f.bookTitle;
        p.authors = new ArrayList<>(f.bookAuthors);
        p.content = new ArrayList<AlOneContent>(f.ttl);
        return p;
    }

    // ---- settings ----

    public synchronized void setNewScreenSize(int width, int height) {
        // Non-positive or unchanged sizes return at once, so getPageBitmap, which calls this on
        // every draw, only relays out when the size really changes.
        if (width <= 0 || height <= 0 || (width == screenWidth && height == screenHeight))
            return;
        screenWidth = width;
        screenHeight = height;
        relayoutKeepingPosition();
    }

    public synchronized void setFontSize(int size) {
        // Like the other layout setters below, a new size changes line breaks, so the lines and
        // pages are rebuilt while keeping the current page's first position on screen.
        paint.setTextSize(size);
        relayoutKeepingPosition();
    }

    public synchronized void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        relayoutKeepingPosition();
    }

    public synchronized void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        relayoutKeepingPosition();
    }

    public synchronized void setExtraInterline(int extra) {
        extraInterline = extra;
        relayoutKeepingPosition();
    }

    public synchronized void setTwoColumns(boolean two) {
        twoColumns = two;
        relayoutKeepingPosition();
    }

    /**
     * Hyphenation: a word that does not fit the rest of a line is cut there with a hyphen.
     */
    public synchronized void setWordWrap(boolean wrap) {
        wordWrap = wrap;
        relayoutKeepingPosition();
    }

    public synchronized void setColors(int text, int back, int select) {
        // Colours do not affect line breaks, so only a redraw is requested, and only when a book
        // is open.
        colorText = text;
        colorBack = back;
        colorSelect = select;
        paint.setColor(colorText);
        if (format != null)
            notifyOwner(EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW, EngBookMyType.TAL_NOTIFY_RESULT.OK);
    }

    /**
     * The selection's handles: start is drawn above the selection's first character, end below its last, each centred on the selection's edge.
     */
    public synchronized void setSelectionMarkers(Bitmap start, Bitmap end) {
        markerStart = start;
        markerEnd = end;
    }

    /**
     * Background colours of quotes (CITE bookmarks) by their colour.
     */
    public synchronized void setQuoteColors(int yellow, int purple, int blue) {
        colorQuoteYellow = yellow;
        colorQuotePurple = purple;
        colorQuoteBlue = blue;
    }

    /**
     * Does nothing without a book, so settings made before opening simply apply at the next
     * layout.
     */
    private void relayoutKeepingPosition() {
        if (format == null)
            return;
        // Must be read before layout clears lines and pages, or pageStart would return 0.
        int pos = pageStart(currentPage);
        layout();
        // layout has already paginated from 0; this second pass re-anchors so the line holding the
        // old first position starts a page again.
        paginate(pos);
        currentPage = findPageByPosition(pos);
        notifyOwner(EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW, EngBookMyType.TAL_NOTIFY_RESULT.OK);
    }

    // ---- layout ----

    private int lineHeight() {
        // Font spacing is rounded up before the extra is added, e.g. 27.9 px spacing and 4 extra
        // give 32; the floor of 1 keeps the divisions in paginate and positionAt safe.
        return Math.max(1, (int) Math.ceil(paint.getFontSpacing()) + extraInterline);
    }

    private void layout() {
        lines.clear();
        pages.clear();
        if (format == null)
            return;
        // Each line is as wide as one column minus the side margins, e.g. 600 px wide in two
        // columns with 16 px margins gives 300 - 32 = 268.
        float width = Math.max(1, screenWidth / (twoColumns ? 2 : 1) - marginLeft - marginRight);
        float hyphen = paint.measureText("-");
        ArrayList<AlOneParagraph> pars = format.mainPartition.paragraphs;
        for (int p = 0; p < pars.size(); p++) {
            AlOneParagraph op = pars.get(p);
            // Paragraphs are broken independently, so no line spans two paragraphs and each line's
            // third field identifies its paragraph.
            String text = new String(op.ptext, 0, op.length);
            int s = 0;
            while (s < op.length) {
                // breakText counts how many chars from s fit the width; forcing at least 1 keeps
                // the loop moving when a single char is wider than the column.
                int n = paint.breakText(text, s, op.length, true, width, null);
                if (n <= 0)
                    n = 1;
                int e = s + n;
                boolean hyphenated = false;
                // A break point is only chosen when the paragraph goes on past this line; the last
                // line keeps everything that fit.
                if (e < op.length) {
                    // lastIndexOf searches the whole paragraph, so it may find a space before s on
                    // an earlier line; the checks against s below exclude that.
                    int sp = text.lastIndexOf(' ', e);
                    // How many chars still fit when room for a hyphen is reserved; the hyphenated
                    // cut falls there.
                    int cut = s + paint.breakText(text, s, op.length, true, width - hyphen, null);
                    // Hyphenation cuts the word between letters, two at least staying on each side.
                    hyphenated = wordWrap && cut - 2 > Math.max(sp, s) && cut + 2 <= op.length
                            && text.substring(cut - 2, cut + 2).matches("\\p{L}+");
                    if (hyphenated)
                        e = cut;
                    else if (sp >= s + 1)
                        e = sp + 1;
                }
                // Stores absolute positions (paragraph start plus offset) and paragraph-relative
                // offsets side by side, so drawing and position lookups need no conversion.
                lines.add(new int[]{op.start + s, op.start + e, p, s, e, hyphenated ? 1 : 0});
                s = e;
            }
        }
        paginate(0);
    }

    /**
     * Counts the pages so that one of them starts at the line that holds position anchor.
     */
    private void paginate(int anchor) {
        pages.clear();
        // E.g. 800 px height, 16 px margins and 32 px lines give 768 / 32 = 24 rows.
        rows = Math.max(1, (screenHeight - marginTop - marginBottom) / lineHeight());
        // A book of pictures has one picture a page.
        int perPage = !format.isTextFormat ? 1 : rows * (twoColumns ? 2 : 1);
        int a = 0;
        while (a + 1 < lines.size() && lines.get(a + 1)[0] <= anchor)
            a++;
        if (a % perPage > 0)
            pages.add(0);
        for (int i = a % perPage; i < lines.size(); i += perPage)
            pages.add(i);
        // Table-of-contents page numbers are 1-based and recomputed on every pagination, as page
        // boundaries may have moved.
        for (AlOneContent c : format.ttl)
            c.pageNum = findPageByPosition(c.positionS) + 1;
    }

    /**
     * Left edge of the page's k-th line: the second column starts in the middle of the page.
     */
    private int lineX(int k) {
        // k / rows is the column, 0 or 1; with rows = 24 and k = 30 the line is in the second
        // column at 16 + 300 = 316 on a 600 px screen.
        return marginLeft + k / rows * (screenWidth / 2);
    }

    /**
     * Top edge of the page's k-th line.
     */
    private int lineY(int k) {
        return marginTop + k % rows * lineHeight();
    }

    /**
     * Height of the page's text with the margins above and below it (a picture fills the page).
     */
    private int textHeight(int page) {
        // Counts the page's lines; for a two-column page only one column's height counts, so a
        // full page reports its full height and a short last page less.
        int n = (page + 1 < pages.size() ? pages.get(page + 1) : lines.size()) - pages.get(page);
        return !format.isTextFormat ? screenHeight : marginTop + Math.min(n, rows) * lineHeight() + marginBottom;
    }

    /**
     * An index outside the pages, including any index when there are none, yields position 0.
     */
    private int pageStart(int page) {
        if (page < 0 || page >= pages.size())
            return 0;
        return lines.get(pages.get(page))[0];
    }

    private int pageEnd(int page) {
        // Returns the exclusive end position of the page's last line; callers ensure pages is not
        // empty.
        int last = page + 1 < pages.size() ? pages.get(page + 1) - 1 : lines.size() - 1;
        return lines.get(last)[1];
    }

    /**
     * Linear scan keeping the last page whose start is at or before pos; pos before the first page
     * or no pages gives page 0.
     */
    private int findPageByPosition(int pos) {
        int page = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (pageStart(i) <= pos)
                page = i;
            else
                break;
        }
        return page;
    }

    // ---- navigation ----

    /**
     * Fills position with the current page and the page count; returns 0, or -1 without a book.
     */
    public synchronized int getPageCount(AlCurrentPosition position) {
        if (format == null || pages.isEmpty())
            return -1;
        if (position != null) {
            position.readPositionStart = pageStart(currentPage);
            position.readPositionEnd = pageEnd(currentPage);
            position.pageCount = pages.size();
            position.pageCurrent = currentPage + 1;
            position.isFirstPage = currentPage == 0;
            position.isLastPage = currentPage == pages.size() - 1;
            // pageSize reports the whole book's text size, not the page's.
            position.pageSize = format.mainPartition.size;
        }
        return 0;
    }

    /**
     * Returns 0 when the move was made, -1 when there is no book or no such page.
     */
    public synchronized int gotoPosition(EngBookMyType.TAL_GOTOCOMMAND command, int pos) {
        if (format == null || pages.isEmpty())
            return -1;
        switch (command) {
            case NEXTPAGE:
                if (currentPage + 1 >= pages.size())
                    return -1;
                currentPage++;
                break;
            case PREVPAGE:
                if (currentPage == 0)
                    return -1;
                currentPage--;
                break;
            case FIRSTPAGE:
                currentPage = 0;
                break;
            case LASTPAGE:
                currentPage = pages.size() - 1;
                break;
            case POSITION:
            case POSITION_WITH_CORRECT:
                // pos equal to the book size is accepted as the very end.
                if (pos < 0 || pos > format.mainPartition.size)
                    return -1;
                // Re-anchors the page grid so the line holding pos starts a page, then shows that
                // page.
                paginate(pos);
                currentPage = findPageByPosition(pos);
                break;
        }
        // Every successful move triggers a redraw notification.
        notifyOwner(EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW, EngBookMyType.TAL_NOTIFY_RESULT.OK);
        return 0;
    }

    /**
     * Start position of page number pageNumber (counted from 1), or -1 when there is none.
     */
    public synchronized int getPositionOfPage(int pageNumber) {
        if (pageNumber < 1 || pageNumber > pages.size())
            return -1;
        return pageStart(pageNumber - 1);
    }

    public synchronized AlBitmap getPageBitmap(EngBookMyType.TAL_PAGE_INDEX index, int width, int height) {
        setNewScreenSize(width, height);
        if (format == null || pages.isEmpty())
            return null;
        // NEXT and PREV draw the neighbour of the current page without moving to it; anything else
        // draws the current page; a neighbour past either end yields null.
        int page = currentPage + (index == EngBookMyType.TAL_PAGE_INDEX.NEXT ? 1 : index == EngBookMyType.TAL_PAGE_INDEX.PREV ? -1 : 0);
        if (page < 0 || page >= pages.size())
            return null;

        // A new bitmap of the full screen size is created on every call and handed to the caller.
        Bitmap bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(colorBack);
        int first = pages.get(page);
        int last = page + 1 < pages.size() ? pages.get(page + 1) : lines.size();
        if (format instanceof AlFormatCOMICS) {
            // A comic page holds one line; its paragraph index doubles as the picture index, and
            // setting last to first skips drawing any text.
            drawPicture(canvas, ((AlFormatCOMICS) format).getImage(lines.get(first)[2]));
            last = first;
        }
        // A separate paint for highlights keeps the text paint's colour unchanged.
        TextPaint mark = new TextPaint();
        for (int i = first; i < last; i++) {
            int[] line = lines.get(i);
            int x = lineX(i - first);
            // paint.ascent() is negative, so subtracting it moves from the line's top edge down to
            // the baseline.
            float y = lineY(i - first) - paint.ascent();
            AlOneParagraph op = format.mainPartition.paragraphs.get(line[2]);
            // Quote highlights are painted before the selection and the text, so text stays
            // readable; a later overlapping bookmark paints over an earlier one, and any colour
            // other than purple or blue uses yellow.
            for (AlOneBookmark b : bookmarks) {
                if (b.tp == EngBookMyType.TAL_BOOKMARK_TYPE.CITE)
                    markRange(canvas, mark, op, line, x, y, b.pos_start, b.pos_end,
                            b.color == EngBookMyType.TAL_BOOKMARK_COLOR.PURPLE ? colorQuotePurple
                                    : b.color == EngBookMyType.TAL_BOOKMARK_COLOR.BLUE ? colorQuoteBlue : colorQuoteYellow);
            }
            if (selectionStart >= 0)
                markRange(canvas, mark, op, line, x, y, selectionStart, selectionEnd, colorSelect);
            canvas.drawText(op.ptext, line[3], line[4] - line[3], x, y, paint);
            // The hyphen of a cut word is drawn right after the measured width of the line's
            // chars; it is not part of the text.
            if (line[5] == 1)
                canvas.drawText("-", x + paint.measureText(op.ptext, line[3], line[4] - line[3]), y, paint);
            // The start handle is centred on the left edge of the first selected char and sits
            // above the line, clamped to the bitmap's top.
            if (markerStart != null && selectionStart >= line[0] && selectionStart < line[1])
                canvas.drawBitmap(markerStart, x + paint.measureText(op.ptext, line[3], selectionStart - op.start - line[3]) - markerStart.getWidth() / 2f,
                        Math.max(0, y + paint.ascent() - markerStart.getHeight()), null);
            if (markerEnd != null && selectionEnd >= line[0] && selectionEnd < line[1])
                canvas.drawBitmap(markerEnd, x + paint.measureText(op.ptext, line[3], selectionEnd + 1 - op.start - line[3]) - markerEnd.getWidth() / 2f, y + paint.descent(), null);
        }

        AlBitmap result = new AlBitmap();
        result.bmp = bmp;
        result.width = screenWidth;
        result.height = screenHeight;
        result.position = pageStart(page);
        result.pageIsFullyRendered = true;
        // For a picture textHeight is the whole screen, so no free space is reported.
        result.freeSpaceAfterPage = screenHeight - textHeight(page);
        return result;
    }

    /**
     * Marks the part of the line at x, baseline y that lies in positions start..end (inclusive).
     */
    private void markRange(Canvas canvas, TextPaint mark, AlOneParagraph op, int[] line, int x, float y, int start, int end, int color) {
        // start and end are inclusive; a line ending at line[1] (exclusive) touches the range only
        // if end >= line[0] and start < line[1].
        if (end < line[0] || start >= line[1])
            return;
        int cs = Math.max(start, line[0]) - op.start;
        // Example: line [100, 140), selection 120..125 and paragraph start 90 give cs = 30 and ce
        // = 36, the paragraph offsets of the highlighted chars.
        int ce = Math.min(end + 1, line[1]) - op.start;
        float x0 = x + paint.measureText(op.ptext, line[3], cs - line[3]);
        float x1 = x + paint.measureText(op.ptext, line[3], ce - line[3]);
        mark.setColor(color);
        // The highlight spans the font's ascent to descent around the baseline, the same band the
        // text occupies.
        canvas.drawRect(x0, y + paint.ascent(), x1, y + paint.descent(), mark);
    }

    /**
     * Draws the picture as large as the page's text area lets it, keeping its proportions, centred.
     */
    private void drawPicture(Canvas canvas, byte[] data) {
        // Data that cannot be decoded leaves the page blank in the background colour.
        Bitmap pic = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (pic == null)
            return;
        float w = screenWidth - marginLeft - marginRight;
        float h = screenHeight - marginTop - marginBottom;
        // The smaller ratio keeps the whole picture inside; e.g. a 1000x1000 picture in a 568x768
        // area scales by 0.568 to 568x568 and is placed 100 px lower than the area's top.
        float scale = Math.min(w / pic.getWidth(), h / pic.getHeight());
        float dw = pic.getWidth() * scale;
        float dh = pic.getHeight() * scale;
        float x = marginLeft + (w - dw) / 2;
        float y = marginTop + (h - dh) / 2;
        canvas.drawBitmap(pic, null, new RectF(x, y, x + dw, y + dh), null);
        // The decoded picture has been drawn into the page bitmap and is not kept.
        pic.recycle();
    }

    /**
     * Scrolling the text about w pixels forward or back: sx gets the shift in pixels that brings
     * a line's top to where the page's first line is, at most w, and sy that line's position. The
     * lines run on from the current page into the next (previous) one, whose bitmap the vertical
     * scroll drawer joins below (above) the text height of the page above.
     */
    public synchronized void getScrollShift(boolean forward, int w, AlIntHolder sx, AlIntHolder sy, boolean canCheckFullHeight) {
        // Without a book, or when no line fits w, the answer is no shift at the current page's
        // start (0 when there are no pages).
        sx.value = 0;
        sy.value = pageStart(currentPage);
        if (format == null || pages.isEmpty())
            return;
        int lh = lineHeight();
        int first = pages.get(currentPage);
        if (forward) {
            int second = currentPage + 1 < pages.size() ? pages.get(currentPage + 1) : lines.size();
            int end = currentPage + 2 < pages.size() ? pages.get(currentPage + 2) : lines.size();
            for (int i = first; i < end; i++) {
                int d = i < second ? (i - first) * lh : textHeight(currentPage) + (i - second) * lh;
                if (d > w)
                    break;
                sx.value = d;
                sy.value = lines.get(i)[0];
            }
        } else if (currentPage > 0) {
            int prev = pages.get(currentPage - 1);
            for (int i = first - 1; i >= prev; i--) {
                int d = textHeight(currentPage - 1) - (i - prev) * lh;
                if (d > w)
                    break;
                sx.value = d;
                sy.value = lines.get(i)[0];
            }
        }
    }

    // ---- text ----

    /**
     * The text from position start up to end; paragraphs are joined with a line feed.
     */
    public synchronized String getTextByPosition(int start, int end, boolean forQuote) {
        // end is exclusive; an empty or reversed range gives an empty string.
        if (format == null || end <= start)
            return "";
        StringBuilder sb = new StringBuilder();
        for (AlOneParagraph op : format.mainPartition.paragraphs) {
            // Paragraphs ending at or before start are skipped and the loop stops at the first one
            // starting at or after end, which relies on paragraphs being ordered by position.
            if (op.start + op.length <= start)
                continue;
            if (op.start >= end)
                break;
            if (sb.length() > 0)
                sb.append('\n');
            // Example: paragraphs [0, 10) and [10, 20) with start 5 and end 15 give chars 5..9, a
            // line feed, then chars 0..4 of the second paragraph.
            int s = Math.max(start, op.start) - op.start;
            int e = Math.min(end, op.start + op.length) - op.start;
            sb.append(op.ptext, s, e - s);
        }
        return sb.toString();
    }

    /**
     * Searches the book for text (ignoring case). A null or empty text clears the results.
     * Returns 0 when the search was made; a made search is also sent as FIND.
     */
    public synchronized int findText(String text) {
        // Old results are dropped first, so an empty search leaves getFindTextResult null and
        // sends no FIND.
        findResult = null;
        if (text == null || text.isEmpty())
            return 0;
        if (format == null)
            return -1;
        findResult = new ArrayList<>();
        // Both the needle and each paragraph are lowercased with the root locale, so results do
        // not depend on the device language.
        String needle = text.toLowerCase(Locale.ROOT);
        for (AlOneParagraph op : format.mainPartition.paragraphs) {
            String hay = new String(op.ptext, 0, op.length).toLowerCase(Locale.ROOT);
            // The next search starts after the previous match, so matches never overlap: "aaaa"
            // searched for "aa" gives offsets 0 and 2 only.
            for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + needle.length())) {
                AlOneSearchResult r = new AlOneSearchResult();
                r.pos_start = op.start + i;
                // pos_end is inclusive, the position of the match's last char.
                r.pos_end = op.start + i + needle.length() - 1;
                // Context is up to 40 chars on each side, cut at the paragraph's edges.
                int cs = Math.max(0, i - 40);
                int ce = Math.min(op.length, i + needle.length() + 40);
                r.context = new String(op.ptext, cs, ce - cs);
                findResult.add(r);
            }
        }
        notifyOwner(EngBookMyType.TAL_NOTIFY_ID.FIND, EngBookMyType.TAL_NOTIFY_RESULT.OK);
        return 0;
    }

    public synchronized ArrayList<AlOneSearchResult> getFindTextResult() {
        return findResult;
    }

    /**
     * The text of the element with the id refId (a note's section), or null.
     */
    public String getFootNoteText(String refId) {
        // Not synchronized: the format is read once into a local, and the text itself is read
        // through the synchronized getTextByPosition; targets maps an id to a start and end
        // position.
        AlFormat f = format;
        int[] target = f == null ? null : f.targets.get(refId);
        return target == null ? null : getTextByPosition(target[0], target[1], false);
    }

    /**
     * The bytes of the book's picture named refId, or null.
     */
    public synchronized AlSourceImage getImageSource(String refId) {
        if (format == null)
            return null;
        byte[] data = format.binaries.get(refId);
        // For comics the name is looked up in the picture list and the picture fetched by its
        // index, replacing any value from binaries.
        if (format instanceof AlFormatCOMICS) {
            AlFormatCOMICS comics = (AlFormatCOMICS) format;
            int i = comics.images.indexOf(refId);
            data = i < 0 ? null : comics.getImage(i);
        }
        if (data == null)
            return null;
        AlSourceImage image = new AlSourceImage();
        image.data = data;
        return image;
    }

    public synchronized int updateBookmarks(ArrayList<AlOneBookmark> list) {
        // The given list is kept as is, not copied; null becomes an empty list so drawing can
        // always iterate it.
        bookmarks = list != null ? list : new ArrayList<AlOneBookmark>();
        notifyOwner(EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW, EngBookMyType.TAL_NOTIFY_RESULT.OK);
        return 0;
    }

    // ---- taps and selection ----

    /**
     * What lies at point (x, y) of the current page: its position, the link or picture there, or
     * null off the text.
     */
    public synchronized AlTapInfo getInfoByTap(int x, int y, EngBookMyType.TAL_SCREEN_SELECTION_MODE mode) {
        // A dragged handle snaps to a line's first or last char when the point is beside the text,
        // instead of finding nothing.
        boolean handle = mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.START || mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END;
        int pos = positionAt(x, y, handle);
        if (pos < 0)
            return null;
        AlTapInfo info = new AlTapInfo();
        info.pos = pos;
        for (AlFormat.Link l : format.links) {
            // When links overlap the tapped position, the last matching one in the list fills the
            // info.
            if (pos >= l.start && pos < l.end) {
                info.isLocalLink = l.href.startsWith("#");
                info.isExtLink = !info.isLocalLink;
                info.isFootNote = l.note;
                // A local link's id is stored without its leading '#'; an external href is used
                // whole to look up a target, giving -1 when none matches.
                info.link = new StringBuilder(info.isLocalLink ? l.href.substring(1) : l.href);
                int[] target = format.targets.get(info.link.toString());
                info.linkLocalPosition = target == null ? -1 : target[0];
            }
        }
        // Pictures are found by the exact position they occupy in the text.
        String image = format.imageIds.get(pos);
        if (image != null) {
            info.isImage = true;
            info.image = new StringBuilder(image);
        }
        // The selection takes whole words: ws..we is the word under the tap.
        int ws = pos, we = pos;
        // Only the paragraph holding pos, and only when a letter or digit is there, widens ws..we;
        // otherwise both stay at pos.
        for (AlOneParagraph op : format.mainPartition.paragraphs) {
            if (pos >= op.start && pos < op.start + op.length && Character.isLetterOrDigit(op.ptext[pos - op.start])) {
                while (ws > op.start && Character.isLetterOrDigit(op.ptext[ws - 1 - op.start]))
                    ws--;
                while (we + 1 < op.start + op.length && Character.isLetterOrDigit(op.ptext[we + 1 - op.start]))
                    we++;
            }
        }
        // Moving the start handle keeps the end at least at the word's end, so a fresh selection
        // covers the tapped word.
        if (mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.START) {
            selectionStart = ws;
            selectionEnd = Math.max(we, selectionEnd);
        } else if (mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END) {
            selectionEnd = we;
            // Example: selection 100..120 and the end handle dropped on a word at 80..85 give end
            // 85 and start 80, as the start lay after that word.
            if (selectionStart < 0 || selectionStart > ws)
                selectionStart = ws;
        }
        // Plain taps change no selection, so only handle moves ask for a redraw.
        if (handle)
            notifyOwner(EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW, EngBookMyType.TAL_NOTIFY_RESULT.OK);
        return info;
    }

    private int positionAt(int x, int y, boolean toLineEdge) {
        if (format == null || pages.isEmpty())
            return -1;
        int first = pages.get(currentPage);
        int last = currentPage + 1 < pages.size() ? pages.get(currentPage + 1) : lines.size();
        // Rows come from whole line heights below the top margin; a point above the margin or
        // below the last row finds nothing.
        int row = (y - marginTop) / lineHeight();
        // A tap in the right half of a page of two columns is in the second one.
        int k = (twoColumns && x >= screenWidth / 2 ? rows : 0) + row;
        // k is the line's slot on the page, matching the k used by lineX and lineY.
        int i = first + k;
        if (y < marginTop || row >= rows || i >= last)
            return -1;
        int[] line = lines.get(i);
        // A picture takes its whole line.
        if (format.imageIds.containsKey(line[0]))
            return line[0];
        AlOneParagraph op = format.mainPartition.paragraphs.get(line[2]);
        float avail = x - lineX(k);
        // For a dragged handle, left of the line (the side margin) is its start, right of its last
        // character its end; a tap there finds no character.
        if (avail < 0)
            return toLineEdge ? line[0] : -1;
        // Counts the chars whose width fits left of the point; e.g. 10 px chars and 25 px give 2,
        // the third char, which lies under the point.
        int n = paint.breakText(op.ptext, line[3], line[4] - line[3], avail, null);
        // Past the last char a handle gets the line's last position; a plain tap gets -1.
        if (line[3] + n >= line[4])
            return toLineEdge ? line[1] - 1 : -1;
        return line[0] + n;
    }

    public synchronized EngBookMyType.TAL_SCREEN_SELECTION_MODE getSelectionMode() {
        return selectionMode;
    }

    public synchronized EngBookMyType.TAL_SCREEN_SELECTION_MODE setSelectionMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE mode) {
        EngBookMyType.TAL_SCREEN_SELECTION_MODE old = selectionMode;
        selectionMode = mode;
        // Switching to NONE with a selection present clears it and redraws; other modes leave the
        // selection as it is.
        if (mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE && selectionStart >= 0) {
            selectionStart = selectionEnd = -1;
            notifyOwner(EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW, EngBookMyType.TAL_NOTIFY_RESULT.OK);
        }
        return old;
    }

    public synchronized int setSelectionRange(int start, int end) {
        // end is inclusive; no upper bound on the book size is checked.
        if (format == null || start < 0 || end < start)
            return -1;
        selectionStart = start;
        selectionEnd = end;
        notifyOwner(EngBookMyType.TAL_NOTIFY_ID.NEEDREDRAW, EngBookMyType.TAL_NOTIFY_RESULT.OK);
        return 0;
    }

    /**
     * The selection as x = start and y = end positions, or null without one.
     */
    public synchronized AlPoint getSelectionRange() {
        if (selectionStart < 0)
            return null;
        AlPoint p = new AlPoint();
        p.x = selectionStart;
        p.y = selectionEnd;
        return p;
    }

    /**
     * Screen point of the selection's start (start true) or end on the current page, or null when
     * it is not there.
     */
    public synchronized AlPoint getSelectedPoint(boolean start) {
        int pos = start ? selectionStart : selectionEnd;
        if (pos < 0 || pages.isEmpty())
            return null;
        // Only the current page's lines are searched, so a selection edge on another page gives
        // null.
        int first = pages.get(currentPage);
        int last = currentPage + 1 < pages.size() ? pages.get(currentPage + 1) : lines.size();
        for (int i = first; i < last; i++) {
            int[] line = lines.get(i);
            if (pos >= line[0] && pos < line[1]) {
                AlOneParagraph op = format.mainPartition.paragraphs.get(line[2]);
                AlPoint p = new AlPoint();
                // x is the left edge of the char at pos, y the top of its line, and height one
                // line height.
                p.x = lineX(i - first) + (int) paint.measureText(op.ptext, line[3], pos - op.start - line[3]);
                p.y = lineY(i - first);
                p.height = lineHeight();
                return p;
            }
        }
        return null;
    }

    public synchronized String getSelectedText(boolean forQuote) {
        if (selectionStart < 0)
            return null;
        // selectionEnd is inclusive while getTextByPosition's end is exclusive, hence the + 1.
        return getTextByPosition(selectionStart, selectionEnd + 1, forQuote);
    }
}
