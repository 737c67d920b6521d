package com.zalratec.books.cloud;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;

import com.google.api.services.drive.model.File;
import com.zalratec.books.cloud.syncmode.CloudSyncModeInfo;
import com.zalratec.books.data.ICompletionEventListener;

import java.io.IOException;
import java.util.Map;

import unnamed.DriveIOException;

/**
 * Cloud storage operations used by sync. Methods marked WorkerThread must not be called from the
 * main thread; onActivityResult is marked MainThread and must be called there.
 */
public interface ICloudFileManager {
    /**
     * Progress is a fraction from 0 to 1, not a percentage from 0 to 100. After onError, no
     * further work is done, so no more callbacks should be expected.
     */
    interface IDownloadProgressListener {
        /**
         * Allows implementers to know which how much progress was made during file downloading.
         *
         * @param progress Progress in percentage 0 to 1.
         */
        void onProgress(double progress);

        /**
         * Invoked when download from cloud successfully finished.
         */
        void onComplete();

        /**
         * Invoked when errors occurred. All further work will be stopped.
         *
         * @param exception Exception.
         */
        void onError(Exception exception);

        /**
         * Return true if downloading needs to be cancelled.
         */
        boolean isCancelled();
    }

    String getCloudAccountId();

    /**
     * The account id may be null.
     */
    void init(@Nullable String cloudAccountId, boolean refreshConnection);

    /**
     * The outcome is reported through the listener's onConnected or onConnectionFailed, not
     * through a return value.
     */
    void reinit(@NonNull ICloudConnectionListener listener);

    /**
     * Completion is reported through the listener, so callers must not assume the disconnect has
     * finished when this returns.
     */
    void disconnectAndUnregister(@NonNull ICompletionEventListener eventListener);

    /**
     * Returns maximum allowed file metadata field value.
     *
     * @return Max allowed file metadata field value.
     */
    int getPropertyMaxLength();

    /**
     * Clears folder for synchronization.
     *
     * @param fileTypesFolder Folder where to find file. Make sure you include file extension like .json, .txt
     * @throws IOException Writing to cloud exception.
     */
    void clearCloudFolder(@NonNull String fileTypesFolder) throws IOException;

    void onActivityCreate(@NonNull Activity activity);

    /**
     * The delegate is handed the intents the cloud API needs started. Their results come back
     * through onActivityResult.
     */
    void setCloudIntentDelegate(ICloudIntentDelegate cloudIntentDelegate);

    /**
     * Method for receiving result from Cloud-specific intent.
     *
     * @param requestCode Request code.
     * @param resultCode Result code.
     * @param data Returned data.
     * @return Operation result.
     * @see ICloudIntentDelegate#onGotCloudSpecificIntentToRun(Intent).
     */
    @MainThread
    int onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityDestroy();

    /**
     * Returns true whether there were no observer-reported errors during synchronization.
     *
     * @return Synchronization result.
     */
    boolean isReadyForDataSync();

    /**
     * Enables Google Account and connects API during ACTIVITY start.
     *
     * @param activity All work with drive should be started in activity. Just keep reference to the one active acitivty
     *                 always.
     * @param fragment Fragment which might open cloud auth intent to display a selection dialog.
     */
    boolean enable(@NonNull Activity activity, @Nullable Fragment fragment);

    /**
     * May return null, and the caller must handle that. A null folder path is accepted.
     */
    @Nullable
    @WorkerThread
    CloudFileDownloadResult downloadJsonFile(@Nullable String syncFolderPath,
                                             @NonNull String fileNameWithExtension)
            throws GoogleConnectionException, DriveIOException;

    /**
     * Returns the Drive metadata model rather than file contents, or null.
     */
    @Nullable
    File findJsonFileCloud(@Nullable String syncFolderPath, @NonNull String fileNameWithExtension)
            throws GoogleConnectionException, DriveIOException;

    /**
     * Downloads file from cloud.
     *
     * @param cloudFileName Cloud file name.
     * @param localFilePath Cloud file destination path.
     * @param notificationBookTitle File title.
     * @param fileSize File size.
     * @param progressListener Progress listener.
     * @return Error message if any.
     * @throws GoogleConnectionException Thrown whenever cloud connection not active.
     * @throws DriveIOException Google Cloud file input/output error.
     * @see IDownloadProgressListener
     */
    @Nullable
    @WorkerThread
    String downloadFile(@NonNull String cloudFileName, @NonNull String localFilePath,
                        @Nullable CharSequence notificationBookTitle, @Nullable Long fileSize,
                        @Nullable IDownloadProgressListener progressListener)
            throws GoogleConnectionException, DriveIOException;

    /**
     * @param syncFolderPath Folder path.
     * @param fileNameWithExtension File name.
     * @return Value in millis.
     * @throws GoogleConnectionException Thrown whenever cloud connection not active.
     */
    @Nullable
    String getSyncTimestampFromCloud(@Nullable String syncFolderPath, @NonNull String fileNameWithExtension,
                                     @NonNull CloudSyncModeInfo syncModeInfo)
            throws GoogleConnectionException, DriveIOException;

    /**
     * @param syncFolderPath File folder path.
     * @param fileName File name.
     * @param jsonVersion JSON version.
     * @return True if json uploaded successfully.
     * @throws DriveSpaceExceedException
     * @throws GoogleConnectionException
     * @throws GoogleRateLimitException API rate limit exception.
     */
    boolean uploadJsonToCloud(@NonNull String syncFolderPath, @NonNull String fileName,
                              @Nullable String jsonVersion, Map<String, String> properties)
            throws DriveSpaceExceedException,
            GoogleConnectionException, GoogleRateLimitException;

    /**
     * Failure is reported by returning false instead of throwing.
     */
    @WorkerThread
    boolean deleteFile(@NonNull String cloudFileName);

    /**
     * Uploads file to the given folder.
     *
     * @param folderPathToUpload Folder path to upload file.
     * @param fileNameToUpload File name to update.
     * @param filePath Path to file to upload.
     * @param propertiesToSet Properties to set.
     * @return Uploaded file path.
     * @throws DriveSpaceExceedException User cloud file space is full.
     * @throws GoogleConnectionException Upload error, new file could not be created.
     * @throws IOException Thrown whenever file on device is not accessible.
     * @throws GoogleRateLimitException API rate limit exception.
     */
    @Nullable
    @WorkerThread
    String uploadFileToCloud(@NonNull java.io.File filePath, @Nullable String folderPathToUpload,
                             @NonNull String fileNameToUpload, @Nullable Map<String, String> propertiesToSet, boolean updateProperties)
            throws DriveSpaceExceedException,
            IOException, GoogleConnectionException, GoogleRateLimitException;

    /**
     * The result is never null. Both the folder path and the extension filter may be null.
     */
    @NonNull
    @WorkerThread
    CloudDataCollection getFilesFromCloud(@Nullable String syncFolderPath, @Nullable String[] allowedFileExtensionsArray)
            throws GoogleConnectionException, IOException;

    /**
     * Checks whether such file exists in the cloud.
     *
     * @param fullFileName File name.
     * @return Whether full file name exists in the cloud or not.
     * @throws GoogleConnectionException Connection exception.
     * @throws IOException IO exception.
     */
    boolean isCloudFileExists(@NonNull String fullFileName) throws GoogleConnectionException, IOException;

    /**
     * Returns file custom properties map, or null if fails.
     *
     * @param uploadFileName File name to upload.
     * @return File properties.
     * @throws GoogleConnectionException Thrown whenever cloud connection not active.
     */
    @Nullable
    @WorkerThread
    Map<String, String> getFileCustomProperties(@NonNull String uploadFileName) throws GoogleConnectionException;
}
