/*
 * Imports archives end to end through the app under Robolectric, using helpers from
 * FileManagerJobTest and IncomingFileJobTest. Each test writes an archive into the downloads
 * folder, opens it with a view intent, settles, and then checks the library titles and the text on
 * screen. A zip is unpacked and its book added, a fake RAR is reported as an import error, and a
 * real RAR holding a book is added as that book.
 */
package com.zalratec.books.files;

import static org.junit.Assert.*;

import android.app.Activity;

import com.obrovex.engbook.bookobj.AlBookEngTest;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.views.viewcontroller.FileImportSummary;
import com.zalratec.books.utils.files.fileprocessor.FileImportError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Archives handed to the import are unpacked and their books added. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ArchiveJobTest {

    @Test
    public void zipIsUnpackedAndAdded() throws Exception {
        File dir = IncomingFileJobTest.downloads();
        // The fb2 written under src only supplies the bytes for the archive entry.
        File book = FileManagerJobTest.fb2(new File(dir, "src"), "zipped.fb2", "Zipped");
        File zip = new File(dir, "books.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry sits in a subfolder, and the unpacked path checked below keeps that
            // folder.
            out.putNextEntry(new ZipEntry("inner/zipped.fb2"));
            out.write(Files.readAllBytes(book.toPath()));
            out.closeEntry();
        }
        Activity shown = FileManagerJobTest.start(IncomingFileJobTest.view(zip, "application/zip"));
        // settle is called before any check, so the import has run by then.
        FileManagerJobTest.settle();
        assertTrue(FileManagerJobTest.libraryTitles().contains("Zipped"));
        // Unpacked beside the archive, in its own folder.
        assertTrue(new File(dir, "books.zip_solrira/inner/zipped.fb2").isFile());
        String texts = FileManagerJobTest.texts(shown.getWindow().getDecorView());
        // The screen text has to include the added message once the import ends.
        assertTrue(texts, texts.contains(shown.getString(R.string.msg_added)));
    }

    /** A file named .rar that junrar cannot list is refused with the code's own "unsupported RAR" error. */
    @Test
    public void damagedRarIsReported() throws Exception {
        File dir = IncomingFileJobTest.downloads();
        // mkdirs because nothing has been written in this folder yet in this test.
        dir.mkdirs();
        File rar = new File(dir, "comics.rar");
        // Begins with the RAR marker but holds no valid archive after it.
        Files.write(rar.toPath(), "Rar!not really".getBytes(StandardCharsets.UTF_8));
        Activity shown = FileManagerJobTest.start(IncomingFileJobTest.view(rar, "application/x-rar-compressed"));
        FileManagerJobTest.settle();
        assertFalse(FileManagerJobTest.libraryTitles().contains("comics"));
        // The import summary records why the file was refused.
        FileImportSummary summary = App.components.fileImportSummaryRepositoryProvider.get().getLastImportSummary();
        assertEquals(1, summary.getErrorFilesInfoList().size());
        assertEquals(FileImportError.Type.UNSUPPORTED_RAR, summary.getErrorFilesInfoList().get(0).getType());
        String texts = FileManagerJobTest.texts(shown.getWindow().getDecorView());
        // The message is filled with 0 and 1, as the summary holds no added book and one error.
        assertTrue(texts, texts.contains(shown.getString(R.string.msg_few_files_added, 0, 1)));
    }

    /**
     * A RAR holding a book is added as the book (RAR counts among the book types) and the engine
     * reads the book out of it: the library lists the packed book's own title.
     */
    @Test
    public void rarHoldingABookIsAdded() throws Exception {
        File dir = IncomingFileJobTest.downloads();
        File book = FileManagerJobTest.fb2(new File(dir, "src"), "packed.fb2", "Packed");
        File rar = new File(dir, "books.rar");
        // AlBookEngTest.rar builds the archive bytes from parallel arrays of entry names and
        // contents, here a single fb2 file.
        Files.write(rar.toPath(), AlBookEngTest.rar(new String[] {"packed.fb2"}, new byte[][] {Files.readAllBytes(book.toPath())}));
        Activity shown = FileManagerJobTest.start(IncomingFileJobTest.view(rar, "application/x-rar-compressed"));
        FileManagerJobTest.settle();
        // The title comes from inside the packed book, not from the archive's file name.
        assertTrue(FileManagerJobTest.libraryTitles().contains("Packed"));
        String texts = FileManagerJobTest.texts(shown.getWindow().getDecorView());
        assertTrue(texts, texts.contains(shown.getString(R.string.msg_added)));
    }
}
