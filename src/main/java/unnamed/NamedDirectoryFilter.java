/*
 * Keeps only directories, rejecting plain files and any directory whose name exactly matches the
 * excluded name.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class NamedDirectoryFilter implements FileFilter {
    public final String excludedName;

    public NamedDirectoryFilter(String excludedName) {
        this.excludedName = excludedName;
    }

    @Override
    public final boolean accept(File file) {
        // The comparison is case-sensitive, and a null excludedName matches nothing, so every
        // directory passes.
        if (file.isDirectory() && !file.getName().equals(this.excludedName)) {
            return true;
        }
        return false;
    }
}
