/*
 * Immutable value pairing a set of counters with a file total, with equality, hashing and text
 * built from both fields. Two instances are equal when their counter sets are equal and their
 * totals match.
 */
package unnamed;

import java.util.Set;

public final class FileImportSummaryResult {
    public final Set counters;
    public final int totalFiles;

    public FileImportSummaryResult(Set counters, int totalFiles) {
        // Rejects a null counter set; totalFiles has no range check, so zero or negative totals
        // are accepted.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(counters, "counters");
        this.counters = counters;
        this.totalFiles = totalFiles;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileImportSummaryResult)) {
            return false;
        }
        FileImportSummaryResult fileImportSummaryResult = (FileImportSummaryResult) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.counters, fileImportSummaryResult.counters) && this.totalFiles == fileImportSummaryResult.totalFiles;
    }

    @Override
    public final int hashCode() {
        // Combines the set hash with the total; a set hash of 5 and a total of 2 gives 5*31+2 =
        // 157, and overflow wraps as int arithmetic does.
        return this.counters.hashCode() * 31 + this.totalFiles;
    }

    @Override
    public final String toString() {
        return "FileImportSummaryResult(counters=" + this.counters + ", totalFiles=" + this.totalFiles + ")";
    }
}
