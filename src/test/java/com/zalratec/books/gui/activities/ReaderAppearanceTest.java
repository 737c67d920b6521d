/*
 * Runs the reader's appearance settings end to end under Robolectric. Each test writes an FB2 book
 * into a temporary folder, hands it to the program as a VIEW intent, and taps the book in the
 * library to start the reader. It then works the settings tab by clicks, synthetic finger taps and
 * drags. The static field screen links the helpers: settle draws that activity's window on every
 * frame while the paused main looper advances. Results are read from stored user settings, from
 * the engine's page count and from the pixels of the page bitmap the viewer shows, and every input
 * is followed by settle so that posted work, layout and redraws have run.
 */
package com.zalratec.books.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalratec.books.StartLauncher;
import com.zalratec.books.gui.fragments.ReaderInterfaceFragment;
import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.obrovex.engbook.bookobj.AlBookEng;
import com.obrovex.engbook.forpublic.AlCurrentPosition;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reader appearance from the program's start, with a book the test writes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReaderAppearanceTest {
    /**
     * A fresh root per test, so the book.fb2 that library writes never carries over from one test
     * to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leave() {
        // screen is static; clearing it stops settle in the next test from drawing this test's
        // activity before tap sets the new reader.
        screen = null;
    }

    /** An FB2 book of many paragraphs, so that it fills several pages. */
    static String book(String title) {
        // The title goes into title-info, which is the text the library shows and that tap later
        // looks for by exact match.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><description><title-info>"
                + "<author><first-name>Anna</first-name><last-name>Tester</last-name></author><book-title>" + title
                + "</book-title><lang>en</lang></title-info></description><body>");
        // Three chapters, each with a title paragraph and 30 body paragraphs, give 93 paragraphs
        // in all. That is enough text for a change of font size or margins to move the page count.
        for (int c = 1; c <= 3; c++) {
            sb.append("<section><title><p>Chapter ").append(c).append("</p></title>");
            for (int p = 1; p <= 30; p++) {
                sb.append("<p>Paragraph ").append(c).append(".").append(p).append(" of the story goes on.</p>");
            }
            sb.append("</section>");
        }
        // Closing body and the root element keeps the document well formed for the parser.
        return sb.append("</body></FictionBook>").toString();
    }

    /** Hands the book over as a VIEW intent (the library adds it) and returns the library screen. */
    public static Activity library(File dir, String title) throws Exception {
        // Uses the generated book, whose title matches the one the tests later tap.
        return library(dir, title, book(title));
    }

    static Activity library(File dir, String title, String fb2) throws Exception {
        // The file name is fixed, so a second call with the same folder overwrites the earlier
        // book.
        File file = new File(dir, "book.fb2");
        Files.write(file.toPath(), fb2.getBytes(StandardCharsets.UTF_8));
        // Granted before launch, so the program starts with all-files storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A file Uri with the FB2 MIME type, sent under ACTION_VIEW with the default category,
        // just as another app would share the book.
        intent.setDataAndType(Uri.fromFile(file), "application/x-fictionbook+xml");
        return StartLauncher.startProgram(intent);
    }

    /** The intent the last tap on a book started. */
    static Intent readerIntent;

    /** Taps the book in the library and starts the reader that the tap asks for. */
    public static ReaderActivity tap(Activity main, String title) throws Exception {
        // The match is on the title's TextView, which need not be the clickable view itself.
        View item = find(main.getWindow().getDecorView(), title);
        assertNotNull("the library lists the book", item);
        // Climbs to the nearest ancestor with a click listener, such as a list row. If no ancestor
        // has one, the climb ends in an exception rather than a null.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The reader may start only after posted or background work finishes. The loop polls up to
        // 500 times, sleeping 20 ms each round (about 10 s of wall time), and idles the main
        // looper each time so that posted callbacks run.
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records startActivity intents instead of launching them; this pulls the
            // next one recorded.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("a tap on the book starts the reader", next);
        // Overwritten by every tap, so it always holds the intent of the latest tap.
        readerIntent = next;
        // The recorded intent is launched by hand through the program's start, and the result is
        // cast to the reader screen.
        ReaderActivity reader = (ReaderActivity) StartLauncher.startProgram(next);
        // Set before settle, so the reader's window is drawn on each frame of the next 1000 ms.
        screen = reader;
        settle(1000);
        return reader;
    }

    static ReaderActivity open(File dir, String title) throws Exception {
        return tap(library(dir, title), title);
    }

    /** Opens the reader's settings panel as the centre tap does, and returns its appearance tab. */
    public static ReaderSettingsTabFragment settingsTab(ReaderActivity reader) throws Exception {
        // The interface fragment can sit under another fragment, so the search goes through child
        // managers.
        ReaderInterfaceFragment ui = (ReaderInterfaceFragment) fragment(reader.getSupportFragmentManager(), ReaderInterfaceFragment.class);
        ui.showSettingsPanel(false);
        // Each settle lets the panel, and then the pager, create their fragments. Without it, the
        // tab would not exist yet, the search would return null and tests would fail on a null
        // tab.
        settle(500);
        // Page 1 of the pager holds the appearance tab that this helper returns.
        ui.settingsPager.setCurrentItem(1);
        settle(500);
        return (ReaderSettingsTabFragment) fragment(reader.getSupportFragmentManager(), ReaderSettingsTabFragment.class);
    }

    /**
     * A depth-first search over each manager's fragments and their child managers, in list order.
     * It returns the first instance of type it meets and null when there is none.
     */
    static Fragment fragment(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = fragment(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static void dumpF(FragmentManager fm, String ind) {
        for (Fragment f : fm.getFragments()) { System.out.println("F " + ind + f + " added=" + f.isAdded() + " view=" + (f.getView() != null)); dumpF(f.getChildFragmentManager(), ind + "  "); }
    }

    /**
     * A depth-first search in child order. contentEquals compares characters, so styled or spanned
     * text with the same characters still matches; the result is null when no TextView matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity on screen, whose window the display draws each frame. */
    static Activity screen;

    /** Lets time pass as on a device: the main looper runs and the screen's window is drawn each frame. */
    static void settle(long millis) throws InterruptedException {
        // A single bitmap, created on the first drawn frame at the decor view's size, is reused
        // for every later frame.
        Bitmap frame = null;
        // The loop runs until both the looper clock and the wall clock have moved on by millis.
        // idleFor moves SystemClock itself, while sleep gives real background threads time, so the
        // later of the two decides. For example, settle(1000) makes about 62 rounds of 16 ms;
        // settle(0) returns at once.
        for (long end = SystemClock.uptimeMillis() + millis, wall = System.currentTimeMillis() + millis; SystemClock.uptimeMillis() < end || System.currentTimeMillis() < wall; ) {
            Thread.sleep(16);
            // In PAUSED mode nothing runs on the main looper unless it is idled; this runs every
            // task due within the next 16 ms, such as animation frames.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // A finishing activity is skipped, so nothing is drawn after finish() until tap sets a
            // new screen.
            if (screen != null && !screen.isFinishing()) {
                View root = screen.getWindow().getDecorView();
                if (frame == null) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // Drawing the decor view runs every view's onDraw as a display frame would. The
                // pixels themselves are thrown away.
                root.draw(new Canvas(frame));
            }
        }
    }

    /** The settings tab scrolls the view into sight, and a finger taps the window at the view's middle. */
    public static void fingerTap(View view) throws Exception {
        // With immediate set to true, scrolling parents bring the whole view into sight without
        // animation, so the location read next is final.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates. For example, a view at (40, 600) sized 200 by 80 is
        // tapped at (140, 640).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent to the root view, the events go through the same dispatch as a real touch, so
        // anything lying over the view gets them first. Both events share down time t, and the up
        // follows 50 ms later, which is a short tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives click handlers, redraws and animations time to run before the caller checks
        // results.
        settle(300);
    }

    /** A finger drags the slider from its bottom to its top edge. */
    static void dragUp(View slider) throws Exception {
        // From the last pixel row inside the view to the first one.
        drag(slider, slider.getHeight() - 1, 0);
    }

    /** A finger drags along the view's vertical centre line from y = from to y = to. */
    static void drag(View view, float from, float to) throws Exception {
        // Unlike fingerTap, this sends events straight to the view in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves, 20 ms apart, each going a tenth of the way. For a drag from 0 to 99 the moves
        // land at y = 9.9, 19.8 and so on up to 99.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
        }
        // The up comes 20 ms after the last move, at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, to, 0));
        // 1500 ms gives the reader time to lay out again and redraw the page before any assertion.
        settle(1500);
    }

    /** A finger goes down on the view at (its middle, y = from) through the window, rests there for hold ms and moves to y = to. */
    public static void fingerDrag(View view, long hold, float from, float to) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The y values are the view's top in the window plus the offsets from and to, so the root
        // can hit-test the gesture like a real touch.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + from, 0));
        // The finger stays down while hold ms pass on the looper, which is what a long press
        // needs; with a hold of 0 the moves follow at once.
        settle(hold);
        for (int i = 1; i <= 10; i++) {
            // Event times come from the current uptime because settle has moved the clock on. The
            // down time stays t, so every move belongs to the same gesture.
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, at[1] + from + (to - from) * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, at[1] + to, 0));
        settle(1500);
    }

    /** The pages the text engine lays the open book out in. */
    static int enginePages(ReaderActivity reader) {
        // The root engine, cast to AlBookEng, fills a fresh AlCurrentPosition, and its pageCount
        // is then read back.
        AlCurrentPosition position = new AlCurrentPosition();
        ((AlBookEng) reader.presenter.bookManager.getCurrentBook().getBookEngine().getRootBookEngine()).getPageCount(position);
        return position.pageCount;
    }

    @Test
    public void fontSizeSliderMakesMorePages() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Appearance Book");
        // This page count, taken before any change, is the baseline for the comparison.
        int pages = enginePages(reader);
        ReaderSettingsTabFragment tab = settingsTab(reader);
        // The rounded value is the size shown, which the assertion later compares with the stored
        // size.
        int size = tab.vsFontSize.getRoundedProgressValue();

        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        // Copied because the viewer can draw over or swap its current bitmap; sameAs against the
        // same object would always match.
        Bitmap shown = viewer.currentPage.bmp.copy(Bitmap.Config.ARGB_8888, false);

        // A drag to the top edge raises the slider's value.
        dragUp(tab.vsFontSize);

        assertTrue("a bigger font is stored", reader.presenter.userSettings.loadFontSize() > size);
        assertTrue("a bigger font makes more pages", enginePages(reader) > pages);
        // The reader's own count must follow the engine's new layout, not keep the old count.
        assertEquals("the reader counts the new pages", enginePages(reader), reader.presenter.bookManager.getCurrentBook().getDocumentPagesCount());
        assertTrue("the reader shows the page in the bigger font", !viewer.currentPage.bmp.sameAs(shown));
    }

    @Test
    public void tapsOnTheFontNameGoRoundTheFonts() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Fonts Book");
        ReaderSettingsTabFragment tab = settingsTab(reader);
        // With more than one font, the wrap back to the first shows up as a change and then a
        // return.
        int fonts = tab.fonts.size();
        assertTrue(fonts > 1);
        String first = tab.fonts.get(tab.fontIndex).fileName;

        // One tap per font cycles through the whole list. With 3 fonts starting at index 1, the
        // taps pick 2, then 0, then 1, so the name stored at the end is the first one again.
        for (int i = 0; i < fonts; i++) {
            fingerTap(tab.vFontClickable);
            if (i == 0) {
                assertTrue("a tap picks the next font",
                        !first.equals(reader.presenter.userSettings.loadFontName()));
            }
        }
        assertEquals("after the last font the first comes again", first, reader.presenter.userSettings.loadFontName());
    }

    @Test
    public void aTapOnMoreSettingsShowsThemAndASecondHidesThem() throws Exception {
        ReaderSettingsTabFragment tab = settingsTab(open(folder.getRoot(), "More Book"));
        // The toggle zone is tapped the way a finger would, so each expansion goes through the
        // real touch path.
        fingerTap(tab.settingsToggleTapZone);
        assertTrue("more settings are shown", tab.settingsPanelHelper.expanded);
        assertEquals(tab.getString(com.zalratec.books.R.string.tvLessSettings), tab.settingsPanelHelper.arrowToggleText.getText().toString());
        fingerTap(tab.settingsToggleTapZone);
        assertTrue("a second tap hides them", !tab.settingsPanelHelper.expanded);
    }

    @Test
    public void aTapOnTheDisableMarginsRowAsksFirst() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "No Margins Book");
        ReaderSettingsTabFragment tab = settingsTab(reader);
        // The disable-margins row sits in the more-settings part, which must be expanded before it
        // can be tapped.
        fingerTap(tab.settingsToggleTapZone);
        fingerTap(tab.vDisableMarginsTapZone);
        assertNotNull("the disable-margins dialog is shown",
                fragment(reader.getSupportFragmentManager(), com.zalratec.books.gui.fragments.DisableMarginsDialogFragment.class));
    }

    @Test
    public void marginsSliderChangesTheMargins() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Margins Book");
        int pages = enginePages(reader);
        ReaderSettingsTabFragment tab = settingsTab(reader);

        // A drag from the top edge down to the bottom row moves the slider to its lowest step.
        drag(tab.vsFieldsSize, 0, tab.vsFieldsSize.getHeight() - 1);
        assertEquals("the narrowest margins are stored", 0, reader.presenter.userSettings.loadPageMarginType());
        assertTrue("narrower margins make fewer pages", enginePages(reader) < pages);

        dragUp(tab.vsFieldsSize);
        assertEquals("the widest margins are stored", 2, reader.presenter.userSettings.loadPageMarginType());
        // The test expects the book to open with the widest margins, so type 2 should give back
        // the starting count.
        assertEquals("the widest margins give the pages again", pages, enginePages(reader));
    }

    @Test
    public void scrollModeMovesTheTextByLines() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Scroll Book");
        // Picks scrolling as the page animation, then waits for the reader to redraw in that mode.
        settingsTab(reader).arbPagerScroll.performClick();
        settle(1000);
        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        com.zalratec.books.data.book.Book book = reader.presenter.bookManager.getCurrentBook();
        // The end of the first screen, used as the bound that a one-line scroll must stay below.
        int pageEnd = book.getPageEndPosition();
        // The longest run of blank rows above the page's free space is a gap between lines, no blank band.
        Bitmap page = viewer.currentPage.bmp;
        int gap = 0, widest = 0;
        // Only rows above the page's free space at the bottom are scanned. A row counts as blank
        // when every pixel equals the top-left pixel; gap counts blank rows in a row, and widest
        // keeps the longest run. For example, text, blank, blank, text gives gaps 1, 2, 0 and
        // widest 2.
        for (int y = 0; y < page.getHeight() - viewer.currentPage.freeSpaceAfterPage; y++) {
            boolean blank = true;
            for (int x = 0; x < page.getWidth(); x++)
                blank &= page.getPixel(x, y) == page.getPixel(0, 0);
            widest = Math.max(widest, gap = blank ? gap + 1 : 0);
        }
        // On a 1920 px viewer no blank run may reach 384 rows.
        assertTrue("the text runs on down to the bottom of the screen: " + widest, widest < viewer.getHeight() / 5);

        // A 48 px drag up from the middle, shorter than a screen, should move the read position
        // into the first screen.
        drag(viewer, viewer.getHeight() / 2f, viewer.getHeight() / 2f - 48);
        int moved = book.getReadPosition();
        assertTrue("a short drag up scrolls the text by lines: " + moved, moved > 0 && moved < pageEnd);
        assertEquals("the reader shows the text from there", moved, viewer.currentPage.position);

        // A down and an up, dispatched through the activity, make one volume-down key press.
        reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        settle(1500);
        assertTrue("volume down scrolls on by a screen", book.getReadPosition() > pageEnd);

        int down = book.getReadPosition();
        // The read position after a 48 px drag back should fall between the one-line scroll and
        // the point the screen jump reached.
        drag(viewer, viewer.getHeight() / 2f, viewer.getHeight() / 2f + 48);
        assertTrue("a short drag back scrolls the text back by a line: " + book.getReadPosition(), book.getReadPosition() < down && book.getReadPosition() > moved);
    }

    @Test
    @Config(qualifiers = "land")
    public void twoColumnsInLandscape() throws Exception {
        // The library activity is kept so the same book can be tapped again after the reader
        // finishes.
        Activity main = library(folder.getRoot(), "Columns Book");
        ReaderActivity reader = tap(main, "Columns Book");
        ReaderSettingsTabFragment tab = settingsTab(reader);
        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        // Half the viewer's width, the line the first printed row must stay left of (one column)
        // or reach past (two columns).
        int half = viewer.getWidth() / 2;
        // In one column, the first inked row is the short chapter title, which ends left of the
        // middle.
        assertTrue("one column: the first line is the short title", firstLineEnd(viewer.currentPage.bmp) < half);

        tab.cbTwoColumnsButton.performClick();
        settle(1000);

        // In two columns, the top row on the right belongs to the right column, so the first inked
        // row now reaches past the middle.
        assertTrue("two columns: the right one starts with a line of its own", firstLineEnd(viewer.currentPage.bmp) > half);

        // The reader is finished, then the book is opened again from the same library, so the
        // setting has to come from stored state.
        reader.finish();
        settle(1000);
        viewer = tap(main, "Columns Book").findViewById(com.zalratec.books.R.id.bookViewer);
        assertTrue("two columns are kept when the reader starts again", firstLineEnd(viewer.currentPage.bmp) > half);
    }

    @Test
    public void hyphenationSwitchChangesTheLineBreaks() throws Exception {
        String title = "Hyphen Book";
        // Only the first chapter's title gets the long word, so it falls on the page's first line.
        ReaderActivity reader = tap(library(folder.getRoot(), title, book(title).replace("<p>Chapter 1</p>",
                "<p>Chapter 1 Pneumonoultramicroscopicsilicovolcanoconiosis</p>")), title);
        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        // The right end of the first line while hyphenation is on.
        int hyphenated = firstLineEnd(viewer.currentPage.bmp);

        // A click on the word-wrap box switches hyphenation over, and settle lets the page redraw.
        settingsTab(reader).cbWordWrap.performClick();
        settle(1000);

        // Without hyphenation the long word moves to the next line, so the first line has to end
        // more than 50 px sooner.
        assertTrue("without hyphenation the long word leaves the first line short",
                firstLineEnd(viewer.currentPage.bmp) < hyphenated - 50);
    }

    /** How far right the ink of the page's first line reaches: the rows from the first inked one to the next blank one. */
    static int firstLineEnd(Bitmap page) {
        // The top-left pixel counts as background, so a page whose corner is inked gives a wrong
        // result.
        int background = page.getPixel(0, 0);
        int end = -1;
        for (int y = 0; y < page.getHeight(); y++) {
            int right = -1;
            for (int x = 0; x < page.getWidth(); x++) {
                // Keeps the rightmost inked x in this row, or -1 when the row is blank.
                if (page.getPixel(x, y) != background) {
                    right = x;
                }
            }
            // Stops at the first blank row after inked ones. For example, rows giving -1, 300,
            // 420, then -1 return 420; a wholly blank page returns -1.
            if (right < 0 && end >= 0) {
                break;
            }
            end = Math.max(end, right);
        }
        return end;
    }

    /** The colour of the page the reader's view shows, at its right edge halfway down (clear of text). */
    static int shownPageEdge(View viewer) {
        // A fresh bitmap each call; drawing the viewer catches whatever it draws over its page
        // bitmap.
        Bitmap shown = Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888);
        viewer.draw(new Canvas(shown));
        // Two pixels in from the right edge at half height, a point the text does not reach.
        return shown.getPixel(viewer.getWidth() - 2, viewer.getHeight() / 2);
    }

    @Test
    public void aTapOnBlackRecoloursTheShownPageAtOnce() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Black Book");
        ReaderSettingsTabFragment tab = settingsTab(reader);
        View viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        // The page must not already be black, or the later check would prove nothing.
        assertTrue(shownPageEdge(viewer) != android.graphics.Color.BLACK);

        // The theme button is found inside the radio group and tapped at its centre through the
        // window.
        fingerTap(tab.rgColorThemes.findViewById(com.zalratec.books.R.id.rbThemeBlack));

        assertEquals("the shown page is black", android.graphics.Color.BLACK, shownPageEdge(viewer));
    }

    @Test
    public void closingTheSliderTipWithItsXTakesTheTintAway() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Tip Book");
        // Opening the menu by a real tap brings up the tips the way a first-time user sees them.
        fingerTap(reader.findViewById(com.zalratec.books.R.id.imgReaderSettings));
        com.google.android.material.tabs.TabLayout tabs = reader.findViewById(com.zalratec.books.R.id.tabLayout);
        fingerTap(tabs.getTabAt(1).view);
        settle(500);
        View tint = reader.findViewById(com.zalratec.books.R.id.vAdvicesBackgroundTint);
        assertTrue("the first settings tab shows the slider tip over a tint", tint.isShown()
                && reader.findViewById(com.zalratec.books.R.id.layoutAdviceSlider).isShown());
        int[] tip = new int[2], slider = new int[2];
        reader.findViewById(com.zalratec.books.R.id.layoutAdviceSlider).getLocationInWindow(tip);
        reader.findViewById(com.zalratec.books.R.id.vsFontSize).getLocationInWindow(slider);
        // The tip's bottom edge has to lie at or above the slider's top edge in window
        // coordinates.
        assertTrue("the tip leaves the font slider it is about in sight",
                tip[1] + reader.findViewById(com.zalratec.books.R.id.layoutAdviceSlider).getHeight() <= slider[1]);

        // The close button is tapped through the window, so it must be the view that receives the
        // touch.
        fingerTap(reader.findViewById(com.zalratec.books.R.id.ivVerticalSliderCloseButton));
        settle(500);
        assertEquals("the tint goes with the tip", View.GONE, tint.getVisibility());
        fingerTap(tabs.getTabAt(0).view);
        // If the tint stayed in front, it would take this touch and the tab would not be selected.
        assertEquals("the next tap reaches the tabs", 0, tabs.getSelectedTabPosition());
    }

    @Test
    public void inPortraitEveryRowIsOnScreenAtTheTopOrWithMoreSettings() throws Exception {
        ReaderSettingsTabFragment tab = settingsTab(open(folder.getRoot(), "Rows Book"));
        // The top rows must all be fully shown before more settings are expanded.
        assertOnScreen(tab.rgColorThemes, tab.vFontClickable, tab.tabLayoutFontPageIndicator, tab.vsBrightLevel,
                tab.vsFontSize, tab.vsFieldsSize, tab.vsRowsSpace, tab.settingsToggleTapZone);
        fingerTap(tab.settingsToggleTapZone);
        // After expanding, the toggle and every row in the more-settings part must be fully shown
        // together.
        assertOnScreen(tab.settingsToggleTapZone, tab.cbOrientation, tab.cbPager, tab.cbSwitchVolumeButton, tab.cbWordWrap,
                tab.vDisableMarginsTapZone, tab.cbTwoColumnsButton, tab.invertTapZonesButton);
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePanelStandsWholeAtTheRightAndTheBookmarkTakesATap() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Land Book");
        // The user has seen the tips, which would take the first touch.
        for (com.zalratec.books.gui.misc.AdviceType tip : com.zalratec.books.gui.misc.AdviceType.values()) {
            reader.presenter.readerController.getAdviceUtils().onAdviceShown(tip);
        }
        // A tap at the viewer's centre opens the panel, which the test then measures.
        fingerTap(reader.findViewById(com.zalratec.books.R.id.bookViewer));
        View panel = reader.findViewById(com.zalratec.books.R.id.rootBottomSettings);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        // The panel's right edge in window coordinates must equal the root's width.
        assertEquals("the panel stands at the right edge", panel.getRootView().getWidth(), at[0] + panel.getWidth());
        assertOnScreen(reader.findViewById(com.zalratec.books.R.id.toggleSettingsButton));
        android.widget.CheckBox mark = reader.findViewById(com.zalratec.books.R.id.cbPageBookmark);
        // Once the tips are out of the way, the tap must reach the bookmark box itself.
        fingerTap(mark);
        assertTrue("a tap on the bookmark marks the page", mark.isChecked());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheBackToLibraryTipShowsTheBackButtonInItsPlaceOverTheTint() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Back Tip Book");
        fingerTap(reader.findViewById(com.zalratec.books.R.id.imgReaderSettings));
        assertTrue("the first panel shows the back-to-library tip",
                reader.findViewById(com.zalratec.books.R.id.layoutBackToLibraryAdvice).isShown());
        int[] back = new int[2], shown = new int[2];
        reader.findViewById(com.zalratec.books.R.id.imgBack).getLocationInWindow(back);
        reader.findViewById(com.zalratec.books.R.id.imgBackAdvice).getLocationInWindow(shown);
        // Vertical positions must match exactly.
        assertEquals("the tip's back button stands where the back button does", back[1], shown[1]);
        // Horizontal positions may differ by at most 1 px, since the three-argument overload with
        // a double delta is used.
        assertEquals(back[0], shown[0], 1);
        // A pixel 24 px inside the back button's top-left corner, read while the tip and its tint
        // are still shown.
        int tipped = windowPixel(reader, back[0] + 24, back[1] + 24);
        fingerTap(reader.findViewById(com.zalratec.books.R.id.ivBackToLibraryCloseButton));
        // The same pixel after the tip closes must be unchanged, so the tip's copy of the button
        // is not darkened by the tint.
        assertEquals("it looks as the back button does, untinted", windowPixel(reader, back[0] + 24, back[1] + 24), tipped);
    }

    /**
     * Renders the whole window into a new bitmap each call, so the pixel reflects the current
     * state.
     */
    static int windowPixel(Activity activity, int x, int y) {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        return frame.getPixel(x, y);
    }

    /** Each view is shown whole in the settings tab's window area. */
    static void assertOnScreen(View... views) {
        for (View view : views) {
            // The view must be shown, must have a visible rectangle, and must show its full
            // height; a view clipped at top or bottom fails, and only height is checked.
            // getResourceEntryName needs every view to have a resource id.
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(view.getResources().getResourceEntryName(view.getId()) + " is on screen",
                    view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        }
    }

    @Test
    public void aFingerDragOnEachSliderChangesThePageOrTheBrightnessAndIsKept() throws Exception {
        Activity main = library(folder.getRoot(), "Sliders Book");
        ReaderActivity reader = tap(main, "Sliders Book");
        // The user has seen the tips, which would take the first touch on the panel.
        for (com.zalratec.books.gui.misc.AdviceType tip : com.zalratec.books.gui.misc.AdviceType.values()) {
            reader.presenter.readerController.getAdviceUtils().onAdviceShown(tip);
        }
        // The starting brightness of the window, compared after the first slider's drag.
        float brightness = reader.getWindow().getAttributes().screenBrightness;
        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        // Sliders in order: brightness, font size, margins, line spacing; index 0 checks the
        // brightness and the others check the page.
        for (int i = 0; i < 4; i++) {
            ReaderSettingsTabFragment tab = settingsTab(reader);
            // The settings tab is fetched again each round because closing the full-height slider
            // can leave the earlier tab unusable.
            View small = new View[]{tab.vsBrightLevel, tab.vsFontSize, tab.vsFieldsSize, tab.vsRowsSpace}[i];
            // Held still, the small slider opens the full-height one, which a finger then drags down.
            fingerDrag(small, 700, small.getHeight() / 2f, small.getHeight() / 2f);
            View slider = reader.findViewById(com.zalratec.books.R.id.vsReaderSlider);
            assertTrue("slider " + i + " opens the full-height one", slider.isShown());
            Bitmap shown = viewer.currentPage.bmp.copy(Bitmap.Config.ARGB_8888, false);
            // From its middle down the margins' full-height slider gives narrower ones.
            fingerDrag(slider, 0, i == 2 ? slider.getHeight() / 2f : 2, slider.getHeight() - 2);
            if (i == 0) {
                assertTrue("the brightness changes", reader.getWindow().getAttributes().screenBrightness != brightness);
                // The changed brightness becomes the value the restarted reader must keep.
                brightness = reader.getWindow().getAttributes().screenBrightness;
            } else {
                assertTrue("slider " + i + " changes the page", !viewer.currentPage.bmp.sameAs(shown));
            }
            // Closes the full-height slider so that the next round's tab opens cleanly.
            fingerTap(reader.findViewById(com.zalratec.books.R.id.readerSliderCloseClickField));
        }
        Bitmap shown = viewer.currentPage.bmp.copy(Bitmap.Config.ARGB_8888, false);
        reader.finish();
        settle(1000);
        reader = tap(main, "Sliders Book");
        viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        // The restarted reader must draw the same pixels, which needs every slider's change to be
        // stored.
        assertTrue("the page shows as before", viewer.currentPage.bmp.sameAs(shown));
        // The window brightness must come back within 0.001.
        assertEquals(brightness, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** With the tips marked seen (they would take the first touch), finger taps open the reader menu and its Settings tab. */
    public static ReaderSettingsTabFragment settingsTabByFinger(ReaderActivity reader) throws Exception {
        for (com.zalratec.books.gui.misc.AdviceType tip : com.zalratec.books.gui.misc.AdviceType.values()) {
            reader.presenter.readerController.getAdviceUtils().onAdviceShown(tip);
        }
        fingerTap(reader.findViewById(com.zalratec.books.R.id.bookViewer));
        // Tab 1 of the menu's tab layout is the settings tab this helper returns.
        fingerTap(((com.google.android.material.tabs.TabLayout) reader.findViewById(com.zalratec.books.R.id.tabLayout)).getTabAt(1).view);
        // The tab is looked up only after the taps have run and settled.
        return (ReaderSettingsTabFragment) fragment(reader.getSupportFragmentManager(), ReaderSettingsTabFragment.class);
    }

    /** A finger holds the small slider still until the full-height one opens, and lets go. */
    static void hold(View small) throws Exception {
        // The move ends where the down was, so only the hold changes anything.
        fingerDrag(small, 700, small.getHeight() / 2f, small.getHeight() / 2f);
        assertTrue("the held slider opens the full-height one", small.getRootView().findViewById(com.zalratec.books.R.id.vsReaderSlider).isShown());
    }

    @Test
    public void holdingTheMarginsSliderKeepsTheMarginsAndEndsNoMarginsMode() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Hold Book");
        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        // A copy of the page and the stored margin type, taken before any hold, serve as the
        // baseline.
        Bitmap page = viewer.currentPage.bmp.copy(Bitmap.Config.ARGB_8888, false);
        int margin = reader.presenter.userSettings.loadPageMarginType();
        ReaderSettingsTabFragment tab = settingsTabByFinger(reader);
        // A hold with no drag must not write a new margin value.
        hold(tab.vsFieldsSize);
        assertEquals("the margins are kept", margin, reader.presenter.userSettings.loadPageMarginType());
        assertTrue("the page keeps its margins", viewer.currentPage.bmp.sameAs(page));
        fingerTap(reader.findViewById(com.zalratec.books.R.id.readerSliderCloseClickField));

        // With margins disabled (the menu again, more settings, the row, agree), a hold ends that mode, as clearing the row does.
        tab = settingsTabByFinger(reader);
        fingerTap(tab.settingsToggleTapZone);
        fingerTap(tab.vDisableMarginsTapZone);
        // The agree button is found in the dialog fragment's own window and tapped there.
        fingerTap(((com.zalratec.books.gui.fragments.DisableMarginsDialogFragment) fragment(reader.getSupportFragmentManager(),
                com.zalratec.books.gui.fragments.DisableMarginsDialogFragment.class)).getDialog().findViewById(com.zalratec.books.R.id.tvAgreeButton));
        // The no-margins mode must be on before the hold, or the next checks would prove nothing.
        assertTrue(reader.presenter.userSettings.loadIsDisablePageMarginsActive());
        // This tap collapses the more-settings part again, so that the margins slider is on screen
        // for the hold.
        fingerTap(tab.settingsToggleTapZone);
        hold(tab.vsFieldsSize);
        // After the hold, the stored margin type must be 0, with no-margins mode ended.
        assertEquals("the narrowest margins replace no margins", 0, reader.presenter.userSettings.loadPageMarginType());
        assertTrue("the row is cleared", !tab.cbDisableMarginsMarker.isChecked());
    }

    @Test
    public void aDragOnTheFullHeightSliderThatStopsBetweenStepsAppliesTheValueShownAndItIsKept() throws Exception {
        Activity main = library(folder.getRoot(), "Step Book");
        ReaderActivity reader = tap(main, "Step Book");
        hold(settingsTabByFinger(reader).vsFontSize);
        com.zalratec.books.gui.views.verticalslider.VerticalSlider slider = reader.findViewById(com.zalratec.books.R.id.vsReaderSlider);
        // A drag of 90 px up from the middle is meant to stop between two steps.
        fingerDrag(slider, 0, slider.getHeight() / 2f, slider.getHeight() / 2f - 90);
        int shown = slider.getRoundedProgressValue();
        // The raw value's integer part is below the rounded one, so the drag stopped nearer the
        // upper step.
        assertTrue("the drag stops between steps, nearer the upper one: " + slider.getProgressValue(), shown > (int) slider.getProgressValue());
        // The size saved must be the rounded value shown, not the raw one.
        assertEquals("the font size shown is applied", shown, reader.presenter.userSettings.loadFontSize());
        fingerTap(reader.findViewById(com.zalratec.books.R.id.readerSliderCloseClickField));
        reader.finish();
        settle(1000);
        // The reopened tab's slider must show the same rounded size.
        assertEquals("and kept", shown, settingsTab(tap(main, "Step Book")).vsFontSize.getRoundedProgressValue());
    }

    @Test
    public void aTapOnAFontTabAndOnTheFontNameSetThePageFontShownAndItIsKept() throws Exception {
        Activity main = library(folder.getRoot(), "Font Book");
        ReaderActivity reader = tap(main, "Font Book");
        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        Bitmap first = viewer.currentPage.bmp.copy(Bitmap.Config.ARGB_8888, false);
        ReaderSettingsTabFragment tab = settingsTab(reader);
        // The book opens in the font at index 0.
        assertEquals("the first font is shown", 0, tab.tabLayoutFontPageIndicator.getSelectedTabPosition());

        // Tapping tab 2 picks the font at index 2 in the fonts list.
        fingerTap(tab.tabLayoutFontPageIndicator.getTabAt(2).view);
        assertEquals("the tapped font is chosen", tab.fonts.get(2).fileName, reader.presenter.userSettings.loadFontName());
        assertTrue("the page shows the tapped font", !viewer.currentPage.bmp.sameAs(first));
        Bitmap shown = viewer.currentPage.bmp.copy(Bitmap.Config.ARGB_8888, false);

        reader.finish();
        settle(1000);
        reader = tap(main, "Font Book");
        viewer = reader.findViewById(com.zalratec.books.R.id.bookViewer);
        // The reopened reader must draw the same pixels.
        assertTrue("the font is kept", viewer.currentPage.bmp.sameAs(shown));

        // From the last font a tap on the name goes round to the first, in which the book opened.
        fingerTap(settingsTab(reader).vFontClickable);
        // A tap on the name from the last font wraps to the first, so the page matches the first
        // bitmap again.
        assertTrue("the page shows the first font", viewer.currentPage.bmp.sameAs(first));
    }

    @Test
    public void eachSettingAndPageAnimationShowsItsNameAndATapOnTheNameStillWorks() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Names Book");
        ReaderSettingsTabFragment tab = settingsTab(reader);
        // Each name must be shown in full, which also proves the text exists in the tab.
        assertOnScreen(named(tab, "Brightness", "Font size", "Margins", "Line spacing"));
        fingerTap(tab.settingsToggleTapZone);
        assertOnScreen(named(tab, "Screen rotation", "Page animation", "Volume keys turn pages", "Hyphenation",
                "Disable margins and navigation buttons", "Two columns", "Left-hand page turning"));
        // Tapping the name's own TextView must still open the choices, not only the control beside
        // it.
        fingerTap(find(tab.getView(), "Page animation"));
        assertOnScreen(named(tab, "Scrolling", "Slide", "No animation", "Uncover", "Cover", "Page turn"));
        fingerTap(find(tab.getView(), "No animation"));
        // The stored page switch type must be the one whose name was tapped.
        assertEquals("a tap on the name picks that animation", com.zalratec.books.gui.views.reader.PageSwitchType.NO_ANIMATION,
                reader.presenter.userSettings.loadPageSwitchType());
    }

    /** The views in the tab that show these names. */
    static View[] named(ReaderSettingsTabFragment tab, String... names) {
        View[] views = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            // Searches the tab's view tree for each name and fails with that name when it is
            // missing, so the array never holds a null.
            views[i] = find(tab.getView(), names[i]);
            assertNotNull(names[i] + " is shown", views[i]);
        }
        return views;
    }
}
