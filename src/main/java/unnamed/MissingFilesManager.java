package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;

import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.utils.files.FileUriResolver;

import java.io.FileNotFoundException;
import java.sql.SQLException;

/**
 * Book files of the imported library that are not on this device, keyed by the old app's file
 * record id, and their copying from the content URIs the old app sends back.
 */
public final class MissingFilesManager {
    public final Context context;
    public final FileUriResolver fileUriResolver;
    public final LocalStorage localStorage;
    public final String oldAppPackage;
    public LongSparseArray<FileRecord> missingFiles = new LongSparseArray<>();

    public MissingFilesManager(@NonNull Context context, @NonNull FileUriResolver fileUriResolver,
                               @NonNull LocalStorage localStorage, @NonNull String oldAppPackage) {
        this.context = context;
        this.fileUriResolver = fileUriResolver;
        this.localStorage = localStorage;
        this.oldAppPackage = oldAppPackage;
    }

    /**
     * Copies the file the old app answered with to its record's path and marks the record as
     * existing. The request is taken off the missing list either way.
     *
     * @return the stored file's path, or null if nothing was copied
     */
    @WorkerThread
    @Nullable
    public String retrieveFile(@Nullable Intent result) throws FileNotFoundException, SQLException {
        // The old app was asked for the first missing file (prepareIntentForNextMissingFile), so an
        // answer without an id, or none at all, still takes that request off the list.
        long fileRecordId = missingFiles.size() > 0 ? missingFiles.keyAt(0) : -1L;
        if (result != null) {
            fileRecordId = result.getLongExtra("file_record_id", fileRecordId);
        }
        FileRecord fileRecord = missingFiles.get(fileRecordId);
        if (fileRecord == null) {
            return null;
        }
        missingFiles.remove(fileRecordId);
        if (result == null) {
            return null;
        }
        String path = fileUriResolver.fetchFileByUri(result.getData(), fileRecord.getFullFilePath());
        if (path != null) {
            fileRecord.setExists(true);
            localStorage.openHelper();
            localStorage.getOrmLiteHelper().getDaoFile().update(fileRecord);
            localStorage.refreshHelper();
        }
        return path;
    }
}
