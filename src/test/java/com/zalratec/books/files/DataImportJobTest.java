package com.zalratec.books.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalratec.books.App;

import androidx.appcompat.app.AlertDialog;

import com.zalratec.books.data.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import ru.solrira.reader.gui.activities.DataImportActivity;

/** The library, missing book files and settings come over from the older app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DataImportJobTest {

    private File books;
    private File source;
    private DataImportActivity importScreen;
    private Activity main;

    /**
     * From the program's start to the point where the import screen asks the older app for the
     * book file the device lacks; returns that request.
     */
    private Intent startImportUntilFileRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = FileManagerJobTest.startMain();

        // The older app gets installed; its library holds a book here and one whose file it
        // keeps itself.
        PackageInfo old = new PackageInfo();
        old.packageName = "com.melnerel.books";
        shadowOf(app.getPackageManager()).installPackage(old);
        books = new File(app.getCacheDir(), "sdcard/Books");
        File here = FileManagerJobTest.fb2(books, "here.fb2", "Here");
        source = FileManagerJobTest.fb2(new File(app.getCacheDir(), "oldapp"), "kept.fb2", "Kept");
        String location = books.getPath();
        String json = "{\"formatVersion\":1,"
                + "\"fileRecords\":["
                + "{\"id\":11,\"name\":\"here\",\"extension\":\"fb2\",\"location\":\"" + location + "\",\"size\":" + here.length() + ",\"exists\":true},"
                + "{\"id\":12,\"name\":\"kept\",\"extension\":\"fb2\",\"location\":\"" + location + "\",\"size\":" + source.length() + ",\"exists\":true}],"
                + "\"books\":["
                + "{\"id\":21,\"title\":\"Here\",\"file\":{\"id\":11},\"lastActionDate\":0,\"uuid\":\"u-here\"},"
                + "{\"id\":22,\"title\":\"Kept\",\"file\":{\"id\":12},\"lastActionDate\":0,\"uuid\":\"u-kept\"}]}";
        File export = new File(app.getCacheDir(), "oldapp/export.json");
        Files.write(export.toPath(), json.getBytes(StandardCharsets.UTF_8));

        // The user comes back to the program: its resume finds the older app.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        FileManagerJobTest.settle();
        importScreen = (DataImportActivity) FileManagerJobTest.follow();

        // The older app answers the export request with its data and a setting.
        Intent exportRequest = shadowOf(app).getNextStartedActivity();
        assertEquals("com.melnerel.books.EXPORT_DATA", exportRequest.getAction());
        Bundle ints = new Bundle();
        ints.putInt("font_size", 31);
        shadowOf(importScreen).receiveResult(exportRequest, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(export)).putExtra("settings_int", ints));
        FileManagerJobTest.settle();

        Intent fileRequest = shadowOf(app).getNextStartedActivity();
        assertEquals("com.melnerel.books.GET_FILE", fileRequest.getAction());
        return fileRequest;
    }

    /** The screen stays at least 3 s, then says the import is done; OK closes it. */
    private void closeDoneDialog() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        FileManagerJobTest.settle();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FileManagerJobTest.settle();
        assertTrue(importScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importScreen).getResultCode());
    }

    @Test
    public void oldAppDataIsImported() throws Exception {
        Intent fileRequest = startImportUntilFileRequest();
        // The older app hands over the file the device lacks.
        shadowOf(importScreen).receiveResult(fileRequest, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(source)).putExtra("file_record_id", fileRequest.getLongExtra("file_record_id", -1)));
        FileManagerJobTest.settle();
        closeDoneDialog();

        assertTrue(FileManagerJobTest.libraryTitles().containsAll(Arrays.asList("Here", "Kept")));
        // Back in the program, the library lists the imported books.
        shadowOf(main).receiveResult(importScreen.getIntent(), shadowOf(importScreen).getResultCode(), null);
        FileManagerJobTest.settle();
        assertTrue(Arrays.asList(FileManagerJobTest.texts(main.getWindow().getDecorView()).split("\n"))
                .containsAll(Arrays.asList("Here", "Kept")));
        assertTrue(new File(books, "kept.fb2").isFile());
        UserSettings settings = App.components.userSettingsProvider.get();
        assertEquals(31, settings.prefs.getIntValue("font_size", -1));
        assertTrue(settings.isAppMigrationChecked());
    }

    /** A file request the older app leaves unanswered is dropped; the import still ends. */
    @Test
    public void unansweredFileRequestEndsImport() throws Exception {
        Intent fileRequest = startImportUntilFileRequest();
        shadowOf(importScreen).receiveResult(fileRequest, Activity.RESULT_CANCELED, null);
        FileManagerJobTest.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        closeDoneDialog();
        assertFalse(new File(books, "kept.fb2").exists());
    }
}
