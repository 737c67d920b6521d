/*
 * Storage key set that supplies only the objects and progress keys, both encoded once when the
 * class loads. The primary, secondary and fallback keys are null, and the prefix is an empty
 * string.
 */
package unnamed;

public final class EbookStorageKeys extends StorageKey {
    public static final String objectsKey = StringCodec.encode("ebooxobjectsjson");
    public static final String progressKey = StringCodec.encode("ebooxprogressjson");

    @Override
    public final String getFallbackKey() {
        return null;
    }

    @Override
    public final String getObjectsKey() {
        return objectsKey;
    }

    @Override
    public final String getPrefix() {
        return "";
    }

    @Override
    public final String getPrimaryKey() {
        return null;
    }

    @Override
    public final String getProgressKey() {
        return progressKey;
    }

    @Override
    public final String getSecondaryKey() {
        return null;
    }
}
