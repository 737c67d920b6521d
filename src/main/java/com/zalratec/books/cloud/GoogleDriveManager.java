/*
 * Connects the app to Google Drive and moves JSON data and local files between the device and
 * Drive, mostly inside the app data space. connect lazily builds one OAuth2 credential limited to
 * the drive.appdata scope, one Drive client over that credential and one GoogleApiClient for
 * Google Sign-In. These fields, with accountName, are shared by every later call. Drive operations
 * throw GoogleConnectionException when the client they need is missing, so init, reinit or enable
 * must run first, and sign-in must select an account for the calls that check one. Uploads go
 * through uploadStream or updateFileContent, downloads through downloadFileContent or
 * downloadFileAsString, and lookups through getFolderId, findFolderId and listFiles. Recoverable
 * auth errors go to cloudIntentDelegate, and onActivityResult later matches the request code it
 * returned.
 */
package com.zalratec.books.cloud;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.zalratec.books.cloud.syncmode.AndroidOnlyV1SyncMode;
import com.zalratec.books.cloud.syncmode.CloudSyncModeInfo;
import com.zalratec.books.cloud.syncmode.SyncJsonPriorityMap;
import com.zalratec.books.cloud.syncmode.VersionableSyncMode;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.exceptions.QuotaLimitIOException;
import com.zalratec.books.utils.Log;
import com.zalratec.books.utils.files.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import unnamed.DebugLog;
import unnamed.CloudConnectionHolder;
import unnamed.DriveIOException;
import unnamed.SignOutResultCallback;
import unnamed.UploadProgressListener;

/**
 * A helper class used for the Google cloud integration.
 */
public class GoogleDriveManager implements ICloudFileManager {

    /**
     * Used to build the credential and the GoogleApiClient in connect.
     */
    @NonNull
    public final Context context;
    /**
     * Request code passed to startActivityForResult for the sign-in screen, and the code
     * onActivityResult checks to recognise that screen's result.
     */
    public final int signInRequestCode;

    /**
     * Registered as the GoogleApiClient's connection callbacks and failure listener. It also holds
     * the activity reference and the pending connection listener, and writes to those fields lock
     * on this object.
     */
    public final CloudConnectionHolder connectionHolder;

    /**
     * Applied to the credential on every connect call. It is set after a successful sign-in and
     * cleared by disconnectAndUnregister.
     */
    @Nullable
    public String accountName;

    /**
     * Created once per manager and handed to Drive.Builder together with jsonFactory.
     */
    public final HttpTransport httpTransport;
    public final JsonFactory jsonFactory;

    /**
     * Created on the first connect call and reused afterwards. While it is null,
     * hasSelectedAccount returns false and every guarded Drive call fails.
     */
    @Nullable
    public GoogleAccountCredential credential;

    /**
     * Built once in connect. Many methods require isConnected() to be true before they touch
     * Drive.
     */
    @Nullable
    public GoogleApiClient googleApiClient;

    /**
     * Built once over the same credential object, so later account changes made through credential
     * reach this client without rebuilding it.
     */
    @Nullable
    public Drive drive;

    /**
     * Receives the resolution intent of a recoverable auth error and returns the request code to
     * expect back. It may be null, and then those errors are only swallowed or rethrown.
     */
    public ICloudIntentDelegate cloudIntentDelegate;

    /**
     * Starts as RESULT_CANCELED. handleRecoverableAuthError replaces it with the delegate's
     * request code, and onActivityResult compares incoming request codes against it.
     */
    public int pendingIntentResultCode = Activity.RESULT_CANCELED;

    /**
     * No network work happens here. The credential, the Drive client and the API client are all
     * deferred to connect.
     */
    public GoogleDriveManager(@NonNull Context context,
            int signInRequestCode) {
        this.httpTransport = AndroidHttp.newCompatibleTransport();
        this.jsonFactory = new AndroidJsonFactory();
        this.context = context;
        this.connectionHolder = new CloudConnectionHolder(signInRequestCode);
        this.signInRequestCode = signInRequestCode;
    }

    /**
     * Matches the 62-character cut that uploadStream applies to each custom property value.
     */
    @Override
    public int getPropertyMaxLength() {
        return 62;
    }

    @Override
    public void init(@Nullable String accountName, boolean isErrorResolutionEnabled) {
        // Without a non-empty account name nothing is connected, and the stored accountName keeps
        // its previous value.
        if (accountName != null && accountName.length() > 0) {
            this.accountName = accountName;
            // Passing isForced as false keeps any listener already stored in connectionHolder, so
            // this listener is stored only when none is pending.
            connect(new ICloudConnectionListener() {
                @Override
                public boolean shouldTryToResolveErrors() {
                    // The returned value follows isErrorResolutionEnabled. Both
                    // connection outcomes are ignored, so init only starts the connection.
                    return isErrorResolutionEnabled;
                }

                @Override
                public void onConnected() {
                    // ignore
                }

                @Override
                public void onConnectionFailed(@Nullable PendingIntent errorPendingIntent) {
                    // ignore
                }
            }, false);
        }
    }

    @Override
    public void setCloudIntentDelegate(ICloudIntentDelegate cloudIntentDelegate) {
        this.cloudIntentDelegate = cloudIntentDelegate;
    }

    /**
     * Only a weak reference is kept, so the holder does not keep a finished activity alive. The
     * write is guarded by the holder's own lock.
     */
    @Override
    public void onActivityCreate(@NonNull Activity activity) {
        synchronized (connectionHolder) {
            connectionHolder.activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityDestroy() {
        // Stores an empty reference instead of null, so get() on it yields null.
        synchronized (connectionHolder) {
            connectionHolder.activityRef = new WeakReference<Activity>(null);
        }
    }

    /**
     * The forced connect replaces any pending listener. If the client is already connected,
     * onConnected is called on the new listener at once.
     */
    @Override
    public void reinit(@NonNull ICloudConnectionListener connectionListener) {
        connect(connectionListener, true);
    }

    /**
     * Enables the Google cloud.
     */
    @Override
    public boolean enable(@NonNull final Activity activity,
            @Nullable final Fragment fragment) {
        // With a live client and a credential, sign-in can start right away, and the method
        // returns startSignInActivity's result, which is true.
        if (credential != null && googleApiClient != null && googleApiClient.isConnected()) {
            return startSignInActivity(activity, fragment);
        }

        // Otherwise a connection starts and the method returns false. Sign-in opens later from
        // onConnected, but only if this listener was stored because none was pending, or if the
        // client was already connected.
        connect(new ICloudConnectionListener() {
            @Override
            public boolean shouldTryToResolveErrors() {
                return true;
            }

            @Override
            public void onConnectionFailed(@Nullable PendingIntent errorPendingIntent) {
                // ignore
            }

            @Override
            public void onConnected() {
                startSignInActivity(activity, fragment);
            }
        }, false);

        return false;
    }

    @Override
    public boolean isReadyForDataSync() {
        // All three conditions are needed. A connected client without a selected account is not
        // ready.
        return googleApiClient != null && googleApiClient.isConnected() && hasSelectedAccount();
    }

    @Override
    @Nullable
    public String getCloudAccountId() {
        // Returns null before the first connect call, and after disconnectAndUnregister clears the
        // account.
        return (credential != null) ? credential.getSelectedAccountName() : null;
    }

    @Override
    public void clearCloudFolder(@NonNull String folderName) throws IOException {
        // Passing true makes getFolderId search the app data space for the folder name without a
        // parent filter.
        String folderId = getFolderId(folderName, true);
        if (drive != null && folderId != null) {
            // listFiles excludes folders and trashed items, so subfolders of the folder are left
            // in place.
            List<File> fileList = listFiles(drive, folderId, true);
            if (fileList != null && fileList.size() > 0) {
                for (File file :
                        fileList) {
                    // deleteFile reports failure through its return value instead of throwing. A
                    // failed delete therefore does not stop the remaining deletions, and its
                    // result is ignored here.
                    deleteFile(file.getId());
                }
            }
        }
    }

    /**
     * Synchronized so that two calls on this manager cannot both find no file and then each create
     * one. Returns true only when Drive returned a file id, from either a create or an update.
     */
    @Override
    @WorkerThread
    public synchronized boolean uploadJsonToCloud(@NonNull String jsonData,
            @NonNull String dbJsonFileName,
            @Nullable String folderName,
            Map<String, String> metadata) throws DriveSpaceExceedException,
            GoogleConnectionException, GoogleRateLimitException {
        boolean wasUploaded = false;
        String fileId = null;
        // Matches by substring of the name, and it throws GoogleConnectionException on any lookup
        // I/O error before the create branch is reached.
        File dbJsonFile = findFileByName(folderName, dbJsonFileName);
        if (dbJsonFile == null) {
            // The file doesn't exist, so let's check connection and then upload it.
            byte[] bytes = jsonData.getBytes();
            // Only the create branch checks the connection here. The update branch relies on the
            // same check inside updateFileContent.
            if (drive == null
                    || !hasSelectedAccount()
                    || googleApiClient == null
                    || !googleApiClient.isConnected()) {
                throw new GoogleConnectionException();
            }

            try {
                // A null folder name means the literal "appDataFolder" alias, which is the root of
                // the app data space.
                String folderId = (folderName == null) ? "appDataFolder" :
                        getFolderId(folderName, true);
                if (folderId == null) {
                    // Create a folder
                    folderId = createFolder(drive, folderName, true);
                }

                if (folderId != null) {
                    fileId = uploadBytes(drive, dbJsonFileName, bytes, folderId, metadata);
                }
            } catch (UserRecoverableAuthIOException e) {
                // The delegate is told about the auth problem and the method returns false. Plain
                // IOException and IllegalArgumentException also end in false.
                handleRecoverableAuthError(e);
            } catch (IOException | IllegalArgumentException ignored) {
            }
        } else {
            // If the file already exists - just update content
            File resultFile = updateFileContent(jsonData.getBytes(), dbJsonFile, metadata);
            if (resultFile != null) {
                fileId = resultFile.getId();
            }
        }

        if (fileId != null) {
            wasUploaded = true;
        }
        return wasUploaded;
    }

    /**
     * Returns the new file id, or null when an error was absorbed. isErrorResolutionEnabled
     * decides whether errors from the upload are rethrown or swallowed.
     */
    @Override
    @Nullable
    @WorkerThread
    public String uploadFileToCloud(@NonNull final java.io.File file,
            @Nullable String folderName,
            @NonNull String cloudFileName,
            @Nullable Map<String, String> metadata,
            boolean isErrorResolutionEnabled) throws
            DriveSpaceExceedException, IOException,
            IllegalArgumentException, GoogleConnectionException, GoogleRateLimitException {
        String fileId = null;
        if (drive != null && hasSelectedAccount() && googleApiClient != null
                && googleApiClient.isConnected()) {
            try {
                String folderId = (folderName == null) ?
                        "appDataFolder" : getFolderId(folderName, true);
                if (folderId == null) {
                    folderId = createFolder(drive, folderName, true);
                }

                if (folderId != null) {
                    fileId = uploadLocalFile(drive, cloudFileName, file, folderId, metadata);
                }
            } catch (UserRecoverableAuthIOException e) {
                handleRecoverableAuthError(e);

                // A recoverable auth error is rethrown only when there is no delegate and
                // resolution is disabled. With a delegate, the intent has already been handed over
                // and null is returned.
                if (cloudIntentDelegate == null && !isErrorResolutionEnabled) {
                    throw e;
                }
            } catch (FileNotFoundException e) {
                // Raised by FileInputStream in uploadLocalFile when the local file is missing or
                // cannot be opened.
                if (!isErrorResolutionEnabled) {
                    throw e;
                }
            } catch (IOException e) {
                if (!isErrorResolutionEnabled) {
                    throw e;
                }
            } catch (IllegalArgumentException e) {
                if (!isErrorResolutionEnabled) {
                    throw e;
                }
            }
        } else {
            // Unlike the swallowed upload errors, a missing connection or account is thrown
            // whatever isErrorResolutionEnabled is.
            throw new GoogleConnectionException();
        }

        return fileId;
    }

    @Override
    @WorkerThread
    public boolean deleteFile(@NonNull String fileId) {
        // Returns false when not connected or when the delete raises IOException. An
        // IllegalArgumentException falls through to the success assignment, so that case returns
        // true.
        boolean wasDeleted = false;
        if (drive != null && hasSelectedAccount() && googleApiClient != null
                && googleApiClient.isConnected()) {
            try {
                drive.files()
                        .delete(fileId)
                        .execute();
            } catch (IllegalArgumentException ignored) {
            } catch (IOException e) {
                return wasDeleted;
            }
            wasDeleted = true;
        }

        return wasDeleted;
    }

    @Override
    public void disconnectAndUnregister(@NonNull ICompletionEventListener completionEventListener) {
        // Clear the locally stored credential.
        accountName = null;
        if (credential != null) {
            credential.setSelectedAccountName(null);
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Unregister the callbacks and clear the default account.
            googleApiClient.unregisterConnectionCallbacks(connectionHolder);
            googleApiClient.unregisterConnectionFailedListener(connectionHolder);
            // The listener is completed asynchronously by SignOutResultCallback here. When there
            // is no live client, it is completed immediately instead.
            googleApiClient.clearDefaultAccountAndReconnect().setResultCallback(
                    new SignOutResultCallback(completionEventListener)
            );
        } else {
            completionEventListener.onComplete();
        }
    }

    /**
     * Returns true when a metadata get succeeds. A missing file comes back from Drive as a
     * GoogleJsonResponseException, which is an IOException, so it is thrown rather than reported
     * as false.
     */
    @Override
    public boolean isCloudFileExists(@NonNull String cloudFileId) throws UserRecoverableAuthIOException,
            GoogleConnectionException, IOException {
        boolean isExists = false;
        if (drive != null && hasSelectedAccount() && googleApiClient != null
                && googleApiClient.isConnected()) {
            try {
                File file = drive.files().get(cloudFileId)
                        .execute();
                if (file != null) {
                    isExists = true;
                }
            } catch (UserRecoverableAuthIOException e) {
                throw e;
            } catch (IOException e) {
                throw e;
            } catch (IllegalArgumentException ignored) {
            }
        } else {
            throw new GoogleConnectionException();
        }

        return isExists;
    }

    @Nullable
    @Override
    @WorkerThread
    public String downloadFile(@NonNull String cloudFileId,
            @NonNull String saveToFilePath, @Nullable CharSequence cloudFileName,
            @Nullable Long fileLength, @Nullable IDownloadProgressListener listener) throws
            GoogleConnectionException, DriveIOException {
        String message = "downloadFile: " + cloudFileName + "(" + cloudFileId + ") to "
                + saveToFilePath + "; " + Log.isMainThread();
        // The connection check runs before the parameter check, so an unconnected call throws even
        // with empty arguments.
        if (drive == null || !hasSelectedAccount() || googleApiClient == null
                || !googleApiClient.isConnected()) {
            throw new GoogleConnectionException();
        }

        // Empty path or id skips the download and returns null. A recoverable auth error also
        // returns null after the delegate has been told.
        if (!TextUtils.isEmpty(saveToFilePath) && !TextUtils.isEmpty(cloudFileId)) {
            try {
                return downloadFileContent(drive, saveToFilePath, cloudFileId,
                        cloudFileName, listener, fileLength);
            } catch (UserRecoverableAuthIOException e) {
                handleRecoverableAuthError(e);
            }
        } else {
            String error = "Incorrect cloudItem parameters: " + cloudFileId + "; "
                    + cloudFileName + "; " + saveToFilePath;
        }

        return null;
    }

    /**
     * Uploads the local file to the given cloud folder.
     *
     * @param file     The local file to be uploaded
     * @param folderId The Google Drive folder Id
     * @return the id of the uploaded file or null
     */
    @Nullable
    @WorkerThread
    public final String uploadLocalFile(@NonNull Drive drive, @NonNull String cloudBackupFileName,
            @NonNull java.io.File file,
            @NonNull String folderId, @Nullable Map<String, String> metadata) throws
            IOException,
            DriveSpaceExceedException, GoogleRateLimitException {
        // The stream opened here is closed by uploadStream's finally block. file.length() supplies
        // the content length the uploader needs.
        return uploadStream(drive, cloudBackupFileName, folderId,
                new FileInputStream(file),
                file.length(), metadata);
    }

    @Nullable
    @WorkerThread
    public final String uploadBytes(@NonNull Drive drive, @NonNull String cloudBackupFileName,
            @NonNull byte[] bytes, @NonNull String folderId,
            @Nullable Map<String, String> metadata) throws IOException,
            DriveSpaceExceedException, GoogleRateLimitException {

        // Wraps the bytes in an in-memory stream, so the array length is the exact content length.
        return uploadStream(drive, cloudBackupFileName, folderId, new ByteArrayInputStream(bytes),
                (long) bytes.length, metadata);
    }

    @Nullable
    @WorkerThread
    public final String uploadStream(@NonNull Drive drive, @NonNull String cloudBackupFileName,
            @NonNull String folderId, @NonNull InputStream inputStream,
            @NonNull Long length,
            @Nullable Map<String, String> metadata) throws IOException,
            DriveSpaceExceedException, GoogleRateLimitException {
        String fileId = null;
        // The content type is left null because the mime type is set on the file metadata instead.
        // The explicit length lets the uploader size the transfer.
        InputStreamContent inputStreamContent = new InputStreamContent(null, inputStream);
        inputStreamContent.setLength(length);

        File fileMetadata = new File()
                .setName(cloudBackupFileName)
                .setParents(Collections.singletonList(folderId))
                .setMimeType("application/solrira");

        // Trim the file metadata to the max size
        if (metadata != null) {
            // Values longer than 62 characters are cut to their first 62, so a 100-character value
            // becomes 62 characters. The caller's map is changed in place.
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                if (entry.getValue().length() > 62) {
                    metadata.put(entry.getKey(), entry.getValue().substring(0, 62));
                }
            }

            fileMetadata.setProperties(metadata);
        }

        File resultFile = null;
        try {
            AbstractGoogleClientRequest<File> request = drive
                    .files()
                    .create(fileMetadata, inputStreamContent);

            // 5242880 is 5 × 1024 × 1024 bytes. Longer content is explicitly put into resumable
            // mode with a progress listener, and smaller content uses the uploader's default
            // settings.
            if (length > 5242880L) {
                // Large files are uploaded in resumable mode
                MediaHttpUploader uploader = request.getMediaHttpUploader();
                uploader.setDirectUploadEnabled(false);
                uploader.setProgressListener(new UploadProgressListener());
            }

            resultFile = request.execute();
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        } catch (GoogleJsonResponseException e) {
            // A JSON error whose reason starts with storageQuotaExceeded becomes
            // DriveSpaceExceedException. Any other JSON error response, whatever its reason,
            // becomes GoogleRateLimitException.
            boolean isSpaceExceeded = false;
        /*
          Check for the storageQuotaExceeded reason and throw a user-friendly exception if true.
         */
            if (e.getDetails() != null && e.getDetails().getErrors() != null) {
                List<GoogleJsonError.ErrorInfo> errors = e.getDetails().getErrors();

                if (!errors.isEmpty()) {
                    for (GoogleJsonError.ErrorInfo errorInfo : errors) {
                        if (errorInfo.getReason().startsWith("storageQuotaExceeded")) {
                            isSpaceExceeded = true;
                            break;
                        }
                    }
                }
            }
            if (isSpaceExceeded) {
                throw new DriveSpaceExceedException(e);
            } else {
                throw new GoogleRateLimitException();
            }
        } catch (IllegalArgumentException ignored) {
        } finally {
            // Closing in finally releases the stream even when the request throws.
            new FileUtils().closeClosable(inputStream);
        }

        if (resultFile != null) {
            fileId = resultFile.getId();
        }

        return fileId;
    }

    /**
     * Downloads a file from Google Drive into the given folder and returns the local file path.
     */
    @Nullable
    @WorkerThread
    public final String downloadFileContent(@NonNull Drive drive, @NonNull String filePath,
            @NonNull String fileId,
            @Nullable CharSequence cloudFileName,
            @Nullable IDownloadProgressListener listener,
            @Nullable Long fileSize) throws UserRecoverableAuthIOException, DriveIOException {
        String content = null;
        CharSequence cloudBackupFileName = cloudFileName;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        String localFilePath = null;
        FileUtils fileUtils = new FileUtils();
        // Let's create file directory if it doesn't exist yet
        fileUtils.createDirIfNotExists(filePath);

        try {
            Drive.Files.Get getRequest = drive.files().get(fileId);
            // The extra metadata call happens only when the caller gave no name. The Get request
            // is then reused for the media download.
            if (cloudBackupFileName == null) {
                File metaFile = getRequest.execute();
                if (metaFile != null) {
                    cloudBackupFileName = metaFile.getName();
                }
            }
            if (cloudBackupFileName != null) {
                localFilePath = filePath + java.io.File.separator + cloudBackupFileName;
                // Canonical paths make names such as "../x" resolve outside filePath, and those
                // are rejected. The FileNotFoundException becomes a DriveIOException below.
                if (!isInsideDirectory(new java.io.File(filePath), new java.io.File(localFilePath))) {
                    throw new FileNotFoundException("Invalid file name: " + cloudBackupFileName);
                }
                Log.isMainThread();
                // Opening the stream creates the file, or empties an existing file of the same
                // name, before any data arrives.
                outputStream = new FileOutputStream(localFilePath);
                inputStream = getRequest.executeMedia().getContent();

                // Let's write the received data to a file and provide progress, if we can
                BufferedInputStream bis = new BufferedInputStream(inputStream, 23552);
                byte[] bytes = new byte[23552];
                double downloadProgress = 0;
                double currentProgress;
                int read = 0;
                int totalRead = 0;

                // Each pass writes the previous chunk and then reads the next. The first pass
                // writes zero bytes because read starts at 0, and the final -1 ends the loop
                // before anything is written for it.
                while (read != -1) {
                    outputStream.write(bytes, 0, read);
                    read = bis.read(bytes, 0, 23552);
                    // Math.max keeps the end-of-stream -1 out of the byte count.
                    totalRead += Math.max(read, 0);
                    // Progress is reported only with a listener and a positive expected size. For
                    // example, 23552 of 47104 bytes gives 0.5, and values above 1 are capped at
                    // 1.0.
                    if (listener != null && fileSize != null && fileSize > 0) {
                        currentProgress = totalRead * 1.0f / fileSize.longValue();
                        // A notification fires only when the ratio changes, so the final read that
                        // adds 0 bytes produces no duplicate call.
                        if (currentProgress != downloadProgress) {
                            listener.onProgress(currentProgress > 1.0d ? 1.0d :
                                    currentProgress);
                            downloadProgress = currentProgress;
                        }
                        // Cancellation is checked after each chunk, but only inside this block.
                        // Without a positive fileSize, the loop runs to the end of the stream.
                        if (listener.isCancelled()) {
                            break;
                        }
                    }
                }

                // A cancelled download returns null and its partial file is deleted. Otherwise the
                // local path is the result.
                if (listener != null) {
                    if (listener.isCancelled()) {
                        content = null;
                    } else {
                        content = localFilePath;
                    }
                } else {
                    content = localFilePath;
                }
                if (listener != null && listener.isCancelled()) {
                    deleteLocalFile(localFilePath);
                }
            }
        } catch (CancellationException e) {
            // Remove the partially downloaded file
            deleteLocalFile(localFilePath);
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw new DriveIOException(e);
        } catch (IOException e) {
            // With a listener, a message containing "Quota exceeded" is reported through onError
            // and the method returns null, while other I/O errors become DriveIOException. Without
            // a listener, the error is swallowed and null is returned.
            if (listener != null) {
                boolean gotQuotaLimit = e.getMessage() != null && e.getMessage().contains("Quota exceeded");
                if (gotQuotaLimit) {
                    listener.onError(new QuotaLimitIOException());
                } else {
                    throw new DriveIOException(e);
                }
            }
        } catch (IllegalArgumentException exc) {
            throw new DriveIOException(exc);
        } finally {
            // Both streams are closed on every exit, including the exception paths.
            new FileUtils().closeClosable(outputStream);
            new FileUtils().closeClosable(inputStream);
        }

        if (Log.isEnabled() && content != null) {
            new java.io.File(content).length();
        }

        // onComplete fires only when a path is returned, so it is skipped after a cancel or an
        // error.
        if (content != null && listener != null) {
            listener.onComplete();
        }
        return content;
    }

    /**
     * Checks that the file's canonical path lies strictly below the directory. The file equal to
     * the directory itself does not pass.
     */
    private static boolean isInsideDirectory(@NonNull java.io.File dir, @NonNull java.io.File file)
            throws IOException {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/dir2/x" from matching the
        // directory "/data/dir" by prefix.
        if (!dirPath.endsWith(java.io.File.separator)) {
            dirPath = dirPath + java.io.File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Accepts null and missing files. The result of delete() is ignored.
     */
    public final void deleteLocalFile(@Nullable String path) {
        if (path == null) {
            return;
        }
        java.io.File file = new java.io.File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the content of the first file whose name contains dbBackupFileName, with its name
     * and properties, or null if there is no match or no content. A recoverable auth error is
     * swallowed without telling the delegate.
     */
    @Override
    @Nullable
    public CloudFileDownloadResult downloadJsonFile(@Nullable String folderName,
            @NonNull String dbBackupFileName)
            throws GoogleConnectionException, DriveIOException {
        String result = null;
        String name = null;
        Map<String, String> metadata = null;
        File file = findJsonFileCloud(folderName, dbBackupFileName);
        if (file != null) {
            try {
                if (drive != null) {
                    result = downloadFileAsString(drive, file.getId(), file.getName());
                    if (result != null) {
                        SyncJsonPriorityMap syncJsonPriorityMap = SyncJsonPriorityMap.INSTANCE;
                        CloudSyncModeInfo vJsonSyncModeInfo =
                                syncJsonPriorityMap.getCurrentSyncMode(CloudSyncModeInfo.SyncType.FULL_SYNC);
                        // The content is also handed to the current full-sync mode, but only when
                        // that mode is versionable and its JSON file name equals the requested
                        // name exactly.
                        if (vJsonSyncModeInfo instanceof VersionableSyncMode
                                && syncJsonPriorityMap.getCurrentSyncMode(
                                CloudSyncModeInfo.SyncType.FULL_SYNC).getDBJsonFileName().equals(dbBackupFileName)) {
                            ((VersionableSyncMode) syncJsonPriorityMap
                                    .getCurrentSyncMode(CloudSyncModeInfo.SyncType.FULL_SYNC))
                                    .setImportedJsonString(result);
                        }
                        // The name and properties come from the listing, which requests the
                        // properties field.
                        name = file.getName();
                        metadata = file.getProperties();
                    }
                } else {
                    throw new GoogleConnectionException();
                }
            } catch (UserRecoverableAuthIOException ignored) {
            }
        }
        CloudFileDownloadResult downloadResult = null;
        if (result != null) {
            downloadResult = new CloudFileDownloadResult(result, name, metadata);
        }
        return downloadResult;
    }

    /**
     * Returns the first listed file whose name contains dbBackupFileName, in the order Drive lists
     * them, so "db" matches both "db.json" and "olddb.json". Every I/O error, including
     * recoverable auth errors, becomes DriveIOException without involving the delegate.
     */
    @Override
    @Nullable
    public File findJsonFileCloud(@Nullable String folderName,
            @NonNull String dbBackupFileName) throws GoogleConnectionException, DriveIOException {
        try {
            if (drive != null) {
                String folderId = (folderName == null) ? "appDataFolder" :
                        getFolderId(folderName, true);

                // A missing folder ends the search with null rather than creating the folder.
                if (folderId == null || TextUtils.isEmpty(folderId)) {
                    return null;
                }

                ArrayList<File> fileList = listFiles(drive, folderId, true);

                if (fileList != null) {
                    for (File file : fileList) {
                        if (file.getName().contains(dbBackupFileName)) {
                            return file;
                        }
                    }
                }
            } else {
                throw new GoogleConnectionException();
            }
        } catch (IOException e) {
            throw new DriveIOException(e);
        }

        return null;
    }

    /**
     * Downloads a file from Google Drive and returns the content as a string.
     */
    @Nullable
    @WorkerThread
    public final String downloadFileAsString(@NonNull Drive drive, @NonNull String fileId,
            @Nullable CharSequence downloadedFileName)
            throws UserRecoverableAuthIOException, DriveIOException {
        ByteArrayOutputStream outputStream = null;
        String content = null;

        try {
            Drive.Files.Get getRequest = drive.files().get(fileId);
            CharSequence cloudBackupFileName = downloadedFileName;

            // Only the null check on the name needs this metadata request. It costs one extra
            // request when no name is given.
            if (cloudBackupFileName == null) {
                File file = getRequest.execute();
                if (file != null) {
                    cloudBackupFileName = file.getName();
                }
            }

            if (cloudBackupFileName != null) {
                outputStream = new ByteArrayOutputStream();
                getRequest.executeMediaAndDownloadTo(outputStream);
                content = outputStream.toString();
            }
        } catch (CancellationException ignored) {
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        } catch (IOException e) {
            boolean gotQuotaLimit = e.getMessage() != null && e.getMessage().contains("Quota exceeded");
            // Every I/O error becomes DriveIOException here, including a quota error.
            throw new DriveIOException(e);
        } catch (IllegalArgumentException ignored) {
        } finally {
            new FileUtils().closeClosable(outputStream);
        }

        return content;
    }

    /**
     * Gets file custom properties (metadata)
     *
     * @return Map containing file's custom properties or null
     */
    @Nullable
    @Override
    public Map<String, String> getFileCustomProperties(@NonNull String fileId) throws GoogleConnectionException {
        Map<String, String> properties = null;
        if (drive == null || !hasSelectedAccount() || googleApiClient == null
                || !googleApiClient.isConnected()) {
            throw new GoogleConnectionException();
        }

        try {
            // The inner block rethrows the auth exception so the outer catch can hand it to the
            // delegate. Every other I/O or argument error is swallowed.
            try {
                File file = drive
                        .files()
                        .get(fileId)
                        .setFields("id, name, size, trashed, mimeType, parents, properties")
                        .execute();

                if (file != null) {
                    properties = file.getProperties();
                }
            } catch (UserRecoverableAuthIOException e) {
                throw e;
            } catch (IOException ignored) {
            } catch (IllegalArgumentException ignored) {
            }
        } catch (UserRecoverableAuthIOException e) {
            handleRecoverableAuthError(e);
        }

        return properties;
    }

    /**
     * Lists the direct files of the folder as CloudItems. A recoverable auth error returns the
     * collection flagged with isTryingToResolveError, and other IOExceptions from the lookup or
     * listing propagate.
     */
    @Override
    @NonNull
    @WorkerThread
    public CloudDataCollection getFilesFromCloud(@Nullable String folderName,
            @Nullable String[] fileExtensions) throws GoogleConnectionException, IOException {
        CloudDataCollection collection = new CloudDataCollection();
        try {
            Log.isMainThread();
            if (drive == null || !hasSelectedAccount() || googleApiClient == null
                    || !googleApiClient.isConnected()) {
                throw new GoogleConnectionException();
            }

            String folderId = (folderName == null) ? "appDataFolder" :
                    getFolderId(folderName, true);
            // A folder that does not exist gives an empty collection, not an error.
            if (folderId != null) {
                ArrayList<File> fileList = listFiles(drive, folderId, true);
                if (fileList != null) {
                    for (File file : fileList) {
                        collection.getItems().add(toCloudItem(file));
                    }
                }
            }
            return collection;
        } catch (UserRecoverableAuthIOException e) {
            handleRecoverableAuthError(e);
            collection.isTryingToResolveError = true;
        } catch (IllegalArgumentException ignored) {
        }

        return collection;
    }

    @Override
    @Nullable
    public String getSyncTimestampFromCloud(@Nullable String folderName,
            @NonNull String dbBackupFileName,
            @NonNull CloudSyncModeInfo syncModeInfo)
            throws GoogleConnectionException, DriveIOException {
        String timestamp = null;

        // V1 mode stores the timestamp in the file name itself. For a base name B and extension E,
        // the name B + "123" + E yields "123", and replace removes every occurrence of B and E.
        if (syncModeInfo instanceof AndroidOnlyV1SyncMode) {
            File dbFile = findJsonFileCloud(folderName, dbBackupFileName);
            if (dbFile != null) {
                String cloudFileName = dbFile.getName();
                if (cloudFileName != null) {
                    timestamp = cloudFileName
                            .replace(dbBackupFileName, "")
                            .replace(syncModeInfo.getJsonFileExtension(), "");
                }
            }
        } else {
            // Other modes read the timestamp property of the file found in the app data root, and
            // folderName is not used.
            File dbFile = findJsonFileCloud(null, dbBackupFileName);
            if (dbFile != null) {
                Map<String, String> properties = dbFile.getProperties();
                if (properties != null) {
                    timestamp = properties.get(CloudSyncModeInfo.PROPERTY_TIMESTAMP_NAME);
                }
            }
        }

        return timestamp;
    }

    /**
     * Collects all direct, non-folder, non-trashed children of folderId, 100 per request,
     * following nextPageToken until there is none. For example, 250 files take three requests of
     * 100, 100 and 50. Returns null instead of an empty list.
     */
    @Nullable
    @WorkerThread
    public final ArrayList<File> listFiles(@NonNull Drive drive, @NonNull String folderId,
            boolean isAppData) throws UserRecoverableAuthIOException,
            IOException {
        ArrayList<File> resultFileList = new ArrayList<>();
        String pageToken = null;

        do {
            try {
                String query = String.format("trashed = false and mimeType != '%s'  " +
                        "and '%s' in parents ", "application/vnd.google-apps.folder", folderId);
                Drive.Files.List listFilesRequest = drive
                        .files()
                        .list()
                        .setFields("nextPageToken, files(id, name, size, trashed, mimeType, parents, properties)")
                        .setPageSize(100)
                        .setQ(query);

                // An empty token is treated like no token, so the first page is requested without
                // one.
                if (pageToken != null && !pageToken.isEmpty()) {
                    listFilesRequest.setPageToken(pageToken);
                }

                // The space must match where the folder lives. Searching "drive" for an app data
                // folder finds nothing.
                if (isAppData) {
                    listFilesRequest.setSpaces("appDataFolder");
                } else {
                    listFilesRequest.setSpaces("drive");
                }

                FileList googleFileList = listFilesRequest.execute();

                if (googleFileList != null) {
                    pageToken = googleFileList.getNextPageToken();
                    if (googleFileList.getFiles() != null) {
                        for (File file : googleFileList.getFiles()) {
                            resultFileList.add(file);
                        }
                    }
                } else {
                    // A null response ends paging, which stops the loop.
                    pageToken = null;
                }
            } catch (UserRecoverableAuthIOException e) {
                throw e;
            }

        } while (pageToken != null);

        // Callers test for null rather than emptiness because of this mapping.
        return resultFileList.size() == 0 ? null : resultFileList;
    }

    @NonNull
    public final CloudDataCollection.CloudItem toCloudItem(@NonNull File file) {
        long size;
        // A file without a reported size gets 0 so the primitive long can be filled.
        if (file.getSize() == null) {
            size = 0L;
        } else {
            size = file.getSize();
        }

        return new CloudDataCollection.CloudItem(file.getName(),
                file.getFileExtension(),
                size,
                file.getId(),
                file.getProperties());
    }

    @WorkerThread
    @Nullable
    public final String getFolderId(@NonNull String folderName, boolean isUseParent) throws IOException,
            UserRecoverableAuthIOException {

        String folderId = null;
        if (drive != null) {
            // true searches the app data space for the name with no parent filter. false searches
            // the drive space for folders whose parent is "appDataFolder".
            folderId = (isUseParent) ? findFolderId(drive, folderName,
                    null, true) :
                    findFolderId(drive, folderName, "appDataFolder", false);
        }

        return folderId;
    }

    /**
     * Creates a folder and returns its id, or null if Drive returned no file. It does not check
     * for an existing folder of the same name, so callers call getFolderId first.
     */
    @Nullable
    @WorkerThread
    public final String createFolder(@NonNull Drive drive, @NonNull String folderName,
            boolean isAppData)
            throws IOException {
        String folderId = null;
        List<String> root;
        if (isAppData) {
            root = Collections.singletonList("appDataFolder");
        } else {
            // Without a parent, Drive places the folder in the root of the user's Drive.
            root = null;
        }
        File metadata = new File()
                .setName(folderName)
                .setMimeType("application/vnd.google-apps.folder");

        if (root != null) {
            metadata.setParents(root);
        }

        File file = null;
        try {
            file = drive.files().create(metadata).execute();
            if (file != null) {
                folderId = file.getId();
            }
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        }

        return folderId;
    }

    /**
     * Attempts to connect to the service client.
     */
    public final void connect(@NonNull final ICloudConnectionListener connectionListener, boolean
            isForced) {
        if (credential == null) {
            List<String> scopes = new ArrayList<>();
            // The only scope requested is the app data scope, so the credential covers only the
            // app's own data folder.
            scopes.add("https://www.googleapis.com/auth/drive.appdata");

            credential = GoogleAccountCredential.usingOAuth2(context, scopes);
        }
        // Runs on every call, so a null accountName clears the credential's selection.
        credential.setSelectedAccountName(accountName);

        // The credential must exist before this point because the Drive client is built over it.
        if (drive == null) {
            Drive.Builder builder = new Drive.Builder(httpTransport, jsonFactory, credential);
            drive = builder.build();
        }

        // A listener is stored when none is pending or when the caller forces it. Otherwise an
        // earlier listener stays in place.
        if (connectionHolder.playServicesConnectionListener == null || isForced) {
            synchronized (connectionHolder) {
                connectionHolder.playServicesConnectionListener = connectionListener;
            }
        }

        if (googleApiClient == null) {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder()
                    .requestEmail()
                    .build();
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .addConnectionCallbacks(connectionHolder)
                    .addOnConnectionFailedListener(connectionHolder)
                    .build();
        }

        // An already connected client calls the given listener directly, whether or not it was
        // stored.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            connectionListener.onConnected();
        }
    }

    /**
     * Opens the sign-in screen only when no account name is selected, and returns true in every
     * case. A fragment is preferred so that the result reaches the fragment's onActivityResult.
     */
    public final boolean startSignInActivity(@NonNull Activity activity, @Nullable Fragment fragment) {
        if (credential == null || credential.getSelectedAccountName() == null) {
            // No account selected - force the user to choose an account first
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);

            if (fragment != null) {
                fragment.startActivityForResult(signInIntent, signInRequestCode);
            } else {
                activity.startActivityForResult(signInIntent, signInRequestCode);
            }
        }

        return true;
    }

    /**
     * Passes the recoverable intent to the delegate and remembers the request code it returns.
     *
     * @param e The exception containing the recoverable intent
     */
    public final void handleRecoverableAuthError(@NonNull UserRecoverableAuthIOException e) {
        // Without a delegate nothing happens, and pendingIntentResultCode keeps its previous
        // value.
        if (cloudIntentDelegate != null) {
            pendingIntentResultCode = cloudIntentDelegate.onGotCloudSpecificIntentToRun(e
                    .getIntent());
        }
    }

    @MainThread
    @Override
    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a sign-in result, the status code of the sign-in is returned, and on RESULT_OK the
        // account's email becomes the selected account.
        if (requestCode == signInRequestCode) {
            // Receiving a result from the sign-in activity
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            int statusCode = result.getStatus().getStatusCode();
            if (resultCode == Activity.RESULT_OK &&
                    result.getSignInAccount() != null) {
                String accountName = result.getSignInAccount().getEmail();

                // If no credential exists yet, the email is not stored at all, so the next connect
                // call does not pick it up.
                if (credential != null) {
                    this.accountName = accountName;
                    credential.setSelectedAccountName(accountName);
                }
            } else {
                String status = CommonStatusCodes.getStatusCodeString(statusCode);
            }

            return result.getStatus().getStatusCode();
        }

        // Any other request code maps to SUCCESS only when it equals the code the delegate
        // returned and the activity reported RESULT_OK. Everything else maps to ERROR.
        return requestCode == pendingIntentResultCode && resultCode == Activity.RESULT_OK
                ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR;
    }

    /**
     * Finds an id of the existing folder
     */
    @Nullable
    @WorkerThread
    public final String findFolderId(@NonNull Drive drive, @NonNull String folderName,
            @Nullable String parent, boolean isAppData)
            throws UserRecoverableAuthIOException, IOException {
        String pageToken = null;
        File existingFile = null;
        // Escape the name so that it can't break out of the quoted query value
        String escapedName = folderName == null ? null
                : folderName.replace("\\", "\\\\").replace("'", "\\'");

        do {
            String query = String.format("name='%s' and trashed = false and mimeType %s '%s'",
                    escapedName, "=", "application/vnd.google-apps.folder");
            // With a parent, the query is limited to direct children of that id. Without one, a
            // folder of that name anywhere in the space can match.
            if (parent != null) {
                query = DebugLog.builderOf(query)
                        .append(String.format(" and '%s' in parents ", parent)).toString();
            }

            Drive.Files.List driveFileGetListRequest = drive.files().list()
                    .setFields("nextPageToken, files(id, name, size, trashed, mimeType, " +
                            "parents, properties)")
                    .setPageSize(100)
                    .setQ(query);

            if (isAppData) {
                driveFileGetListRequest.setSpaces("appDataFolder");
            } else {
                driveFileGetListRequest.setSpaces("drive");
            }

            if (pageToken != null) {
                driveFileGetListRequest.setPageToken(pageToken);
            }

            FileList googleFileList = driveFileGetListRequest.execute();

            if (googleFileList != null) {
                List<File> files = googleFileList.getFiles();
                if (files != null) {
                    for (File file : files) {
                        String driveName = file.getName();
                        // The original, unescaped name is compared case-insensitively with each
                        // returned name.
                        if (driveName != null && folderName.toLowerCase().equals(driveName
                                .toLowerCase())) {
                            String log = "getExistingFileId: " + file;
                            existingFile = file;
                            break;
                        }
                    }
                }

                pageToken = googleFileList.getNextPageToken();

                // Paging continues only while nothing has matched and another page exists.
                if (existingFile != null || pageToken == null) {
                    break;
                }
            } else {
                break;
            }

        } while (true);

        return (existingFile != null) ? existingFile.getId() : null;
    }

    /**
     * Finds a file whose name contains the given name
     */
    @Nullable
    @WorkerThread
    public final File findFileByName(@Nullable String folderName, @NonNull
            String cloudFileName)
            throws GoogleConnectionException {
        try {
            if (drive != null) {
                String folderId = (folderName == null) ? "appDataFolder" :
                        getFolderId(folderName, true);

                if (folderId == null || TextUtils.isEmpty(folderId)) {
                    return null;
                }

                ArrayList<File> fileList = listFiles(drive, folderId, true);

                // listFiles returns null for an empty folder, so both checks guard the loop.
                if (fileList != null && !fileList.isEmpty()) {
                    for (File file : fileList) {
                        if (file.getName().contains(cloudFileName)) {
                            return file;
                        }
                    }
                }
            } else {
                throw new GoogleConnectionException();
            }
        } catch (UserRecoverableAuthIOException e) {
            handleRecoverableAuthError(e);
            throw new GoogleConnectionException();
        } catch (IOException e) {
            throw new GoogleConnectionException();
        }

        return null;
    }

    /**
     * Checks if GoogleAccountCredential has selected a Google account for the app.
     */
    public final boolean hasSelectedAccount() {
        return credential != null
                && credential.getSelectedAccount() != null;
    }

    /**
     * Updates the existing file content
     *
     * @param contentBytes bytes that form a new file content
     * @param file         File to update, should not be null
     * @return an updated file metadata
     */
    @Nullable
    @WorkerThread
    public final File updateFileContent(@NonNull byte[] contentBytes, @NonNull File file,
            @Nullable Map<String, String> metadata) throws GoogleConnectionException {
        File resultFile = null;
        if (drive != null && hasSelectedAccount() && googleApiClient != null && googleApiClient
                .isConnected()) {
            try {
                // The caller's File object has its properties replaced with the new metadata.
                file.setProperties(metadata);

                // A File object holding the information to update
                File fileMetadata = new File();
                fileMetadata.setName(file.getName());
                fileMetadata.setMimeType(file.getMimeType());
                fileMetadata.setProperties(metadata);

                ByteArrayContent inputStreamContent = new ByteArrayContent(
                        "application/solrira", contentBytes);
                // The file id chooses the target, and both the metadata and the bytes are sent in
                // a single update request.
                resultFile = drive.files().update(file.getId(), fileMetadata,
                        inputStreamContent).execute();
            } catch (UserRecoverableAuthIOException e) {
                handleRecoverableAuthError(e);
            } catch (IOException ignored) {
            } catch (IllegalArgumentException ignored) {
            }
        } else {
            throw new GoogleConnectionException();
        }

        return resultFile;
    }
}
