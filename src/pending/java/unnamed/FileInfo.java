/*
 * Immutable record of a file's path, its parent's path, where it is unpacked and whether it came
 * from an archive, with value equality over all four fields.
 */
package unnamed;

public final class FileInfo {

    public final String filePath;
    public final String parentFilePath;

    public final boolean fromArchive;
    public final String unpackLocation;

    public FileInfo(String filePath,
                    String parentFilePath,
                    String unpackLocation,
                    boolean fromArchive) {
        this.filePath = filePath;
        this.parentFilePath = parentFilePath;
        this.fromArchive = fromArchive;
        this.unpackLocation = unpackLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileInfo)) return false;
        FileInfo fileInfo = (FileInfo) o;
        if (!EqualityUtils.areEqual(filePath, fileInfo.filePath)) return false;
        if (!EqualityUtils.areEqual(parentFilePath, fileInfo.parentFilePath)) return false;
        if (fromArchive != fileInfo.fromArchive) return false;
        if (!EqualityUtils.areEqual(unpackLocation, fileInfo.unpackLocation)) return false;
        return true;
    }

    /**
     * Combines the four fields with the usual multiply-by-31 chain. The flag adds 1231 or 1237, as
     * Boolean.hashCode does, and a null parent path or unpack location adds 0, so equal objects
     * hash alike.
     */
    @Override
    public int hashCode() {
        int result = filePath.hashCode();
        result = 31 * result + (parentFilePath == null ? 0 : parentFilePath.hashCode());
        result = 31 * result + (fromArchive ? 1231 : 1237);
        result = 31 * result + (unpackLocation == null ? 0 : unpackLocation.hashCode());
        return result;
    }

    /**
     * Builds text of the form FileInfo(filePath=…, parentFilePath=…, fromArchive=…,
     * unpackLocation=…). The last value and the closing parenthesis are passed to
     * StringBuilderUtils.appendAndClose.
     */
    @Override
    public String toString() {
        return StringBuilderUtils.appendAndClose(new StringBuilder("FileInfo(filePath=").append(filePath)
                .append(", parentFilePath=").append(parentFilePath)
                .append(", fromArchive=").append(fromArchive).append(", unpackLocation="), unpackLocation, ')');
    }
}
