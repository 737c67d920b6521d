package com.zalratec.books.gui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.gui.activities.MainActivity;
import java.util.Arrays;
import android.view.inputmethod.EditorInfo;
import com.zalratec.books.R;
import com.zalratec.books.data.shelf.Shelf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.App;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.services.MissingBookFilesResolverService;
import com.zalratec.books.services.UpdateCoversService;

import org.junit.After;
import org.junit.Test;
import android.app.Instrumentation;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LibraryJobsTest {

    private Activity main;
    private ServiceController<UpdateCoversService> covers;

    /** The user leaves the program: the main screen finishes and is destroyed with its presenters. */
    @After
    public void close() {
        if (main != null) {
            main.finish();
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnStop(main);
            instrumentation.callActivityOnDestroy(main);
            covers.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The next test is a new process: ORMLite keeps its open helper in a static, which a
        // process end would drop.
        OpenHelperManager.setHelper(null);
    }

    private Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: Android creates a bound service and hands its binder to the connection.
        covers = Robolectric.buildService(UpdateCoversService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateCoversService.class), covers.get().onBind(null));
        main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return main;
    }

    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1_000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Writes a small FB2 book and adds it through the file manager's import call. */
    static File addBook(String name, String title) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "books");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info>"
                    + "<book-title>" + title + "</book-title></title-info></description><body><section><p>Text of "
                    + title + "</p></section></body></FictionBook>").getBytes("UTF-8"));
        }
        App.components.fileImportInteractorProvider.get()
                .addSelectedFilesAndFolders(Collections.singleton(file.getPath()),
                        new HashSet<>(Collections.singletonList("fb2")), false)
                .blockingLast();
        settle();
        return file;
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown view with this text, or its nearest clickable parent. */
    static void tap(Activity activity, String text) throws Exception {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) throws Exception {
        View view = findText(root, text);
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        assertNotNull("no view shows " + text + " in " + shown, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Starts the activity the program asked for last, as Android would. */
    static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return StartLauncher.startProgram(intent);
    }

    /** The shown fragment of this class, searched through the nested fragment managers. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            if (f.isAdded()) {
                T inner = fragment(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** Puts the book with this title on a shelf made in the shelf selector, as a user would. */
    static Activity putOnNewShelf(Activity main, String shelfName) throws Exception {
        tap(main, "Add to shelf");
        Activity selector = next();
        tap(selector, "New shelf");
        EditText name = selector.findViewById(R.id.edSearch);
        name.setText(shelfName);
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        tap(selector.findViewById(R.id.rvShelfList), shelfName);
        tap(selector, "Create");
        assertTrue(selector.isFinishing());
        return selector;
    }

    static Shelf shelf(String name) {
        for (Shelf shelf : App.components.shelvesManagerProvider.get().loadShelfList(null, null, null).blockingGet()) {
            if (shelf.getName().equals(name)) return shelf;
        }
        return null;
    }

    @Test
    public void libraryListsAddedBooks() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        addBook("second.fb2", "Second");
        View books = fragment(main, BookListFragment.class).getView();
        assertNotNull(findText(books, "First"));
        assertNotNull(findText(books, "Second"));
    }

    /** A book added to the library keeps its file's format. */
    @Test
    public void listedBookHasItsFilesFormat() throws Exception {
        start();
        addBook("first.fb2", "First");
        BookInfo book = App.components.bookManagerProvider.get().getBookList().get(0);
        assertEquals("fb2", book.getFileFormat());
    }

    @Test
    public void bookPutOnNewShelf() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        putOnNewShelf(main, "Novels");
        assertEquals(1, shelf("Novels").getBooksCount());
        // Put on a second shelf, it stays on the first, whose row tells so.
        Activity selector = putOnNewShelf(main, "Poems");
        assertNotNull(findText(selector.getWindow().getDecorView(), "The book is already on this shelf"));
        assertEquals(1, shelf("Novels").getBooksCount());
        assertEquals(1, shelf("Poems").getBooksCount());
    }

    @Test
    public void shelfRenamedAndDeleted() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        putOnNewShelf(main, "Novels");
        tap(main, "Shelves");
        tap(main, "Novels");
        ShelfDetailsFragment details = fragment(main, ShelfDetailsFragment.class);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_rename_shelf));
        settle();
        details.shelfNameEdit.setText("Poems");
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_apply_changes));
        settle();
        assertEquals("Poems", details.shelfNameEdit.getText().toString());
        assertNotNull(shelf("Poems"));
        main.onBackPressed();
        settle();
        tap(main, "Poems");
        details = fragment(main, ShelfDetailsFragment.class);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_delete_shelf));
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(shelf("Poems"));
        assertNull(fragment(main, ShelfDetailsFragment.class));
        assertNull(findText(fragment(main, ShelfListFragment.class).getView(), "Poems"));
    }
    /** The titles the books list shows, top to bottom. */
    static List<String> shownTitles(Activity main) {
        RecyclerView list = fragment(main, BookListFragment.class).recyclerView;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null && title.isShown()) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** By finger: a book's Delete (swipe menu) is undone by Cancel; deleted again, the missing-books banner's Delete
     *  within the 5 s removes it at once and the missing book 5 s later: each row deleted=1, mark_as_deleted=0 (as
     *  sync carries it), its shelf link and cover file gone. */
    @Test
    public void deletedBookComesBackWithUndoAndGoesAfterTheDelay() throws Exception {
        Activity main = start();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        File missing = addBook("gone.fb2", "Gone");
        addBook("first.fb2", "First");
        putOnNewShelf(main, "Novels");
        List<BookInfo> books = App.components.bookManagerProvider.get().getBookList().stream()
                .filter(b -> !b.title.equals("Guide")).collect(java.util.stream.Collectors.toList());
        // The preloaded guide book stays in the library throughout.
        for (int pass = 0; pass < 2; pass++) {
            View cell = fragment(main, BookListFragment.class).recyclerView.getChildAt(0);
            swipe(cell, -cell.getWidth() * 1.5f);
            touch(cell.findViewById(R.id.thirdRightButtonText));
            assertFalse(shownTitles(main).contains("First"));
            if (pass == 0) {
                touch(findText(main.getWindow().getDecorView(), "Cancel"));
                assertTrue(shownTitles(main).contains("First"));
            }
        }
        assertTrue(missing.delete());
        Robolectric.buildService(MissingBookFilesResolverService.class, check).create().get().onHandleIntent(check);
        settle();
        touch(((MainActivity) main).toolbarController.actionMenuView.findViewById(R.id.menu_item_single_action_mode));
        touch(fragment(main, BookListFragment.class).getView().findViewById(R.id.tvDeleteAll));
        Thread.sleep(6000);
        settle();
        for (BookInfo book : books) {
            BookRecord row = App.components.bookManagerProvider.get().getLocalStorage().getBookById(book.getId());
            assertTrue(book.title, row.getDeleted() && !row.getMarkAsDeleted());
            assertFalse(new File(book.getCoverPageImagePath()).exists());
            assertFalse(App.components.shelvesManagerProvider.get().shelfBookLinkStorage
                    .isShelfBookLinkRecordExists(shelf("Novels").getRecordId(), book.getId()));
        }
        assertFalse(shownTitles(main).contains("First"));
    }

    /** The list scrolled to its end by finger, the last book's swipe-menu Delete lies clear of the FAB and a
     *  finger tap on it deletes the book (Cancel offered). Texts are measured as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lastBooksDeleteLiesClearOfTheFab() throws Exception {
        deleteTheLastBookByFinger();
    }

    /** In landscape too, the last book's swipe-menu Add to shelf and Delete lie clear of the FAB. */
    @Test
    @Config(qualifiers = "+land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inLandscapeTheLastBooksMenuLiesClearOfTheFab() throws Exception {
        deleteTheLastBookByFinger();
    }

    private void deleteTheLastBookByFinger() throws Exception {
        Activity main = start();
        for (int i = 1; i <= 3; i++) addBook(i + ".fb2", "Book " + i);
        RecyclerView list = fragment(main, BookListFragment.class).recyclerView;
        Rect shown = new Rect();
        for (int i = 0; i < 20 && list.canScrollVertically(1) && list.getGlobalVisibleRect(shown); i++) {
            com.zalratec.books.gui.activities.ReaderAppearanceTest.fingerDrag(list, 0, shown.height() - 5, 5);
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        swipe(last, -last.getWidth());
        touch(last.findViewById(R.id.secondRightButtonText));
        assertNotNull(findText(next().getWindow().getDecorView(), "New shelf"));
        touch(last.findViewById(R.id.thirdRightButtonText));
        assertFalse(shownTitles(main).contains("Guide"));
        assertTrue(onScreen(main, "Cancel"));
    }

    /** With the FAB menu open, a finger tap on its own round button (the X) closes the menu;
     *  the FAB's behavior at run time is ScrollAwareFABBehavior. */
    @Test
    public void theOpenMenusOwnButtonClosesIt() throws Exception {
        Activity main = start();
        assertTrue(((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) main.findViewById(R.id.fabBookListActionsMenu)
                .getLayoutParams()).getBehavior() instanceof com.zalratec.books.gui.views.ScrollAwareFABBehavior);
        touch(main.findViewById(R.id.fabBookListActionsMenu));
        assertTrue(onScreen(main, "Create shelf"));
        touch(main.findViewById(R.id.fabBookListOpenedMenuButton));
        com.zalratec.books.files.FileManagerJobTest.frames(main);
        assertNull(fragment(main, LibraryFloatingActionsMenuFragment.class));
    }

    /** With the FAB menu open, its round button shown again sits in its place on screen. */
    @Test
    public void theOpenMenusButtonShownAgainIsOnScreen() throws Exception {
        Activity main = start();
        touch(main.findViewById(R.id.fabBookListActionsMenu));
        LibraryFloatingActionsMenuFragment menu = fragment(main, LibraryFloatingActionsMenuFragment.class);
        menu.showFloatingButton(true);
        assertEquals(0f, menu.fabMenuButton.getTranslationY(), 0f);
    }

    /** With the FAB menu open, the close-menu transition ends on the colour the close look has without it. */
    @Test
    public void theFabsCloseMenuTransitionEndsOnTheCloseColour() throws Exception {
        Activity main = start();
        touch(main.findViewById(R.id.fabBookListActionsMenu));
        com.zalratec.books.gui.animators.FloatingButtonAnimator animator =
                fragment(main, LibraryFloatingActionsMenuFragment.class).fabAnimator;
        animator.startCloseMenuAnimation(null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(animator.closeColor, animator.floatingButton.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void searchFindsBookByTitle() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        addBook("second.fb2", "Second");
        search(main, "seco");
        assertEquals(Collections.singletonList("Second"), shownTitles(main));
    }

    private static void search(Activity main, String query) throws Exception {
        EditText edit = ((MainActivity) main).searchController.searchEdit;
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** Library, file manager (FAB, add books), folder picker (FAB, link a folder): a finger tap on the
     *  search button shows the field and what is typed filters the list under it; after Cancel, again. */
    @Test
    public void searchFieldShowsOnEachScreenAndAgainAfterCancel() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        addBook("second.fb2", "Second");
        File root = Environment.getExternalStorageDirectory();
        LibraryMoreJobsTest.fb2(new File(root, "Download"), "tales.fb2", "Tales");
        LibraryMoreJobsTest.fb2(new File(root, "Poems"), "poem.fb2", "Poem");
        for (String[] query : new String[][] {{"seco", "Second"}, {"fir", "First"}}) {
            searchThroughField(main, R.id.searchNowIcon, R.id.layoutSearch, query[0]);
            assertEquals(Collections.singletonList(query[1]), shownTitles(main));
            touch(main.findViewById(R.id.layoutSearch).findViewById(R.id.imgCancelSearchMode));
        }
        main.findViewById(R.id.fabBookListActionsMenu).performClick();
        settle();
        main.findViewById(R.id.vgAddLocalBook).performClick();
        settle();
        Activity files = next();
        // Each found book shows under its folder's row.
        for (String[] query : new String[][] {{"tal", "/Download", "tales", "poem"}, {"poe", "/Poems", "poem", "tales"}}) {
            searchThroughField(files, R.id.imgRightIcon, R.id.layoutSearchPanelFileManager, query[0]);
            assertTrue(query[1], onScreen(files, query[1]) && onScreen(files, query[2]));
            assertNull(findText(files.getWindow().getDecorView(), query[3]));
            touch(files.findViewById(R.id.imgCancelSearchMode));
        }
        files.finish();
        Activity picker = LibraryMoreJobsTest.folderPicker(main);
        for (String[] query : new String[][] {{"poe", "/Poems", "/Download"}, {"down", "/Download", "/Poems"}}) {
            searchThroughField(picker, R.id.imgRightIcon, R.id.layoutSearchPanelFileManager, query[0]);
            assertTrue(query[1], onScreen(picker, query[1]));
            assertNull(findText(picker.getWindow().getDecorView(), query[2]));
            touch(picker.findViewById(R.id.imgCancelSearchMode));
        }
    }

    /** A finger tap on the view's middle, through the window. */
    public static void touch(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A finger drags sideways by dx from the view's middle, through the window, in small moves. */
    public static void swipe(View view, float dx) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 20, y, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle();
    }

    /** A book cell's menus lie under its card until a finger swipes it: to the right for "Book marked as
     *  finished", to the left for the other three; a finger tap on each button does what it says. Texts are
     *  measured as on a device (the legacy graphics measure no real widths, so no menu text wraps). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swipeMenusShowOnlyOnASwipeAndTheirButtonsWork() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        RecyclerView list = fragment(main, BookListFragment.class).recyclerView;
        View first = list.getChildAt(0), guide = list.getChildAt(1);
        Rect card = new Rect(), text = new Rect();
        first.findViewById(R.id.layoutBookItem).getGlobalVisibleRect(card);
        for (int id : new int[] {R.id.leftButtonText, R.id.firstRightButtonText, R.id.secondRightButtonText, R.id.thirdRightButtonText}) {
            first.findViewById(id).getGlobalVisibleRect(text);
            assertTrue("the card covers " + text, card.contains(text));
        }
        swipe(guide, guide.getWidth() * 1.5f);
        touch(guide.findViewById(R.id.leftButtonText));
        assertEquals(1, shelf("Finished books").getBooksCount());
        swipe(first, -first.getWidth() * 1.5f);
        touch(first.findViewById(R.id.firstRightButtonText));
        assertNotNull(findText(next().getWindow().getDecorView(), "First"));
        touch(first.findViewById(R.id.secondRightButtonText));
        assertNotNull(findText(next().getWindow().getDecorView(), "New shelf"));
        touch(first.findViewById(R.id.thirdRightButtonText));
        assertFalse(shownTitles(main).contains("First"));
    }

    /** A finger swipe to the left opens the right menu only as wide as its buttons, the card stays
     *  partly in view, and a finger drag back on the card closes the menu. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rightMenuLeavesTheCardInViewAndADragBackClosesIt() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        View first = fragment(main, BookListFragment.class).recyclerView.getChildAt(0);
        View card = first.findViewById(R.id.layoutBookItem), menu = first.findViewById(R.id.rightMenuLayout);
        swipe(first, -first.getWidth() * 1.5f);
        assertTrue("the card shows " + card.getRight(), card.getRight() > first.getWidth() / 2);
        assertEquals(first.getWidth() - menu.getWidth(), card.getRight());
        swipe(first, menu.getWidth());
        com.zalratec.books.files.FileManagerJobTest.frames(main); // the card slides home as the screen is drawn
        assertEquals(0, card.getLeft());
    }

    /** In landscape the books list has room under the header, and books and shelves show one full-width row each
     *  (a title, a shelf's covers), also after a finger tap on the Shelves tab. */
    @Test
    @Config(qualifiers = "+land")
    public void booksAndShelvesShowWholeFullWidthRows() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        RecyclerView books = fragment(main, BookListFragment.class).recyclerView;
        View title = books.getChildAt(0).findViewById(R.id.tvTitle);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue("the first title shows whole", at[1] + title.getHeight() <= main.getWindow().getDecorView().getHeight());
        touch(fragment(main, LibraryFragment.class).tabLayout.getTabAt(1).view);
        RecyclerView shelves = fragment(main, ShelfListFragment.class).rvShelfList;
        for (RecyclerView list : new RecyclerView[] {books, shelves}) {
            View row = list.getChildAt(0);
            assertTrue("one row across " + row.getWidth(), row.getWidth() > list.getWidth() / 2);
        }
    }

    /** Started in landscape, the hidden header leaves no band: the tabs sit right under the toolbar,
     *  and finger scrolls through 7 books bring the last one wholly into view. Texts are measured as on a device
     *  (the legacy graphics measure no real text: their rows are 125 px high, a device's 88). */
    @Test
    @Config(qualifiers = "+land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inLandscapeTheTabsSitUnderTheToolbarAndTheLastBookShowsWhole() throws Exception {
        Activity main = start();
        for (int i = 1; i <= 7; i++) addBook(i + ".fb2", "Book " + i);
        RecyclerView list = fragment(main, BookListFragment.class).recyclerView;
        Rect shown = new Rect();
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.getGlobalVisibleRect(shown);
            com.zalratec.books.gui.activities.ReaderAppearanceTest.fingerDrag(list, 0, shown.height() - 5, 5);
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        assertTrue("the last book shows whole", last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
        int[] tabs = new int[2], bar = new int[2];
        fragment(main, LibraryFragment.class).tabLayout.getLocationInWindow(tabs);
        main.findViewById(R.id.actionBar).getLocationInWindow(bar);
        assertEquals(bar[1] + main.findViewById(R.id.actionBar).getHeight(), tabs[1]);
    }

    /** In the New Year season (the clock on 24 December, as in NewYearDecorationsTest) the header shows the
     *  mountains as a low strip and the first book whole under it; the fairy light shows between the toolbar and the books. */
    @Test
    public void newYearHeaderLeavesTheBooksInView() throws Exception {
        Calendar christmasEve = Calendar.getInstance();
        christmasEve.set(Calendar.MONTH, Calendar.DECEMBER);
        christmasEve.set(Calendar.DAY_OF_MONTH, 24);
        try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenAnswer(call -> christmasEve.clone());
            Activity main = start();
            addBook("first.fb2", "First");
            View mountains = main.findViewById(R.id.imgSplashMountainsLastRead);
            assertTrue("the mountains show", mountains.isShown() && ((ImageView) mountains).getDrawable() != null);
            View title = fragment(main, BookListFragment.class).recyclerView.getChildAt(0).findViewById(R.id.tvTitle);
            int[] at = new int[2];
            title.getLocationInWindow(at);
            assertTrue("the first title shows whole", at[1] + title.getHeight() <= main.getWindow().getDecorView().getHeight());
            View light = main.findViewById(R.id.iv_fairy_light);
            int[] lightAt = new int[2];
            light.getLocationInWindow(lightAt);
            assertTrue("the fairy light shows under the toolbar, above the books", light.isShown() && light.getHeight() > 0
                    && lightAt[1] >= main.findViewById(R.id.actionBar).getBottom() && lightAt[1] + light.getHeight() <= at[1]);
        }
    }

    /** The shelf selector, reached by finger from a cell's swipe menu: a bar with a back arrow over "New shelf"
     *  and the shelves; the name field shows only after a tap on "New shelf"; the new shelf, tapped, and Create
     *  take the book; the arrow closes the selector. */
    @Test
    public void shelfSelectorShowsItsBarAndMakesAShelfByFinger() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        for (int pass = 0; pass < 2; pass++) {
            View first = fragment(main, BookListFragment.class).recyclerView.getChildAt(0);
            swipe(first, -first.getWidth() * 1.5f);
            touch(first.findViewById(R.id.secondRightButtonText));
            Activity selector = next();
            android.widget.ImageView back = selector.findViewById(R.id.imgActionBarLeftButton);
            EditText name = selector.findViewById(R.id.edSearch);
            assertTrue("the arrow shows", back.isShown() && back.getDrawable() != null);
            assertFalse("no name field yet", name.isShown());
            if (pass == 1) {
                touch(back);
                assertTrue(selector.isFinishing());
                return;
            }
            touch(findText(selector.getWindow().getDecorView(), "New shelf"));
            assertTrue("the name field shows", name.isShown());
            name.setText("Poems");
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            settle();
            touch(findText(selector.findViewById(R.id.rvShelfList), "Poems"));
            touch(findText(selector.getWindow().getDecorView(), "Create"));
            assertEquals(1, shelf("Poems").getBooksCount());
        }
    }

    /** A book put on a new shelf from its swipe menu: the Shelves tab, tapped, shows the shelf's row with the book's
     *  cover and count "0/1", not the empty shelf the selector made first. */
    @Test
    public void shelfRowShowsTheBookPutOnIt() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        putOnNewShelf(main, "Novels");
        touch(fragment(main, LibraryFragment.class).tabLayout.getTabAt(1).view);
        com.zalratec.books.files.FileManagerJobTest.frames(main);
        View row = findText(fragment(main, ShelfListFragment.class).rvShelfList, "Novels");
        while (row.getId() != R.id.readerSplashRootLayout) row = (View) row.getParent();
        assertTrue("the book's cover shows", row.findViewById(R.id.imgCover1).isShown());
        assertEquals("0/1", ((TextView) row.findViewById(R.id.tvProgressQuantity)).getText().toString());
    }

    /** Whether a view with this text shows on the screen, with a size. */
    static boolean onScreen(Activity screen, String text) {
        View view = findText(screen.getWindow().getDecorView(), text);
        return view != null && view.getGlobalVisibleRect(new Rect());
    }

    /** Taps the search button; the panel's field shows (laid out, opaque up to the window); the query is searched. */
    private static void searchThroughField(Activity screen, int button, int panel, String query) throws Exception {
        touch(screen.findViewById(button));
        EditText field = screen.findViewById(panel).findViewById(R.id.edSearch);
        assertTrue("the field shows", field.isShown() && field.getGlobalVisibleRect(new Rect()));
        for (View v = field; v.getParent() instanceof View; v = (View) v.getParent()) {
            assertEquals("alpha of " + v, 1f, v.getAlpha(), 0f);
        }
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    @Test
    public void aboutBookShowsDetailsAndEditSavesTitleAndAuthors() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        addBook("second.fb2", "Second");
        tap(fragment(main, BookListFragment.class).recyclerView.getChildAt(1), "About the book");
        Activity about = next();
        assertNotNull(findText(about.getWindow().getDecorView(), "First"));
        ImageView editButton = about.findViewById(R.id.imgEditBookInfo);
        assertNotNull(editButton.getDrawable()); // the button shows
        touch(editButton);
        EditBookDetailsFragment edit = fragment(about, EditBookDetailsFragment.class);
        edit.titleEdit.setText("Odes");
        edit.authorEdit.setText("Ann Lee, Bob Roe");
        edit.okButton.performClick();
        settle();
        BookInfo saved = App.components.bookManagerProvider.get().getBookList().stream()
                .filter(b -> b.title.equals("Odes")).findFirst().get();
        assertEquals(Arrays.asList("Ann Lee", "Bob Roe"), saved.authors);
        about.finish();
        settle();
        search(main, "Roe");
        assertEquals(Collections.singletonList("Odes"), shownTitles(main));
    }

    /** In landscape: the edit dialog, opened by a finger on the edit button, shows its fields across the
     *  screen (the floating window had only the width of its 40 dp icons, a letter a line) over a ground of its
     *  own (the screen behind showed through, its texts among OK and Cancel). */
    @Test
    @Config(qualifiers = "+land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editDialogShowsItsFieldsWide() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        tap(fragment(main, BookListFragment.class).recyclerView.getChildAt(0), "About the book");
        Activity about = next();
        touch(about.findViewById(R.id.imgEditBookInfo));
        EditBookDetailsFragment edit = fragment(about, EditBookDetailsFragment.class);
        assertEquals("First", edit.titleEdit.getText().toString());
        assertTrue("the title field is " + edit.titleEdit.getWidth() + " px wide",
                edit.titleEdit.isShown() && edit.titleEdit.getWidth() > about.getWindow().getDecorView().getWidth() / 2);
        assertOpaqueBeside(edit.getDialog().findViewById(R.id.btn_ok));
    }

    /** The dialog's window, drawn, is opaque at the end of the view's line: nothing behind it shows through. */
    static void assertOpaqueBeside(View view) {
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(view.getRootView().getWidth(),
                view.getRootView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.getRootView().draw(new android.graphics.Canvas(shown));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertEquals(255, android.graphics.Color.alpha(shown.getPixel(at[0] + view.getWidth() - 2, at[1] + view.getHeight() / 2)));
    }

    /** Opens "About the book" of the book "First" and saves the new title in its details dialog. */
    static Activity editTitle(Activity main, String title) throws Exception {
        tap(fragment(main, BookListFragment.class).recyclerView.getChildAt(0), "About the book");
        Activity about = next();
        assertNotNull(findText(about.getWindow().getDecorView(), "First"));
        about.findViewById(R.id.imgEditBookInfo).performClick();
        settle();
        EditBookDetailsFragment edit = fragment(about, EditBookDetailsFragment.class);
        edit.titleEdit.setText(title);
        edit.okButton.performClick();
        settle();
        return about;
    }

    @Test
    public void editedTitleStaysWhenTheBookIsOpened() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        Activity about = editTitle(main, "Odes");
        about.findViewById(R.id.tvOpenBook).performClick();
        settle();
        assertTrue(next() instanceof com.zalratec.books.gui.activities.ReaderActivity);
        assertEquals("Odes", App.components.bookManagerProvider.get().getCurrentBook().getBookInfo().getTitle());
    }

    @Test
    public void editingANeverSyncedBookClaimsNoCloudCopy() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        Activity about = editTitle(main, "Odes");
        assertNotNull(findText(about.getWindow().getDecorView(), "Odes"));
        assertNull(findText(about.getWindow().getDecorView(), "In the cloud"));
    }

    /** On a Russian device (values/), the shelf is made with the Russian name. */
    @Test
    @Config(qualifiers = "ru")
    public void bookMarkedFinishedLandsOnFinishedShelf() throws Exception {
        Activity main = start();
        addBook("first.fb2", "First");
        tap(main, "Книга отмечена как прочитанная");
        assertEquals(1, shelf("Прочитанное").getBooksCount());
        tap(main, "Полки");
        tap(main, "Прочитанное");
        FinishedShelfDetailsFragment finished = fragment(main, FinishedShelfDetailsFragment.class);
        assertNotNull(findText(finished.getView(), "First"));
    }
}
