/*
 * Writes a book's cover bitmap to a new JPEG file inside a given cover directory and returns that
 * file, or the null result the bitmap helper may give. The file name is the book file's name plus
 * a random UUID and ".jpg", so each save yields a fresh path instead of overwriting an earlier
 * cover.
 */
package com.zalratec.books.data.book;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalratec.books.utils.BitmapUtils;

import java.io.File;
import java.util.UUID;

public class BookCoverManager {
    public static final String TAG = BookDetailsCollector.class.getSimpleName();
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    @NonNull
    public final BitmapUtils bitmapUtils = new BitmapUtils();

    @WorkerThread
    @Nullable
    public File saveCoverPageFile(@NonNull String bookFilePath, @NonNull Bitmap cover, @NonNull String coverDirectoryFullPath) {
        String separator = File.separator;
        int separatorStartPosition = bookFilePath.lastIndexOf(separator);

        String bookFilePathWithHashedCoverPageDirectory;
        // Example: "/sdcard/Books/a.epub" with directory "/data/covers" gives
        // "/data/covers/a.epub". A path with no separator is kept as is, so that cover lands
        // beside the relative path instead.
        if (separatorStartPosition >= 0) {
            bookFilePathWithHashedCoverPageDirectory = coverDirectoryFullPath + separator +
                    bookFilePath.substring(separatorStartPosition + 1);
        } else {
            bookFilePathWithHashedCoverPageDirectory = bookFilePath;
        }

        String coverPageFilePathWithoutExtension = bookFilePathWithHashedCoverPageDirectory + "." +
                UUID.randomUUID().toString();

        String coverPageExtension = ".jpg";
        String coverPageFilePath = coverPageFilePathWithoutExtension + coverPageExtension;

        File coverPageFile = new File(coverPageFilePath);

        // Quality 75 with JPEG matches the ".jpg" extension added above.
        return bitmapUtils.saveBitmapToFile(cover, coverPageFile, COMPRESS_FORMAT, 75);
    }
}
