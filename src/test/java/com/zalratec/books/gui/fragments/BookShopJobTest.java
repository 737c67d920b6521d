/*
 * Drives the book shop screen end to end against a LocalBookServer that serves files from a
 * folder. Before each test, both API base URLs point at the server's "book/" path. Each test
 * starts the program from its launch intent and opens the shop from the navigation menu. The tests
 * read the shown texts in view-tree order to check the catalogue, a search with no hits, a search
 * with one hit, and the browser page a tap opens. Two more tests stop the server to check the
 * error message, and a touch on that message that fetches the catalogue again once its file
 * exists.
 */
package com.zalratec.books.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.api.ApiClient;
import com.zalratec.books.api.BaseBookApi;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.activities.WebBrowserActivity;
import com.zalratec.books.gui.adapters.viewholders.booklist.BookViewHolderCommon;
import com.zalratec.books.stubs.LocalBookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BookShopJobTest {
    /**
     * One test replaces this with a server on an empty temporary folder; stop() ends whichever
     * server is current.
     */
    private LocalBookServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalBookServer(new File("stubs/server"));
        // Both clients' static base URLs are set, so requests made through either one reach the
        // local server.
        ApiClient.baseUrl = server.url("book/");
        BaseBookApi.baseUrl = server.url("book/");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Runs the paused main looper until it has had no queued work for 1.5 s, giving up after 15 s.
     * Each time work is found the quiet period starts again, so work posted from other threads
     * while waiting is handled too.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1_500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /**
     * Collects, depth first in child order, the non-empty text of each shown TextView under the
     * view. Hidden and empty texts are skipped, which is why the expected lists hold only titles
     * and authors.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private BookShopFragment openShop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = (MainActivity) StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The shop is opened as a tap on the drawer's shop item would open it, then found by its
        // class-name tag.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.menu_item_books_shop));
        settle();
        return (BookShopFragment) main.getSupportFragmentManager().findFragmentByTag(BookShopFragment.class.getName());
    }

    // The shop lists the local server's catalogue, a search for what it lacks says so, a search
    // finds one book, and a tap on it opens the book's partner page in the in-app browser.
    @Test
    public void shopListsAndSearchesTheServerCatalogue() throws Exception {
        BookShopFragment shop = openShop();
        List<String> shown = new ArrayList<>();
        texts(shop.getView(), shown);
        // Title and author alternate for each of the three catalogue books, in list order.
        assertEquals(List.of("The Silent Harbour", "Anna Morrow", "Roads of Salt", "Lev Ostrin",
                "A Garden in Winter", "Mira Holt"), shown);

        shop.showSearchTextInputView();
        shop.searchPanel.searchEdit.setText("zebra");
        // Advancing the clock by a second lets any delayed work queued by the typed text run;
        // settle then waits for what it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        shown.clear();
        texts(shop.getView(), shown);
        // No catalogue title contains "zebra", so only the empty-result text shows.
        assertEquals(List.of("Nothing found"), shown);

        shop.searchPanel.searchEdit.setText("salt");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        shown.clear();
        texts(shop.getView(), shown);
        // Only one book matches "salt", so it sits alone at adapter position 0, which the tap
        // below uses.
        assertEquals(List.of("Roads of Salt", "Lev Ostrin"), shown);

        ((BookViewHolderCommon) shop.bookList.findViewHolderForAdapterPosition(0)).bookItemLayout.performClick();
        settle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The started intent must name the browser activity, and its start_url extra must contain
        // 5002; the assertion message shows the URL when this fails.
        assertTrue(page.getStringExtra("start_url"), page.getStringExtra("start_url").contains("5002"));
    }

    // With the server unreachable the shop shows the code's own message.
    @Test
    public void unreachableServerShowsTheErrorMessage() throws Exception {
        // The server is stopped before the program starts, so the first fetch fails.
        server.stop();
        BookShopFragment shop = openShop();
        assertTrue(shop.errorMessageLayout.isShown());
        assertEquals(shop.getString(R.string.err_failed_to_get_data), shop.errorMessage.getText().toString());
    }

    // When the catalogue could not be fetched, a finger tap on the error message fetches it again.
    @Test
    public void aTapOnTheErrorMessageFetchesTheCatalogueAgain() throws Exception {
        server.stop();
        // This server runs on an empty "book" folder with no catalogue, so the first fetch fails.
        // Copying catalog.json in afterwards lets the retry succeed.
        File root = Files.createTempDirectory("shop").toFile();
        new File(root, "book").mkdirs();
        server = new LocalBookServer(root);
        ApiClient.baseUrl = server.url("book/");
        BaseBookApi.baseUrl = server.url("book/");
        BookShopFragment shop = openShop();
        assertTrue(shop.errorMessage.isShown());
        Files.copy(new File("stubs/server/book/catalog.json").toPath(), new File(root, "book/catalog.json").toPath());
        // touch sends a down and an up at the message's middle through the window, so the retry is
        // reached as a finger tap rather than by performClick.
        LibraryJobsTest.touch(shop.errorMessage);
        settle();
        List<String> shown = new ArrayList<>();
        texts(shop.getView(), shown);
        assertEquals("The Silent Harbour", shown.get(0));
    }
}
