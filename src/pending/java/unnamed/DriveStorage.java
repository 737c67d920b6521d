/*
 * Stores files for the signed-in Google account in the Drive app-data space. connect builds the
 * credential, the Drive client and the sign-in client, and requestSignIn with handleActivityResult
 * picks the account. The remaining methods list, find, upload, download, update and delete files.
 * connect must run before the other operations, and most instance methods check drive, the
 * selected account and the sign-in client's connection before any network call. Folders are found
 * by name with findFolderId and their files with listFiles, both paging 100 results at a time in
 * appDataFolder. Recoverable authorization errors go to handleRecoverableError; other checked
 * failures are rethrown unchecked through sneakyThrow or become null results.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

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
import java.util.concurrent.CancellationException;

/**
 * All Drive state lives in this instance, so one instance should serve a whole sign-in session:
 * connect fills the lazily built fields that the file operations depend on.
 */
public final class DriveStorage implements SyncService {
    
    /**
     * Returned by handleActivityResult when a recovery request succeeds, and also the starting
     * value of recoveryResult.
     */
    public static final int SUCCESS_CODE = 0;
    
    // region Google Credentials
    
    public final HttpTransport transport = new NetHttpTransport();
    /**
     * The transport and JSON factory are fixed for the instance's lifetime and handed to the Drive
     * builder in connect.
     */
    public final JsonFactoryAdapter jsonFactory = new JsonFactoryAdapter();
    
    /**
     * Null until the first connect; while null, isSignedIn is false and requestSignIn always
     * launches the sign-in intent.
     */
    public GoogleAccountCredential credential;
    /**
     * Built once around the credential object, so later account changes made through
     * setSelectedAccountName reach it without a rebuild.
     */
    public Drive drive;
    
    /**
     * Request code of the sign-in intent; handleActivityResult matches incoming results against
     * it.
     */
    public final int requestCode; // sign in
    /**
     * Request code that recoveryHandler returned for the last recoverable auth error;
     * handleActivityResult treats a result with this code as the outcome of that recovery.
     */
    public int recoveryResult = SUCCESS_CODE; // recovery
    
    /**
     * Built on the first connect only; requestSignIn reads its client and options, so calling it
     * before connect fails.
     */
    public SignInClient signInClient;
    
    // endregion
    
    public final TransferListener connectionListener;
    /**
     * Used to build the credential and the sign-in client.
     */
    public final Context context;
    /**
     * Set from a successful sign-in result and pushed into the credential on every connect; null
     * leaves no account selected.
     */
    public String accountName;
    /**
     * Optional; without it recoverable errors record no request code, and uploadFileToFolder
     * rethrows them instead.
     */
    public RecoveryHandler recoveryHandler;
    
    /**
     * No network or sign-in work happens here; connect does all of it.
     */
    public DriveStorage(Context context) {
        this.context = context;
        
        // Created up front so connect can register the same listener with the sign-in client and
        // swap its callback later.
        this.connectionListener = new TransferListener();
        this.requestCode = 1100;
    }
    
    /**
     * True only after connect has created the credential and an account has been selected, for
     * example after handleActivityResult stored a name and connect or the result handler applied
     * it.
     */
    @Override
    public boolean isSignedIn() {
        // Has account been supplied?
        GoogleAccountCredential credential = this.credential;
        return credential != null && credential.getSelectedAccount() != null;
    }
    
    /**
     * Safe to call repeatedly: each piece is built only if missing, while the account name and,
     * optionally, the callback are refreshed every time.
     */
    @Override
    public void connect(ConnectionCallbacks callbacks, boolean replaceCallbacks) {
        // Select a valid Google Account to retrieve data for.
        if (this.credential == null) {
            // Only the app-data Drive scope is requested, which matches the appDataFolder space
            // used by every query below.
            ArrayList<String> scopes = new ArrayList<>();
            scopes.add("https://www.googleapis.com/auth/drive.appdata");
            this.credential = GoogleAccountCredential.usingOAuth2(this.context, scopes);
        }
        // Re-applied on each call so an account chosen since the last connect reaches the
        // credential; a null accountName clears the selection.
        this.credential.setSelectedAccountName(accountName);
        
        // Drive service
        if (this.drive == null) {
            this.drive = new Drive.Builder(this.transport, this.jsonFactory,
                                           this.credential).build();
        }
        
        // Connection listener, to listen connection result
        if (this.connectionListener.connectionCallback == null || replaceCallbacks) {
            // The first caller's callbacks are kept unless replaceCallbacks is true; the write
            // happens under the listener's own monitor.
            synchronized (this.connectionListener) {
                this.connectionListener.connectionCallback = callbacks;
            }
        }
        
        // Main google sign in client
        if (this.signInClient == null) {
            // The scopes go through a set so duplicates collapse before being copied into the
            // options list.
            HashSet<Scope> scopes = new HashSet<>();
            HashMap extensions = new HashMap<>();
            scopes.add(GoogleSignInOptions.l);
            if (scopes.contains(GoogleSignInOptions.o)) {
                Scope otherScope = GoogleSignInOptions.n;
                if (scopes.contains(otherScope)) {
                    scopes.remove(otherScope);
                }
            }
            GoogleSignInOptions gso = new GoogleSignInOptions(3, new ArrayList<>(scopes), null,
                                                              false, false, false, null, null,
                                                              extensions, null);
            
            // Main client builder, for building the main client instance
            ApiClientBuilder apiClientBuilder = new ApiClientBuilder(this.context);
            
            // Sign in API with its options and implied scopes
            ClientApi signInApi = SignInApis.SIGN_IN_API;
            Checks.checkNotNull(signInApi, "Api must not be null");
            // The options are registered under the sign-in API key, and the scopes its factory
            // implies are added to both the required and the requested sets.
            apiClientBuilder.apiOptions.put(signInApi, gso);
            ClientFactory clientFactory = signInApi.clientFactory;
            Checks.checkNotNull(clientFactory, "Base client builder must not be null");
            List impliedScopes = clientFactory.getImpliedScopes(gso);
            apiClientBuilder.requiredScopes.addAll(impliedScopes);
            apiClientBuilder.requestedScopes.addAll(impliedScopes);
            
            // The listener follows connection and connection failures
            Checks.checkNotNull(this.connectionListener, "Listener must not be null");
            // One listener is registered for both success and failure, so either outcome reaches
            // the stored connection callback.
            apiClientBuilder.connectionCallbacks.add(this.connectionListener);
            Checks.checkNotNull(this.connectionListener, "Listener must not be null");
            apiClientBuilder.connectionFailedListeners.add(this.connectionListener);
            // Build it !
            this.signInClient = apiClientBuilder.build();
        }
        
        // When already connected, the callbacks of this call run at once, even if the stored
        // callback was kept instead; otherwise the result arrives later through
        // connectionListener.
        if (!this.signInClient.isConnected()) {
            // Not connected yet: start connecting
            this.signInClient.connect();
        } else {
            callbacks.onConnected();
        }
    }
    
    /**
     * Does nothing once an account name is selected. A non-null fragment receives the result in
     * its own onActivityResult; otherwise activity launches it and must not be null.
     */
    @Override
    public void requestSignIn(androidx.fragment.app.m activity, Fragment fragment) {
        if (this.credential == null || this.credential.getSelectedAccountName() == null) {
            // Need to sign in
            Intent sign_in_intent = SignInHelper.getSignInIntent(this.signInClient.context,
                    ((SignInApiClient) this.signInClient.getClient()).signInOptions);
            if (fragment != null) {
                fragment.startActivityForResult(sign_in_intent, this.requestCode);
            } else {
                activity.startActivityForResult(sign_in_intent, this.requestCode);
            }
        }
    }
    
    /**
     * Returns the sign-in status code for the sign-in request, SUCCESS_CODE or 13 for the recovery
     * request, and 13 for any other code.
     */
    @Override
    public int handleActivityResult(int requestCode, int resultCode, Intent data) {
        int stateCode;
        // Check what IntentSignIn we were sending
        if (requestCode == this.requestCode) {
            // Read the sign in result carried by the intent
            AuthIntentResult result;
            // A missing intent falls back to Status.g; an intent without an account uses its
            // status extra, or Status.g if that is also missing; an account present means
            // Status.e.
            if (data == null) {
                result = new AuthIntentResult(null, Status.g);
            } else {
                Status signInStatus = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signInAccount =
                        (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (signInAccount == null) {
                    result = new AuthIntentResult(null,
                                                  signInStatus != null ? signInStatus : Status.g);
                } else {
                    result = new AuthIntentResult(signInAccount, Status.e);
                }
            }
            
            Status status = result.status;
            // The returned code is read from the chosen status as is, whether or not sign-in
            // succeeded.
            stateCode = status.a;
            
            if (resultCode == Activity.RESULT_OK && result.account != null) {
                // All done, we are signed in
                GoogleSignInAccount account = result.account;
                // The name is stored only when connect already created the credential; after that
                // isSignedIn can become true.
                if (this.credential != null) {
                    this.accountName = account.d;
                    this.credential.setSelectedAccountName(this.accountName);
                }
            } else {
                // Sign in failed
                SignInStatusCodes.getStatusCodeString(stateCode);
            }
            return stateCode;
        }
        // Check what UserRecoverableAuthIO (recovery) we were sending
        else if (requestCode == this.recoveryResult) {
            // Matches only when recoveryResult holds the code of the recovery intent launched
            // through recoveryHandler.
            if (resultCode == Activity.RESULT_OK) {
                // All done
                return SUCCESS_CODE;
            } else {
                return 13;
            }
        }
        
        // Codes that belong to neither request get 13, the same value as a failed recovery.
        return 13;
    }
    
    @Override
    public void handleRecoverableError(UserRecoverableAuthIOException e) {
        // The code returned by the handler is kept so handleActivityResult can recognize the
        // recovery result later.
        if (this.recoveryHandler != null) {
            this.recoveryResult = this.recoveryHandler.getRequestCode(e.getIntent());
        }
    }
    
    @Override
    public boolean fileExists(String id) {
        // Not signed in or not connected throws NotSignedInException unchecked instead of
        // answering false.
        if (this.drive == null || !isSignedIn() || this.signInClient == null
            || !this.signInClient.isConnected()) {
            throwNotSignedIn();
            // Never reached, since throwNotSignedIn always throws; the compiler needs a return
            // after a void call.
            return false;
        }
        try {
            // Try a query
            File file = DriveStorage.this.drive.files().get(id).execute();
            // File was found
            return file != null;
        } catch (UserRecoverableAuthIOException recoverable) {
            // UserRecoverableAuthIOException is an IOException subclass, so it is caught first;
            // both are rethrown unchanged without a throws clause.
            throw sneakyThrow(recoverable);
        } catch (IOException e) {
            throw sneakyThrow(e);
        } catch (IllegalArgumentException e) {
            // File do not exist
            return false;
        }
    }
    
    /**
     * Unlike the other operations, a missing sign-in or connection returns false instead of
     * throwing.
     */
    public boolean deleteFile(String fileId) {
        boolean deleted = false;
        if (this.drive != null && isSignedIn() && this.signInClient != null
            && this.signInClient.isConnected()) {
            try {
                // An IOException returns false, while an IllegalArgumentException falls through
                // and still counts as deleted.
                this.drive.files().delete(fileId).execute();
            } catch (IllegalArgumentException e) {
                // Still reported as deleted
            } catch (IOException e) {
                return deleted;
            }
            // Reached after a successful delete or after an IllegalArgumentException.
            deleted = true;
        }
        return deleted;
    }
    
    /**
     * Returns the local path of the written file, or null when the id or destination is empty, the
     * download was cancelled or a recoverable auth error was handed to recoveryHandler.
     */
    @Override
    public String downloadFileTo(String id, String destination, String name,
                                 Long maxSize, TransferProgress progress) {
        if (this.drive == null || !isSignedIn() || this.signInClient == null
            || !this.signInClient.isConnected()) {
            throwNotSignedIn();
            return null;
        }
        String filePath = null;
        // Empty ids or destinations make no network call and return null.
        if (!TextUtils.isEmpty(destination) && !TextUtils.isEmpty(id)) {
            try {
                filePath = downloadFile(this.drive, destination, id, name,
                                        progress, maxSize);
            } catch (UserRecoverableAuthIOException e) {
                handleRecoverableError(e);
            }
        }
        return filePath;
    }
    
    /**
     * Returns the Drive id of the uploaded file, or null when the folder could not be created or
     * the upload failed quietly.
     */
    @Nullable
    @Override
    public String uploadFileToFolder(java.io.File file, String folderName, String fileName) {
        if (this.drive == null || !isSignedIn() || this.signInClient == null
            || !this.signInClient.isConnected()) {
            throwNotSignedIn();
            return null;
        }
        String driveObjectId = null;
        try {
            String folderId;
            // A null folder name uploads straight into the appDataFolder root, so findFolderId and
            // createFolder are skipped.
            if (folderName == null) {
                folderId = "appDataFolder";
            } else {
                folderId = findFolderId(folderName);
            }
            // A named folder that does not exist yet is created inside appDataFolder before the
            // upload.
            if (folderId == null) {
                folderId = createFolder(this.drive, folderName);
            }
            if (folderId != null) {
                driveObjectId = uploadFile(this.drive, fileName, file, folderId);
            }
        } catch (UserRecoverableAuthIOException e) {
            handleRecoverableError(e);
            // With a handler the error is recorded and null returned; without one the caller sees
            // the exception.
            if (this.recoveryHandler == null) {
                throw sneakyThrow(e);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return driveObjectId;
    }
    
    /**
     * Only a null drive throws here; the sign-in and connection checks of the other methods are
     * not made.
     */
    @Override
    @Nullable
    public File findFile(@Nullable String folderName, String fileName) {
        File result = null;
        try {
            if (this.drive == null) {
                throwNotSignedIn();
                return null;
            }
            String folderId;
            if (folderName == null) {
                folderId = "appDataFolder";
            } else {
                folderId = findFolderId(folderName);
            }
            if (folderId == null || TextUtils.isEmpty(folderId)) {
                return null;
            }
            List<File> results = listFiles(this.drive, folderId);
            if (results == null) {
                return null;
            }
            for (File file : results) {
                // Matching is by substring, so fileName "data" picks "data.json" or
                // "olddata.json", whichever comes first in listing order.
                if (file.getName().contains(fileName)) {
                    result = file;
                    break;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return result;
    }
    
    @Nullable
    @Override
    public File findFirstFile(@Nullable String folderName, String filePartialName) {
        File result = null;
        try {
            if (this.drive == null) {
                throwNotSignedIn();
                return null;
            }
            String folderId;
            if (folderName == null) {
                folderId = "appDataFolder";
            } else {
                folderId = findFolderId(folderName);
            }
            if (folderId == null || TextUtils.isEmpty(folderId)) {
                return null;
            }
            List<File> results = listFiles(this.drive, folderId);
            if (results == null || results.isEmpty()) {
                return null;
            }
            for (File file : results) {
                if (file.getName().contains(filePartialName)) {
                    result = file;
                    break;
                }
            }
        } catch (IOException e) {
            result = null;
        }
        return result;
    }
    
    /**
     * JsonNamer files carry the date in their name, while other strategies store it in the file's
     * "updatedDate" property.
     */
    @Override
    @Nullable
    public String getUpdatedDate(@Nullable String folderName, String fileName,
                                 NamingStrategy namingStrategy) {
        String result = null;
        if (namingStrategy instanceof JsonNamer) {
            File file = findFile(folderName, fileName);
            if (file != null) {
                String driveFileName = file.getName();
                if (driveFileName != null) {
                    // For fileName "backup" and Drive name "backup_v2.json", removing "backup" and
                    // then ".json" returns "_v2".
                    String baseFileName = driveFileName.replace(fileName, "");
                    result = baseFileName.replace(".json", "");
                }
            }
        } else {
            // folderName is ignored on this path: the file is looked up in the appDataFolder root.
            File file = findFile(null, fileName);
            if (file != null) {
                Map<String, String> props = file.getProperties();
                if (props != null) {
                    result = props.get("updatedDate");
                }
            }
        }
        
        return result;
    }
    
    // Update the content
    
    @Nullable
    @Override
    public File updateFile(byte[] content, File fileToUpdate,
                           HashMap<String, String> properties) {
        // Returns the updated Drive file, or null on a recoverable auth error, bad argument or I/O
        // failure.
        if (this.drive == null || !isSignedIn() || this.signInClient == null
            || !this.signInClient.isConnected()) {
            throwNotSignedIn();
            return null;
        }
        File updatedFile = null;
        try {
            // The caller's File object gets the new properties too, not only the request.
            fileToUpdate.setProperties(properties);
            // Metadata content
            File meta = new File();
            meta.setName(fileToUpdate.getName());
            meta.setMimeType(fileToUpdate.getMimeType());
            meta.setProperties(properties);
            // Byte content
            ByteArrayContent cont = new ByteArrayContent("application/solrira", content);
            // Update meta & file content
            updatedFile = DriveStorage.this.drive.files().update(fileToUpdate.getId(), meta,
                                                                 cont).execute();
        } catch (UserRecoverableAuthIOException e) {
            // The error is handed to recoveryHandler and null returned; the content is not
            // retried.
            handleRecoverableError(e);
        } catch (IllegalArgumentException | IOException e) {
            // Update failed
        }
        return updatedFile;
    }
    
    /**
     * Returns the id of the first folder in appDataFolder whose name equals folderName ignoring
     * case, or null if none is found or drive is missing.
     */
    @Nullable
    public String findFolderId(@Nullable String folderName) {
        if (this.drive == null) {
            return null;
        }
        String pageToken = null;
        String result = null;
        
        File folder = null;
        try {
            do {
                // The name is escaped so quotes in it cannot end the quoted query value early.
                String query =
                        "name='" + escapeQueryValue(folderName) + "'" + " and trashed = false and mimeType = 'application/vnd.google-apps.folder'";
                Drive.Files.List request = this.drive.files().list().setFields(
                        "nextPageToken, files(id, name, size, trashed, mimeType, parents, properties)").setPageSize(
                                                                100)
                        .setQ(query);
                request.setSpaces("appDataFolder");
                if (pageToken != null) {
                    request.setPageToken(pageToken);
                }
                FileList files = request.execute();
                if (files != null) {
                    List<File> files_list = files.getFiles();
                    if (files_list != null) {
                        for (File file : files_list) {
                            String name = file.getName();
                            // The query matches the name server-side; this local check repeats it
                            // ignoring case, so "Backups" also accepts a folder named "backups".
                            if (name != null && folderName.toLowerCase().equals(name.toLowerCase())) {
                                folder = file;
                                break;
                            }
                        }
                    }
                    pageToken = files.getNextPageToken();
                    // Paging stops at the first match or when the server reports no further page.
                    if (folder != null || pageToken == null) {
                        break;
                    }
                } else {
                    break;
                }
            } while (true);
        } catch (IOException e) {
            // Query failures reach the caller as unchecked exceptions, including inside
            // uploadFileToFolder and findFile.
            throw sneakyThrow(e);
        }
        
        if (folder != null) {
            result = folder.getId();
        }
        
        return result;
        
    }
    
    /**
     * Always throws, so the returns placed after its calls are never reached.
     */
    public static void throwNotSignedIn() {
        throw sneakyThrow(new NotSignedInException());
    }
    
    /**
     * An unknown folder gives an empty result rather than null, and, unlike uploadFileToFolder,
     * nothing is created.
     */
    @Override
    public ListResult listFilesInFolder(@Nullable final String folderName) {
        ListResult result = new ListResult(3);
        try {
            if (this.drive == null || !isSignedIn() || this.signInClient == null
                || !this.signInClient.isConnected()) {
                throwNotSignedIn();
                return null;
            }
            String folderId;
            if (folderName == null) {
                folderId = "appDataFolder";
            } else {
                folderId = findFolderId(folderName);
            }
            if (folderId == null) {
                return result;
            }
            ArrayList<File> rawResults = listFiles(this.drive, folderId);
            if (rawResults != null) {
                // The cast assumes ListResult keeps its list as an ArrayList.
                ArrayList<FileInfo> results = (ArrayList<FileInfo>) result.fileInfoList;
                for (File file : rawResults) {
                    results.add(toFileInfo(file));
                }
            }
        } catch (UserRecoverableAuthIOException e) {
            handleRecoverableError(e);
            // The flag tells the caller that the listing was cut short by a recoverable auth error
            // and may be incomplete.
            result.flag = true;
        } catch (IOException e) {
            throw sneakyThrow(e);
        } catch (IllegalArgumentException e) {
            // Invalid request: return what was listed
        }
        return result;
    }
    
    @Override
    @Nullable
    public Map getFileProperties(String fileId) {
        Map result = null;
        File file = null;
        if (this.drive == null || !isSignedIn() || this.signInClient == null
            || !this.signInClient.isConnected()) {
            throwNotSignedIn();
            return null;
        }
        try {
            // Only the listed fields are requested; properties is the one this method returns.
            file = this.drive.files().get(fileId)
                    .setFields("id, name, size, trashed, mimeType, parents, properties").execute();
            if (file != null) {
                result = file.getProperties();
            }
        } catch (UserRecoverableAuthIOException e) {
            handleRecoverableError(e);
        } catch (IOException e) {
            // Unable to read the file
        } catch (IllegalArgumentException e) {
            // Do not exists
        }
        
        // Unable to find corresponding file
        return result;
    }
    
    /**
     * Creates the folder directly under appDataFolder and returns its id, or null if the request
     * failed with a plain IOException.
     */
    public static String createFolder(Drive drive, String folderName)
            throws UserRecoverableAuthIOException {
        String createdFolderId = null;
        List<String> parents = Collections.singletonList("appDataFolder");
        File folder = new File().setName(folderName)
                .setMimeType("application/vnd.google-apps.folder");
        if (parents != null) {
            folder.setParents(parents);
        }
        try {
            File f = drive.files().create(folder).execute();
            if (f != null) {
                createdFolderId = f.getId();
            }
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        } catch (IOException e) {
            // Folder could not be created
        }
        return createdFolderId;
    }
    
    /**
     * Takes ownership of inputStream, closing it in every case. Returns the new file's id, or null
     * on a quiet failure; quota errors and other JSON errors are thrown.
     */
    public static String uploadStream(Drive drive, String fileName,
                                      @Nullable String folderId,
                                      @NonNull InputStream inputStream,
                                      Long length,
                                      HashMap<String, String> driveProperties)
            throws UserRecoverableAuthIOException {
        String result = null;
        File uploadedFile = null;
        
        // The content type is left null, and the length is set explicitly so the uploader knows
        // the size before reading.
        InputStreamContent content = new InputStreamContent(null, inputStream);
        content.setLength(length);
        
        File meta = new File()
                .setName(fileName)
                .setParents(Collections.singletonList(folderId))
                .setMimeType("application/solrira");
        
        // Values longer than 62 chars are cut
        if (driveProperties != null) {
            // put on an existing key replaces the value without a structural change, so iteration
            // continues; the caller's map is changed in place.
            for (Map.Entry<String, String> entry : driveProperties.entrySet()) {
                if (entry.getValue()
                        .length() > 62) {
                    driveProperties.put(entry.getKey(), entry.getValue().substring(0, 61));
                }
            }
            meta.setProperties(driveProperties);
        }
        
        try {
            Drive.Files.Create request = drive.files().create(meta, content);
            // Streams over 5242880 bytes use the chunked, resumable upload with a progress
            // listener; smaller ones go in one direct request.
            if (length > 5242880L) {
                MediaHttpUploader uploader = request.getMediaHttpUploader();
                uploader.setDirectUploadEnabled(false);
                uploader.setProgressListener(new UploadProgressListener());
            }
            uploadedFile = request.execute();
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        } catch (GoogleJsonResponseException e) {
            GoogleJsonError error = e.getDetails();
            if (error != null && error.getErrors() != null) {
                List<GoogleJsonError.ErrorInfo> errorInfo = error.getErrors();
                if (!errorInfo.isEmpty()) {
                    for (GoogleJsonError.ErrorInfo info : errorInfo) {
                        // Any reason starting with "storageQuotaExceeded" becomes
                        // StorageQuotaException carrying the original response exception.
                        if (info.getReason().startsWith("storageQuotaExceeded")) {
                            StorageQuotaException exception = new StorageQuotaException(
                                    "User storage space exceed");
                            exception.responseException = e;
                            throw exception;
                        }
                    }
                }
            }
            // Every other JSON error response, including one without details, becomes
            // GoogleApiException with no cause attached.
            throw new GoogleApiException();
        } catch (IOException | IllegalArgumentException e) {
            // Upload failed
        } finally {
            // Closing here releases the caller's stream whether the upload succeeded, failed
            // quietly or threw.
            IoUtils.closeQuietly(inputStream);
        }
        
        if (uploadedFile != null) {
            result = uploadedFile.getId();
        }
        
        return result;
    }
    
    public static String uploadBytes(Drive drive, String targetGivenFileName, byte[] content,
                                     @Nullable String folderId,
                                     HashMap<String, String> driveProperties)
            throws UserRecoverableAuthIOException {
        // The whole array is uploaded, its length giving the size; an array over 5242880 bytes
        // goes through the resumable path.
        InputStream in = new ByteArrayInputStream(content);
        return uploadStream(drive, targetGivenFileName, folderId, in, (long) content.length,
                            driveProperties);
    }
    
    public static String uploadFile(Drive drive, String targetGivenFileName, java.io.File file,
                                    @Nullable String folderId)
            throws IOException {
        // A missing file throws FileNotFoundException before any request; once opened,
        // uploadStream closes the stream.
        InputStream inputStream = new FileInputStream(file);
        long fileLength = file.length();
        return uploadStream(drive, targetGivenFileName, folderId, inputStream, fileLength,
                            null);
    }
    
    public static FileInfo toFileInfo(File file) {
        FileInfo info = null;
        // A file without a reported size is given size 0.
        long fileSize = file.getSize() == null ? 0 : file.getSize();
        info = new FileInfo(file.getName(),
                            file.getFileExtension(),
                            fileSize,
                            file.getId(),
                            file.getProperties());
        return info;
    }
    
    /**
     * Reads the whole media into memory and returns it as text, or null when the file has no name
     * or the download failed.
     */
    public static String readFileAsString(Drive drive, String id, String name)
            throws UserRecoverableAuthIOException {
        String result = null;
        ByteArrayOutputStream bACStream = null;
        // Download the file
        try {
            Drive.Files.Get driveGetter = drive.files().get(id);
            // Check if the file exists
            if (name == null) {
                // The metadata is fetched only to learn the name; a null result leaves name null
                // and skips the download.
                File driveFile = driveGetter.execute();
                if (driveFile != null) {
                    name = driveFile.getName();
                }
            }
            // After this step if name is still null then the file does not exists
            if (name != null) {
                bACStream = new ByteArrayOutputStream();
                // The file exists so we can get its media
                driveGetter.executeMediaAndDownloadTo(bACStream);
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                result = bACStream.toString();
            }
        } catch (CancellationException e) {
            // Download cancelled
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        } catch (IOException e) {
            // Download failed, exceeded quota included
        } catch (IllegalArgumentException e) {
            // Invalid request
        } finally {
            IoUtils.closeQuietly(bACStream);
        }
        
        return result;
    }
    
    /**
     * Writes the file to destination/name and returns that path, or null when cancelled, nameless
     * or failed with an I/O error while no progress object is given.
     */
    public static String downloadFile(Drive drive, String destination, String id, String name,
                                      TransferProgress progress, Long maxSize)
            throws UserRecoverableAuthIOException {
        
        String result = null;
        String fileName = null;
        InputStream fileInputStream = null;
        FileOutputStream fos = null;
        
        // Create the folder if not present
        java.io.File wtf = new java.io.File(destination);
        // The mkdirs result is ignored; if the folder cannot be made, opening the output stream
        // fails and surfaces as StorageException.
        if (!wtf.exists()) {
            //noinspection ResultOfMethodCallIgnored
            wtf.mkdirs();
        }
        
        // Download the file
        try {
            Drive.Files.Get driveGetter = drive.files().get(id);
            // Check if the file exists
            if (name == null) {
                File driveFile = driveGetter.execute();
                if (driveFile != null) {
                    name = driveFile.getName();
                }
            }
            // After this step if name is still null then the file does not exists
            if (name != null) {
                String targetName = destination + java.io.File.separator + name;
                // A Drive name such as "../x" resolves outside destination and is turned into
                // FileNotFoundException, then StorageException.
                if (!isInsideFolder(wtf, new java.io.File(targetName))) {
                    throw new FileNotFoundException(targetName);
                }
                fileName = targetName;
                fos = new FileOutputStream(fileName);
                // The file exists so we can get its media
                fileInputStream = driveGetter.executeMedia().getContent();
                // The stream buffer and the copy buffer have the same size, 23552 bytes.
                BufferedInputStream bIS = new BufferedInputStream(fileInputStream, 23552);
                // Create our buffer
                byte[] buf = new byte[23552];
                // Starting at 0 makes the first pass write nothing; writing before reading keeps
                // the final -1 from ever reaching write.
                int read = 0;
                // Update of the progression
                double progression = 0, currentProgression;
                int currentSize = 0;
                while (read != -1) {
                    fos.write(buf, 0, read);
                    read = bIS.read(buf, 0, 23552);
                    
                    // Progress is only reported when the size of the file is known
                    currentSize += 23552;
                    // Progress is only reported, and cancellation only checked, when a progress
                    // object and a positive maxSize are given.
                    if (progress != null && maxSize != null && maxSize > 0) {
                        // Update only when the progression has changed
                        if ((currentProgression = (currentSize * 1.f / maxSize)) != progression) {
                            // With maxSize 47104, the first pass gives currentSize 23552 and
                            // progress 0.5; values above 1 are reported as 1.
                            progress.setProgress(currentProgression > 1 ? 1 : currentProgression);
                            progression = currentProgression;
                        }
                        if (progress.isCancelled()) {
                            break;
                        }
                    }
                }
                // We did our job
                if (progress == null || !progress.isCancelled()) {
                    // A cancelled download leaves result null, so the caller gets no path.
                    result = fileName;
                }
                // Drop the partial file of a cancelled download
                if (progress != null) {
                    // The partial file of a cancelled download is removed so no truncated copy
                    // stays at the target path.
                    if (progress.isCancelled() && fileName != null) {
                        java.io.File file = new java.io.File(fileName);
                        if (file.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }
                    }
                }
            }
        } catch (CancellationException e) {
            // Drop the partial file of an interrupted download
            if (fileName != null) {
                // A CancellationException also drops the partial file and returns null.
                java.io.File file = new java.io.File(fileName);
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        } catch (UserRecoverableAuthIOException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw new StorageException(e);
        } catch (IOException e) {
            // Without a progress object the IOException is swallowed and null returned; with one,
            // a "Quota exceeded" message is reported through fail and anything else is thrown.
            if (progress != null) {
                if (e.getMessage() != null && e.getMessage().contains("Quota exceeded")) {
                    progress.fail(new QuotaExceededException());
                } else {
                    throw new StorageException(e);
                }
            }
        } catch (IllegalArgumentException e) {
            throw new StorageException(e);
        } finally {
            // Both streams are closed on every path, including after a partial write.
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(fileInputStream);
        }
        
        // Cleaner reset
        if (result != null && progress != null) {
            // Progress is reset only after a completed download, so a failure reported through
            // fail stays visible.
            progress.reset();
        }
        
        return result;
    }
    
    /**
     * Returns every non-trashed, non-folder file whose parents include folderId, or null when
     * there are none, so callers must test for null rather than empty.
     */
    public static ArrayList<File> listFiles(Drive drive, String folderId) throws IOException {
        ArrayList<File> output = new ArrayList<>();
        
        String pageToken = null;
        do {
            String query =
                    "trashed = false and " + "mimeType != '" + "application/vnd.google-apps.folder" + "' " +
                    " and '"
                    + escapeQueryValue(folderId) + "' in parents ";
            Drive.Files.List request = drive.files().list().setFields(
                            "nextPageToken, files(id, name, size, trashed, mimeType, parents, properties)")
                    .setPageSize(100).setQ(
                            query);
            // An empty token is treated like no token, so the first page is requested.
            if (pageToken != null && !pageToken.isEmpty()) {
                request.setPageToken(pageToken);
            }
            request.setSpaces("appDataFolder");
            FileList files = request.execute();
            
            if (files != null) {
                pageToken = files.getNextPageToken();
                if (files.getFiles() == null) {
                    // In a do-while, continue jumps to the condition, and pageToken was already
                    // updated, so paging goes on.
                    continue;
                }
                for (File file : files.getFiles()) {
                    output.add(file);
                }
            } else {
                pageToken = null;
            }
        } while (pageToken != null);
        // An empty result becomes null, which findFile and listFilesInFolder treat as no files.
        return output.size() == 0 ? null : output;
    }
    
    // Tells whether the file resolves to a location inside the given folder
    private static boolean isInsideFolder(java.io.File folder, java.io.File file)
            throws IOException {
        // The separator is appended so folder "/data/a" does not accept "/data/ab/x"; canonical
        // paths resolve ".." and symbolic links before the comparison.
        String base = folder.getCanonicalPath();
        if (!base.endsWith(java.io.File.separator)) {
            base = base + java.io.File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
    
    // Escapes backslashes and quotes of a value placed inside a quoted Drive query string
    private static String escapeQueryValue(String value) {
        // Backslashes are doubled first so that the backslashes added for quotes are not doubled
        // again: "it's" becomes "it\'s".
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    
    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so checked exceptions pass without a
        // throws clause; the declared return type lets callers write "throw sneakyThrow(e)" so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
