/*
 * Collects path-string helpers, MD5 hashing and blocking file I/O used around book files. Static
 * methods parse paths by their last '.' or '/' and test file state, while instance methods do the
 * copying and the text reading and writing. The copy and save methods all end in
 * writeStreamToFile, which creates the parent directory, copies in 1024-byte chunks and closes
 * both streams. copyStreamDataToFile and the two-argument saveStringToFile turn I/O errors into a
 * false result, while the three-argument saveStringToFile lets the caller choose. closeClosable is
 * the shared quiet closer for readers and streams.
 */
package com.zalratec.books.utils.files;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class FileUtils {

    /**
     * Hashes the path string itself, not the file's bytes, and appends the length in decimal. A
     * path whose hash is 32 hex characters, with length 1200, gives those 32 characters followed
     * by "1200". The same file moved to another path therefore gets a different value.
     */
    public static String calculateBookHash(@NonNull final String filePath, final long fileLength) {
        return getStringMD5(filePath) + fileLength;
    }

    @Nullable
    public static String getFileExtension(@NonNull String filePath) {
        // Uses the last dot anywhere in the path, so "Books/Novel.PDF" gives "PDF", "notes." gives
        // an empty string, and a path with no dot gives null.
        int extensionIndex = filePath.lastIndexOf(".");
        return extensionIndex >= 0 ? filePath.substring(extensionIndex + 1) : null;
    }

    @NonNull
    public static String getFileMD5(@NonNull File file) throws IOException {
        // try-with-resources closes the stream even when hashing throws; DigestUtils reads the
        // whole stream, and Hex turns the 16-byte digest into 32 lowercase hex characters.
        try (InputStream is = new FileInputStream(file)) {
            return new String(Hex.encodeHex(DigestUtils.md5(is)));
        }
    }

    public static String getFileNameOnly(@NonNull String filePath) {
        // Keeps what follows the last '/', so "books/a/c.epub" gives "c.epub"; only '/' counts as
        // a separator, and a path without one comes back unchanged.
        int extensionIndex = filePath.lastIndexOf("/");
        return extensionIndex >= 0 ? filePath.substring(extensionIndex + 1) : filePath;
    }

    @NonNull
    public static String getStringMD5(@NonNull String stringToHash) {
        // DigestUtils.md5(String) hashes the UTF-8 bytes of the string, giving the same 32
        // lowercase hex characters for the same text on any device.
        return new String(Hex.encodeHex(DigestUtils.md5(stringToHash)));
    }

    public static boolean hasWriteAccess(@NonNull String storagePath) {
        File directory = new File(storagePath);
        // True only when the path exists and is both readable and writable; it is not checked to
        // be a directory.
        return directory.exists() && (directory.canRead() && directory.canWrite());
    }

    public static boolean isFileExist(@NonNull String filePath) {
        File file = new File(filePath);
        // Directories and hidden files count as absent, even when they exist.
        return file.exists() && file.isFile() && !file.isHidden();
    }

    public static boolean isFileFromProvidedExtensions(String fileName, Set<String> fileExtensions) {
        boolean fileHasProperExtension = false;

        // Matching ignores case on both sides, and the set holds extensions without the dot, so
        // "Book.EPUB" matches {"epub"}; a name without a dot never matches.
        String fileExtension = getFileExtension(fileName);
        if (fileExtension != null) {
            Set<String> lowercaseFileExtensions = new HashSet<>();
            for (String extension : fileExtensions) {
                lowercaseFileExtensions.add(extension.toLowerCase());
            }
            fileHasProperExtension = lowercaseFileExtensions.contains(fileExtension.toLowerCase());
        }

        return fileHasProperExtension;
    }

    /**
     * Walks depth-first and returns only non-directory entries, with each subdirectory's files
     * inserted where that subdirectory appears in listFiles order. A path that is not a readable
     * directory yields an empty list, and so does a directory whose listing returns null.
     */
    @NonNull
    public static List<File> listFilesRecursively(File dir) {
        List<File> files = new ArrayList<>();
        if (dir.isDirectory() && dir.canRead()) {
            File[] filesOnCurrentDir = dir.listFiles();
            if (filesOnCurrentDir == null) {
                return files;
            }
            for (File file : filesOnCurrentDir) {
                if (file.isDirectory()) {
                    files.addAll(listFilesRecursively(file));
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }

    @NonNull
    public static String lowerExtensionCase(@NonNull String filePath) {
        int extensionIndex = filePath.lastIndexOf(".");
        // Lowercases only the part after the last dot, so "Books/Novel.PDF" becomes
        // "Books/Novel.pdf"; without a dot the path is returned as is.
        String extensionLowerCase = extensionIndex >= 0 ? filePath.substring(extensionIndex + 1).toLowerCase() : "";
        return filePath.lastIndexOf(".") >= 0
                ? filePath.substring(0, filePath.lastIndexOf('.') + 1) + extensionLowerCase
                : filePath;
    }

    public static String trimFileExtension(@NonNull String filePath) {
        int extensionIndex = filePath.lastIndexOf(".");
        // The dot must sit past index 0, so ".nomedia" stays whole while "a.b.epub" becomes "a.b".
        return extensionIndex > 0 ? filePath.substring(0, extensionIndex) : filePath;
    }

    public static String trimFileName(@NonNull String filePath) {
        int fileNameIndex = filePath.lastIndexOf("/");
        // Cuts at the last '/', so "/sdcard/x.pdf" gives "/sdcard", but "/x.pdf" has its only
        // slash at index 0 and is returned unchanged.
        return fileNameIndex > 0 ? filePath.substring(0, fileNameIndex) : filePath;
    }

    public boolean checkFileExtension(@NonNull File file, @NonNull Set<String> extensionsList) {
        // Uppercasing with Locale.US keeps the match stable under locales with special case rules.
        // The '.' prefix means a file named just "EPUB" does not match extension "epub", while
        // "a.epub" does.
        String fileName = file.getName().toUpperCase(Locale.US);

        for (String currentExtension : extensionsList) {
            if (fileName.endsWith("." + currentExtension.toUpperCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    @WorkerThread
    public boolean copyFile(@NonNull FileDescriptor fileDescriptor, @NonNull String newFilePath) {
        // writeStreamToFile closes the stream built on the descriptor, and any copy error yields
        // false.
        return copyStreamDataToFile(new FileInputStream(fileDescriptor), newFilePath);
    }

    public boolean copyStreamDataToFile(InputStream inputStream, @NonNull String newFilePath) {
        boolean dataCopiedSuccessfully;
        try {
            // Passing false makes writeStreamToFile rethrow I/O errors so they land here and
            // become false; a null stream or a parent directory that cannot be made also gives
            // false.
            dataCopiedSuccessfully = writeStreamToFile(inputStream, newFilePath, false);
        } catch (IOException e) {
            dataCopiedSuccessfully = false;
        }
        return dataCopiedSuccessfully;
    }

    public void createDirIfNotExists(@NonNull String directoryPath) {
        // The result of directory creation is discarded, so callers cannot tell whether it worked.
        ensureDirectoryExists(new File(directoryPath));
    }

    public void deleteFilesWithTargetPrefix(File dir, String prefix) {
        if (!dir.exists()) {
            return;
        }

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File currentFile : files) {
                    // Matches the prefix anywhere in the name, not only at the start, looks one
                    // level deep and ignores each delete result; File.delete does not remove a
                    // non-empty directory.
                    if (currentFile.getName().contains(prefix)) {
                        currentFile.delete();
                    }
                }
            }
        }
    }

    public boolean ensureDirectoryExists(@NonNull File directory) {
        boolean dirCreatedWithSuccess = true;
        // An existing path counts as success even if it is a regular file; otherwise mkdirs also
        // creates missing parents, and its result is returned.
        if (!directory.exists()) {
            dirCreatedWithSuccess = directory.mkdirs();
        }
        return dirCreatedWithSuccess;
    }

    @Nullable
    public File findFileWithTargetPrefix(File dir, String prefix) {
        File imageFile = null;
        // Returns the first entry whose name contains the prefix, in listFiles order, which File
        // does not guarantee to be sorted; null when the directory cannot be listed or nothing
        // matches.
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }

        for (File currentFile : files) {
            if (currentFile.getName().contains(prefix)) {
                imageFile = currentFile;
                break;
            }
        }
        return imageFile;
    }

    public ParcelFileDescriptor getFileDescriptor(String filePath) throws IOException {
        File file = new File(filePath);

        if (!file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(file);
            int n = 0;
            byte[] buffer = new byte[1024];
            while (n != -1) {
                n = fis.read(buffer);
                fos.write(buffer, 0, n);
            }
            fis.close();
            fos.close();
        }
        // The descriptor is opened read-only and the caller must close it.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    public boolean isFileCanBeRead(@Nullable String filePath) {
        boolean canBeRead = false;

        if (filePath != null) {
            File file = new File(filePath);
            // A null path, a missing path, an unreadable path and a directory all give false.
            if (file.exists() && file.canRead() && !file.isDirectory()) {
                canBeRead = true;
            }
        }
        return canBeRead;
    }

    @Nullable
    @WorkerThread
    public String readStringFromFile(@NonNull String filePath) {
        BufferedReader reader = null;
        File file = new File(filePath);
        StringBuilder text = null;

        try {
            // text stays null when the path is not a readable regular file, so the method returns
            // null for it, while an empty file gives an empty string.
            if (file.isFile() && file.exists() && file.canRead()) {
                text = new StringBuilder();
                // InputStreamReader without a charset decodes with the platform default.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line;

                while ((line = reader.readLine()) != null) {
                    text.append(line);
                    // Every line, the last included, gets a "\n", so a file holding "a\r\nb" is
                    // read back as "a\nb\n".
                    text.append("\n");
                }
            }
        } catch (IOException e) {
            // a read failure returns null, as for an unreadable file
            text = null;
        } finally {
            // The reader is closed on both the success and the error path; it is still null if the
            // file check failed, which closeClosable accepts.
            closeClosable(reader);
        }
        return text != null ? text.toString() : null;
    }

    @WorkerThread
    public boolean saveStringToFile(@NonNull String text, @NonNull String filePath) {
        InputStream text2InputStream;
        // StandardCharsets is unavailable before KitKat, so on those versions the platform default
        // charset encodes the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            text2InputStream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        } else {
            text2InputStream = new ByteArrayInputStream(text.getBytes());
        }
        // Any I/O failure is reported as false rather than thrown.
        return copyStreamDataToFile(text2InputStream, filePath);
    }

    @WorkerThread
    public boolean copyFile(@NonNull String initialDir, @NonNull String targetDir, @NonNull String fileName) {
        // Both paths join the directory and the name with the platform separator. A missing source
        // leaves the stream null, which writeStreamToFile turns into false without touching the
        // target.
        String targetPath = targetDir + File.separator + fileName;
        String initPath = initialDir + File.separator + fileName;
        FileInputStream streamFromImageFile = null;

        try {
            streamFromImageFile = new FileInputStream(initPath);
        } catch (FileNotFoundException e) {
        }

        return copyStreamDataToFile(streamFromImageFile, targetPath);
    }

    @WorkerThread
    public boolean saveStringToFile(@NonNull String text, @NonNull String filePath, boolean ignoreExceptions)
            throws IOException {
        InputStream text2InputStream;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            text2InputStream = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        } else {
            text2InputStream = new ByteArrayInputStream(text.getBytes());
        }
        // With ignoreExceptions true an I/O error returns false; with false it is thrown to the
        // caller.
        return writeStreamToFile(text2InputStream, filePath, ignoreExceptions);
    }

    public final boolean writeStreamToFile(@Nullable InputStream inputStream,
                                           @NonNull String filePath,
                                           boolean ignoreExceptions) throws IOException {
        FileOutputStream outputStream = null;
        boolean writtenWithSuccess = false;
        try {
            // A null stream skips all work and returns false.
            if (inputStream != null) {
                File newFile = new File(filePath);
                // The parent folder is created before the output is opened; if that fails, false
                // is returned and the finally block still closes the input stream.
                if (!ensureDirectoryExists(newFile.getParentFile())) {
                    return false;
                }

                // FileOutputStream without append truncates an existing file, so the copy replaces
                // earlier contents.
                outputStream = new FileOutputStream(newFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                // Success is set only after every chunk is written and flushed, so an error
                // mid-copy leaves a partial file and a false or thrown result.
                writtenWithSuccess = true;
            }
        } catch (IOException e) {
            if (!ignoreExceptions) {
                throw e;
            }
        } finally {
            // Both streams are closed here whatever happened, so callers hand ownership of
            // inputStream to this method.
            closeClosable(inputStream);
            closeClosable(outputStream);
        }
        return writtenWithSuccess;
    }

    /**
     * Close failures are swallowed, and null is allowed, so finally blocks can call this on
     * streams that were never opened.
     */
    public void closeClosable(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }
}
