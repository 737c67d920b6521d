package com.zalratec.books.cloud;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads book files and cover previews to the cloud for CloudSyncManager.
 */
public class BookUploader {
    private static final int COVER_PREVIEW_SIZE = 300;

    public final Context context;
    public final ICloudFileManager cloudFileManager;
    public final BookManager bookManager;
    public final BitmapUtils bitmapUtils;

    public BookUploader(@NonNull Context context, @NonNull ICloudFileManager cloudFileManager,
                        @NonNull BookManager bookManager, @NonNull BitmapUtils bitmapUtils) {
        this.context = context;
        this.cloudFileManager = cloudFileManager;
        this.bookManager = bookManager;
        this.bitmapUtils = bitmapUtils;
    }

    /**
     * Uploads the record's book file under the given name; a cover already in the cloud is named
     * in the file's "cover_preview_file_id" property. The cloud id is saved on the file record
     * (the library JSON lists only books whose file has one). Returns the cloud id, or null.
     */
    @Nullable
    @WorkerThread
    public String uploadBookFile(@NonNull BookRecord bookRecord, @NonNull String fileName,
                                 @Nullable String folderName, boolean updateProperties)
            throws DriveSpaceExceedException, IOException, GoogleConnectionException, GoogleRateLimitException {
        Map<String, String> properties = null;
        FileRecord cover = bookRecord.getCoverPageFile();
        if (cover != null && cover.getCloudFileId() != null) {
            properties = new HashMap<>();
            properties.put("cover_preview_file_id", cover.getCloudFileId());
        }
        String cloudId = cloudFileManager.uploadFileToCloud(new File(bookRecord.getFile().getFullFilePath()),
                folderName, fileName, properties, updateProperties);
        if (cloudId != null) {
            bookManager.saveCloudFileUploaded(bookRecord.getFile().getRecordId(), cloudId);
        }
        return cloudId;
    }

    /**
     * Uploads a downscaled copy of the cover, named by the record id, and saves its cloud id on
     * that record. Returns the cloud id, or null when the cover can't be read or the upload hits
     * the rate limit.
     */
    @Nullable
    @WorkerThread
    public String uploadCoverPreview(@NonNull Long recordId, @NonNull File coverFile, @Nullable String folderName)
            throws DriveSpaceExceedException, IOException, GoogleConnectionException {
        Bitmap preview = bitmapUtils.getDownscaledBitmapFromFile(coverFile, COVER_PREVIEW_SIZE, COVER_PREVIEW_SIZE);
        if (preview == null) {
            return null;
        }
        String previewName = recordId + ".jpg";
        File previewFile = bitmapUtils.saveBitmapToFile(preview, new File(context.getCacheDir(), previewName),
                Bitmap.CompressFormat.JPEG, 90);
        if (previewFile == null) {
            return null;
        }
        try {
            String cloudId = cloudFileManager.uploadFileToCloud(previewFile, folderName, previewName, null, false);
            if (cloudId != null) {
                bookManager.saveCloudFileUploaded(recordId, cloudId);
            }
            return cloudId;
        } catch (GoogleRateLimitException e) {
            return null;
        } finally {
            previewFile.delete();
        }
    }
}
