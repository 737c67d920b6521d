/*
 * Checks, under Robolectric with a plain Application, that the file picker's adapter treats a
 * click on a file and a click on a folder differently. The file's hash and path go to the
 * selection callback, while the folder goes to the folder listener.
 */
package com.zalratec.books.gui.adapters.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalratec.books.gui.adapters.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilePickerFileListAdapterTest {

    @Test
    public void clickOnAFileSelectsItAndClickOnAFolderOpensIt() {
        List<Map<Integer, String>> reportedSelections = new ArrayList<>();
        List<FolderListItem> openedFolders = new ArrayList<>();
        OnItemClickListener<FolderListItem> folderListener = (item, position) -> openedFolders.add(item);
        // The first argument false and the trailing null are passed as they stand. The selection
        // callback copies each map it gets, so later changes inside the adapter cannot alter what
        // was recorded.
        FilePickerFileListAdapter adapter = new FilePickerFileListAdapter(false,
                selectedItems -> reportedSelections.add(new HashMap<>(selectedItems)),
                folderListener, (item, position) -> { }, null);
        FolderListItem folder = new FolderListItem("Books", "/storage/Books", null);
        // The path's hashCode is passed to the item, and the assertions read the selection map
        // under getItemHash().
        FileListItem file = new FileListItem("novel", "/storage/novel.epub", FileExtensionInfo.EPUB,
                10, new Date(), "/storage/novel.epub".hashCode(), null);
        adapter.getItems().add(folder);
        adapter.getItems().add(file);

        // Clicks go through onItemClick by hash and path, file first. Only one selection report is
        // expected, so the folder click must not add one.
        adapter.onItemClick(file.getItemHash(), file.getFullPath());
        adapter.onItemClick(folder.getItemHash(), folder.getFullPath());

        assertEquals(1, reportedSelections.size());
        assertEquals("/storage/novel.epub", reportedSelections.get(0).get(file.getItemHash()));
        // Only the file is selected and the check still holds, so the listed folder does not count
        // toward all files being selected.
        assertTrue(adapter.isAllFilesSelected());
        assertEquals(1, openedFolders.size());
        assertSame(folder, openedFolders.get(0));
    }
}
