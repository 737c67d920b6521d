package com.zalratec.books.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.api.services.drive.Drive;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.cloud.GoogleDriveManager;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.stubs.LocalDriveTransport;
import com.zalratec.books.stubs.SignedInGoogleApiClient;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import com.zalratec.books.data.book.BookInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Sync from the program's start: the first install signs in through the stand-in and uploads its
 * library and a book's file to the Drive stand-in; the second (a fresh install on the same Drive)
 * downloads them. The two run in this order on one Drive directory.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SynchronizationJobTest {
    private static final String ACCOUNT = "reader@example.org";
    private static final File DRIVE = new File("target/sync-test-drive");
    private static final String BOOK = "<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info>"
            + "<book-title>Harbour</book-title></title-info></description><body><section><p>Text</p></section></body></FictionBook>";

    @BeforeClass
    public static void emptyDrive() {
        File[] files = DRIVE.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1_500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Starts the program, opens Synchronization from the drawer and signs in (the host answers the account picker). */
    private SynchronizationFragment startAndSignIn(File book, boolean autoDownload) throws Exception {
        return startAndAnswerSignIn(book, autoDownload, Activity.RESULT_OK, Status.RESULT_SUCCESS);
    }

    private SynchronizationFragment startAndAnswerSignIn(File book, boolean autoDownload, int resultCode, Status status)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The device's part: the user has a Google account and allows the permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
        if (book != null) {
            App.components.fileImportInteractorProvider.get().addSelectedFilesAndFolders(
                    Collections.singleton(book.getPath()), new HashSet<>(Collections.singletonList("fb2")), false).blockingLast();
            settle();
            if (book.getName().startsWith("lost")) book.delete();
        }
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.menu_item_synchronization));
        settle();
        SynchronizationFragment sync = (SynchronizationFragment) main.getSupportFragmentManager()
                .findFragmentByTag(SynchronizationFragment.class.getName());
        // Play services and Drive are the stand-ins.
        GoogleDriveManager drive = (GoogleDriveManager) sync.presenter.syncManager.cloudFileManager;
        drive.googleApiClient = new SignedInGoogleApiClient(app);
        drive.drive = new Drive.Builder(new LocalDriveTransport(DRIVE), drive.jsonFactory, null)
                .setApplicationName("books").build();

        if (autoDownload) {
            sync.autoDownloadCheckBox.performClick();
        }
        sync.enableSyncButton.performClick();
        settle();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", picker.intent.getAction());
        Intent answer = new Intent().putExtra("googleSignInStatus", status);
        if (status.isSuccess()) {
            answer.putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(ACCOUNT, "com.google")));
        }
        shadowOf(main).receiveResult(picker.intent, resultCode, answer);
        settle();
        return sync;
    }

    /** The content of the Drive stand-in's file of that name, or null. */
    private static byte[] driveFile(String name) throws Exception {
        for (File meta : DRIVE.listFiles((dir, n) -> n.endsWith(".json"))) {
            if (new String(Files.readAllBytes(meta.toPath()), "UTF-8").contains("\"name\":\"" + name + "\"")) {
                return Files.readAllBytes(new File(DRIVE, meta.getName().replace(".json", ".bin")).toPath());
            }
        }
        return null;
    }

    // Turning sync on signs in and uploads the book's file and the library that lists it.
    @Test
    public void a_firstInstallUploadsLibraryAndBookFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getCacheDir(), "harbour.fb2");
        Files.write(book.toPath(), BOOK.getBytes("UTF-8"));

        SynchronizationFragment sync = startAndSignIn(book, false);

        assertEquals(BOOK, new String(driveFile("harbour.fb2"), "UTF-8"));
        boolean listed = false;
        for (File meta : DRIVE.listFiles((dir, n) -> n.endsWith(".bin"))) {
            listed |= new String(Files.readAllBytes(meta.toPath()), "UTF-8").contains("\"title\":\"Harbour\"");
        }
        assertTrue("the library JSON lists the book", listed);
        assertTrue(sync.presenter.userSettings.loadIsSyncEnabled());
    }

    // A fresh install on the same account, with auto-download on, gets the book and its file.
    @Test
    public void b_freshInstallDownloadsThem() throws Exception {
        SynchronizationFragment sync = startAndSignIn(null, true);

        List<BookInfo> books = sync.presenter.bookManager.getBookListAsync(null, null, false, true, true, 10).blockingGet();
        // Beside the preloaded guide, which every install has.
        BookInfo harbour = null;
        for (BookInfo book : books) {
            if ("Harbour".equals(book.getTitle())) {
                harbour = book;
            }
        }
        assertEquals(BOOK, new String(Files.readAllBytes(new File(harbour.getFilePath()).toPath()), "UTF-8"));
    }

    // A refused sign-in leaves sync off and ends in the code's own message.
    @Test
    public void c_refusedSignInShowsTheSyncError() throws Exception {
        SynchronizationFragment sync = startAndAnswerSignIn(null, false, Activity.RESULT_CANCELED,
                new Status(12501 /* GoogleSignInStatusCodes.SIGN_IN_CANCELLED */));

        assertFalse(sync.presenter.syncManager.isEnabled());
        List<String> shown = new ArrayList<>();
        texts(sync.getActivity().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(sync.getString(R.string.msg_sync_error)));
    }

    // A book whose file is gone can't be uploaded: the sync ends in its error with the problem
    // counted, and the details screen lists the book.
    @Test
    public void d_failedUploadIsListedAsSyncProblem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getCacheDir(), "lost.fb2");
        Files.write(book.toPath(), BOOK.replace("Harbour", "Lost").getBytes("UTF-8"));
        SynchronizationFragment sync = startAndSignIn(book, false);

        assertEquals(View.VISIBLE, sync.notSyncedBookGroup.getVisibility());
        sync.notSyncedBooksClickField.performClick();
        settle();
        List<String> shown = new ArrayList<>();
        texts(sync.requireActivity().findViewById(R.id.viewContents), shown);
        assertTrue(shown.toString(), shown.contains("Lost"));
    }
}
