/*
 * Zip helpers for an app's unpacked book archives: list entry names, filter them by extension,
 * check a file's extension, choose a target folder and extract. extractZip works out the target
 * path from its flags, reads entries one at a time with ZipReader, and writes each accepted entry
 * under that target. Entries that fail the extension filter are recorded by name and returned in
 * the UnpackResult with the target path.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ZipUtils {
    /**
     * Default extraction root: a fixed subfolder of the public Downloads directory, fixed when the
     * class loads.
     */
    public static final String unpackedBooksDir;

    static {
        String path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "solrira_unpacked_books").getPath();
        unpackedBooksDir = path;
    }

    /**
     * Returns the entry names in archive order; if the file can't be opened or read, it returns
     * whatever names were collected before the failure, which may be an empty list.
     */
    public static ArrayList listZipEntries(File file) {
        ArrayList arrayList = new ArrayList();
        try (ZipFile zipFile = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry nextElement = entries.nextElement();
                String name = nextElement.getName();
                arrayList.add(name);
            }
        } catch (Exception unused) {
            file.getAbsolutePath();
        }
        return arrayList;
    }

    /**
     * Keeps entry names that end in "." plus the extension, ignoring case, so "book.EPUB" matches
     * "epub"; returns null if anything throws.
     */
    public static final ArrayList listFilesWithExtension(String sourcePath, String extension) {
        try {
            ArrayList zipEntries = listZipEntries(new File(sourcePath));
            ArrayList arrayList = new ArrayList();
            Iterator it = zipEntries.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (StringUtils2.endsWithIgnoreCase((String) next, "." + extension, true)) {
                    arrayList.add(next);
                }
            }
            return arrayList;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * A name with no extension is rejected; otherwise AngleUtils.isZipFile decides based on the
     * extension alone.
     */
    public static final boolean isSupportedFormat(String fileName) {
        String extension;
        extension = IoUtils.getExtension(fileName);
        boolean isZipFile = false;
        if (extension == null) {
            return false;
        }
        isZipFile = AngleUtils.isZipFile(extension);
        return isZipFile;
    }


    /**
     * Starting with num null, it adds a number built from num and "-" to the name, and calls
     * itself again with 1, 2 and so on while the result is an existing directory; a regular file
     * with that name is accepted.
     */
    public static String uniqueFileName(String str, Integer num) {
        String concat = StringHelpers.newBuilder(str).append(num != null ? StringHelpers.appendInt(num, "-") : "").toString();
        File file = new File(concat);
        return (!file.exists() || !file.isDirectory()) ? concat : uniqueFileName(str, num == null ? (Integer) 1 : Integer.valueOf(num.intValue() + 1));
    }

    /**
     * z puts the output in a folder named after the archive, z3 adds a suffix to that folder, z2
     * prepares an existing folder, and z4 picks a unique name; set, if not null, limits which
     * extensions are written.
     */
    public static UnpackResult extractZip(String str, String str2, Set set, boolean z, boolean z2, boolean z3, boolean z4) throws IOException {
        File file = new File(str);
        FileInputStream fileInputStream = new FileInputStream(file);
        ForwardingAdapter adapter = new ForwardingAdapter();
        ZipReader zipReader = new ZipReader();
        // The reader is set up field by field, with a 4096-byte pushback buffer over the file
        // stream and a fresh CRC32.
        zipReader.headerReader = new EntryHeaderReader(1);
        zipReader.crc = new CRC32();
        zipReader.closed = false;
        zipReader.entryDone = false;
        zipReader.inputStream = new PushbackInputStream(fileInputStream, 4096);
        zipReader.options = null;
        zipReader.adapter = adapter;
        try {
        if (z) {
            if (str2 == null) {
                    String absolutePath = file.getAbsolutePath();
                    // With no target given, the archive's absolute path, minus the
                    // "/storage/emulated/0" prefix, is joined onto the default root.
                    str2 = StringConcat.join(unpackedBooksDir, StringUtils2.removePrefix(absolutePath, "/storage/emulated/0"));
            } else {
                str2 = StringHelpers.newBuilder(str2).append(File.separator).append(file.getName()).toString();
            }
            if (z3) {
                str2 = StringConcat.join(str2, "_solrira");
            }
        } else if (str2 == null) {
            str2 = unpackedBooksDir;
        }
        // z2 takes priority: z4 only picks a unique name when z2 is false.
        if (z2) {
            File file2 = new File(str2);
            if (file2.exists() && file2.canRead() && file2.canWrite()) {
                FileOps.ensureWritable(file2);
            }
        } else if (z4) {
            str2 = uniqueFileName(str2, (Integer) null);
        }
        byte[] bArr = new byte[8192];
        ArrayList arrayList = new ArrayList();
        // The trailing separator makes the containment check below exact, so a sibling folder
        // whose name starts with the target's name does not pass.
        String targetPath = new File(str2).getCanonicalPath() + File.separator;
        while (true) {
            CacheEntry cacheEntry = null;
            try {
                // A read error is treated like the end of the archive, so extraction stops and
                // returns what has been done so far.
                cacheEntry = zipReader.readNextEntry();
            } catch (IOException ignored) {
            }
            if (cacheEntry == null) {
                try {
                    zipReader.close();
                } catch (IOException ignored) {
                }
                return new UnpackResult(str2, arrayList);
            }
            String key = cacheEntry.key;
            // Mac resource-fork entries are skipped, and so are names ending in the separator
            // character.
            if (!StringUtils2.startsWith(key, "__MACOSX/")) {
                File file3 = new File(str2, cacheEntry.key != null ? cacheEntry.key : "");
                String key2 = cacheEntry.key;
                if (!StringUtils2.endsWith(key2, File.separatorChar)) {
                    // Skip entries that resolve outside the target directory
                    if (!file3.getCanonicalPath().startsWith(targetPath)) {
                        continue;
                    }
                    // Entries that pass the filter are written; an entry with a disallowed
                    // extension has its name recorded and any existing file at its path deleted.
                    if (set == null || file3.isDirectory() || IoUtils.isExtensionInSet(file3.getAbsolutePath(), set)) {
                        // A ready entry is treated as a directory to create itself; otherwise only
                        // its parent folder is created.
                        File parentFile = cacheEntry.ready ? file3 : file3.getParentFile();
                        if (parentFile.isDirectory() || parentFile.mkdirs()) {
                            if (!cacheEntry.ready) {
                                FileOutputStream fileOutputStream = new FileOutputStream(file3);
                                try {
                                    while (true) {
                                        int read2 = zipReader.read(bArr, 0, 8192);
                                        if (-1 == read2) {
                                            break;
                                        }
                                        fileOutputStream.write(bArr, 0, read2);
                                    }
                                } catch (Throwable e) {
                                    file3.delete();
                                } finally {
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                }
                            }
                        } else {
                            throw new FileNotFoundException("Failed to ensure directory: " + parentFile.getAbsolutePath());
                        }
                    } else {
                        String name = file3.getName();
                        arrayList.add(name);
                        file3.delete();
                    }
                }
            }
        }
        } catch (IOException | RuntimeException e) {
            try {
                zipReader.close();
            } catch (IOException ex) {
            }
            throw e;
        }
    }
}
