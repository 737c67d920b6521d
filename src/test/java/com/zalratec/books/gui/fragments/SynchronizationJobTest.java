package com.zalratec.books.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.services.drive.Drive;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.cloud.GoogleDriveManager;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.data.shelf.ShelfType;
import com.zalratec.books.data.shelf.ShelvesManager;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.activities.MainActivityStartTest;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Sync from the program's start: the first install signs in through the stand-in and
 * uploads its library, a book's file and its reading position to the Drive stand-in; the second
 * (a fresh install on the same Drive) downloads them. The two run in this order on one Drive dir.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SynchronizationJobTest {
    private static final String ACCOUNT = "reader@example.org";
    private static final File DRIVE = new File("target/sync-test-drive");
    private static final int POSITION = 1234;
    private static final String BOOK = "<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info>"
            + "<book-title>Harbour</book-title></title-info></description><body><section><p>Text</p></section></body></FictionBook>";

    @BeforeClass
    public static void emptyDrive() {
        File[] files = DRIVE.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    /**
     * Runs the main looper until it has been quiet a while, after the sync work queued so far on
     * the program's cloud executor (and an auto-download it started) is done.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        CloudSyncManager manager = App.components == null ? null : App.components.cloudSyncManagerProvider.get();
        if (manager != null) {
            CountDownLatch queued = new CountDownLatch(1);
            manager.getCloudExecutor().execute(queued::countDown);
            while (System.currentTimeMillis() < end && (queued.getCount() > 0 || manager.autoDownloadInProgress)) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1_500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Starts the program (the device has a Google account and allows the permissions) and imports the book, if any. */
    private static MainActivity start(File book) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
        if (book != null) {
            App.components.fileImportInteractorProvider.get().addSelectedFilesAndFolders(
                    Collections.singleton(book.getPath()), new HashSet<>(Collections.singletonList("fb2")), false).blockingLast();
            settle();
        }
        return main;
    }

    /** Opens a screen from the drawer; returns the Synchronization screen if that was it. */
    private static SynchronizationFragment open(MainActivity main, int menuItem) throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(menuItem));
        settle();
        return (SynchronizationFragment) main.getSupportFragmentManager()
                .findFragmentByTag(SynchronizationFragment.class.getName());
    }

    /**
     * Opens Synchronization from the drawer and turns sync on; the host answers the account picker.
     * Drive is the stand-in on driveDir, or with none the program's own transport aimed at a
     * loopback port where nothing listens.
     */
    private static SynchronizationFragment signIn(MainActivity main, File driveDir, boolean autoDownload,
                                                  int resultCode, Status status) throws Exception {
        SynchronizationFragment sync = open(main, R.id.menu_item_synchronization);
        GoogleDriveManager drive = (GoogleDriveManager) sync.presenter.syncManager.cloudFileManager;
        drive.googleApiClient = new SignedInGoogleApiClient(main.getApplication());
        drive.drive = driveDir == null
                ? new Drive.Builder(drive.httpTransport, drive.jsonFactory, null).setRootUrl("http://127.0.0.1:9/").build()
                : new Drive.Builder(new LocalDriveTransport(driveDir), drive.jsonFactory, null).build();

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

    private static SynchronizationFragment signIn(MainActivity main, File driveDir, boolean autoDownload) throws Exception {
        return signIn(main, driveDir, autoDownload, Activity.RESULT_OK, Status.RESULT_SUCCESS);
    }

    /** The stand-in's stored contents of all files whose content holds the text. */
    private static List<String> driveFilesWith(String text) throws Exception {
        List<String> found = new ArrayList<>();
        for (File data : DRIVE.listFiles((dir, n) -> n.endsWith(".bin"))) {
            String content = new String(Files.readAllBytes(data.toPath()), "UTF-8");
            if (content.contains(text)) found.add(content);
        }
        return found;
    }

    // The book was read up to POSITION, bookmarked and put on a shelf; turning sync on signs in and
    // uploads the book's file, the library that lists it and its reading position.
    @Test
    public void a_firstInstallUploadsLibraryBookFileAndPosition() throws Exception {
        File book = new File(RuntimeEnvironment.getApplication().getCacheDir(), "harbour.fb2");
        Files.write(book.toPath(), BOOK.getBytes("UTF-8"));
        MainActivity main = start(book);
        LocalStorage storage = App.components.bookManagerProvider.get().getLocalStorage();
        ShelvesManager shelves = App.components.shelvesManagerProvider.get();
        long shelfId = shelves.createNewShelfAsync("Sea", ShelfType.DEFAULT).blockingGet().get().getRecordId();
        for (BookRecord record : storage.getAllBooks()) {
            if ("Harbour".equals(record.getTitle())) {
                storage.updateBookReadProgress(record.getId(), POSITION, POSITION, null, System.currentTimeMillis(), null, false);
                storage.addBookmark(record.getId(), 2, "Chapter 1", "1");
                shelves.addBooksToShelves(Collections.singleton(record.getId()), Collections.singleton(shelfId)).blockingGet();
            }
        }

        SynchronizationFragment sync = signIn(main, DRIVE, false);

        assertEquals(Collections.singletonList(BOOK), driveFilesWith("<book-title>Harbour"));
        assertEquals(1, driveFilesWith("\"title\":\"Harbour\"").size());
        assertEquals(1, driveFilesWith("\"position\":" + POSITION).size());
        assertTrue(sync.presenter.userSettings.loadIsSyncEnabled());
    }

    // A fresh install on the same account, with auto-download on, gets the book (beside the
    // preloaded guide that every install has), its file, reading position, bookmark and shelf; the
    // program says the download started.
    @Test
    public void b_freshInstallDownloadsThem() throws Exception {
        SynchronizationFragment sync = signIn(start(null), DRIVE, true);

        BookInfo harbour = null;
        for (BookInfo book : sync.presenter.bookManager.getBookListAsync(null, null, false, true, true, 10).blockingGet()) {
            if ("Harbour".equals(book.getTitle())) harbour = book;
        }
        assertNotNull(harbour);
        assertEquals(BOOK, new String(Files.readAllBytes(new File(harbour.getFilePath()).toPath()), "UTF-8"));
        assertEquals(POSITION, harbour.getReadPosition());
        assertTrue(texts(sync.requireActivity().getWindow().getDecorView(), new ArrayList<>()).toString().contains(
                sync.getResources().getQuantityString(R.plurals.msg_download_of_some_books_have_been_started, 1, 1)));
        assertEquals(1, sync.presenter.bookManager.bookInfoStorage.loadBookmarks(harbour.getId()).size());
        ShelvesManager shelves = App.components.shelvesManagerProvider.get();
        long shelfId = shelves.getShelfRecordByName("Sea").blockingGet().get().getRecordId();
        assertEquals("Harbour", shelves.getShelfBooks(shelfId).blockingGet().get(0).getTitle());
    }

    // Without auto-download the fresh install lists the book from the cloud; once the sync's snackbar goes,
    // a finger tap on its cell downloads its file.
    @Test
    public void b_freshInstallDownloadsATappedCloudBook() throws Exception {
        MainActivity main = start(null);
        SynchronizationFragment sync = signIn(main, DRIVE, false);
        open(main, R.id.menu_item_library);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        View item = find(main.findViewById(R.id.rvBookList), "Harbour");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        assertTrue("the cloud flag shows", item.findViewById(R.id.imgDownloadableBookFlag).getWidth() > 0);
        LibraryJobsTest.touch(item);

        BookInfo harbour = null;
        for (BookInfo book : sync.presenter.bookManager.getBookListAsync(null, null, false, true, true, 10).blockingGet()) {
            if ("Harbour".equals(book.getTitle())) harbour = book;
        }
        assertEquals(BOOK, new String(Files.readAllBytes(new File(harbour.getFilePath()).toPath()), "UTF-8"));
    }

    // A cloud book's download shows its progress on the cell; a finger on the cell's cancel stops it, leaving no file.
    @Test
    public void b_fingerOnTheCellsCancelStopsTheDownload() throws Exception {
        MainActivity main = start(null);
        SynchronizationFragment sync = signIn(main, DRIVE, false);
        GoogleDriveManager drive = (GoogleDriveManager) sync.presenter.syncManager.cloudFileManager;
        CountDownLatch gate = new CountDownLatch(1); // the Drive sends 50 bytes of the file, then waits for it
        drive.drive = new Drive.Builder(new LocalDriveTransport(DRIVE) {
            @Override protected LowLevelHttpRequest buildRequest(String method, String url) {
                LowLevelHttpRequest request = super.buildRequest(method, url);
                return !url.contains("alt=media") ? request : new LowLevelHttpRequest() {
                    @Override public void addHeader(String name, String value) throws IOException { request.addHeader(name, value); }
                    @Override public LowLevelHttpResponse execute() throws IOException {
                        LowLevelHttpResponse r = request.execute();
                        InputStream in = new FilterInputStream(r.getContent()) {
                            int sent;
                            @Override public int available() { return 0; }
                            @Override public int read(byte[] b, int off, int len) throws IOException {
                                if (sent >= 50) try { gate.await(); } catch (InterruptedException e) { throw new IOException(e); }
                                int n = super.read(b, off, sent >= 50 ? len : Math.min(len, 50 - sent));
                                sent += Math.max(n, 0);
                                return n;
                            }
                        };
                        return new LowLevelHttpResponse() {
                            public InputStream getContent() { return in; }
                            public String getContentEncoding() throws IOException { return r.getContentEncoding(); }
                            public long getContentLength() throws IOException { return r.getContentLength(); }
                            public String getContentType() throws IOException { return r.getContentType(); }
                            public String getStatusLine() throws IOException { return r.getStatusLine(); }
                            public int getStatusCode() throws IOException { return r.getStatusCode(); }
                            public String getReasonPhrase() throws IOException { return r.getReasonPhrase(); }
                            public int getHeaderCount() throws IOException { return r.getHeaderCount(); }
                            public String getHeaderName(int i) throws IOException { return r.getHeaderName(i); }
                            public String getHeaderValue(int i) throws IOException { return r.getHeaderValue(i); }
                        };
                    }
                };
            }
        }, drive.jsonFactory, null).build();
        open(main, R.id.menu_item_library);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the sync's snackbar goes
        View cell = find(main.findViewById(R.id.rvBookList), "Harbour");
        while (cell.getId() != R.id.rootSwipeLayout) cell = (View) cell.getParent();
        LibraryJobsTest.touch(cell.findViewById(R.id.layoutBookItem));
        assertTrue(cell.findViewById(R.id.prgDownloadProgress).isShown());
        assertTrue("the cancel shows", cell.findViewById(R.id.imgCancelDownload).getWidth() > 0 && ((android.widget.ImageView) cell.findViewById(R.id.imgCancelDownload)).getDrawable() != null);
        LibraryJobsTest.touch(cell.findViewById(R.id.imgCancelDownload));
        gate.countDown();
        settle();
        assertFalse(cell.findViewById(R.id.imgCancelDownload).isShown());
        for (BookInfo book : sync.presenter.bookManager.getBookListAsync(null, null, false, true, true, 10).blockingGet()) {
            assertFalse(book.getTitle(), "Harbour".equals(book.getTitle()) && new File(String.valueOf(book.getFilePath())).exists());
        }
    }

    // Sync off: a finger through the drawer's Sync row opens a screen that shows only the enable card
    // (no sync-now, retry or settings of the enabled screen); a finger on it asks for the account.
    @Test
    public void c_syncOffShowsOnlyTheEnableCardWhoseTapAsksForTheAccount() throws Exception {
        MainActivity main = start(null);
        LibraryJobsTest.touch(main.toolbarController.navigationButton);
        MainActivityStartTest.runAnimations(main);
        LibraryJobsTest.touch(main.findViewById(R.id.understandButtonBackground));
        LibraryJobsTest.touch(find(main.navigationView, "Sync"));
        MainActivityStartTest.runAnimations(main);
        SynchronizationFragment sync = (SynchronizationFragment) main.getSupportFragmentManager().findFragmentById(R.id.viewContents);
        assertEquals(texts(sync.disabledCard, new ArrayList<>()), texts(sync.getView(), new ArrayList<>()));
        assertFalse(sync.syncNowButton.isShown() || sync.wifiOnlyCheckBox.isShown());
        ((GoogleDriveManager) sync.presenter.syncManager.cloudFileManager).googleApiClient = new SignedInGoogleApiClient(main);
        LibraryJobsTest.touch(sync.enableSyncButton);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    // A refused sign-in leaves sync off and ends in the code's own message.
    @Test
    public void c_refusedSignInShowsTheSyncError() throws Exception {
        SynchronizationFragment sync = signIn(start(null), DRIVE, false, Activity.RESULT_CANCELED,
                new Status(12501 /* GoogleSignInStatusCodes.SIGN_IN_CANCELLED */));

        assertFalse(sync.presenter.syncManager.isEnabled());
        assertTrue(texts(sync.getActivity().getWindow().getDecorView(), new ArrayList<>())
                .contains(sync.getString(R.string.msg_sync_error)));
    }

    // A book whose file is gone can't be uploaded: the sync ends in its error with the problem
    // counted, and the details screen lists the book.
    @Test
    public void d_failedUploadIsListedAsSyncProblem() throws Exception {
        File book = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lost.fb2");
        Files.write(book.toPath(), BOOK.replace("Harbour", "Lost").getBytes("UTF-8"));
        MainActivity main = start(book);
        book.delete();
        SynchronizationFragment sync = signIn(main, DRIVE, false);

        assertEquals(View.VISIBLE, sync.notSyncedBookGroup.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the error's snackbar goes
        sync.getView().scrollTo(0, sync.rootLayout.getHeight()); // the user scrolls down to it
        LibraryJobsTest.touch(sync.notSyncedBooksClickField);
        settle();
        assertTrue(texts(sync.requireActivity().findViewById(R.id.viewContents), new ArrayList<>()).contains("Lost"));
    }

    // On the problem-books screen the back arrow shows and the sidebar stays locked; a finger on the arrow goes
    // back to Synchronization, with the sidebar button and the sidebar back.
    @Test
    public void d_problemBooksBackArrowShowsAndGoesBack() throws Exception {
        File book = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lost.fb2");
        Files.write(book.toPath(), BOOK.replace("Harbour", "Lost").getBytes("UTF-8"));
        MainActivity main = start(book);
        book.delete();
        SynchronizationFragment sync = signIn(main, DRIVE, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        sync.getView().scrollTo(0, sync.rootLayout.getHeight());
        LibraryJobsTest.touch(sync.notSyncedBooksClickField);
        View arrow = main.toolbarController.navigationButton;
        assertTrue(arrow.isShown());
        assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawerLayout.getDrawerLockMode(main.navigationView));
        LibraryJobsTest.touch(arrow);
        assertFalse(texts(main.findViewById(R.id.viewContents), new ArrayList<>()).contains("Lost"));
        assertTrue(sync.isVisible() && arrow.isShown());
        assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED, main.drawerLayout.getDrawerLockMode(main.navigationView));
    }

    /** Open: the info rows and the up arrow show (laid out); closed: only the down arrow. */
    static void assertInfoShown(SynchronizationFragment sync, boolean open) {
        for (View view : new View[] {sync.reserveCopyText, sync.syncProgressText, sync.saveInfoText, sync.arrowUpView}) {
            assertEquals(open, view.isShown() && view.getHeight() > 0);
        }
        assertEquals(!open, sync.arrowDownView.isShown() && sync.arrowDownView.getHeight() > 0);
    }

    // The info toggle shows the info rows under its up arrow and hides them again; a finger on
    // log-out, then OK, turns sync off and leaves only the disabled card's content on the screen.
    @Test
    public void f_infoRowsFollowTheToggleAndSignOutLeavesTheDisabledCard() throws Exception {
        SynchronizationFragment sync = signIn(start(null), DRIVE, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // a snackbar goes
        sync.getView().scrollTo(0, sync.rootLayout.getHeight()); // the user scrolls down to it
        assertInfoShown(sync, false);
        LibraryJobsTest.touch(sync.toggleInfoView);
        assertInfoShown(sync, true);
        LibraryJobsTest.touch(sync.toggleInfoView);
        assertInfoShown(sync, false);
        sync.getView().scrollTo(0, 0);
        LibraryJobsTest.touch(sync.logOutButton);
        LibraryJobsTest.touch(sync.logOutDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(texts(sync.disabledCard, new ArrayList<>()), texts(sync.getView(), new ArrayList<>()));
        assertFalse(sync.logOutButton.isShown() || sync.autoDownloadCheckBox.isShown());
        settle();
        assertFalse(sync.presenter.syncManager.isEnabled() || sync.presenter.userSettings.loadIsSyncEnabled());
    }

    // With Wi-Fi-only sync on a phone on mobile data, "sync now" ends in the code's Wi-Fi message and
    // uploads nothing; once Wi-Fi connects the waiting sync runs.
    @Test
    public void g_wifiOnlySyncWaitsForWiFi() throws Exception {
        MainActivity main = start(null);
        SynchronizationFragment sync = signIn(main, DRIVE, false);
        sync.wifiOnlyCheckBox.performClick();
        File book = new File(main.getCacheDir(), "wave.fb2");
        Files.write(book.toPath(), BOOK.replace("Harbour", "Wave").getBytes("UTF-8"));
        App.components.fileImportInteractorProvider.get().addSelectedFilesAndFolders(
                Collections.singleton(book.getPath()), new HashSet<>(Collections.singletonList("fb2")), false).blockingLast();

        sync.syncNowButton.performClick();
        settle();
        assertTrue(texts(main.getWindow().getDecorView(), new ArrayList<>()).contains(sync.getString(R.string.msgWiFiConnectionMissing)));
        assertEquals(0, driveFilesWith("<book-title>Wave").size());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(1, driveFilesWith("<book-title>Wave").size());
    }

    // On a device without Wi-Fi hardware (no Wi-Fi network info at all), Wi-Fi-only sync's "sync
    // now" shows the Wi-Fi message instead of crashing.
    @Test
    public void g_withoutWiFiHardwareSyncNowShowsTheWiFiMessage() throws Exception {
        MainActivity main = start(null);
        SynchronizationFragment sync = signIn(main, DRIVE, false);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        LibraryJobsTest.touch(sync.wifiOnlyCheckBox);
        LibraryJobsTest.touch(sync.syncNowButton);
        settle();
        assertTrue(texts(main.getWindow().getDecorView(), new ArrayList<>()).contains(sync.getString(R.string.msgWiFiConnectionMissing)));
    }

    // A synced book deleted from the library by finger (its swipe menu's Delete, then the 5 s undo
    // time) is deleted from Drive by the next sync.
    @Test
    public void h_deletedBookLeavesDrive() throws Exception {
        File book = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.fb2");
        Files.write(book.toPath(), BOOK.replace("Harbour", "Gone").getBytes("UTF-8"));
        MainActivity main = start(book);
        signIn(main, DRIVE, false);
        assertEquals(1, driveFilesWith("<book-title>Gone").size());

        open(main, R.id.menu_item_library);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the sync's snackbar goes
        View list = LibraryJobsTest.fragment(main, BookListFragment.class).recyclerView, cell = find(list, "Gone");
        while (cell.getParent() != list) cell = (View) cell.getParent();
        LibraryJobsTest.swipe(cell, -cell.getWidth() * 1.5f);
        LibraryJobsTest.touch(cell.findViewById(R.id.thirdRightButtonText));
        Thread.sleep(6000);
        // The next time the user opens Synchronization, "sync now".
        open(main, R.id.menu_item_synchronization).syncNowButton.performClick();
        settle();
        assertEquals(0, driveFilesWith("<book-title>Gone").size());
    }

    // A fresh install finds on Drive a library it cannot read: "sync now" by finger tries it again, and
    // the install does not take it as read, so no later sync puts the install's own library over it.
    @Test
    public void i_unreadableCloudLibraryIsNotOverwritten() throws Exception {
        String broken = "{\"bookSyncDtos\":[{\"title\":";
        for (File data : DRIVE.listFiles((dir, n) -> n.endsWith(".bin"))) {
            if (new String(Files.readAllBytes(data.toPath()), "UTF-8").contains("bookSyncDtos")) {
                Files.write(data.toPath(), broken.getBytes("UTF-8"));
            }
        }
        MainActivity main = start(null);
        SynchronizationFragment sync = signIn(main, DRIVE, false);
        LibraryJobsTest.touch(open(main, R.id.menu_item_synchronization).syncNowButton);
        settle();
        assertEquals(Collections.singletonList(broken), driveFilesWith("bookSyncDtos"));
        // No library counts as taken from Drive, so the next sync does not upload its own in place of it.
        assertNull(sync.presenter.userSettings.loadSyncDBTimestamp());
    }

    // After signing in on the screen a sync that could not reach Drive ends in its error card; once
    // Drive answers, a finger on Retry syncs (it only showed the screen's state again).
    @Test
    public void e_retryAfterAnUnreachableDriveSyncs() throws Exception {
        SynchronizationFragment sync = signIn(start(null), null, false);
        GoogleDriveManager drive = (GoogleDriveManager) sync.presenter.syncManager.cloudFileManager;
        drive.drive = new Drive.Builder(new LocalDriveTransport(DRIVE), drive.jsonFactory, null).build();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the error's snackbar goes
        LibraryJobsTest.touch(sync.tryAgainButton);
        settle();

        assertFalse(sync.errorHeaderText.isShown());
        assertTrue(sync.lastSyncTimeText.isShown() && sync.lastSyncTimeText.getText().length() > 0);
    }

    // Drive can't be reached: the sync ends in the code's own sync-error card.
    @Test
    public void e_unreachableDriveShowsTheSyncError() throws Exception {
        SynchronizationFragment sync = signIn(start(null), null, false);

        assertEquals(View.VISIBLE, sync.errorHeaderText.getVisibility());
        assertEquals(sync.getString(R.string.tvErrorSyncHeader), sync.errorHeaderText.getText().toString());
    }
}
