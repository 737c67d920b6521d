/*
 * Robolectric tests of the about-book screen, each run after a full program start from the
 * launcher intent. Each test picks a book from the book manager, either the first one listed or an
 * fb2 file it imports itself, and asks the library presenter to open that book's about screen. It
 * then launches the intent the application recorded, acts on the screen by touch, and checks
 * visibility, layout or text. The main looper is paused, so each step that posts work is followed
 * by settle() to run it.
 */
package com.zalratec.books.gui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.LibraryJobsTest;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AboutBookCoverTest {

    /** The about-book screen's cover button shows the cover full-screen (the book's actions go) and back. */
    @Test
    public void coverGoesFullScreenAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The program is started as the home screen would start it; the book list and the
        // presenter used below are the ones this start leaves in place.
        StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Takes the first of at most 100 books; with an empty list get(0) throws and the test
        // fails.
        BookInfo guide = App.components.bookManagerProvider.get()
                .requestBookList(0, 100, null, null, false, true, false).blockingGet().get(0);

        // The book menu's "About book".
        LibraryPresenterController.Companion.getInstance().onAboutBookClicked(guide);
        settle();
        // Robolectric only records the start request, so the test launches the recorded intent
        // itself.
        Intent next = shadowOf(app).getNextStartedActivity();
        AboutBookActivity about = (AboutBookActivity) StartLauncher.startProgram(next);
        ImageView button = about.findViewById(R.id.imgOpenFullscreenCover);
        View actions = about.findViewById(R.id.layoutFloatingButtonsContainer);
        // isShown() also needs every ancestor to be visible, so this checks that the button is
        // really on screen with an image set.
        assertTrue(button.isShown() && button.getDrawable() != null);
        assertEquals(View.VISIBLE, actions.getVisibility());

        // The same button toggles: the first touch hides the action container and the second
        // brings it back, with settle() after each so posted changes take effect.
        LibraryJobsTest.touch(button);
        settle();
        assertEquals(View.GONE, actions.getVisibility());
        LibraryJobsTest.touch(button);
        settle();
        assertEquals(View.VISIBLE, actions.getVisibility());
    }

    /** In landscape: the details show between the cover and the action row at the bottom; finger drags bring
     *  Delete into view and a finger tap on it removes the book and closes the screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+land")
    public void detailsShowOverTheActionRowAndDeleteIsReachedByFinger() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        BookInfo guide = App.components.bookManagerProvider.get()
                .requestBookList(0, 100, null, null, false, true, false).blockingGet().get(0);
        LibraryPresenterController.Companion.getInstance().onAboutBookClicked(guide);
        settle();
        AboutBookActivity about = (AboutBookActivity) StartLauncher.startProgram(shadowOf(app).getNextStartedActivity());
        View content = about.findViewById(R.id.layout_content), actions = about.findViewById(R.id.tvOpenBook);
        int[] at = new int[2], row = new int[2];
        content.getLocationInWindow(at);
        actions.getLocationInWindow(row);
        // Both locations are in window coordinates: if the details start at y=100 and are 300 high
        // they end at 400, so the action row must start at 400 or lower.
        assertTrue("the details show above the action row", content.getHeight() > 0 && at[1] + content.getHeight() <= row[1]);
        View delete = about.findViewById(R.id.tvDeleteBook);
        android.graphics.Rect shown = new android.graphics.Rect();
        // At most 10 drags on the content; the loop stops once Delete's visible rectangle is its
        // full height, meaning it is no longer clipped.
        for (int i = 0; i < 10 && !(delete.getGlobalVisibleRect(shown) && shown.height() == delete.getHeight()); i++) {
            ReaderAppearanceTest.fingerDrag(content, 0, content.getHeight() - 5, 5);
        }
        LibraryJobsTest.touch(delete);
        settle();
        assertTrue(about.isFinishing());
        // An empty list here shows the deleted book was the only one.
        assertTrue(App.components.bookManagerProvider.get().getBookList().isEmpty());
    }

    /** A book of 4095 bytes (3.999 KB) shows its size rounded as 4.0, not 3.0. */
    @Test
    public void fileSizeRoundsUpIntoTheWholePart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        java.io.File dir = new java.io.File(app.getCacheDir(), "books");
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, "size.fb2");
        StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info>"
                + "<book-title>Size</book-title></title-info></description><body><section><p>");
        String end = "</p></section></body></FictionBook>";
        // Every character is ASCII, so UTF-8 bytes equal characters and the file comes to exactly
        // 4095 bytes: 4095 / 1024 = 3.999, which truncation would show as 3.0.
        while (text.length() + end.length() < 4095) {
            text.append('x');
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write((text + end).getBytes("UTF-8"));
        }
        assertEquals(4095, file.length());
        // blockingLast() waits until the import stream completes, so the book is in the database
        // before the list is read.
        App.components.fileImportInteractorProvider.get()
                .addSelectedFilesAndFolders(java.util.Collections.singleton(file.getPath()),
                        new java.util.HashSet<>(java.util.Collections.singletonList("fb2")), false)
                .blockingLast();
        settle();
        BookInfo book = null;
        // The imported book is found by its file path; if several match, the last one wins.
        for (BookInfo b : App.components.bookManagerProvider.get()
                .requestBookList(0, 100, null, null, false, true, false).blockingGet()) {
            if (file.getPath().equals(b.getFilePath())) {
                book = b;
            }
        }
        assertNotNull(book);

        LibraryPresenterController.Companion.getInstance().onAboutBookClicked(book);
        settle();
        AboutBookActivity about = (AboutBookActivity) StartLauncher.startProgram(shadowOf(app).getNextStartedActivity());
        android.widget.TextView size = about.findViewById(R.id.tvBookFileSize);
        assertEquals(about.getString(R.string.tvBookFileSize_formatted, "4.0"), size.getText().toString());
    }

    /**
     * 20 steps of 50 ms advance the paused main looper's clock by one second, running each task
     * that falls due.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
