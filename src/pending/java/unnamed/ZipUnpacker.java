/*
 * Lists and unpacks ZIP archives, by default into a folder under the public Downloads directory.
 * listZipEntries and findFilesWithExtension read entry names through ZipFile. unzipArchive streams
 * entries through its own ZipReader and picks or clears a target folder from its flags. It writes
 * each entry that stays inside that folder and returns the target path with the names of entries
 * refused for their extension. Listing errors are swallowed, while I/O and runtime errors during
 * unpacking close the reader and are rethrown.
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
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ZipUnpacker {
    /**
     * Fixed at class load: the default unpack root inside the public Downloads directory.
     */
    public static final String unpackDirectory;

    static {
        String path = (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "solrira_unpacked_books")).getPath();
        Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
        unpackDirectory = path;
    }

    /**
     * Any failure opening or reading the archive returns the names gathered so far, possibly none,
     * instead of throwing.
     */
    public static ArrayList listZipEntries(File archiveFile) {
        ArrayList filePaths;
        String fileName;
        filePaths = new ArrayList();
        try (ZipFile zipFile = new ZipFile(archiveFile)) {
            Enumeration entries = zipFile.entries();

            Intrinsics.checkNotNullExpressionValue(entries, "entries(...)");
            while (entries.hasMoreElements()) {
                Object next = entries.nextElement();
                Intrinsics.checkNotNullExpressionValue(next, "nextElement(...)");
                fileName = ((ZipEntry) next).getName();
                Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");

                filePaths.add(fileName);
            }
        } catch (Exception e) {
            archiveFile.getAbsolutePath();
        }
        return filePaths;
    }

    /**
     * Keeps names ending in a dot plus the extension, with case ignored, so extension epub keeps
     * Book.EPUB but not bookepub. An unreadable archive gives an empty list, not null.
     */
    public static final ArrayList findFilesWithExtension(String sourcePath, String extension) {
        Intrinsics.checkNotNullParameter(sourcePath, "sourcePath");
        Intrinsics.checkNotNullParameter(extension, "extension");
        try {
            ArrayList mList = listZipEntries(new File(sourcePath));
            ArrayList destination = new ArrayList();
            for (Object variable : mList) {
                if (StringSearch.endsWithIgnoreCase((String) variable, '.' + extension, true)) {
                    destination.add(variable);
                }
            }
            return destination;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * A name whose extension comes back null counts as unsupported.
     */
    public static final boolean isSupportedFormat(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        String extension = FileHelper.getExtension(fileName);
        return extension != null && SupportedFormats.isSupported(extension);
    }

    /**
     * Canonical paths resolve '..' segments and symbolic links before comparing. The trailing
     * separator stops a sibling such as /data/books2 from counting as inside /data/books.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Returns the first of baseDir, then baseDir plus Args.formatIndex of 1, 2 and so on, that is
     * not an existing directory; a plain file at the path still counts as free.
     */
    public static String findAvailableDirectory(String baseDir, Integer startSuffix) {
        File dir;
        boolean exists;

        String path = Args.newBuilder(baseDir).append(startSuffix != null ? Args.formatIndex(startSuffix, "-") : "").toString();
        dir = new File(path);
        exists = dir.exists();

        if (exists != true || dir.isDirectory() != true) {
            return path;
        } else {
            return findAvailableDirectory(baseDir, startSuffix != null ? startSuffix + 1 : 1);
        }
    }

    /**
     * Settles the target folder from the flags, then reads entries until nextEntry returns null or
     * throws, both of which end normally with a ZipResult. The suffix flag applies only with
     * createSubfolder, and makeUnique only without overwriteExisting.
     */
    public static ZipResult unzipArchive(String zipFilePath, String targetPath, Set allowedExtensions, boolean createSubfolder, boolean overwriteExisting, boolean addSolriraSuffix, boolean makeUnique) throws IOException {
        Intrinsics.checkNotNullParameter(zipFilePath, "zipFilePath");
        File zFile;
        ZipEntryHeader entry;
        File entryFile;
        boolean flag;
        File parentFile;
        FileOutputStream fileStream;
        FileInputStream fis;
        ZipReader pack;
        zFile = new File(zipFilePath);
        fis = new FileInputStream(zFile);
        ZipSettings settings = new ZipSettings(14);
        pack = new ZipReader();
        pack.headerReader = new HeaderReader(6);
        pack.crc = new CRC32();
        pack.entryFinished = false;
        pack.closed = false;
        pack.input = new PushbackInputStream(fis, 4096);
        pack.settings = settings;
        try {
        String suffix, parentPath;
        parentPath = unpackDirectory;
        if (createSubfolder) {
            // With targetPath given, the folder is targetPath, a separator and the archive's file
            // name. Without it, the archive's absolute path minus the device storage prefix is
            // joined onto the unpack root.
            if (targetPath == null || (suffix = Args.newBuilder(targetPath).append(File.separator).append(zFile.getName()).toString()) == null) {
                String absolutePath = zFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                targetPath = StringConcat.join(parentPath, StringSearch.removePrefix(absolutePath, "/storage/emulated/0"));
            } else {
                targetPath = suffix;
            }
            if (addSolriraSuffix) {
                targetPath = StringConcat.join(targetPath, "_solrira");
            }
        } else if (targetPath == null) {
            targetPath = parentPath;
        }

        if (overwriteExisting) { //delete the existing target
            File mFile = new File(targetPath);
            // Only an existing target that is readable and writable is deleted; otherwise its old
            // contents stay and same-named files are overwritten.
            if (mFile.exists() && mFile.canRead() && mFile.canWrite() == true) {
                FileDeleter.deleteRecursively(mFile);
            }
        } else if (makeUnique) { //increment file name
            targetPath = findAvailableDirectory(targetPath, null);
        }
        byte[] dataVal;
        dataVal = new byte[8192];

        ArrayList fileNames;
        fileNames = new ArrayList();
        while (true) {
            // A failing nextEntry is treated as the end of the archive, so a damaged archive still
            // returns what was written before the failure.
            try {
                entry = pack.nextEntry();
            } catch (IOException ex) {
                entry = null;
            }
            if (entry != null) {
                String eName = entry.fileName;
                Intrinsics.checkNotNullExpressionValue(eName, "getFileName(...)");
                if (!StringSearch.startsWith(eName, "__MACOSX/")) {
                    String entryPath;
                    if ((entryPath = entry.fileName) == null) {
                        entryPath = "";
                    }
                    entryFile = new File(targetPath, entryPath);
                    // Entries whose resolved path leaves the target folder, such as names with ../
                    // segments, are skipped without being written or reported.
                    if (!isInsideDirectory(new File(targetPath), entryFile)) {
                        continue;
                    }

                    String fileNam = entry.fileName;
                    Intrinsics.checkNotNullExpressionValue(fileNam, "getFileName(...)");

                    // Names ending in the separator are directory entries and are passed over
                    // here.
                    if (!StringSearch.endsWith(fileNam, File.separatorChar)) {
                        // With an extension filter, a file entry outside the allowed set is
                        // reported by its bare name, and any existing file at that path is
                        // deleted.
                        if (allowedExtensions != null && entryFile.isDirectory() != true) {
                            if (FileHelper.hasExtensionIn(entryFile.getAbsolutePath(), allowedExtensions) != true) {
                                String name = entryFile.getName();
                                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                                fileNames.add(name);
                                entryFile.delete();
                                continue;
                            }
                        }

                        // Folder entries need the folder itself and file entries need their
                        // parent. If that folder is missing and mkdirs fails, the
                        // FileNotFoundException aborts the whole unpack through the outer catch.
                        if (entry.isDirectory) {
                            parentFile = entryFile;
                        } else {
                            parentFile = entryFile.getParentFile();
                        }
                        flag = parentFile.isDirectory();
                        if (flag != true && parentFile.mkdirs() != true) {
                            String absolutePath2 = parentFile.getAbsolutePath();
                            throw new FileNotFoundException("Failed to ensure directory: " + absolutePath2);
                        }

                        if (entry.isDirectory != true) {
                            fileStream = new FileOutputStream(entryFile);
                            try {
                                while (true) {
                                    int count = pack.read(dataVal, 0, 8192);
                                    if (count == -1) {
                                        break;
                                    } else {
                                        fileStream.write(dataVal, 0, count);
                                    }
                                }
                            } catch (Throwable e) {
                                // a read error removes the partly written file; the next entry follows
                                entryFile.delete();
                            } finally {
                                // A flush or close failure here also aborts the unpack.
                                fileStream.flush();
                                fileStream.close();
                            }
                        }
                    }
                }
            } else {
                try {
                    pack.close();
                } catch (IOException ex) {
                }
                // Close errors are ignored at this point because every entry has already been
                // written.
                return new ZipResult(targetPath, fileNames);
            }
        }
        } catch (IOException | RuntimeException e) {
            // The reader is closed, ignoring close errors, and the same exception is rethrown.
            try {
                pack.close();
            } catch (IOException ex) {
            }
            throw e;
        }
    }
}
