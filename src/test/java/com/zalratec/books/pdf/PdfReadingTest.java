package com.zalratec.books.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.misc.AdviceType;
import com.zalratec.books.gui.fragments.PromoDialogFragment;
import com.zalratec.books.gui.fragments.ReaderInterfaceFragment;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.pdf.drawer.VerticalScaledPageDrawer;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;
import com.zalratec.books.utils.AdviceUtils;
import com.zalratec.books.utils.files.ZipHelper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * PDF reading from the program's start. Robolectric has no android.graphics.pdf.PdfRenderer (its
 * natives), so ShadowPdfRenderer, the test host's stand-in for the platform's renderer, reads the
 * PDFs with PDFBox (robolectric.properties registers it for every start). Books are added after
 * the start, which gives each test its own database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PdfReadingTest {

    private static File write(String name, byte[] data) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Runs the main looper until the work of the io threads has posted back and it is quiet. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1_000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** The library's list item of the book with the given title. */
    private static View bookItem(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView itemTitle = item.findViewById(R.id.tvTitle);
            if (itemTitle != null && itemTitle.getText().toString().equalsIgnoreCase(title)) {
                return item.findViewById(R.id.layoutBookItem);
            }
        }
        throw new AssertionError("The library lists no book " + title);
    }

    @Test
    public void pdfFromAnotherAppIsHandedToThePdfApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pdfApp = app.getString(R.string.pdf_reader_package_name);
        PackageInfo installed = new PackageInfo();
        installed.packageName = pdfApp;
        shadowOf(app.getPackageManager()).installPackage(installed);
        File pdf = write("two.pdf", colouredPdf());
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.setDataAndType(Uri.fromFile(pdf), "application/pdf");

        MainActivity main = (MainActivity) StartLauncher.startProgram(view);

        PromoDialogFragment offer = (PromoDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PromoDialogFragment.class.getName());
        Dialog dialog = offer.getDialog();
        assertEquals(app.getString(R.string.tvPdfPromoTitle_open),
                ((TextView) dialog.findViewById(R.id.tvPdfPromoTitle)).getText().toString());
        dialog.findViewById(R.id.tvYes).performClick();
        settle();

        Intent handedOver = shadowOf(app).getNextStartedActivity();
        assertEquals(pdfApp, handedOver.getPackage());
        assertNull("the PDF app, not this program's MainActivity, takes it", handedOver.getComponent());
        assertEquals(Uri.fromFile(pdf), handedOver.getData());
        assertTrue(main.isFinishing());
    }

    /** Opening the PDF in the PDF app is no cancel: when the finishing activity goes, no hint to open it there shows. */
    @Test
    public void handingThePdfOverShowsNoCancelHint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = app.getString(R.string.pdf_reader_package_name);
        shadowOf(app.getPackageManager()).installPackage(installed);
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.setDataAndType(Uri.fromFile(write("two.pdf", colouredPdf())), "application/pdf");
        MainActivity main = (MainActivity) StartLauncher.startProgram(view);

        PromoDialogFragment offer = (PromoDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PromoDialogFragment.class.getName());
        com.zalratec.books.gui.fragments.LibraryJobsTest.touch(offer.getDialog().findViewById(R.id.tvYes));
        settle();
        // The system destroys the finishing activity, and the dialog with it.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnDestroy(main);
        settle();

        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Without the PDF app, the dialog's install button opens the PDF app's store page. */
    @Test
    public void theInstallButtonOpensThePdfAppsStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.setDataAndType(Uri.fromFile(write("two.pdf", colouredPdf())), "application/pdf");
        MainActivity main = (MainActivity) StartLauncher.startProgram(view);

        PromoDialogFragment offer = (PromoDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PromoDialogFragment.class.getName());
        assertEquals(app.getString(R.string.tvPdfPromoTitle_install),
                ((TextView) offer.getDialog().findViewById(R.id.tvPdfPromoTitle)).getText().toString());
        com.zalratec.books.gui.fragments.LibraryJobsTest.touch(offer.getDialog().findViewById(R.id.tvYes));
        settle();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getString(R.string.pdf_reader_package_name)), store.getData());
    }

    @Test
    public void zippedPdfIsUnpackedBeforeTheEngineOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        byte[] pdf = colouredPdf();
        File zip = new File(app.getCacheDir(), "two.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("two.pdf"));
            out.write(pdf);
            out.closeEntry();
        }
        String title = ((App) app).controller.addSingleFileToLibrary(zip.getPath(), null)
                .getBookInfo().getBookTitleWithoutFileExtension();
        settle();

        bookItem((ViewGroup) shown.findViewById(R.id.rvBookList), title).performClick();
        settle();

        File unpacked = new File(ZipHelper.INSTANCE.getUnpackFolderPath(), "two.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(unpacked.toPath()));
    }

    /** A three-page PDF (200 x 300 pt) made with PDFBox: pages red "One", blue "Two", green "Three". */
    static byte[] colouredPdf() throws Exception {
        return colouredPdf(3);
    }

    /** The same with the given number of pages (at most five), on: orange "Four", magenta "Five". */
    static byte[] colouredPdf(int pages) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            String[] texts = {"One", "Two", "Three", "Four", "Five"};
            java.awt.Color[] colours = {java.awt.Color.RED, java.awt.Color.BLUE, java.awt.Color.GREEN,
                    java.awt.Color.ORANGE, java.awt.Color.MAGENTA};
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(new PDRectangle(200, 300));
                doc.addPage(page);
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    out.setNonStrokingColor(colours[i]);
                    out.addRect(0, 0, 200, 300);
                    out.fill();
                    out.beginText();
                    out.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 40);
                    out.setNonStrokingColor(java.awt.Color.WHITE);
                    out.newLineAtOffset(50, 150);
                    out.showText(texts[i]);
                    out.endText();
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            doc.save(bytes);
            return bytes.toByteArray();
        }
    }

    /** Adds the PDF to the library, taps it and follows the activity the tap starts (null: none). */
    private static Activity openFromLibrary(Activity main, String name, byte[] data) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        String title = app.controller.addSingleFileToLibrary(write(name, data).getPath(), null)
                .getBookInfo().getBookTitleWithoutFileExtension();
        settle();
        return tap(main, title);
    }

    private static Activity tap(Activity main, String title) throws Exception {
        bookItem((ViewGroup) main.findViewById(R.id.rvBookList), title).performClick();
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Activity reader = StartLauncher.startProgram(next);
        frames(reader, 1500);
        return reader;
    }

    private static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lets the time pass as on a device, the screen drawn every frame; returns the last frame. */
    private static Bitmap frames(Activity activity, long millis) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (long end = SystemClock.uptimeMillis() + millis, wall = System.currentTimeMillis() + millis; SystemClock.uptimeMillis() < end || System.currentTimeMillis() < wall; ) {
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(frame));
        }
        return frame;
    }

    private static void volumeDown(Activity reader) throws Exception {
        press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    private static void press(Activity reader, int key) throws Exception {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        frames(reader, 1500);
    }

    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (long at : new long[] {t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private static Book book() {
        return ((App) RuntimeEnvironment.getApplication()).controller.getCurrentBook();
    }

    @Test
    public void pdfOpensInTheAppsReaderOnPageOneAndTurnsToPagesTwoAndThree() throws Exception {
        Activity reader = openFromLibrary(start(), "colours.pdf", colouredPdf());

        assertTrue(reader instanceof ReaderActivity);
        View viewer = reader.findViewById(R.id.bookViewer);
        int x = viewer.getWidth() / 2, y = viewer.getHeight() / 3;
        assertEquals(1, book().getReadPosition());
        assertEquals(Color.RED, frames(reader, 100).getPixel(x, y));
        volumeDown(reader);
        assertEquals(2, book().getReadPosition());
        assertEquals(Color.BLUE, frames(reader, 100).getPixel(x, y));
        volumeDown(reader);
        assertEquals(3, book().getReadPosition());
        assertEquals(Color.GREEN, frames(reader, 100).getPixel(x, y));
    }

    /**
     * The PDF settings tab's scroll mode shows the pages in the zooming drawer: they scroll on (also
     * when the scroll's first frame comes late), a double tap zooms in a step and another goes back
     * to the fit.
     */
    @Test
    public void scrollModeTurnsPagesAndDoubleTapZoomsInAndBackToTheFit() throws Exception {
        ReaderActivity reader = (ReaderActivity) openFromLibrary(start(), "colours.pdf", colouredPdf());
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        float x = viewer.getWidth() / 2f, y = viewer.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(reader, 1000);
        ((ReaderInterfaceFragment) fragment(reader.getSupportFragmentManager(), ReaderInterfaceFragment.class))
                .settingsPager.setCurrentItem(1);
        frames(reader, 1000);
        ((ReaderSettingsTabFragmentPdf) fragment(reader.getSupportFragmentManager(), ReaderSettingsTabFragmentPdf.class))
                .pagerScrollButton.performClick();
        frames(reader, 1000);
        assertTrue(viewer.pageAnimator instanceof VerticalScaledPageDrawer);

        // The key also closes the menu: the screen busy, the scroll's first frame comes after its time
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        Thread.sleep(300);
        frames(reader, 1500);
        assertEquals(2, book().getReadPosition());
        assertEquals(Color.BLUE, frames(reader, 100).getPixel((int) x, 5));

        doubleTap(viewer, x, y);
        frames(reader, 1500);
        assertEquals(2.5f, viewer.zoomState.getScaleFactor(), 0.01f);
        doubleTap(viewer, x, y);
        frames(reader, 1500);
        assertEquals(1f, viewer.zoomState.getScaleFactor(), 0.01f);
    }

    private static Fragment fragment(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "land")
    public void pageIsSavedAndRestoredOnReopening() throws Exception {
        Activity main = start();
        Activity reader = openFromLibrary(main, "colours.pdf", colouredPdf());
        // The cover (2:3) fits the screen's height whole: red from the top row, up to its right edge
        View viewer = reader.findViewById(R.id.bookViewer);
        Bitmap cover = frames(reader, 100);
        assertEquals(Color.RED, cover.getPixel(viewer.getWidth() / 2, 2));
        assertEquals(Color.RED, cover.getPixel((viewer.getWidth() + viewer.getHeight() * 2 / 3) / 2 - 3, 100));
        volumeDown(reader);
        // Landscape shows two pages a screen after the cover: 2 and 3, the last
        Bitmap spread = frames(reader, 100);
        assertEquals(Color.BLUE, spread.getPixel(viewer.getWidth() / 4, viewer.getHeight() / 3));
        assertEquals(Color.GREEN, spread.getPixel(viewer.getWidth() * 3 / 4, viewer.getHeight() / 3));
        assertEquals(3, book().getReadPosition());
        // Back closes the reader; the library comes back with its result, as the system does it.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        reader.findViewById(R.id.imgBack).performClick();
        settle();
        assertTrue(reader.isFinishing());
        system.callActivityOnPause(reader);
        shadowOf(main).receiveResult(reader.getIntent(), Activity.RESULT_OK, new Intent());
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        system.callActivityOnStop(reader);
        system.callActivityOnDestroy(reader);

        // The spread 2 and 3 comes back
        Bitmap again = frames(tap(main, "colours"), 100);
        assertEquals(Color.BLUE, again.getPixel(viewer.getWidth() / 4, viewer.getHeight() / 3));
        assertEquals(Color.GREEN, again.getPixel(viewer.getWidth() * 3 / 4, viewer.getHeight() / 3));
    }

    /**
     * Landscape: after a finger tap on the page (the menu opens; the key closes it) the last spread
     * stays on volume-down, centred at 100 %; volume-up turns back to the cover.
     */
    @Test
    @Config(qualifiers = "land")
    public void lastSpreadStaysAtHundredPercentAndVolumeUpTurnsBackToTheCover() throws Exception {
        Activity reader = openFromLibrary(start(), "colours.pdf", colouredPdf());
        View viewer = reader.findViewById(R.id.bookViewer);
        int w = viewer.getWidth(), y = viewer.getHeight() / 3;
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View window = reader.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + w / 2f, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + w / 2f, at[1] + y, 0));
        frames(reader, 1000);
        volumeDown(reader);
        volumeDown(reader);
        Bitmap spread = frames(reader, 100);
        assertEquals(Color.BLUE, spread.getPixel(w / 4, y));
        assertEquals(Color.GREEN, spread.getPixel(w * 3 / 4, y));
        assertEquals("100 %", ((TextView) reader.findViewById(R.id.tvPageInfo).findViewById(R.id.pageNumberText))
                .getText().toString());
        press(reader, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(1, book().getReadPosition());
        Bitmap cover = frames(reader, 100);
        assertEquals(Color.RED, cover.getPixel(w / 3, y));
        assertEquals(Color.RED, cover.getPixel(w * 2 / 3, y));
    }

    /**
     * Landscape: finger swipes back from the last spread (reached with volume-down) go a spread at a
     * time to the centred cover, as volume-up does, and forward swipes go back to the last spread.
     */
    @Test
    @Config(qualifiers = "land")
    public void swipesBackFromTheLastSpreadReachEachSpreadAndTheCover() throws Exception {
        Activity reader = openFromLibrary(start(), "five.pdf", colouredPdf(5));
        View viewer = reader.findViewById(R.id.bookViewer);
        int w = viewer.getWidth(), y = viewer.getHeight() / 3;
        TextView info = reader.findViewById(R.id.tvPageInfo).findViewById(R.id.pageNumberText);
        volumeDown(reader);
        volumeDown(reader);
        swipe(reader, 300);
        assertEquals("60 %", info.getText().toString());
        swipe(reader, 300);
        assertEquals("20 %", info.getText().toString());
        Bitmap cover = frames(reader, 100);
        assertEquals(Color.RED, cover.getPixel(w / 3, y));
        assertEquals(Color.RED, cover.getPixel(w * 2 / 3, y));
        swipe(reader, -300);
        swipe(reader, -300);
        assertEquals("100 %", info.getText().toString());
    }

    /** A finger swipes dx px sideways through the window across the book's middle, a move a frame. */
    private static void swipe(Activity reader, float dx) throws Exception {
        View viewer = reader.findViewById(R.id.bookViewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        float x = at[0] + (viewer.getWidth() - dx) / 2, y = at[1] + viewer.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, action, x + dx * Math.min(i, 10) / 10, y, 0));
            frames(reader, 16);
        }
        frames(reader, 1500);
    }

    /** A finger taps the window at the view's middle. */
    private static void finger(Activity reader, View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = reader.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(reader, 800);
    }

    /** A returning user: every tip already seen. */
    private static void tipsSeen() {
        for (AdviceType tip : AdviceType.values()) {
            new AdviceUtils(((App) RuntimeEnvironment.getApplication()).userSettings).onAdviceShown(tip);
        }
    }

    /** A returning user (the tips seen) opens the menu, which comes compact, and taps its Settings tab once. */
    private static Activity settingsTabByFinger() throws Exception {
        Activity main = start();
        tipsSeen();
        Activity reader = openFromLibrary(main, "colours.pdf", colouredPdf());
        finger(reader, reader.findViewById(R.id.bookViewer));
        finger(reader, ((TabLayout) reader.findViewById(R.id.tabLayout)).getTabAt(1).view);
        return reader;
    }

    @Test
    @Config(qualifiers = "land")
    public void oneTapOnTheCompactMenusSettingsTabShowsThatTab() throws Exception {
        Activity reader = settingsTabByFinger();
        assertEquals(1, ((TabLayout) reader.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    @Config(qualifiers = "land")
    public void thePageAnimationMenuShowsScrollModeInReachOfAFinger() throws Exception {
        Activity reader = settingsTabByFinger();
        finger(reader, reader.findViewById(R.id.cbPager));
        finger(reader, reader.findViewById(R.id.arbPagerScroll));
        View viewer = reader.findViewById(R.id.bookViewer);
        assertTrue(((BookViewer) viewer).pageAnimator instanceof VerticalScaledPageDrawer);
        for (int i = 0; i < 3; i++) {
            volumeDown(reader);
        }
        assertEquals("past the last spread it still fills the screen", Color.BLUE,
                frames(reader, 100).getPixel(viewer.getWidth() / 4, viewer.getHeight() * 7 / 8));
    }

    /** A returning user whose stored page animation is the turn-over sees it checked and as the summary icon. */
    @Test
    @Config(qualifiers = "land")
    public void theStoredTurnOverAnimationIsCheckedInTheSettingsTab() throws Exception {
        Activity main = start();
        tipsSeen();
        ((App) RuntimeEnvironment.getApplication()).userSettings.savePageSwitchType(PageSwitchType.HORIZONTAL_TURN_OVER_PAGE);
        Activity reader = openFromLibrary(main, "colours.pdf", colouredPdf());
        finger(reader, reader.findViewById(R.id.bookViewer));
        finger(reader, ((TabLayout) reader.findViewById(R.id.tabLayout)).getTabAt(1).view);
        ReaderSettingsTabFragmentPdf tab = (ReaderSettingsTabFragmentPdf)
                fragment(((ReaderActivity) reader).getSupportFragmentManager(), ReaderSettingsTabFragmentPdf.class);
        assertTrue("the turn-over button is checked", tab.pagerTurnOverButton.checked);
        assertEquals(R.drawable.selector_settings_pager_roll_over,
                shadowOf(tab.pagerCheckBox.getButtonDrawable()).getCreatedFromResId());
    }

    /** Scroll mode picked by finger from the settings tab, the menu closed again. */
    private static Activity scrollModeByFinger() throws Exception {
        Activity reader = settingsTabByFinger();
        finger(reader, reader.findViewById(R.id.cbPager));
        finger(reader, reader.findViewById(R.id.arbPagerScroll));
        reader.onBackPressed();
        frames(reader, 1500);
        return reader;
    }

    /** A finger drag through the window, 150 px up from (x, y). */
    private static void dragUp(Activity reader, float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y - 15 * Math.min(i, 10), 0));
            frames(reader, 20);
        }
    }

    /** Landscape scroll mode: a finger drag from low on the page, beside the page info's dots, scrolls the pages. */
    @Test
    @Config(qualifiers = "land")
    public void aDragBesideThePageInfosDotsScrollsThePages() throws Exception {
        Activity reader = scrollModeByFinger();
        int[] at = new int[2];
        ((TabLayout) reader.findViewById(R.id.tabLayoutPageInfoIndicator)).getTabAt(0).view.getLocationInWindow(at);
        dragUp(reader, at[0] - 15, at[1] + 24);
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        assertTrue(((VerticalScaledPageDrawer) viewer.pageAnimator).scaleManager.getTopOfCurrentPage() < 0);
    }

    /** Scroll mode: a finger drag up the page's middle scrolls the pages and leaves the menu closed; a tap there opens it. */
    @Test
    public void inScrollModeADragScrollsWithoutTheMenuAndATapOpensIt() throws Exception {
        ReaderActivity reader = (ReaderActivity) scrollModeByFinger();
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        dragUp(reader, at[0] + viewer.getWidth() / 2f, at[1] + viewer.getHeight() / 2f);
        frames(reader, 1000);
        assertTrue("the pages scrolled", ((VerticalScaledPageDrawer) viewer.pageAnimator).scaleManager.getTopOfCurrentPage() < 0);
        assertTrue("the menu stays closed", reader.isReadingMode());
        finger(reader, viewer);
        assertTrue("a tap opens the menu", !reader.isReadingMode());
    }

    /** Landscape: a finger double tap on the page zooms it a step and leaves the menu closed. */
    @Test
    @Config(qualifiers = "land")
    public void aDoubleTapOnTheLandscapePageZoomsWithoutTheMenu() throws Exception {
        ReaderActivity reader = (ReaderActivity) openFromLibrary(start(), "colours.pdf", colouredPdf());
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        long down = 0;
        for (int i = 0; i < 4; i++) {   // down, up, down, up: 50 ms apart, the screen drawn between
            long t = SystemClock.uptimeMillis();
            down = i % 2 == 0 ? t : down;
            reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, t, i % 2 == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_UP, at[0] + viewer.getWidth() / 2f, at[1] + viewer.getHeight() / 3f, 0));
            frames(reader, 50);
        }
        frames(reader, 1500);
        assertEquals(2.5f, viewer.zoomState.getScaleFactor(), 0.01f);
        assertTrue("the menu stays closed", reader.isReadingMode());
    }

    /**
     * Landscape: a finger double tap at the page's exact centre zooms without the menu, also when the
     * looper's clock goes 250 ms on at once after the second down, before the zoom's first frame.
     */
    @Test
    @Config(qualifiers = "land")
    public void aDoubleTapAtTheExactCentreZoomsWithoutTheMenu() throws Exception {
        ReaderActivity reader = (ReaderActivity) openFromLibrary(start(), "five.pdf", colouredPdf(5));
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        float x = at[0] + viewer.getWidth() / 2f, y = at[1] + viewer.getHeight() / 2f;
        View window = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        window.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 350, MotionEvent.ACTION_UP, x, y, 0));
        frames(reader, 1500);
        assertEquals(2.5f, viewer.zoomState.getScaleFactor(), 0.01f);
        assertTrue("the menu stays closed", reader.isReadingMode());
    }

    /** A finger double tap through the window on the page, a third down its middle; then the screen settles. */
    private static void doubleTapThePage(Activity reader, View viewer) throws Exception {
        int[] at = new int[2];
        viewer.getLocationInWindow(at);
        doubleTap(reader.getWindow().getDecorView(), at[0] + viewer.getWidth() / 2f, at[1] + viewer.getHeight() / 3f);
        frames(reader, 1500);
    }

    /** Two fingers through the window spread sideways across the view's middle, from 180 px apart to 300. */
    private static void pinchOut(Activity reader, View view) throws Exception {
        pinchOut(reader, view, false);
    }

    /** The same; cancelled: the system cancels it after the moves, both fingers still down. */
    private static void pinchOut(Activity reader, View view, boolean cancelled) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 13; i++) {   // down, second finger down, 10 moves, second finger up, up; a frame each
            MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            float half = 90 + 6 * Math.min(Math.max(i - 1, 0), 10);
            xy[0].x = x - half;
            xy[1].x = x + half;
            xy[0].y = xy[1].y = y;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : i == 12 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : i == 13 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (cancelled && i == 12) {
                action = MotionEvent.ACTION_CANCEL;
            }
            reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, action, i % 13 == 0 ? 1 : 2,
                    ids, xy, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
            frames(reader, 16);
            if (cancelled && i == 12) {
                break;
            }
        }
    }

    /**
     * Portrait: a pinch draws the page zoomed (the white "One" reaches the left fifth) with the
     * scaled-mode controls and the zoom value; the default-scale button brings back scale 1 without
     * them, and a tap opens the menu again.
     */
    @Test
    public void aPinchInPortraitZoomsThePageAndTheDefaultScaleButtonBringsItBack() throws Exception {
        Activity main = start();
        tipsSeen();
        ReaderActivity reader = (ReaderActivity) openFromLibrary(main, "colours.pdf", colouredPdf());
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        View defaultScale = reader.findViewById(R.id.ivDefaultScale), zoomValue = reader.findViewById(R.id.tvPdfZoomValue);
        pinchOut(reader, viewer);
        Bitmap zoomed = frames(reader, 300);
        boolean white = false;
        for (int x = 0; x < viewer.getWidth() / 5; x++) {
            for (int y = viewer.getHeight() / 3; y < viewer.getHeight() / 2; y++) {
                white |= zoomed.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue("the page is drawn zoomed", white);
        assertTrue("the controls show", defaultScale.isShown() && reader.findViewById(R.id.ivPrevPage).isShown()
                && reader.findViewById(R.id.ivNextPage).isShown());
        assertTrue("the zoom value shows", zoomValue.isShown() && zoomValue.getAlpha() > 0);
        finger(reader, defaultScale);
        assertEquals(1f, viewer.zoomState.getScaleFactor(), 0.01f);
        assertTrue("the controls are gone", !defaultScale.isShown());
        finger(reader, viewer);
        assertTrue("a tap opens the menu", !reader.isReadingMode());
    }

    /**
     * Landscape: after a double tap (250 %) the zoomed page's next and previous buttons move through
     * the pages and the default-scale button brings back scale 1.
     */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheZoomedPagesButtonsTurnAndGoBackToTheDefaultScale() throws Exception {
        Activity main = start();
        tipsSeen();
        Activity reader = openFromLibrary(main, "five.pdf", colouredPdf(5));
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        View defaultScale = reader.findViewById(R.id.ivDefaultScale);
        doubleTapThePage(reader, viewer);
        assertEquals("250%", ((TextView) reader.findViewById(R.id.tvPdfZoomValue)).getText().toString());
        assertTrue("the controls show", defaultScale.isShown());
        for (int i = 0; i < 4; i++) {
            finger(reader, reader.findViewById(R.id.ivNextPage));
        }
        assertEquals(3, book().getReadPosition());
        finger(reader, reader.findViewById(R.id.ivPrevPage));
        assertEquals(2, book().getReadPosition());
        assertEquals(2.5f, viewer.zoomState.getScaleFactor(), 0.01f);
        finger(reader, defaultScale);
        assertEquals(1f, viewer.zoomState.getScaleFactor(), 0.01f);
        assertTrue("the controls are gone", !defaultScale.isShown());
    }

    /** Landscape: after a double tap 16 px above the page's centre (250 %) the next and previous buttons turn. */
    @Test
    @Config(qualifiers = "land")
    public void aDoubleTapNearTheCentreZoomsAndThePagesButtonsTurn() throws Exception {
        Activity main = start();
        tipsSeen();
        Activity reader = openFromLibrary(main, "five.pdf", colouredPdf(5));
        doubleTap(reader.getWindow().getDecorView(), 235, 144);
        frames(reader, 1500);
        assertEquals(2.5f, ((BookViewer) reader.findViewById(R.id.bookViewer)).zoomState.getScaleFactor(), 0.01f);
        for (int i = 0; i < 4; i++) {
            finger(reader, reader.findViewById(R.id.ivNextPage));
        }
        assertEquals(3, book().getReadPosition());
        finger(reader, reader.findViewById(R.id.ivPrevPage));
        assertEquals(2, book().getReadPosition());
    }

    /**
     * A new user's first zoom brings the back-to-default-scale advice; its close button hides it, the
     * default-scale button then works and the next zoom brings no advice.
     */
    @Test
    @Config(qualifiers = "land")
    public void theFirstZoomBringsTheBackToDefaultScaleAdviceOnce() throws Exception {
        Activity reader = openFromLibrary(start(), "colours.pdf", colouredPdf());
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        View advice = reader.findViewById(R.id.layoutBackToDefaultScale);
        assertTrue("no advice before the zoom", !advice.isShown());
        doubleTapThePage(reader, viewer);
        assertTrue("the zoom brings the advice", advice.isShown());
        finger(reader, reader.findViewById(R.id.ivBackToDefaultScaleCloseButton));
        assertTrue(!advice.isShown());
        finger(reader, reader.findViewById(R.id.ivDefaultScale));
        assertEquals("the default-scale button works", 1f, viewer.zoomState.getScaleFactor(), 0.01f);
        doubleTapThePage(reader, viewer);
        assertTrue("the zoom again", viewer.zoomState.getScaleFactor() > 1f);
        assertTrue("no advice again", !advice.isShown());
    }

    /**
     * Portrait, a new user: the first pinch shows its zoom as a percentage and brings the advice; once
     * closed, the next pinch brings none and the reader answers (default scale, then a tap opens the menu).
     */
    @Test
    public void theFirstPortraitPinchShowsItsPercentageAndTheAdviceOnce() throws Exception {
        ReaderActivity reader = (ReaderActivity) openFromLibrary(start(), "colours.pdf", colouredPdf());
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        View advice = reader.findViewById(R.id.layoutBackToDefaultScale);
        pinchOut(reader, viewer);
        frames(reader, 1000);
        assertEquals(Math.round(100 * viewer.zoomState.getScaleFactor()) + "%",
                ((TextView) reader.findViewById(R.id.tvPdfZoomValue)).getText().toString());
        assertTrue("the pinch brings the advice", advice.isShown());
        finger(reader, reader.findViewById(R.id.ivBackToDefaultScaleCloseButton));
        pinchOut(reader, viewer);
        frames(reader, 1000);
        assertTrue("no advice again", !advice.isShown());
        finger(reader, reader.findViewById(R.id.ivDefaultScale));
        finger(reader, viewer);
        assertTrue("a tap opens the menu", !reader.isReadingMode());
    }

    /**
     * Portrait: a pinch that the system cancels with both fingers down leaves the reader answering:
     * the default-scale button brings back scale 1 and a tap then opens the menu.
     */
    @Test
    public void aTapAfterACancelledPinchOpensTheMenu() throws Exception {
        Activity main = start();
        tipsSeen();
        ReaderActivity reader = (ReaderActivity) openFromLibrary(main, "colours.pdf", colouredPdf());
        BookViewer viewer = reader.findViewById(R.id.bookViewer);
        pinchOut(reader, viewer, true);
        frames(reader, 300);
        assertTrue("the pinch zooms", viewer.zoomState.getScaleFactor() > 1f);
        finger(reader, reader.findViewById(R.id.ivDefaultScale));
        assertEquals(1f, viewer.zoomState.getScaleFactor(), 0.01f);
        finger(reader, viewer);
        assertTrue("a tap opens the menu", !reader.isReadingMode());
    }

    @Test
    public void damagedPdfEndsInTheEngineError() throws Exception {
        Activity main = start();
        byte[] whole = colouredPdf();
        Activity reader = openFromLibrary(main, "damaged.pdf", Arrays.copyOf(whole, whole.length / 3));

        assertNull(reader);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_failed_to_open_book_engine_error),
                ShadowToast.getTextOfLatestToast());
    }
}
