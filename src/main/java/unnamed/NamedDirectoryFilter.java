package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.Charset;

public final class NamedDirectoryFilter implements FileFilter {
    public final String excludedName;

    public NamedDirectoryFilter(String excludedName) {
        this.excludedName = excludedName;
    }

    /**
     * Accepts directories only, except one whose name exactly equals excludedName.
     */
    @Override
    public final boolean accept(File file) {
        Charset charset = kotlin.text.Charsets.UTF_8;
        if (file.isDirectory() && !file.getName().equals(this.excludedName)) {
            return true;
        }
        return false;
    }
}
