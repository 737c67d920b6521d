/*
 * Drives the reader as a user would, starting each test from the program's entry point with a book
 * written into a temporary folder. open hands the file over through a VIEW intent, tapInLibrary
 * finds and clicks the book's row in the library, and follow starts whatever activity that click
 * asked for. The tests then send touches, keys and clicks, and check the book's state through the
 * reader's presenter, its views, or pixels of the drawn page. Every wait goes through settle,
 * which runs the paused main looper and draws the activity held in the static screen field frame
 * by frame. The static library field, set when a book is tapped, is where backToLibrary delivers
 * the reader's result, so a book must be opened before going back. Both statics and the grant in
 * host are shared with ReaderFormatsTest.
 */
package com.zalratec.books.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import android.widget.CompoundButton;
import androidx.core.widget.CompoundButtonCompat;
import com.zalratec.books.R;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obrovex.engbook.bookobj.AlBookEng;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.pdf.engine.IBookEngine;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.app.Dialog;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zalratec.books.gui.fragments.ChapterListFragment;
import com.zalratec.books.gui.fragments.QuoteListFragment;
import com.zalratec.books.gui.views.SettingsImageButton;
import com.zalratec.books.mvp.views.state.MessageInfo;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.gui.misc.QuoteColor;
import org.robolectric.shadows.ShadowDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.StartLauncher;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The reader's jobs, each run from the program's start with a book the test writes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReaderJobsTest {
    /**
     * Holds the written books. Each test gets a new folder, so names such as "long.fb2" can repeat
     * across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A two-chapter book: two paragraphs in the first chapter and one in the second.
     * ReaderFormatsTest uses it as its FB2 row, where the library lists it by its book-title
     * element and its first page must hold the first chapter's title.
     */
    public static final String FB2 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\" xmlns:l=\"http://www.w3.org/1999/xlink\">\n"
            + "<description><title-info><genre>prose</genre><author><first-name>Anna</first-name><last-name>Tester</last-name></author>"
            + "<book-title>Test Book</book-title><lang>en</lang></title-info></description>\n"
            + "<body>\n"
            + "<section><title><p>Chapter One</p></title><p>The first words of the book.</p><p>Second paragraph.</p></section>\n"
            + "<section><title><p>Chapter Two</p></title><p>Words of the second chapter.</p></section>\n"
            + "</body>\n</FictionBook>\n";

    /** The user's grant of all-files access, which the program asks for before it reads a handed-over file. */
    static void host() {
        // Robolectric's shadow application records the permission as granted, so the program's
        // permission check sees it granted without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void offScreen() {
        // Clearing the shared frame target stops settle in a later test from drawing this test's
        // activity.
        screen = null;
    }

    /**
     * Overwrites any file of that name in dir. The text is stored as UTF-8 bytes with nothing
     * added, so the given string is the exact file content.
     */
    static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Hands the file over as another app's VIEW intent would (the program adds it to the library),
     * then taps the book in the library list, and follows the activities that the tap starts.
     */
    static Activity open(File file, String type, String title) throws Exception {
        // The grant is made before the intent starts, because the program asks for it while it
        // handles the hand-over.
        host();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Uri.fromFile gives a file: URI. The type set with it is the MIME type the program sees,
        // such as "application/octet-stream" for ReaderFormatsTest's FB3 row.
        intent.setDataAndType(Uri.fromFile(file), type);
        return tapInLibrary(StartLauncher.startProgram(intent), title);
    }

    /** Taps the book in the library's list and follows the activities that the tap starts. */
    static Activity tapInLibrary(Activity main, String title) throws Exception {
        // Both statics point at the library here. screen lets settle draw it while the list loads;
        // library lets backToLibrary later hand it the reader's result.
        screen = main;
        library = main;
        View item = null;
        // Waits up to 50 rounds of 100 ms, about five seconds of looper time, for the library to
        // show the title. The loop stops at the first match.
        for (int i = 0; i < 50 && item == null; i++) {
            settle(100);
            // With inList false, only TextViews below a RecyclerView count, so a title shown
            // outside any list is passed over.
            item = find(main.getWindow().getDecorView(), title, false);
        }
        // On a miss, the shown texts go to standard output before the assertion fails, recording
        // what the library showed instead.
        if (item == null) {
            texts(main.getWindow().getDecorView());
        }
        assertNotNull("the library lists " + title, item);
        // The match is the title's own TextView. The climb goes up parent by parent to the first
        // view with a click listener, the row, so the click reaches what a finger on the row
        // would. The loop relies on such an ancestor existing.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The click only asks for the next activity; follow picks up that intent and starts it.
        return follow();
    }

    /** Follows the activity that the program starts next (waits for its intent). */
    static Activity follow() throws Exception {
        Intent next = null;
        // Up to 500 rounds, each a 20 ms real sleep followed by running the main looper's due
        // tasks, about ten seconds in all. The click's work may post further tasks before it
        // starts the activity.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once and a later call sees only newer intents.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("a tap on the book starts an activity", next);
        // The activity built from the intent becomes the screen that settle draws. library keeps
        // pointing at the activity the tap was made in.
        screen = StartLauncher.startProgram(next);
        // One second of frames lets the new activity lay out and load the book before the caller
        // reads its state.
        settle(1000);
        return screen;
    }

    /** The shown TextView with the text inside a list (RecyclerView). */
    static View find(View view, String text, boolean inList) {
        // isShown is false when the view or any ancestor is hidden, so nothing inside a hidden
        // subtree is matched.
        if (!view.isShown()) {
            return null;
        }
        // contains, not equals: "Chapter 3" also matches any longer text that holds it, and the
        // first match in depth-first child order wins.
        if (inList && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The flag is inherited. Once a RecyclerView is passed, every shown TextView below
                // it is a candidate, at any depth.
                View found = find(group.getChildAt(i), text, inList || view instanceof RecyclerView);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the page the reader shows, as the engine laid it out. */
    static String pageText(ReaderActivity reader) {
        // The current book holds the read position and the end position of the laid-out page; the
        // text between them is what the page shows.
        Book book = reader.presenter.bookManager.getCurrentBook();
        // The engine is unwrapped to its root and cast to AlBookEng for getTextByPosition. Any
        // other engine class here would throw ClassCastException.
        AlBookEng engine = (AlBookEng) book.getBookEngine().getRootBookEngine();
        return engine.getTextByPosition(book.getReadPosition(), book.getPageEndPosition(), false);
    }

    /** Prints the screen's texts (when a test cannot find what it looks for). */
    static void texts(View v) {
        // Each shown TextView's text goes on its own line, indented by two spaces, in depth-first
        // order. Groups are entered whatever their visibility, but their children only print when
        // shown.
        if (v.isShown() && v instanceof TextView) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }

    /**
     * entries alternate name and content: {"a.xml", "<a/>", "b.xml", "<b/>"} writes two entries in
     * that order. An odd count throws ArrayIndexOutOfBoundsException after the last name.
     */
    public static File zip(File dir, String name, String... entries) throws Exception {
        File file = new File(dir, name);
        // try-with-resources closes the stream, which finishes the archive; the file is only a
        // readable zip after that.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                // putNextEntry closes the previous entry before starting the next, and each
                // content is written as UTF-8 bytes.
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** An FB2 book of the given chapters, each of many paragraphs, so that it fills several pages. */
    static String longFb2(String title, int chapters) {
        // The title goes into the book-title element without escaping, so it must hold no XML
        // markup characters.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><description><title-info>"
                + "<author><first-name>Anna</first-name><last-name>Tester</last-name></author><book-title>" + title
                + "</book-title><lang>en</lang></title-info></description><body>");
        // Chapters run from 1 to chapters inclusive, each titled "Chapter c". Zero chapters gives
        // an empty body.
        for (int c = 1; c <= chapters; c++) {
            sb.append("<section><title><p>Chapter ").append(c).append("</p></title>");
            // Each chapter has 30 paragraphs reading "Paragraph c.p of the story goes on.". So
            // "Paragraph 3.7" appears only in chapter 3, which the search tests look for, and each
            // paragraph begins with "Paragraph", the word the long-press tests expect.
            for (int p = 1; p <= 30; p++) {
                sb.append("<p>Paragraph ").append(c).append(".").append(p).append(" of the story goes on.</p>");
            }
            sb.append("</section>");
        }
        return sb.append("</body></FictionBook>").toString();
    }

    /** The library the reader was opened from. */
    static Activity library;

    /** The activity on screen, whose window the display draws frame by frame. */
    static Activity screen;

    /**
     * Lets the given time pass as on a device: the main looper runs and the display draws the
     * screen's window every frame (page animations advance as they are drawn).
     */
    static void settle(long millis) throws InterruptedException {
        // One bitmap serves every frame of this call, sized from the decor view when first needed.
        // The window must have a non-zero size by then, because Bitmap.createBitmap requires it.
        Bitmap frame = null;
        // The loop runs until both clocks have passed the span. The looper clock moves 16 ms per
        // round and the wall clock at least 16 ms from the sleep, so settle(1000) runs about 63
        // rounds. The real sleep lets work on background threads make progress in the meantime.
        for (long end = SystemClock.uptimeMillis() + millis, wall = System.currentTimeMillis() + millis; SystemClock.uptimeMillis() < end || System.currentTimeMillis() < wall; ) {
            Thread.sleep(16);
            // idleFor advances the paused looper's clock by 16 ms and runs every task that falls
            // due by then.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // A finishing activity is skipped, so settle can still be called after the reader has
            // been told to finish.
            if (screen != null && !screen.isFinishing()) {
                View root = screen.getWindow().getDecorView();
                if (frame == null) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // The pixels are never read. The draw is there so that views which advance while
                // they are drawn do so once per frame.
                root.draw(new Canvas(frame));
            }
        }
    }

    static void touch(View view, float x1, float y1, float x2, float y2) throws Exception {
        // All events share the down time t. Event times step 20 ms per move, so the gesture lasts
        // 120 ms of event time, although every event is dispatched at once.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The five moves fall at even fifths of the way. A swipe from 0.8w to 0.2w passes 0.68w,
        // 0.56w, 0.44w, 0.32w and 0.2w. Equal start and end points give five moves on the spot,
        // which the tests use as a tap.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
        // The 800 ms settle lets a page turn or panel animation finish before the caller checks
        // the result.
        settle(800);
    }

    /** A finger tap through the view's window at the view's middle: it reaches what is shown there. */
    static void fingerTap(View view) throws Exception {
        // getLocationInWindow gives the view's top-left corner in window pixels; adding half the
        // size gives its centre. For example, a 100×40 view at (20, 300) is tapped at (70, 320).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // The touch is dispatched to the root rather than the view, so the window's hit testing
        // decides who gets it. Anything drawn over the view takes the tap, as it would under a
        // real finger.
        touch(view.getRootView(), x, y, x, y);
    }

    @Test
    public void turnsPagesByTapSwipeAndVolumeKey() throws Exception {
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "long.fb2", longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
        View viewer = reader.findViewById(R.id.bookViewer);
        Book book = reader.presenter.bookManager.getCurrentBook();
        // The start position. Every later check compares against it and against the next page's
        // position.
        int first = book.getReadPosition();
        int w = viewer.getWidth(), h = viewer.getHeight();

        // A still touch at 90% of the width, mid-height, is the right-hand tap.
        touch(viewer, w * 0.9f, h * 0.5f, w * 0.9f, h * 0.5f);
        int second = book.getReadPosition();
        assertTrue("a tap on the right turns to the next page", second > first);
        // The viewer's own current page must agree with the book's position, so the drawn page
        // follows the model.
        assertEquals("the reader shows the next page", second, ((com.zalratec.books.gui.views.reader.BookViewer) viewer).currentPage.position);
        touch(viewer, w * 0.1f, h * 0.5f, w * 0.1f, h * 0.5f);
        assertEquals("a tap on the left turns back", first, book.getReadPosition());

        // The swipes run from 0.8w to 0.2w and back again. Each must land on the same two
        // positions the taps reached, one page per gesture.
        touch(viewer, w * 0.8f, h * 0.5f, w * 0.2f, h * 0.5f);
        assertEquals("a swipe to the left turns to the next page", second, book.getReadPosition());
        touch(viewer, w * 0.2f, h * 0.5f, w * 0.8f, h * 0.5f);
        assertEquals("a swipe to the right turns back", first, book.getReadPosition());

        // Both key down and key up are sent, as a hardware key would send them, through the
        // activity's dispatchKeyEvent.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        settle(800);
        assertEquals("volume down turns to the next page", second, book.getReadPosition());
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        settle(800);
        assertEquals("volume up turns back", first, book.getReadPosition());
    }

    @Test
    public void backClosesTheSettingsPanelAndKeepsTheBookOpen() throws Exception {
        ReaderActivity reader = openLong();
        View viewer = reader.findViewById(R.id.bookViewer);
        // A still touch at the page's centre opens the bottom settings panel.
        touch(viewer, viewer.getWidth() * 0.5f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.5f, viewer.getHeight() * 0.5f);
        View panel = reader.findViewById(R.id.rootBottomSettings);
        assertTrue("a tap in the centre opens the settings", panel.isShown());
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1000);
        // isShown turns false once the panel or any of its ancestors is hidden.
        assertFalse("back closes the panel", panel.isShown());
        assertFalse("the book stays open", reader.isFinishing());
    }

    /** The back and bookmark buttons slide in whole with the panel and wholly out again when it closes. */
    @Test
    public void theTopButtonsComeWithThePanelAndLeaveWithIt() throws Exception {
        ReaderActivity reader = openLong();
        View viewer = reader.findViewById(R.id.bookViewer), back = reader.findViewById(R.id.imgBack), mark = reader.findViewById(R.id.cbPageBookmark);
        // w is the window's width, the screen edge the buttons are measured against.
        int w = viewer.getRootView().getWidth();
        int[] b = new int[2], m = new int[2];
        touch(viewer, w / 2f, viewer.getHeight() / 2f, w / 2f, viewer.getHeight() / 2f);
        back.getLocationInWindow(b);
        mark.getLocationInWindow(m);
        // Open means the back button's left edge is at or right of 0, and the bookmark's right
        // edge is at or left of w.
        assertTrue("open: both on screen", b[0] >= 0 && m[0] + mark.getWidth() <= w);
        // A centred touch 60 px below the page's top closes the panel again.
        touch(viewer, w / 2f, 60, w / 2f, 60);
        back.getLocationInWindow(b);
        mark.getLocationInWindow(m);
        // Closed means the back button lies wholly left of x = 0 and the bookmark wholly right of
        // w, so no pixel of either falls inside the window.
        assertTrue("closed: no part of either on screen: " + b[0] + " " + m[0], b[0] + back.getWidth() <= 0 && m[0] >= w);
    }

    ReaderActivity openLong() throws Exception {
        // The three-chapter book of 90 paragraphs. Each call rewrites long.fb2 in this test's
        // folder before handing it over.
        return (ReaderActivity) open(write(folder.getRoot(), "long.fb2", longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
    }

    static void volumeDown(ReaderActivity reader) throws Exception {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The settle gives the page turn that volume down starts time to finish.
        settle(800);
    }

    /** Clicks the list row that shows the text (the row's own click listener). */
    static void clickRow(Activity activity, String text) throws Exception {
        // find only matches TextViews inside lists, so the text must be shown in a list row.
        View row = find(activity.getWindow().getDecorView(), text, false);
        if (row == null) {
            texts(activity.getWindow().getDecorView());
        }
        assertNotNull("a row shows " + text, row);
        // The climb goes up to the nearest ancestor with a click listener, which is the row
        // itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        settle(1000);
    }

    @Test
    public void contentsListGoesToAChapter() throws Exception {
        ReaderActivity reader = openLong();
        // A tap in the page's centre opens the Contents tab; its button says what it opens.
        View viewer = reader.findViewById(R.id.bookViewer);
        touch(viewer, viewer.getWidth() * 0.5f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.5f, viewer.getHeight() * 0.5f);
        SettingsImageButton contents = reader.findViewById(R.id.contentsButton);
        assertEquals("Contents", contents.buttonText.getText().toString());
        assertEquals("Bookmarks", ((SettingsImageButton) reader.findViewById(R.id.bookmarksButton)).buttonText.getText().toString());
        fingerTap(contents);
        settle(1000);
        // "Chapter 3" is looked up inside a list, so it is the contents list's row that the finger
        // reaches.
        fingerTap(find(reader.getWindow().getDecorView(), "Chapter 3", false));
        settle(1000);
        String text = pageText(reader);
        // The page must hold the third chapter's title and none of the first, which shows it has
        // left the opening page.
        assertTrue(text, text.contains("Chapter 3") && !text.contains("Chapter 1"));
    }

    @Test
    public void contentsListShowsEachChaptersPage() throws Exception {
        ReaderActivity reader = openLong();
        // Opens the contents list through the presenter directly, skipping the panel's buttons.
        reader.presenter.openFullScreenContents(reader, new ChapterListFragment(), "ChapterListFragment", "Contents");
        settle(1000);
        View row = find(reader.getWindow().getDecorView(), "Chapter 3", false);
        // Climbs from the chapter title to the row that holds the page-number view. That view's
        // text must be a plain integer, or parseInt throws.
        while (row.findViewById(R.id.tvItemPageNumber) == null) {
            row = (View) row.getParent();
        }
        int page = Integer.parseInt(((TextView) row.findViewById(R.id.tvItemPageNumber)).getText().toString());
        // The page shown for the chapter is the engine's page that holds the chapter's start.
        Book book = reader.presenter.bookManager.getCurrentBook();
        AlBookEng engine = (AlBookEng) book.getBookEngine().getRootBookEngine();
        // Index 2 is the third chapter; positionS is its start position in the engine.
        int start = book.getChapters().get(2).positionS;
        // Page 5, for example, passes when the engine's fifth page starts at or before the
        // chapter's start and the sixth page starts after it.
        assertTrue("page " + page, engine.getPositionOfPage(page) <= start && start < engine.getPositionOfPage(page + 1));
    }

    @Test
    public void positionIsRestoredOnReopening() throws Exception {
        ReaderActivity reader = openLong();
        volumeDown(reader);
        volumeDown(reader);
        int position = reader.presenter.bookManager.getCurrentBook().getReadPosition();
        // Two pages in, so a reopening that fell back to the start would fail the final check.
        assertTrue(position > 0);
        // The back arrow finishes the reader, and the settle lets it do so.
        reader.findViewById(R.id.imgBack).performClick();
        settle(500);
        assertTrue(reader.isFinishing());
        Activity main = backToLibrary(reader);
        // A second tap in the same library starts a new reader activity, whose position is read
        // fresh.
        ReaderActivity again = (ReaderActivity) tapInLibrary(main, "Long Book");
        assertEquals(position, again.presenter.bookManager.getCurrentBook().getReadPosition());
    }

    /**
     * What the system does when the reader has finished: the library, covered by the reader (paused,
     * stopped), gets the reader's result and comes back, and the reader goes. A book the result
     * opens may be open before the library is back.
     */
    static Activity backToLibrary(ReaderActivity reader) throws Exception {
        return backToLibrary(reader, false);
    }

    /** early: the reader stops before the book that the library opens next is open. */
    static Activity backToLibrary(ReaderActivity reader, boolean early) throws Exception {
        // Each lifecycle step a device would take is called by hand, in the system's order,
        // because the test drives both activities itself.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The library was left resumed when the reader started. Pausing and stopping it first puts
        // it where the system would have.
        system.callActivityOnPause(library);
        system.callActivityOnStop(library);
        system.callActivityOnPause(reader);
        // Delivers the result as onActivityResult would: the request intent is the reader's own,
        // the code is RESULT_OK, and the data is whatever intent the reader set as its result.
        shadowOf(library).receiveResult(reader.getIntent(), Activity.RESULT_OK, shadowOf(reader).getResultIntent());
        // Unless early is set, waits up to 50 rounds of 100 ms for the current book of the
        // reader's book manager to be opened; the loop ends at once if it already is. With early
        // set, the loop body never runs.
        for (int i = 0; i < 50 && !early && !reader.presenter.bookManager.getCurrentBook().isOpened(); i++) {
            settle(100);
        }
        // Restart, start and resume bring the library back in the order the system uses.
        system.callActivityOnRestart(library);
        system.callActivityOnStart(library);
        system.callActivityOnResume(library);
        // The reader is stopped and destroyed only after the library is back, as when a finished
        // activity leaves from above another.
        system.callActivityOnStop(reader);
        system.callActivityOnDestroy(reader);
        return library;
    }

    @Test
    public void bookmarkIsAddedListedRenamedAndRemoved() throws Exception {
        ReaderActivity reader = openLong();
        // Moves one page in before the bookmark is set.
        volumeDown(reader);
        Book book = reader.presenter.bookManager.getCurrentBook();
        // Clicking the top bar's bookmark box adds a bookmark for the current page.
        reader.findViewById(R.id.cbPageBookmark).performClick();
        settle(1000);
        assertEquals(1, book.bookmarks.size());

        openBookmarkList(reader);
        // The bookmark's default name begins with "Bookmark from"; find returns its TextView in
        // the list.
        View row = find(reader.getWindow().getDecorView(), "Bookmark from", false);
        assertNotNull("the list shows the bookmark", row);
        View item = (View) row.getParent();
        // Climbs from the name to the row that holds the edit tap zone, so later lookups stay
        // within this row.
        while (item.findViewById(R.id.editTapZone) == null) {
            item = (View) item.getParent();
        }
        fingerTap(item.findViewById(R.id.editTapZone));
        // The tap opens a rename dialog; ShadowDialog returns the dialog shown most recently.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etBookmarkName)).setText("My place");
        rename.findViewById(R.id.doneButton).performClick();
        settle(1000);
        assertEquals("My place", book.bookmarks.get(0).getName());
        assertNotNull("the list shows the new name", find(reader.getWindow().getDecorView(), "My place", false));

        // The subscription starts here, so only messages from the deletion onward are recorded.
        // "Once" then means exactly one entry.
        List<String> shown = messages(reader);
        fingerTap(item.findViewById(R.id.imgBookmarkDeleteIcon));
        // The delete icon asks for confirmation first; the dialog's positive button confirms it.
        fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertTrue(book.bookmarks.isEmpty());
        assertEquals("the reader says so once", List.of("Bookmark deleted"), shown);
        assertNull("the list drops the row", find(reader.getWindow().getDecorView(), "My place", false));
        assertEquals("the Contents count follows", "0", ((SettingsImageButton) reader.findViewById(R.id.bookmarksButton)).counterText.getText().toString());
    }

    /** The messages the reader hands its screen from now on. */
    static List<String> messages(ReaderActivity reader) {
        List<String> shown = new ArrayList<>();
        // Only MessageInfo events are kept, in arrival order. The returned list keeps filling
        // after this method returns, for as long as the publisher sends.
        reader.presenter.asyncEventPublisher.getUiChangeInfoPublisher().subscribe(info -> {
            if (info instanceof MessageInfo) shown.add(((MessageInfo) info).getMessage());
        });
        return shown;
    }

    /**
     * A bookmark set by the top bar with the Contents tab open is counted there at once; deleted there,
     * and then in the compact progress panel, each time the reader says so once.
     */
    @Test
    public void aBookmarkSetOrDeletedByTheTopBarOrTheProgressPanelIsCountedAndTold() throws Exception {
        ReaderActivity reader = openLong();
        List<String> shown = messages(reader);
        View viewer = reader.findViewById(R.id.bookViewer), mark = reader.findViewById(R.id.cbPageBookmark);
        // The centre touch opens the settings panel on its Contents tab, where the bookmark
        // counter shows.
        touch(viewer, viewer.getWidth() * 0.5f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.5f, viewer.getHeight() * 0.5f);
        TextView count = ((SettingsImageButton) reader.findViewById(R.id.bookmarksButton)).counterText;
        // Setting the bookmark with the panel open must update the counter at once, without
        // reopening the panel.
        fingerTap(mark);
        assertEquals("the Contents count follows", "1", count.getText().toString());
        fingerTap(mark);
        assertEquals("0", count.getText().toString());
        // Only the deletion adds a message; setting a bookmark adds none.
        assertEquals(List.of("Bookmark deleted"), shown);
        assertTrue("it shows", com.zalratec.books.files.FileManagerJobTest.texts(reader.getWindow().getDecorView()).contains("Bookmark deleted"));

        // Sets the bookmark again, closes the panel with back, opens the compact progress panel
        // from the page-info zone, and deletes the bookmark with that panel's box.
        fingerTap(mark);
        back(reader);
        fingerTap(reader.findViewById(R.id.pageInfoClickZone));
        fingerTap(reader.findViewById(R.id.cbBookmark));
        assertTrue(reader.presenter.bookManager.getCurrentBook().bookmarks.isEmpty());
        // The second deletion adds exactly one more message, two in all.
        assertEquals(List.of("Bookmark deleted", "Bookmark deleted"), shown);
    }

    /** A bookmark set on a page before an existing one shows as set there, and a second tap deletes it. */
    @Test
    public void aBookmarkSetBeforeAnotherStaysCheckedAndASecondTapDeletesIt() throws Exception {
        ReaderActivity reader = openLong();
        View viewer = reader.findViewById(R.id.bookViewer);
        CompoundButton mark = reader.findViewById(R.id.cbPageBookmark);
        float w = viewer.getWidth(), h = viewer.getHeight();
        // One page forward, then a centre touch for the panel, where the first bookmark is set.
        touch(viewer, w * 0.9f, h * 0.5f, w * 0.9f, h * 0.5f);
        touch(viewer, w * 0.5f, h * 0.5f, w * 0.5f, h * 0.5f);
        fingerTap(mark);
        back(reader);
        // Goes back one page and marks that earlier page too.
        touch(viewer, w * 0.1f, h * 0.5f, w * 0.1f, h * 0.5f);
        touch(viewer, w * 0.5f, h * 0.5f, w * 0.5f, h * 0.5f);
        fingerTap(mark);
        settle(2000);
        assertTrue("the box stays checked on the earlier page", mark.isChecked());
        fingerTap(mark);
        // Only the earlier page's bookmark goes, so exactly one bookmark, the later page's, is
        // left.
        assertEquals("the second tap deletes it", 1, reader.presenter.bookManager.getCurrentBook().bookmarks.size());
    }

    /** A tap in the page's centre opens the settings at the Contents tab; the user scrolls it to Bookmarks and taps. */
    static void openBookmarkList(ReaderActivity reader) throws Exception {
        openList(reader, R.id.bookmarksButton);
    }

    /** As openBookmarkList, for the Contents tab's button of the given id. */
    static void openList(ReaderActivity reader, int id) throws Exception {
        View viewer = reader.findViewById(R.id.bookViewer);
        // A centre touch opens the settings panel, which holds the tab buttons.
        touch(viewer, viewer.getWidth() * 0.5f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.5f, viewer.getHeight() * 0.5f);
        View button = reader.findViewById(id);
        // The button may lie outside the panel's visible area. Requesting its rectangle
        // immediately scrolls any scrolling ancestor to bring it in, so fingerTap at its centre
        // reaches it.
        button.requestRectangleOnScreen(new android.graphics.Rect(0, 0, button.getWidth(), button.getHeight()), true);
        fingerTap(button);
    }

    @Test
    public void theBookmarkListSitsUnderItsHeaderOnAPlainBackground() throws Exception {
        ReaderActivity reader = openLong();
        openBookmarkList(reader);
        View list = reader.findViewById(R.id.rvContentRecycler), header = reader.findViewById(R.id.readerActionBar);
        assertEquals("Bookmarks", ((TextView) header.findViewById(R.id.tvActionBarTitle)).getText().toString());
        int[] l = new int[2], h = new int[2];
        list.getLocationInWindow(l);
        header.getLocationInWindow(h);
        // l[1] is the list's top and h[1] plus the header's height is the header's bottom, so the
        // list may not overlap the header.
        assertTrue("the list starts under its header", l[1] >= h[1] + header.getHeight());
        // The background is checked on the list's parent, the container the list sits in.
        assertNotNull("the list has a background of its own", ((View) list.getParent()).getBackground());
    }

    @Test
    public void searchListsHitsAndGoesToOne() throws Exception {
        ReaderActivity reader = openLong();
        assertNotNull("the search button shows its icon", ((android.widget.ImageView) reader.findViewById(R.id.ivSearchText)).getDrawable());
        fingerTap(reader.findViewById(R.id.ivSearchText));
        settle(1500);
        // The search field shows in the header, over a plain screen.
        EditText input = reader.toolbarController.searchInput;
        assertTrue("the search field shows", input.isShown());
        assertNotNull(((View) reader.findViewById(R.id.rvContentRecycler).getParent()).getBackground());
        // Setting the text stands in for typing; the 4000 ms settle gives the search time to run
        // and list its hits.
        input.setText("Paragraph 3.7 ");
        settle(4000);
        // The first hit found in a list is the one tapped.
        fingerTap(find(reader.getWindow().getDecorView(), "Paragraph 3.7", false));
        settle(1000);
        String text = pageText(reader);
        assertTrue(text, text.contains("Paragraph 3.7 "));
        // The bottom bar's search button opens the search again.
        fingerTap(reader.findViewById(R.id.searchButton));
        settle(1500);
        // The fragment is looked up by its tag. isVisible needs it to be added, not hidden, and
        // inside a shown view.
        androidx.fragment.app.Fragment search = reader.getSupportFragmentManager().findFragmentByTag("SearchTextInBookFragment");
        assertTrue("the search shows again", search != null && search.isVisible());
    }

    @Test
    public void inLandscapeTheMenusSearchButtonOpensTheSearchAndItFinds() throws Exception {
        // "+land" adds landscape to the current qualifiers before the reader starts, so the reader
        // is laid out in landscape from the beginning.
        RuntimeEnvironment.setQualifiers("+land");
        ReaderActivity reader = openLong();
        // A finger at the page's centre opens the settings panel.
        fingerTap(reader.findViewById(R.id.bookViewer));
        // The first opening in landscape brings the back-to-library tip; its X closes it.
        fingerTap(reader.findViewById(R.id.ivBackToLibraryCloseButton));
        fingerTap(reader.findViewById(R.id.ivSearchText));
        settle(1500);
        reader.toolbarController.searchInput.setText("Paragraph 3.7 ");
        settle(4000);
        assertNotNull("the search finds", find(reader.getWindow().getDecorView(), "Paragraph 3.7", false));
    }

    @Test
    public void aSearchSentFromTheKeyboardIsInTheHistoryOnReopening() throws Exception {
        ReaderActivity reader = openLong();
        reader.findViewById(R.id.ivSearchText).performClick();
        settle(1500);
        EditText input = reader.findViewById(R.id.searchInput);
        input.setText("Paragraph 2.5");
        // The keyboard's action key sends the action the field asks for.
        EditorInfo editor = new EditorInfo();
        // onCreateInputConnection fills editor.imeOptions. Masking with IME_MASK_ACTION keeps only
        // the action id, which performEditorAction sends as the keyboard's action key would.
        input.onCreateInputConnection(editor).performEditorAction(editor.imeOptions & EditorInfo.IME_MASK_ACTION);
        settle(3000);
        // Back closes the search; reopening it shows the history list.
        reader.onBackPressed();
        settle(1000);
        reader.findViewById(R.id.ivSearchText).performClick();
        settle(1500);
        // The search starts at the history list with inList true, so any shown TextView inside it
        // counts as a match.
        assertNotNull("the history lists the search", find(reader.findViewById(R.id.rvSearchHistory), "Paragraph 2.5", true));
    }

    @Test
    public void aTooShortSearchIsRefused() throws Exception {
        ReaderActivity reader = openLong();
        reader.findViewById(R.id.ivSearchText).performClick();
        settle(1500);
        ((EditText) reader.findViewById(R.id.searchInput)).setText("Pa");
        settle(3000);
        java.util.List<?> results = reader.presenter.bookManager.getCurrentBook().getSearchResults();
        // The result list may be null when no search ran at all, so null and empty both count as
        // refused.
        assertTrue(results == null || results.isEmpty());
        // No list row may show any paragraph.
        assertEquals(null, find(reader.getWindow().getDecorView(), "Paragraph", false));
    }
    @Test
    public void theLastPageOffersTheEndOfBookPanel() throws Exception {
        // Six chapters of 30 paragraphs each. The next assertion requires more than 10 pages.
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "end.fb2", longFb2("End Book", 6)),
                "application/x-fictionbook+xml", "End Book");
        Book book = reader.presenter.bookManager.getCurrentBook();
        View viewer = reader.findViewById(R.id.bookViewer);
        assertTrue("the book is long enough for the end panel", book.getDocumentPagesCount() > 10);
        // Right-hand taps continue until the book reports its last page; each touch settles for
        // 800 ms.
        while (!book.isOnTheLastPage()) {
            touch(viewer, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f);
        }
        // Three seconds for the end panel to appear.
        settle(3000);
        assertTrue(reader.findViewById(R.id.finishBookDialog).isShown());
    }

    @Test
    public void theEndOfBookPanelOffersTheOtherBookFirst() throws Exception {
        // End Book is handed over first but not opened, so the library holds both books.
        host();
        Intent end = new Intent(Intent.ACTION_VIEW);
        end.addCategory(Intent.CATEGORY_DEFAULT);
        end.setDataAndType(Uri.fromFile(write(folder.getRoot(), "end.fb2", longFb2("End Book", 6))), "application/x-fictionbook+xml");
        StartLauncher.startProgram(end);
        ReaderActivity first = (ReaderActivity) open(write(folder.getRoot(), "other.fb2", longFb2("Other Book", 2)),
                "application/x-fictionbook+xml", "Other Book");
        volumeDown(first);
        // After one page of Other Book, that page's text is kept to compare with when the book is
        // reopened.
        String left = pageText(first);
        first.findViewById(R.id.imgBack).performClick();
        // The back arrow finishes the reader; after it returns to the library, End Book is tapped
        // there.
        ReaderActivity reader = (ReaderActivity) tapInLibrary(backToLibrary(first), "End Book");
        Book book = reader.presenter.bookManager.getCurrentBook();
        View viewer = reader.findViewById(R.id.bookViewer);
        while (!book.isOnTheLastPage()) {
            touch(viewer, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f);
        }
        settle(3000);
        // The panel leaves the page above it; a finger taps the first next book's tile.
        View panel = reader.findViewById(R.id.finishBookDialog);
        // The panel counts as a bottom panel when it is under half the viewer's height, plus 32 px
        // of slack.
        assertTrue("the panel is a bottom panel", panel.getHeight() < viewer.getHeight() / 2 + 32);
        fingerTap(((RecyclerView) reader.findViewById(R.id.rvNextBooksList)).getChildAt(0));
        assertTrue(reader.isFinishing());
        // The chosen book's id travels in the result intent; -1 stands for a missing extra.
        long chosen = shadowOf(reader).getResultIntent().getLongExtra("should_open_reader_with_book", -1);
        assertTrue("the first next book is another book", chosen != book.getBookInfo().getId());
        // The chosen book's reader starts and shows the book where it was left, though the finished
        // reader stops before that book is open.
        backToLibrary(reader, true);
        // The library starts the chosen book's reader when it gets the result; follow picks up
        // that intent.
        ReaderActivity again = (ReaderActivity) follow();
        assertEquals(chosen, again.presenter.bookManager.getCurrentBook().getBookInfo().getId());
        // The reopened book shows the same page text that was saved before leaving.
        assertEquals(left, pageText(again));
    }

    @Test
    public void theEndOfBookPanelOpensTheShop() throws Exception {
        // A user of a language the shop serves, with no other book to read next.
        RuntimeEnvironment.setQualifiers("ru");
        // Locale.setDefault changes the JVM default locale alongside the "ru" resource qualifier,
        // for code that reads Locale.getDefault.
        java.util.Locale.setDefault(new java.util.Locale("ru"));
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "end.fb2", longFb2("End Book", 6)),
                "application/x-fictionbook+xml", "End Book");
        Book book = reader.presenter.bookManager.getCurrentBook();
        View viewer = reader.findViewById(R.id.bookViewer);
        while (!book.isOnTheLastPage()) {
            touch(viewer, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f);
        }
        settle(3000);
        TextView shop = reader.findViewById(R.id.tvFinishedBookDialogShop);
        // The label is compared with the resource string for the current locale, not with a
        // literal.
        assertEquals(reader.getString(R.string.tvBookShop), shop.getText().toString());
        fingerTap(shop);
        assertTrue(book.getBookInfo().isFinished());
        // The tap marks the book finished and puts should_open_shop in the result intent.
        assertTrue(shadowOf(reader).getResultIntent().getBooleanExtra("should_open_shop", false));
        backToLibrary(reader);
        // The shop fragment is found by its class name, used as the fragment tag.
        assertNotNull("the library shows the shop", ((MainActivity) library).getSupportFragmentManager().findFragmentByTag(
                com.zalratec.books.gui.fragments.BookShopFragment.class.getName()));
    }

    /** A finger held on the page (a long press), which selects the text under it. */
    static String select(ReaderActivity reader, float xPart, float yPart) throws Exception {
        View viewer = reader.findViewById(R.id.bookViewer);
        long t = SystemClock.uptimeMillis();
        // Coordinates are fractions of the viewer's size in its own frame, since the events go to
        // the viewer directly.
        float x = viewer.getWidth() * xPart, y = viewer.getHeight() * yPart;
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held for 1.5 s of looper time. The up event's time is t + 1500 to match
        // the hold.
        settle(1500);
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y, 0));
        settle(1000);
        return reader.presenter.bookManager.getCurrentBook().getBookEngine().getSelectedText(false);
    }

    /** A tap on an ImageCheckableButton (it acts on its own touch events). */
    static void tap(View button) throws Exception {
        // Coordinates are in the button's own frame and the events go to the button itself,
        // whereas fingerTap passes through the window.
        touch(button, button.getWidth() / 2f, button.getHeight() / 2f, button.getWidth() / 2f, button.getHeight() / 2f);
    }

    @Test
    public void selectedTextBecomesAQuoteWithColourAndComment() throws Exception {
        ReaderActivity reader = openLong();
        Book book = reader.presenter.bookManager.getCurrentBook();
        // Touches take the user through the first tips (open the settings, close them).
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            // The touch goes to the activity at (1, 1), the window's top-left corner.
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            settle(500);
        }
        // A finger held on the page and moved selects a passage.
        View viewer = reader.findViewById(R.id.bookViewer);
        ReaderAppearanceTest.fingerDrag(viewer, 1500, viewer.getHeight() * 0.3f, viewer.getHeight() * 0.35f);
        settle(500);
        String selected = book.getBookEngine().getSelectedText(false);
        // The selection must be neither null nor empty before it is stored.
        assertTrue(selected != null && !selected.isEmpty());
        // The first selection shows the colour-picker tip, which highlights the yellow button.
        assertEquals(AdviceType.COLOR_PICKER, reader.presenter.readerController.getCurrentlyShownAdviceType());
        settle(1000);
        // The tip's highlight shows as a colour filter on the yellow button's drawable.
        assertNotNull(CompoundButtonCompat.getButtonDrawable((CompoundButton) reader.findViewById(R.id.yellowColorButton)).getColorFilter());
        // The tip's tint takes the first tap; the second picks blue, which ends the selection.
        fingerTap(reader.findViewById(R.id.blueColorButton));
        fingerTap(reader.findViewById(R.id.blueColorButton));
        settle(1000);
        assertEquals(1, book.getQuotes().size());
        Quote quote = book.getQuotes().get(0);
        // The stored colour is compared with the first constant of QuoteColor.
        assertEquals(QuoteColor.values()[0], quote.getQuoteColor());
        assertEquals(selected, quote.getSelectedText());

        // A tap on the quote brings its menu back; write comment opens the comment panel.
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        // Window coordinates: the viewer's offset plus its centre across and 30% of its height
        // down.
        touch(viewer.getRootView(), at[0] + viewer.getWidth() / 2f, at[1] + viewer.getHeight() * 0.3f,
                at[0] + viewer.getWidth() / 2f, at[1] + viewer.getHeight() * 0.3f);
        fingerTap(reader.findViewById(R.id.ibWriteComment));
        // getGlobalVisibleRect returns true when any part of the field is visible in the window.
        assertTrue("the comment field shows", reader.findViewById(R.id.etQuoteComment).getGlobalVisibleRect(new android.graphics.Rect()));
        fingerTap(reader.findViewById(R.id.etQuoteComment));
        ((EditText) reader.findViewById(R.id.etQuoteComment)).setText("Worth keeping");
        fingerTap(reader.findViewById(R.id.doneButton));
        // Done stores the typed comment on the quote object that the book holds.
        assertEquals("Worth keeping", quote.getUserComment());

        // What the contents tab's "Quotes" button calls (ContentsTabClickListener kind 4).
        reader.presenter.openFullScreenContents(reader, new QuoteListFragment(), "QuoteListFragment", "Quotes");
        settle(1000);
        assertNotNull("the quote list shows the quote's comment", find(reader.getWindow().getDecorView(), "Worth keeping", false));
    }

    @Test
    public void aTapOnAQuoteInTheListGoesToItsPage() throws Exception {
        ReaderActivity reader = openLong();
        String selected = select(reader, 0.3f, 0.3f);
        // A direct click on the blue button stores the selection as a quote.
        reader.findViewById(R.id.blueColorButton).performClick();
        settle(1000);
        Book book = reader.presenter.bookManager.getCurrentBook();
        int at = book.getQuotes().get(0).getPosition();
        for (int i = 0; i < 3; i++) {
            volumeDown(reader);
        }
        // Three pages forward leaves the quote's position before the shown page.
        assertTrue(book.getReadPosition() > at);
        reader.presenter.openFullScreenContents(reader, new QuoteListFragment(), "QuoteListFragment", "Quotes");
        settle(1000);
        fingerTap(find(reader.getWindow().getDecorView(), selected, false));
        settle(1000);
        // The read position at or before the quote, and the page end after it, means the quote
        // lies on the shown page.
        assertTrue("the reader shows the quote's page", book.getReadPosition() <= at && at < book.getPageEndPosition());
    }

    @Test
    public void aQuoteRowsShareButtonShowsItsIconAndShares() throws Exception {
        ReaderActivity reader = openLong();
        String selected = select(reader, 0.3f, 0.3f);
        fingerTap(reader.findViewById(R.id.blueColorButton));
        // The first tap goes to the colour tip, and the second stores the quote.
        fingerTap(reader.findViewById(R.id.blueColorButton));
        reader.presenter.openFullScreenContents(reader, new QuoteListFragment(), "QuoteListFragment", "Quotes");
        settle(1000);
        View row = find(reader.getWindow().getDecorView(), selected, false);
        // Climbs to the row that holds the share view, so the lookup finds this row's button.
        while (row.findViewById(R.id.ivShare) == null) {
            row = (View) row.getParent();
        }
        android.widget.ImageView share = row.findViewById(R.id.ivShare);
        assertNotNull("the share button shows its icon", share.getDrawable());
        fingerTap(share);
        // The chooser is the next started activity; it wraps the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a finger on it starts the chooser", chooser);
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(selected));
    }

    @Test
    public void doneShowsWhileACommentIsTypedAndSavesIt() throws Exception {
        ReaderActivity reader = openLong();
        select(reader, 0.3f, 0.3f);
        reader.findViewById(R.id.blueColorButton).performClick();
        tap(reader.findViewById(R.id.ibWriteComment));
        EditText field = reader.findViewById(R.id.etQuoteComment);
        // A touch on the field, as a finger would give, before the text is set.
        tap(field);
        field.setText("Typed");
        View done = reader.findViewById(R.id.doneButton);
        // Both Cancel and Done must be at least partly visible while typing.
        assertTrue("Cancel shows", reader.findViewById(R.id.cancelButton).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue("Done shows", done.getGlobalVisibleRect(new android.graphics.Rect()));
        int[] at = new int[2];
        done.getLocationInWindow(at);
        // A touch 5 px inside Done's top-left corner, dispatched through the window's decor view.
        touch(reader.getWindow().getDecorView(), at[0] + 5, at[1] + 5, at[0] + 5, at[1] + 5);
        assertEquals("Typed", reader.presenter.bookManager.getCurrentBook().getQuotes().get(0).getUserComment());
    }

    @Test
    public void aFingerAtTheCommentFieldsRightEndReachesTheFieldNotTheSettingsButton() throws Exception {
        ReaderActivity reader = openLong();
        select(reader, 0.3f, 0.3f);
        reader.findViewById(R.id.blueColorButton).performClick();
        tap(reader.findViewById(R.id.ibWriteComment));
        EditText field = reader.findViewById(R.id.etQuoteComment);
        tap(field);
        field.setText("Typed");
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // 10 px inside the field's bottom-right corner, in window coordinates.
        float x = at[0] + field.getWidth() - 10, y = at[1] + field.getHeight() - 10;
        touch(reader.getWindow().getDecorView(), x, y, x, y);
        assertFalse("the settings do not open", reader.findViewById(R.id.rootBottomSettings).isShown());
        assertTrue("the field still shows", field.isShown());
    }

    static void back(ReaderActivity reader) throws Exception {
        // Sends back key down and up to the activity, then settles for a second.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1000);
    }

    @Test
    public void backWhileACommentIsTypedLeavesThePageTurningByTaps() throws Exception {
        ReaderActivity reader = openLong();
        select(reader, 0.3f, 0.3f);
        reader.findViewById(R.id.blueColorButton).performClick();
        settle(1000);
        View viewer = reader.findViewById(R.id.bookViewer);
        // A touch where the quote was made brings up its menu.
        touch(viewer, viewer.getWidth() * 0.3f, viewer.getHeight() * 0.3f, viewer.getWidth() * 0.3f, viewer.getHeight() * 0.3f);
        tap(reader.findViewById(R.id.ibWriteComment));
        EditText field = reader.findViewById(R.id.etQuoteComment);
        tap(field);
        field.setText("Typed");
        // Back is pressed while the comment is typed; a right-hand tap after that must still turn
        // the page.
        back(reader);
        Book book = reader.presenter.bookManager.getCurrentBook();
        int first = book.getReadPosition();
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        float x = at[0] + viewer.getWidth() * 0.9f, y = at[1] + viewer.getHeight() * 0.5f;
        touch(reader.getWindow().getDecorView(), x, y, x, y);
        assertTrue("a tap at the right turns the page", book.getReadPosition() > first);
    }

    @Test
    public void backWhileANewQuotesCommentIsTypedKeepsTheBookOpen() throws Exception {
        ReaderActivity reader = openLong();
        select(reader, 0.3f, 0.3f);
        tap(reader.findViewById(R.id.blueColorButton));
        settle(1000);
        tap(reader.findViewById(R.id.ibWriteComment));
        EditText field = reader.findViewById(R.id.etQuoteComment);
        tap(field);
        field.setText("Typed");
        back(reader);
        assertFalse("the book stays open", reader.isFinishing());
        assertFalse("the comment panel hides", field.getGlobalVisibleRect(new android.graphics.Rect()));
        Book book = reader.presenter.bookManager.getCurrentBook();
        // An empty comment shows the typed text was dropped.
        assertEquals("no comment is saved", "", book.getQuotes().get(0).getUserComment());
        int first = book.getReadPosition();
        View viewer = reader.findViewById(R.id.bookViewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        touch(reader.getWindow().getDecorView(), at[0] + viewer.getWidth() * 0.9f, at[1] + viewer.getHeight() * 0.5f,
                at[0] + viewer.getWidth() * 0.9f, at[1] + viewer.getHeight() * 0.5f);
        assertTrue("a tap at the right turns the page", book.getReadPosition() > first);
    }

    @Test
    public void aSelectionAfterATappedQuoteIsLeftMakesANewQuote() throws Exception {
        ReaderActivity reader = openLong();
        Book book = reader.presenter.bookManager.getCurrentBook();
        select(reader, 0.3f, 0.3f);
        reader.findViewById(R.id.yellowColorButton).performClick();
        settle(1000);
        View viewer = reader.findViewById(R.id.bookViewer);
        // A touch on the yellow quote opens its menu, and back leaves it.
        touch(viewer, viewer.getWidth() * 0.3f, viewer.getHeight() * 0.3f, viewer.getWidth() * 0.3f, viewer.getHeight() * 0.3f);
        back(reader);
        // A new selection at half height is stored as a second quote in purple.
        select(reader, 0.3f, 0.5f);
        reader.findViewById(R.id.purpleColorButton).performClick();
        settle(1000);
        assertEquals("a second quote is stored", 2, book.getQuotes().size());
        assertEquals("quote 1 keeps its colour", QuoteColor.YELLOW, book.getQuotes().get(0).getQuoteColor());
    }

    @Test
    public void aLongPressSelectsTheWordUnderTheFinger() throws Exception {
        ReaderActivity reader = openLong();
        // Expects the word at 10% across and mid-height to be "Paragraph", the word each of
        // longFb2's paragraphs begins with.
        assertEquals("Paragraph", select(reader, 0.1f, 0.5f));
        assertTrue("the first selection shows the selection menu", reader.findViewById(R.id.bottomPanel).isShown());
    }

    /** Where the page view shows the marker's colour, in the window: {left, top, right, bottom}, or null where it shows nowhere. */
    static int[] shownAt(ReaderActivity reader, int marker) throws Exception {
        // The marker's colour is the pixel at (12, 12) of the decoded drawable, which must be at
        // least 13 pixels each way. Only exact ARGB matches count, so blended or scaled pixels of
        // a handle are not found.
        int colour = android.graphics.BitmapFactory.decodeResource(reader.getResources(), marker).getPixel(12, 12);
        View viewer = reader.findViewById(R.id.bookViewer);
        Bitmap frame = page(viewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        int[] box = null;
        // The scan is row by row from the top. box[1] stays the first matching row and box[3]
        // becomes the last, while left and right take the smallest and largest x. For example, a
        // viewer at window (0, 100) with matches at (40, 10) and (50, 20) gives {40, 110, 50,
        // 120}.
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getPixel(x, y) == colour) {
                    box = box == null ? new int[]{at[0] + x, at[1] + y, at[0] + x, at[1] + y}
                            : new int[]{Math.min(box[0], at[0] + x), box[1], Math.max(box[2], at[0] + x), at[1] + y};
                }
            }
        }
        // The result is null when no pixel matches.
        return box;
    }

    @Test
    public void aSelectionShowsAHandleAtEachEndThatAFingerDragsToTheLinesEnd() throws Exception {
        ReaderActivity reader = openLong();
        assertEquals("Paragraph", select(reader, 0.1f, 0.5f));
        int[] start = shownAt(reader, R.drawable.ic_text_selection_marker_start);
        int[] end = shownAt(reader, R.drawable.ic_text_selection_marker_end);
        // Both handles must show, with the start handle's left edge left of the end handle's.
        assertTrue("a handle shows at each end of the word", start != null && end != null && start[0] < end[0]);
        // The finger takes the end handle and drags it a line down and right into the margin, past the last
        // character of the line below, which ends the paragraph.
        View root = reader.getWindow().getDecorView();
        IBookEngine engine = reader.presenter.bookManager.getCurrentBook().getBookEngine();
        // The centre of the end handle's box, where the finger takes hold of it.
        float x = (end[0] + end[2]) / 2f, y = (end[1] + end[3]) / 2f;
        // Drags to 2 px from the window's right edge and one selected-line height lower, the
        // height the engine gives for the selection's point.
        touch(root, x, y, root.getWidth() - 2, y + engine.getSelectedPoint(false).height);
        String selected = engine.getSelectedText(false);
        // The selection must now run from "Paragraph " to "on.", the end of a longFb2 paragraph.
        assertTrue(selected, selected.startsWith("Paragraph ") && selected.endsWith("on."));
        int[] moved = shownAt(reader, R.drawable.ic_text_selection_marker_end);
        // The moved handle's top must lie below the old handle's bottom.
        assertTrue("the end handle follows", moved != null && moved[1] > end[3]);
        // The colour tip takes the first tap; Cancel of the comment that the selection's menu opens ends the selection.
        fingerTap(reader.findViewById(R.id.ibWriteComment));
        fingerTap(reader.findViewById(R.id.ibWriteComment));
        fingerTap(reader.findViewById(R.id.etQuoteComment));
        fingerTap(reader.findViewById(R.id.cancelButton));
        // Null means no pixel of the end marker's colour remains on the page.
        assertNull("Cancel clears the handles", shownAt(reader, R.drawable.ic_text_selection_marker_end));
    }

    /** A finger holding a selection's end handle in the bottom-right corner turns the page, and again as it goes deeper in. */
    @Test
    public void anEndHandleHeldDeeperInTheBottomRightCornerTurnsPageAfterPage() throws Exception {
        ReaderActivity reader = openLong();
        assertEquals("Paragraph", select(reader, 0.1f, 0.5f));
        int[] end = shownAt(reader, R.drawable.ic_text_selection_marker_end);
        View root = reader.getWindow().getDecorView(), viewer = reader.findViewById(R.id.bookViewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        Book book = reader.presenter.bookManager.getCurrentBook();
        int first = book.getReadPosition();
        // The finger starts at the end handle's centre.
        float x = (end[0] + end[2]) / 2f, y = (end[1] + end[3]) / 2f;
        long t = SystemClock.uptimeMillis();
        // A single down event, two legs of moves and a single up: the finger stays on the handle
        // throughout.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Fractions of the viewer's size, 95% and then 97% across and down, both in the
        // bottom-right corner.
        float[][] path = {{0.95f, 0.95f}, {0.97f, 0.97f}};
        int[] pages = new int[path.length];
        for (int i = 0; i < path.length; i++) {
            // Converted to window coordinates with the viewer's offset, since the events go to the
            // root view.
            float x2 = at[0] + viewer.getWidth() * path[i][0], y2 = at[1] + viewer.getHeight() * path[i][1];
            for (int s = 1; s <= 5; s++) {
                // Five moves per leg at even fifths. Each event time is the current uptime, so the
                // hold between legs shows in the events.
                root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        x + (x2 - x) * s / 5, y + (y2 - y) * s / 5, 0));
            }
            // The finger is held 1.5 s at each point, and the position is recorded after that.
            settle(1500);
            pages[i] = book.getReadPosition();
            x = x2;
            y = y2;
        }
        // The finger lifts at the last point reached.
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle(800);
        assertTrue("the corner turns to the next page", pages[0] > first);
        assertTrue("deeper in the corner turns again", pages[1] > pages[0]);
    }

    @Test
    public void aTappedQuoteShowsAHandleAtEachEndUntilItsMenuCloses() throws Exception {
        ReaderActivity reader = openLong();
        select(reader, 0.3f, 0.3f);
        tap(reader.findViewById(R.id.blueColorButton));
        // Once stored, the quote draws no end marker pixels.
        assertNull("the stored quote shows no handle", shownAt(reader, R.drawable.ic_text_selection_marker_end));
        View viewer = reader.findViewById(R.id.bookViewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        float x = at[0] + viewer.getWidth() * 0.3f, y = at[1] + viewer.getHeight() * 0.3f;
        // A touch at the spot where the quote was selected, in window coordinates.
        touch(viewer.getRootView(), x, y, x, y);
        assertTrue("a tap on the quote shows a handle at each end", shownAt(reader, R.drawable.ic_text_selection_marker_start) != null
                && shownAt(reader, R.drawable.ic_text_selection_marker_end) != null);
        back(reader);
        // Back closes the quote's menu.
        assertNull("closing its menu clears them", shownAt(reader, R.drawable.ic_text_selection_marker_end));
    }

    @Test
    public void theStartHandleOfASelectionOnThePagesFirstLineShowsAndAFingerDragsIt() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        ReaderActivity reader = openLong();
        volumeDown(reader);
        // On the second page, a long press at 60% across and 1% down selects a word on the page's
        // first line.
        String word = select(reader, 0.6f, 0.01f);
        // The colour tip takes the first tap.
        fingerTap(reader.findViewById(R.id.bookViewer));
        int[] start = shownAt(reader, R.drawable.ic_text_selection_marker_start);
        assertNotNull("the start handle shows on the page", start);
        // The finger takes the start handle where it shows and drags it left along the line, onto the word before.
        float x = (start[0] + start[2]) / 2f, y = (start[1] + start[3]) / 2f;
        // Drags the start handle 40 px left along the same line.
        touch(reader.getWindow().getDecorView(), x, y, x - 40, y);
        String selected = reader.presenter.bookManager.getCurrentBook().getBookEngine().getSelectedText(false);
        // The selection must still end with the original word and be longer, so its start has
        // moved back.
        assertTrue(selected, selected.endsWith(word) && selected.length() > word.length());
        int[] moved = shownAt(reader, R.drawable.ic_text_selection_marker_start);
        // The start handle's new left edge must lie left of its old one.
        assertTrue("the start handle follows", moved != null && moved[0] < start[0]);
    }

    /** The page as the viewer draws it now. */
    static Bitmap page(View viewer) {
        // Each call makes a fresh bitmap at the viewer's size, so two calls can be compared pixel
        // for pixel with sameAs.
        Bitmap frame = Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888);
        viewer.draw(new Canvas(frame));
        return frame;
    }

    @Test
    public void aNewQuotesBandAndADeletedQuotesGoingShowOnThePageAtOnce() throws Exception {
        ReaderActivity reader = openLong();
        View viewer = reader.findViewById(R.id.bookViewer);
        // The reference drawing, made before any selection.
        Bitmap plain = page(viewer);
        select(reader, 0.1f, 0.3f);
        // The store answers only after the page without the selection is drawn, as it may on a device.
        TestScheduler store = new TestScheduler();
        // Work scheduled on the io scheduler during the tap is queued on store. The handler is
        // reset to null, restoring the default, before that queued work runs.
        RxJavaPlugins.setIoSchedulerHandler(s -> store);
        fingerTap(reader.findViewById(R.id.blueColorButton));
        RxJavaPlugins.setIoSchedulerHandler(null);
        // triggerActions runs the queued work that is due at the scheduler's unchanged time, which
        // includes anything queued without a delay.
        store.triggerActions();
        settle(1000);
        assertEquals(1, reader.presenter.bookManager.getCurrentBook().getQuotes().size());
        // sameAs returns false as soon as any pixel differs from the reference.
        assertFalse("the quote's band shows", page(viewer).sameAs(plain));
        // A finger on the quote brings its menu; the colour tip takes the first tap, a
        // finger on the quote's colour deletes the quote 2 s later.
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        float x = at[0] + viewer.getWidth() * 0.1f, y = at[1] + viewer.getHeight() * 0.3f;
        // A touch on the quote, at 10% across and 30% down in window coordinates.
        touch(viewer.getRootView(), x, y, x, y);
        fingerTap(reader.findViewById(R.id.blueColorButton));
        fingerTap(reader.findViewById(R.id.blueColorButton));
        settle(3000);
        assertEquals(0, reader.presenter.bookManager.getCurrentBook().getQuotes().size());
        // After the deletion the page must match the reference pixel for pixel.
        assertTrue("the band goes", page(viewer).sameAs(plain));
    }

    @Test
    public void selectedTextIsCopiedAndShared() throws Exception {
        ReaderActivity reader = openLong();
        String selected = select(reader, 0.3f, 0.5f);
        tap(reader.findViewById(R.id.ibCopyText));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                reader.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the clipboard's primary clip.
        assertEquals(selected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A new selection is made at the same spot before sharing.
        select(reader, 0.3f, 0.5f);
        tap(reader.findViewById(R.id.ibShareQuote));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("share starts the chooser", chooser);
        // The chooser wraps the send intent in EXTRA_INTENT; its text must hold the selection.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(selected));
    }
}
