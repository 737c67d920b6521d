/*
 * Base for cloud sync modes: subclasses supply the key, URL, tag, header, label and payload
 * strings, and the shared syncType field picks the label that toString prints.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class CloudSyncModeInfo {

    public int syncType;

    public abstract String getKey();

    public abstract String getUrl();

    public abstract String getTag();

    public abstract String getHeader();

    public abstract String getLabel();

    public abstract String getPayload();


    @NonNull
    @Override
    public final String toString() {
        // A syncType of 1 prints READ_PROGRESS and 2 prints FULL_SYNC; any other value, including
        // the default 0, prints the literal text null.
        return "CloudSyncModeInfo[ SyncMode = " + getClass().getSimpleName() + ", SyncType = " +
                (syncType == 1 ? "READ_PROGRESS" :
                        syncType == 2 ? "FULL_SYNC" : "null") + "]";
    }
}
