/*
 * Holds the outcome of a file import as a count, an import type and a list of added paths.
 * Equality, hashing and the text form all use these three values. Two instances with the same
 * count, type and equal lists are equal and hash alike.
 */
package unnamed;

import java.util.List;

/**
 * Data about added files
 * @property filesAdded - number of files added
 * @property fileImportType - type of import
 * @property fileAddedPathList - paths of the added files
 */
public final class FileImportInfo {
    public final int filesAdded;
    public final FileImportType fileImportType;
    public final List fileAddedPathList;

    public FileImportInfo(int filesAdded, FileImportType fileImportType, List fileAddedPathList) {
        Preconditions.checkNotNullParameter(fileImportType, "fileImportType");
        Preconditions.checkNotNullParameter(fileAddedPathList, "fileAddedPathList");
        this.filesAdded = filesAdded;
        this.fileImportType = fileImportType;
        this.fileAddedPathList = fileAddedPathList;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal;
        if(this == other) {
            equal = true;
        } else if(!(other instanceof FileImportInfo)) {
            equal = false;
        } else {
            FileImportInfo info = (FileImportInfo)other;
            if(this.filesAdded != info.filesAdded) {
                equal = false;
            } else if(this.fileImportType != info.fileImportType) {
                equal = false;
            } else {
                equal = Preconditions.areEqual(this.fileAddedPathList, info.fileAddedPathList);
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier chain. With 2 files, a type hash of 5 and a list hash of 7,
        // it gives 7 + (5 + 2 * 31) * 31 = 7 + 67 * 31 = 2084.
        return this.fileAddedPathList.hashCode() + (this.fileImportType.hashCode() + this.filesAdded * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FileImportInfo(filesAdded=").append(this.filesAdded).append(", fileImportType=").append(this.fileImportType).append(", fileAddedPathList=");
        // The path list and the closing parenthesis are appended last, after the count and type
        // already in the builder.
        return ZoomHelper.appendListAndChar(builder, this.fileAddedPathList, ')');
    }
}
