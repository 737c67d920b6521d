/*
 * Reads content through the ContentResolver, either copying what a URI points at to a file path or
 * reading it as text. Both paths open a read-only ParcelFileDescriptor and close it when done. A
 * null URI, a null descriptor or an unwritable directory gives null, while the
 * FileNotFoundException from openFileDescriptor passes to the caller. The methods do blocking I/O
 * and are marked for a worker thread.
 */
package com.zalratec.books.utils.files;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUriResolver {

    public final Context context;
    public final FileUtils fileUtils;

    public FileUriResolver(@NonNull Context context, @NonNull FileUtils fileUtils) {
        this.context = context;
        this.fileUtils = fileUtils;
    }

    /**
     * Copies the content the URI points at to the given path.
     *
     * @param uri          URI pointing at some content to store
     * @param expectedPath destination path of the copy
     * @return the destination path if the copy was successful, null otherwise
     */
    @WorkerThread
    @Nullable
    public String fetchFileByUri(@Nullable Uri uri,
                                 @NonNull String expectedPath) throws FileNotFoundException {
        String path = null;

        if (uri != null) {
            File file = new File(expectedPath);
            File parentDirectory = file.getParentFile();

            if (parentDirectory != null) {
                // The directory is checked after ensureDirectoryExists(), so a failed creation or
                // a read-only location yields null instead of a failed copy.
                fileUtils.ensureDirectoryExists(parentDirectory);

                if (parentDirectory.exists() && parentDirectory.canWrite()) {
                    ContentResolver cr = context.getContentResolver();
                    ParcelFileDescriptor descriptor = cr.openFileDescriptor(uri, "r");
                    if (descriptor != null) {
                        FileDescriptor fd = descriptor.getFileDescriptor();

                        // The expected path is returned only when copyFile reports success;
                        // otherwise the result stays null, and the descriptor is closed either
                        // way.
                        if (fileUtils.copyFile(fd, expectedPath)) {
                            path = expectedPath;
                        }
                        fileUtils.closeClosable(descriptor);
                    }
                }
            }
        }

        return path;
    }

    @WorkerThread
    @Nullable
    public String getFileContents(@Nullable File file) throws FileNotFoundException {
        String contents = null;
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            contents = getFileContentsByUri(uri);
        }
        return contents;
    }

    @WorkerThread
    @Nullable
    public String getFileContentsByUri(@Nullable Uri uri) throws FileNotFoundException {
        String contents = null;
        if (uri != null) {
            ContentResolver cr = context.getContentResolver();
            ParcelFileDescriptor descriptor = cr.openFileDescriptor(uri, "r");
            if (descriptor != null) {
                FileDescriptor fd = descriptor.getFileDescriptor();

                StringBuilder builder = null;
                BufferedReader reader = null;
                try {
                    // An invalid descriptor leaves the builder null, so the result is null rather
                    // than an empty string.
                    if (fd.valid()) {
                        builder = new StringBuilder();
                        // InputStreamReader uses the platform default charset, which is UTF-8 on
                        // Android.
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(fd)));
                        String line;
                        // readLine() drops line endings and each line gets a \n back, so CRLF text
                        // comes out with LF only and a text without a final newline gains one,
                        // e.g. a\r\nb becomes a\nb\n.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                            builder.append("\n");
                        }
                    }
                } catch (IOException e) {
                    // A read failure gives no contents rather than a partial text
                    builder = null;
                } finally {
                    // The reader is closed before the descriptor that holds the underlying file
                    // descriptor.
                    fileUtils.closeClosable(reader);
                    fileUtils.closeClosable(descriptor);
                }

                if (builder != null) {
                    contents = builder.toString();
                }
            }
        }
        return contents;
    }
}
