/*
 * Checks under Robolectric that ZipHelper picks out the entries of a zip by extension and then
 * extracts one named entry beneath a base folder. The extracted bytes must match what was written.
 */
package com.zalratec.books.utils.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipHelperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsAndExtractsABookFromAZip() throws Exception {
        File zip = tmp.newFile("books.zip");
        // Closing the stream at the end of the try block writes the zip's central directory, so
        // the archive is complete before ZipHelper reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("tale.fb2"));
            out.write("<FictionBook/>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("notes.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        // Of the two entries only tale.fb2 ends in fb2, so notes.txt must not appear in the list.
        assertEquals(Collections.singletonList("tale.fb2"),
                ZipHelper.getZipFileListByExtension(zip.getPath(), "fb2"));

        File base = tmp.newFolder("unpacked");
        assertTrue(ZipHelper.INSTANCE.extractFileFromZip("tale.fb2", zip.getPath(), base.getPath()));
        // The expected location is the base folder followed by the zip's full path, then the entry
        // name. For example, base /t/unpacked and zip /t/books.zip give
        // /t/unpacked/t/books.zip/tale.fb2.
        File out = new File(base.getPath() + zip.getPath(), "tale.fb2");
        assertEquals("<FictionBook/>", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }
}
