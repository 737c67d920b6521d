package com.zalratec.books.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.activities.ReaderJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A book link from the browser is downloaded with the system DownloadManager and added. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadJobTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Serves the file on loopback and returns its URL. */
    private String serve(File file) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> { // any path: the LitRes case asks for its own
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/books/" + file.getName();
    }

    /**
     * The device's download service, which Robolectric's DownloadManager shadow only records: each
     * enqueued request is fetched over HTTP into its destination, marked successful and announced
     * with ACTION_DOWNLOAD_COMPLETE. With the storage full, each fails for want of space instead.
     */
    private static void runDownloads(boolean full) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        for (long id = 0; id < shadow.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(id));
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                if (full) {
                    throw new IOException("no space left on the device");
                }
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setTotalSize(destination.length());
                request.setBytesSoFar(destination.length());
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) { // e.g. the server answers 404
                request.setStatus(full ? DownloadManager.ERROR_INSUFFICIENT_SPACE : DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        FileManagerJobTest.settle();
    }

    /** As openFromTheBrowser, then the download service fetches the book. */
    private static void downloadFromTheBrowser(String url) throws Exception {
        openFromTheBrowser(url);
        runDownloads(false);
    }

    /** Starts the program, opens the browser from the library and follows the book link there. */
    private static void openFromTheBrowser(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = FileManagerJobTest.startMain();
        main.findViewById(R.id.fabBookListActionsMenu).performClick();
        FileManagerJobTest.settle();
        main.findViewById(R.id.vgFindOnWeb).performClick(); // "find on the web": the browser
        FileManagerJobTest.settle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        // The browser returns a book link the way WebBrowserFragment does.
        shadowOf(main).receiveResult(browser, Activity.RESULT_OK, new Intent().putExtra("download_book_url", url));
        FileManagerJobTest.settle();
    }

    @Test
    public void bookLinkIsDownloadedAndAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File served = FileManagerJobTest.fb2(new File(app.getCacheDir(), "web"), "fetched.fb2", "Fetched");
        downloadFromTheBrowser(serve(served));

        assertTrue(FileManagerJobTest.libraryTitles().contains("Fetched"));
        // A downloaded book is opened at once.
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalratec.books.gui.activities.ReaderActivity", reader.getComponent().getClassName());
    }

    /** A book from a LitRes download link is added and put on the store's shelf, made for it. */
    @Test
    public void litresDownloadLinkPutsTheBookOnTheStoreShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        buy(FileManagerJobTest.fb2(new File(app.getCacheDir(), "web"), "bought.fb2", "Bought"), "Bought");
    }

    /** As a plain book, a book in an archive from a LitRes download link goes on the store's shelf with its store id. */
    @Test
    public void litresArchiveGoesOnTheStoreShelfAsAPlainBookDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        buy(ReaderJobsTest.zip(app.getCacheDir(), "bought.fb2.zip", "bought.fb2", ReaderJobsTest.FB2), "Test Book");
    }

    /** Downloads the served file from the store's link; the book is then on the store's shelf, alone, with the store's id. */
    private void buy(File served, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The store's link form, .../pda.litres.ru/download_book/<store book id>/..., on loopback.
        downloadFromTheBrowser(serve(served).replace("/books/", "/pda.litres.ru/download_book/582491/"));

        // The shelf is made on the io thread after the download is announced.
        Shelf store = null;
        for (long end = System.currentTimeMillis() + 20_000; (store == null || store.getBooksCount() < 1)
                && System.currentTimeMillis() < end; FileManagerJobTest.settle()) {
            store = App.components.shelvesManagerProvider.get().loadShelfList(null, null, null).blockingGet().stream()
                    .filter(shelf -> shelf.getName().equals(app.getString(R.string.shelfLitresTitle))).findFirst().orElse(null);
        }
        assertNotNull(store);
        assertEquals(1, store.getBooksCount());
        assertEquals(582491, App.components.bookManagerProvider.get().getBookList().stream()
                .filter(book -> book.getTitle().equals(title)).findFirst().get().getServerId());
    }

    /** A download that fails for want of space says so; one that fails otherwise (cancelled by the user) says it failed. */
    @Test
    public void aFailedDownloadSaysWhetherSpaceRanOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = serve(FileManagerJobTest.fb2(new File(app.getCacheDir(), "web"), "big.fb2", "Big"));
        openFromTheBrowser(url);
        runDownloads(true);
        assertEquals(app.getString(R.string.err_disk_space_quota_exceded_probably), ShadowToast.getTextOfLatestToast());
        // The user cancels the next one in the system's downloads: it goes, and its end is announced.
        openFromTheBrowser(url);
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(1);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        FileManagerJobTest.settle();
        assertEquals(app.getString(R.string.err_failed_to_download_file), ShadowToast.getTextOfLatestToast());
        assertFalse(FileManagerJobTest.libraryTitles().contains("Big"));
    }
}
