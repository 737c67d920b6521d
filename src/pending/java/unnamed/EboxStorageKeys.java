/*
 * Supplies a fixed set of storage keys. The content and progress keys are computed once, when the
 * class loads, by FileHelper.md5Hex from constant strings. The settings, backup and metadata keys
 * are null, and the key prefix is empty.
 */
package unnamed;

public final class EboxStorageKeys extends StorageKey implements DriveTargetBase {
    @Override
    public String getSettingsKey() {
        return null;
    }

    @Override
    public String getBackupKey() {
        return null;
    }

    @Override
    public String getMetadataKey() {
        return null;
    }

    @Override
    public String getKeyPrefix() {
        return "";
    }

    public static String lastKey;

    public static final String CONTENT_KEY = FileHelper.md5Hex("ebooxcontentjson");
    public static final String PROGRESS_KEY = FileHelper.md5Hex("ebooxprogressjson");

    @Override
    public String getContentKey() {
        return CONTENT_KEY;
    }

    @Override
    public String getProgressKey() {
        return PROGRESS_KEY;
    }
}
