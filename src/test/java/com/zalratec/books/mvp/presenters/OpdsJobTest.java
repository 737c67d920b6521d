package com.zalratec.books.mvp.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.activities.WebBrowserActivity;
import com.zalratec.books.gui.fragments.OpdsListFragment;
import com.zalratec.books.gui.fragments.OpdsPublicationFragment;
import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.stubs.LocalBookServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * OPDS and the browser's download interception, from the program's start: the library opens the in-app
 * browser (request 1017), whose result goes back to the library's download path.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OpdsJobTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static final String FEED = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<feed xmlns=\"http://www.w3.org/2005/Atom\"><id>cat</id><title>Catalogue</title>"
            + "<entry><id>b1</id><title>Harbour</title><author><name>Anna Morrow</name></author>"
            + "<link rel=\"http://opds-spec.org/acquisition\" type=\"application/x-fictionbook+xml\" href=\"books/harbour.fb2\"/></entry>"
            + "<entry><id>f1</id><title>New books</title>"
            + "<link rel=\"subsection\" type=\"application/atom+xml;profile=opds-catalog\" href=\"new.xml\"/></entry>"
            + "</feed>";

    private static String fb2(String title) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
                + "<description><title-info><book-title>" + title + "</book-title></title-info></description>"
                + "<body><section><p>Once upon a time.</p></section></body></FictionBook>";
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // frames (layout) too
            Thread.sleep(20);
        }
    }

    /** The screen the browser's navigation host shows. */
    private static Fragment shown(WebBrowserActivity browser) {
        return browser.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list whose view shows the text (the row takes the click). */
    private static View row(View list, String text) {
        View view = withText(list, text);
        while (view != null && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The device's download service (Robolectric's DownloadManager only records requests). */
    private static void runDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager shadow = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < shadow.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(id));
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            request.setTotalSize(destination.length());
            request.setBytesSoFar(destination.length());
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        settle();
    }

    private static List<String> libraryTitles() {
        List<String> titles = new ArrayList<>();
        for (BookInfo b : App.components.bookManagerProvider.get().getBookList()) titles.add(b.getTitle());
        return titles;
    }

    private Activity main;
    private Intent started;
    private WebBrowserActivity browser;

    /** From the program's start the library opens the browser on the url (as the shop does); returns its page. */
    private WebView openBrowser(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        WebBrowserActivity.start(main, url);
        started = shadowOf(app).getNextStartedActivity();
        browser = (WebBrowserActivity) StartLauncher.startProgram(started);
        settle();
        return ((WebBrowserFragment) shown(browser)).presenter.getBrowserView().getCurrentWebView();
    }

    /** The browser opens the feed's url: the WebView starts the page, the browser sees OPDS. */
    private OpdsListFragment openCatalogue(String url) throws Exception {
        WebView page = openBrowser(url);
        shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
        settle();
        return (OpdsListFragment) shown(browser);
    }

    /** The browser's result goes back to the library, which downloads the book. */
    private void returnToLibrary() throws Exception {
        assertTrue(browser.isFinishing());
        // (the download's progress task polls until the download ends, so the download runs
        // before the looper is let run again)
        shadowOf(main).receiveResult(started, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        runDownloads();
    }

    // The browser loads a feed, sees an OPDS page and shows the catalogue screen: its entries are
    // listed; a book opens its publication page; back and forward move between the two; the
    // acquisition link downloads the book into the library.
    @Test
    public void opdsFeedListsEntriesAndDownloadsABook() throws Exception {
        File root = temp.newFolder("opds");
        Files.write(new File(root, "catalog.xml").toPath(), FEED.getBytes("UTF-8"));
        new File(root, "books").mkdirs();
        Files.write(new File(root, "books/harbour.fb2").toPath(), fb2("Harbour").getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            OpdsListFragment list = openCatalogue(server.url("catalog.xml"));
            assertTrue(withText(list.getView(), "New books") != null);
            row(list.getView(), "Harbour").performClick();
            settle();
            OpdsPublicationFragment publication = (OpdsPublicationFragment) shown(browser);
            assertEquals("Harbour", ((TextView) publication.getView().findViewById(R.id.tvName)).getText().toString());

            browser.webBrowserNavigationView.getBackButton().performClick();
            settle();
            assertTrue(shown(browser) instanceof OpdsListFragment);
            browser.webBrowserNavigationView.getForwardButton().performClick();
            settle();
            publication = (OpdsPublicationFragment) shown(browser);

            // The link row (no title in the feed: its type without "application/").
            withText(publication.getView(), "x-fictionbook+xml").performClick();
            settle();
            returnToLibrary();

            assertTrue(libraryTitles().toString(), libraryTitles().contains("Harbour"));
        } finally {
            server.stop();
        }
    }

    // A book link in an ordinary page: the WebView hands it to its download listener; the
    // browser returns it to the library, which downloads and adds it.
    @Test
    public void browserDownloadLinkAddsTheBook() throws Exception {
        File root = temp.newFolder("site");
        Files.write(new File(root, "index.html").toPath(), "<html><body><a href=\"tide.fb2\">Tide</a></body></html>".getBytes("UTF-8"));
        Files.write(new File(root, "tide.fb2").toPath(), fb2("Tide").getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            WebView page = openBrowser(server.url("index.html"));

            // The tap on the link: the WebView finds a file and calls its download listener.
            shadowOf(page).getDownloadListener().onDownloadStart(server.url("tide.fb2"), "test",
                    "attachment; filename=\"tide.fb2\"", "application/octet-stream", 0);
            settle();
            returnToLibrary();

            assertTrue(libraryTitles().toString(), libraryTitles().contains("Tide"));
        } finally {
            server.stop();
        }
    }

    // A book link whose name holds a bare percent sign ("100%.fb2"): the browser hands the link
    // with that name to the library instead of failing in the download listener.
    @Test
    public void browserDownloadLinkWithAPercentSignIsHandedOn() throws Exception {
        File root = temp.newFolder("site");
        Files.write(new File(root, "index.html").toPath(), "<html><body><a href=\"100%.fb2\">Tide</a></body></html>".getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            WebView page = openBrowser(server.url("index.html"));

            shadowOf(page).getDownloadListener().onDownloadStart(server.url("100%.fb2"), "test",
                    null, "application/octet-stream", 0);
            settle();

            assertTrue(browser.isFinishing());
            assertEquals("100%.fb2", shadowOf(browser).getResultIntent().getStringExtra("downloaded_file_name"));
        } finally {
            server.stop();
        }
    }

    // A server that names the book in a Content-Disposition header with a parameter after the
    // name: a finger tap on the download link hands the library the name alone (it got
    // "harbour.fb2; size=..." and so a file of no known type).
    @Test
    public void aBooksNameFromTheServerLeavesOutTheParameterAfterIt() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith(".xml") ? FEED : fb2("Harbour")).getBytes("UTF-8");
            if (!exchange.getRequestURI().getPath().endsWith(".xml")) {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"harbour.fb2\"; size=" + body.length);
            }
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
            exchange.getResponseBody().write("HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : body);
            exchange.close();
        });
        server.start();
        try {
            OpdsListFragment list = openCatalogue("http://127.0.0.1:" + server.getAddress().getPort() + "/catalog.xml");
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(row(list.getView(), "Harbour"));
            settle();
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(withText(shown(browser).getView(), "x-fictionbook+xml"));
            settle();
            assertTrue(browser.isFinishing());
            assertEquals("harbour.fb2", shadowOf(browser).getResultIntent().getStringExtra("downloaded_file_name"));
        } finally {
            server.stop(0);
        }
    }

    // The list's end loads the feed's next page after the first; a folder whose feed is gone opens
    // a catalogue page with the code's error message.
    @Test
    public void nextPageIsAddedAndAGoneFolderShowsTheError() throws Exception {
        File root = temp.newFolder("paged");
        Files.write(new File(root, "catalog.xml").toPath(), FEED.replace("<title>Catalogue</title>",
                "<title>Catalogue</title><link rel=\"next\" type=\"application/atom+xml\" href=\"page2.xml\"/>").getBytes("UTF-8"));
        Files.write(new File(root, "page2.xml").toPath(), FEED.replace("Harbour", "Lighthouse")
                .replace("<title>New books</title>", "<title>Old books</title>").getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            OpdsListFragment list = openCatalogue(server.url("catalog.xml"));
            assertTrue(withText(list.getView(), "Harbour") != null);
            androidx.recyclerview.widget.RecyclerView catalogue = list.getView().findViewById(R.id.rvCatalog);
            catalogue.scrollToPosition(3); // the user scrolls down
            settle();
            assertTrue(withText(list.getView(), "Lighthouse") != null);

            row(list.getView(), "Old books").performClick(); // its new.xml is not served
            settle();
            OpdsListFragment folder = (OpdsListFragment) shown(browser);
            assertTrue(folder != list);
            assertEquals(browser.getString(R.string.err_failed_to_get_data),
                    ((TextView) folder.getView().findViewById(R.id.tvErrorMessage)).getText().toString());
        } finally {
            server.stop();
        }
    }

    // Retry shows only when a catalogue page failed, and a finger tap on it loads the page again.
    @Test
    public void retryShowsOnlyOnAnErrorAndATapLoadsThePageAgain() throws Exception {
        File root = temp.newFolder("retry");
        Files.write(new File(root, "catalog.xml").toPath(), FEED.getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            OpdsListFragment list = openCatalogue(server.url("catalog.xml"));
            assertFalse(list.getView().findViewById(R.id.tvRefresh).isShown());
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(row(list.getView(), "New books"));
            settle();
            OpdsListFragment folder = (OpdsListFragment) shown(browser);
            View retry = folder.getView().findViewById(R.id.tvRefresh);
            assertTrue(retry.isShown());
            Files.write(new File(root, "new.xml").toPath(), FEED.replace("Harbour", "Lighthouse").getBytes("UTF-8"));
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(retry);
            settle();
            assertTrue(withText(folder.getView(), "Lighthouse") != null);
            assertFalse(retry.isShown());
        } finally {
            server.stop();
        }
    }

    private static boolean isBelowWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2 >= view.getRootView().getHeight();
    }

    // In landscape a book with a long description: a finger drag up the publication page brings
    // its download link into the window, and a finger tap on it downloads the book.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text wraps as on a device
    public void inLandscapeALongDescriptionScrollsToTheDownloadLink() throws Exception {
        File root = temp.newFolder("long");
        Files.write(new File(root, "catalog.xml").toPath(), FEED.replace("</author>", "</author><summary>"
                + "A long tale of the sea. ".repeat(80) + "</summary>").getBytes("UTF-8"));
        new File(root, "books").mkdirs();
        Files.write(new File(root, "books/harbour.fb2").toPath(), fb2("Harbour").getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            OpdsListFragment list = openCatalogue(server.url("catalog.xml"));
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(row(list.getView(), "Harbour"));
            settle();
            View page = shown(browser).getView(), link = withText(page, "x-fictionbook+xml"), window = page.getRootView();
            int[] at = new int[2];
            page.getLocationInWindow(at);
            float x = at[0] + page.getWidth() / 2f, bottom = at[1] + page.getHeight() - 5;
            for (int drag = 0; drag < 10 && isBelowWindow(link); drag++) { // finger drags up the page
                long t = android.os.SystemClock.uptimeMillis();
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, bottom, 0));
                for (int i = 1; i <= 10; i++) {
                    window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, bottom - i * 20, 0));
                }
                window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, x, bottom - 200, 0));
                settle();
            }
            assertFalse(isBelowWindow(link));
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(link);
            settle();
            returnToLibrary();
            assertTrue(libraryTitles().toString(), libraryTitles().contains("Harbour"));
        } finally {
            server.stop();
        }
    }

    // On a book's page a finger tap on open-externally asks first: a tap on Cancel closes the
    // question and opens nothing (there was no Cancel and the question could not be closed), Yes
    // hands the catalogue page to the device's browser.
    @Test
    public void publicationAsksBeforeOpeningExternallyAndCancelCloses() throws Exception {
        File root = temp.newFolder("external");
        Files.write(new File(root, "catalog.xml").toPath(), FEED.getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            OpdsListFragment list = openCatalogue(server.url("catalog.xml"));
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(row(list.getView(), "Harbour"));
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(browser.findViewById(R.id.imgOpenExternalBrowser));
            androidx.appcompat.app.AlertDialog question = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(question.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
            assertFalse(question.isShowing());
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(browser.findViewById(R.id.imgOpenExternalBrowser));
            question = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(question.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            assertEquals(server.url("catalog.xml"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    // A book's cover stands beside its own title and author (it stood under them, right above the
    // next book's title); a finger tap on the cover opens the book's page.
    @Test
    public void aBooksCoverStandsBesideItsTitleAndOpensItsPage() throws Exception {
        File root = temp.newFolder("covers");
        Files.write(new File(root, "catalog.xml").toPath(), FEED.getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            View book = row(openCatalogue(server.url("catalog.xml")).getView(), "Harbour");
            View cover = book.findViewById(R.id.ivIcon), title = withText(book, "Harbour");
            int[] c = new int[2], t = new int[2];
            cover.getLocationInWindow(c);
            title.getLocationInWindow(t);
            assertTrue(c[1] < t[1] + title.getHeight() && t[1] < c[1] + cover.getHeight());
            com.zalratec.books.gui.fragments.LibraryJobsTest.touch(cover);
            assertTrue(shown(browser) instanceof OpdsPublicationFragment);
        } finally {
            server.stop();
        }
    }
}
