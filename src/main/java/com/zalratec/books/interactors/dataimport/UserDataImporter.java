/*
 * Imports an older app's library, its missing book files and its settings through intents
 * addressed to that app's package. The constructor builds the parser, the missing-files manager
 * and the settings transfer around that one package name. The settings transfer's three key names
 * serve both as extras in the export request and as the keys importSettings reads from.
 * prepareIntentForNextMissingFile has something to request only after
 * replaceUserDataWithUriFileContents has stored the parsed missing-files map.
 */
package com.zalratec.books.interactors.dataimport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.utils.InterAppUtils;
import com.zalratec.books.utils.files.FileUriResolver;
import com.zalratec.books.utils.files.FileUtils;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Set;

import unnamed.MissingFilesManager;
import unnamed.UserDataParser;
import unnamed.SettingsTransfer;

/**
 * This is the main class responsible for importing the user data (library data, missing book
 * files and the settings) from the old app through inter-app intents.
 */
public class UserDataImporter {
    public final Context context;
    public final String oldAppPackage;
    public final UserDataParser dataParser;
    public final MissingFilesManager missingFilesManager;
    public final SettingsTransfer settingsTransfer;
    public final InterAppUtils interAppUtils;

    public UserDataImporter(@NonNull Context context,
                            @NonNull String oldAppPackage,
                            @NonNull LocalStorage localStorage,
                            @NonNull UserSettings userSettings,
                            @NonNull InterAppUtils interAppUtils,
                            @NonNull FileUtils fileUtils,
                            @NonNull Gson gson) {
        FileUriResolver fileUriResolver = new FileUriResolver(context, fileUtils);
        this.context = context;
        this.oldAppPackage = oldAppPackage;
        this.interAppUtils = interAppUtils;
        this.missingFilesManager = new MissingFilesManager(context, fileUriResolver, localStorage,
                oldAppPackage);
        this.dataParser = new UserDataParser(context, localStorage, fileUtils, oldAppPackage, gson);
        // These three names are the extra keys for int, String and long settings, used in both the
        // export request and importSettings.
        this.settingsTransfer = new SettingsTransfer(userSettings, "settings_int",
                "settings_string", "settings_long");
    }


    // Public methods

    /**
     * @return true if the old app is installed, so its data can be imported
     */
    public boolean canImportDataFromOldApp() {
        return interAppUtils.isAppInstalled(context, oldAppPackage);
    }

    public int getMissingFilesCount() {
        // Zero until a URI import stores a non-empty missing-files map, and zero again after
        // either replace method clears it.
        return missingFilesManager.missingFiles.size();
    }

    /**
     * Applies the int, String and long settings passed by the old app in the given intent.
     *
     * @param onlySettingsIntent intent with the old settings, null otherwise
     */
    public void importSettings(@Nullable Intent onlySettingsIntent) {
        if (onlySettingsIntent != null) {
            // Each settings type is read on its own, under the key it was requested with.
            settingsTransfer.importSettingsOfType(onlySettingsIntent, settingsTransfer.intSettingsKey, Integer.class);
            settingsTransfer.importSettingsOfType(onlySettingsIntent, settingsTransfer.stringSettingsKey, String.class);
            settingsTransfer.importSettingsOfType(onlySettingsIntent, settingsTransfer.longSettingsKey, Long.class);
        }
    }

    /**
     * Asks the old app to export its library data together with the values of the listed
     * settings keys.
     */
    @NonNull
    public Intent prepareIntentForImportUserLibrary() {
        Intent intent = new Intent("com.melnerel.books.EXPORT_DATA");
        // Restricts delivery to the old app's package, the same one the parser was constructed
        // with.
        intent.setPackage(dataParser.oldAppPackage);
        intent.addCategory("android.intent.category.DEFAULT");
        // Each extra lists one type's setting keys for the old app to send values for. The sets
        // become ArrayLists because Intent extras take ArrayList, not Set.
        Set<String> allKeysForIntParams = settingsTransfer.userSettings.getAllKeysForIntParams();
        intent.putStringArrayListExtra(settingsTransfer.intSettingsKey, Lists.newArrayList(allKeysForIntParams));
        Set<String> allKeysForStringParamsToImport = settingsTransfer.userSettings.getAllKeysForStringParamsToImport();
        intent.putStringArrayListExtra(settingsTransfer.stringSettingsKey, Lists.newArrayList(allKeysForStringParamsToImport));
        Set<String> allKeysForLongParams = settingsTransfer.userSettings.getAllKeysForLongParams();
        intent.putStringArrayListExtra(settingsTransfer.longSettingsKey, Lists.newArrayList(allKeysForLongParams));
        return intent;
    }

    /**
     * @return an intent requesting the first missing file from the old app, or null if no file
     * is missing
     */
    @Nullable
    public Intent prepareIntentForNextMissingFile() {
        Intent intent;
        if (missingFilesManager.missingFiles.size() > 0) {
            // LongSparseArray keeps its keys sorted, so this requests the missing record with the
            // smallest id. With keys 7 and 3, record 3 goes first.
            long fileRecordId = missingFilesManager.missingFiles.keyAt(0);
            intent = new Intent("com.melnerel.books.GET_FILE");
            intent.setPackage(missingFilesManager.oldAppPackage);
            intent.addCategory("android.intent.category.DEFAULT");
            // The old app is told which file is wanted only through this record id.
            intent.putExtra("file_record_id", fileRecordId);
        } else {
            intent = null;
        }
        return intent;
    }

    @NonNull
    @WorkerThread
    public UserDataImportResult replaceUserDataFromFile(@NonNull String backupFilePath) {
        // Entries left from an earlier import are dropped before parsing. Unlike the URI path, the
        // result's missing-files map is not copied into missingFiles here.
        missingFilesManager.missingFiles.clear();
        // Reads the whole backup file into one string and parses it with the flag true, where the
        // URI path passes false.
        return dataParser.importUserData(dataParser.fileUtils.readStringFromFile(backupFilePath), true);
    }

    @NonNull
    @WorkerThread
    public UserDataImportResult replaceUserDataWithUriFileContents(@NonNull Uri fileUri) throws FileNotFoundException {
        missingFilesManager.missingFiles.clear();
        UserDataImportResult userDataImportResult = dataParser.importUserData(
                dataParser.uriContentsReader.getFileContentsByUri(fileUri), false);
        // The result's map replaces the cleared one by reference, so the manager and the returned
        // result share a single map.
        missingFilesManager.missingFiles = userDataImportResult.getMissingFilesOldIdMap();
        return userDataImportResult;
    }

    @WorkerThread
    public synchronized String retrieveFileFromRequestResult(@Nullable Intent result) throws FileNotFoundException, SQLException {
        return missingFilesManager.retrieveFile(result);
    }
}
