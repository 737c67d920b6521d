package com.zalratec.books.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem;
import com.zalratec.books.gui.fragments.filemanager.DocumentsFileListFragment;
import com.zalratec.books.gui.fragments.filemanager.FileManagerFragment;
import com.zalratec.books.gui.fragments.filemanager.FileListBaseFragment;
import com.zalratec.books.gui.fragments.filemanager.FilePickerFileListFragment;
import com.zalratec.books.gui.fragments.filemanager.FileScannerDialogFragment;
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo;
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem;
import com.zalratec.books.data.UserSettings;
import android.widget.GridView;
import android.widget.ProgressBar;
import com.zalratec.books.gui.fragments.filemanager.CloseFileManagerDialogFragment;
import com.zalratec.books.gui.activities.FileManagerActivity;
import com.zalratec.books.gui.activities.ImportFileInfoActivity;
import com.zalratec.books.gui.fragments.LibraryJobsTest;
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter;

import moxy.MvpFacade;
import moxy.PresenterStore;
import moxy.PresentersCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileManagerJobTest {

    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1_000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                // A bounded number of due tasks at a time: while a download runs, the program's
                // progress task posts without pause, and idle() would never return.
                for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** The texts the user sees under the view (snackbars included, they sit in the decor view). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText() != null) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    public static File fb2(File dir, String name, String title) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><description><title-info>"
                + "<author><first-name>Ann</first-name><last-name>Tester</last-name></author>"
                + "<book-title>" + title + "</book-title><lang>en</lang></title-info></description>"
                + "<body><section><p>Hello " + title + ".</p></section></body></FictionBook>";
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** Starts the program with the intent (StartLauncher.startProgram). */
    public static Activity start(Intent intent) throws Exception {
        // A new process: no presenter of an earlier test's program is kept in Moxy's static store
        // (MainPresenter has a fixed tag, so it would come back with that program's components).
        MvpFacade.getInstance().setPresenterStore(new PresenterStore());
        MvpFacade.getInstance().setPresentersCounter(new PresentersCounter());
        return StartLauncher.startProgram(intent);
    }

    public static Activity startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the program asked for last, as the system would. */
    public static Activity follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        return activity;
    }

    /** The library's FAB, then "add books from the device": the file manager. */
    static FileManagerActivity openFileManager(Activity main) throws Exception {
        main.findViewById(R.id.fabBookListActionsMenu).performClick();
        settle();
        main.findViewById(R.id.vgAddLocalBook).performClick();
        settle();
        return (FileManagerActivity) follow();
    }

    public static <T extends Fragment> T tab(FileManagerActivity fm, Class<T> type) {
        FileManagerFragment fmf = (FileManagerFragment) fm.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : fmf.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type);
    }

    /** Taps the row of the list that shows the given path (a file or a folder) with a finger. */
    public static void tapRow(FileListBaseFragment<?> tab, File path) {
        RecyclerView list = tab.fileListRecycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<FileManagerListItem> items = tab.fileListAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFullPath().equals(path.getAbsolutePath())) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                // A finger tap on the middle of the row.
                long t = android.os.SystemClock.uptimeMillis();
                row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f, 0));
                row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getHeight() / 2f, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + path);
    }

    /** Lets the screen's animations (the tab pager's scroll) run to their end, frame by frame. */
    public static void frames(Activity activity) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
    }

    /** The row that shows the path on the screen. */
    static View rowView(FileListBaseFragment<?> tab, File path) {
        List<FileManagerListItem> items = tab.fileListAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFullPath().equals(path.getAbsolutePath())) {
                return tab.fileListRecycler.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + path);
    }

    /** Finger taps on the FAB, 'Add books from the device' and the Documents tab: the tab shown. */
    static DocumentsFileListFragment documentsByFinger(Activity main) throws Exception {
        LibraryJobsTest.touch(main.findViewById(R.id.fabBookListActionsMenu));
        LibraryJobsTest.touch(main.findViewById(R.id.vgAddLocalBook));
        FileManagerActivity fm = (FileManagerActivity) follow();
        com.google.android.material.tabs.TabLayout tabs = ((FileManagerFragment) fm.getSupportFragmentManager().getFragments().get(0)).fileManagerTabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Documents".equals(String.valueOf(tabs.getTabAt(i).getText()))) LibraryJobsTest.touch(tabs.getTabAt(i).view);
        }
        frames(fm);
        return tab(fm, DocumentsFileListFragment.class);
    }

    public static List<String> libraryTitles() {
        List<String> titles = new ArrayList<>();
        for (BookInfo b : App.components.bookManagerProvider.get().getBookList()) titles.add(b.getTitle());
        Collections.sort(titles);
        return titles;
    }

    /** The file manager lists a folder, a chosen book and a whole folder go into the library. */
    @Test
    public void fileManagerAddsBookAndFolder() throws Exception {
        Activity main = startMain();
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File single = fb2(docs, "single.fb2", "Single");
        File folder = new File(docs, "Shelf");
        fb2(folder, "one.fb2", "One");
        fb2(folder, "two.fb2", "Two");

        FileManagerActivity fm = openFileManager(main);
        DocumentsFileListFragment documents = tab(fm, DocumentsFileListFragment.class);
        tapRow(documents, single);
        tapRow(documents, folder);
        settle();
        fm.findViewById(R.id.imgRightIcon).performClick(); // approve the selection
        settle();

        assertTrue(fm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
        Intent result = shadowOf(fm).getResultIntent();
        assertEquals(3, result.getIntExtra("ARG_RESULT_FILES_COUNT", -1));
        assertTrue(libraryTitles().containsAll(Arrays.asList("One", "Single", "Two")));
        shadowOf(main).receiveResult(fm.getIntent(), Activity.RESULT_OK, result);
        settle();
        assertTrue(texts(main.getWindow().getDecorView()).contains(result.getStringExtra("ARG_RESULT_MESSAGE")));
    }

    /** Finger taps on a book and on a folder in Documents: the title counts the books chosen, not the folders,
     *  and the chosen rows show their marks (the file's bar, the folder's image). */
    @Test
    public void selectionTitleCountsBooksOnly() throws Exception {
        Activity main = startMain();
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File single = fb2(docs, "single.fb2", "Single");
        File folder = new File(docs, "Shelf");
        fb2(folder, "one.fb2", "One");
        fb2(folder, "two.fb2", "Two");
        DocumentsFileListFragment documents = documentsByFinger(main);
        TextView title = documents.requireActivity().findViewById(R.id.tvActionBarTitle);
        LibraryJobsTest.touch(rowView(documents, single));
        assertEquals("Selected: 1", title.getText().toString());
        LibraryJobsTest.touch(rowView(documents, folder));
        assertEquals("Selected: 3", title.getText().toString());
        assertNotNull(rowView(documents, single).findViewById(R.id.vVisibilityIndicator).getBackground());
        android.widget.ImageView mark = rowView(documents, folder).findViewById(R.id.ivSelectIndicator);
        assertTrue(mark.isShown() && mark.getDrawable() != null);
    }

    /** Back from the file manager that the FAB's menu opened, the FAB is in sight and a finger tap opens the menu again. */
    @Test
    public void theAddButtonIsBackAfterTheFileManager() throws Exception {
        Activity main = startMain();
        LibraryJobsTest.touch(main.findViewById(R.id.fabBookListActionsMenu));
        LibraryJobsTest.touch(main.findViewById(R.id.vgAddLocalBook));
        FileManagerActivity fm = (FileManagerActivity) follow();
        fm.onBackPressed();
        assertTrue(fm.isFinishing());
        for (int i = 0; i < 20; i++) { // the menu closes after 400 ms, with an animation drawn frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
        View fab = main.findViewById(R.id.fabBookListActionsMenu);
        assertEquals(1f, fab.getScaleX() * fab.getAlpha(), 0f);
        LibraryJobsTest.touch(fab);
        assertNotNull(main.findViewById(R.id.vgAddLocalBook));
    }

    /** The file picker tab goes into a folder by its row and back up by the current folder's row on top. */
    @Test
    public void filePickerGoesIntoAFolderAndBackUp() throws Exception {
        Activity main = startMain();
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "Novels");
        fb2(folder, "deep.fb2", "Deep");
        FileManagerActivity fm = openFileManager(main);
        FileManagerFragment manager = (FileManagerFragment) fm.getSupportFragmentManager().getFragments().get(0);
        manager.fileListPager.setCurrentItem(manager.fileListPager.getAdapter().getCount() - 1);
        settle();
        FilePickerFileListFragment picker = tab(fm, FilePickerFileListFragment.class);
        tapRow(picker, folder);
        settle();
        assertEquals(folder.getAbsolutePath(), picker.requirePresenter().getCurrentPath().getAbsolutePath());
        tapRow(picker, folder); // the row of the folder shown, on top of the list
        settle();
        assertEquals(root.getAbsolutePath(), picker.requirePresenter().getCurrentPath().getAbsolutePath());
    }

    /** Books imported together are listed under the titles they hold, not their file names. */
    @Test
    public void booksImportedTogetherKeepTheirTitles() throws Exception {
        Activity main = startMain();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Port");
        List<String> titles = new ArrayList<>(Arrays.asList("Guide", "Harbor Lights", "Low Tide", "Old Pier", "Grey Gull"));
        for (String title : titles.subList(1, titles.size())) {
            // A long book, whose details take a while to read.
            File book = fb2(folder, title.split(" ")[0].toLowerCase() + ".fb2", title);
            String text = new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8);
            Files.write(book.toPath(), text.replace("</section>", String.join("", Collections.nCopies(20000, "<p>The tide comes in.</p>")) + "</section>").getBytes(StandardCharsets.UTF_8));
        }
        importFromDocuments(main, folder);
        Collections.sort(titles);
        assertEquals(titles, libraryTitles());
    }

    /** Selects the rows of the paths in the Documents tab and approves; returns the finished screen. */
    static FileManagerActivity importFromDocuments(Activity main, File... paths) throws Exception {
        FileManagerActivity fm = openFileManager(main);
        DocumentsFileListFragment documents = tab(fm, DocumentsFileListFragment.class);
        for (File path : paths) tapRow(documents, path);
        settle();
        fm.findViewById(R.id.imgRightIcon).performClick(); // approve the selection
        settle();
        shadowOf(main).receiveResult(fm.getIntent(), shadowOf(fm).getResultCode(), shadowOf(fm).getResultIntent());
        settle();
        return fm;
    }

    /** An import with a file already in the library ends in the summary: added and skipped. */
    @Test
    public void importSummaryShowsAddedAndSkipped() throws Exception {
        Activity main = startMain();
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File old = fb2(docs, "old.fb2", "Old");
        importFromDocuments(main, old);
        fb2(docs, "new.fb2", "New");

        FileManagerActivity fm = importFromDocuments(main, docs);
        Intent result = shadowOf(fm).getResultIntent();
        assertEquals(1, result.getIntExtra("ARG_RESULT_ERRORS_COUNT", -1));
        assertEquals(1, result.getIntExtra("ARG_RESULT_FILES_COUNT", -1));
        assertTrue(libraryTitles().containsAll(Arrays.asList("New", "Old")));
        // The snackbar tells the added files out of all the files, the counts the program passes.
        assertTrue(texts(main.getWindow().getDecorView()).contains("Files added: 1 of 2"));
        // The snackbar's "More" opens the summary screen.
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        settle();
        Activity info = follow();
        assertTrue(info instanceof ImportFileInfoActivity);
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("new.fb2") && shown.contains("old.fb2"));
        assertTrue(shown, shown.contains(info.getString(R.string.err_failed_to_add_to_library_dublicates)));
    }

    /** The summary that the snackbar's More opens by finger shows every row: no divider covers one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void summaryRowsAreNotCoveredByDividers() throws Exception {
        Activity main = startMain();
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        importFromDocuments(main, fb2(docs, "old.fb2", "Old"));
        fb2(docs, "new.fb2", "New");
        fb2(docs, "other.fb2", "Other");
        DocumentsFileListFragment documents = documentsByFinger(main);
        FileManagerActivity fm = (FileManagerActivity) documents.requireActivity();
        LibraryJobsTest.touch(rowView(documents, docs));
        LibraryJobsTest.touch(fm.findViewById(R.id.imgRightIcon));
        shadowOf(main).receiveResult(fm.getIntent(), shadowOf(fm).getResultCode(), shadowOf(fm).getResultIntent());
        settle();
        LibraryJobsTest.touch(main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action));
        Activity info = follow();
        frames(info);
        View screen = info.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        ViewGroup rows = info.findViewById(R.id.rvFileImportInfo);
        assertEquals(5, rows.getChildCount()); // Books: 2, new.fb2, other.fb2, already in the library: 1, old.fb2
        for (int i = 0; i < rows.getChildCount(); i++) {
            int[] at = new int[2];
            rows.getChildAt(i).getLocationInWindow(at);
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            for (int x = at[0]; x < at[0] + rows.getChildAt(i).getWidth(); x++) {
                colours.add(shown.getPixel(x, at[1] + rows.getChildAt(i).getHeight() / 2));
            }
            assertTrue("row " + i + " shows no text", colours.size() > 2); // more than a background and a bar
        }
    }

    /** A book chosen by finger in the file picker, then a finger on a folder: OK in the dialog adds the book,
     *  the manager stays open and its approve button shows again once the import is done. */
    @Test
    public void theApproveButtonShowsAgainAfterAnImportThatKeepsTheManagerOpen() throws Exception {
        Activity main = startMain();
        File root = FilePickerFileListPresenter.externalStorageDirectory; // the folder the picker opens at
        File book = fb2(root, "kept.fb2", "Kept");
        File folder = new File(root, "Novels");
        fb2(folder, "deep.fb2", "Deep");
        LibraryJobsTest.touch(main.findViewById(R.id.fabBookListActionsMenu));
        LibraryJobsTest.touch(main.findViewById(R.id.vgAddLocalBook));
        FileManagerActivity fm = (FileManagerActivity) follow();
        com.google.android.material.tabs.TabLayout tabs = ((FileManagerFragment) fm.getSupportFragmentManager().getFragments().get(0)).fileManagerTabLayout;
        LibraryJobsTest.swipe(tabs, -300); // the picker's tab lies past the screen's edge
        frames(fm);
        LibraryJobsTest.touch(tabs.getTabAt(tabs.getTabCount() - 1).view);
        frames(fm);
        FilePickerFileListFragment picker = tab(fm, FilePickerFileListFragment.class);
        LibraryJobsTest.touch(rowView(picker, book));
        LibraryJobsTest.touch(rowView(picker, folder));
        LibraryJobsTest.touch(tab(fm, CloseFileManagerDialogFragment.class).getDialog().findViewById(R.id.tvAgreeButton));
        assertTrue(libraryTitles().contains("Kept"));
        assertFalse(fm.isFinishing());
        assertTrue(fm.findViewById(R.id.imgRightIcon).isShown());
    }

    /** Cancel on the import's progress stops the import: the books not yet added stay out. */
    @Test
    public void cancelStopsTheImport() throws Exception {
        Activity main = startMain();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Many");
        for (int i = 0; i < 80; i++) fb2(folder, "b" + i + ".fb2", "Book " + i);
        FileManagerActivity fm = openFileManager(main);
        tapRow(tab(fm, DocumentsFileListFragment.class), folder);
        settle();
        fm.findViewById(R.id.imgRightIcon).performClick(); // approve the selection
        // The user taps Cancel once the progress shows the first files done.
        ProgressBar progress = fm.findViewById(R.id.pbImportProgressCounter);
        long end = System.currentTimeMillis() + 30_000;
        while (!progress.isShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        String counted = ((TextView) fm.findViewById(R.id.tvImportPlaceholderText)).getText().toString();
        assertTrue(counted, counted.matches("Files processed: \\d+ of 80"));
        // The bar under the count is a bar at the count's share, not a spinner.
        assertFalse(progress.isIndeterminate());
        assertEquals((int) (Integer.parseInt(counted.split(" ")[2]) / 80f * 100), progress.getProgress());
        fm.findViewById(R.id.tvCancelImportButton).performClick();
        assertTrue(fm.isFinishing());
        int count = 0;
        for (int now; (now = libraryTitles().size()) != count; Thread.sleep(1000)) {
            count = now;
            settle();
        }
        assertTrue(count + " books", count > 1 && count < 81); // 80 and the guide
    }

    /** The running import's progress covers the list: a finger on its text leaves the chosen books chosen. */
    @Test
    public void theImportProgressCoversTheList() throws Exception {
        Activity main = startMain();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Many");
        for (int i = 0; i < 80; i++) fb2(folder, "b" + i + ".fb2", "Book " + i);
        DocumentsFileListFragment documents = documentsByFinger(main);
        FileManagerActivity fm = (FileManagerActivity) documents.requireActivity();
        LibraryJobsTest.touch(rowView(documents, folder));
        finger(fm.findViewById(R.id.imgRightIcon)); // approve
        View progress = fm.findViewById(R.id.pbImportProgressCounter);
        for (long end = System.currentTimeMillis() + 30_000; !progress.isShown() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        finger(fm.findViewById(R.id.tvImportPlaceholderText)); // it lies over the folder's row
        assertEquals(81, documents.fileListAdapter.getSelectedItems().size());
    }

    /** A finger tap at the view's centre, through the window, with no wait for what it starts. */
    static void finger(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scan button of the file manager, agreed in its dialog, finds the books anywhere in memory. */
    @Test
    public void memoryScanFindsBooks() throws Exception {
        Activity main = startMain();
        File root = Environment.getExternalStorageDirectory();
        fb2(new File(root, "deep/er"), "found.fb2", "Found");
        fb2(new File(root, "Books"), "also.fb2", "Also");

        FileManagerActivity fm = openFileManager(main);
        fm.findViewById(R.id.searchNowIcon).performClick();
        settle();
        FileScannerDialogFragment dialog = (FileScannerDialogFragment) tab(fm, FileScannerDialogFragment.class);
        // each type list stands under its own heading
        View books = dialog.getDialog().findViewById(R.id.tvBooksHeaderText);
        View fonts = dialog.getDialog().findViewById(R.id.tvFontsHeaderText);
        assertFalse(texts(books).trim().isEmpty() || texts(fonts).trim().isEmpty());
        assertTrue(books.getBottom() <= dialog.getDialog().findViewById(R.id.filterFormatGrid).getTop()
                && fonts.getBottom() <= dialog.getDialog().findViewById(R.id.filterFontGrid).getTop()
                && fonts.getTop() >= dialog.getDialog().findViewById(R.id.filterFormatGrid).getBottom());
        LibraryJobsTest.touch(dialog.getDialog().findViewById(R.id.tvAgreeButton));
        settle();
        assertTrue(fm.isFinishing());
        assertTrue(libraryTitles().containsAll(Arrays.asList("Also", "Found")));
    }

    /** In landscape the scan dialog, opened by finger, shows every book and font type whole; OK by finger scans. */
    @Test
    public void inLandscapeTheScanDialogShowsEveryType() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        Activity main = startMain();
        fb2(new File(Environment.getExternalStorageDirectory(), "deep"), "found.fb2", "Found");
        LibraryJobsTest.touch(main.findViewById(R.id.fabBookListActionsMenu));
        LibraryJobsTest.touch(main.findViewById(R.id.vgAddLocalBook));
        FileManagerActivity fm = (FileManagerActivity) follow();
        LibraryJobsTest.touch(fm.findViewById(R.id.searchNowIcon));
        android.app.Dialog dialog = tab(fm, FileScannerDialogFragment.class).getDialog();
        for (int grid : new int[] {R.id.filterFormatGrid, R.id.filterFontGrid}) {
            GridView types = dialog.findViewById(grid);
            assertEquals(types.getAdapter().getCount(), types.getChildCount());
            assertTrue(types.getChildAt(types.getChildCount() - 1).getBottom() <= types.getHeight());
        }
        View ok = dialog.findViewById(R.id.tvAgreeButton);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        assertTrue(at[1] + ok.getHeight() <= ok.getRootView().getHeight());
        LibraryJobsTest.touch(ok);
        assertTrue(libraryTitles().contains("Found"));
    }

    /** Back with a book chosen asks whether to add it; agreeing adds it and closes the manager. */
    @Test
    public void backWithSelectionOffersToAdd() throws Exception {
        Activity main = startMain();
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File chosen = fb2(docs, "chosen.fb2", "Chosen");
        FileManagerActivity fm = openFileManager(main);
        tapRow(tab(fm, DocumentsFileListFragment.class), chosen);
        settle();
        fm.onBackPressed();
        settle();
        assertFalse(fm.isFinishing());
        CloseFileManagerDialogFragment ask = tab(fm, CloseFileManagerDialogFragment.class);
        ask.getDialog().findViewById(R.id.tvAgreeButton).performClick();
        settle();
        assertTrue(fm.isFinishing());
        assertTrue(libraryTitles().contains("Chosen"));
    }

    /** In landscape, Back with a book chosen by finger: the close dialog shows OK and Cancel across the screen (its
     *  floating window had only their words' width, 74x70 px); Cancel by finger keeps the manager open, the book out,
     *  and its title leaves the selection. */
    @Test
    public void theCloseDialogShowsItsButtonsWide() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        File chosen = fb2(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "chosen.fb2", "Chosen");
        DocumentsFileListFragment documents = documentsByFinger(startMain());
        FileManagerActivity fm = (FileManagerActivity) documents.requireActivity();
        LibraryJobsTest.touch(rowView(documents, chosen));
        fm.onBackPressed();
        settle();
        android.app.Dialog ask = tab(fm, CloseFileManagerDialogFragment.class).getDialog();
        View cancel = ask.findViewById(R.id.tvCancelButton);
        assertTrue("Cancel " + cancel.getWidth() + " px wide", cancel.getWidth() > fm.getWindow().getDecorView().getWidth() / 2);
        LibraryJobsTest.touch(cancel);
        assertFalse(ask.isShowing() || fm.isFinishing() || libraryTitles().contains("Chosen"));
        assertEquals("My files", ((TextView) fm.findViewById(R.id.tvActionBarTitle)).getText().toString());
    }

    /** With every type unticked the scan cannot start; closing the dialog restores all types. */
    @Test
    public void scanNeedsAType() throws Exception {
        Activity main = startMain();
        fb2(new File(Environment.getExternalStorageDirectory(), "Books"), "waiting.fb2", "Waiting");
        FileManagerActivity fm = openFileManager(main);
        fm.findViewById(R.id.searchNowIcon).performClick();
        settle();
        FileScannerDialogFragment dialog = tab(fm, FileScannerDialogFragment.class);
        UserSettings settings = App.components.userSettingsProvider.get();
        for (int grid : new int[] {R.id.filterFormatGrid, R.id.filterFontGrid}) {
            GridView types = dialog.getDialog().findViewById(grid);
            for (int i = 0; i < types.getAdapter().getCount(); i++) {
                FileExtensionInfoListItem item = (FileExtensionInfoListItem) types.getAdapter().getItem(i);
                if (!Collections.disjoint(settings.loadFileFilterList(), item.getExtensionInfoList())) {
                    // a ticked type: untick it
                    types.getAdapter().getView(i, null, types).findViewById(R.id.trbFilterButton).performClick();
                }
            }
        }
        settle();
        dialog.getDialog().findViewById(R.id.tvAgreeButton).performClick();
        settle();
        assertFalse(fm.isFinishing());
        assertFalse(libraryTitles().contains("Waiting"));
        assertTrue(settings.loadFileFilterList().isEmpty());

        dialog.getDialog().findViewById(R.id.tvCancelButton).performClick();
        settle();
        assertEquals(FileExtensionInfo.values().length, settings.loadFileFilterList().size());
    }

    /** A search that finds nothing says so in the tab, and no line runs down the list from a filter. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchWithNoMatchSaysSo() throws Exception {
        FileManagerActivity fm = openFileManager(startMain());
        LibraryJobsTest.touch(fm.findViewById(R.id.imgRightIcon));
        EditText field = fm.findViewById(R.id.layoutSearchPanelFileManager).findViewById(R.id.edSearch);
        field.setText("nothing like it");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        View screen = fm.getWindow().getDecorView();
        assertTrue(texts(screen).contains(fm.getString(R.string.tvNoMatches)));
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        ViewGroup filters = fm.findViewById(R.id.rvFilterRecycler);
        for (int i = 0, y = shown.getHeight() - 10; i < filters.getChildCount(); i++) {
            // Under each filter's left edge, the bottom of the (empty) list is as plain as at the screen's edge.
            int x = filters.getChildAt(i).getLeft();
            assertEquals("under filter " + i, shown.getPixel(1, y), shown.getPixel(x, y));
        }
    }
}
