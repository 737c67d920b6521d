/*
 * Checks that the file manager's type filter strip hides the files of one type and keeps the
 * others. The test writes an fb2 book and a plain text file into the public Documents folder and
 * opens the file manager from the main activity. It then finds the strip's chip labelled "fb2/3",
 * clicks it, and compares the Documents tab's file names before and after the click.
 */
package com.zalratec.books.files;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.FileManagerActivity;
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem;
import com.zalratec.books.gui.fragments.filemanager.DocumentsFileListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileTypeFilterTest {

    /** A tap on a type in the file manager's filter strip takes that type's files off the lists. */
    @Test
    public void untickedTypeLeavesTheList() throws Exception {
        Activity main = FileManagerJobTest.startMain();
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        FileManagerJobTest.fb2(docs, "story.fb2", "Story");
        // The text file is the control: it must still be listed after the fb2 chip is clicked,
        // which shows that only the chosen type is filtered out.
        Files.write(new File(docs, "notes.txt").toPath(), "Notes".getBytes(StandardCharsets.UTF_8));

        FileManagerActivity fm = FileManagerJobTest.openFileManager(main);
        DocumentsFileListFragment documents = FileManagerJobTest.tab(fm, DocumentsFileListFragment.class);
        assertTrue(names(documents).contains("story.fb2"));
        assertTrue(names(documents).contains("notes.txt"));

        RecyclerView strip = fm.findViewById(R.id.rvFilterRecycler);
        View fb2 = null;
        // The loop stops at the first child whose chip label reads "fb2/3", and skips children
        // without a filter button. Only children the RecyclerView has laid out are searched, so
        // the chip must be among the attached views.
        for (int i = 0; i < strip.getChildCount() && fb2 == null; i++) {
            View chip = strip.getChildAt(i).findViewById(R.id.trbFilterButton);
            if (chip != null && "fb2/3".equals(((TextView) chip.findViewById(R.id.tvButtonText)).getText().toString())) {
                fb2 = chip;
            }
        }
        assertNotNull("the strip shows the fb2 type", fb2);
        fb2.performClick();
        // The looper is paused, so settle runs after the click and before the adapter's items are
        // read again.
        FileManagerJobTest.settle();

        assertFalse(names(documents).contains("story.fb2"));
        assertTrue(names(documents).contains("notes.txt"));
    }

    /**
     * Returns the bare file names, without folders, in adapter order, so the checks can match
     * "story.fb2" without knowing the Documents path.
     */
    private static List<String> names(DocumentsFileListFragment tab) {
        List<String> names = new ArrayList<>();
        for (FileManagerListItem item : tab.fileListAdapter.getItems()) {
            names.add(new File(item.getFullPath()).getName());
        }
        return names;
    }
}
