/*
 * Runs whole reading sessions through Robolectric with ReaderAppearanceTest's helpers and checks
 * what each leaves behind. It covers time recorded in today's statistics on pause, version-2
 * metadata rescaled to version 3 when a book opens, and the read percentage shown in the library
 * after a restart. It also covers the engine-error dialog offering a mail with the book attached
 * and not offering it twice, and a tip that counts as seen once touched. Several tests restart the
 * program with the package's launch intent through StartLauncher.startProgram, so the assertions
 * read stored state rather than what is in memory. The shared static ReaderAppearanceTest.screen
 * is cleared after each test.
 */
package com.zalratec.books.gui.activities;

import static com.zalratec.books.gui.activities.ReaderAppearanceTest.library;
import static com.zalratec.books.gui.activities.ReaderAppearanceTest.open;
import static com.zalratec.books.gui.activities.ReaderAppearanceTest.settle;
import static com.zalratec.books.gui.activities.ReaderAppearanceTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.gui.fragments.ReaderInterfaceFragment;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.interactors.statistic.StatisticInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Reading statistics, library progress, engine-error mail, metadata migration and tips, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReaderSessionJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void leave() {
        ReaderAppearanceTest.screen = null;
    }

    @Test
    public void readingTimeLandsInTodaysStatistics() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Statistics Book");
        // 1.5 s of real time passes before the pause, which matches the 1500 lower bound on the
        // time read asserted below.
        Thread.sleep(1500);
        // The user leaves the reader (the activity is paused).
        ReflectionHelpers.callInstanceMethod(Activity.class, reader, "performPause");
        settle(300);

        // blockingGet waits for the statistics query, so the assertions see its finished result.
        StatisticInfo today = reader.presenter.bookStatisticInteractor.fetchTodayStatisticInfo().blockingGet();
        assertTrue("time read today: " + today.getReadTimeSpent(), today.getReadTimeSpent() >= 1500);
        assertEquals(1, today.getBookCount());
    }

    @Test
    public void oldEngineMetadataIsRecalculatedWhenTheBookOpens() throws Exception {
        Activity main = library(folder.getRoot(), "Old Metadata Book");
        LocalStorage storage = ((MainActivity) main).presenter.bookManager.getLocalStorage();
        BookRecord record = null;
        // The loop keeps the last record whose title matches. Without a match, record stays null
        // and the assertion below fails.
        for (BookRecord r : storage.getAllBooks()) {
            if ("Old Metadata Book".equals(r.getTitle())) {
                record = r;
            }
        }
        assertNotNull(record);
        // As an older engine left it: a book read before (its cover stored), metadata version 2,
        // a book of 4000 positions, read half way, a bookmark half way.
        // (its cover file is gone since: decoding a file under Robolectric's native graphics needs
        // java.io opened to it)
        File cover = new File(folder.getRoot(), "cover.png");
        storage.updateBookInfo(record.getId(), record.getTitle(), null, cover, 0, false,
                record.isUseBookInfoFromFile(), false, true, false, null);
        // The record is set to read position 2000 of 4000 positions with metadata version 2. The
        // bookmark at 2000 sits at the same half-way point.
        storage.updateBookReadProgress(record.getId(), 2000, 4000, 0, System.currentTimeMillis(), 2, false);
        storage.addBookmark(record.getId(), 2000, "Chapter 1", "1");

        // The program starts again and lists the book as stored.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Relaunching from the launch intent makes the library load the record as stored.
        main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ReaderActivity reader = tap(main, "Old Metadata Book");

        Book book = reader.presenter.bookManager.getCurrentBook();
        int size = book.getProperties().size;
        assertEquals(3, book.getBookInfo().getMetadataVersion());
        assertEquals(1, book.getBookmarks().size());
        // The bookmark is rescaled by 2000 / 4000 to the engine's size. For a size of 7001,
        // Math.round(3500.5) gives 3501.
        assertEquals(Math.round(2000 / 4000f * size), (int) book.getBookmarks().get(0).getPosition());
        // The read position half way is rescaled alike: the reader shows the page holding it.
        assertTrue(book.getReadPosition() <= size / 2 && size / 2 <= book.getPageEndPosition());
        // The stored record must also be raised to version 3, not only the open book's info.
        assertEquals(3, (int) storage.getBookById(record.getId()).getMetadataVersion());
    }

    @Test
    public void libraryShowsTheStoredReadProgress() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Progress Book");
        Book book = reader.presenter.bookManager.getCurrentBook();
        // Three volume-down presses, each a DOWN and UP pair followed by settle(800), move the
        // book forward.
        for (int i = 0; i < 3; i++) {
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
            settle(800);
        }
        // The percentage is computed from the page end before closing, so it is the value the
        // library should show.
        int percent = Book.getReadPositionPercent(book.getProperties().size, book.getPageEndPosition());
        // The user closes the reader (it saves the position); the program starts again and lists the book as stored.
        reader.findViewById(R.id.imgBack).performClick();
        ReflectionHelpers.callInstanceMethod(Activity.class, reader, "performPause");
        settle(500);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View row = ReaderAppearanceTest.find(main.getWindow().getDecorView(), "Progress Book");
        // The loop climbs from the title's view until the ancestor contains the progress bar,
        // which stands for the library row.
        while (row.findViewById(R.id.prgReadProgress) == null) {
            row = (View) row.getParent();
        }
        assertEquals(percent, ((ProgressBar) row.findViewById(R.id.prgReadProgress)).getProgress());
    }

    @Test
    public void engineErrorMailCarriesTheFile() throws Exception {
        Activity main = library(folder.getRoot(), "Broken Book");
        ReaderActivity reader = tap(main, "Broken Book");
        ReaderInterfaceFragment ui = (ReaderInterfaceFragment) ReaderAppearanceTest.fragment(
                reader.getSupportFragmentManager(), ReaderInterfaceFragment.class);
        // The engine raises its problems flag on two draws in a row: the reader gives up and goes back.
        ui.readerFragment.bookViewer.drawErrorHandler.onHaveProblemsFlagRaised();
        ui.readerFragment.bookViewer.drawErrorHandler.onHaveProblemsFlagRaised();
        assertTrue(reader.isFinishing());
        // Robolectric does not pass results back on its own, so the reader's result code and
        // intent are handed to the main activity under the intent that started the reader.
        shadowOf(main).receiveResult(ReaderAppearanceTest.readerIntent,
                shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        settle(300);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the program offers to mail the error", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chooser = null;
        // This polls for up to 100 rounds: a real 20 ms sleep, an idle of the main looper, then a
        // check for a started activity. Work done off the main looper thus has time to finish.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("a mail app is asked for", chooser);
        // The chooser carries the actual mail intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("the mail carries a file", attached);
        assertEquals("book.fb2", attached.getLastPathSegment());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("errorCode: 100"));

        // The same error of the same file is not offered again.
        shadowOf(main).receiveResult(ReaderAppearanceTest.readerIntent,
                shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        settle(300);
        assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aTipShowsOnce() throws Exception {
        ReaderActivity reader = open(folder.getRoot(), "Tips Book");
        ReaderInterfaceFragment ui = (ReaderInterfaceFragment) ReaderAppearanceTest.fragment(
                reader.getSupportFragmentManager(), ReaderInterfaceFragment.class);
        // Opening the settings panel must bring up a tip, which readerController reports as the
        // one currently shown.
        ui.showSettingsPanel(false);
        settle(500);
        AdviceType tip = reader.presenter.readerController.getCurrentlyShownAdviceType();
        assertNotNull("opening the settings shows a tip", tip);

        // The user touches the screen while the tip shows: it counts as seen.
        long t = SystemClock.uptimeMillis();
        // A single DOWN at (1, 1) is enough for the tip to count as seen.
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle(300);
        assertTrue(reader.presenter.readerController.getAdviceUtils().wasAdviceAlreadyShown(tip));

        // After the panel is hidden and shown again, the current tip must differ from the seen
        // one, whether it is another tip or none.
        ui.hideSettingsPanel(false);
        settle(300);
        ui.showSettingsPanel(false);
        settle(500);
        assertNotEquals(tip, reader.presenter.readerController.getCurrentlyShownAdviceType());
    }
}
