package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.data.db.exportimport.DatabaseData;
import com.zalratec.books.data.db.exportimport.DatabaseImportResult;
import com.zalratec.books.data.db.exportimport.DatabaseImporter;
import com.zalratec.books.interactors.dataimport.UserDataImportResult;
import com.zalratec.books.utils.files.FileUriResolver;
import com.zalratec.books.utils.files.FileUtils;

import java.io.File;

/**
 * Reads the library data exported as JSON (DatabaseData) into the local database in place of the
 * current data, and lists the imported files that are not on this device.
 */
public final class UserDataParser {
    public final Context context;
    public final LocalStorage localStorage;
    public final FileUtils fileUtils;
    public final String oldAppPackage;
    public final Gson gson;
    public final FileUriResolver uriContentsReader;

    public UserDataParser(@NonNull Context context, @NonNull LocalStorage localStorage,
                          @NonNull FileUtils fileUtils, @NonNull String oldAppPackage, @NonNull Gson gson) {
        this.context = context;
        this.localStorage = localStorage;
        this.fileUtils = fileUtils;
        this.oldAppPackage = oldAppPackage;
        this.gson = gson;
        this.uriContentsReader = new FileUriResolver(context, fileUtils);
    }

    @WorkerThread
    @NonNull
    public UserDataImportResult importUserData(@Nullable String json, boolean forRestoreFromBackup) {
        UserDataImportResult result = new UserDataImportResult();
        DatabaseData data = json != null ? gson.fromJson(json, DatabaseData.class) : null;
        if (data == null) {
            return result;
        }
        // The helper is open only between openHelper and refreshHelper, as LocalStorage's own
        // methods use it.
        localStorage.openHelper();
        DatabaseImportResult importResult = new DatabaseImporter(localStorage.getOrmLiteHelper())
                .replaceDatabaseContentsWithData(data, forRestoreFromBackup);
        localStorage.refreshHelper();
        // The stored records carry their new ids; the old app knows them by the old ones.
        for (FileRecord fileRecord : data.getFileRecords()) {
            if (fileRecord == null || fileRecord.getId() == null) {
                continue;
            }
            Long oldId = importResult.getOldIdByFileRecordId(fileRecord.getId());
            if (oldId != null && !new File(fileRecord.getFullFilePath()).exists()) {
                result.getMissingFilesOldIdMap().put(oldId, fileRecord);
            }
        }
        result.setSuccess(importResult.isSuccess());
        return result;
    }
}
