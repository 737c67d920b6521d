package com.zalratec.books.gui.fragments;

import static com.zalratec.books.gui.fragments.LibraryJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.services.MissingBookFilesResolverService;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.fakes.RoboMenuItem;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.views.LastReadBookBlock;
import com.zalratec.books.StartLauncher;
import unnamed.FileManagerFragmentType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The library's sorting, shelves, selection, missing files and folder shelves, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LibraryMoreJobsTest {

    private Activity main;

    @After
    public void close() {
        if (main != null) {
            main.finish();
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnStop(main);
            instrumentation.callActivityOnDestroy(main);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return main;
    }

    /** The shown texts of a view among the given ones, in screen order. */
    static List<String> order(View root, String... among) {
        List<String> all = new ArrayList<>();
        texts(root, all);
        List<String> wanted = java.util.Arrays.asList(among);
        List<String> out = new ArrayList<>();
        for (String t : all) if (wanted.contains(t)) out.add(t);
        return out;
    }

    /** Picks a row of the library's sort list. */
    static void pickSort(Activity main, int row) throws Exception {
        // As on a device, the spinner reports the pick once, when it lays out the new selection
        // (Robolectric's own spinner would also report it at once).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        fragment(main, LibraryFragment.class).sortSpinnerController.sortSpinner.setSelection(row);
        settle();
    }

    @Test
    public void booksAndShelvesSortByTitle() throws Exception {
        Activity main = start();
        addBook("a.fb2", "Alpha");
        addBook("b.fb2", "Beta");
        View books = fragment(main, BookListFragment.class).getView();
        assertEquals(java.util.Arrays.asList("Beta", "Alpha"), order(books, "Alpha", "Beta"));
        pickSort(main, 1);
        assertEquals(java.util.Arrays.asList("Alpha", "Beta"), order(books, "Alpha", "Beta"));
        // The same row again turns the order round.
        pickSort(main, 1);
        assertEquals(java.util.Arrays.asList("Beta", "Alpha"), order(books, "Alpha", "Beta"));
        assertEquals(com.zalratec.books.data.book.BookListSortMode.BY_TITLE_DESC,
                App.components.userSettingsProvider.get().loadBookListSortMode());

        App.components.bookShelvesInteractorProvider.get().createNewShelf("Shelf A").blockingGet();
        Thread.sleep(10);
        App.components.bookShelvesInteractorProvider.get().createNewShelf("Shelf B").blockingGet();
        // The user swipes to the shelves page.
        fragment(main, LibraryFragment.class).libraryPager.setCurrentItem(1);
        settle();
        View shelves = fragment(main, ShelfListFragment.class).getView();
        assertEquals(java.util.Arrays.asList("Shelf B", "Shelf A"), order(shelves, "Shelf A", "Shelf B"));
        pickSort(main, 1);
        // One shelf a row: the last two are further down.
        fragment(main, ShelfListFragment.class).rvShelfList.scrollToPosition(3);
        settle();
        assertEquals(java.util.Arrays.asList("Shelf A", "Shelf B"), order(shelves, "Shelf A", "Shelf B"));
    }

    /** On the Shelves tab the sort list offers the orders that shelves have: by date and by title. */
    @Test
    public void shelvesSortListOffersOnlyShelfOrders() throws Exception {
        Activity main = start();
        touch(fragment(main, LibraryFragment.class).tabLayout.getTabAt(1).view);
        settle();
        com.zalratec.books.gui.adapters.SortModesArrayAdapter modes = (com.zalratec.books.gui.adapters.SortModesArrayAdapter)
                fragment(main, LibraryFragment.class).sortSpinnerController.sortSpinner.getAdapter();
        assertEquals(java.util.Arrays.asList("By date added", "By title"), java.util.Arrays.asList(modes.items));
    }

    /** Two changed shelves handed to the shelf list both show their new names. */
    @Test
    public void twoChangedShelvesBothShowTheirNewNames() throws Exception {
        Activity main = start();
        App.components.bookShelvesInteractorProvider.get().createNewShelf("Shelf A").blockingGet();
        App.components.bookShelvesInteractorProvider.get().createNewShelf("Shelf B").blockingGet();
        fragment(main, LibraryFragment.class).libraryPager.setCurrentItem(1);
        settle();
        List<com.zalratec.books.data.shelf.Shelf> changed = new ArrayList<>();
        for (String name : new String[] {"Shelf A", "Shelf B"}) {
            com.zalratec.books.data.shelf.Shelf shelf = shelf(name);
            shelf.setName(name + " new");
            changed.add(shelf);
        }
        fragment(main, ShelfListFragment.class).updateTargetShelvesInList(changed);
        settle();
        View shelves = fragment(main, ShelfListFragment.class).getView();
        assertNotNull(findText(shelves, "Shelf A new"));
        assertNotNull(findText(shelves, "Shelf B new"));
    }

    /** The reader the program started last (the book tap or the header block), as Android starts it. */
    static ReaderActivity reader() throws Exception {
        return (ReaderActivity) next();
    }

    /** Back from the reader: it finishes and the library comes to the front again. */
    void back(ReaderActivity reader) throws Exception {
        finish(reader, () -> reader.findViewById(R.id.imgBack).performClick());
    }

    /** The reader finishes on the given action and hands its result to the library, as Android does. */
    void finish(ReaderActivity reader, Runnable action) throws Exception {
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        action.run();
        settle();
        assertTrue(reader.isFinishing());
        system.callActivityOnPause(reader);
        shadowOf(main).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        system.callActivityOnStop(reader);
        system.callActivityOnDestroy(reader);
        settle();
    }

    @Test
    public void bookOpensByTapAndAgainFromLastReadBlock() throws Exception {
        Activity main = start();
        addBook("a.fb2", "Alpha");
        tap(fragment(main, BookListFragment.class).getView(), "Alpha");
        ReaderActivity reader = reader();
        assertEquals("Alpha", App.components.bookManagerProvider.get().getCurrentBook().getBookInfo().getTitle());
        back(reader);
        LastReadBookBlock block = fragment(main, LibraryFragment.class).lastReadBookBlock;
        assertTrue(block.isShown());
        assertNotNull(findText(block, "Alpha"));
        block.performClick();
        settle();
        reader = reader();
        assertEquals("Alpha", App.components.bookManagerProvider.get().getCurrentBook().getBookInfo().getTitle());
        back(reader);
    }

    /** The library's multi-select menu item. */
    static void toggleMultiSelect(Activity main) throws Exception {
        fragment(main, LibraryFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_books_multi_select));
        settle();
    }

    @Test
    public void selectedBooksGoOnShelfAndAreDeleted() throws Exception {
        Activity main = start();
        addBook("a.fb2", "Alpha");
        addBook("b.fb2", "Beta");
        View library = fragment(main, LibraryFragment.class).getView();
        View books = fragment(main, BookListFragment.class).getView();
        int all = App.components.libraryBookListInteractorProvider.get().loadBooksCount(false).blockingGet().intValue();

        // Select all, put them on a new shelf.
        toggleMultiSelect(main);
        library.findViewById(R.id.chkSelectAll).performClick();
        settle();
        library.findViewById(R.id.tvAddToShelf).performClick();
        settle();
        Activity selector = next();
        tap(selector, "New shelf");
        EditText name = selector.findViewById(R.id.edSearch);
        name.setText("Picked");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        tap(selector.findViewById(R.id.rvShelfList), "Picked");
        tap(selector, "Create");
        assertEquals(all, shelf("Picked").getBooksCount());

        // Still selecting: clear the selection, tap one book, delete the selection.
        library.findViewById(R.id.chkSelectAll).performClick();
        settle();
        tap(books, "Alpha");
        library.findViewById(R.id.tvDeleteBooks).performClick();
        settle();
        assertNull(findText(books, "Alpha"));
        assertNotNull(findText(books, "Beta"));
    }

    /** Selects all books of the library and puts them on a shelf made in the shelf selector. */
    static void shelveAll(Activity main, String shelfName) throws Exception {
        View library = fragment(main, LibraryFragment.class).getView();
        toggleMultiSelect(main);
        library.findViewById(R.id.chkSelectAll).performClick();
        settle();
        library.findViewById(R.id.tvAddToShelf).performClick();
        settle();
        Activity selector = next();
        tap(selector, "New shelf");
        EditText name = selector.findViewById(R.id.edSearch);
        name.setText(shelfName);
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        tap(selector.findViewById(R.id.rvShelfList), shelfName);
        tap(selector, "Create");
        toggleMultiSelect(main);
    }

    /** Opens the shelf's screen from the shelves page. */
    static ShelfDetailsFragment openShelf(Activity main, String shelfName) throws Exception {
        fragment(main, LibraryFragment.class).libraryPager.setCurrentItem(1);
        settle();
        tap(fragment(main, ShelfListFragment.class).getView(), shelfName);
        return fragment(main, ShelfDetailsFragment.class);
    }

    @Test
    public void hiddenShelfBooksLeaveTheBookListAndComeBack() throws Exception {
        Activity main = start();
        addBook("a.fb2", "Alpha");
        putOnNewShelf(main, "Secret");
        addBook("b.fb2", "Beta");
        ShelfDetailsFragment details = openShelf(main, "Secret");
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_hide_shelf_books));
        settle();
        assertTrue(shelf("Secret").getHidden());
        main.onBackPressed();
        settle();
        fragment(main, LibraryFragment.class).libraryPager.setCurrentItem(0);
        settle();
        View books = fragment(main, BookListFragment.class).getView();
        assertNull(findText(books, "Alpha"));
        assertNotNull(findText(books, "Beta"));

        details = openShelf(main, "Secret");
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_show_shelf_books));
        settle();
        assertFalse(shelf("Secret").getHidden());
        main.onBackPressed();
        settle();
        fragment(main, LibraryFragment.class).libraryPager.setCurrentItem(0);
        settle();
        assertNotNull(findText(fragment(main, BookListFragment.class).getView(), "Alpha"));
    }

    @Test
    public void shelfBooksSortByTitle() throws Exception {
        Activity main = start();
        addBook("a.fb2", "Alpha");
        addBook("b.fb2", "Beta");
        shelveAll(main, "Both");
        ShelfDetailsFragment details = openShelf(main, "Both");
        View shown = details.getView();
        assertEquals(java.util.Arrays.asList("Beta", "Alpha"), order(shown, "Alpha", "Beta"));
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        details.sortModeController.sortSpinner.setSelection(1);
        settle();
        assertEquals(java.util.Arrays.asList("Alpha", "Beta"), order(shown, "Alpha", "Beta"));
        assertEquals(2, shelf("Both").getSortType());
    }

    @Test
    public void blankShelfNameIsRefused() throws Exception {
        Activity main = start();
        addBook("a.fb2", "Alpha");
        int shelves = App.components.shelvesManagerProvider.get().loadShelfList(null, null, null).blockingGet().size();
        tap(main, "Add to shelf");
        Activity selector = next();
        tap(selector, "New shelf");
        EditText name = selector.findViewById(R.id.edSearch);
        name.setText("   ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(shelves, App.components.shelvesManagerProvider.get().loadShelfList(null, null, null).blockingGet().size());
    }

    /** The book with this title as the library stores it. */
    static BookInfo book(String title) {
        for (BookInfo book : App.components.bookManagerProvider.get().getBookList()) {
            if (title.equals(book.getTitle())) return book;
        }
        return null;
    }

    @Test
    public void missingFilesFlaggedFoundAndRemoved() throws Exception {
        Activity main = start();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.zalratec.books.service.ACTION_RESOLVE_MISSING_BOOK_FILES", check.getAction());
        File alpha = addBook("a.fb2", "Alpha");
        File beta = addBook("b.fb2", "Beta");
        File gamma = addBook("c.fb2", "Gamma");
        // Beta is moved on the device's storage, Alpha and Gamma are gone.
        File moved = new File(Environment.getExternalStorageDirectory(), "Moved/b.fb2");
        moved.getParentFile().mkdirs();
        assertTrue(beta.renameTo(moved));
        File alphaBytes = new File(alpha.getParentFile(), "keep");
        assertTrue(alpha.renameTo(alphaBytes));
        assertTrue(gamma.delete());

        // The check the start asked for runs in its service, as Android runs it.
        Robolectric.buildService(MissingBookFilesResolverService.class, check).create().get().onHandleIntent(check);
        settle();
        assertEquals(moved.getPath(), book("Beta").getFilePath());
        assertFalse(book("Alpha").isBookFileExists());
        // The banner shows above the first book, without a scroll.
        View books = fragment(main, BookListFragment.class).getView();
        View more = books.findViewById(R.id.tvMissingBooksMore);
        assertTrue("the missing-books banner shows", more != null && more.getGlobalVisibleRect(new android.graphics.Rect()));
        View gammaCell = findText(books, "Gamma");
        while (gammaCell.getId() != R.id.rootSwipeLayout) gammaCell = (View) gammaCell.getParent();
        assertTrue("Gamma's row marks its missing file", gammaCell.findViewById(R.id.imgLocalFileNotExist).getWidth() > 0);

        // Alpha turns up elsewhere: the banner's dialog searches for it.
        File found = new File(Environment.getExternalStorageDirectory(), "Found/a.fb2");
        found.getParentFile().mkdirs();
        assertTrue(alphaBytes.renameTo(found));
        touch(more);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnSearch));
        assertEquals(found.getPath(), book("Alpha").getFilePath());
        assertTrue(book("Alpha").isBookFileExists());

        // Gamma stays missing: remove all missing books from the banner in edit mode.
        touch(((com.zalratec.books.gui.activities.MainActivity) main).toolbarController.actionMenuView.findViewById(R.id.menu_item_single_action_mode));
        touch(fragment(main, BookListFragment.class).getView().findViewById(R.id.tvDeleteAll));
        assertNull(findText(fragment(main, BookListFragment.class).getView(), "Gamma"));
        assertNotNull(findText(fragment(main, BookListFragment.class).getView(), "Alpha"));
    }

    /** In landscape: the banner's More, tapped by finger, opens the missing-books dialog with its two buttons
     *  across the screen (its floating window had only the width of their words) over a ground of its own (the
     *  banner's texts showed through among theirs). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void missingBooksDialogShowsItsButtonsWide() throws Exception {
        Activity main = start();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(addBook("a.fb2", "Alpha").delete());
        Robolectric.buildService(MissingBookFilesResolverService.class, check).create().get().onHandleIntent(check);
        settle();
        touch(fragment(main, BookListFragment.class).getView().findViewById(R.id.tvMissingBooksMore));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.tvBtnClear, R.id.tvBtnSearch}) {
            View button = dialog.findViewById(id);
            assertTrue("button " + button.getWidth() + " px wide", button.isShown() && button.getWidth() > main.getWindow().getDecorView().getWidth() / 2);
            assertOpaqueBeside(button);
        }
    }

    /** Delete in the banner's missing-books dialog removes the missing books, as the banner's own Delete does
     *  (it only closed the dialog). */
    @Test
    public void missingBooksDialogDeleteRemovesThem() throws Exception {
        Activity main = start();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        addBook("b.fb2", "Beta");
        assertTrue(addBook("a.fb2", "Alpha").delete());
        Robolectric.buildService(MissingBookFilesResolverService.class, check).create().get().onHandleIntent(check);
        settle();
        touch(fragment(main, BookListFragment.class).getView().findViewById(R.id.tvMissingBooksMore));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        touch(dialog.findViewById(R.id.tvBtnClear));
        assertFalse(dialog.isShowing());
        assertNull(findText(fragment(main, BookListFragment.class).getView(), "Alpha"));
        assertNotNull(findText(fragment(main, BookListFragment.class).getView(), "Beta"));
    }

    @Test
    public void bookWithoutCoverGetsGeneratedOne() throws Exception {
        start();
        addBook("a.fb2", "Alpha");
        settle();
        BookInfo alpha = book("Alpha");
        assertTrue(alpha.getCoverPageImagePath().endsWith("default_" + alpha.getId() + ".png"));
        assertTrue(new File(alpha.getCoverPageImagePath()).length() > 0);
    }

    @Test
    public void endOfBookGuideLinkOpensThePreloadedGuide() throws Exception {
        Activity main = start();
        addBook("a.fb2", "Alpha");
        tap(fragment(main, BookListFragment.class).getView(), "Alpha");
        ReaderActivity reader = reader();
        // "How to load books" on the end-of-book panel.
        finish(reader, () -> reader.findViewById(R.id.tvFinishedBookDialogHowTo).performClick());
        reader();
        assertEquals("Guide", App.components.bookManagerProvider.get().getCurrentBook().getBookInfo().getTitle());
        assertTrue(App.components.bookManagerProvider.get().getCurrentBook().getBookInfo().getFilePath().endsWith("guide.fb2"));
    }

    /** Writes a small FB2 book into the folder. */
    static void fb2(File dir, String name, String title) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info><book-title>"
                    + title + "</book-title></title-info></description><body><section><p>Text</p></section></body></FictionBook>")
                    .getBytes("UTF-8"));
        }
    }

    /** FAB, "link a folder": the folder picker. */
    static Activity folderPicker(Activity main) throws Exception {
        main.findViewById(R.id.fabBookListActionsMenu).performClick();
        settle();
        main.findViewById(R.id.vgLinkFolderToShelf).performClick();
        settle();
        Activity picker = next();
        settle();
        return picker;
    }

    /** The picker's row at the position. The list gets no height under the generated layout (the
     *  import overlay above it takes it all), so the row is made and bound by the list's own adapter. */
    static View folderRow(Activity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.rvFileList);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return row.itemView;
    }

    /** FAB, "link a folder", pick the (only) folder in the folder list; the picker's result goes back. */
    static void linkFolder(Activity main) throws Exception {
        Activity picker = folderPicker(main);
        clickable(folderRow(picker, 0)).performClick();
        settle();
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    @Test
    public void folderPickerRowsCountTheFoldersBooks() throws Exception {
        Activity main = start();
        File root = Environment.getExternalStorageDirectory();
        fb2(new File(root, "Tales"), "one.fb2", "One");
        fb2(new File(root, "Poems"), "one.fb2", "One");
        fb2(new File(root, "Poems"), "two.fb2", "Two");
        Activity picker = folderPicker(main);
        HashSet<String> rows = new HashSet<>();
        for (int i = 0; i < ((RecyclerView) picker.findViewById(R.id.rvFileList)).getAdapter().getItemCount(); i++) {
            View row = folderRow(picker, i);
            rows.add(((TextView) row.findViewById(R.id.tvFolderName)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.tvBooksInFolderCount)).getText());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("/Tales, 1 book", "/Poems, 2 books")), rows);
        assertFalse(picker.findViewById(R.id.placeholderMainText).isShown());
        // On the laid-out list each count stands right at its own name (nothing between them) and above the next name.
        RecyclerView list = picker.findViewById(R.id.rvFileList);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            int name = top(row.findViewById(R.id.tvFolderName)), count = top(row.findViewById(R.id.tvBooksInFolderCount));
            assertTrue("count of row " + i + " stands away from its name", count <= name + row.findViewById(R.id.tvFolderName).getHeight());
            if (i == 0) assertTrue(count + row.findViewById(R.id.tvBooksInFolderCount).getHeight() <= top(list.getChildAt(1).findViewById(R.id.tvFolderName)));
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** The FAB menu shows "Create shelf" with the other two rows; a finger tap on it opens the new-shelf box, whose
     *  "Link a shelf to a folder" opens the folder picker and whose Create, tapped again once the name field shows,
     *  makes the shelf. */
    @Test
    public void fabMenuCreateShelfLinksAFolderOrMakesAShelf() throws Exception {
        Activity main = start();
        View screen = main.getWindow().getDecorView();
        touch(main.findViewById(R.id.fabBookListActionsMenu));
        for (String row : new String[] {"Create shelf", "Add books from the device", "Find on the web"}) {
            assertTrue(row, onScreen(main, row));
        }
        touch(findText(screen, "Create shelf"));
        touch(findText(screen, "Link a shelf to a folder"));
        assertEquals(FileManagerFragmentType.FOLDER_PICKER, next().getIntent().getSerializableExtra("file_manager_fragment_type"));
        touch(main.findViewById(R.id.fabBookListActionsMenu));
        touch(findText(screen, "Create shelf"));
        touch(findText(screen, "Create"));
        EditText name = main.findViewById(R.id.etShelfNameInput);
        assertTrue(name.isShown());
        name.setText("Poems");
        touch(findText(screen, "Create"));
        assertNotNull(shelf("Poems"));
        assertTrue(onScreen(main, "Poems"));
    }

    /** In landscape, the new shelf made from the FAB menu opens; its back arrow, tapped, returns to the
     *  library with no new-shelf box and the whole toolbar, its "Action" item too. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+land")
    public void backFromTheNewShelfShowsTheLibraryWithoutTheBox() throws Exception {
        com.zalratec.books.gui.activities.MainActivity main = (com.zalratec.books.gui.activities.MainActivity) start();
        View screen = main.getWindow().getDecorView();
        touch(main.findViewById(R.id.fabBookListActionsMenu));
        touch(findText(screen, "Create shelf"));
        touch(findText(screen, "Create"));
        ((EditText) main.findViewById(R.id.etShelfNameInput)).setText("Poems");
        touch(findText(screen, "Create"));
        touch(main.toolbarController.navigationButton);
        assertNull("no new-shelf box", findText(screen, "Create"));
        assertTrue(main.toolbarController.actionMenuView.findViewById(R.id.menu_item_single_action_mode).isShown());
    }

    @Test
    public void folderPickerWithoutFoldersSaysSo() throws Exception {
        assertTrue(folderPicker(start()).findViewById(R.id.placeholderMainText).isShown());
    }

    @Test
    public void folderShelfDeletedWithoutBooksLeavesThemInTheLibrary() throws Exception {
        Activity main = start();
        fb2(new File(Environment.getExternalStorageDirectory(), "MyBooks"), "one.fb2", "One");
        linkFolder(main);
        FolderShelfDetailsFragment details = openFolderShelf(main, ".../MyBooks");
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_delete_shelf));
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(shelf(".../MyBooks"));
        assertNotNull(book("One"));
    }

    /** Tall enough that the shelf's first book lies on the screen for the finger. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp")
    public void folderShelfLinksRefreshesAndIsDeletedWithItsBooks() throws Exception {
        Activity main = start();
        File folder = new File(Environment.getExternalStorageDirectory(), "MyBooks");
        fb2(folder, "one.fb2", "One");
        // A font in the folder is no book; the shelf's syncs leave it out of the reader's font tabs.
        java.nio.file.Files.copy(getClass().getResourceAsStream("/fonts/AndroidClock.ttf"), new File(folder, "Clock.ttf").toPath());

        linkFolder(main);
        assertEquals(folder.getPath(), shelf(".../MyBooks").getChainedFolderPath());
        assertEquals(1, shelf(".../MyBooks").getBooksCount());

        // A new book in the folder comes in with the shelf screen's reload button, all by finger.
        fb2(folder, "two.fb2", "Two");
        touch(fragment(main, LibraryFragment.class).tabLayout.getTabAt(1).view);
        com.zalratec.books.gui.activities.MainActivityStartTest.runAnimations(main); // the page slides in
        touch(findText(fragment(main, ShelfListFragment.class).getView(), ".../MyBooks"));
        FolderShelfDetailsFragment details = fragment(main, FolderShelfDetailsFragment.class);
        touch(details.actionBarController.actionButton);
        assertEquals(2, shelf(".../MyBooks").getBooksCount());
        assertNotNull(findText(details.getView(), "One"));
        touch(findText(details.getView(), "Two"));
        ReaderActivity reader = reader();
        assertEquals("no new font tab", 3, com.zalratec.books.gui.activities.ReaderAppearanceTest.settingsTabByFinger(reader).tabLayoutFontPageIndicator.getTabCount());
        back(reader);

        // Delete the shelf with its books, from the toolbar's menu.
        pick(details, ((com.zalratec.books.gui.activities.MainActivity) main).toolbarController, "Delete shelf");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        touch(dialog.findViewById(R.id.chkDeleteShelfWithBooks));
        touch(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(shelf(".../MyBooks"));
        assertNull(book("One"));
        assertNull(book("Two"));
    }

    /** The toolbar menu shows on the library before and after selection mode, and on a shelf and a
     *  folder shelf, its items taken by finger; while selecting, the back arrow shows (a tap leaves selection) and
     *  the sidebar stays locked; the shelves' arrows and then the sidebar button still work. */
    @Test
    public void toolbarMenuAndArrowsAroundSelectionMode() throws Exception {
        com.zalratec.books.gui.activities.MainActivity main = (com.zalratec.books.gui.activities.MainActivity) start();
        fb2(new File(Environment.getExternalStorageDirectory(), "MyBooks"), "one.fb2", "One");
        linkFolder(main);
        addBook("a.fb2", "Alpha");
        putOnNewShelf(main, "Novels");
        unnamed.ToolbarController bar = main.toolbarController;
        com.zalratec.books.mvp.presenters.LibraryPresenterController library = fragment(main, LibraryFragment.class).presenter.coordinator;
        for (int i = 0; i < 2; i++) {
            touch(bar.actionMenuView.findViewById(R.id.menu_item_single_action_mode));
            assertTrue("pass " + i, library.isInEditMode() && bar.navigationButton.isShown());
            assertNotNull("the clear-selection button shows an icon", bar.actionButton.getDrawable());
            assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawerLayout.getDrawerLockMode(main.navigationView));
            touch(bar.navigationButton);
            assertFalse(library.isInEditMode());
        }
        ShelfDetailsFragment shelf = openShelf(main, "Novels");
        // The shelf's selection: a finger on the book's box chooses it (no reader), Delete ends it, the menu is back.
        pick(shelf, bar, "Select books");
        touch(shelf.booksRecyclerView.getChildAt(0).findViewById(R.id.chkMarkBookItem));
        assertEquals("Selected: 1", bar.titleView.getText().toString());
        touch(shelf.tvDeleteBooks);
        assertTrue(bar.actionMenuView.isShown() && bar.actionMenuView.getWidth() > 0);
        pick(shelf, bar, "Rename shelf");
        assertTrue(shelf.shelfNameEdit.isEnabled());
        touch(bar.navigationButton);
        assertFalse(shelf.shelfNameEdit.isEnabled());
        touch(bar.navigationButton);
        pick(openFolderShelf(main, ".../MyBooks"), bar, "Hide the shelf's books from the library");
        assertTrue(shelf(".../MyBooks").getHidden());
        touch(bar.navigationButton);
        touch(bar.navigationButton);
        com.zalratec.books.gui.activities.MainActivityStartTest.runAnimations(main);
        assertTrue(main.drawerLayout.isDrawerOpen(main.navigationView));
    }

    /** In a shelf's selection a finger ticks a book that is not first and takes Remove from shelf:
     *  that book alone leaves, the rest show unticked, selection ends and the shelf's menu works again; then all
     *  but a book that is not first ticked (select all, that one unticked): Remove from shelf leaves only it. */
    @Test
    public void removeFromShelfTakesOffOnlyTheTickedBooks() throws Exception {
        com.zalratec.books.gui.activities.MainActivity main = (com.zalratec.books.gui.activities.MainActivity) start();
        addBook("a.fb2", "Alpha");
        addBook("b.fb2", "Beta");
        addBook("c.fb2", "Gamma");
        shelveAll(main, "Trio");
        unnamed.ToolbarController bar = main.toolbarController;
        ShelfDetailsFragment shelf = openShelf(main, "Trio");
        assertEquals(java.util.Arrays.asList("Gamma", "Beta", "Alpha"), order(shelf.getView(), "Alpha", "Beta", "Gamma"));
        pick(shelf, bar, "Select books");
        touch(shelf.booksRecyclerView.getChildAt(1).findViewById(R.id.chkMarkBookItem));
        touch(shelf.tvRemoveBooksFromShelf);
        assertEquals(java.util.Arrays.asList("Gamma", "Alpha"), order(shelf.getView(), "Alpha", "Beta", "Gamma"));
        assertEquals(3, shelf("Trio").getBooksCount());
        assertEquals("Shelf", bar.titleView.getText().toString());
        assertFalse(shelf.booksRecyclerView.getChildAt(1).findViewById(R.id.chkMarkBookItem).isShown());
        pick(shelf, bar, "Select books");
        touch(shelf.cbSelectAll);
        touch(shelf.booksRecyclerView.getChildAt(1).findViewById(R.id.chkMarkBookItem));
        assertEquals("Selected: 2", bar.titleView.getText().toString());
        touch(shelf.tvRemoveBooksFromShelf);
        assertEquals(Collections.singletonList("Alpha"), order(shelf.getView(), "Alpha", "Gamma", "Guide"));
        assertEquals(1, shelf("Trio").getBooksCount());
        pick(shelf, bar, "Rename shelf");
        assertTrue(shelf.shelfNameEdit.isEnabled());
    }

    /** A finger on the toolbar's overflow button, then on the popup's item with this text. */
    static void pick(BaseShelfDetailsFragment screen, unnamed.ToolbarController bar, String item) throws Exception {
        touch(bar.actionMenuView.findViewById(R.id.menu_item_overflow_menu));
        touch(findText(screen.getMenuHelper().popupMenu.popupWindow.getContentView(), item));
    }

    /** The first view in the tree that takes clicks. */
    static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static FolderShelfDetailsFragment openFolderShelf(Activity main, String shelfName) throws Exception {
        fragment(main, LibraryFragment.class).libraryPager.setCurrentItem(1);
        settle();
        tap(fragment(main, ShelfListFragment.class).getView(), shelfName);
        return fragment(main, FolderShelfDetailsFragment.class);
    }
}
