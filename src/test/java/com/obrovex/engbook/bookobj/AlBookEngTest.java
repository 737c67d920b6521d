/*
 * Robolectric tests that write small books into a temporary folder, one per format (text, FB2,
 * ODT, EPUB, HTML, DOCX, RTF, MOBI, CBZ, CBR, DOC, FB3), open them with AlBookEng and check the
 * open result, the first page's text, the title, authors and contents, plus paging, reopening,
 * quote marks and search for plain text. Opening is asynchronous: open installs a notifier that
 * stores the OPENBOOK result in the shared openResult field, then polls the main looper until it
 * is set. The format tests render the current page with getPageBitmap before pageText reads it.
 * Static helpers build MOBI, RAR and Word files byte by byte, and two tests expect damaged or
 * missing files to end in ERROR.
 */
package com.obrovex.engbook.bookobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.forpublic.EngBookMyType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlBookEngTest {
    /**
     * A fresh folder for each test holds the written books, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Last OPENBOOK result from the notifier; open and the reopen step set it to null first, so
     * each wait loop stops only on a fresh result.
     */
    private EngBookMyType.TAL_NOTIFY_RESULT openResult;

    /**
     * Builds the engine's UI notifier; only OPENBOOK notifications are stored, and every other id
     * is ignored.
     */
    private AlEngineNotifyForUI notifyOf() {
        AlEngineNotifyForUI notify = new AlEngineNotifyForUI();
        notify.hWND = (id, result) -> {
            if (id == EngBookMyType.TAL_NOTIFY_ID.OPENBOOK)
                openResult = result;
        };
        return notify;
    }

    /**
     * Opens file on a new engine with default options and waits for the OPENBOOK notification.
     * openBook must return 0 even for a missing file (see unreadableBookEndsInError), so success
     * or failure is read only from openResult; after a time-out it stays null and the callers'
     * asserts on it fail.
     */
    private AlBookEng open(File file) throws Exception {
        AlBookEng engine = new AlBookEng();
        engine.initializeOwner(notifyOf());
        openResult = null;
        assertEquals(0, engine.openBook(file.getPath(), new AlBookOptions()));
        // At most 500 polls of 10 ms each, about five seconds; the loop ends as soon as the
        // notifier has set openResult.
        for (int i = 0; i < 500 && openResult == null; i++) {
            Thread.sleep(10);
            // Idling the Robolectric main looper runs work posted to the main thread, so a
            // notification the engine posts there is delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return engine;
    }

    /**
     * Text of the current page, taken from the start and end read positions that getPageCount
     * fills in.
     */
    private static String pageText(AlBookEng engine) {
        AlCurrentPosition pos = new AlCurrentPosition();
        engine.getPageCount(pos);
        return engine.getTextByPosition(pos.readPositionStart, pos.readPositionEnd, false);
    }

    @Test
    public void opensTxtAndPagesThroughIt() throws Exception {
        // The Cyrillic first line puts multibyte UTF-8 characters into the file, and the 200 CRLF
        // lines that follow make more than one page.
        StringBuilder sb = new StringBuilder("Первая строка книги\n");
        for (int i = 1; i <= 200; i++)
            sb.append("Line number ").append(i).append(" of the story\r\n");
        // This is the only occurrence of aardvark; it is searched for below in upper case.
        sb.append("The last word is aardvark\n");
        File file = folder.newFile("book.txt");
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);

        // The page is rendered at 480 by 640, and its bitmap and start position are checked before
        // any text is read.
        AlBitmap page = engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        assertNotNull(page);
        assertNotNull(page.bmp);
        assertEquals(0, page.position);
        String first = pageText(engine);
        // The assert message is the page text itself, so a failure shows what was read; the LF
        // line and the first CRLF line are expected to be joined by a single newline.
        assertTrue(first, first.startsWith("Первая строка книги\nLine number 1 of the story"));

        // getPageCount returns 0 for an open book and fills pos, in contrast to the -1 it gives
        // for a book that failed to open.
        AlCurrentPosition pos = new AlCurrentPosition();
        assertEquals(0, engine.getPageCount(pos));
        assertTrue(pos.pageCount > 1);
        // More than one page is needed here: NEXTPAGE with argument 0 must return 0 and move the
        // current page forward.
        assertEquals(0, engine.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.NEXTPAGE, 0));
        String second = pageText(engine);
        assertTrue(second, second.startsWith("Line number "));
        // The second page's first line (its text up to the first newline, one of the "Line number"
        // lines) must not appear on the first page, which proves the page really moved.
        assertTrue(first + "\n---\n" + second, !first.contains(second.substring(0, second.indexOf('\n'))));

        // Reopening at the position the reader saved shows that page again.
        AlCurrentPosition saved = new AlCurrentPosition();
        // saved is read after NEXTPAGE, so it describes the second page.
        engine.getPageCount(saved);
        AlBookOptions reopen = new AlBookOptions();
        // This position lies three places past the page start, inside the page; the asserts below
        // expect reopening to fall back to that page's start rather than begin a page at the
        // offset.
        reopen.readPosition = saved.readPositionStart + 3;
                // Same wait as in open, written out here because open would build a new engine,
                // whereas this engine is reopened in place.
                openResult = null;
        engine.openBook(file.getPath(), reopen);
        for (int i = 0; i < 500 && openResult == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlCurrentPosition restored = new AlCurrentPosition();
        engine.getPageCount(restored);
        // pageCurrent counts from 1, so 2 is the page that saved was read from, after one
        // NEXTPAGE.
        assertEquals(2, restored.pageCurrent);
        assertEquals(saved.readPositionStart, restored.readPositionStart);

        // A quote is marked in its colour behind its text.
        engine.setQuoteColors(0xFFFFFF00, 0xFFFF00FF, 0xFF0000FF);
        // A CITE bookmark in BLUE covering the restored page's first nine positions, from
        // readPositionStart to readPositionStart + 9.
        com.obrovex.engbook.forpublic.AlOneBookmark quote = new com.obrovex.engbook.forpublic.AlOneBookmark();
        quote.tp = EngBookMyType.TAL_BOOKMARK_TYPE.CITE;
        quote.color = EngBookMyType.TAL_BOOKMARK_COLOR.BLUE;
        quote.pos_start = restored.readPositionStart;
        quote.pos_end = restored.readPositionStart + 9;
        ArrayList<com.obrovex.engbook.forpublic.AlOneBookmark> quotes = new ArrayList<>();
        quotes.add(quote);
        // The page is rendered again after updateBookmarks, so the new mark appears in the bitmap.
        engine.updateBookmarks(quotes);
        AlBitmap quoted = engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        // Pixel (17, 16) lies in the quoted text near the top left, and the test expects exactly
        // the third colour given to setQuoteColors for the BLUE mark; pixel (470, 16) near the
        // right edge must stay white background.
        assertEquals(0xFF0000FF, quoted.bmp.getPixel(17, 16));
        assertEquals(android.graphics.Color.WHITE, quoted.bmp.getPixel(470, 16));

        // The search ignores case, since the upper-case query finds the lower-case word.
        // getTextByPosition needs pos_end + 1 to return the last letter, so a search result's
        // pos_end is inclusive.
        assertEquals(0, engine.findText("AARDVARK"));
        ArrayList<AlOneSearchResult> found = engine.getFindTextResult();
        assertEquals(1, found.size());
        assertEquals("aardvark", engine.getTextByPosition(found.get(0).pos_start, found.get(0).pos_end + 1, false));
    }

    @Test
    public void txtCharAcrossThe64KWindowIsReadOnce() throws Exception {
        // 65535 ASCII bytes, so the two bytes of "ж" straddle the parser's 64K window.
        StringBuilder sb = new StringBuilder();
        // 655 lines of 99 x's plus a newline make 65500 bytes, and 35 y's bring the total to
        // 65535. The two UTF-8 bytes of ж then sit at offsets 65535 and 65536, one on each side of
        // the 64K boundary.
        for (int i = 0; i < 655; i++)
            sb.append(new String(new char[99]).replace('\0', 'x')).append('\n');
        sb.append(new String(new char[35]).replace('\0', 'y')).append("жtail\n");
        File file = folder.newFile("long.txt");
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        // One hit means ж was read once and whole across the boundary; a split or doubled
        // character would make "yжtail" impossible to find.
        assertEquals(0, engine.findText("yжtail"));
        assertEquals(1, engine.getFindTextResult().size());
    }

    @Test
    public void opensFb2WithTitleAuthorsAndContents() throws Exception {
        // The file is encoded in windows-1251, as its XML declaration says, so the Cyrillic title
        // reads back right only if the declared encoding is applied.
        String fb2 = "<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n"
                + "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><description><title-info>"
                + "<author><first-name>Anna</first-name><last-name>Smith</last-name></author>"
                + "<book-title>Тихий дом</book-title></title-info></description>"
                + "<body><section><title><p>Chapter One</p></title><p>It was a quiet &amp; dark\n   night.</p>"
                + "<empty-line/><p>Second para.</p></section>"
                + "<section><title><p>Chapter Two</p></title><p>The end.</p></section></body>"
                + "<binary id=\"c.jpg\">QUJD</binary></FictionBook>";
        File file = folder.newFile("book.fb2");
        Files.write(file.toPath(), fb2.getBytes("windows-1251"));

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        // The rendered bitmap is not kept; pageText is then called twice, once for the assert
        // message and once for the check.
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        // The expected text shows how the parser handles the markup: &amp; is decoded, the newline
        // and indent inside a paragraph collapse to one space, empty-line gives a line holding a
        // single space, and each title stands on its own line.
        assertTrue(pageText(engine), pageText(engine).startsWith("Chapter One\nIt was a quiet & dark night.\n \nSecond para.\nChapter Two\nThe end."));

        AlBookProperties properties = engine.getBookProperties(false);
        assertEquals("Тихий дом", properties.title);
        // authors is a list, and its toString gives the bracketed form; first and last name are
        // joined by a space.
        assertEquals("[Anna Smith]", properties.authors.toString());
        // Each section title becomes one contents entry.
        assertEquals(2, properties.content.size());
        assertEquals("Chapter Two", properties.content.get(1).name);
        // positionS is where the entry's text starts; the 11 positions from there are exactly
        // "Chapter Two", so the end position passed here is exclusive.
        assertEquals("Chapter Two", engine.getTextByPosition(properties.content.get(1).positionS, properties.content.get(1).positionS + 11, false));
    }

    @Test
    public void opensOdtFromItsZip() throws Exception {
        // content.xml has two level-1 headings and a text:s space element, and styles.xml has a
        // master-style paragraph "Header".
        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content><office:body><office:text>"
                + "<text:h text:outline-level=\"1\">Part A</text:h><text:p>Alpha<text:s/>text</text:p>"
                + "<text:h text:outline-level=\"1\">Part B</text:h><text:p>Beta text</text:p>"
                + "</office:text></office:body></office:document-content>";
        String styles = "<office:document-styles><office:master-styles><text:p>Header</text:p></office:master-styles></office:document-styles>";
        File file = folder.newFile("book.odt");
        // styles.xml is written into the zip before content.xml.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("styles.xml"));
            zip.write(styles.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("content.xml"));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        // Only content.xml's body reaches the page: the Header paragraph from styles.xml is
        // absent, and text:s becomes a no-break space (U+00A0).
        assertEquals("Part A\nAlpha\u00a0text\nPart B\nBeta text", pageText(engine));
        AlBookProperties properties = engine.getBookProperties(false);
        // Both outline-level-1 text:h elements become contents entries.
        assertEquals(2, properties.content.size());
        assertEquals("Part B", properties.content.get(1).name);
    }

    @Test
    public void opensEpubInSpineOrder() throws Exception {
        File file = folder.newFile("book.epub");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            // The manifest lists b before a, but the spine puts a first; the expected text starts
            // with a's Harbour, so spine order decides. The opf is reached through container.xml's
            // full-path, and its hrefs resolve under the OPS folder.
            String[][] entries = {
                    {"mimetype", "application/epub+zip"},
                    {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>"},
                    {"OPS/book.opf", "<package><metadata><dc:title>Sea Tales</dc:title><dc:creator>Jo Ray</dc:creator></metadata>"
                            + "<manifest><item id=\"b\" href=\"text/b.xhtml\"/><item id=\"a\" href=\"text/a.xhtml\"/></manifest>"
                            + "<spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>"},
                    {"OPS/text/a.xhtml", "<html><head><title>x</title><style>p{}</style></head><body><h1>Harbour</h1><p>Ships<br/>wait.</p></body></html>"},
                    {"OPS/text/b.xhtml", "<html><body><h1>Storm</h1><p>Waves rise.</p></body></html>"},
            };
            for (String[] e : entries) {
                zip.putNextEntry(new java.util.zip.ZipEntry(e[0]));
                zip.write(e[1].getBytes(StandardCharsets.UTF_8));
            }
        }

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        // Neither the head's title nor its style text is on the page, and br splits a paragraph
        // into separate lines.
        assertEquals("Harbour\nShips\nwait.\nStorm\nWaves rise.", pageText(engine));
        AlBookProperties properties = engine.getBookProperties(false);
        assertEquals("Sea Tales", properties.title);
        assertEquals("[Jo Ray]", properties.authors.toString());
        // Contents come from the h1 headings, and Storm is the second of them.
        assertEquals("Storm", properties.content.get(1).name);
    }

    @Test
    public void opensHtmlSkippingHeadAndScript() throws Exception {
        // The head holds a title with an entity and a script whose "<" must not be read as markup;
        // the body uses br and a p that is never closed.
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Notes &amp; Days</title>"
                + "<script>var x = 1 < 2;</script></head><body><h2>Monday</h2><p>Rain<br>again<p>Tuesday &#x263A;</body></html>";
        File file = folder.newFile("page.html");
        Files.write(file.toPath(), html.getBytes(StandardCharsets.UTF_8));

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        // The script text and the head's title are absent, the second p ends the first without a
        // closing tag, and &#x263A; is decoded to U+263A.
        assertEquals("Monday\nRain\nagain\nTuesday \u263A", pageText(engine));
        AlBookProperties properties = engine.getBookProperties(false);
        // The title comes from the head's title element with &amp; decoded.
        assertEquals("Notes & Days", properties.title);
        assertEquals("Monday", properties.content.get(0).name);
    }

    @Test
    public void opensDocxWithHeadings() throws Exception {
        File file = folder.newFile("book.docx");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("docProps/core.xml"));
            // docProps/core.xml supplies the title and the author.
            zip.write("<cp:coreProperties><dc:title>Field Notes</dc:title><dc:creator>Lee Park</dc:creator></cp:coreProperties>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("word/document.xml"));
            // The paragraph styled Heading1 gives the contents entry. The second paragraph's two
            // runs join into one line, and the space at the end of the first run is kept by
            // xml:space preserve.
            zip.write(("<w:document><w:body><w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr><w:r><w:t>Spring</w:t></w:r></w:p>"
                    + "<w:p><w:r><w:t xml:space=\"preserve\">Birds </w:t></w:r><w:r><w:t>sing.</w:t></w:r></w:p>"
                    + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        assertEquals("Spring\nBirds sing.", pageText(engine));
        AlBookProperties properties = engine.getBookProperties(false);
        assertEquals("Field Notes", properties.title);
        assertEquals("[Lee Park]", properties.authors.toString());
        assertEquals("Spring", properties.content.get(0).name);
    }

    @Test
    public void opensRtfWithCodePageAndUnicode() throws Exception {
        // Code page 1251 is declared, and the backslash-quote hex escapes give the Cyrillic word
        // the test expects. The u9731 control word is decimal for U+2603, with "?" as its
        // fallback, and the title and author come from the info group.
        String rtf = "{\\rtf1\\ansi\\ansicpg1251{\\fonttbl{\\f0 Times;}}{\\info{\\title Winter}{\\author Ivan}}"
                + "{\\*\\generator Writer;}\\pard \\'cf\\'f0\\'e8\\'e2\\'e5\\'f2 world\\par\r\n"
                + "Snow \\u9731?falls\\line {\\b bold} end\\par}";
        File file = folder.newFile("book.rtf");
        // The file bytes are plain ASCII, so all non-ASCII text has to come from the escapes.
        Files.write(file.toPath(), rtf.getBytes(StandardCharsets.US_ASCII));

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        // The "?" after u9731 is dropped, par and line both end lines, the CRLF in the source adds
        // nothing, the bold group leaves only its text, and the font table and generator group add
        // no text at all.
        assertEquals("Привет world\nSnow \u2603falls\nbold end", pageText(engine));
        AlBookProperties properties = engine.getBookProperties(false);
        assertEquals("Winter", properties.title);
        assertEquals("[Ivan]", properties.authors.toString());
    }

    /**
     * Writes the low size bytes of value big-endian at offset at, the last byte taking the lowest
     * eight bits; for example, put(b, 0, 0x0102, 2) stores 0x01 then 0x02.
     */
    private static void put(byte[] b, int at, int value, int size) {
        for (int i = size - 1; i >= 0; i--, value >>= 8)
            b[at + i] = (byte) value;
    }

    @Test
    public void opensPalmDocCompressedMobi() throws Exception {
        File file = folder.newFile("book.mobi");
        Files.write(file.toPath(), mobi());

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        // Tags are stripped, the h1 starts its own line and the compressed run is expanded, which
        // gives exactly this text.
        assertEquals("Dawn\nabcabcabc x", pageText(engine));
        AlBookProperties properties = engine.getBookProperties(false);
        // The title is the full name stored after the EXTH block. The author is the EXTH entry
        // "Kim ", which the test expects without its trailing space.
        assertEquals("Sun!", properties.title);
        assertEquals("[Kim]", properties.authors.toString());
        assertEquals("Dawn", properties.content.get(0).name);
    }

    /** A PalmDOC-compressed MOBI book "Sun!" by Kim: a "Dawn" heading, then "abcabcabc x". */
    public static byte[] mobi() throws Exception {
        // Record 1 holds the HTML text with a compressed middle part, its closing markup and one
        // trailing byte.
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        text.write("<html><body><h1>Dawn</h1><p>abc".getBytes(StandardCharsets.US_ASCII));
        text.write(new byte[]{(byte) 0x80, 0x1B, (byte) 0xF8}); // "abc" again twice over, then " x"
        text.write("</p></body></html>".getBytes(StandardCharsets.US_ASCII));
        text.write(0); // trailing multibyte entry: (0 & 3) + 1 byte

        // Record 0 is laid out as a 16-byte lead, 232 bytes counted from the MOBI tag, a 24-byte
        // EXTH block, and 8 bytes holding the four-byte full name followed by zero padding.
        byte[] r0 = new byte[16 + 232 + 24 + 8];
        put(r0, 0, 2, 2); // PalmDOC compression
        put(r0, 8, 1, 2); // one text record
        System.arraycopy("MOBI".getBytes(StandardCharsets.US_ASCII), 0, r0, 16, 4);
        put(r0, 20, 232, 4);
        put(r0, 28, 65001, 4);
        put(r0, 84, 16 + 232 + 24, 4); // full name after the EXTH block
        put(r0, 88, 4, 4);
        put(r0, 128, 0x40, 4);
        put(r0, 0xf2, 1, 2);
        // The EXTH block begins where the 232 bytes counted from offset 16 end.
        int exth = 16 + 232;
        System.arraycopy("EXTH".getBytes(StandardCharsets.US_ASCII), 0, r0, exth, 4);
        put(r0, exth + 4, 24, 4);
        put(r0, exth + 8, 1, 4);
        put(r0, exth + 12, 100, 4);
        put(r0, exth + 16, 12, 4);
        // "Kim " is padded with a space to four bytes, so the 20 bytes before it plus these 4 fill
        // the 24-byte EXTH block exactly.
        System.arraycopy("Kim ".getBytes(StandardCharsets.US_ASCII), 0, r0, exth + 20, 4);
        System.arraycopy("Sun!".getBytes(StandardCharsets.US_ASCII), 0, r0, 16 + 232 + 24, 4);

        byte[] r1 = text.toByteArray();
        // The PDB is a 78-byte header, two 8-byte record entries, then record 0 at offset 94 and
        // record 1 straight after it.
        byte[] pdb = new byte[78 + 16 + r0.length + r1.length];
        System.arraycopy("BOOKMOBI".getBytes(StandardCharsets.US_ASCII), 0, pdb, 60, 8);
        put(pdb, 76, 2, 2);
        // Record 0 starts at 94 = 78 + 16, and record 1 starts at 94 plus the length of r0.
        put(pdb, 78, 94, 4);
        put(pdb, 86, 94 + r0.length, 4);
        System.arraycopy(r0, 0, pdb, 94, r0.length);
        System.arraycopy(r1, 0, pdb, 94 + r0.length, r1.length);
        return pdb;
    }

    /**
     * A solid 20x30 PNG of one colour, so the centre pixel of a rendered page shows which picture
     * is on it.
     */
    private static byte[] png(int color) throws Exception {
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(20, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void opensCbzAPicturePerPageInNameOrder() throws Exception {
        File file = folder.newFile("comic.cbz");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            // The entries are added as p02, then p01, yet page one must be the red p01, so
            // pictures are ordered by name, not by zip order.
            zip.putNextEntry(new java.util.zip.ZipEntry("p02.png"));
            zip.write(png(android.graphics.Color.BLUE));
            zip.putNextEntry(new java.util.zip.ZipEntry("p01.png"));
            zip.write(png(android.graphics.Color.RED));
            zip.putNextEntry(new java.util.zip.ZipEntry("info.txt"));
            zip.write("x".getBytes(StandardCharsets.US_ASCII));
        }

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        AlBitmap page = engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 400, 600);
        // (200, 300) is the centre of the 400 by 600 page.
        assertEquals(android.graphics.Color.RED, page.bmp.getPixel(200, 300));
        AlCurrentPosition position = new AlCurrentPosition();
        engine.getPageCount(position);
        // info.txt is not counted, leaving two pages for the two pictures.
        assertEquals(2, position.pageCount);
        AlBitmap next = engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.NEXT, 400, 600);
        assertEquals(android.graphics.Color.BLUE, next.bmp.getPixel(200, 300));
    }

    @Test
    public void damagedCbrEndsInError() throws Exception {
        File file = folder.newFile("broken.cbr");
        // The same seven opening bytes that rar() writes, followed by three stray bytes and
        // nothing else.
        Files.write(file.toPath(), new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00, 1, 2, 3});
        open(file);
        // openBook still returns 0 inside open, and the damage shows only as an ERROR
        // notification.
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.ERROR, openResult);
    }

    @Test
    public void scanOfCbzGivesItsFirstPictureAsCover() throws Exception {
        File file = folder.newFile("cover.cbz");
        byte[] first = png(android.graphics.Color.RED);
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("b.png"));
            zip.write(png(android.graphics.Color.BLUE));
            zip.putNextEntry(new java.util.zip.ZipEntry("a.png"));
            zip.write(first);
        }
        AlBookOptions options = new AlBookOptions();
        options.needCoverData = true;
        // scanMetaData runs on a fresh engine that has opened nothing; with needCoverData set it
        // must return a.png, which comes first by name although it was added second.
        AlBookProperties properties = new AlBookEng().scanMetaData(file.getPath(), options);
        // Arrays.equals requires the cover bytes to be exactly the stored PNG, not a re-encoded
        // image.
        assertTrue(java.util.Arrays.equals(first, properties.coverImageData));
    }

    /** Appends a RAR 4 block: its header CRC (low 16 bits of CRC32) and then the header. */
    private static void rarBlock(java.io.ByteArrayOutputStream out, byte[] head) {
        // ByteArrayOutputStream.write keeps only the low eight bits of each int, so the two writes
        // give the CRC's low 16 bits, low byte first.
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(head);
        out.write((int) crc.getValue());
        out.write((int) crc.getValue() >> 8);
        out.write(head, 0, head.length);
    }

    @Test
    public void opensCbrThroughJunrar() throws Exception {
        File file = folder.newFile("comic.cbr");
        // p02 is added before p01, yet the page order must still follow the names, red p01 first.
        Files.write(file.toPath(), rar(new String[]{"p02.png", "p01.png"},
                new byte[][]{png(android.graphics.Color.BLUE), png(android.graphics.Color.RED)}));

        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        assertEquals(android.graphics.Color.RED, engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 400, 600).bmp.getPixel(200, 300));
        assertEquals(android.graphics.Color.BLUE, engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.NEXT, 400, 600).bmp.getPixel(200, 300));
    }

    /** A RAR (stored, not compressed) of the given files. */
    public static byte[] rar(String[] names, byte[][] contents) throws Exception {
        // Fixed opening bytes and a first block, then a header and its data for each file, then
        // fixed closing bytes.
        java.io.ByteArrayOutputStream rar = new java.io.ByteArrayOutputStream();
        rar.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
        rarBlock(rar, new byte[]{0x73, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0});
        for (int i = 0; i < names.length; i++) {
            byte[] data = contents[i];
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(data);
            byte[] head = new byte[30 + names[i].length()];
            head[0] = 0x74;
            putLe(head, 1, 0x8000, 2);
            // The header size is head.length + 2 because rarBlock puts the two CRC bytes in front
            // of head; the head itself is a fixed 30 bytes plus the name's ASCII bytes.
            putLe(head, 3, head.length + 2, 2);
            putLe(head, 5, data.length, 4);
            putLe(head, 9, data.length, 4);
            // CRC32 of the data that follows this header.
            putLe(head, 14, (int) crc.getValue(), 4);
            putLe(head, 18, 0x5a210000, 4);
            head[22] = 20;
            head[23] = 0x30;
            putLe(head, 24, names[i].length(), 2);
            putLe(head, 26, 0x20, 4);
            System.arraycopy(names[i].getBytes(StandardCharsets.US_ASCII), 0, head, 30, names[i].length());
            rarBlock(rar, head);
            // The data follows its header unchanged, as the archive stores it without compression.
            rar.write(data);
        }
        rar.write(new byte[]{(byte) 0xc4, 0x3d, 0x7b, 0x00, 0x40, 0x07, 0x00});
        return rar.toByteArray();
    }

    /**
     * Little-endian counterpart of put, lowest byte first: putLe(b, 0, 0x0102, 2) stores 0x02 then
     * 0x01, and a value of -1 fills every byte with 0xFF.
     */
    private static void putLe(byte[] b, int at, int value, int size) {
        for (int i = 0; i < size; i++, value >>= 8)
            b[at + i] = (byte) value;
    }

    /**
     * Writes one 128-byte directory entry at offset at. It holds the name as two-byte
     * little-endian chars, the name's byte length including a terminating zero char, the type, the
     * right-sibling and child ids, the first sector and the size.
     */
    private static void dirEntry(byte[] b, int at, String name, int type, int right, int child, int start, int size) {
        for (int i = 0; i < name.length(); i++)
            putLe(b, at + i * 2, name.charAt(i), 2);
        // For example, "Root Entry" has 10 chars, so its name length is 22 bytes.
        putLe(b, at + 0x40, (name.length() + 1) * 2, 2);
        b[at + 0x42] = (byte) type;
        putLe(b, at + 0x44, -1, 4);
        putLe(b, at + 0x48, right, 4);
        putLe(b, at + 0x4c, child, 4);
        putLe(b, at + 0x74, start, 4);
        putLe(b, at + 0x78, size, 4);
    }

    @Test
    public void opensWordDocThroughItsPieceTable() throws Exception {
        File doc = folder.newFile("book.doc");
        Files.write(doc.toPath(), wordDoc());

        AlBookEng engine = open(doc);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        // The field code " PAGE " between the 0x13 and 0x14 marks is dropped and only its result 2
        // is kept. Each CR ends a paragraph, with no empty line after the last one, and é comes
        // through windows-1252.
        assertEquals("Caf\u00e9 opens\n2 late", pageText(engine));
    }

    /** A Word 97 file (compound file, piece table) whose text is "Café opens", a PAGE field showing 2, "late". */
    public static byte[] wordDoc() throws Exception {
        // windows-1252 gives one byte per character, so text.length serves as both the character
        // count and the byte count below.
        byte[] text = "Caf\u00e9 opens\r\u0013 PAGE \u00142\u0015 late\r".getBytes("windows-1252");
        // 19 sectors of 512 bytes: the 512-byte header comes first, then sectors 0 to 17, so
        // sector n starts at 512 * (n + 1).
        byte[] file = new byte[512 * 19];
        // header: signature, byte order, 512-byte sectors, one FAT sector (0), directory at 1
        putLe(file, 0, 0xE011CFD0, 4);
        putLe(file, 4, 0xE11AB1A1, 4);
        putLe(file, 26, 3, 2);
        putLe(file, 28, 0xFFFE, 2);
        putLe(file, 30, 9, 2);
        putLe(file, 32, 6, 2);
        putLe(file, 44, 1, 4);
        putLe(file, 48, 1, 4);
        putLe(file, 56, 4096, 4);
        putLe(file, 60, -2, 4);
        putLe(file, 68, -2, 4);
        // Only the first of the 109 FAT slots in the header is used, and it names sector 0; the
        // rest are filled with -1.
        for (int i = 0; i < 109; i++)
            putLe(file, 76 + i * 4, i == 0 ? 0 : -1, 4);
        // FAT: sector 0 FAT, 1 directory, 2-9 WordDocument, 10-17 1Table
        int fat = 512;
        for (int i = 0; i < 128; i++)
            putLe(file, fat + i * 4, -1, 4);
        putLe(file, fat, -3, 4);
        putLe(file, fat + 4, -2, 4);
        // Each sector is chained to the next, and the chains end at 9 and 17. This gives two
        // chains of 8 sectors, 4096 bytes each, matching the stream sizes in the directory.
        for (int i = 2; i <= 17; i++)
            putLe(file, fat + i * 4, i == 9 || i == 17 ? -2 : i + 1, 4);
        int dir = 512 * 2;
        // Root Entry's child is entry 1, WordDocument, whose right sibling is entry 2, 1Table; the
        // two streams start at sectors 2 and 10.
        dirEntry(file, dir, "Root Entry", 5, -1, 1, -2, 0);
        dirEntry(file, dir + 128, "WordDocument", 2, 2, -1, 2, 4096);
        dirEntry(file, dir + 256, "1Table", 2, -1, -1, 10, 4096);
        // Sector 2, the first sector of the WordDocument stream.
        int word = 512 * 3;
        putLe(file, word, 0xA5EC, 2);
        putLe(file, word + 0x0a, 0x0200, 2);
        putLe(file, word + 0x4c, text.length, 4);
        // 0 and 21 are the start and byte length of the block written at table below: one byte, a
        // four-byte length of 16, then sixteen bytes.
        putLe(file, word + 0x1a2, 0, 4);
        putLe(file, word + 0x1a6, 21, 4);
        // The text sits at offset 0x800 of the WordDocument stream, still inside its 4096 bytes.
        System.arraycopy(text, 0, file, word + 0x800, text.length);
        // Sector 10, the first sector of 1Table.
        int table = 512 * 11;
        // The single piece covers characters 0 to text.length, so the whole text is one run.
        file[table] = 2;
        putLe(file, table + 1, 16, 4);
        putLe(file, table + 5, 0, 4);
        putLe(file, table + 9, text.length, 4);
        // The piece's file position is 0x40000000 combined with 0x800 * 2, derived from offset
        // 0x800 where the text was copied.
        putLe(file, table + 13 + 2, 0x40000000 | (0x800 * 2), 4);
        return file;
    }

    @Test
    public void opensFb3Body() throws Exception {
        File file = folder.newFile("book.fb3");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("fb3/description.xml"));
            // description.xml holds a title this test never checks; only body.xml's section
            // reaches the page and the contents.
            zip.write("<fb3-description><title><main>Ignored here</main></title></fb3-description>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("fb3/body.xml"));
            zip.write("<fb3-body><section><title><p>Opening</p></title><p>First words.</p></section></fb3-body>".getBytes(StandardCharsets.UTF_8));
        }
        AlBookEng engine = open(file);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.OK, openResult);
        engine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, 480, 640);
        assertEquals("Opening\nFirst words.", pageText(engine));
        // The section's title is the first contents entry.
        assertEquals("Opening", engine.getBookProperties(false).content.get(0).name);
    }

    @Test
    public void unreadableBookEndsInError() throws Exception {
        // The path was never created. openBook still returns 0, the result is ERROR, and
        // getPageCount then answers -1.
        AlBookEng engine = open(new File(folder.getRoot(), "missing.txt"));
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.ERROR, openResult);
        assertEquals(-1, engine.getPageCount(new AlCurrentPosition()));

        File damaged = folder.newFile("damaged.epub");
        // These seven bytes are far too short for an EPUB archive, and opening must still end in
        // ERROR.
        Files.write(damaged.toPath(), new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        open(damaged);
        assertEquals(EngBookMyType.TAL_NOTIFY_RESULT.ERROR, openResult);
    }
}
