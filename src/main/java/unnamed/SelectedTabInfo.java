/*
 * Immutable pair of a file list type and a path, treated as a value. Two instances are equal when
 * the type is the same instance and the paths are equal or both null.
 */
package unnamed;

import com.zalratec.books.interactors.filemanager.FileListType;

import kotlin.jvm.internal.Intrinsics;

public final class SelectedTabInfo {
    public final FileListType fileListType;

    public final String pathToFiles;

    public SelectedTabInfo(FileListType fileListType,
                           String pathToFiles) {
        // Only the type is required; a null path is allowed, and hashCode counts it as 0.
        Intrinsics.checkNotNullParameter(fileListType, "fileListType");

        this.fileListType = fileListType;
        this.pathToFiles = pathToFiles;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SelectedTabInfo)) return false;

        SelectedTabInfo that = (SelectedTabInfo) other;

        // Compared by reference, so only the same FileListType instance matches.
        if (this.fileListType != that.fileListType) return false;
        if (!Intrinsics.areEqual(this.pathToFiles, that.pathToFiles)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // This is 31 times the type hash plus the path hash, covering exactly the fields equals
        // compares, so equal objects hash equally.
        int result = fileListType.hashCode();
        result = 31 * result + ((this.pathToFiles != null) ? this.pathToFiles.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "SelectedTabInfo(fileListType="
                + this.fileListType + ", pathToFiles="
                + this.pathToFiles + ')';
    }
}
