/*
 * Robolectric tests of the program's start and of the main screen with its drawer, sidebar and
 * home-screen widget, each run with a paused main looper. Most tests start the program through
 * launcher() and then wait with waitFor, which polls a condition while running the main looper,
 * because database and file work finishes on background threads and posts back. Widget tests
 * create a widget through ShadowAppWidgetManager and read the views the provider bound. Other
 * tests drive the drawer or the theme and language controls, then check the fragment shown, a
 * stored preference or the rebuilt activity. The static helpers are package-visible so the tests
 * can share them.
 */
package com.zalratec.books.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.PackageInfo;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.common.Optional;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.files.FileManagerJobTest;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.zalratec.books.gui.fragments.BookShopFragment;
import com.zalratec.books.gui.fragments.LibraryFragment;
import com.zalratec.books.gui.fragments.RateUsPopupDialogFragment;
import com.zalratec.books.gui.fragments.ShelfListFragment;
import com.zalratec.books.gui.fragments.SynchronizationFragment;
import com.zalratec.books.gui.misc.InterfaceLanguage;
import com.zalratec.books.gui.misc.UiThemeType;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.zalratec.books.utils.ViewUtils;
import com.zalratec.books.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The start of the program: App, then MainActivity from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityStartTest {

    /**
     * The intent the package manager gives for this app's own package, that is, what the home
     * screen sends to start the program.
     */
    static Intent launcher() {
        App app = (App) RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Runs the main looper until the condition holds (work on io threads posts back), at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 10_000);
    }

    /**
     * Each pass runs the main looper's queued tasks, then sleeps 20 ms of real time so background
     * threads can progress. A 10_000 ms bound therefore allows at most about 500 passes. The
     * condition is called once more after the loop, so it must be safe to call repeatedly, and
     * that last call decides pass or fail.
     */
    static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void firstStartOpensDatabaseMakesDefaultShelvesDeploysGuideAndCountsSessions() throws Exception {
        MainActivity activity = (MainActivity) StartLauncher.startProgram(launcher());
        App app = (App) activity.getApplication();

        // The preloaded shelf is made in the background after the start, so the test polls for it
        // before reading the database.
        waitFor(() -> !app.dataRepository.getShelfRecordByName(app.getString(R.string.preloaded_books_shelf_name))
                .blockingGet().isEmpty());
        assertFalse(app.dataRepository.getFinishedBooksShelfRecord().blockingGet().isEmpty());
        ShelfRecord preloaded = app.dataRepository.getShelfRecordByName(app.getString(R.string.preloaded_books_shelf_name))
                .blockingGet().get();
        List<BookInfo> books = app.dataRepository.getShelfBooks(preloaded.getRecordId()).blockingGet();
        assertEquals(1, books.size());
        // The book is read again through the controller by id; the shelf query's entry is only
        // used for its id.
        BookInfo guide = app.controller.getBookById(books.get(0).getId(), false);
        // The guide lives as guide.fb2 in a "books" folder under the app's files directory, and
        // the file must exist there.
        assertEquals(new File(new File(app.getFilesDir(), "books"), "guide.fb2").getPath(), guide.getFilePath());
        assertTrue(new File(guide.getFilePath()).isFile());
        assertTrue(app.controller.isGuide(app, guide));
        assertNotNull(guide.getCoverPageImagePath());

        // TRIM_MEMORY_UI_HIDDEN is what the app gets when its UI leaves the screen; after this
        // first start and one such call the stored session count reads 1.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(1L, app.userSettings.prefs.getLongValue("app_current_session_count", 0L));
    }

    @Test
    public void homeScreenWidgetShowsTheLastBookAndATapOpensIt() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        StartLauncher.startProgram(launcher());
        BookInfo guide = deployedGuide(app);
        // Marks the guide as the book acted on last; blockingFirst() waits for the first result so
        // the widget below sees it.
        app.controller.updateLastActionDate(guide.getId()).blockingFirst();

        // The user places the widget; the host asks the provider for its views.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget has WidgetProvider bind its views. With one book only the left cover
        // is visible, and the centre cover and the empty-library text are GONE.
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        View widget = widgets.getViewFor(widgetId);
        assertEquals(View.GONE, widget.findViewById(R.id.tvEmptyBooks).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.imgCoverLeft).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.imgCoverCenter).getVisibility());
        assertEquals("Recent books", ((android.widget.TextView) widget.findViewById(R.id.tvWidgetListDescription)).getText().toString());

        // The click fires the cover's pending intent. The started intent carries the book id under
        // "widget_bookinfo", and -1 is the fallback when the extra is missing.
        widget.findViewById(R.id.imgCoverLeft).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(guide.getId(), tap.getLongExtra("widget_bookinfo", -1L));
        assertTrue(StartLauncher.startProgram(tap) instanceof ReaderActivity);

        // A book whose cover is not made yet (just imported) gets the default cover instead of a crash.
        guide.setCoverPage(null);
        guide.setCoverPageUrl(null);
        WidgetProvider.bindBookCover(app, new android.widget.RemoteViews(app.getPackageName(), R.layout.widget_layout), widgetId, guide, R.id.imgCoverLeft);
    }

    @Test
    public void homeScreenWidgetWithNoBooksSaysSo() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Activity library = StartLauncher.startProgram(launcher());
        deployedGuide(app);
        // The user deletes the library's only book, the preloaded guide, with its row's button.
        java.util.ArrayList<View> delete = new java.util.ArrayList<>();
        // Finds views showing the text "Delete" and climbs from the first one to the nearest
        // ancestor with a click listener, since the text itself may sit inside the clickable row
        // button. If no view matches, get(0) throws.
        library.getWindow().getDecorView().findViewsWithText(delete, "Delete", View.FIND_VIEWS_WITH_TEXT);
        View button = delete.get(0);
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();
        waitFor(() -> library.findViewById(R.id.tvEmptyBooks).isShown());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is created after the library is empty, so the provider binds the empty state
        // from the start.
        View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_layout));
        android.widget.TextView empty = widget.findViewById(R.id.tvEmptyBooks);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No books here yet", empty.getText().toString());
    }

    // With three books the update broadcast lays their covers side by side in the widget's least size;
    // a finger on the middle cover fires its PendingIntent, which opens that book in the reader.
    @Test
    public void homeScreenWidgetShowsThreeCoversAndAFingerOnOneOpensIt() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        StartLauncher.startProgram(launcher());
        deployedGuide(app);
        // Two small fb2 books are written to the cache directory; with the preloaded guide the
        // library then holds three books.
        java.util.Set<String> files = new java.util.HashSet<>();
        for (String title : new String[] {"One", "Two"}) {
            File file = new File(app.getCacheDir(), title + ".fb2");
            java.nio.file.Files.write(file.toPath(), ("<FictionBook><description><title-info><book-title>" + title
                    + "</book-title></title-info></description><body><section><p>Text</p></section></body></FictionBook>").getBytes("UTF-8"));
            files.add(file.getPath());
        }
        App.components.fileImportInteractorProvider.get().addSelectedFilesAndFolders(files, java.util.Collections.singleton("fb2"), false).blockingLast();
        // Covers are made in the background, so the test waits until each of the first books by
        // last action date has a cover image path. At most 4 are asked for, and 3 exist.
        waitFor(() -> app.controller.getBookListSync(com.zalratec.books.data.book.BookListSortMode.BY_LAST_ACTION_DATE,
                null, false, false, false, 4).stream().allMatch(book -> book.getCoverPageImagePath() != null));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN); // the user leaves the program: its update broadcast
        // idle() runs the broadcast's work on the paused main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The home screen shows the widget in a window at its least size (widget_info.xml).
        View widget = widgets.getViewFor(widgetId);
        // density converts dp to pixels: at density 2.0 the window is 500 by 220 pixels, at 1.0 it
        // is 250 by 110.
        float dp = app.getResources().getDisplayMetrics().density;
        ((android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE)).addView(widget,
                new android.view.WindowManager.LayoutParams((int) (250 * dp), (int) (110 * dp), android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View left = widget.findViewById(R.id.imgCoverLeft), center = widget.findViewById(R.id.imgCoverCenter),
                right = widget.findViewById(R.id.imgCoverRight);
        for (View cover : new View[] {left, center, right}) assertTrue(cover.isShown() && cover.getWidth() > 0 && cover.getHeight() > 0);
        // The covers must sit in left-to-right order without overlapping.
        assertTrue(left.getRight() <= center.getLeft() && center.getRight() <= right.getLeft());
        com.zalratec.books.gui.fragments.LibraryJobsTest.touch(center);
        Intent tap = shadowOf(app).getNextStartedActivity();
        long bookId = tap.getLongExtra("widget_bookinfo", -1L);
        // The centre cover must open the second book in the same last-action order the covers were
        // laid out in.
        assertEquals(app.controller.getBookListSync(com.zalratec.books.data.book.BookListSortMode.BY_LAST_ACTION_DATE,
                null, false, false, false, 4).get(1).getId(), bookId);
        ReaderActivity reader = (ReaderActivity) StartLauncher.startProgram(tap);
        assertEquals(bookId, reader.presenter.bookManager.getCurrentBook().getBookInfo().getId());
    }

    /**
     * Polls until the guide has been deployed, then asks for it once more and returns the first
     * one found.
     */
    static BookInfo deployedGuide(App app) throws Exception {
        waitFor(() -> !app.controller.getGuidesIfExists(app).blockingGet().isEmpty());
        return app.controller.getGuidesIfExists(app).blockingGet().get(0);
    }

    @Test
    public void secondStartReopensTheBookThatWasBeingRead() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        MainActivity library = (MainActivity) StartLauncher.startProgram(launcher());
        BookInfo guide = deployedGuide(app);
        library.openBook(guide);
        // A one-element array lets the lambda keep an intent between calls.
        // getNextStartedActivity() hands each started intent out once, so the latest non-null one
        // is kept until it is the reader's.
        Intent[] next = {null};
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                next[0] = started;
            }
            return next[0] != null && ReaderActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        StartLauncher.startProgram(next[0]);
        // After ten seconds of reading the reader records the book as the last one read.
        waitFor(() -> app.controller.getLastOpenedBook() != null, 15_000);

        // A second start through the launcher returns the reader, not the library.
        assertTrue(StartLauncher.startProgram(launcher()) instanceof ReaderActivity);
    }

    @Test
    public void afterAnUpdateTheStartShowsTheLibraryInsteadOfTheLastBook() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        StartLauncher.startProgram(launcher());
        BookInfo guide = deployedGuide(app);
        // What the reader leaves behind: the book read last, and reopening allowed.
        app.controller.updateLastActionDate(guide.getId()).blockingFirst();
        app.userSettings.saveSuppressedLastReadBookOpen(false);

        // The package is updated and the program's process starts again.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.lastUpdateTime = installed.lastUpdateTime + 60_000;
        app.onCreate();
        // The stored "last_version_code_started" takes the new update time, and reopening the last
        // book becomes suppressed.
        assertEquals(installed.lastUpdateTime, app.userSettings.prefs.getLongValue("last_version_code_started", 0L));
        assertTrue(app.userSettings.isSuppressedLastReadBookOpen());

        assertTrue(StartLauncher.startProgram(launcher()) instanceof MainActivity);
        // null means no further activity, such as the reader, was asked for after the library.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startWithTheLastBooksFileGoneNamesItInTheToast() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        StartLauncher.startProgram(launcher());
        BookInfo guide = deployedGuide(app);
        app.controller.updateLastActionDate(guide.getId()).blockingFirst();
        app.userSettings.saveSuppressedLastReadBookOpen(false);
        // assertTrue also proves the file existed before it was deleted.
        assertTrue(new File(guide.getFilePath()).delete());

        assertTrue(StartLauncher.startProgram(launcher()) instanceof MainActivity);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is the error string formatted with the missing file's path.
        assertEquals(app.getString(R.string.err_failed_to_open_book, guide.getFilePath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "ru")
    public void drawerOpensLibraryShopSynchronizationAndRateUs() throws Exception {
        MainActivity activity = (MainActivity) StartLauncher.startProgram(launcher());
        // The drawer slides only as frames are drawn, so runAnimations follows each drawer change.
        activity.toolbarController.navigationButton.performClick();
        runAnimations(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.navigationView));

        assertTrue(activity.navigationView.getMenu().findItem(R.id.menu_item_books_shop).isVisible());
        // Each helper call returns the fragment then shown in the content container.
        assertEquals(BookShopFragment.class, tapDrawerItem(activity, R.id.menu_item_books_shop).getClass());
        assertEquals(SynchronizationFragment.class, tapDrawerItem(activity, R.id.menu_item_synchronization).getClass());
        assertEquals(LibraryFragment.class, tapDrawerItem(activity, R.id.menu_item_library).getClass());

        activity.rateUsMenuItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by the tag equal to its class name.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RateUsPopupDialogFragment.class.getName()));
    }

    /** On the first drawer open with sync off the sync tip shows over the open drawer; one finger tap
     *  on "Got it" hides it, and a tap on the Sync row then opens the sync screen. */
    @Test
    public void syncTipOnTheFirstDrawerOpenGoesWithOneTapAndSyncThenOpens() throws Exception {
        MainActivity activity = (MainActivity) StartLauncher.startProgram(launcher());
        ReaderJobsTest.fingerTap(activity.toolbarController.navigationButton);
        runAnimations(activity);
        View gotIt = activity.findViewById(R.id.understandButtonBackground);
        assertTrue(gotIt.isShown());
        ReaderJobsTest.fingerTap(gotIt);
        runAnimations(activity);
        assertFalse(activity.syncAdviceView.isShown());
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.navigationView));
        ReaderJobsTest.fingerTap(ReaderAppearanceTest.find(activity.navigationView, "Sync"));
        runAnimations(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.viewContents) instanceof SynchronizationFragment);
    }

    /** The sidebar button shows its own image, not the back arrow's: a shelf's screen, opened by finger from the
     *  Shelves tab, puts its arrow there, and the arrow, tapped, gives the sidebar's image back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sidebarButtonShowsItsOwnImageAndBackArrowsTheirs() throws Exception {
        MainActivity activity = (MainActivity) StartLauncher.startProgram(launcher());
        ImageView button = activity.toolbarController.navigationButton;
        // NATIVE graphics mode makes drawing produce real pixels, so the colour at the button's
        // centre tells one image from another.
        int sidebar = middleColour(button);
        ReaderJobsTest.fingerTap(((LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.viewContents)).tabLayout.getTabAt(1).view);
        FileManagerJobTest.frames(activity);
        // Taps the first shelf in the shelves list, which opens that shelf's screen.
        ReaderJobsTest.fingerTap(((ShelfListFragment) ReaderAppearanceTest.fragment(activity.getSupportFragmentManager(), ShelfListFragment.class)).rvShelfList.getChildAt(0));
        FileManagerJobTest.frames(activity);
        assertNotEquals("the back arrow differs from the sidebar button", sidebar, middleColour(button));
        ReaderJobsTest.fingerTap(button);
        FileManagerJobTest.frames(activity);
        assertEquals(sidebar, middleColour(button));
    }

    static int middleColour(ImageView view) {
        // Draws the view into a bitmap of its own size and reads the centre pixel; a view of zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The drawer slides as the screen is drawn frame by frame; Robolectric draws nothing by itself. */
    public static void runAnimations(Activity activity) {
        // Drawing the decor view into a 1 by 1 canvas each frame lets view animations advance. 60
        // frames of 16 ms move the clock about 0.96 s.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static Fragment tapDrawerItem(MainActivity activity, int itemId) {
        // performIdentifierAction selects the item as a tap would, and the item must then be
        // checked.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.navigationView.getMenu().findItem(itemId).isChecked());
        return activity.getSupportFragmentManager().findFragmentById(R.id.viewContents);
    }

    @Test
    public void themeButtonStepsAutoBrightDarkAndBackToAuto() throws Exception {
        // Each tap on the theme button destroys the activity and builds a new one, so the returned
        // activity must be used for the next tap. Starting from AUTO, the steps run BRIGHT, DARK,
        // then AUTO again.
        MainActivity activity = (MainActivity) StartLauncher.startProgram(launcher());
        App app = (App) activity.getApplication();
        assertEquals(UiThemeType.AUTO, app.userSettings.getCurrentUiTheme());

        activity = tapThemeButton(activity);
        assertEquals(UiThemeType.BRIGHT, app.userSettings.getCurrentUiTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        activity = tapThemeButton(activity);
        assertEquals(UiThemeType.DARK, app.userSettings.getCurrentUiTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(ViewUtils.isNightModeActive(activity.getResources()));
        // The activity returned for the last step is not needed; returning to AUTO shows the
        // auto-theme toast.
        tapThemeButton(activity);
        assertEquals(UiThemeType.AUTO, app.userSettings.getCurrentUiTheme());
        assertEquals(app.getString(R.string.msgAutoTheme), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the sidebar's theme button; the screen is built again, and the new one is returned. */
    static MainActivity tapThemeButton(MainActivity activity) {
        activity.findViewById(R.id.ivSwitchTheme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
        return resumedMainActivity();
    }

    /**
     * Scans every resumed activity and keeps the last MainActivity belonging to this test's
     * application; it fails if none is found.
     */
    static MainActivity resumedMainActivity() {
        MainActivity shown = null;
        // Earlier tests' activities stay in the (static) registry; only this test's App counts.
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (resumed instanceof MainActivity && resumed.getApplication() == RuntimeEnvironment.getApplication()) {
                shown = (MainActivity) resumed;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    @Test
    public void languageChosenInTheSidebarIsKeptAndApplied() throws Exception {
        MainActivity activity = (MainActivity) StartLauncher.startProgram(launcher());
        App app = (App) activity.getApplication();
        // The spinner's positions follow InterfaceLanguage's ordinals, and English is selected at
        // the start.
        assertEquals(InterfaceLanguage.ENGLISH.ordinal(), activity.spinner.getSelectedItemPosition());
        assertEquals("Library", activity.navigationView.getMenu().findItem(R.id.menu_item_library).getTitle().toString());

        // The selection listener runs on the main looper: it stores "de", then rebuilds the
        // activity with German resources.
        activity.spinner.setSelection(InterfaceLanguage.GERMAN.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", app.userSettings.prefs.getStringValue("user_language", null));
        assertTrue(activity.isDestroyed());
        MainActivity rebuilt = resumedMainActivity();
        assertEquals("de", rebuilt.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(InterfaceLanguage.GERMAN.ordinal(), rebuilt.spinner.getSelectedItemPosition());
        assertEquals("Bibliothek", rebuilt.navigationView.getMenu().findItem(R.id.menu_item_library).getTitle().toString());
    }
}
