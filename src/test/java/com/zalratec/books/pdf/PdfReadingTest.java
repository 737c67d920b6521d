package com.zalratec.books.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.fragments.PromoDialogFragment;
import com.zalratec.books.utils.files.ZipHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * PDF reading from the program's start. Under Robolectric android.graphics.pdf.PdfRenderer opens no
 * file (ParcelFileDescriptor.detachFd and the native PdfDocumentProxy.createFromFd have no JVM
 * counterpart), so the built-in renderer's pages, zoom and saved position can't be shown here;
 * what runs is the hand-over to the PDF app and the open up to the renderer (a zip unpacked first,
 * the engine's error). Books are added after the start, which gives each test its own database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PdfReadingTest {

    /** A two-page PDF (200 x 300 pt pages), written by hand with its cross-reference table. */
    static byte[] twoPagePdf() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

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
        File pdf = write("two.pdf", twoPagePdf());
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
        assertEquals(Uri.fromFile(pdf), handedOver.getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void zippedPdfIsUnpackedBeforeTheEngineOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        File zip = new File(app.getCacheDir(), "two.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("two.pdf"));
            out.write(twoPagePdf());
            out.closeEntry();
        }
        String title = ((App) app).controller.addSingleFileToLibrary(zip.getPath(), null)
                .getBookInfo().getBookTitleWithoutFileExtension();
        settle();

        bookItem((ViewGroup) shown.findViewById(R.id.rvBookList), title).performClick();
        settle();

        File unpacked = new File(ZipHelper.INSTANCE.getUnpackFolderPath(), "two.pdf");
        assertArrayEquals(twoPagePdf(), Files.readAllBytes(unpacked.toPath()));
    }

    /** A two-page PDF made with PDFBox: page 1 red with "One", page 2 blue with "Two". */
    static byte[] colouredPdf() throws Exception {
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            String[] texts = {"One", "Two"};
            java.awt.Color[] colours = {java.awt.Color.RED, java.awt.Color.BLUE};
            for (int i = 0; i < 2; i++) {
                org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage(
                        new org.apache.pdfbox.pdmodel.common.PDRectangle(200, 300));
                doc.addPage(page);
                try (org.apache.pdfbox.pdmodel.PDPageContentStream out =
                             new org.apache.pdfbox.pdmodel.PDPageContentStream(doc, page)) {
                    out.setNonStrokingColor(colours[i]);
                    out.addRect(0, 0, 200, 300);
                    out.fill();
                    out.beginText();
                    out.setFont(new org.apache.pdfbox.pdmodel.font.PDType1Font(
                            org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName.HELVETICA), 40);
                    out.setNonStrokingColor(java.awt.Color.WHITE);
                    out.newLineAtOffset(50, 150);
                    out.showText(texts[i]);
                    out.endText();
                }
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            doc.save(bytes);
            return bytes.toByteArray();
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land", shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        File pdf = write("colours.pdf", colouredPdf());
        String title = ((App) app).controller.addSingleFileToLibrary(pdf.getPath(), null)
                .getBookInfo().getBookTitleWithoutFileExtension();
        settle();
        bookItem((ViewGroup) shown.findViewById(R.id.rvBookList), title).performClick();
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Activity reader = StartLauncher.startProgram(next);
        settle();
        System.out.println("READER " + reader);
        frames(reader, 1500);
        snap(reader, "/tmp/pdf4-1.png");
        com.zalratec.books.data.book.Book book = ((App) app).controller.getCurrentBook();
        com.zalratec.books.gui.views.reader.BookViewer viewer = reader.findViewById(R.id.bookViewer);
        System.out.println("POS " + book.getReadPosition() + " viewer " + viewer + " ctl " + viewer.pageController + " zoom " + viewer.zoomState + " anim " + viewer.pageAnimator);
        reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        frames(reader, 1500);
        snap(reader, "/tmp/pdf4-2.png");
        System.out.println("POS " + book.getReadPosition());
        doubleTap(viewer, viewer.getWidth() / 2f, viewer.getHeight() / 2f);
        frames(reader, 1500);
        snap(reader, "/tmp/pdf4-3.png");
        System.out.println("POS " + book.getReadPosition() + " scale " + (viewer.zoomState == null ? null : viewer.zoomState.getScaleFactor()));
        doubleTap(viewer, viewer.getWidth() / 2f, viewer.getHeight() / 2f);
        frames(reader, 1500);
        snap(reader, "/tmp/pdf4-4.png");
        System.out.println("POS " + book.getReadPosition() + " scale " + (viewer.zoomState == null ? null : viewer.zoomState.getScaleFactor()));
    }

    static void doubleTap(View view, float x, float y) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        for (long at : new long[] {t, t + 100}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    static void frames(Activity a, long millis) throws Exception {
        View root = a.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(new android.graphics.Canvas(frame));
        }
    }

    static void snap(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(frame));
        try (FileOutputStream out = new FileOutputStream(path)) { frame.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
    }
}
