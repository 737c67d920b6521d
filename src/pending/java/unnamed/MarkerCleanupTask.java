/*
 * Callable that deletes a marker file. The kind chooses which marker and how failures are handled.
 * Kind 0 deletes the owner's marker and reports whether the delete succeeded. Any other kind works
 * through the owner's CrashFileManager: it deletes that marker only if it exists, and otherwise
 * inspects the oldest-sorted marker file's timestamp without deleting anything.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class MarkerCleanupTask implements Callable {
    public final int kind;
    public final CrashOwner owner;

    public MarkerCleanupTask(CrashOwner crashOwner, int kind) {
        this.kind = kind;
        this.owner = crashOwner;
    }

    /**
     * Returns a Boolean: whether the marker was deleted.
     */
    public final Object call() {
        switch (this.kind) {
            case 0:
                // Any exception while deleting the kind-0 marker is logged and turned into FALSE
                // rather than thrown.
                try {
                    CrashOwner crashOwner = this.owner;
                    Callback3 markerFile = crashOwner.markerFile;
                    Objects.requireNonNull(markerFile);
                    // The marker path is the marker's directory joined with its name; delete
                    // returns false if the file was missing.
                    boolean delete = new File(((FileDirectory) markerFile.directory).getDirectory(), (String) markerFile.name).delete();
                    Log.isLoggable("FirebaseCrashlytics", 3);
                    return Boolean.valueOf(delete);
                } catch (Exception e) {
                    Log.e("FirebaseCrashlytics", "Problem encountered deleting Crashlytics initialization marker.", e);
                    return Boolean.FALSE;
                }
            default:
                CrashFileManager crashFileManager = this.owner.fileManager;
                Callback3 markerFile = crashFileManager.markerFile;
                Objects.requireNonNull(markerFile);
                FileDirectory fileDirectory = (FileDirectory) markerFile.directory;
                String markerName = (String) markerFile.name;
                boolean deleted = false;
                // In this branch exceptions are not caught, so they reach the caller of call.
                if (!new File(fileDirectory.getDirectory(), markerName).exists()) {
                    File[] listFiles = crashFileManager.listFiles(CrashFileManager.MARKER_FILTER);
                    Arrays.sort(listFiles, CrashFileManager.BY_TIMESTAMP);
                    // The marker files are sorted with BY_TIMESTAMP, and the timestamp is read
                    // from the first one; an empty list gives null, and the session state is then
                    // not checked.
                    Long markerTimestamp = listFiles.length > 0 ? CrashFileManager.readMarkerTimestamp(listFiles[0]) : null;
                    if (markerTimestamp != null) {
                        Objects.requireNonNull(crashFileManager.sessionState);
                    }
                } else {
                    Log.isLoggable("FirebaseCrashlytics", 3);
                    new File(fileDirectory.getDirectory(), markerName).delete();
                    // TRUE is returned only when the marker existed; the result of the delete call
                    // itself is not checked.
                    deleted = true;
                }
                return Boolean.valueOf(deleted);
        }
    }
}
