/*
 * Drives the reader through Robolectric with books built inside the tests and checks what touches,
 * long presses, drags, key presses and Back do. The books are FB2 text with embedded PNG pictures,
 * a CBZ zip of two PNG pages, and MOBI and Word bytes taken from AlBookEngTest. Each test opens
 * its book through ReaderJobsTest's helpers. pointOf asks the engine's tap-area info where a
 * picture, footnote or local link lies, so that touches land on it. The tests share the static
 * ReaderJobsTest.screen: some set it to the activity in front, and offScreen clears it after every
 * test. Native graphics mode gives real bitmap pixels, so the getPixel checks on drawn views
 * compare actual colours, and the paused looper is why settle calls sit between inputs and checks.
 */
package com.zalratec.books.gui.activities;

import static com.zalratec.books.gui.activities.ReaderJobsTest.open;
import static com.zalratec.books.gui.activities.ReaderJobsTest.settle;
import static com.zalratec.books.gui.activities.ReaderJobsTest.touch;
import static com.zalratec.books.gui.activities.ReaderJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.book.Book;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/** The reader's links, pictures and navigation and the comic, MOBI and Word formats, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReaderLinksAndNavigationTest {
    /**
     * Each test gets a fresh temporary directory, deleted afterwards, so file names reused across
     * tests such as long.fb2 and noted.fb2 never meet an earlier test's file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void offScreen() {
        // Drops the static reference so the next test does not start holding this test's activity.
        ReaderJobsTest.screen = null;
    }

    /** The point of the page where the engine reports a picture (kind 0), a footnote (1) or a local link (2). */
    static float[] pointOf(ReaderActivity reader, int kind) {
        // Probes only the vertical line through the viewer's horizontal centre, every 4 pixels
        // from the top, and returns the first hit in viewer coordinates, or null if no probed
        // point matches. On a viewer 800 pixels high that is 200 probes, at y = 0, 4, …, 796. An
        // element that never crosses the centre column is not found. That is why the books below
        // repeat their link or note text 20 times: it spans whole lines.
        View viewer = reader.findViewById(R.id.bookViewer);
        Book book = reader.presenter.bookManager.getCurrentBook();
        for (int y = 0; y < viewer.getHeight(); y += 4) {
            AlTapInfo info = book.getTappedAreaInfoAndRefresh(viewer.getWidth() / 2, y, EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE);
            // kind 0 checks isImage and kind 1 checks isFootNote; any other kind, in practice 2,
            // checks isLocalLink.
            if (info != null && (kind == 0 ? info.isImage : kind == 1 ? info.isFootNote : info.isLocalLink)) {
                // The point is relative to the viewer. Callers that dispatch through the window's
                // decor view, as tapTheNote does, add the viewer's window location first.
                return new float[]{viewer.getWidth() / 2f, y};
            }
        }
        return null;
    }

    @Test
    public void aPictureOpensInTheViewerAndAFootnoteInItsPanel() throws Exception {
        // An 8x8 picture; the image viewer's drawable is later checked for an intrinsic width of
        // 8, which ties what it shows to this bitmap.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        StringBuilder mark = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            mark.append("the marked words ");
        }
        // The book has a picture, a note link whose text is repeated 20 times, and 60 filler
        // paragraphs so there is a next page to turn to. A separate notes body holds section n1,
        // and the picture is a base64 binary named pic.
        String fb2 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\" xmlns:l=\"http://www.w3.org/1999/xlink\">"
                + "<description><title-info><book-title>Noted Book</book-title><lang>en</lang></title-info></description>"
                + "<body><section><p>Before the picture.</p><image l:href=\"#pic\"/>"
                + "<p><a l:href=\"#n1\" type=\"note\">" + mark + "</a></p><p>After the note.</p>"
                + "<p>More words after the note, on to the next page.</p>".repeat(60) + "</section></body>"
                + "<body name=\"notes\"><section id=\"n1\"><p>The note says hello.</p></section></body>"
                + "<binary id=\"pic\" content-type=\"image/png\">" + Base64.getEncoder().encodeToString(png.toByteArray()) + "</binary>"
                + "</FictionBook>";
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "noted.fb2", fb2),
                "application/x-fictionbook+xml", "Noted Book");
        View viewer = reader.findViewById(R.id.bookViewer);

        // A long press on the picture opens the image viewer with it.
        float[] at = pointOf(reader, 0);
        assertNotNull("the page holds the picture", at);
        long t = SystemClock.uptimeMillis();
        // A long press is built by hand: DOWN, then settle for 1500 ms, then UP stamped 1500 ms
        // after the DOWN. This keeps the hold well past the platform's long-press timeout.
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        settle(1500);
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, at[0], at[1], 0));
        settle(500);
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // pops the most recent intent, or gives null if none was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a long press on the picture starts an activity", next);
        assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is handed to StartLauncher.startProgram, and the activity it returns
        // is cast to the viewer.
        ImageViewerActivity viewerScreen = (ImageViewerActivity) StartLauncher.startProgram(next);
        settle(500);
        assertFalse("the viewer found the picture", viewerScreen.isFinishing());
        // An intrinsic width of 8 shows that the viewer decoded the book's own 8x8 picture.
        assertEquals(8, ((ImageView) viewerScreen.findViewById(R.id.imgBookImage)).getDrawable().getIntrinsicWidth());
        viewerScreen.finish();
        // The reader is in front again once the viewer is finished, so the shared screen points
        // back at it.
        ReaderJobsTest.screen = reader;

        // A tap on the note mark shows the note in the footnote panel.
        at = pointOf(reader, 1);
        assertNotNull("the page holds the note mark", at);
        // Start and end at the same point make this touch a tap rather than a drag.
        touch(viewer, at[0], at[1], at[0], at[1]);
        settle(1000);
        assertTrue(((TextView) reader.findViewById(R.id.tvFootNoteMessage)).getText().toString().contains("The note says hello."));
        assertTrue("the footnote panel shows", reader.findViewById(R.id.scrFootNote).isShown());

        // A tap on the note's text closes it, and a tap on the right, below the note mark, turns the page again.
        reader.findViewById(R.id.tvFootNoteMessage).performClick();
        settle(1000);
        assertFalse(reader.findViewById(R.id.scrFootNote).isShown());
        Book book = reader.presenter.bookManager.getCurrentBook();
        int before = book.getReadPosition();
        // The tap at 90% width and 75% height lies right of centre and below the note mark. The
        // page must still turn, which shows the closed panel no longer takes the tap.
        touch(viewer, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.75f, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.75f);
        assertTrue("a tap turns the page", book.getReadPosition() > before);
        // Volume up is sent as a DOWN and UP pair before at, the mark's earlier point, is reused.
        // The tap that follows reopens the note, so the Back press below has a panel to close.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        settle(800);
        touch(viewer, at[0], at[1], at[0], at[1]);
        settle(1000);

        // Back closes the note too.
        reader.onBackPressed();
        settle(1000);
        assertFalse(reader.findViewById(R.id.scrFootNote).isShown());
        before = book.getReadPosition();
        touch(viewer, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.75f, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.75f);
        assertTrue("a tap turns the page", book.getReadPosition() > before);
    }

    @Test
    public void inLandscapeAPictureZoomsAndItsButtonsWork() throws Exception {
        // The qualifier is set before the book opens, so the reader and the image viewer both
        // start in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        // The bitmap is taller than it is wide, 200x300, and is left unpainted; only its size
        // matters here.
        Bitmap tall = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tall.compress(Bitmap.CompressFormat.PNG, 100, png);
        String fb2 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<FictionBook xmlns:l=\"http://www.w3.org/1999/xlink\">"
                + "<description><title-info><book-title>Picture Book</book-title><lang>en</lang></title-info></description>"
                + "<body><section><image l:href=\"#pic\"/>" + "<p>Words after the picture.</p>".repeat(60) + "</section></body>"
                + "<binary id=\"pic\" content-type=\"image/png\">" + Base64.getEncoder().encodeToString(png.toByteArray()) + "</binary></FictionBook>";
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "picture.fb2", fb2), "application/x-fictionbook+xml", "Picture Book");
        float[] at = pointOf(reader, 0);
        View page = reader.findViewById(R.id.bookViewer);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        settle(1500);
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, at[0], at[1], 0));
        settle(500);
        // The viewer becomes the shared screen, so later helper calls act on it rather than on the
        // reader.
        ImageViewerActivity viewer = (ImageViewerActivity) StartLauncher.startProgram(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ReaderJobsTest.screen = viewer;
        settle(500);
        // Two fingers spread apart on the picture's middle enlarge it.
        View root = viewer.getWindow().getDecorView();
        // The matrix values come in a 3x3 layout, nine floats; index 0 is the x scale compared
        // below.
        float[] before = new float[9], after = new float[9];
        viewer.imageView.getImageMatrix().getValues(before);
        // There are two pointers: the first keeps the default id 0, and the second gets id 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        // Step 0 puts one finger down. Step 1 adds the second finger at pointer index 1. Steps 2
        // to 6 move both. Each step places the fingers 20 + 10·i pixels either side of the centre,
        // so the gap grows from 40 to 160 pixels, four times wider. The events are 20 ms apart.
        for (int i = 0; i <= 6; i++) {
            xy[0].x = root.getWidth() / 2f - 20 - 10 * i;
            xy[1].x = root.getWidth() / 2f + 20 + 10 * i;
            xy[0].y = xy[1].y = root.getHeight() / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The pointer count is 1 on the first DOWN and 2 afterwards. The remaining arguments
            // are zero meta state and buttons, a precision of 1, and zero device, edge flags,
            // source and flags.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, i == 0 ? 1 : 2, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The gesture ends at t + 140 with a single-pointer UP at the last positions.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 1, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0));
        settle(300);
        viewer.imageView.getImageMatrix().getValues(after);
        // The x scale must be more than half again as large as before the spread.
        assertTrue("the picture is larger", after[0] > before[0] * 1.5f);
        // Share and close lie within the window, where a finger reaches them.
        ReaderJobsTest.fingerTap(viewer.findViewById(R.id.imgShare));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        ReaderJobsTest.fingerTap(viewer.findViewById(R.id.imgClose));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theSeekBarGoesToThePlaceDraggedTo() throws Exception {
        // The document is long enough to have several chapters and pages, which the later check on
        // Paragraph 3 needs.
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "long.fb2", ReaderJobsTest.longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
        Book book = reader.presenter.bookManager.getCurrentBook();
        // In reading mode a finger tap on the page info opens the read progress panel.
        ReaderJobsTest.fingerTap(reader.findViewById(R.id.pageInfoClickZone));
        settle(500);
        assertTrue("the read progress panel shows", reader.findViewById(R.id.readProgressPanel).isShown());
        // Its contents button shows an icon, and the page info stands out from the panel.
        assertNotNull("the contents icon", ((ImageView) reader.findViewById(R.id.contentsIcon)).getDrawable());
        // Luminance runs from 0 to 1, so a difference over 0.5 demands strong contrast, as with
        // dark text on a light card. The background must be a ColorDrawable for the cast to
        // succeed.
        int ink = ((TextView) reader.findViewById(R.id.readProgressPageInfoView).findViewById(R.id.pageNumberText)).getCurrentTextColor();
        int card = ((android.graphics.drawable.ColorDrawable) reader.findViewById(R.id.readProgressBackgroundCard).getBackground()).getColor();
        assertTrue("the page info is readable", Math.abs(Color.luminance(ink) - Color.luminance(card)) > 0.5f);
        android.widget.SeekBar bar = reader.findViewById(R.id.readProgressPanelSeekBar).findViewById(R.id.seekBar);
        // The finger goes down on the bar's start and is dragged to its last quarter.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        // The drag goes from the track's left end to x at mid-height. The position read right
        // after is expected past half of getSizeForProgress.
        touch(bar, bar.getPaddingLeft(), y, x, y);
        int position = book.getReadPosition();
        assertTrue("the book went on to " + position, position > book.getSizeForProgress() / 2);
        String text = ReaderJobsTest.pageText(reader);
        assertTrue(text, text.contains("Paragraph 3."));
    }

    @Test
    public void theContentsTabDrawsHowFarTheBookIsRead() throws Exception {
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "long.fb2", ReaderJobsTest.longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
        View root = reader.getWindow().getDecorView();
        // A tap at the window's centre comes before the tab's bar is looked up and dragged.
        touch(root, root.getWidth() / 2f, root.getHeight() / 2f, root.getWidth() / 2f, root.getHeight() / 2f);
        // A finger drags along the tab's progress bar to its middle: the book goes there and the bar shows it.
        View bar = reader.findViewById(R.id.readProgressSeekBar);
        // The bar's window location turns its coordinates into decor-view coordinates. The drag
        // starts 2 pixels inside its left edge at the inner seek bar's mid-height and ends at the
        // bar's middle.
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.findViewById(R.id.seekBar).getHeight() / 2f;
        touch(root, at[0] + 2, y, at[0] + bar.getWidth() / 2f, y);
        Book book = reader.presenter.bookManager.getCurrentBook();
        assertTrue(book.getReadPosition() > 0);
        // The bar is drawn into a bitmap and two pixels on the progress bar's centre line are
        // compared. After the drag to the middle, the quarter point should fall in the read part
        // and the three-quarter point in the unread part.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(drawn));
        View shown = bar.findViewById(R.id.readProgressBar);
        int line = shown.getTop() + shown.getHeight() / 2;
        assertTrue("read and unread parts differ", drawn.getPixel(bar.getWidth() / 4, line) != drawn.getPixel(bar.getWidth() * 3 / 4, line));
    }

    /** The colour marker at the page's left edge (on by default for a book of chapters and 15 pages) grows as pages turn. */
    @Test
    public void theColourMarkerShowsAndGrowsAsThePagesTurn() throws Exception {
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "long.fb2", ReaderJobsTest.longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
        View marker = reader.findViewById(R.id.colorMarker), viewer = reader.findViewById(R.id.bookViewer);
        // Two identical taps right of centre turn two pages. The marker's height after the first
        // becomes the baseline for the second.
        touch(viewer, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f);
        assertTrue("a turned page shows the marker", marker.isShown());
        int height = marker.getHeight();
        touch(viewer, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f, viewer.getWidth() * 0.9f, viewer.getHeight() * 0.5f);
        assertTrue("the next page's marker is taller: " + height + " " + marker.getHeight(), marker.getHeight() > height);
        assertEquals("it grows down from the top", 0, marker.getTop());
    }

    @Test
    public void thePageInfoShowsADotPerModeOverThePage() throws Exception {
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "long.fb2", ReaderJobsTest.longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
        com.zalratec.books.gui.views.PageInfoViewExtended info = reader.findViewById(R.id.tvPageInfo);
        com.google.android.material.tabs.TabLayout dots = info.tabLayout;
        // There is one dot per display mode, and the selected dot's index equals the current
        // mode's ordinal.
        assertEquals(com.zalratec.books.gui.views.PageInfoView.PageInfoDisplayMode.values().length, dots.getTabCount());
        assertEquals(info.getDisplayMode().ordinal(), dots.getSelectedTabPosition());
        // The page shows through the strip beside the dots.
        Bitmap under = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        under.eraseColor(Color.RED);
        dots.draw(new android.graphics.Canvas(under));
        assertEquals(Color.RED, under.getPixel(1, 1));
    }

    @Test
    public void aTapOnTheBottomEdgeBringsBackThePageInfoSetOff() throws Exception {
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "long.fb2", ReaderJobsTest.longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
        com.zalratec.books.gui.views.PageInfoViewExtended info = reader.findViewById(R.id.tvPageInfo);
        // The progress panel's page-info tap turns the info from the percent to Off.
        ReaderJobsTest.tap(reader.findViewById(R.id.pageInfoClickZone));
        ReaderJobsTest.tap(reader.findViewById(R.id.pageInfoChangeTapZone));
        ReaderJobsTest.tap(reader.findViewById(R.id.closeReadProgressField));
        assertFalse("the info is off", info.tabLayout.isShown());
        View viewer = reader.findViewById(R.id.bookViewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        // The point is two pixels above the viewer's bottom edge, in window coordinates, so the
        // touch goes through the decor view as a real finger would.
        float x = at[0] + viewer.getWidth() / 2f, y = at[1] + viewer.getHeight() - 2;
        touch(reader.getWindow().getDecorView(), x, y, x, y);
        assertTrue("a tap on the bottom edge shows the info again", info.tabLayout.isShown());
        // The mode is stored: the book opened again shows the info in it.
        ReaderActivity again = (ReaderActivity) ReaderJobsTest.tapInLibrary(ReaderJobsTest.backToLibrary(reader), "Long Book");
        com.zalratec.books.gui.views.PageInfoViewExtended shown = again.findViewById(R.id.tvPageInfo);
        assertTrue(shown.tabLayout.isShown());
        assertEquals(info.getDisplayMode(), shown.getDisplayMode());
    }

    @Test
    public void aTapOnADotLeavesTheDotsShowingTheMode() throws Exception {
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "long.fb2", ReaderJobsTest.longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
        com.zalratec.books.gui.views.PageInfoViewExtended info = reader.findViewById(R.id.tvPageInfo);
        com.google.android.material.tabs.TabLayout dots = info.tabLayout;
        // A finger right on the next mode's dot: the dots take no tap of their own.
        View other = dots.getTabAt((info.getDisplayMode().ordinal() + 1) % dots.getTabCount()).view;
        ReaderJobsTest.fingerTap(other);
        // The selection still follows the current mode after the finger tap on another dot.
        assertEquals(info.getDisplayMode().ordinal(), dots.getSelectedTabPosition());
    }

    @Test
    public void aPageNumberInTheSearchGoesToThatPage() throws Exception {
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "long.fb2", ReaderJobsTest.longFb2("Long Book", 3)),
                "application/x-fictionbook+xml", "Long Book");
        Book book = reader.presenter.bookManager.getCurrentBook();
        // The book needs at least 5 pages for the search text "5" to name an existing page.
        assertTrue(book.getDocumentPagesCount() >= 5);
        ReaderJobsTest.fingerTap(reader.findViewById(R.id.ivSearchText));
        settle(1500);
        reader.toolbarController.searchInput.setText("5");
        settle(3000);
        View header = reader.findViewById(R.id.tvNavigateToPageHeader);
        assertTrue("the search offers to go to page 5", header.isShown());
        // Worked example: a size of 10000 over 8 pages gives 1250 × 4 = 5000, the position where
        // page 5 begins.
        int target = (int) Math.round((double) book.getSize() / book.getDocumentPagesCount() * 4);
        // A finger taps the offer where it shows.
        ReaderJobsTest.fingerTap(header);
        settle(1000);
        // Book.navigateToPage maps page 5 to the position size / pages * 4; the reader shows the page holding it.
        assertTrue(book.getReadPosition() > 0 && book.getReadPosition() <= target && target <= book.getPageEndPosition());
    }

    @Test
    public void aDamagedBookEndsInTheReadersOwnMessage() throws Exception {
        // The book is first written as ReaderJobsTest.FB2, which the library can list. The same
        // file is overwritten with broken text only after it is listed.
        java.io.File file = write(folder.getRoot(), "damaged.fb2", ReaderJobsTest.FB2);
        ReaderJobsTest.host();
        // The book is opened as a VIEW intent on the file's URI with the FB2 type, started through
        // StartLauncher.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(android.net.Uri.fromFile(file), "application/x-fictionbook+xml");
        android.app.Activity main = StartLauncher.startProgram(intent);
        ReaderJobsTest.screen = main;
        View item = null;
        // This polls for the library entry titled Test Book: up to 50 rounds of settle(100),
        // stopping as soon as it is found.
        for (int i = 0; i < 50 && item == null; i++) {
            settle(100);
            item = ReaderJobsTest.find(main.getWindow().getDecorView(), "Test Book", false);
        }
        assertNotNull("the library lists the book", item);
        // The file is damaged after it was added: its text is gone.
        write(folder.getRoot(), "damaged.fb2", "<?xml version=\"1.0\"?><FictionBook><bo");
        // The loop climbs from the matched view to the nearest ancestor that has a click listener,
        // which stands for the list row.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        settle(3000);
        // The failure must start no activity and show the engine-error toast, and the main screen
        // must stay open.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(main.getString(R.string.err_failed_to_open_book_engine_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aComicShowsItsFirstPicture() throws Exception {
        java.io.File file = new java.io.File(folder.getRoot(), "Harbour Comic.cbz");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
            // Blue is written first but named p02.png, and red is written second but named
            // p01.png. A red centre pixel therefore shows that the first page comes from the entry
            // names, not from the zip's entry order.
            for (int color : new int[]{Color.BLUE, Color.RED}) {
                Bitmap page = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
                page.eraseColor(color);
                zip.putNextEntry(new java.util.zip.ZipEntry(color == Color.RED ? "p01.png" : "p02.png"));
                page.compress(Bitmap.CompressFormat.PNG, 100, zip);
            }
        }
        ReaderActivity reader = (ReaderActivity) open(file, "application/x-cbz", "Harbour Comic");
        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(R.id.bookViewer);
        Bitmap shown = viewer.currentPage.bmp;
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /**
     * The given bytes are written under name in the folder, opened as type with the expected
     * title, and the reader's page text is returned.
     */
    static String openBytes(TemporaryFolder folder, String name, byte[] bytes, String type, String title) throws Exception {
        java.io.File file = new java.io.File(folder.getRoot(), name);
        java.nio.file.Files.write(file.toPath(), bytes);
        return ReaderJobsTest.pageText((ReaderActivity) open(file, type, title));
    }

    @Test
    public void aMobiBookOpensOnItsFirstPage() throws Exception {
        String text = openBytes(folder, "sun.mobi", com.obrovex.engbook.bookobj.AlBookEngTest.mobi(), "application/x-mobipocket-ebook", "Sun!");
        assertTrue(text, text.startsWith("Dawn"));
    }

    @Test
    public void aWordDocOpensOnItsFirstPage() throws Exception {
        String text = openBytes(folder, "Cafe Notes.doc", com.obrovex.engbook.bookobj.AlBookEngTest.wordDoc(), "application/msword", "Cafe Notes");
        assertTrue(text, text.startsWith("Caf\u00e9 opens"));
    }

    /** A book with a long note opened in landscape. */
    private ReaderActivity notedBookInLandscape() throws Exception {
        // Landscape is set before opening. The note runs to 30 paragraphs, so the panel's size and
        // position are tested with a long note.
        RuntimeEnvironment.setQualifiers("+land");
        String fb2 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<FictionBook xmlns:l=\"http://www.w3.org/1999/xlink\">"
                + "<description><title-info><book-title>Noted Book</book-title><lang>en</lang></title-info></description>"
                + "<body><section><p><a l:href=\"#n1\" type=\"note\">" + "the marked words ".repeat(20) + "</a></p>"
                + "<p>More words after the note.</p>".repeat(60) + "</section></body><body name=\"notes\"><section id=\"n1\">"
                + "<p>The note goes on and on.</p>".repeat(30) + "</section></body></FictionBook>";
        return (ReaderActivity) open(write(folder.getRoot(), "noted.fb2", fb2), "application/x-fictionbook+xml", "Noted Book");
    }

    /** A finger taps the note mark through the window. */
    private static void tapTheNote(ReaderActivity reader) throws Exception {
        // pointOf gives viewer coordinates, and adding the viewer's window location turns them
        // into the decor view's coordinates for touch.
        float[] at = pointOf(reader, 1);
        int[] w = new int[2];
        reader.findViewById(R.id.bookViewer).getLocationInWindow(w);
        touch(reader.getWindow().getDecorView(), w[0] + at[0], w[1] + at[1], w[0] + at[0], w[1] + at[1]);
        settle(1000);
    }

    @Test
    public void inLandscapeALongFootnoteShowsWholeAtTheSameSizeEachTime() throws Exception {
        ReaderActivity reader = notedBookInLandscape();
        View viewer = reader.findViewById(R.id.bookViewer), panel = reader.findViewById(R.id.scrFootNote);
        // The height measured on the first round becomes the expected height for the later rounds.
        // Each round, the panel must show, start below the top, and end within the viewer's
        // height.
        int first = 0;
        // A finger taps the note mark three times, Back closing the note between: it shows whole in the window, at one size.
        for (int i = 0; i < 3; i++) {
            tapTheNote(reader);
            first = i == 0 ? panel.getHeight() : first;
            assertEquals(first, panel.getHeight());
            assertTrue(panel.isShown() && panel.getY() > 0 && panel.getY() + first <= viewer.getHeight());
            reader.onBackPressed();
            settle(1000);
        }
    }

    @Test
    public void theFootnotesGoToButtonShowsInItsPanelAndGoesToTheNote() throws Exception {
        ReaderActivity reader = notedBookInLandscape();
        tapTheNote(reader);
        // The check fails only when the settings button is visible and its on-screen rectangle
        // overlaps the share button's.
        android.graphics.Rect share = new android.graphics.Rect(), settings = new android.graphics.Rect();
        reader.findViewById(R.id.ibShareFootnote).getGlobalVisibleRect(share);
        assertFalse("the settings button covers share", reader.findViewById(R.id.imgReaderSettings).getGlobalVisibleRect(settings) && android.graphics.Rect.intersects(share, settings));
        ReaderJobsTest.fingerTap(reader.findViewById(R.id.ibGoToFootnoteText));
        settle(1000);
        String text = ReaderJobsTest.pageText(reader);
        // After go-to, the page holds the note's own text and the panel is gone.
        assertTrue(text, text.contains("The note goes on and on."));
        assertFalse(reader.findViewById(R.id.scrFootNote).isShown());
    }

    @Test
    public void aLinkGoesToItsTargetAndBackToLinkReturns() throws Exception {
        // The link text is repeated 20 times so it spans whole lines. The 60 paragraphs after it
        // push the far section onto a later page.
        StringBuilder fb2 = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<FictionBook xmlns:l=\"http://www.w3.org/1999/xlink\"><description><title-info><book-title>Linked Book</book-title>"
                + "<lang>en</lang></title-info></description><body><section><p><a l:href=\"#far\">");
        for (int i = 0; i < 20; i++) {
            fb2.append("see the far chapter ");
        }
        fb2.append("</a></p>");
        for (int p = 1; p <= 60; p++) {
            fb2.append("<p>Paragraph ").append(p).append(" of the near chapter.</p>");
        }
        fb2.append("</section><section id=\"far\"><title><p>Far Chapter</p></title><p>The far words.</p></section></body></FictionBook>");
        ReaderActivity reader = (ReaderActivity) open(write(folder.getRoot(), "linked.fb2", fb2.toString()),
                "application/x-fictionbook+xml", "Linked Book");
        Book book = reader.presenter.bookManager.getCurrentBook();
        View viewer = reader.findViewById(R.id.bookViewer);
        float[] at = pointOf(reader, 2);
        assertNotNull("the page holds the link", at);
        touch(viewer, at[0], at[1], at[0], at[1]);
        settle(1000);
        String text = ReaderJobsTest.pageText(reader);
        assertTrue(text, text.contains("Far Chapter"));
        // The viewer's current page must start at the book's read position, so the jump was drawn
        // and not only recorded.
        assertEquals("the reader shows that page", book.getReadPosition(), ((com.zalratec.books.gui.views.reader.BookViewer) viewer).currentPage.position);

        View back = reader.findViewById(R.id.tvBackToLink);
        assertTrue("the reader offers the way back", back.isShown());
        back.performClick();
        settle(1000);
        // Back-to-link returns to position 0, the start of the book, where the link lies.
        assertEquals(0, book.getReadPosition());
    }

}
