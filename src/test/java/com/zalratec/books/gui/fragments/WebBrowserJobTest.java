package com.zalratec.books.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.api.ApiClient;
import com.zalratec.books.api.BaseBookApi;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.activities.WebBrowserActivity;
import com.zalratec.books.stubs.LocalBookServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebBrowserJobTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The screen the browser's navigation host shows. */
    private static Fragment shown(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        return host.getChildFragmentManager().getFragments().get(0);
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The library's FAB menu, "Find on the web": the find-on-web screen. */
    private static FragmentActivity findOnWeb(Activity main) throws Exception {
        main.findViewById(R.id.fabBookListActionsMenu).performClick();
        settle();
        LibraryJobsTest.tap(main, main.getString(R.string.fab_find_on_web));
        return (FragmentActivity) LibraryJobsTest.next();
    }

    /** The address the browser page shown in this activity loaded last. */
    private static String loaded(FragmentActivity activity) {
        return shadowOf(((WebBrowserFragment) shown(activity)).presenter.getBrowserView().getCurrentWebView()).getLastLoadedUrl();
    }

    // The in-app browser opens a page of a local server in its WebView and stores it as a
    // favourite; the find-on-web screen (the library's "add from web") then lists it, and a tap
    // on its row opens it.
    @Test
    public void browserOpensLocalPageAndFavouriteIsListed() throws Exception {
        File root = temp.newFolder("site");
        Files.write(new File(root, "index.html").toPath(), "<html><title>Books</title><body>Hi</body></html>".getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            WebBrowserActivity.start(main, server.url("index.html"));
            FragmentActivity browser = (FragmentActivity) StartLauncher.startProgram(shadowOf(app).getNextStartedActivity());
            settle();
            WebBrowserFragment web = (WebBrowserFragment) shown(browser);
            WebView page = web.presenter.getBrowserView().getCurrentWebView();
            assertEquals(page.getUrl(), server.url("index.html"), shadowOf(page).getLastLoadedUrl());

            // The favourite star (its check listener calls the presenter).
            web.presenter.onFavoriteChecked(true);
            settle();
            assertTrue(App.components.favoriteUrlStorageProvider.get().isFavoriteUrl(server.url("index.html")).blockingGet());

            FragmentActivity finder = findOnWeb(main);
            List<String> shown = new ArrayList<>();
            texts(shown(finder).getView(), shown);

            assertTrue(shown.toString(), shown.toString().contains(server.url("index.html").replace("http://", "")));
            LibraryJobsTest.tap(finder, server.url("index.html"));
            assertEquals(server.url("index.html"), loaded(finder));
        } finally {
            server.stop();
        }
    }

    // On the find-on-web screen a finger swipes a favourite site's row to the left and taps the
    // delete area this uncovers: the site is gone from the list and from the storage.
    @Test
    public void swipedFavouriteRowIsDeletedByATap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        App.components.favoriteUrlStorageProvider.get().createNewFavoriteUrl("http://127.0.0.1/books.html").blockingGet();
        FragmentActivity finder = findOnWeb(main);
        View row = finder.findViewById(R.id.swipeRootLayout);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() - 10, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 6f, y, 0));
        }
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 5 * row.getWidth() / 6f, y, 0));
        settle();
        LibraryJobsTest.touch(finder.findViewById(R.id.lDeleteLayout));

        assertFalse(App.components.favoriteUrlStorageProvider.get().isFavoriteUrl("http://127.0.0.1/books.html").blockingGet());
        List<String> shown = new ArrayList<>();
        texts(shown(finder).getView(), shown);
        assertFalse(shown.toString(), shown.toString().contains("127.0.0.1/books.html"));
    }

    // On the find-on-web screen an address typed into the URL box opens in the browser page
    // when the keyboard's action key (the one the box asks the keyboard for) is pressed.
    @Test
    public void keyboardActionKeyOpensTheTypedAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity finder = findOnWeb(StartLauncher.startProgram(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        EditText box = finder.findViewById(R.id.edUrlInput);
        box.setText("http://127.0.0.1/book.html");
        EditorInfo keyboard = new EditorInfo();
        box.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        settle();
        assertEquals("http://127.0.0.1/book.html", loaded(finder));
    }

    // In landscape the browser's page fills most of the window under one row of buttons (open
    // externally, back, forward, favourite) once a finger tap on the note's OK has taken the OK away.
    @Test
    @Config(qualifiers = "+land")
    public void inLandscapeThePageFillsTheWindowOnceOkIsTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        WebBrowserActivity.start(main, "http://127.0.0.1/book.html");
        FragmentActivity browser = (FragmentActivity) StartLauncher.startProgram(shadowOf(app).getNextStartedActivity());
        settle();
        LibraryJobsTest.touch(browser.findViewById(R.id.tvDialogConfirmButton));
        assertFalse(browser.findViewById(R.id.tvDialogConfirmButton).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View page = ((WebBrowserFragment) shown(browser)).presenter.getBrowserView().getCurrentWebView();
        assertTrue(page.getMeasuredHeight() > browser.getWindow().getDecorView().getHeight() / 2);
        int[] back = new int[2], other = new int[2];
        browser.findViewById(R.id.imgGoBack).getLocationInWindow(back);
        for (int id : new int[] {R.id.imgOpenExternalBrowser, R.id.imgGoForward, R.id.cbAddToFavorite}) {
            browser.findViewById(id).getLocationInWindow(other);
            assertEquals(back[1], other[1]);
        }
    }

    // On the find-on-web screen each button row shows its icon, name and arrow on one line, and
    // a finger tap on the Favorites row folds the favourite sites away.
    @Test
    public void findOnWebRowsShowIconNameAndArrowOnOneLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        App.components.favoriteUrlStorageProvider.get().createNewFavoriteUrl("http://127.0.0.1/books.html").blockingGet();
        FragmentActivity finder = findOnWeb(main);
        View row = (View) LibraryJobsTest.findText(finder.getWindow().getDecorView(), finder.getString(R.string.tvFavorite)).getParent();
        int[] text = new int[2], icon = new int[2], arrow = new int[2];
        row.findViewById(R.id.tvActionText).getLocationInWindow(text);
        row.findViewById(R.id.ivActionLeftIcon).getLocationInWindow(icon);
        row.findViewById(R.id.ivActionRightIcon).getLocationInWindow(arrow);
        int middle = text[1] + row.findViewById(R.id.tvActionText).getHeight() / 2;
        assertEquals(middle, icon[1] + row.findViewById(R.id.ivActionLeftIcon).getHeight() / 2, 1);
        assertEquals(middle, arrow[1] + row.findViewById(R.id.ivActionRightIcon).getHeight() / 2, 1);
        LibraryJobsTest.touch(row.findViewById(R.id.tvActionText));
        assertTrue(finder.findViewById(R.id.swipeRootLayout) == null || !finder.findViewById(R.id.swipeRootLayout).isShown());
    }

    // A link tapped on an .html page opens in the browser (it was taken for a book download of the
    // page itself, which closed the browser); finger taps on back and forward move between the two.
    @Test
    public void aLinkOnAnHtmlPageOpensAndBackAndForwardMoveBetweenThePages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        WebBrowserActivity.start(main, "http://127.0.0.1/index.html");
        FragmentActivity browser = (FragmentActivity) StartLauncher.startProgram(shadowOf(app).getNextStartedActivity());
        settle();
        WebView page = ((WebBrowserFragment) shown(browser)).presenter.getBrowserView().getCurrentWebView();
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.1/index.html", null);
        shadowOf(page).pushEntryToHistory("http://127.0.0.1/index.html");
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/two.html"));
        page.loadUrl("http://127.0.0.1/two.html"); // as the WebView does when the tap is not taken over
        shadowOf(page).pushEntryToHistory("http://127.0.0.1/two.html");
        settle();
        assertFalse(browser.isFinishing());
        LibraryJobsTest.touch(browser.findViewById(R.id.imgGoBack));
        assertEquals("http://127.0.0.1/index.html", page.getUrl());
        LibraryJobsTest.touch(browser.findViewById(R.id.imgGoForward));
        assertEquals("http://127.0.0.1/two.html", page.getUrl());
    }

    // Where the shop is offered (Russian), a finger tap on the find-on-web screen's shop row closes
    // the screen and the library, handed its result, opens the shop (it stayed on the library).
    @Test
    @Config(qualifiers = "ru")
    public void shopRowOpensTheShop() throws Exception {
        LocalBookServer server = new LocalBookServer(new File("stubs/server"));
        ApiClient.baseUrl = server.url("book/");
        BaseBookApi.baseUrl = server.url("book/");
        try {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = (MainActivity) StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            FragmentActivity finder = findOnWeb(main);
            LibraryJobsTest.touch(LibraryJobsTest.findText(finder.getWindow().getDecorView(), finder.getString(R.string.tvBookShop)));
            assertTrue(finder.isFinishing());
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                    shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
            settle();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.viewContents) instanceof BookShopFragment);
        } finally {
            server.stop();
        }
    }
}
