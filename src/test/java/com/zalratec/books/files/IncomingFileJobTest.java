/*
 * Tests files that another app hands over with a VIEW intent. The cases are a file URI of a known
 * book type, a file of unknown type, a file URI whose storage access is first refused and later
 * granted, a content URI that nothing serves, and a content URI served by SenderProvider. view
 * builds the file intents and downloads names the folder the files sit in. FileManagerJobTest
 * starts the program with each intent, settles pending work, and reads back library titles, texts
 * and toasts.
 */
package com.zalratec.books.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.common.rxpermissions.RxPermissionShadowActivity;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.activities.FileManagerActivity;
import com.zalratec.books.gui.fragments.filemanager.DocumentsFileListFragment;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file handed over by another app (VIEW) through InputFileIntentActivity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IncomingFileJobTest {

    /**
     * Data and MIME type are set in one call because setting them one at a time clears the other.
     * The default category is added as well.
     */
    public static Intent view(File file, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.setDataAndType(Uri.fromFile(file), type);
        return view;
    }

    /**
     * A Download folder under the app's cache directory, not under Environment's public folders;
     * callers create it when needed.
     */
    public static File downloads() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard/Download");
    }

    /** The book is imported into the library and the summary snackbar tells so. */
    @Test
    public void viewIntentAddsBook() throws Exception {
        File book = FileManagerJobTest.fb2(downloads(), "handed.fb2", "Handed");
        Activity shown = FileManagerJobTest.start(view(book, "application/x-fictionbook+xml"));
        FileManagerJobTest.settle();
        // "Handed" is the title written inside the fb2, not the file name, so this match shows the
        // book was parsed.
        assertTrue(FileManagerJobTest.libraryTitles().contains("Handed"));
        String texts = FileManagerJobTest.texts(shown.getWindow().getDecorView());
        assertTrue(texts, texts.contains(shown.getString(R.string.msg_added)));
    }

    /**
     * Without storage access the handed-over file waits for the user's answer: denied, the library says
     * the file cannot be opened and stays in use; granted in the system's settings, the book is added.
     */
    @Test
    public void storageAccessDeniedOrGrantedForAHandedOverFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With the manage-external-storage op set to errored, starting with the intent shows the
        // permission activity rather than importing the file.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent view = view(FileManagerJobTest.fb2(downloads(), "handed.fb2", "Handed"), "application/x-fictionbook+xml");
        RxPermissionShadowActivity ask = (RxPermissionShadowActivity) FileManagerJobTest.start(view);
        // The explanation dialog's negative button is the refusal.
        FileManagerJobTest.finger(explanation(ask).getButton(DialogInterface.BUTTON_NEGATIVE));
        FileManagerJobTest.settle();
        assertEquals(app.getString(R.string.msg_request_read_sd_denied_intent_open), ShadowToast.getTextOfLatestToast());
        // Finds a resumed MainActivity; get() fails the test if none is resumed.
        Activity main = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(shown -> shown instanceof MainActivity).findFirst().get();
        assertTrue("the library is in use", ((MainActivity) main).toolbar.isShown() && FileManagerJobTest.texts(main.getWindow().getDecorView()).contains("Guide"));
        assertFalse(FileManagerJobTest.libraryTitles().contains("Handed"));

        // The same intent is started again through StartLauncher, which yields a fresh permission
        // activity and explanation dialog.
        ask = (RxPermissionShadowActivity) StartLauncher.startProgram(view);
        FileManagerJobTest.finger(explanation(ask).getButton(DialogInterface.BUTTON_POSITIVE));
        // Access is switched to allowed only after the positive button is tapped. The pause and
        // resume pair below then stands for the return from the system settings, after which the
        // import must happen.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The user comes back from the settings, where the access was granted.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ask);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(ask);
        FileManagerJobTest.settle();
        assertTrue(FileManagerJobTest.libraryTitles().contains("Handed"));
    }

    static AlertDialog explanation(RxPermissionShadowActivity ask) {
        // Looks up the dialog fragment by its tag and returns its dialog. It throws if no fragment
        // carries that tag or if the dialog is not an appcompat AlertDialog.
        return (AlertDialog) ((DialogFragment) ask.getSupportFragmentManager().findFragmentByTag("PermissionRequestDialogFragment")).getDialog();
    }

    /** A file of a type the program does not know is skipped: nothing is added. */
    @Test
    public void unknownTypeIsSkipped() throws Exception {
        // downloads() may not exist yet, so it is created before the file is written.
        downloads().mkdirs();
        File notes = new File(downloads(), "notes.xyz");
        Files.write(notes.toPath(), "plain".getBytes(StandardCharsets.UTF_8));
        Activity shown = FileManagerJobTest.start(view(notes, "application/octet-stream"));
        FileManagerJobTest.settle();
        // Nothing titled "notes" may appear in the library, and the latest toast must be the
        // no-files-added message.
        assertFalse(FileManagerJobTest.libraryTitles().contains("notes"));
        assertEquals(shown.getString(R.string.msg_no_files_have_been_added), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A download that Chrome hands over as content which cannot be read opens the single-file
     * picker; tapping a book there adds it.
     */
    @Test
    public void chromeDownloadOpensSingleFilePicker() throws Exception {
        // The book goes into public Documents, where the picker's Documents tab lists it. The
        // content URI below has no provider registered, so its content cannot be read.
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File picked = FileManagerJobTest.fb2(docs, "picked.fb2", "Picked");
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse("content://com.android.chrome.FileProvider/downloads/picked.fb2"),
                "application/x-fictionbook+xml");
        // The referrer marks the sending app as a browser package. start returns the activity
        // shown, which the next line casts to FileManagerActivity because the picker is expected.
        view.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.chrome"));
        Activity shown = FileManagerJobTest.start(view);
        FileManagerActivity fm = (FileManagerActivity) shown;
        FileManagerJobTest.tapRow(FileManagerJobTest.tab(fm, DocumentsFileListFragment.class), picked);
        FileManagerJobTest.settle();
        // Tapping one row ends the picker and adds the picked book, found by its title "Picked".
        assertTrue(fm.isFinishing());
        assertTrue(FileManagerJobTest.libraryTitles().contains("Picked"));
    }

    /** Another app's content (as a file provider hands it over). */
    public static class SenderProvider extends ContentProvider {
        /**
         * Static, so the test can set the backing file before the provider is created. Every URI
         * the provider serves maps to this one file.
         */
        static File file;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query returns one row with the file's name and size, whatever URI or projection
            // was asked for. For example, the program can read the display name "shared.fb2" from
            // it.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is always opened read-only, whatever mode the caller passes.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * No MIME type comes from the provider; the intent carries it.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A content URI is copied into the program's books folder and the copy is imported. */
    @Test
    public void contentUriIsCopiedAndAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SenderProvider.file = FileManagerJobTest.fb2(new File(app.getCacheDir(), "sender"), "shared.fb2", "Shared");
        // Registers the provider under the authority org.example.sender, so the content URI below
        // resolves to it.
        Robolectric.setupContentProvider(SenderProvider.class, "org.example.sender");
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse("content://org.example.sender/files/shared.fb2"), "application/x-fictionbook+xml");
        FileManagerJobTest.start(view);
        FileManagerJobTest.settle();
        // The copy keeps the display name shared.fb2 inside the public solrira_books folder.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory("solrira_books"), "shared.fb2").isFile());
        assertTrue(FileManagerJobTest.libraryTitles().contains("Shared"));
    }
}
