/*
 * Runs one reader check per book format. Each parameter row names a file, the title the library
 * lists it under, words its first page must hold, the MIME type it is handed over with, and its
 * content. Each run writes the content into a temporary folder, opens it through ReaderJobsTest's
 * hand-over and library tap, and reads the first page's text back from the engine.
 */
package com.zalratec.books.gui.activities;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/**
 * A book of each text format the engine reads, handed over by another app and tapped in
 * the library, opens in the reader, whose first page holds the book's own first words.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReaderFormatsTest {
    /**
     * Gives each run its own directory for the book file, which JUnit removes after the run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The name pattern "{0}" labels each run by its file name, e.g. "book.epub". Rows are passed
     * to the constructor by position, so each row needs exactly five values in the constructor's
     * order.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> books() {
        // A single content string is the whole file, written as UTF-8 text. More strings are zip
        // entry name and content pairs, so the EPUB row's eight strings become four entries,
        // beginning with "mimetype". The FB2 row reuses ReaderJobsTest's shared book, whose first
        // chapter is titled "Chapter One".
        return Arrays.asList(new Object[][] {
                {"book.fb2", "Test Book", "Chapter One", "application/x-fictionbook+xml", new String[] {ReaderJobsTest.FB2}},
                {"book.epub", "Sea Tales", "Harbour", "application/epub+zip", new String[] {
                        "mimetype", "application/epub+zip",
                        "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>",
                        "OPS/book.opf", "<package><metadata><dc:title>Sea Tales</dc:title><dc:creator>Jo Ray</dc:creator></metadata>"
                                + "<manifest><item id=\"a\" href=\"a.xhtml\"/></manifest><spine><itemref idref=\"a\"/></spine></package>",
                        "OPS/a.xhtml", "<html><body><h1>Harbour</h1><p>Ships wait.</p></body></html>"}},
                {"page.html", "Notes & Days", "Monday", "text/html", new String[] {
                        "<html><head><title>Notes &amp; Days</title></head><body><h2>Monday</h2><p>Rain again</p></body></html>"}},
                {"notes.docx", "Field Notes", "Spring", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", new String[] {
                        "docProps/core.xml", "<cp:coreProperties><dc:title>Field Notes</dc:title></cp:coreProperties>",
                        "word/document.xml", "<w:document><w:body><w:p><w:pPr><w:pStyle w:val=\"Heading1\"/></w:pPr>"
                                + "<w:r><w:t>Spring</w:t></w:r></w:p><w:p><w:r><w:t>Birds sing.</w:t></w:r></w:p></w:body></w:document>"}},
                {"winter.rtf", "Winter", "Hello world", "application/rtf", new String[] {
                        "{\\rtf1\\ansi{\\info{\\title Winter}}\\pard Hello world\\par}"}},
                {"parts.odt", "Spare Parts", "Alpha text", "application/vnd.oasis.opendocument.text", new String[] {
                        "meta.xml", "<office:document-meta><office:meta><dc:title>Spare Parts</dc:title></office:meta></office:document-meta>",
                        "content.xml", "<office:document-content><office:body><office:text><text:h text:outline-level=\"1\">Part A</text:h>"
                                + "<text:p>Alpha text</text:p></office:text></office:body></office:document-content>"}},
                {"tale.fb3", "Night Tale", "First words", "application/octet-stream", new String[] {
                        "fb3/description.xml", "<fb3-description><title><main>Night Tale</main></title></fb3-description>",
                        "fb3/body.xml", "<fb3-body><section><title><p>Opening</p></title><p>First words.</p></section></fb3-body>"}},
                {"story.txt", "Story", "Once upon a time", "text/plain", new String[] {"Once upon a time\nthere was a reader.\n"}},
        });
    }

    private final String name;
    private final String title;
    private final String firstWords;
    private final String type;
    /**
     * One string means a plain file; an even count above one means a zip archive. The choice is
     * made in opensAndShowsThePage.
     */
    private final String[] content;

    public ReaderFormatsTest(String name, String title, String firstWords, String type, String[] content) {
        this.name = name;
        this.title = title;
        this.firstWords = firstWords;
        this.type = type;
        this.content = content;
    }

    @After
    public void offScreen() {
        // ReaderJobsTest.screen is static, and settle draws it on every frame. Clearing it keeps
        // this run's activity from being drawn in the next run.
        ReaderJobsTest.screen = null;
    }

    @Test
    public void opensAndShowsThePage() throws Exception {
        // A length of exactly one picks a plain file. zip reads the array in pairs, so an odd
        // count above one would run past its end.
        File file = content.length == 1
                ? ReaderJobsTest.write(folder.getRoot(), name, content[0])
                : ReaderJobsTest.zip(folder.getRoot(), name, content);
        // open waits for the library to list the title before it taps, so the title must match
        // what the program reads from the book. For example, "Notes & Days" comes from the HTML
        // title's escaped ampersand.
        ReaderActivity reader = (ReaderActivity) ReaderJobsTest.open(file, type, title);
        String text = ReaderJobsTest.pageText(reader);
        // The message joins the file name and the shown text, so a failing row tells what its page
        // held instead.
        assertTrue(name + ": " + text, text.contains(firstWords));
    }
}
