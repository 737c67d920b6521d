package com.zalratec.books.files;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.FileManagerActivity;
import com.zalratec.books.gui.fragments.filemanager.DocumentsFileListFragment;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 3.6: a file handed over by another app (VIEW) through InputFileIntentActivity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IncomingFileJobTest {

    public static Intent view(File file, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.setDataAndType(Uri.fromFile(file), type);
        return view;
    }

    public static File downloads() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard/Download");
    }

    /** The book is imported into the library and the summary snackbar tells so. */
    @Test
    public void viewIntentAddsBook() throws Exception {
        File book = FileManagerJobTest.fb2(downloads(), "handed.fb2", "Handed");
        Activity shown = FileManagerJobTest.start(view(book, "application/x-fictionbook+xml"));
        FileManagerJobTest.settle();
        assertTrue(FileManagerJobTest.libraryTitles().contains("Handed"));
        String texts = FileManagerJobTest.texts(shown.getWindow().getDecorView());
        assertTrue(texts, texts.contains(shown.getString(R.string.msg_added)));
    }

    /** A file of a type the program does not know is skipped: nothing is added. */
    @Test
    public void unknownTypeIsSkipped() throws Exception {
        downloads().mkdirs();
        File notes = new File(downloads(), "notes.xyz");
        Files.write(notes.toPath(), "plain".getBytes(StandardCharsets.UTF_8));
        Activity shown = FileManagerJobTest.start(view(notes, "application/octet-stream"));
        FileManagerJobTest.settle();
        assertFalse(FileManagerJobTest.libraryTitles().contains("notes"));
        assertEquals(shown.getString(R.string.msg_no_files_have_been_added), ShadowToast.getTextOfLatestToast());
    }

    /**
     * 3.2: a download that Chrome hands over as content which cannot be read opens the single-file
     * picker; tapping a book there adds it.
     */
    @Test
    public void chromeDownloadOpensSingleFilePicker() throws Exception {
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File picked = FileManagerJobTest.fb2(docs, "picked.fb2", "Picked");
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse("content://com.android.chrome.FileProvider/downloads/picked.fb2"),
                "application/x-fictionbook+xml");
        view.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.chrome"));
        Activity shown = FileManagerJobTest.start(view);
        System.out.println("SHOWN " + shown);
        FileManagerActivity fm = (FileManagerActivity) shown;
        FileManagerJobTest.tapRow(FileManagerJobTest.tab(fm, DocumentsFileListFragment.class), picked);
        FileManagerJobTest.settle();
        assertTrue(fm.isFinishing());
        assertTrue(FileManagerJobTest.libraryTitles().contains("Picked"));
    }
}
