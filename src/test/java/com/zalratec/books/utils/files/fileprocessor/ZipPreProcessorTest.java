/*
 * Runs ZipPreProcessor.prepareFiles on archives built in a temporary folder and checks which books
 * come out unpacked and which errors are reported. The cases are a nested archive with an unlisted
 * type, an archive truncated partway through, and a path with no file behind it. Each test blocks
 * on the returned result with blockingGet before asserting, so all unpacking has finished.
 */
package com.zalratec.books.utils.files.fileprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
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
public class ZipPreProcessorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Pairs names[i] with contents[i], so contents needs at least as many elements as names.
     * Closing the ZipOutputStream also closes target and finishes the archive.
     */
    private static void zip(OutputStream target, String[] names, byte[][] contents) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(target)) {
            for (int i = 0; i < names.length; i++) {
                out.putNextEntry(new ZipEntry(names[i]));
                out.write(contents[i]);
            }
        }
    }

    /** An archive picked for import is unpacked, a nested archive too, other types are skipped. */
    @Test
    public void unpacksBooksFromNestedZipAndSkipsUnknownTypes() throws Exception {
        // The inner archive is built in memory so that its bytes can become an ordinary entry of
        // the outer one.
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        zip(inner, new String[]{"second.fb2"}, new byte[][]{"<FictionBook/>".getBytes(StandardCharsets.UTF_8)});
        File archive = tmp.newFile("books.zip");
        // The three entries cover a book, an archive to descend into, and an entry whose type the
        // import rejects.
        zip(new FileOutputStream(archive), new String[]{"first.epub", "inner.zip", "tool.exe"},
                new byte[][]{"PK-epub".getBytes(StandardCharsets.UTF_8), inner.toByteArray(), new byte[]{1}});

        UnpackProcessorResult result = ZipPreProcessor.INSTANCE.prepareFiles(
                Collections.singleton(archive.getPath()), Collections.emptySet(),
                Collections.singleton("epub"), false).blockingGet();

        Set<String> names = new HashSet<>();
        // Every unpacked file, including second.fb2 from the nested zip, must name the outer
        // archive as its parent and exist on disk.
        for (FileInfo info : result.getUnpackSuccessfullyFiles()) {
            names.add(new File(info.getFilePath()).getName());
            assertTrue(info.getFromArchive());
            assertEquals(archive.getPath(), info.getParentFilePath());
            assertTrue(new File(info.getFilePath()).isFile());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("first.epub", "second.fb2")), names);
        // Only tool.exe is an error, reported by its entry name. The nested inner.zip appears
        // neither as an error nor as an unpacked file.
        assertEquals(Collections.singletonList(
                new FileImportError(FileImportError.Type.UNSUPPORTED_EXTENSION, "tool.exe")), result.getErrorFiles());
    }

    /** An archive cut short, as a broken-off download leaves it: the whole book is imported, the cut one is not. */
    @Test
    public void importsTheWholeBookOfAnArchiveCutShortButNotTheCutOne() throws Exception {
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        zip(whole, new String[]{"first.epub", "second.fb2"}, new byte[][]{
                "PK-epub".getBytes(StandardCharsets.UTF_8), "<FictionBook/>".getBytes(StandardCharsets.UTF_8)});
        byte[] data = whole.toByteArray();
        File archive = tmp.newFile("cut.zip");
        // ISO-8859-1 maps each byte to one character, so indexOf gives the byte offset where the
        // name second.fb2 first occurs, in its local header. The file keeps that name plus 4 bytes
        // after it. For example, a name starting at byte 95 keeps 95 + 10 + 4 = 109 bytes. This
        // cuts off the rest of second.fb2's data and the whole central directory.
        Files.write(archive.toPath(), Arrays.copyOf(data,
                new String(data, StandardCharsets.ISO_8859_1).indexOf("second.fb2") + "second.fb2".length() + 4));

        UnpackProcessorResult result = ZipPreProcessor.INSTANCE.prepareFiles(
                Collections.singleton(archive.getPath()), Collections.emptySet(),
                Collections.singleton("epub"), false).blockingGet();

        Set<String> names = new HashSet<>();
        for (FileInfo info : result.getUnpackSuccessfullyFiles()) {
            names.add(new File(info.getFilePath()).getName());
        }
        // first.epub lies wholly before the cut and is unpacked, while the truncated second.fb2
        // must not appear. Errors are not checked here.
        assertEquals(Collections.singleton("first.epub"), names);
    }

    /** An archive that can't be read, here one gone before the import ran, is reported as not added. */
    @Test
    public void archiveThatCannotBeReadIsReportedAsNotAdded() throws Exception {
        // The File is only named, never created, so reading the archive fails.
        File archive = new File(tmp.getRoot(), "gone.zip");

        UnpackProcessorResult result = ZipPreProcessor.INSTANCE.prepareFiles(
                Collections.singleton(archive.getPath()), Collections.emptySet(),
                Collections.singleton("epub"), false).blockingGet();

        assertTrue(result.getUnpackSuccessfullyFiles().isEmpty());
        // The single error is FILE_IMPORT_FAILED with the archive's own path, not an entry name.
        assertEquals(Collections.singletonList(
                new FileImportError(FileImportError.Type.FILE_IMPORT_FAILED, archive.getPath())), result.getErrorFiles());
    }
}
