/*
 * Connects to Google Drive's app-data space and stores, finds, reads, updates and deletes files
 * there. connect must run first: it builds the OAuth credential, the Drive client and a sign-in
 * ApiClient whose ConnectionListener forwards the connection result to a SyncCallback. startSignIn
 * then launches account selection, and handleActivityResult stores the chosen account. Several
 * methods first check that the Drive client exists, an account is selected and the ApiClient is
 * connected, and otherwise throw through failNotConnected. Folder names are resolved with
 * findFolderId and folders are listed with listFiles. A UserRecoverableAuthIOException goes to
 * handleAuthRecovery, which asks the host's presenter to show the recovery intent and remembers
 * its request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

public final class GoogleDriveStorage implements CloudService {
    /**
     * Resting value of pendingRequestCode before any auth recovery has been requested.
     */
    public static final int ZERO_CODE = 0;

    public final Context context;
    /**
     * Created by connect with only the Drive app-data scope; whether it has a selected account
     * decides isAccountSelected.
     */
    public GoogleAccountCredential credential;
    /**
     * Built once by connect. startSignIn reads its sign-in client, so connect must have run before
     * startSignIn.
     */
    public ApiClient apiClient;
    public Drive drive;
    public final HttpTransport httpTransport = new NetHttpTransport();
    public final HttpJsonFactory jsonFactory = new HttpJsonFactory();
    /**
     * Registered on the ApiClient as both connection callback and failure listener; its callback
     * field holds the SyncCallback set in connect.
     */
    public final ConnectionListener connectionListener;
    /**
     * Request code used to launch the sign-in screen and matched again in handleActivityResult.
     */
    public final int requestCode;
    /**
     * Set by handleAuthRecovery to 1101 when a recovery intent was posted, or to -1 when no
     * presenter was available; handleActivityResult compares incoming codes against it.
     */
    public int pendingRequestCode = ZERO_CODE;
    /**
     * Applied to the credential on every connect call and replaced when sign-in returns an
     * account.
     */
    public String accountName;
    /**
     * Needed for auth recovery: while it is null, handleAuthRecovery does nothing and saveFile
     * rethrows the auth error.
     */
    public ReaderHost host;

    public GoogleDriveStorage(Context context) {
        this.context = context;
        connectionListener = new ConnectionListener();
        requestCode = 1100;
    }


    /**
     * Launches the sign-in screen only when no account is selected yet. It looks up the sign-in
     * client registered in apiClient under AuthApis.signInClientKey and fails through
     * Checks.notNull if connect did not request that API. The intent is started from the fragment,
     * so the result comes back to handleActivityResult with request code 1100.
     */
    public final void startSignIn(final Activity activity, final Fragment fragment)
    {
        if (credential == null || credential.getSelectedAccountName() == null) {
            final ApiClient client = this.apiClient;
            final Context clientContext = client.context;
            final ConnectedClient signInClient = (ConnectedClient) client.clients.getOrDefault(AuthApis.signInClientKey, null);
            Checks.notNull(signInClient, "Appropriate Api was not requested.");
            fragment.startActivityForResult(SignInIntents.create(clientContext, ((SignInClient) signInClient).options), requestCode);
        }
    }


    /**
     * Deletes a remote file by id. It returns false without trying when not connected, and false
     * when execute throws an IOException; after an IllegalArgumentException the method still
     * reports true.
     */
    public final boolean deleteFile(String fileId)
    {
        boolean isSuccess = false;

        if (drive != null && this.isAccountSelected() && this.apiClient != null && this.apiClient.isConnected()) {
            try {
                drive.files().delete(fileId).execute();
            } catch (IllegalArgumentException ignored) {
            } catch (IOException ignored) {
                return isSuccess;
            }
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Checks the connection and throws when it is absent. It returns null for an empty target
     * folder or file id, and otherwise delegates to downloadFileContent. An auth error starts
     * recovery and yields null instead of propagating.
     */
    public final String downloadFile(String fileId, String toPath, String fileName, Long size, ProgressCallback progressCallback)
    {
        if (drive == null || ! this.isAccountSelected() || this.apiClient == null || !this.apiClient.isConnected()) {
            failNotConnected();
        }

        if (TextUtils.isEmpty(toPath) || TextUtils.isEmpty(fileId)) {
            return null;
        }

        try {
            return downloadFileContent(drive, toPath, fileId, fileName, progressCallback, size);
        } catch (UserRecoverableAuthIOException e) {
            this.handleAuthRecovery(e);
            return null;
        }
    }

    /**
     * Streams a Drive file into toPath/fileName and returns that local path, or null on
     * cancellation or a reported quota error. Missing target folders are created first. The
     * metadata request runs only when fileName is null, to learn the remote name, and the same Get
     * request is then reused for the media download.
     */
    public static String downloadFileContent(Drive drive, String toPath, String fileId, CharSequence fileName, ProgressCallback progressCallback, Long fileSize) throws UserRecoverableAuthIOException {
        java.io.File directory = new java.io.File(toPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String result = null;
        String path = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            final Drive.Files.Get getRequest = drive.files().get(fileId);

            if (fileName == null) {
                com.google.api.services.drive.model.File file = getRequest.execute();
                if (file != null) {
                    fileName = file.getName();
                }
            }

            if (fileName != null) {
                path = toPath + java.io.File.separator + fileName;
                // The canonical-path check stops names such as ../x from writing outside toPath;
                // the IllegalArgumentException thrown here is converted to DriveException below.
                if (!isInsideDirectory(new java.io.File(toPath + java.io.File.separator), new java.io.File(path))) {
                    path = null;
                    throw new IllegalArgumentException("File name points outside the target folder");
                }
                outputStream = new FileOutputStream(path);
                inputStream = getRequest.executeMedia().getContent();

                // Copy buffer of 23552 bytes, which is also the unit that progress advances by on
                // each read.
                final int bitLength = 23 * 1024;
                final byte[] buffer = new byte[bitLength];
                int readed = 0;
                int progress = 0;
                double prevProgress = 0;
                double currentProgress;
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, bitLength);
                // The first pass writes zero bytes. Each later pass writes what the previous read
                // returned, and a read returning -1 ends the loop.
                while (readed != -1) {
                    outputStream.write(buffer, 0, readed);
                    readed = bufferedInputStream.read(buffer, 0, bitLength);
                    // Progress is counted in whole buffers. With fileSize 47104 the first read
                    // reports 0.5 and the second 1.0, and the final read returning -1 still adds a
                    // buffer, giving 1.5 before clamping.
                    progress += bitLength;

                    if (progressCallback != null && fileSize != null && fileSize > 0) {
                        currentProgress = 1F * progress / fileSize;
                        // Only changed ratios are reported. Cancellation is polled after every
                        // read, so a long download can stop between buffers.
                        if (currentProgress != prevProgress) {
                            // progress past the file size is reported as complete
                            double reportedProgress = currentProgress;
                            if (reportedProgress > 1.0) {
                                reportedProgress = 1.0;
                            }
                            progressCallback.onProgress(reportedProgress);
                            prevProgress = currentProgress;
                        }

                        if (progressCallback.isCancelled()) {
                            break;
                        }
                    }
                }

                // A cancelled download keeps result null and its partial file is deleted; without
                // a callback the path is returned.
                if (progressCallback == null || !progressCallback.isCancelled()) {
                    result = path;
                }

                if (progressCallback != null && progressCallback.isCancelled()) {
                    java.io.File file = new java.io.File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (CancellationException e) {
            // A CancellationException during the transfer also removes whatever was already
            // written.
            result = null;
            if (path != null) {
                java.io.File file = new java.io.File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (UserRecoverableAuthIOException e) {
            throw e;

        } catch (FileNotFoundException e) {
            // A FileNotFoundException, for instance when the local output file cannot be opened,
            // is wrapped in DriveException.
            throw new DriveException(e);

        } catch (IOException e) {
            // With a callback, a quota message is reported through onError and the download
            // returns null, while any other IOException is wrapped in DriveException. Without a
            // callback every IOException just yields null.
            if (progressCallback != null) {
                final String message = e.getMessage();
                if (message != null && message.contains("Quota exceeded")) {
                    progressCallback.onError(new QuotaError());
                } else {
                    throw new DriveException(e);
                }
            }
            result = null;
        } catch (IllegalArgumentException e) {
            throw new DriveException(e);
        } finally {
            // Both streams are closed here even when an exception is rethrown.
            FileHelper.closeQuietly(outputStream);
            FileHelper.closeQuietly(inputStream);
        }

        // onCompleted fires only for a finished, uncancelled download that has a callback.
        if (result != null && progressCallback != null) {
            progressCallback.onCompleted();
        }

        return result;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test. A separator is appended to the base so that a sibling such as /data/books2 does not
     * pass as inside /data/books.
     */
    private static boolean isInsideDirectory(java.io.File directory, java.io.File target) throws IOException {
        String basePath = directory.getCanonicalPath();
        if (!basePath.endsWith(java.io.File.separator)) {
            basePath = basePath + java.io.File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Returns the first file in the folder whose name contains fileName as a substring. It
     * searches the app-data root when path is null and the named folder otherwise. It returns null
     * when the folder or a match is missing, or after an auth error has been handed to
     * handleAuthRecovery; other IOExceptions become DriveException.
     */
    public final File findFileByName(String path, String fileName) {
        File resultFile = null;

        try {
            String pathId = null;
            if (drive == null) {
                failNotConnected();
            }

            if (path == null) {
                pathId = "appDataFolder";
            } else {
                pathId = findFolderId(path);
            }

            // findFolderId returns null for an unknown folder, in which case the listing is
            // skipped.
            if (pathId != null && !TextUtils.isEmpty(pathId)) {
                final ArrayList<File> driveFiles = listFiles(drive, pathId);
                File file;

                // listFiles returns null rather than an empty list when nothing is found, hence
                // the null check.
                if (driveFiles != null && !driveFiles.isEmpty())
                {
                    for (int i = 0, size = driveFiles.size(); i < size; i++) {
                        file = driveFiles.get(i);
                        if (file.getName().contains(fileName)) {
                            resultFile = file;
                            break;
                        }
                    }
                }
            }
        } catch (UserRecoverableAuthIOException e) {
            this.handleAuthRecovery(e);
        } catch (IOException e) {
            throw new DriveException(e);
        }

        return resultFile;
    }

    /**
     * Performs the same lookup as findFileByName, including the substring match on names.
     * getRemoteVersion uses it to locate versioned file names.
     */
    public final File findFileContaining(String path, String fileName) {
        File resultFile = null;

        try {
            String pathId = null;
            if (drive == null) {
                failNotConnected();
            }

            if (path == null) {
                pathId = "appDataFolder";
            } else {
                pathId = findFolderId(path);
            }

            if (pathId != null && !TextUtils.isEmpty(pathId)) {
                final ArrayList<File> driveFiles = listFiles(drive, pathId);
                File file;

                if (driveFiles != null)
                {
                    for (int i = 0, size = driveFiles.size(); i < size; i++) {
                        file = driveFiles.get(i);
                        if (file.getName().contains(fileName)) {
                            resultFile = file;
                            break;
                        }
                    }
                }
            }
        } catch (UserRecoverableAuthIOException e) {
            this.handleAuthRecovery(e);
        } catch (IOException e) {
            throw new DriveException(e);
        }

        return resultFile;
    }

    /**
     * Downloads a file's whole content into memory and returns it as a string in the platform
     * default charset. Like downloadFileContent, it fetches metadata only when fileName is null,
     * and it returns null when no name is found. Cancellation, IOException and
     * IllegalArgumentException are all absorbed and give null; only an auth error propagates.
     */
    public static String readFileContent(Drive drive, String fileId, String fileName) throws UserRecoverableAuthIOException
    {
        String content = null;
        ByteArrayOutputStream outputStream = null;

        try {
            Drive.Files.Get getRequest = drive.files().get(fileId);

            if (fileName == null) {
                File file = getRequest.execute();
                if (file != null) {
                    fileName = file.getName();
                }
            }

            if (fileName != null) {
                outputStream = new java.io.ByteArrayOutputStream();
                getRequest.executeMediaAndDownloadTo(outputStream);
                content = outputStream.toString();
            }
        } catch (CancellationException e) {

        } catch (UserRecoverableAuthIOException e) {
            throw e;

        } catch (IOException e) {
            // the result of the quota check is not used
            String.valueOf(e.getMessage()).contains("Quota exceeded");
        } catch (IllegalArgumentException e) {

        } finally {
            FileHelper.closeQuietly(outputStream);
        }

        return content;
    }

    /**
     * Lists the non-folder files of the app-data root or of a named folder as CloudFileEntry
     * items, and throws through failNotConnected when not connected. An auth error starts recovery
     * and returns an empty list with authRequired set, so callers can tell it apart from an empty
     * folder. Other IOExceptions propagate, and an IllegalArgumentException returns what was
     * collected so far.
     */
    public final FileInfoList listRecords(String path) throws IOException
    {
        FileInfoList content = new FileInfoList(4);

        try {
            if (drive != null && this.isAccountSelected() && this.apiClient != null && this.apiClient.isConnected()) {
                String pathId = null;
                if (path == null) {
                    pathId = "appDataFolder";
                } else {
                    pathId = findFolderId(path);
                }

                if (pathId != null) {
                    final java.util.ArrayList<File> files = listFiles(drive, pathId);
                    if (files != null) {
                        for (int i = 0, size = files.size(); i < size; i++) {
                            File file = files.get(i);
                            final CloudFileEntry fileInfo = toFileInfo(file);
                            ((ArrayList) content.items).add(fileInfo);
                        }
                    }
                }
            } else {
                failNotConnected();
            }
        } catch (UserRecoverableAuthIOException e) {
            this.handleAuthRecovery(e);
            content.authRequired = true;

        } catch (IllegalArgumentException e) {
        }

        return content;
    }

    /**
     * Reads the remote version marker in one of two ways. For a CloudKey the marker is encoded in
     * the file name: fileName and .json are stripped, so a file named books_17.json found with
     * fileName books_ yields 17. For any other key, including null, the file is searched in the
     * app-data root and its updatedDate property is returned. The result is null when no file
     * matches.
     */
    public final String getRemoteVersion(String path, String fileName, StorageKey privateKey)
    {
        File file;
        String encryptedResult = null;
        if (privateKey instanceof CloudKey) {
            file = this.findFileContaining(path, fileName);
            if (file != null) {
                String name = file.getName();
                if (name != null) {
                    String version = name.replace(fileName, "");
                    version = version.replace(".json", "");
                    encryptedResult = version;
                }
            }
        } else {
            file = this.findFileContaining(null, fileName);
            if (file != null) {
                Map<String, String> properties = file.getProperties();
                if (properties != null) {
                    encryptedResult = properties.get("updatedDate");
                }
            }
        }

        return encryptedResult;
    }

    /**
     * Creates a folder named folderName directly under the app-data root and returns its id. The
     * parents list is a fixed singleton, so the null check never skips setParents. IOExceptions
     * other than auth errors become DriveException.
     */
    public static String createFolder(Drive drive, String folderName) throws UserRecoverableAuthIOException {
        String createdFolderId = null;

        List<String> parents = Collections.singletonList("appDataFolder");
        File newFile = new File()
                .setName(folderName)
                .setMimeType("application/vnd.google-apps.folder");

        if (parents != null) {
            newFile.setParents(parents);
        }

        try {
            newFile = drive.files().create(newFile).execute();
            if (newFile != null) {
                createdFolderId = newFile.getId();
            }
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        } catch (IOException e) {
            throw new DriveException(e);
        }

        return createdFolderId;
    }

    /**
     * Prepares everything later calls need and reports the outcome to callback. The credential and
     * Drive client are built only once, but the account name is applied again on every call, so a
     * changed accountName takes effect. The listener's callback is replaced only when none is set
     * or isForced is true. If the ApiClient is already connected, the callback gets onConnected at
     * once; otherwise connect() is started and the registered listener receives the result.
     */
    public final void connect(SyncCallback callback, boolean isForced)
    {
        if (credential == null) {
            final ArrayList<String> scopes = new ArrayList<>();
            scopes.add(DriveScopes.DRIVE_APPDATA);
            credential = GoogleAccountCredential.usingOAuth2(context, scopes);
        }

        credential.setSelectedAccountName(accountName);

        if (drive == null) {
            final Drive.Builder builder = new Drive.Builder(httpTransport, jsonFactory, credential);
            drive = builder.build();
        }

        if (connectionListener.callback == null || isForced) {
            synchronized (connectionListener) {
                connectionListener.callback = callback;
            }
        }

        // Built only once. The sign-in options are registered for the sign-in API together with
        // the scopes its client builder implies, and the same listener is added for both
        // connection and failure events.
        if (apiClient == null) {
            final Set<Scope> requiredScopes = new HashSet<>();
            final Map optionalApiSettings = new HashMap<>();
            requiredScopes.add(GoogleSignInOptions.l);
            if (requiredScopes.contains(GoogleSignInOptions.o)) {
                Scope driveFileScope = GoogleSignInOptions.n;
                if (requiredScopes.contains(driveFileScope)) {
                    requiredScopes.remove(driveFileScope);
                }
            }

            // The positional arguments go straight to the GoogleSignInOptions constructor; only
            // the scope list and the empty settings map come from above.
            final GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions(
                    3,
                    new ArrayList<>(requiredScopes),
                    null,
                    false,
                    false,
                    false,
                    null,
                    null,
                    optionalApiSettings,
                    null
            );

            final ApiClientBuiler apiClientBuiler = new ApiClientBuiler(this.context);
            final ApiDescriptor signInApi = AuthApis.signInApi;
            Checks.notNull(signInApi, "Api must not be null");
            apiClientBuiler.apiOptions.put(signInApi, googleSignInOptions);
            final ClientBuilder clientBuilder = signInApi.clientBuilder;
            Checks.notNull(clientBuilder, "Base client builder must not be null");
            final List impliedScopes = clientBuilder.getImpliedScopes(googleSignInOptions);
            apiClientBuiler.scopes.addAll(impliedScopes);
            apiClientBuiler.requiredScopes.addAll(impliedScopes);
            Checks.notNull(this.connectionListener, "Listener must not be null");
            apiClientBuiler.connectionCallbacks.add(this.connectionListener);
            Checks.notNull(this.connectionListener, "Listener must not be null");
            apiClientBuiler.failedListeners.add(this.connectionListener);
            apiClient = apiClientBuiler.build();
        }

        if (apiClient.isConnected()) {
            callback.onConnected();
        } else {
            apiClient.connect();
        }
    }

    /**
     * True once the credential exists and holds an account for its selected name.
     */
    public final boolean isAccountSelected() {
        return credential != null && credential.getSelectedAccount() != null;
    }

    /**
     * Treats path as a Drive file id and returns true when a metadata request for it succeeds. It
     * throws through failNotConnected when not connected. IOExceptions, including auth errors,
     * propagate to the caller, while an IllegalArgumentException gives false.
     */
    public final boolean fileExists(String path) throws IOException {
        boolean isExists = false;

        if (drive == null || ! this.isAccountSelected() || this.apiClient == null || !this.apiClient.isConnected()) {
            failNotConnected();
        }

        com.google.api.services.drive.model.File file;
        try {
            Drive.Files.Get getRequest = drive.files().get(path);
            file = getRequest.execute();
            if (file != null) {
                isExists = true;
            }
        } catch (UserRecoverableAuthIOException e) {
            throw e;

        } catch (IOException e) {
            throw e;

        } catch (IllegalArgumentException e) {

        }

        return isExists;
    }

    /**
     * Finds a folder in the app-data space by name and returns its id. It returns null when the
     * Drive client is missing, the name is not found or a response is empty. Results come 100 per
     * page, and the loop stops on the first match or when no next page token remains. Each result
     * is also compared to path ignoring case, and the first equal name wins.
     */
    public final String findFolderId(String path) throws IOException {
        if (drive == null) {
            return null;
        }

        String resultId = null;
        String pageToken = null;
        com.google.api.services.drive.model.File file = null;
        List<com.google.api.services.drive.model.File> files;
        // quotes and backslashes in the name must be escaped inside the Drive query
        String escapedPath = path != null ? path.replace("\\", "\\\\").replace("'", "\\'") : null;
        do {
            String q = "name='" + escapedPath + "' and trashed = false and mimeType = 'application/vnd.google-apps.folder'";
            Drive.Files.List listRequest = this.drive.files().list()
                    .setFields("nextPageToken, files(id, name, size, trashed, mimeType, parents, properties)")
                    .setPageSize(100).setQ(q);
            listRequest.setSpaces("appDataFolder");

            if (pageToken != null) {
                listRequest.setPageToken(pageToken);
            }

            com.google.api.services.drive.model.FileList result = listRequest.execute();
            if (result != null) {
                files = result.getFiles();
                if (files != null) {
                    int count = files.size();
                    com.google.api.services.drive.model.File item;
                    String itemName;
                    for (int i = 0; i < count; i++) {
                        item = files.get(i);
                        itemName = item.getName();
                        if (itemName != null && path.toLowerCase().equals(itemName.toLowerCase())) {
                            file = item;
                            item.toString();
                            break;
                        }
                    }
                }

                pageToken = result.getNextPageToken();
                if ((file != null || pageToken == null)) {
                    break;
                }
            } else {
                break;
            }
        } while (pageToken != null);

        if (file != null) {
            resultId = file.getId();
        }

        return resultId;
    }

    /**
     * Replaces a file's content with srcBytes and its properties with properties, keeping its name
     * and MIME type. A fresh metadata object holding just those three fields is sent with the
     * content, and the passed file also gets the properties locally. It returns the updated File,
     * or null after an IOException, an IllegalArgumentException or an auth error handed to
     * handleAuthRecovery.
     */
    public final File updateFile(byte[] srcBytes, File file, HashMap<String, String> properties) {
        File result = null;

        if (drive == null || ! this.isAccountSelected() || this.apiClient == null || !this.apiClient.isConnected()) {
            failNotConnected();
        }

        try {
            file.setProperties(properties);

            final File metadata = new File();
            metadata.setName(file.getName());
            metadata.setMimeType(file.getMimeType());
            metadata.setProperties(properties);

            final ByteArrayContent mediaContent = new ByteArrayContent("application/solrira", srcBytes);
            final Drive.Files.Update updateRequest = this.drive.files().update(file.getId(), metadata, mediaContent);

            result = updateRequest.execute();
        } catch (UserRecoverableAuthIOException e) {
            this.handleAuthRecovery(e);

        } catch (IOException e) {

        } catch (IllegalArgumentException e) {

        }

        return result;
    }

    /**
     * Fetches only the listed fields of one file and returns its custom properties map, or null
     * when the file has none or the request fails. The inner handler rethrows auth errors so the
     * outer one can start recovery; other IOExceptions and IllegalArgumentExceptions are
     * swallowed. It throws through failNotConnected when not connected.
     */
    public final Map getFileProperties(String fileId) {
        Map resultProperties = null;

        if (drive != null && this.isAccountSelected() && this.apiClient != null && this.apiClient.isConnected()) {
            try {
                try {
                    Drive.Files.Get getRequest = this.drive.files().get(fileId).setFields("id, name, size, trashed, mimeType, parents, properties");
                    File file = getRequest.execute();
                    if (file != null) {
                        resultProperties = file.getProperties();
                    }
                } catch (UserRecoverableAuthIOException e) {
                    throw e;

                } catch (IOException e) {

                } catch (IllegalArgumentException e) {

                }
            } catch (UserRecoverableAuthIOException e) {
                handleAuthRecovery(e);
            }
        } else {
            failNotConnected();
        }

        return resultProperties;
    }

    /**
     * Interprets a result delivered to the activity or fragment. For the sign-in code, the intent
     * extras become a SignInResult: a missing intent or account gives a failure status, and an
     * account gives success. On RESULT_OK with an account, the account is stored on the
     * credential, if one exists, and the status code is returned; otherwise the code goes to
     * SignInErrors.report first. For the pending recovery code, RESULT_OK returns 0, and every
     * other case returns 13.
     */
    public final int handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == this.requestCode) {
            final Status internalError = Status.RESULT_INTERNAL_ERROR;
            SignInResult result;
            if (data == null) {
                result = new SignInResult(null, internalError);
            } else {
                Status intentStatus = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount intentAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (intentAccount == null) {
                    result = new SignInResult(null, intentStatus != null ? intentStatus : internalError);
                } else {
                    result = new SignInResult(intentAccount, Status.RESULT_SUCCESS);
                }
            }
            final Status signInStatus;
            signInStatus = result.status;
            int result_code = signInStatus.b;
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInAccount googleAccount = result.account;
                if (googleAccount != null) {
                    String accountName = googleAccount.d;
                    if ( this.credential != null ) {
                        // The name is also kept in accountName, so the next connect call applies
                        // it again.
                        this.accountName = accountName;
                        this.credential.setSelectedAccountName(accountName);
                    }
                    return result_code;
                }
            }
            SignInErrors.report(result_code);
            return result_code;
        } else if (requestCode == pendingRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                return 0;
            }
        }

        return 13;
    }

    /**
     * Handles an auth error the user can resolve, but only while a host is attached. The
     * exception's intent is handed to the presenter through a PresenterIntentTask run on its UI
     * thread, and pendingRequestCode becomes 1101 so handleActivityResult can recognise the
     * answer. Without a presenter holder it becomes -1 and nothing is posted.
     */
    public final void handleAuthRecovery(UserRecoverableAuthIOException exception)
    {
        if ( this.host != null ) {
            final Intent recoveryIntent = exception.getIntent();
            final PresenterHolder presenterHolder = this.host.owner.presenterHolder;
            int pendingCode;
            if (presenterHolder != null) {
                MainPresenter presenter = presenterHolder.presenter;
                presenter.runOnUiThread(new PresenterIntentTask(presenter, recoveryIntent, 1));
                pendingCode = 1101;
            } else {
                pendingCode = -1;
            }
            pendingRequestCode = pendingCode;
        }
    }

    /**
     * Declares no checked exception, so any method can call it; control never returns normally
     * from it.
     */
    public static void failNotConnected() {
        throw new NotConnectedException();
    }

    /**
     * Uploads a local file into the named folder and returns the new remote id. A null folderName
     * means the app-data root, and a named folder that findFolderId cannot find is created first.
     * An auth error starts recovery and returns null while a host exists, and is rethrown
     * otherwise. Other IOExceptions and IllegalArgumentExceptions are rethrown unchanged, and it
     * throws through failNotConnected when not connected.
     */
    public final String saveFile(java.io.File file, String folderName, String fileName) throws IOException
    {
        String remoteId = null;

        if (drive == null || ! this.isAccountSelected() || this.apiClient == null || !this.apiClient.isConnected()) {
            failNotConnected();

        }

        try {
            String destinationFolderId = null;
            if (folderName == null) {
                destinationFolderId = "appDataFolder";
            } else {
                destinationFolderId = findFolderId(folderName);
            }
            if (destinationFolderId == null) {
                destinationFolderId = createFolder(drive, folderName);
            }

            if (destinationFolderId != null) {
                remoteId = uploadFile(drive, fileName, file, destinationFolderId);
            }
        } catch (UserRecoverableAuthIOException e) {
            this.handleAuthRecovery(e);
            if ( this.host == null ) {
                throw e;
            }

        } catch (FileNotFoundException e) {
            file.getAbsolutePath();
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        }

        return remoteId;
    }

    /**
     * Opens the file and uploads it with its length as content size and no properties;
     * uploadStream closes the stream.
     */
    public static String uploadFile(Drive drive, String fileName, java.io.File file, String destinationFolderId) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        return uploadStream(drive, fileName, destinationFolderId, inputStream, file.length(), null);
    }

    /**
     * Uploads an in-memory array, using its length as content size; uploadStream shortens the
     * properties in place before attaching them.
     */
    public static String uploadBytes(Drive drive, String fileName, byte[] srcBytes, String destinationFolderId, HashMap<String, String> properties) throws UserRecoverableAuthIOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(srcBytes);
        return uploadStream(drive, fileName, destinationFolderId, inputStream, (long) srcBytes.length, properties);
    }

    /**
     * Creates a new file under destinationFolderId with the given name, content and properties,
     * and returns its id. It returns null when creation yields no file or an
     * IllegalArgumentException occurs. The source stream is closed in the finally block.
     */
    public static String uploadStream(Drive drive, String fileName, String destinationFolderId, InputStream srcStream, Long fileSize, Map<String, String> properties) throws UserRecoverableAuthIOException {
        File driveFile = null;
        InputStreamContent mediaContent = new InputStreamContent(null, srcStream);
        mediaContent.setLength(fileSize);

        final File metadata = new File()
                .setName(fileName)
                .setParents(Collections.singletonList(destinationFolderId))
                .setMimeType("application/solrira");
        if (properties != null) {

            // Values longer than 62 characters are cut to their first 61, and this changes the
            // caller's map: a 70-character value ends up 61 characters long.
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if (entry.getValue().length() > 62) {
                    properties.put(entry.getKey(), entry.getValue().substring(0, 61));
                }
            }

            metadata.setProperties(properties);
        }

        try {
            AbstractGoogleClientRequest<File> request = drive.files().create(metadata, mediaContent);

            // files above 5 MiB are uploaded in resumable mode
            if (fileSize > 5 * 1024 * 1024L) {
                MediaHttpUploader uploader = request.getMediaHttpUploader();
                uploader.setDirectUploadEnabled(false);
                uploader.setProgressListener(new UploadProgressListener());
            }

            driveFile = request.execute();
        } catch (UserRecoverableAuthIOException e) {
            throw e;

        } catch (GoogleJsonResponseException e) {
            boolean isQuotaException = false;
            if (e.getDetails() != null && e.getDetails().getErrors() != null) {
                List<GoogleJsonError.ErrorInfo> errors = e.getDetails().getErrors();
                if (! errors.isEmpty()) {
                    for (GoogleJsonError.ErrorInfo ei : errors) {
                        if (ei.getReason().startsWith("storageQuotaExceeded")) {
                            isQuotaException = true;
                            break;
                        }
                    }
                }
            }

            if (isQuotaException) {
                StorageQuotaException quotaException = new StorageQuotaException("User storage space exceed");
                quotaException.responseException = e;
                throw quotaException;
            } else {
                throw new DriveServiceException();
            }
        } catch (IOException e) {
            throw new DriveException(e);
        } catch (IllegalArgumentException e) {

        } finally {
            FileHelper.closeQuietly(srcStream);
        }

        return driveFile != null ? driveFile.getId() : null;
    }

    /**
     * Collects every non-trashed, non-folder file whose parents include rootFolderId within the
     * app-data space, following page tokens 100 results at a time. It returns null instead of an
     * empty list when nothing matches, which callers check for. IOExceptions, including auth
     * errors, propagate.
     */
    public static java.util.ArrayList<File> listFiles(Drive drive, String rootFolderId) throws IOException
    {
        ArrayList<File> result = new ArrayList<>();
        String pageToken = null;
        do {
            String q = "trashed = false and mimeType != 'application/vnd.google-apps.folder'  and '" + rootFolderId + "' in parents ";
            Drive.Files.List listRequest = drive.files().list()
                    .setFields("nextPageToken, files(id, name, size, trashed, mimeType, parents, properties)")
                    .setPageSize(100).setQ(q);

            if (pageToken != null && !pageToken.isEmpty()) {
                listRequest.setPageToken(pageToken);
            }

            listRequest.setSpaces("appDataFolder");
            FileList fileList = listRequest.execute();

            if (fileList != null) {
                pageToken = fileList.getNextPageToken();
                List<File> files = fileList.getFiles();
                if (files != null) {
                    for (com.google.api.services.drive.model.File file : files) {
                            result.add(file);
                    }
                }
            } else {
                pageToken = null;
            }
        } while (pageToken != null);

        if (result.size() == 0) {
            result = null;
        }

        return result;
    }

    /**
     * Maps a Drive file to a CloudFileEntry, treating a missing size as 0.
     */
    public static CloudFileEntry toFileInfo(com.google.api.services.drive.model.File file)
    {
        long size = file.getSize() == null ? 0 : file.getSize().longValue();
        return new CloudFileEntry(file.getName(), file.getFileExtension(), size, file.getId(), file.getProperties());
    }
}
